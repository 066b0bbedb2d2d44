/*
 * An exception that carries an error code alongside its description. getMessage is overridden to
 * return the stored description, so it can differ from what the superclass was given only when
 * both are null.
 */
package cn.com.talvevo.ida.util.pki;

/**
 * PKI工具包异常: 错误码(如 "8122")和错误描述
 */
public class PKIException extends Exception {

	private String errCode = null;

	private String errDesc = null;

	/**
	 * No code is set here, so getErrCode returns null for exceptions built this way.
	 */
	public PKIException(String msg) {
		super(msg);
		this.errDesc = msg;
	}

	public PKIException(String code, String desc) {
		super(desc);
		this.errCode = code;
		this.errDesc = desc;
	}

	public PKIException(String code, String desc, Throwable cause) {
		super(desc, cause);
		this.errCode = code;
		this.errDesc = desc;
	}

	/**
	 * With a null cause, both the message and the description are null.
	 */
	public PKIException(String code, Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
		this.errCode = code;
		this.errDesc = cause == null ? null : cause.getMessage();
	}

	public String getErrCode() {
		return errCode;
	}

	public String getMessage() {
		return errDesc;
	}
}
