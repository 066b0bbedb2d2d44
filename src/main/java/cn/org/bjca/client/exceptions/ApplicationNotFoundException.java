/*
 * Client exception with a message and an optional cause, both handed unchanged to
 * CommonClientException.
 */
package cn.org.bjca.client.exceptions;

public class ApplicationNotFoundException extends CommonClientException {

	private static final long serialVersionUID = 1L;

	public ApplicationNotFoundException(String message) {
		super(message);
	}

	public ApplicationNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
