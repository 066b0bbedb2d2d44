/*
 * Holds the parameter names used as keys in the GM request and response bodies.
 */
package cn.com.talvevo.new_vstk.custom.gm;

public class GMConstants {

    /**验证证书是否可信时响应报文中，返回码的name*/
    public static String BODY_RESPVALUE = "respValue";

    /**验证证书是否可信时验证证书名称的key*/
    public static String BODY_CERT = "cert";

    /**获取随机数name*/
    public static String BODY_INFO = "info";

    /**获取随机数名称的key*/
    public static String BODY_RANDOM = "random";
}
