/*
 * Interface for the SVS and TSS pools held in Transport. getC may fail with ConnectException, and
 * SecurityEngine.finalizeAllEngine calls release on each pool that exists.
 */
package cn.org.bjca.client.framework.connectionpool;

import cn.org.bjca.client.exceptions.ConnectException;
import cn.org.bjca.client.framework.SVSAddress;
import cn.org.bjca.client.framework.SVSConnection;

public interface ConnectionPool {

	SVSConnection getC() throws ConnectException;

	void setErrorConnection(SVSConnection conn);

	void setErrorConnection(SVSAddress address);

	void freeConnection(SVSConnection conn);

	boolean release();
}
