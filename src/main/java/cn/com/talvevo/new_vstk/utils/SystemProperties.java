/*
 * Loads runtime settings once, when the class is initialized, from a system.properties resource
 * into public static fields that other code reads directly. Each field starts with the default in
 * its own initializer. The static block then runs init, which overrides values key by key through
 * getInteger, getBoolean or getString. A missing resource, a read error, or a missing or empty key
 * leaves the default in place and is logged. The fields are public and non-final, so any code can
 * change them later for the whole JVM.
 */
package cn.com.talvevo.new_vstk.utils;

import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SystemProperties{
	
	/**
	 * Declared above the static block so it is already set when init logs, since static
	 * initializers run in textual order.
	 */
	private static final JITLog logger = JITLogFactory.getLog(SystemProperties.class);
	
	//默认的系统参数
	public static int retry = 3;
	public static int getConnTimeout = 10000;
	public static int maxConn = 500;
	public static int totalConn = 3000;
	public static int connIdleTime = 60;
	public static boolean needConnectionProbe = false;
	public static int probeIntervalTime = 3000;
	public static boolean cmbc_vstkbase64 = true;
	public static boolean cmbc_envelop = true;
	public static boolean cmbc_envelop_decrypt = true;
	public static boolean cmbc_p1_sign = true;
	public static boolean cmbc_p1_verify = true;
	public static boolean cmbc_p7_attach_verify = true;
	public static boolean cmbc_p7_attach_sign = true;
	public static boolean cmbc_p7_detach_verify = true;
	public static boolean cmbc_p7_detach_sign = true;
	public static String certUniqueUserID = "";
	public static String certUniqueEntityID = "";
	public static String systemFile = "system.properties";
	public static String vstkversion = "none";
	/**
	 * Created before the resource check, so an absent file leaves it empty rather than null, and
	 * the getters and main still work.
	 */
	private static Properties pro;
	//vstk协议版本--区别vstk时间版本
	public static String protocol_version = "1.0";
	
	static {
		init();
	}

	private static void init() {
		
		InputStream fs = null;
        try {
    		// The leading slash resolves the name from the classpath root, not from this class's
    		// package directory.
    		fs = SystemProperties.class.getResourceAsStream("/"+systemFile);
            pro = new Properties();
            // 找不到配置文件时使用默认值
            if (fs == null) {
            	// Thrown on purpose so that an absent resource takes the same default-and-log path
            	// as FileNotFoundException.
            	throw new FileNotFoundException(systemFile);
            }
            pro.load(fs);
            retry = getInteger("retry",retry);
            maxConn = getInteger("maxConn",maxConn);
            totalConn = getInteger("totalConn",totalConn);
            getConnTimeout = getInteger("getConnTimeout",getConnTimeout);
            connIdleTime = getInteger("connIdleTime",connIdleTime);
            needConnectionProbe = getBoolean("needConnectionProbe",needConnectionProbe);
            probeIntervalTime = getInteger("probeIntervalTime",probeIntervalTime);
            cmbc_vstkbase64 = getBoolean("cmbc_vstkbase64",cmbc_vstkbase64);
            cmbc_envelop_decrypt = getBoolean("cmbc_envelop_decrypt", cmbc_envelop_decrypt);
            cmbc_envelop = getBoolean("cmbc_envelop", cmbc_envelop);
            cmbc_p1_sign = getBoolean("cmbc_p1_sign", cmbc_p1_sign);
            cmbc_p1_verify = getBoolean("cmbc_p1_verify", cmbc_p1_verify);
            cmbc_p7_attach_verify = getBoolean("cmbc_p7_attach_verify", cmbc_p7_attach_verify);
            cmbc_p7_attach_sign = getBoolean("cmbc_p7_attach_sign", cmbc_p7_attach_sign);
            cmbc_p7_detach_verify = getBoolean("cmbc_p7_detach_verify", cmbc_p7_detach_verify);
            cmbc_p7_detach_sign = getBoolean("cmbc_p7_detach_sign", cmbc_p7_detach_sign);
            certUniqueUserID = getString("certUniqueUserID","");
            certUniqueEntityID = getString("certUniqueEntityID","");
            vstkversion = getString("vstkversion","none");
        } catch (FileNotFoundException e) {
			logger.error("can't find "+systemFile+" ,use default value");
		} catch (IOException e) {
			logger.error("read "+systemFile+" occur IOException,use default value");
		}finally{
			
			// Runs on both success and failure. A close error is only logged, so the values
			// already loaded stay in place.
			if (fs!=null) {
				try {
					fs.close();
				} catch (IOException e) {
					logger.error("systemproterties io error"+e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Boolean.parseBoolean yields true only for "true" in any letter case. For example, "yes" or
	 * "1" gives false, not the default. Only null or "" fall back to defaultValue.
	 */
	private static boolean getBoolean(String proName,boolean defaultValue){
		String property = pro.getProperty(proName);
        if(property==null||"".equals(property)){
        	logger.error("key:"+proName+" is null,use default value");
        	return defaultValue;
        }else{
        	try {
        		boolean b = Boolean.parseBoolean(property);
        		return b;
			} catch (Exception e) {
				logger.error("key:"+proName+"value:"+property+" can't convert boolean,use default value:"+defaultValue);
				return defaultValue;
			}
        }
	}
	
	/**
	 * Any value parseInt rejects, such as "abc" or "3.5", logs and returns defaultValue. Negative
	 * numbers such as "-1" are accepted as they are, with no range check.
	 */
	private static int getInteger(String proName,int defaultValue){
		String property = pro.getProperty(proName);
        if(property==null||"".equals(property)){
        	logger.error("key:"+proName+" is null,use default value");
        	return defaultValue;
        }else{
        	try {
				int b = Integer.parseInt(property);
				return b;
			} catch (Exception e) {
				logger.error("key:"+proName+"value:"+property+" can't convert int,use default value:"+defaultValue);
				return defaultValue;
			}
        }
	}
	
	/**
	 * Any non-empty value is returned unchanged. Only an absent key or "" falls back to
	 * defaultValue.
	 */
	private static String getString(String proName,String defaultValue){
		String property = pro.getProperty(proName);
        if(property==null||"".equals(property)){
        	logger.error("key:"+proName+" is null,use default value:"+defaultValue);
        	return defaultValue;
        }else{
        	return property;
        }
	}
	
	/**
	 * Class initialization has already run init before main starts, so this reads retry again from
	 * the same loaded properties and prints it.
	 */
	public static void main(String[] args) {
		retry = getInteger("retry",retry);
		System.out.println(retry);
	}
}
