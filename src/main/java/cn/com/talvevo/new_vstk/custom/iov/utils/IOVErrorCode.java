/*
 * Translates raw error codes from lower layers into the IOV code set and rethrows them as a new
 * NewCSSException with a readable message. Two static maps, filled once in the class initializer,
 * drive the lookup: ERROR_CODE_MAP turns a raw code into an E-code, and ERROR_DES turns an E-code
 * into its message text. exceptionConvert chains both steps, fills the message placeholder with
 * the original exception's text, and throws the result. Both maps are public, mutable HashMaps, so
 * any code that writes to them changes the outcome of every later conversion.
 */
package cn.com.talvevo.new_vstk.custom.iov.utils;

import cn.com.talvevo.new_vstk.exception.NewCSSException;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 错误码工具类
 */
public class IOVErrorCode {

    // 原始错误码与 IOV 自定义错误码的映射
    public static final Map<String, String> ERROR_CODE_MAP;

    // 错误码描述信息
    public static final Map<String, String> ERROR_DES = new HashMap<String, String>();

    /**
     * Codes in the E1 family report invalid or missing input. Their messages have no {0}
     * placeholder, and exceptionConvert relies on the "E1" prefix to skip formatting them.
     */
    public static final String E1001_CODE = "E1001";

    public static final String E1001_MSG = "配置文件不存在，且签名服务地址或前置服务地址为空";

    public static final String E1002_CODE = "E1002";

    public static final String E1002_MSG = "签名服务地址或前置服务地址格式错误";

    public static final String E1003_CODE = "E1003";

    public static final String E1003_MSG = "前置服务认证用户名或密码错误";

    public static final String E1004_CODE = "E1004";

    public static final String E1004_MSG = "前置服务认证用户名或密码为空";

    public static final String E1005_CODE = "E1005";

    public static final String E1005_MSG = "摘要算法不合法";

    public static final String E1006_CODE = "E1006";

    public static final String E1006_MSG = "摘要算法不支持";

    public static final String E1007_CODE = "E1007";

    public static final String E1007_MSG = "加密算法不合法";

    public static final String E1008_CODE = "E1008";

    public static final String E1008_MSG = "加密算法不支持";

    public static final String E1009_CODE = "E1009";

    public static final String E1009_MSG = "证书序列号和设备ID不能同时为空";

    public static final String E1010_CODE = "E1010";

    public static final String E1010_MSG = "设备ID格式错误或大小超过1024长度";

    public static final String E1011_CODE = "E1011";

    public static final String E1011_MSG = "原文为空";

    public static final String E1012_CODE = "E1012";

    public static final String E1012_MSG = "终端类型为空";

    public static final String E1013_CODE = "E1013";

    public static final String E1013_MSG = "终端类型不支持";

    public static final String E1014_CODE = "E1014";

    public static final String E1014_MSG = "密文为空";

    public static final String E1015_CODE = "E1015";

    public static final String E1015_MSG = "TSP证书标识为空";

    public static final String E1016_CODE = "E1016";

    public static final String E1016_MSG = "签名值为空";

    public static final String E1017_CODE = "E1017";

    public static final String E1017_MSG = "加密结果为空";

    public static final String E1018_CODE = "E1018";

    public static final String E1018_MSG = "证书序列号和设备ID不能同时使用";

    public static final String E1019_CODE = "E1019";

    public static final String E1019_MSG = "证书序列号不合法,大小超过1024长度";

    public static final String E1020_CODE = "E1020";

    public static final String E1020_MSG = "解析Base64数据失败";

    public static final String E1021_CODE = "E1021";

    public static final String E1021_MSG = "设备ID为空";

    public static final String E1022_CODE = "E1022";

    public static final String E1022_MSG = "摘要算法不能为空";

    /**
     * From E2001 onward every message ends with a [{0}] placeholder, which exceptionConvert
     * replaces with the original exception's message. For example, E2001 with the detail "bad key"
     * becomes 制作数字信封失败,[bad key].
     */
    public static final String E2001_CODE = "E2001";

    public static final String E2001_MSG = "制作数字信封失败,[{0}]";

    public static final String E2002_CODE = "E2002";

    public static final String E2002_MSG = "解密数字信封失败,[{0}]";

    public static final String E2003_CODE = "E2003";

    public static final String E2003_MSG = "签名失败,[{0}]";

    public static final String E2004_CODE = "E2004";

    public static final String E2004_MSG = "验签名失败,[{0}]";

