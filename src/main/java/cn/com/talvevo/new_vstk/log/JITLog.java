package cn.com.talvevo.new_vstk.log;

/**
 * Backend-neutral logging facade returned by JITLogFactory, with one implementation per detected
 * backend.
 */
public interface JITLog {
	
	/**
	 * trace log
	 * @param message
	 * @param t
	 */
	public void trace(String message,Throwable t);
	
	/**
	 * debug log
	 * @param message
	 * @param t
	 */
	public void debug(String message,Throwable t);
	
	/**
	 * warn log
	 * @param message
	 * @param t
	 */
	public void warn(String message,Throwable t);
	
	/**
	 * info log
	 * @param message
	 * @param t
	 */
	public void info(String message,Throwable t);
	
	/**
	 * error log
	 * @param message
	 * @param t
	 */
	public void error(String message,Throwable t);

	/**
	 * trace log
	 * @param message
	 */
	public void trace(String message);

	/**
	 * debug log
	 * @param message
	 */
	public void debug(String message);
	
	/**
	 * warn log
	 * @param message
	 */
	public void warn(String message);
	
	/**
	 * info log
	 * @param message
	 */
	public void info(String message);
	
	/**
	 * error log
	 * @param message
	 */
	public void error(String message);
	
	/**
	 * is debug enable
	 * @return boolean
	 */
	public boolean isDebugEnabled();
	
	/**
	 * is warn enabled
	 * @return boolean
	 */
	public boolean isWarnEnabled();
	
	
	/**
	 * is info enabled
	 * @return boolean
	 */
	public boolean isInfoEnabled();	
	
	
	/**
	 * is Error Enable
	 * @return boolean
	 */
	public boolean isErrorEnabled();
}
