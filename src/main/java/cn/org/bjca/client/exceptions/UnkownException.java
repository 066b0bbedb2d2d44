/*
 * Client exception carrying a message and an optional cause. Several SecurityEngine methods
 * declare it.
 */
package cn.org.bjca.client.exceptions;

public class UnkownException extends CommonClientException {

	private static final long serialVersionUID = 1L;

	public UnkownException(String message) {
		super(message);
	}

	public UnkownException(String message, Throwable cause) {
		super(message, cause);
	}
}
