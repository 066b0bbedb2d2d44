/*
 * Turns the GM error codes 0x04000001 to 0x04000019 into Chinese descriptions and into checked
 * exceptions. A static table, filled once when the class loads, maps each code constant to its
 * message, and every method reads that table. throwEDUException picks an exception class by exact
 * string match on the code and uses the table text as its message. Codes with no dedicated
 * exception, unknown codes and a null code all end in UnsupportedMethodException. The throw
 * helpers never return normally, while throwNotImplementedException only builds the exception.
 */
package cn.com.talvevo.new_vstk.custom.edu.exception;

import cn.com.talvevo.new_vstk.utils.ParamValidater;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members, and the table is private, so getErrorDesc is the only way a caller
 * reads a description.
 */
public class ExceptionCodeMapper
{

    /** GM ERROR CODE - 04000001~04000019 */
    private static Map<String, String> GM_ERROR_CODE_TABLE     = new HashMap<String, String>();

    /**
     * Codes are strings with a 0x prefix and uppercase hex digits; lookups and equals checks are
     * exact, so a lowercase form such as "0x0400000a" matches nothing.
     */
    public final static String         GM_ERR_000001           = "0x04000001";                                                               // 错误的证书标识
    public final static String         GM_ERR_000002           = "0x04000002";                                                               // 错误的证书信息类型
    public final static String         GM_ERR_000003           = "0x04000003";                                                               // CRL或OCSP服务器无法连接
    public final static String         GM_ERR_000004           = "0x04000004";                                                               // 签名算法类型错误
    public final static String         GM_ERR_000005           = "0x04000005";                                                               // 签名者私钥索引值错误
    public final static String         GM_ERR_000006           = "0x04000006";                                                               // 签名者私钥权限标识码错误
    public final static String         GM_ERR_000007           = "0x04000007";                                                               // 证书无效，不是可信CA颁发的证书
    public final static String         GM_ERR_000008           = "0x04000008";                                                               // 证书编码格式错误
    public final static String         GM_ERR_000009           = "0x04000009";                                                               // 证书已过期
    public final static String         GM_ERR_00000A           = "0x0400000A";                                                               // 证书未生效
    public final static String         GM_ERR_00000B           = "0x0400000B";                                                               // 证书已经被吊销
    public final static String         GM_ERR_00000C           = "0x0400000C";                                                               // 签名失败
    public final static String         GM_ERR_00000D           = "0x0400000D";                                                               // PKCS#7编码格式错误
    public final static String         GM_ERR_00000E           = "0x0400000E";                                                               // 系统内部错误
    /**
     * No constant exists for 0x0400000F, so that code has no description and falls to the default
     * exception.
     */
    public final static String         GM_ERR_000010           = "0x04000010";                                                               // 数据解密失败
    public final static String         GM_ERR_000011           = "0x04000011";                                                               // 数据加密失败
    public final static String         GM_ERR_000012           = "0x04000012";                                                               // 消息编码格式错误
    public final static String         GM_ERR_000013           = "0x04000013";                                                               // 不支持的参数
    public final static String         GM_ERR_000014           = "0x04000014";                                                               // 某个参数为空指针
    /**
     * Likewise 0x04000015 has no constant, no table entry and no branch below.
     */
    public final static String         GM_ERR_000016           = "0x04000016";                                                               // 读文件异常，可能文件不存在或没有读取权限等
    public final static String         GM_ERR_000017           = "0x04000017";                                                               // 不支持方法
    public final static String         GM_ERR_000018           = "0x04000018";                                                               // 验证签名失败
    public final static String         GM_ERR_000019           = "0x04000019";                                                               // 功能未实现异常