    public static final String E2005_CODE = "E2005";

    public static final String E2005_MSG = "加密失败,[{0}]";

    public static final String E2006_CODE = "E2006";

    public static final String E2006_MSG = "解密失败,[{0}]";

    public static final String E2007_CODE = "E2007";

    public static final String E2007_MSG = "缓存中不存在该证书的密钥，请核对设备信息后再输入,[{0}]";

    public static final String E3001_CODE = "E3001";

    public static final String E3001_MSG = "证书不存在,[{0}]";

    public static final String E3002_CODE = "E3002";

    public static final String E3002_MSG = "证书已过期,[{0}]";

    public static final String E3003_CODE = "E3003";

    public static final String E3003_MSG = "证书已注销,[{0}]";

    public static final String E3004_CODE = "E3004";

    public static final String E3004_MSG = "证书已冻结,[{0}]";

    public static final String E3005_CODE = "E3005";

    public static final String E3005_MSG = "证书异常,[{0}]";

    public static final String E3006_CODE = "E3006";

    public static final String E3006_MSG = "证书用途不符,[{0}]";

    public static final String E3007_CODE = "E3007";

    public static final String E3007_MSG = "证书状态无效,[{0}]";

    public static final String E3008_CODE = "E3008";

    public static final String E3008_MSG = "证书时间转换错误,[{0}]";

    public static final String E3009_CODE = "E3009";

    public static final String E3009_MSG = "证书未生效,[{0}]";

    public static final String E3010_CODE = "E3010";

    public static final String E3010_MSG = "证书有效期小于60天，请更换证书,[{0}]";

    public static final String E3011_CODE = "E3011";
    
    public static final String E3011_MSG = "未定义的证书状态,证书信息为：[{0}]"; 

    public static final String E8001_CODE = "E8001";

    public static final String E8001_MSG = "前置服务网络异常,[{0}]";

    public static final String E8002_CODE = "E8002";

    public static final String E8002_MSG = "前置服务认证失败,请检查认证Token,[{0}]";

    public static final String E8003_CODE = "E8003";

    public static final String E8003_MSG = "签名服务网络异常,[{0}]";

    public static final String E8004_CODE = "E8004";

    public static final String E8004_MSG = "前置服务认证失败,[{0}]";

    /**
     * E8999 is the generic network code that several distinct raw network codes collapse into
     * below.
     */
    public static final String E8999_CODE = "E8999";

    public static final String E8999_MSG = "网络异常,[{0}]";

    public static final String E9001_CODE = "E9001";

    public static final String E9001_MSG = "前置服务器错误,[{0}]";

    public static final String E9002_CODE = "E9002";

    public static final String E9002_MSG = "签名服务器错误,[{0}]";

    /**
     * E9999 is what getIOVErrorCode returns for any raw code that is missing or has no entry in
     * ERROR_CODE_MAP, so it is the usual result for unknown failures.
     */
    public static final String E9999_CODE = "E9999";

    public static final String E9999_MSG = "系统错误,[{0}]";

