/*
 * Checked exception that keeps an error code beside its message; getCode returns the code given at
 * construction.
 */
package cn.com.talvevo.new_vstk.exception;

/**
 * Exception carrying an error code beside its message.
 */
public class BaseException extends Exception {
	private static final long serialVersionUID = 1L;
	private String code;

	public BaseException(String code, String msg, Throwable cause) {
		super(msg, cause);
		this.code = code;
	}

	public BaseException(String code, String msg) {
		super(msg);
		this.code = code;
	}

	/**
	 * The code alone also becomes the message.
	 */
	public BaseException(String code) {
		super(code);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
