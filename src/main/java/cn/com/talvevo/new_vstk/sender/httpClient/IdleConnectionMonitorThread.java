/*
 * Runs a background loop that, about every five seconds, tells a pooled HTTP connection manager to
 * close expired connections and connections idle longer than SystemProperties.connIdleTime
 * seconds. The loop and shutdown() share the volatile shutdown flag and this object's monitor.
 * shutdown() sets the flag and then notifies, so a waiting loop wakes early, makes one more
 * cleanup pass and then exits.
 */
package cn.com.talvevo.new_vstk.sender.httpClient;

import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;
import cn.com.talvevo.new_vstk.utils.SystemProperties;

import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import java.util.concurrent.TimeUnit;

/**
 * 连接池空闲连接监控线程
 */
class IdleConnectionMonitorThread extends Thread {
	private static final JITLog logger = JITLogFactory.getLog(IdleConnectionMonitorThread.class);
	private final PoolingHttpClientConnectionManager connMgr;
	private volatile boolean shutdown;
	//创建连接池监控线程

	public IdleConnectionMonitorThread(PoolingHttpClientConnectionManager connMgr) {
		super();
		this.connMgr = connMgr;
		setName("idle-connection-monitor");
	}

	@Override
	public void run() {
		while (!shutdown) {
			synchronized (this) {
				try {
					// wait releases this monitor while it waits, which lets shutdown() take the
					// lock and notify; a notify or a spurious wakeup ends the wait before five
					// seconds.
					wait(5000);
					// Close expired connections
					connMgr.closeExpiredConnections();
					// Close connections that have been idle longer than the configured idle time (seconds)
					connMgr.closeIdleConnections(SystemProperties.connIdleTime, TimeUnit.SECONDS);
				} catch (InterruptedException ex) {
					// An interrupt is only logged, so the loop keeps running until the shutdown
					// flag is set.
					logger.error("InterruptedException:"+ex.getMessage(),ex); 
				} catch (Exception e) {
	                logger.error("Exception:"+e.getMessage(),e);
	            }
			}
		}
	}
	//关闭连接池监控进程
	public void shutdown() {
		shutdown = true;
		synchronized (this) {
			notifyAll();
		}
	}
}
