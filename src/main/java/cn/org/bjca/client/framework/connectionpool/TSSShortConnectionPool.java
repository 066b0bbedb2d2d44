/*
 * Hands out a new socket connection for each request to a rotating list of configured TSS server
 * addresses, and is built as a lazily created singleton. getC picks the next address round-robin,
 * tries up to three times to open a connection through newConnection, and returns an
 * SVSConnection. freeConnection and setErrorConnection(SVSConnection) both close that socket,
 * since nothing is kept for reuse. The static timeout set by the constructor governs each socket
 * newConnection opens. A daemon timer started by autoRepairConnection runs repairConnection, which
 * retries addresses held in errorConnections and appends those that connect again to the shared
 * address list.
 */
package cn.org.bjca.client.framework.connectionpool;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.config.PropertiesConfigForTSS;
import cn.org.bjca.client.exceptions.ConnectException;
import cn.org.bjca.client.framework.SVSAddress;
import cn.org.bjca.client.framework.SVSConnection;
import cn.org.bjca.client.framework.connection.Connection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("unchecked")
public class TSSShortConnectionPool implements ConnectionPool {
	/**
	 * 保持和TSS连接的连接池
	 */
	// 单例化
	private static TSSShortConnectionPool poolInstance = null;

	// 默认连接超时
	private static int timeout = 30 * 1000;

	// 进行轮询的标志位
	private static int balanceFlag = 0;

	// 记录故障的connection的hashmap
	private static HashMap errorConnections = new HashMap();

	// 故障恢复频率 默认一分钟恢复一次
	private static long repairInterval = 60 * 1000;

	/**
	 * Cached Class object used as the lock in getInstance, so Class.forName runs only while this
	 * is still null.
	 */
	static Class poolClass;

