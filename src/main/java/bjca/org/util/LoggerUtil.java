package bjca.org.util;

import cn.org.bjca.client.config.PropertiesConfig;

import org.apache.log4j.Logger;

/**
 * Client log: errors and system messages always go to log4j; debug messages only while the
 * profile's isDebug is true.
 */
public class LoggerUtil {

	/**
	 * Three separate loggers, so the log4j configuration can route errors, debug output and system
	 * messages apart.
	 */
	private static Logger errorLogger = Logger.getLogger("bjca.error");
	private static Logger debugLogger = Logger.getLogger("bjca.debug");
	private static Logger systemLogger = Logger.getLogger("bjca.system");

	public static void errorlog(String message) {
		errorLogger.error(message);
	}

	public static void errorlog(String message, Throwable t) {
		errorLogger.error(message, t);
	}

	public static void debuglog(String message) {
		// isDebug is checked on each call, before the message reaches log4j.
		if (PropertiesConfig.isDebug()) {
			debugLogger.debug(message);
		}
	}

	public static void debuglog(String message, Throwable t) {
		if (PropertiesConfig.isDebug()) {
			debugLogger.debug(message, t);
		}
	}

	public static void systemlog(String message) {
		systemLogger.info(message);
	}
}
