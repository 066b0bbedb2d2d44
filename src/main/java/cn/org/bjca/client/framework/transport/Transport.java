package cn.org.bjca.client.framework.transport;

import cn.org.bjca.client.config.PropertiesConfigForSVS;
import cn.org.bjca.client.config.PropertiesConfigForTSS;
import cn.org.bjca.client.framework.connectionpool.ConnectionPool;
import cn.org.bjca.client.framework.connectionpool.ShortConnectionPool;
import cn.org.bjca.client.framework.connectionpool.TSSShortConnectionPool;

/**
 * The pools TransportTool sends through. Only short connections exist, whatever connectionMode
 * says; a pool is made only for a non-empty address list.
 */
public class Transport {

	/**
	 * Null until init finds at least one address. finalizeAllEngine checks for null before
	 * release.
	 */
	public static ConnectionPool svsPool;

	public static ConnectionPool tssPool;

	/**
	 * A pool that is already set is never replaced. An empty address list leaves its pool null, so
	 * call this after the config is loaded.
	 */
	public static synchronized void init() {
		if (svsPool == null && PropertiesConfigForSVS.getAddressList().size() > 0) {
			svsPool = ShortConnectionPool.getInstance();
		}
		if (tssPool == null && PropertiesConfigForTSS.getAddressList().size() > 0) {
			tssPool = TSSShortConnectionPool.getInstance();
		}
	}
}
