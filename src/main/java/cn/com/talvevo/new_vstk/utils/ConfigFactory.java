/*
 * Caches one NewConfig per path string in a static concurrent map and loads the config file the
 * first time a path is requested. initConfig resolves the path in a fixed order: as a file path,
 * then as a classpath resource that decodes to an existing file, then relative to the directory
 * two levels above the context class loader's root. If none of these exists it fails with
 * -10700006. reloadConfigSet and removekey replace or drop cached entries, and readConfigSets
 * returns the live map itself.
 */
package cn.com.talvevo.new_vstk.utils;

import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;

import org.apache.commons.lang.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/***
 * Config配置类的工厂类 包含一个ConcurrentHashMap map;有key：configPath，名为configPath的配置类实例
 * 
 */
public class ConfigFactory {
	private static final JITLog logger = JITLogFactory.getLog(ConfigFactory.class);
	private static ConcurrentMap<String,NewConfig> configMap = new ConcurrentHashMap<String,NewConfig>();
	
	public static NewConfig getInstance(String path) throws NewCSSException {
		final String METHOD_NAME="getInstance(String path)";
		NewConfig config = null;
		try {
			// ConcurrentHashMap.get throws NullPointerException for a null key; the generic catch
			// below turns that into -10709971.
			config = configMap.get(path);
			// 如果configSet里没有，则新建一个实例
			if (config == null) {
				synchronized (ConfigFactory.class){
					if (config == null){
						config = initConfig(path);
						configMap.put(path,config);
					}
				}
			}
		} catch (NewCSSException e) {
			throw  e;
		} catch (Exception e) {
			logger.error("errorCode: -10709971, errorMessage: 初始化配置文件失败");
			throw new NewCSSException("-10709971", "."
					+ METHOD_NAME, "初始化配置文件失败");
		}
		return config;
	}
 
	private static NewConfig initConfig(String path) throws NewCSSException {
		final String METHOD_NAME="initConfig(String path)";
		NewConfig config = new NewConfig();
		//当传入的参数path没获取到配置文件
		if (ParamValidater.isNull(path)) {
			logger.error("errorCode: -10700006, errorMessage: 未找到指定配置文件！");
			throw new NewCSSException("-10700006", "."+METHOD_NAME, "未找到指定配置文件！");
		}
		String usePath = "";
		//从本地绝对路径下获取配置文件
		File file = new File(path);
		if(file.exists()){
			usePath = path;
		}
		
		if(StringUtils.isBlank(usePath)){
			//从classpath路径下获取配置文件
			URL url = ConfigFactory.class.getClassLoader().getResource(path);
			if(url != null){
				// The URL path is decoded before use as a file path; a jar entry will not be
				// found here.
				String classpath;
				try {
					// '+' is escaped to %2B before decoding because URLDecoder would otherwise
					// turn a literal plus in the path into a space, while escapes such as %20 are
					// still decoded.
					classpath = URLDecoder.decode(url.getPath().replace("+", "%2B"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					classpath = url.getPath();
				}
				File configClassPath = new File(classpath);
				if(configClassPath.exists()){
					usePath = configClassPath.getAbsolutePath();
				}
			}
		}
		if(StringUtils.isBlank(usePath)){
			//从相对路径下获取配置文件，适用于tomcat部署
			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();  
			if (classLoader == null) {  
			    classLoader = ClassLoader.getSystemClassLoader();  
			}  
			// getResource("") gives the root of the loader's classes; for /app/WEB-INF/classes/
			// the two getParent steps reach /app/, and the config is looked up as /app/ plus path.
			URL url = classLoader.getResource("");
			String classPath;
			try {
				classPath = URLDecoder.decode(url.getPath().replace("+", "%2B"), "UTF-8") + "/";
			} catch (UnsupportedEncodingException e) {
				classPath = url.getPath() + "/";
			}
			File rootFile = new File(classPath);
			String webInfoPath = rootFile.getParent() + "/";
			File webInfoDir = new File(webInfoPath);
			String contextPath = webInfoDir.getParent() + "/";
			File configContextPath = new File(contextPath, path);
			if(configContextPath.exists()){
				usePath = configContextPath.getAbsolutePath();
			}
		}
		
		if(StringUtils.isBlank(usePath)){
			logger.error("errorCode: -10700006, errorMessage: 未找到指定配置文件！");
			throw new NewCSSException("-10700006", "."+METHOD_NAME, "未找到指定配置文件！");
		}
		config.loadConfig(usePath, false);
		
		return config;
	}
	
	/**
	 * 获取已有的NewConfig的hashmap
	 * @return
	 */
	public static ConcurrentMap<String,NewConfig> readConfigSets() {
		// Returns the live map, so changes made by callers affect later getInstance lookups.
		return configMap;
	}
	
	/**
	 * 将指定的NewConfig实例以配置文件路径为key放入map
	 * @param path 配置文件路径
	 */
	public static void reloadConfigSet(String path, NewConfig config) {
		// 如果configMap已初始化
		if (configMap != null) {
			// Replaces any cached entry, so the next getInstance(path) returns this config without
			// reading a file.
			configMap.put(path, config);
		}
	}
	
	/**
	 * 移除指定key的配置
	 */
	public static void removekey(String key) {
		if (configMap != null) {
			// After removal, the next getInstance(key) loads the file again.
			configMap.remove(key);
		}
	}
	
}
