/*
 * Checked exception with a message only; getInstance puts the toString of InitException or
 * SVSConnectException into it.
 */
package cn.org.bjca.exception;

public class SecurityEngineInitException extends Exception {

	private static final long serialVersionUID = 1L;

	public SecurityEngineInitException(String message) {
		super(message);
	}
}
