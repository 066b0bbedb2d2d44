/*
 * Base of the result beans. It holds whether the call succeeded, a numeric error code, a message
 * and a version string, each with a plain getter and setter. Being Serializable, it passes that
 * property to the subclasses that add result fields.
 */
package cn.com.talvevo.new_vstk.Bean;

import java.io.Serializable;

/**
 * Status every result carries: success flag, error code and message, and the reply's version.
 */
public class BasicResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean success;
	private long errorCode;
	private String errorMsg;
	private String version;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public long getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(long errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
