/*
 * Thrown by SecurityEngine when a request cannot be encoded or TransportTool returns no reply. The
 * message and cause pass through.
 */
package cn.org.bjca.client.exceptions;

public class SVSConnectException extends CommonClientException {

	private static final long serialVersionUID = 1L;

	public SVSConnectException(String message) {
		super(message);
	}

	public SVSConnectException(String message, Throwable cause) {
		super(message, cause);
	}
}
