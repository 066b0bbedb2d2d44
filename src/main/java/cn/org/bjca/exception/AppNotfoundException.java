/*
 * Checked exception with a message only; getInstance throws it with appName plus " not found".
 */
package cn.org.bjca.exception;

public class AppNotfoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public AppNotfoundException(String message) {
		super(message);
	}
}