    static {
        // Entries are added in order, and HashMap.put replaces an existing value, so for a key put
        // twice the later line wins: 70991506 ends up mapped to E3006 and FF1C0001 to E8999.
        // Several raw codes may also share one E-code, as the three keys mapped to E1008 show.
        ERROR_CODE_MAP = new HashMap<String, String>();

        ERROR_CODE_MAP.put("70990009", E1006_CODE);

        ERROR_CODE_MAP.put("70990010", E1007_CODE);
        ERROR_CODE_MAP.put("70990001", E1008_CODE);
        ERROR_CODE_MAP.put("70990002", E1008_CODE);
        ERROR_CODE_MAP.put("70990003", E1008_CODE);
        ERROR_CODE_MAP.put("70991506", E1013_CODE);

        ERROR_CODE_MAP.put("70991501", E1009_CODE);

        ERROR_CODE_MAP.put("70990063", E2001_CODE);

        ERROR_CODE_MAP.put("70990062", E2002_CODE);

        ERROR_CODE_MAP.put("70991507", E2004_CODE);

        ERROR_CODE_MAP.put("70990061", E2004_CODE);

        ERROR_CODE_MAP.put("70991701", E2004_CODE);

        ERROR_CODE_MAP.put("70990042", E2005_CODE);

        ERROR_CODE_MAP.put("70991702", E2007_CODE);

        ERROR_CODE_MAP.put("70990209", E3001_CODE);

        ERROR_CODE_MAP.put("70990211", E3001_CODE);

        ERROR_CODE_MAP.put("70990213", E3001_CODE);
        ERROR_CODE_MAP.put("70991504", E3002_CODE);
        ERROR_CODE_MAP.put("70991502", E3003_CODE);

        ERROR_CODE_MAP.put("70991503", E3004_CODE);

        ERROR_CODE_MAP.put("70991505", E3005_CODE);
        ERROR_CODE_MAP.put("70990207", E3007_CODE);
        ERROR_CODE_MAP.put("70991506", E3006_CODE);

        ERROR_CODE_MAP.put("70000011", E8004_CODE);

        ERROR_CODE_MAP.put("70000000", E9001_CODE);

        ERROR_CODE_MAP.put("-10700000", E9002_CODE);
        ERROR_CODE_MAP.put("-10701105", E8999_CODE);
        ERROR_CODE_MAP.put("FF1C0001", E9002_CODE);
        ERROR_CODE_MAP.put("A2A00009", E9002_CODE);
        ERROR_CODE_MAP.put("FF1C0810", E2002_CODE);

        ERROR_CODE_MAP.put("FF1C0801", E2003_CODE);

        ERROR_CODE_MAP.put("FF1C0802", E2004_CODE);

        ERROR_CODE_MAP.put("FF1C0911", E3006_CODE);

        ERROR_CODE_MAP.put("FF1C0902", E3006_CODE);

        ERROR_CODE_MAP.put("FF1C0906", E3006_CODE);

        // The raw code -10702022 appears under three keys. With the suffix _front it maps to
        // E8001, with _sign it maps to E8003, and the bare code falls to E8999, so only a caller
        // that appends a suffix gets the service-specific network code.
        ERROR_CODE_MAP.put("-10702022_front", E8001_CODE);

        ERROR_CODE_MAP.put("-10702022_sign", E8003_CODE);

        ERROR_CODE_MAP.put("-10702022", E8999_CODE);

        ERROR_CODE_MAP.put("FF1C0001", E8999_CODE);

        ERROR_CODE_MAP.put("-10701113", E8999_CODE);

        ERROR_CODE_MAP.put("FF1C0805", E2003_CODE);

        ERROR_CODE_MAP.put("FF1C0808", E2002_CODE);

        ERROR_CODE_MAP.put("FF1C080C", E2006_CODE);

        ERROR_CODE_MAP.put("A2A0002E", E2006_CODE);

        ERROR_CODE_MAP.put("FF1C0865", E1006_CODE);

        ERROR_CODE_MAP.put("FF1C0901", E3001_CODE);

        ERROR_CODE_MAP.put("FF1C0909", E3001_CODE);
        // The key is matched as an exact string, including its leading underscore, so a raw code
        // must arrive in exactly this form to map to E1020.
        ERROR_CODE_MAP.put("_10900005", E1020_CODE);

        // ERROR_DES needs an entry for every E-code that ERROR_CODE_MAP can produce, plus E9999.
        // Without one, getErrorMSG returns null and the MessageFormat.format call in
        // exceptionConvert would fail on a null pattern.
        ERROR_DES.put(E1001_CODE, E1001_MSG);

        ERROR_DES.put(E1002_CODE, E1002_MSG);

        ERROR_DES.put(E1003_CODE, E1003_MSG);

        ERROR_DES.put(E1004_CODE, E1004_MSG);

        ERROR_DES.put(E1005_CODE, E1005_MSG);

        ERROR_DES.put(E1006_CODE, E1006_MSG);

        ERROR_DES.put(E1007_CODE, E1007_MSG);

        ERROR_DES.put(E1008_CODE, E1008_MSG);

        ERROR_DES.put(E1009_CODE, E1009_MSG);

        ERROR_DES.put(E1010_CODE, E1010_MSG);

        ERROR_DES.put(E1011_CODE, E1011_MSG);

        ERROR_DES.put(E1012_CODE, E1012_MSG);

        ERROR_DES.put(E1013_CODE, E1013_MSG);

        ERROR_DES.put(E1014_CODE, E1014_MSG);

        ERROR_DES.put(E1015_CODE, E1015_MSG);

        ERROR_DES.put(E1016_CODE, E1016_MSG);

        ERROR_DES.put(E1017_CODE, E1017_MSG);

        ERROR_DES.put(E1018_CODE, E1018_MSG);

        ERROR_DES.put(E1019_CODE, E1019_MSG);

        ERROR_DES.put(E1020_CODE, E1020_MSG);

        ERROR_DES.put(E1021_CODE, E1021_MSG);

        ERROR_DES.put(E1022_CODE, E1022_MSG);

        ERROR_DES.put(E2001_CODE, E2001_MSG);

        ERROR_DES.put(E2002_CODE, E2002_MSG);

        ERROR_DES.put(E2003_CODE, E2003_MSG);

        ERROR_DES.put(E2004_CODE, E2004_MSG);

        ERROR_DES.put(E2005_CODE, E2005_MSG);

        ERROR_DES.put(E2006_CODE, E2006_MSG);

        ERROR_DES.put(E2007_CODE, E2007_MSG);

        ERROR_DES.put(E3001_CODE, E3001_MSG);

        ERROR_DES.put(E3002_CODE, E3002_MSG);

        ERROR_DES.put(E3003_CODE, E3003_MSG);

        ERROR_DES.put(E3004_CODE, E3004_MSG);

        ERROR_DES.put(E3005_CODE, E3005_MSG);

        ERROR_DES.put(E3006_CODE, E3006_MSG);

        ERROR_DES.put(E3007_CODE, E3007_MSG);

        ERROR_DES.put(E3008_CODE, E3008_MSG);

        ERROR_DES.put(E3009_CODE, E3009_MSG);

        ERROR_DES.put(E3010_CODE, E3010_MSG);
        
        ERROR_DES.put(E3011_CODE, E3011_MSG);
        
        ERROR_DES.put(E8001_CODE, E8001_MSG);

        ERROR_DES.put(E8002_CODE, E8002_MSG);

        ERROR_DES.put(E8003_CODE, E8003_MSG);
        
        ERROR_DES.put(E8004_CODE, E8004_MSG);
        
        ERROR_DES.put(E8999_CODE, E8999_MSG);

        ERROR_DES.put(E9001_CODE, E9001_MSG);

        ERROR_DES.put(E9002_CODE, E9002_MSG);

        ERROR_DES.put(E9999_CODE, E9999_MSG);

    }

