/*
 * Client exception for failed server connections. The no-argument form supplies the fixed message
 * "Connect server error !".
 */
package cn.org.bjca.client.exceptions;

public class ConnectException extends CommonClientException {

	private static final long serialVersionUID = 1L;

	public ConnectException() {
		super("Connect server error !");
	}

	public ConnectException(String message) {
		super(message);
	}

	public ConnectException(String message, Throwable cause) {
		super(message, cause);
	}
}
