/*
 * Adapts a log4j 1.x Logger to JITLog by forwarding each call to the Logger method of the same
 * name.
 */
package cn.com.talvevo.new_vstk.log;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * JITLog over log4j 1.x, made by JITLogFactory.
 */
public class Log4j1JITLog implements JITLog {

	/**
	 * Set once by the constructor and used for every call.
	 */
	private Logger log;

	public Log4j1JITLog(Logger log) {
		this.log = log;
	}

	public void trace(String message, Throwable t) {
		log.trace(message, t);
	}

	public void debug(String message, Throwable t) {
		log.debug(message, t);
	}

	public void warn(String message, Throwable t) {
		log.warn(message, t);
	}

	public void info(String message, Throwable t) {
		log.info(message, t);
	}

	public void error(String message, Throwable t) {
		log.error(message, t);
	}

	public void trace(String message) {
		log.trace(message);
	}

	public void debug(String message) {
		log.debug(message);
	}

	public void warn(String message) {
		log.warn(message);
	}

	public void info(String message) {
		log.info(message);
	}

	public void error(String message) {
		log.error(message);
	}

	public boolean isDebugEnabled() {
		return log.isDebugEnabled();
	}

	/**
	 * The log4j 1.x Logger has no isWarnEnabled, so the warn level is tested with isEnabledFor and
	 * Level.WARN.
	 */
	public boolean isWarnEnabled() {
		return log.isEnabledFor(Level.WARN);
	}

	public boolean isInfoEnabled() {
		return log.isInfoEnabled();
	}

	/**
	 * Likewise no isErrorEnabled exists, so Level.ERROR is checked through isEnabledFor.
	 */
	public boolean isErrorEnabled() {
		return log.isEnabledFor(Level.ERROR);
	}
}
