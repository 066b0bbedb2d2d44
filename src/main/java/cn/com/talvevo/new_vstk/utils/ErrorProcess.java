/*
 * Loads error-code descriptions from the classpath resource /csserrorinfo.properties into a map
 * held by a lazily created singleton, and looks descriptions up by code. Keys are trimmed and
 * upper-cased at load time, while getErrDesc looks up the code exactly as it is passed. If the
 * file is missing, the map is empty and every lookup returns the caller's default.
 */
package cn.com.talvevo.new_vstk.utils;

import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

/**
 * 错误码处理，读取配置文件，获取不同错误码对应的错误描述
 * */
public class ErrorProcess {
	private static final JITLog LOGGER = JITLogFactory.getLog(ErrorProcess.class);
	private HashMap maprop = null;
	private static ErrorProcess vErrorPro = null;

	public static String vDefServerInfo = "服务器未知错误！";

	// 用户证书认证失败返回的错误号
	public static String vVerifyFailErrNo = "10702005";

	/**
	 * 单例模式
	 * */
	private ErrorProcess() {
		maprop = new HashMap();
		maprop = load();
	}

	/**
	 * 单例模式的主要方法
	 * */
	public static ErrorProcess getInstance() {
		// The whole check-and-create runs under the class lock, so at most one instance is built
		// and the properties file is read by one constructor call only.
		synchronized(ErrorProcess.class){
			if (vErrorPro == null) {
				vErrorPro = new ErrorProcess();
			}
		}
		return vErrorPro;
	}

	/**
	 * 读取配置文件,得到错误码与描述
	 * */
	private HashMap load() {
		Properties properties = new Properties();
		String errdisc = null;
		HashMap propMap = new HashMap();
		InputStream input = ErrorProcess.class.getResourceAsStream("/csserrorinfo.properties");
		try {
			if (input != null) {
				properties.load(input);
				Enumeration e = properties.keys();
				for (Object key = null;e.hasMoreElements();) {

					key = e.nextElement();
					String tempKey = key.toString().trim();

					String tempValue = properties.getProperty(tempKey);
					if (tempValue == null) {
						tempValue = vDefServerInfo;
						continue;
					}

					propMap.put(tempKey.toUpperCase().trim(), tempValue);
				}
			}
		} catch (Exception e) {
			// Errors are logged, and any entries read before the failure stay in the returned map.
			LOGGER.error(e.getMessage(),e);
			errdisc = "读取配置文件得到错误描述失败!" + e.getMessage();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ex) {
				}
				input = null;
			}
		}

		return propMap;

	}

	/**
	 * 根据错误码,获取错误描述,如果为配置文件中找到,则返回指定的错误描述
	 * */
	public String getErrDesc(String errcode, String defvalue) {

		String discription = "";

		// 校验入参
		if ((errcode == null) || (errcode.trim().length() == 0)) {
			return discription;
		}

		if (defvalue == null) {
			defvalue = "";
		}

		// 校验配置文件是否已经加载
		if ((maprop == null) || (maprop.size() == 0)) {
			return defvalue;
		}

		// 根据错误号,得到错误描述
		discription = (String) maprop.get(errcode);
		// A description that is only whitespace also falls back to the default.
		if ((discription == null) || (discription.trim().length() == 0)) {
			return defvalue;
		}

		return discription;
	}

}
