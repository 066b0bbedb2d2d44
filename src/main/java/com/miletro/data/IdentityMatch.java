/*
 * Maps the single-character failure codes to messages. These are the codes whose authResult does
 * not begin with '0', and IdentityCertification looks them up by that first character. Each
 * message ends with "|" and the code itself, so the code can be recovered from the text.
 */
package com.miletro.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误返回对应参数
 */
public class IdentityMatch {
    /**
     *5	身份信息不存在或者不匹配
     */
    public final static String IDENTITY_INVALID = "5";
    /**
     6	参数错误，身份信息格式不正确或者业务流水号非法
     */
    public final static String PARAMS_ERRPR = "6";
    /**
     7	系统错误
     */
    public final static String SYSTEM_ERRPR = "7";
    /**
     9	平台内部错误
     */
    public final static String INTERFACE_COUNT_FAIL = "9";
    /**
     A	调用超时
     */
    public final static String CALL_TIME_OUT = "A";
    /***
     E	系统内部错误
     */
    public final static String SECURITY = "E";
    /**
     T	系统内部错误
     */
    public final static String CALL_TIME_SECOUND = "T";

    /**
     X	系统内部错误
     */
    public final static String NOT_SUPPPORE = "X";

    /**
     Z	系统内部错误
     */
    public final static String COUNT_FAIL = "Z";


    /**
     * Keyed by the one-character code, and filled once by the static block below. A key that is
     * not listed returns null.
     */
    public static final Map<String, String> RESP_INFO = new HashMap<>();

    static {
        RESP_INFO.put(IDENTITY_INVALID, "身份信息不存在或者不匹配|5");
        RESP_INFO.put(PARAMS_ERRPR, "参数错误,身份信息格式不正确或者业务流水号非法|6");
        RESP_INFO.put(SYSTEM_ERRPR, "系统错误|7");
        RESP_INFO.put(INTERFACE_COUNT_FAIL, "平台内部错误|9");
        RESP_INFO.put(CALL_TIME_OUT, "调用超时|A");
        RESP_INFO.put(SECURITY, "系统内部错误|E");
        RESP_INFO.put(CALL_TIME_SECOUND, "系统内部错误|T");
        RESP_INFO.put(NOT_SUPPPORE, "系统内部错误|X");
        RESP_INFO.put(COUNT_FAIL, "系统内部错误|Z");
    }
}
