/*
 * Exception for signing errors that passes an error code, and optionally a message and a cause,
 * unchanged to the matching BaseException constructor.
 */
package cn.com.talvevo.new_vstk.exception;

public class SignException extends BaseException {
	private static final long serialVersionUID = 4220860310658309212L;

	public SignException(String errorCode, String errMsg,
			Throwable paramThrowable) {
		super(errorCode, errMsg, paramThrowable);
	}

	public SignException(String errorCode, String errorMsg) {
		super(errorCode, errorMsg);
	}

	public SignException(String errorCode) {
		super(errorCode);
	}
}
