/*
 * Thrown by SecurityEngine for a null argument or for a reply with state 3. The message and cause
 * go to CommonClientException.
 */
package cn.org.bjca.client.exceptions;

public class ParameterInvalidException extends CommonClientException {

	private static final long serialVersionUID = 1L;

	public ParameterInvalidException(String message) {
		super(message);
	}

	public ParameterInvalidException(String message, Throwable cause) {
		super(message, cause);
	}
}
