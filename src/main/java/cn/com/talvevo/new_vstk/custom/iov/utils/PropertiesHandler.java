/*
 * Loads a Java properties file from a filesystem path and reads single values from it. Each call
 * opens and parses the file again and closes the stream through try-with-resources.
 */
package cn.com.talvevo.new_vstk.custom.iov.utils;

import cn.com.talvevo.new_vstk.exception.NewCSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesHandler {

	/**
	 * 根据路径获取属性对象
	 * 
	 * @param path
	 * @return 属性对象
	 * @throws NewCSSException
	 */
	public static Properties getInstance(String path) throws NewCSSException {
		String METHOD_NAME = "PropertiesHandler.getInstance(String filePath) filePath" + path;
		try {
			File configfile = new File(path); // 获取文件
			try (InputStream is = new FileInputStream(configfile)) { // 输入流
				Properties properties = new Properties(); // 获取配置属性
				properties.load(is);// 载入文件
				return properties;
			}
		} catch (Exception e) {// 防止文件不存在
			throw new NewCSSException("E1001", "配置文件不存在，且签名服务地址或前置服务地址为空", e);
		}
	}

	/**
	 * 获得属性配置的属性值
	 * 
	 * @param key
	 * @param path
	 * @return 属性值
	 * @throws NewCSSException
	 */
	public static String getPropertiesAttribute(String key, String path) throws NewCSSException {
		// Returns null when the key is absent; the file is reread on every lookup.
		Properties properties = getInstance(path);
		String value = properties.getProperty(key);
		return value;
	}
}