    /**
     * 获取 IOV 错误码
     * 
     * @param orignalCode
     *            原始错误码
     * @return IOV 错误码，未知时为 E9999
     */
    public static String getIOVErrorCode(String orignalCode) {
        // A missing raw code and a raw code without a mapping are handled the same way, so callers
        // never receive an unmapped raw value. For example, an input of "12345", which is absent
        // from the map, yields E9999.
        if (IOVParamValidater.isNull(orignalCode)) {
            return E9999_CODE;
        }
        String iovCode = ERROR_CODE_MAP.get(orignalCode);
        if (IOVParamValidater.isNull(iovCode)) {
            return E9999_CODE;
        }
        return iovCode;
    }

    /**
     * 获取错误码描述
     * 
     * @param errorCode
     *            错误码
     * @return 错误码描述
     */
    public static String getErrorMSG(String errorCode) {
        // A code that IOVParamValidater reports as null gives an empty string. A code with no
        // ERROR_DES entry gives null from HashMap.get, so callers cannot assume a non-null result.
        if (IOVParamValidater.isNull(errorCode)) {
            return "";
        }
        return ERROR_DES.get(errorCode);

    }

    /**
     * IOV异常封装
     * 
     * @param e
     *            原始异常
     * @throws NewCSSException
     *             封装后的IOV异常
     */
    public static void exceptionConvert(NewCSSException e) throws NewCSSException {
        // Every path through this method ends in the throw at its bottom, so it never returns
        // normally and any statement after a call to it does not run.
        String code = e.getCode();
        String mess = e.getMessage();
        // Trace: the raw code FF1C0801 maps to E2003, whose text 签名失败,[{0}] is formatted with the
        // original message. With a message of "timeout", the new exception carries E2003 and
        // 签名失败,[timeout].
        String errorCode = getIOVErrorCode(code);
        if (IOVParamValidater.isNull(errorCode)) {
            errorCode = IOVErrorCode.E9999_CODE;
        }
        String errorMsg = IOVErrorCode.getErrorMSG(errorCode);
        // 参数异常，错误码表述不需要拼接异常信息
        if (!errorCode.startsWith("E1")) {
            errorMsg = MessageFormat.format(errorMsg, mess);
        }
        // The exception thrown here is built from the mapped code and its formatted text only.
        throw new NewCSSException(errorCode, errorMsg);
    }
}
