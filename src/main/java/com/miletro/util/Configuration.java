/*
 * Strips whitespace: "a b\r\nc" becomes "abc", and null stays null.
 */
package com.miletro.util;

/**
 * 公共处理
 */
public class Configuration {

    /** 去掉空格、制表符、回车、换行 */
    public static String replaceBlank(String str) {
        return str == null ? null : str.replaceAll("[ \t\r\n]", "");
    }
}
