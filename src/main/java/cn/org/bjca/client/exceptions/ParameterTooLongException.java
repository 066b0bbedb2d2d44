/*
 * Thrown by SecurityEngine.checkLength when a byte array or String is longer than
 * MAX_PARAM_LENGTH. The message and cause pass through.
 */
package cn.org.bjca.client.exceptions;

public class ParameterTooLongException extends CommonClientException {

	private static final long serialVersionUID = 1L;

	public ParameterTooLongException(String message) {
		super(message);
	}

	public ParameterTooLongException(String message, Throwable cause) {
		super(message, cause);
	}
}