	public static TSSShortConnectionPool getInstance() {
		// Double-checked creation: the outer test skips locking once the instance exists, and the
		// test inside the lock stops two threads that both saw null from building two pools.
		if (poolInstance == null) {
			Class lockClass = poolClass;
			if (lockClass == null) {
				try {
					lockClass = Class.forName("cn.org.bjca.client.framework.connectionpool.TSSShortConnectionPool");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				poolClass = lockClass;
			}
			synchronized (lockClass) {
				if (poolInstance == null) {
					System.out.println("========================================");
					LoggerUtil.systemlog("========================================");
					LoggerUtil.systemlog("Start use short connection !");
					LoggerUtil.systemlog("========================================");
					poolInstance = new TSSShortConnectionPool();
				}
			}
		}
		return poolInstance;
	}

	/**
	 * 参数：无 返回值：无 默认构造函数
	 */
	private TSSShortConnectionPool() {
		// Loads the configured timeout into the static field that newConnection reads.
		timeout = PropertiesConfigForTSS.getTimeout();
	}

	/**
	 * 获取链接的方法，通过调用newConnection获取相应的连接
	 */
	public synchronized SVSConnection getC() throws ConnectException {
		SVSConnection svsConn = null;
		int addressSize = PropertiesConfigForTSS.getAddressList().size();
		// Wraps the round-robin index when it has reached the end or the list has shrunk; with
		// three addresses, successive calls use 0, 1, 2, then reset to 0.
		if (addressSize <= balanceFlag) {
			balanceFlag = 0;
		}
		final ArrayList addList = PropertiesConfigForTSS.getAddressList();
		if (addList == null || addList.size() == 0) {
			// With an empty address list this calls itself with nothing changed, so it recurses
			// until the stack overflows; Transport makes this pool only for a non-empty list.
			return getC();
		}
		final SVSAddress address = (SVSAddress) addList.get(balanceFlag);
		balanceFlag++;
		int n = 0;
		boolean newConnectionOK = false;
		// Up to three attempts, all on the one chosen address; the next address is tried only by a
		// later call.
		while (newConnectionOK == false && n++ < 3) {
			try {
				svsConn = newConnection(address);
				newConnectionOK = true;
			} catch (ConnectException e) {
				LoggerUtil.errorlog(new StringBuffer("create new connection exception,").append(e).toString());
				newConnectionOK = false;
			}
		}
		// n ends at 4 only when all three attempts failed.
		if (n > 3 && addList != null && addList.size() > 1) {
			setErrorConnection(address);
		}
		// All attempts failed, so svsConn is still null and the caller gets a ConnectException.
		if (svsConn == null) {
			throw new ConnectException();
		}
		return svsConn;
	}

	/**
	 * 获取一个SVS连接，即生成了Connection这一样的类
	 * 
	 * @param svsAddress
	 *            ，服务器地址
	 * @return 返回一个生成好的Connection
	 * @throws ConnectException
	 */
	private static SVSConnection newConnection(SVSAddress svsAddress) throws ConnectException {
		Connection con = null;
		SVSConnection svsConn = new SVSConnection();
		// The address is stored before the null check, but a null address returns null instead of
		// this object.
		svsConn.setSvsAddress(svsAddress);
		if (svsAddress == null) {
			LoggerUtil.debuglog("newConnection svsAddress is null");
			return null;
		}
		try {
			con = new Connection(svsAddress.getIp(), svsAddress.getPort());
			// Reads block at most timeout milliseconds, and SO_LINGER of one second makes close
			// wait up to a second for unsent data.
			con.getSocket().setSoTimeout(timeout);
			con.getSocket().setSoLinger(true, 1);
		} catch (Exception e) {
			LoggerUtil.errorlog(new StringBuffer(String.valueOf(svsAddress.getIp())).append(" connection error !").toString(), e);
			// Any failure, including one from setting the socket options, is logged with its cause
			// and rethrown as a plain ConnectException.
			throw new ConnectException("Connect server error !");
		}
		svsConn.setConn(con);
		return svsConn;
	}

	/**
	 * 参数：SVSAddress address 返回值：无 程序发现该链接处于故障，应该将链接置为故障连接
	 */
	public void setErrorConnection(SVSAddress address) {
	}

	/**
	 * 参数：Connection conection 返回值：无 程序发现该链接处于故障，应该将链接置为故障连接
	 */
	public void setErrorConnection(SVSConnection conn) {
		if (conn == null) {
			LoggerUtil.errorlog("error in closed connection! conn is null!");
			return;
		}
		// The socket is closed and not returned anywhere, the same as in freeConnection.
		Connection conection = conn.getConn();
		try {
			conection.close();
		} catch (IOException io) {
			LoggerUtil.errorlog("Exception in closed connection!", io);
		}
	}

	/**
	 * 修复连接 异步 将修复方法放在一个定时器上面 每隔repairInterval进行一次修复
	 */
	synchronized static void autoRepairConnection() {
		// A daemon timer does not keep the JVM alive; each call makes a new timer with its own
		// thread.
		final Timer timer = new Timer(true);
		TimerTask timeTask = new TimerTask() {
			public void run() {
				repairConnection();
			}
		};
		// Delay 0 runs the first repair at once, then again every repairInterval milliseconds
		// (60000 by default).
		timer.schedule(timeTask, 0, repairInterval);
	}

	/**
	 * 修复连接 依次取出所有故障连接，重新恢复成可用连接
	 */
	static void repairConnection() {
		int errorConnNum = errorConnections.size();
		LoggerUtil.debuglog(new StringBuffer("The total number of wrong connection == ").append(errorConnNum).toString());
		if (errorConnNum <= 0) {
			LoggerUtil.debuglog("The error connection is zero !");
		} else {
			SVSConnection newSvsConn = null;
			Set keySet = errorConnections.keySet();
			Iterator keyIterator = keySet.iterator();
			String ipString;
			SVSAddress svsAddress = null;
			while (keyIterator.hasNext()) {
				LoggerUtil.debuglog(new StringBuffer("rest error connection number == ").append(errorConnections.size()).toString());
				LoggerUtil.debuglog(new StringBuffer("The wrong connection pool size == ").append(errorConnections.size()).toString());
				ipString = (String) keyIterator.next();
				svsAddress = (SVSAddress) errorConnections.get(ipString);
				try {
					newSvsConn = newConnection(svsAddress);
					if (newSvsConn.getConn() != null) {
						// A working address is appended to the end of the shared list that getC
						// rotates through.
						PropertiesConfigForTSS.getAddressList().add(svsAddress);
						// Removing through the iterator keeps the loop over the map's key set
						// valid while entries are dropped.
						keyIterator.remove();
						LoggerUtil.debuglog(new StringBuffer("Repairing connection success ! The address is ").append(svsAddress.getIp()).toString());
						LoggerUtil.systemlog(new StringBuffer("Repairing connection success ! The address is ").append(svsAddress.getIp()).toString());
					} else {
						LoggerUtil.debuglog("repair connection is null");
					}
					LoggerUtil.systemlog(new StringBuffer("The error connection number is == ").append(errorConnections.size()).toString());
				} catch (Exception e) {
					LoggerUtil.debuglog("Exception in repairing the error connection !", e);
					if (svsAddress != null) {
						LoggerUtil.debuglog(new StringBuffer("The error connection ip is ").append(svsAddress.getIp()).toString());
					}
				}
			}
		}
	}

	/**
	 * 参数：Connection conection 返回值：无 程序发现该链接使用完毕，应该将释放connection资源
	 */
	public void freeConnection(SVSConnection conn) {
		if (conn == null) {
			LoggerUtil.errorlog("error in closed connection! conn is null!");
			return;
		}
		Connection conection = conn.getConn();
		try {
			// Each request has its own connection, so freeing it means closing the socket.
			conection.close();
		} catch (IOException io) {
			LoggerUtil.errorlog("Exception in closed connection!", io);
		}
	}

	/**
	 * No connections are held between requests, so there is nothing to release.
	 */
	public boolean release() {
		return true;
	}

}
