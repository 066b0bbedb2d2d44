/*
 * Holds shared string keys naming business operations: certificate validation, PKCS#7 parsing,
 * timestamp request, creation, verification and parsing, encryption, and reading a certificate's
 * user and entity ids. It also holds the two result-field keys returnval and returntype, and the
 * withcert marker. Every field is a public static String with no other logic, so each value is
 * read directly from the class.
 */
package cn.com.talvevo.new_vstk.custom.edu.constants;

public class EDUConstants
{
    public static String  EDU_BUSINESS_VALIDATE_CERT        = "validateCert";                                   // 验证证书的过程
    /**
     * EDU_RETURN_VAL and the next constant are field keys for a result and its type, not business
     * operation names.
     */
    public static String    EDU_RETURN_VAL                  = "returnval";
    public static String   EDU_RETURN_TYPE                  = "returntype";
    public static String EDU_BUSINESS_PARSEP7               = "parsep7";                                        // 解析P7的过程
    public static String EDU_CREATE_TSA_WITH_CERT           = "withcert";                                       // 生成时间戳的时候加载证书信息的标识
    public static String BUSINESS_TYPE_GETCERTUSERID        = "getCertUserId";
    public  static String BUSINESS_TYPE_VERIFYTSA            = "verifytsa" ;                                     //验证时间戳
    public static String BUSINESS_TYPE_GETTSA               = "gettsa";                                         //解析时间戳
    public static String BUSINESS_TYPE_CREATETSAREQUEST    =    "createtsarequest";                             //请求时间戳
    public  static String BUSINESS_TYPE_CREATETSARESPONSE   =   "createtsaresponse";                            //下载时间戳
    public static  String BUSINESS_TYPE_DOENCRYPT            =    "doencrypt"     ;                              //加密业务

    public static  String BUSINESS_TYPE_CERT_ENTITY_ID = "getCertEntityId";
}