    /**
     * Runs once during class initialization, before any static method can read the table; each of
     * the 23 code constants gets exactly one entry here.
     */
    static
    {

        GM_ERROR_CODE_TABLE.put( GM_ERR_000001, "错误的证书标识" );
        GM_ERROR_CODE_TABLE.put( GM_ERR_000002, "错误的证书信息类型" );
        GM_ERROR_CODE_TABLE.put( GM_ERR_000003, "CRL或OCSP服务器无法连接" );
        GM_ERROR_CODE_TABLE.put( GM_ERR_000004, "签名算法类型错误" );
        GM_ERROR_CODE_TABLE.put( GM_ERR_000005, "签名者私钥索引值错误" );
        GM_ERROR_CODE_TABLE.put( GM_ERR_000006, "签名者私钥权限标识码错误" );
        GM_ERROR_CODE_TABLE.put( GM_ERR_000007, "证书无效，不是可信CA颁发的证书" );
        GM_ERROR_CODE_TABLE.put( GM_ERR_000008, "证书编码格式错误" );
        GM_ERROR_CODE_TABLE.put( GM_ERR_000009, "证书已过期" );
        GM_ERROR_CODE_TABLE.put( GM_ERR_00000A, "证书未生效" );
        GM_ERROR_CODE_TABLE.put( GM_ERR_00000B, "证书已经被吊销" );
        GM_ERROR_CODE_TABLE.put( GM_ERR_00000C, "签名失败" );
        GM_ERROR_CODE_TABLE.put( GM_ERR_00000D, "PKCS#7编码格式错误" );
        GM_ERROR_CODE_TABLE.put( GM_ERR_00000E, "系统内部错误" );
        GM_ERROR_CODE_TABLE.put( GM_ERR_000010, "数据解密失败" );
        GM_ERROR_CODE_TABLE.put( GM_ERR_000011, "数据加密失败" );
        GM_ERROR_CODE_TABLE.put( GM_ERR_000012, "消息编码格式错误" );
        GM_ERROR_CODE_TABLE.put( GM_ERR_000013, "不支持的参数" );
        GM_ERROR_CODE_TABLE.put( GM_ERR_000014, "某个参数为空指针" );
        GM_ERROR_CODE_TABLE.put( GM_ERR_000016, "读文件异常，可能文件不存在或没有读取权限等" );
        GM_ERROR_CODE_TABLE.put( GM_ERR_000017, "不支持方法" );
        GM_ERROR_CODE_TABLE.put( GM_ERR_000018, "验证签名失败" );
        GM_ERROR_CODE_TABLE.put( GM_ERR_000019, "功能未实现异常" );

    }

    /**
     * 默认异常处理
     * 
     * @throws UnsupportedMethodException
     */
    public static void throwDefaultException() throws UnsupportedMethodException
    {
        // The message is the table text for 0x04000017, so every call carries the same text
        // whatever the caller was doing.
        throw new UnsupportedMethodException( GM_ERROR_CODE_TABLE.get( GM_ERR_000017 ) );
    }

    /**
     * 默认异常处理，附带错误信息
     * 
     * @param errorMessage
     * @throws UnsupportedMethodException
     */
    public static void throwDefaultException(String errorMessage) throws UnsupportedMethodException
    {
        // Appends the caller's detail after a colon; a null errorMessage becomes the text "null"
        // through string concatenation, giving "不支持方法:null".
        throw new UnsupportedMethodException( GM_ERROR_CODE_TABLE.get( GM_ERR_000017 ) + ":" + errorMessage );
    }

    /**
     * 空指针异常处理，附带错误信息
     * 
     * @param errorMessage
     * @throws PointerException
     */
    public static void throwDefaultNullException(String errorMessage) throws PointerException
    {
        // Same pattern with the 0x04000014 text; for errorMessage "cert" the message is
        // "某个参数为空指针:cert".
        throw new PointerException( GM_ERROR_CODE_TABLE.get( GM_ERR_000014 ) + ":" + errorMessage );
    }

    /**
     * 创建功能未实现异常
     * 
     */
    public static NotImplementedException throwNotImplementedException()
    {
        // Returns instead of throwing, so the caller must write throw
        // ExceptionCodeMapper.throwNotImplementedException(); calling it as a bare statement
        // builds the exception and discards it.
        return new NotImplementedException( GM_ERROR_CODE_TABLE.get( GM_ERR_000019 ) );
    }

    /**
     * 根据错误码获取错误描述
     * 
     * @param errorCode
     * @return String
     * 
     */
    public static String getErrorDesc(String errorCode)
    {
        // Returns null for any code not put in the static block, such as 0x0400000F, 0x04000015, a
        // lowercase variant or null.
        return GM_ERROR_CODE_TABLE.get( errorCode );
    }

