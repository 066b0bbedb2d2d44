/*
 * Hands out a brand-new socket connection on each getC call from a lazily created singleton,
 * instead of reusing connections. Server addresses come from the shared address list in
 * PropertiesConfigForSVS and are picked round-robin; an address that fails three connection
 * attempts in a row moves from that list into errorConnections, unless it is the only address. A
 * daemon timer started by the constructor retries those addresses every minute and puts each one
 * that connects back at the end of the list. Freeing a connection just closes its socket.
 */
package cn.org.bjca.client.framework.connectionpool;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.config.PropertiesConfigForSVS;
import cn.org.bjca.client.exceptions.ConnectException;
import cn.org.bjca.client.framework.SVSAddress;
import cn.org.bjca.client.framework.SVSConnection;
import cn.org.bjca.client.framework.connection.Connection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ShortConnectionPool implements ConnectionPool {

    private static ShortConnectionPool poolInstance = null;

    /**
     * Socket read timeout in milliseconds; the 30000 default is replaced by the configured value
     * when the singleton is built.
     */
    private static int timeout = 30000;

    /**
     * Index of the next address to use, shared by all callers; getC resets it to 0 once it reaches
     * the list size, which also covers a list that has shrunk.
     */
    private static int balanceFlag = 0;

    private static HashMap errorConnections = new HashMap();

    /**
     * One minute in milliseconds between repair passes.
     */
    private static long repairInterval = 1000 * 60;


    public static ShortConnectionPool getInstance() {
        if (poolInstance == null) {
            Class c = null;
            // Looks up the Class object once and caches it in shortConnectionPoolClass, so the
            // lock below is held on the class.
            if ((c = shortConnectionPoolClass) == null) {
                try {
                    c = Class
                            .forName("cn.org.bjca.client.framework.connectionpool.ShortConnectionPool");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }

                shortConnectionPoolClass = c;
            }
            synchronized (c) {
                // Checked again under the lock so that two threads that both saw null create only
                // one instance.
                if (poolInstance == null) {
                    System.out.println("========================================");
                    LoggerUtil.systemlog("========================================");
                    LoggerUtil.systemlog("Start use short connection !");
                    LoggerUtil.systemlog("========================================");
                    poolInstance = new ShortConnectionPool();
                }
            }
        }
        return poolInstance;
    }

    /**
     * 私有构造器，为单例。 读取超时配置并启动错误连接的定时修复任务
     */
    private ShortConnectionPool() {
        // Read once here, so later config changes do not reach connections opened by this
        // instance.
        timeout = PropertiesConfigForSVS.getTimeout();
        autoRepairConnection();
    }

    /**
     * 按轮询方式选取服务地址并新建一个连接，最多尝试3次
     *
     * @return 返回可用连接对象
     * @throws ConnectException 创建连接失败时抛出
     */
    public synchronized SVSConnection getC() throws ConnectException {
        SVSConnection svsConn = null;

        int addressSize = PropertiesConfigForSVS.getAddressList().size();
        // Example: with three addresses and balanceFlag at 3, it resets to 0, index 0 is used and
        // the flag becomes 1. An empty list makes get(0) throw IndexOutOfBoundsException before
        // any connect attempt.
        if (addressSize <= balanceFlag) {
            balanceFlag = 0;
        }
        ArrayList addList = PropertiesConfigForSVS.getAddressList();
        SVSAddress address = (SVSAddress) addList.get(balanceFlag);
        balanceFlag++;

        int n = 0;
        boolean newConnectionOK = false;
        // All three attempts go to the same address; the first success stops the loop with n at 1,
        // 2 or 3.
        while ((!newConnectionOK) && (n++ < 3)) {
            try {
                svsConn = newConnection(address);
                newConnectionOK = true;
            } catch (Exception e) {
                LoggerUtil.errorlog(new StringBuffer().append(address.getIp()).append(" connection error ! create new connection exception !")
                        .toString(), e);
                newConnectionOK = false;
            }
        }
        // n ends at 4 only when all three attempts failed.
        if (n > 3) {
            // A lone remaining address is never moved aside, so getC keeps trying it instead of
            // leaving the list empty.
            if ((addList != null) && (addList.size() > 1)) {
                setErrorConnection(address);
            }
        }
        // null here means all three attempts failed, and the caller gets a ConnectException
        // whether or not the address was moved aside.
        if (svsConn == null) {
            throw new ConnectException();
        }
        return svsConn;
    }

    /**
     * 新建连接，地址为空时返回null，连接失败时抛异常
     *
     * @return 返回连接对象
     * @throws ConnectException
     */
    private static SVSConnection newConnection(SVSAddress svsAddress) throws ConnectException {
        Connection con = null;
        SVSConnection svsConn = new SVSConnection();
        svsConn.setSvsAddress(svsAddress);
        // A null address yields null rather than an exception, and the SVSConnection built above
        // is dropped.
        if (svsAddress == null) {
            LoggerUtil.debuglog("newConnection svsAddress is null");
            return null;
        }
        try {
            con = new Connection(svsAddress.getIp(), svsAddress.getPort());
            // Reads blocking longer than timeout throw SocketTimeoutException; a linger of 1 makes
            // close wait up to one second to send pending data.
            con.getSocket().setSoTimeout(timeout);
            con.getSocket().setSoLinger(true, 1);
        } catch (Exception e) {
            // Any failure while opening or configuring the socket becomes a ConnectException
            // naming ip:port, which getC counts as one failed attempt.
            throw new ConnectException(new StringBuffer().append("Connect server ").append(svsAddress.getIp())
                    .append(":").append(svsAddress.getPort()).append(" error !").toString(), e);
        }
        svsConn.setConn(con);
        return svsConn;
    }

    public void setErrorConnection(SVSAddress address) {
        synchronized (errorConnections) {
            // Map update and list removal happen under the same lock that repairConnection takes
            // when it moves an address back.
            errorConnections.put(address.getIp(), address);
            PropertiesConfigForSVS.getAddressList().remove(address);
        }
    }

    /**
     * 关闭出现异常的SVSConnection
     *
     * @param conn
     */
    public void setErrorConnection(SVSConnection conn) {

        if (conn == null) {
            LoggerUtil.errorlog("error in closed connection! conn is null!");
            return;
        }
        // Short connections are never reused, so a failed one is simply closed, exactly as
        // freeConnection does.
        Connection conection = conn.getConn();
        try {
            conection.close();
        } catch (IOException e) {
            LoggerUtil.errorlog("Exception in closed connection!", e);
        }

    }

    static synchronized void autoRepairConnection() {

        // Timer(true) runs on a daemon thread, so it does not keep the JVM alive; the first pass
        // runs at once, then one every repairInterval.
        Timer timer = new Timer(true);
        TimerTask timeTask = new TimerTask() {
            public void run() {
                repairConnection();
            }
        };
        timer.schedule(timeTask, 0, repairInterval);
    }

    static void repairConnection() {
        // Read without the lock; it only chooses the branch and feeds the log.
        int errorConnNum = errorConnections.size();
        LoggerUtil.debuglog(new StringBuffer().append("The total number of wrong connection == ").append(errorConnNum)
                .toString());
        if (errorConnNum > 0) {
            Set keySet;
            synchronized (errorConnections) {
                // Keys are copied under the lock so the loop can try connections without holding
                // it.
                keySet = new HashSet(errorConnections.keySet());
            }
            Iterator keyIterator = keySet.iterator();

            while (keyIterator.hasNext()) {
                LoggerUtil.debuglog(new StringBuffer().append("rest error connection number == ")
                        .append(errorConnections.size()).toString());
                LoggerUtil.debuglog(new StringBuffer().append("The wrong connection pool size == ")
                        .append(errorConnections.size()).toString());
                String ipString = (String) keyIterator.next();
                SVSAddress svsAddress;
                synchronized (errorConnections) {
                    svsAddress = (SVSAddress) errorConnections.get(ipString);
                }

                try {
                    // A failed connect throws ConnectException into the catch below, leaving the
                    // address in the map for the next pass a minute later.
                    SVSConnection newSvsConn = newConnection(svsAddress);
                    if (newSvsConn.getConn() != null) {
                        // Removes the entry from the map and puts the address back at the end of the
                        // live list, under the lock that setErrorConnection takes for both; round-robin
                        // reaches it again from there. The loop walks a copy of the keys, so the map
                        // can change during the loop without ConcurrentModificationException.
                        synchronized (errorConnections) {
                            errorConnections.remove(ipString);
                            PropertiesConfigForSVS.getAddressList().add(svsAddress);
                        }
                        LoggerUtil.debuglog(new StringBuffer().append("Repairing connection success ! The address is ")
                                .append(svsAddress.getIp()).toString());
                        LoggerUtil.systemlog(new StringBuffer().append("Repairing connection success ! The address is ")
                                .append(svsAddress.getIp()).toString());
                    } else {
                        LoggerUtil.debuglog("repair connection is null");
                    }
                    LoggerUtil.systemlog(new StringBuffer().append(
                            "The error connection number is == ").append(errorConnections.size()).toString());
                } catch (Exception e) {
                    LoggerUtil.debuglog("Exception in repairing the error connection !", e);
                    if (svsAddress != null) {
                        LoggerUtil.debuglog(new StringBuffer().append("The error connection ip is ")
                                .append(svsAddress.getIp()).toString());
                    }
                }
            }
        } else {
            LoggerUtil.debuglog("The error connection is zero !");
        }
    }

    /**
     * Each getC opens its own socket, so freeing means closing it; nothing goes back into a pool.
     */
    public void freeConnection(SVSConnection conn) {

        if (conn == null) {
            LoggerUtil.errorlog("error in closed connection! conn is null!");
            return;
        }
        Connection conection = conn.getConn();
        try {
            conection.close();
        } catch (IOException e) {
            LoggerUtil.errorlog("Exception in closed connection!", e);
        }
    }

    /**
     * 关闭连接池
     *
     * @return
     */
    public boolean release() {
        // No connections are held, so there is nothing to release and the result is always true.
        return true;
    }

    /**
     * Set on the first getInstance call and used there as the lock object.
     */
    static Class shortConnectionPoolClass;
}
