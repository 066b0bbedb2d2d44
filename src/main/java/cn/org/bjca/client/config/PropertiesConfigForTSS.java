/*
 * Keeps the TSS server list and two timeouts in static fields that the whole process shares.
 * loadConfig rebuilds them from a Properties object. Transport.init later reads getAddressList,
 * and an empty list at that point leaves tssPool unset.
 */
package cn.org.bjca.client.config;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.framework.SVSAddress;

import java.util.ArrayList;
import java.util.Properties;

/**
 * TSS server list and timeouts, parsed from the shared properties like PropertiesConfigForSVS,
 * under the keys tssServerNum, tssAddressN, tssPortN, tssTimeout and tssConnectionTimeout.
 */
public class PropertiesConfigForTSS {

	/**
	 * One SVSAddress per configured server, in server-number order. The list is a raw type, so
	 * callers cast the entries themselves.
	 */
	private static ArrayList addressList = new ArrayList();

	/**
	 * Kept when tssTimeout is absent, and also across reloads, because loadConfig overwrites a
	 * timeout only when its key is present.
	 */
	private static int timeout = 30000;

	private static int connectionTimeout = 2000;

	/**
	 * Returns true whatever it finds. A value that is not a decimal int makes Integer.parseInt
	 * throw NumberFormatException partway through, possibly after the list has been cleared.
	 */
	public static synchronized boolean loadConfig(Properties props) {
		int serverNum = 0;
		if (props.containsKey("tssServerNum"))
			serverNum = Integer.parseInt(props.getProperty("tssServerNum"));
		LoggerUtil.debuglog(new StringBuffer("tssServerNum == ").append(serverNum).toString());
		addressList.clear();
		// Servers count from 1: tssServerNum=2 reads tssAddress1/tssPort1 and
		// tssAddress2/tssPort2. A missing key leaves that entry at the SVSAddress default. A count
		// of zero or less gives an empty list.
		for (int i = 1; i < serverNum + 1; i++) {
			String ip = new StringBuffer("tssAddress").append(i).toString();
			String port = new StringBuffer("tssPort").append(i).toString();
			SVSAddress address = new SVSAddress();
			if (props.containsKey(ip))
				address.setIp(props.getProperty(ip));
			if (props.containsKey(port))
				address.setPort(Integer.parseInt(props.getProperty(port)));
			addressList.add(address);
		}
		if (props.containsKey("tssTimeout"))
			timeout = Integer.parseInt(props.getProperty("tssTimeout"));
		if (props.containsKey("tssConnectionTimeout"))
			connectionTimeout = Integer.parseInt(props.getProperty("tssConnectionTimeout"));
		return true;
	}

	public static ArrayList getAddressList() {
		return addressList;
	}

	/**
	 * Swaps in the given list object itself. A later loadConfig clears and refills whichever list
	 * is current.
	 */
	public static void setAddressList(ArrayList addressList) {
		PropertiesConfigForTSS.addressList = addressList;
	}

	public static int getTimeout() {
		return timeout;
	}

	public static void setTimeout(int timeout) {
		PropertiesConfigForTSS.timeout = timeout;
	}

	public static int getConnectionTimeout() {
		return connectionTimeout;
	}

	public static void setConnectionTimeout(int connectionTimeout) {
		PropertiesConfigForTSS.connectionTimeout = connectionTimeout;
	}
}
