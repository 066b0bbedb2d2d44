package cn.org.bjca.client.framework.connection;

import cn.org.bjca.client.config.PropertiesConfigForSVS;
import cn.org.bjca.client.framework.io.DefaultInputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One TCP connection to an SVS or TSS server.
 */
public class Connection {

	private Socket socket;

	public Connection(String ip, int port) throws IOException {
		// Created unconnected so that connect can take a timeout.
		socket = new Socket();
		// The timeout is in milliseconds, and 0 waits without limit. Failure throws IOException
		// and no Connection is made.
		socket.connect(new InetSocketAddress(ip, port), PropertiesConfigForSVS.getConnectionTimeout());
	}

	public Socket getSocket() {
		return socket;
	}

	public DefaultInputStream getInputStream() throws IOException {
		// Each call wraps the same socket stream. The wrapper holds no buffer, so wrapping it
		// again loses no bytes.
		return new DefaultInputStream(socket.getInputStream());
	}

	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	/**
	 * May be called more than once: TransportTool closes a failed connection and frees it later.
	 */
	public void close() throws IOException {
		if (!socket.isClosed()) {
			socket.close();
		}
	}
}
