package cn.com.talvevo.new_vstk.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import org.apache.log4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Division the log component.
 *
 */
@SuppressWarnings("unchecked")
public class JITLogFactory {

	// 0 = logback, 1 = log4j 1.x, 99 = commons logging
	public static int logType = 1;
	/**
	 * Set once by the first getLog call and never reset, so every later logger uses the backend
	 * chosen then.
	 */
	public static boolean loadedLog = false;
	public static JITLogClassLoader classLoader = new JITLogClassLoader();
	/**
	 * load log at first time
	 * if exist log4j,set the log type to log4j
	 * if exist logback new it and set the log type to logback
	 * else new commlogging and set log type to commlogging
	 * 
	 * Note: later calls use the log type found at the first call.
	 * 
	 * @param cls
	 * @return
	 */
	public static JITLog getLog(Class cls){
		return getLog(cls,true);
	}
	/**
	 * get jit log by name
	 * @param name
	 * @return
	 */
	public static JITLog getLog(String name){
		return getLog(name,false);
	}
	/**
	 * get jit log
	 * @param target
	 * @param isClass
	 * @return
	 */
	public static JITLog getLog(Object target,boolean isClass){
		
		JITLog log = null;
		try{
			// Detection runs only on the first call; this flag and logType are not synchronized,
			// so concurrent first calls may each probe.
			if (!loadedLog){
				
				System.out.println("Begin to find log module");
				
				// Order sets priority: log4j 1.x wins over logback, and commons logging is taken
				// only when both probes return null.
				log = loadGetLog4j1(target,isClass);
				
				if(log != null) {
					loadedLog = true;
					logType = 1;
					System.out.println("Log module is log4j 1.x");
					return log;
				}
				
				log = loadGetLogback(target,isClass);
				
				if(log != null) {
					loadedLog = true;
					logType = 0;
					System.out.println("Log module is logback");
					return log;
				}
								
				// No probe here; if this backend is also missing, the Error is caught below and
				// null is returned, though loadedLog stays false.
				log = getCommLoggingLogger(target,isClass);
				loadedLog = true;
				logType = 99;
				System.out.println("Log module is JITLog");
				
			}else{
				if (logType == 0){ //Logback
					log = getLogbackLogger(target,isClass);
				}else if(logType == 1){//Log4j 1.x
					log = getLog4j1Logger(target,isClass);
				}else{
					//CommLogging
					log = getCommLoggingLogger(target,isClass);
				}
			}
		}catch(Error r){
			//a missing logging library shows up as an Error; report it and return null
			System.out.println("Log module load error");
			r.printStackTrace();
		}
		
		return log;
	}
	
	private static JITLog loadGetLog4j1(Object target,boolean isClass){
		
		JITLog logProxy = null;
		
		try{
			//check exist log4j L1.x
			Logger log = null;
			// The loaded class is unused; the call only probes whether the log4j 1.x Logger class
			// can be found.
			@SuppressWarnings("unused")
			Class lClass = classLoader.loadClass("org.apache.log4j.Logger");
			logProxy = getLog4j1Logger(target,isClass);
			
		}catch(Exception cnfe){
			System.out.println("Has Exception,Log module is not log4j 1.x");
			
		}catch(Error r){
			System.out.println("Has Error,Log module is not log4j 1.x");
		}
		
		return logProxy;
	}
	
	private static JITLog loadGetLogback(Object target,boolean isClass){
		
		JITLog logProxy = null;
		
		try{
			org.slf4j.Logger log = null;
			@SuppressWarnings("unused")
			Class lClass = classLoader.loadClass("org.slf4j.Logger");
			logProxy = getLogbackLogger(target,isClass);
			
		}catch(Exception cnfe){
			System.out.println("Has Exception,Log module is not logback");
		}catch(Error r){
			System.out.println("Has Error,Log module is not logback");
		}
		
		return logProxy;
	}
	
	/**
	 * target must be a Class when isClass is true and a String otherwise, or the cast throws
	 * ClassCastException.
	 */
	private static JITLog getLog4j1Logger(Object target,boolean isClass){
		Logger log = null;
		if (isClass){
			log = Logger.getLogger((Class)target);
		}else{
			log = Logger.getLogger((String)target);
		}
		JITLog logProxy = new Log4j1JITLog(log);
		return logProxy;
	}
	
	private static JITLog getLogbackLogger(Object target,boolean isClass){
		org.slf4j.Logger log = null;
		if(isClass){
			log = LoggerFactory.getLogger((Class)target);
		}else{
			log = LoggerFactory.getLogger((String)target);
		}
		JITLog logProxy = new LogbackJITLog(log);
		return logProxy;
	}
	
	private static JITLog getCommLoggingLogger(Object target,boolean isClass){
		Log log = null;
		if (isClass){
			log = LogFactory.getLog((Class)target);
		}else{
			log = LogFactory.getLog((String)target);
		}
		JITLog logProxy = new CommloggingJITLog(log);
		return logProxy;
	}
}
