/*
 * Wraps a NewCSSException inside a checked exception. Each constructor passes its message or
 * description to Exception and builds a matching NewCSSException from the same arguments. The
 * code, position, description and stack getters read from that wrapped object, and so do
 * getMessage and toString. Replacing it through setCssException therefore changes what all of them
 * report, while the Throwable's own message and cause stay as constructed.
 */
package cn.com.talvevo.assp.css.client;

import cn.com.talvevo.new_vstk.exception.NewCSSException;

public class CSSException extends Exception {

	private static final long serialVersionUID = -7264811683894539957L;

	/**
	 * Set by every constructor, so the getters always have an object to read from; setCssException
	 * may replace it later.
	 */
	private NewCSSException cssException;

	/**
	 * Leaves the Throwable message and cause unset; Config.loadConfig uses this form and then
	 * installs the caught NewCSSException with setCssException.
	 */
	public CSSException() {
		this.cssException = new NewCSSException();
	}

	public CSSException(String message) {
		super(message);
		this.cssException = new NewCSSException(message);
	}

	/**
	 * 用于构造我们抛出的异常，代表已知异常信息。一般构造此异常由于供用户处理，客户可能会无法理解，这里需要做一描述
	 * 
	 * @param code
	 *            异常的唯一值
	 * @param description
	 *            异常描述信息
	 */
	public CSSException(String code, String description) {
		super(description);
		this.cssException = new NewCSSException(code, description);
	}

	/**
	 * @param code        异常的唯一值
	 * @param position    异常抛出的位置
	 * @param description 异常描述信息
	 */
	
	public CSSException(String code, String position, String description) {
	super(description);
		this.cssException = new NewCSSException(code, position, description);
	}
	
	
	/**
	 * @param code        异常的唯一值
	 * @param position    异常抛出的位置
	 * @param description 异常描述信息
	 * @param ste         异常堆栈信息
	 */
	
	public CSSException(String code, String position, String description, String ste) {
	super(description);
		this.cssException = new NewCSSException(code, position, description, ste);
	}
	

	public CSSException(String message, Throwable tr) {
		super(message, tr);
		this.cssException = new NewCSSException(message, tr);
	}

	/**
	 * 用于构造代理产生的异常，用于处理由于其他原因产生的异常，但是这种异常我们必须做一个适配，避免一些未知的异常是应用程序无法捕获
	 * 
	 * @param code
	 *            异常唯一值
	 * @param description
	 *            异常描述
	 * @param th
	 *            异常本身异常
	 */
	public CSSException(String code, String description, Throwable th) {
		super(description, th);
		this.cssException = new NewCSSException(code, description, th);
	}

	public String getCode() {
		return cssException.getCode();
	}

	public String getPosition() {
		return cssException.getPosition();
	}

	public String getDescription() {
		return cssException.getDescription();
	}

	public String getStackTraceElement() {
		return cssException.getStack();
	}

	/**
	 * Returns the wrapped object's text rather than the message given to super, so logs show the
	 * wrapped code and description.
	 */
	@Override
	public String getMessage() {
		return this.toString();
	}

	/**
	 * Throwable's default implementation calls getMessage, so this also ends in the wrapped
	 * exception's toString.
	 */
	@Override
	public String getLocalizedMessage() {
		return super.getLocalizedMessage();
	}

	@Override
	public String toString() {
		return cssException.toString();
	}

	public NewCSSException getCssException() {
		return cssException;
	}

	public void setCssException(NewCSSException cssException) {
		this.cssException = cssException;
	}

}
