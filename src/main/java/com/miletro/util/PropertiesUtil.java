/*
 * The single instance reads the file once, when the class initialises, so later edits to the file
 * go unseen. System properties are checked again on every lookup.
 */
package com.miletro.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取实人认证配置 ctid.properties（classpath）。同名系统属性加前缀 "ctid."（如 -Dctid.authUrl=...）时优先。
 */
public class PropertiesUtil {

    private static final PropertiesUtil INSTANCE = new PropertiesUtil();

    private final Properties props = new Properties();

    private PropertiesUtil() {
        try (InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream("ctid.properties")) {
            if (in != null) {
                // Read through a UTF-8 reader so that Chinese values load correctly.
                props.load(new java.io.InputStreamReader(in, "UTF-8"));
            }
        } catch (Exception e) {
            // 读不到配置时各项为 null
        }
    }

    public static PropertiesUtil getInstance() {
        return INSTANCE;
    }

    /** 配置项的值，没有时为 null */
    public String getConfig(String key) {
        // With -Dctid.svsAppName=x, the value x is returned and the file's svsAppName is ignored.
        return System.getProperty("ctid." + key, props.getProperty(key));
    }
}
