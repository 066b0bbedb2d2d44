/*
 * Client exception with a message and an optional cause, both passed straight to
 * CommonClientException.
 */
package cn.org.bjca.client.exceptions;

public class InitException extends CommonClientException {

	private static final long serialVersionUID = 1L;

	public InitException(String message) {
		super(message);
	}

	public InitException(String message, Throwable cause) {
		super(message, cause);
	}
}
