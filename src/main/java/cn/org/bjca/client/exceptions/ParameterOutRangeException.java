/*
 * Thrown by SecurityEngine.checkRange when an int lies outside its inclusive bounds. It carries a
 * message and an optional cause.
 */
package cn.org.bjca.client.exceptions;

public class ParameterOutRangeException extends CommonClientException {

	private static final long serialVersionUID = 1L;

	public ParameterOutRangeException(String message) {
		super(message);
	}

	public ParameterOutRangeException(String message, Throwable cause) {
		super(message, cause);
	}
}
