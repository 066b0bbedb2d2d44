/*
 * Lazily builds one pooled Apache HttpClient shared by all callers; double-checked locking on a
 * volatile field ensures the pool, its monitor thread and the client are created once even when
 * first calls race.
 */
package cn.com.talvevo.new_vstk.sender.httpClient;

import cn.com.talvevo.new_vstk.utils.SystemProperties;

import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * One pooled HTTP client for the whole process. Its pool is sized by SystemProperties
 * (totalConn, maxConn) and swept by an IdleConnectionMonitorThread; https honours the
 * javax.net.ssl system properties.
 */
public class HttpClientFactory {

	private static volatile CloseableHttpClient httpClient;

	public static CloseableHttpClient getInstance() {
		if (httpClient == null) {
			synchronized (HttpClientFactory.class) {
				if (httpClient == null) {
					PoolingHttpClientConnectionManager connMgr = new PoolingHttpClientConnectionManager(
							RegistryBuilder.<ConnectionSocketFactory>create()
									.register("http", PlainConnectionSocketFactory.getSocketFactory())
									.register("https", SSLConnectionSocketFactory.getSystemSocketFactory()).build());
					// totalConn caps all open connections, and maxConn caps those to one host and
					// port.
					connMgr.setMaxTotal(SystemProperties.totalConn);
					connMgr.setDefaultMaxPerRoute(SystemProperties.maxConn);
					IdleConnectionMonitorThread monitor = new IdleConnectionMonitorThread(connMgr);
					// As a daemon, the monitor thread does not keep the JVM running.
					monitor.setDaemon(true);
					monitor.start();
					// Assigned last, after the pool and monitor exist, so a non-null read outside
					// the lock sees a complete client.
					httpClient = HttpClients.custom().useSystemProperties().setConnectionManager(connMgr).build();
				}
			}
		}
		return httpClient;
	}
}