    /**
     * 根据错误码抛出对应异常
     * 
     * @param errorCode
     * @throws Exception
     * 
     */
    public static void throwEDUException(String errorCode) throws Exception
    {
        // When ParamValidater.isNull accepts the code, the method ends here because
        // throwDefaultException always throws; without this guard the equals calls below would run
        // on a null errorCode.
        if ( ParamValidater.isNull( errorCode ) )
        {
            throwDefaultException();
        }

        // Each branch compares the whole string and throws at once, and the codes are distinct, so
        // the order of these checks does not change which exception comes out.
        if ( errorCode.equals( GM_ERR_000007 ) )
        {
            // 证书无效，不是可信CA颁发的证书
            throw new CertInvalidException( GM_ERROR_CODE_TABLE.get( GM_ERR_000007 ) );
        }

        if ( errorCode.equals( GM_ERR_000008 ) )
        {
            // 证书编码格式错误
            throw new CertEncodeException( GM_ERROR_CODE_TABLE.get( GM_ERR_000008 ) );
        }

        // For example "0x04000009" fails the two tests above and throws CertHasExpiredException
        // with message "证书已过期".
        if ( errorCode.equals( GM_ERR_000009 ) )
        {
            // 证书已过期
            throw new CertHasExpiredException( GM_ERROR_CODE_TABLE.get( GM_ERR_000009 ) );
        }

        if ( errorCode.equals( GM_ERR_000010 ) )
        {
            // 数据解密失败
            throw new DecryptDataException( GM_ERROR_CODE_TABLE.get( GM_ERR_000010 ) );
        }

        if ( errorCode.equals( GM_ERR_000011 ) )
        {
            // 数据加密失败
            throw new EncryptDataException( GM_ERROR_CODE_TABLE.get( GM_ERR_000011 ) );
        }

        if ( errorCode.equals( GM_ERR_000012 ) )
        {
            // 消息编码格式错误GM_ERR_000012
            throw new MessageEncodeException( GM_ERROR_CODE_TABLE.get( GM_ERR_000012 ) );
        }

        if ( errorCode.equals( GM_ERR_000013 ) )
        {
            // 不支持的参数
            throw new ParameterNotSupportException( GM_ERROR_CODE_TABLE.get( GM_ERR_000013 ) );
        }

        if ( errorCode.equals( GM_ERR_000014 ) )
        {
            // 某个参数为空指针
            throw new PointerException( GM_ERROR_CODE_TABLE.get( GM_ERR_000014 ) );
        }

        if ( errorCode.equals( GM_ERR_000016 ) )
        {
            // 读文件异常，可能文件不存在或没有读取权限等
            throw new ReadFileException( GM_ERROR_CODE_TABLE.get( GM_ERR_000016 ) );
        }

        // 0x04000017 yields the same exception type and message as the default path, so a caller
        // cannot tell it apart from an unknown code.
        if ( errorCode.equals( GM_ERR_000017 ) )
        {
            // 不支持方法
            throw new UnsupportedMethodException( GM_ERROR_CODE_TABLE.get( GM_ERR_000017 ) );
        }

        if ( errorCode.equals( GM_ERR_000018 ) )
        {
            // 验证签名失败
            throw new VerifySignDataException( GM_ERROR_CODE_TABLE.get( GM_ERR_000018 ) );
        }

        if ( errorCode.equals( GM_ERR_000019 ) )
        {
            // 功能未实现异常
            NotImplementedException e = new NotImplementedException( GM_ERROR_CODE_TABLE.get( GM_ERR_000019 ) );
            throw e;
        }

        // The codes 0x0400000A to 0x0400000E are tested after 0x04000019; their place in the chain
        // does not matter because the strings never overlap.
        if ( errorCode.equals( GM_ERR_00000A ) )
        {
            // 证书未生效
            throw new CertNotYetValidException( GM_ERROR_CODE_TABLE.get( GM_ERR_00000A ) );
        }

        if ( errorCode.equals( GM_ERR_00000B ) )
        {
            // 证书已被吊销
            throw new CertRevokedException( GM_ERROR_CODE_TABLE.get( GM_ERR_00000B ) );
        }

        if ( errorCode.equals( GM_ERR_00000C ) )
        {
            // 签名失败
            throw new SignDataException( GM_ERROR_CODE_TABLE.get( GM_ERR_00000C ) );
        }

        if ( errorCode.equals( GM_ERR_00000D ) )
        {
            // PKCS#7编码格式错误
            throw new Pkcs7EncodeException( GM_ERROR_CODE_TABLE.get( GM_ERR_00000D ) );
        }

        // The internal-error code 0x0400000E is raised as PointerException with the internal-error
        // text, so a handler catching PointerException also receives this case.
        if ( errorCode.equals( GM_ERR_00000E ) )
        {
            // 系统内部错误
            throw new PointerException( GM_ERROR_CODE_TABLE.get( GM_ERR_00000E ) );
        }

        // Reached by 0x04000001 to 0x04000006, which have descriptions but no dedicated exception,
        // and by any unknown string; because this throws, the method never returns normally.
        throwDefaultException();
    }
}
