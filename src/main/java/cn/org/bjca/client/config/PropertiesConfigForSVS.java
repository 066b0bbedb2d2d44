/*
 * Turns a Properties object into static SVS connection settings: a list of server addresses plus
 * pool sizes and timeouts, which the getters expose to the rest of the client. loadConfig rebuilds
 * the address list in place on every call, and settings whose keys are absent keep their current
 * values, starting from the defaults below.
 */
package cn.org.bjca.client.config;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.framework.SVSAddress;

import java.util.ArrayList;
import java.util.Properties;

public class PropertiesConfigForSVS
{

    /**
     * getAddressList returns this list itself, so holders see each reload's clear and refill;
     * after setAddressList, the next loadConfig clears the new list.
     */
    private static ArrayList addressList = new ArrayList();

    private static int maxConnNum = 20;

    private static int minConnNum = 10;

    private static int timeout = 1000;

    private static int connectionTimeout = 2000;

    private static int heatbeatTime = 15000;

    public PropertiesConfigForSVS()
    {
    }

    /**
     * The class lock keeps two reloads from interleaving their clear and add steps; the getters do
     * not take it.
     */
    public static synchronized boolean loadConfig(Properties props)
    {
        int serverNum = 0;
        if(props.containsKey("serverNum"))
            serverNum = Integer.parseInt(props.getProperty("serverNum"));
        LoggerUtil.debuglog((new StringBuffer("serverNum == ")).append(serverNum).toString());
        addressList.clear();
        // Entries are numbered from 1, e.g. serverNum 2 reads address1/port1 and address2/port2.
        // An absent serverNum or 0 leaves the list empty. An entry is added even when its address
        // or port key is missing, with that field left unset.
        for(int i = 1; i < serverNum + 1; i++)
        {
            String ip = (new StringBuffer("address")).append(i).toString();
            String port = (new StringBuffer("port")).append(i).toString();
            SVSAddress svsAddress = new SVSAddress();
            if(props.containsKey(ip))
                svsAddress.setIp(props.getProperty(ip));
            if(props.containsKey(port))
                svsAddress.setPort(Integer.parseInt(props.getProperty(port)));
            addressList.add(svsAddress);
        }

        if(props.containsKey("minConnNum"))
            minConnNum = Integer.parseInt(props.getProperty("minConnNum"));
        if(props.containsKey("maxConnNum"))
            maxConnNum = Integer.parseInt(props.getProperty("maxConnNum"));
        if(props.containsKey("timeout"))
            timeout = Integer.parseInt(props.getProperty("timeout"));
        if(props.containsKey("connectionTimeout"))
            connectionTimeout = Integer.parseInt(props.getProperty("connectionTimeout"));
        if(props.containsKey("heatbeatTime"))
            heatbeatTime = Integer.parseInt(props.getProperty("heatbeatTime"));
        return true;
    }

    public static ArrayList getAddressList()
    {
        return addressList;
    }

    public static void setAddressList(ArrayList addressList)
    {
        PropertiesConfigForSVS.addressList = addressList;
    }

    public static int getMaxConnNum()
    {
        return maxConnNum;
    }

    public static void setMaxConnNum(int maxConnNum)
    {
        PropertiesConfigForSVS.maxConnNum = maxConnNum;
    }

    public static int getMinConnNum()
    {
        return minConnNum;
    }

    public static void setMinConnNum(int minConnNum)
    {
        PropertiesConfigForSVS.minConnNum = minConnNum;
    }

    public static int getTimeout()
    {
        return timeout;
    }

    public static void setTimeout(int timeout)
    {
        PropertiesConfigForSVS.timeout = timeout;
    }

    public static int getConnectionTimeout()
    {
        return connectionTimeout;
    }

    public static void setConnectionTimeout(int connectionTimeout)
    {
        PropertiesConfigForSVS.connectionTimeout = connectionTimeout;
    }

    public static int getHeatbeatTime()
    {
        return heatbeatTime;
    }

    public static void setHeatbeatTime(int heatbeatTime)
    {
        PropertiesConfigForSVS.heatbeatTime = heatbeatTime;
    }
}
