package cn.org.bjca.client.framework;

import cn.org.bjca.client.framework.connection.Connection;

/**
 * A pooled connection together with the address it was opened to.
 */
public class SVSConnection {

	/**
	 * Kept with the connection so a failure can be reported per address through
	 * ConnectionPool.setErrorConnection.
	 */
	private SVSAddress svsAddress;

	private Connection conn;

	public SVSAddress getSvsAddress() {
		return svsAddress;
	}

	public void setSvsAddress(SVSAddress svsAddress) {
		this.svsAddress = svsAddress;
	}

	public Connection getConn() {
		return conn;
	}

	public void setConn(Connection conn) {
		this.conn = conn;
	}
}
