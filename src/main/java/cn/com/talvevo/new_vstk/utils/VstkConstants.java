/*
 * Holds the string keys and fixed values that the rest of the program uses for settings, business
 * types, certificate, key and timestamp details, and results. It has no methods. A key constant is
 * often followed by the constants for its allowed values, as with VSTK_BASE64 and its yes/no
 * values, BODY_ORDER and its first/middle/last values, or TSA_TYPE and its two RFC values. Most
 * values are lowercase, so exact spelling matters wherever they are compared.
 */
package cn.com.talvevo.new_vstk.utils;

/**
 * Most fields are public static but not final. A reassignment anywhere changes the value for every
 * user in the JVM, including code that compares incoming keys against it.
 */
public class VstkConstants {
	
	public static String CONTENT_LENGTH = "Content-Length"; 
	
	public static String DIGEST_ALG = "digestalg";
	
	public static String BASE64 = "plainbase64";
	
	public static String VSTK_BASE64 = "vstkbase64";
	
	/**
	 * VSTK_BASE64_YES and VSTK_BASE64_NO are the two values paired with the VSTK_BASE64 key
	 * "vstkbase64".
	 */
	public static String VSTK_BASE64_YES = "yes";
	
	public static String VSTK_BASE64_NO = "no";
	
	/**
	 * Unlike most fields here, cfca, cfca_yes, nologfail, nologfail_open and the ENC_CERT keys are
	 * final compile-time constants. Other classes get their values inlined when compiled, so
	 * changing one needs those classes recompiled too.
	 */
	public static final String cfca = "cfca";

	/**
	 * VSTK_BASE64_YES, cfca_yes, nologfail_open and dosigntsa_yes all hold "yes". Which flag they
	 * answer depends on the key they are paired with.
	 */
	public static final String cfca_yes = "yes";
	
	public static final String nologfail = "nologfail";
	
	public static final String nologfail_open = "yes";
	
	// 错误代码
	public static String ERROR_CODE = "errorcode";

	// 错误信息
	public static String ERROR_MSG = "errormsg";
	
	/**
	 * The text used is "datalength", which differs from the constant's name. Anything reading or
	 * writing this key must use that exact string.
	 */
	public static String RESULT_LENGTH = "datalength";
	
	// 唯一编号
	public static String UNIQUEID = "uniqueid";

	// 证书用途
	public static String CERTUSE = "certuse";

	// 算法
	public static String KEYALGORITHM = "keyalgorithm";

	// 类型
	public static String TYPE = "type";

	// VERSION
	public static String VERSION = "version";

	// 是否需要长连接
	public static String CONNECTION = "connection";

	// 交易总长度
	public static String TOTAL_LENGTH = "totallength";

	// 报文类型
	public static String MESSAGE_TYPE = "messagetype";

	// 证书方式
	public static String CERT_MODE = "certmode";
	
	// 证书方式 别名
	public static String CERT_ALIAS = "certalias";
	
	// 证书ID 方式
	public static String CERT_MODE_ID = "certid";

	// 颁发者DN和序列号
	public static String CERT_MODE_ISSUERDNANDSN = "issuerdnandsn";

	// BASE64证书
	public static String CERT_MODE_DSCERT = "dscert";
	
	// 文件BASE64证书
	public static String CERT_MODE_FILEDSCERT = "fileDsCert";

	// 证书信息
	public static String CERT_INFO = "certinfo";
	
	// 解密证书ID
	public static String DECRYPT_CERT_ID = "decryptcertid";

	// 签名证书ID
	public static String SIGN_CERT_ID = "signcertid";
	
	// 签名信息sid
	public static String SID = "sid";

	// 签名证书方式
	public static String SIGN_CERT_MODE = "signcertmode";
	
	// 签名证书信息
	public static String SIGN_CERT_INFO = "signcertinfo";
	
	// 加密证书信息
	public static String ENCRYPT_CERT_INFO = "encryptcertinfo";
	
	public static String SIGN_DATA_LENGTH = "signdatalength";
	
	// 密钥信息
	public static String SYMMKEY_INFO = "symmkeyinfo";

	// 密钥方式
	public static String SYMMKEY_MODE = "symmkeymode";
	
	// 密钥ID
	public static String SYMMKEY_MODE_ID = "keyid";
	
	// 密钥内容
	public static String SYMMKEY_MODE_CONTENT = "keycontent";
	
	/**
	 * This is the third mode value next to SYMMKEY_MODE_ID ("keyid") and SYMMKEY_MODE_CONTENT
	 * ("keycontent") for the SYMMKEY_MODE key.
	 */
	public static String SYMMKEY_MODE_CONTENT_BYTE = "keycontentbyte";

	// 算法
	public static String SYMM_ALG = "symmalg";

	// padding
	public static String SYMM_PADDING = "symmpadding";

	// 加密模式
	public static String ENCRYPT_MODE = "encryptmode";
	
	// 业务类型
	public static String BUSINESS_TYPE = "businesstype";
	
	// 报文整合 客户端传递
	public static String BODY_ORDER = "messagebodytype";
	
	/**
	 * BODY_ORDER_FIRST, BODY_ORDER_MIDDLE and BODY_ORDER_LAST are the values for BODY_ORDER
	 * ("messagebodytype").
	 */
	public static String BODY_ORDER_FIRST = "first";
	
	public static String BODY_ORDER_LAST = "last";
	
	public static String BODY_ORDER_MIDDLE = "middle";
	
	public static String SM2 = "issm";

	public static String ERROR_LOG = "errorlog";

	
	// dosigntsa
	public static String dosigntsa = "dosigntsa";
	
	/**
	 * This is non-final, unlike cfca_yes and nologfail_open, even though it holds the same "yes"
	 * text.
	 */
	public static String dosigntsa_yes = "yes";
		
	public static String BATCH_LENGTH = "batchlength";
	

//	证书详细信息
	// DN
	public static String DN = "dn";
	
	// SN
	public static String SN = "sn";
	
	// ISSDN
	public static String ISSDN = "issdn";
	
	// NOT_BEFORE
	public static String NOT_BEFORE = "notbefore";
	
	// NOT_AFTER
	public static String NOT_AFTER = "notafter";
	
	public static String ASYMMALG = "asymmalg";
	
	public static String ASYMMPADDING = "asymmpadding";
	
	/**
	 * DSCERT has the same text "dscert" as CERT_MODE_DSCERT. In the same way, TSA_SID and SID both
	 * hold "sid", and TSA_DATA_TYPE_DIGEST and BUSINESS_TYPE_DIGEST both hold "digest". The string
	 * alone cannot show which constant produced it, so the key it sits under decides.
	 */
	public static String DSCERT = "dscert";
	
    // 加密证书的详细信息
    public static final String ENC_CERT_DN = "enc_dn";
    
    /**
     * The encryption-certificate keys mirror the plain detail keys DN, SN, ISSDN, NOT_BEFORE and
     * NOT_AFTER with an "enc_" prefix.
     */
    public static final String ENC_CERT_SN = "enc_sn";
    
    public static final String ENC_CERT_ISSDN = "enc_issdn";
    
    public static final String ENC_CERT_NOTBEFORE = "enc_notbefore";
    
    public static final String ENC_CERT_NOTAFTER = "enc_notafter";
    
    public static final String ENC_CERT_ASYMMALG = "enc_asymmalg";
    
    /**
     * The text here is "enc_certversion", not an "enc_" form of VERSION ("version"), so it does
     * not follow the prefix pattern exactly.
     */
    public static final String ENC_CERT_VERSION = "enc_certversion";
    
    /**
     * This mirrors DIGEST_ALG ("digestalg") with the "enc_" prefix.
     */
    public static final String ENC_CERT_DIGESTALG = "enc_digestalg";
    
    public static final String ENC_CERT_DSCERT = "enc_dscert";
	

	
	// 签名 无格式
	public static String BUSINESS_TYPE_UNFORMAT_SIGN = "unformatsign";

	// 签名验证 无格式
	public static String BUSINESS_TYPE_UNFORMAT_VERIFY = "unformatverify";
	
	// 非对称加密 无格式
	public static String BUSINESS_TYPE_UNFORMAT_ASYMM_ENCRYPT = "unformatasymmencrypt";
	
	// 非对称解密 无格式
	public static String BUSINESS_TYPE_UNFORMAT_ASYMM_DECRYPT = "unformatasymmdecrypt";
	
	// 签名 P1
	public static String BUSINESS_TYPE_SIGN_P1 = "p1sign";
	
	// 签名 P1 摘要
	public static String BUSINESS_TYPE_SIGN_P1_DIGEST = "p1digestsign";

	// 签名 P7 attach
	public static String BUSINESS_TYPE_SIGN_ATTACH = "attachsign";
	
	// 签名 P7 detach
	public static String BUSINESS_TYPE_SIGN_DETACH = "detachsign";
	
	
	// 验签 P1
	public static String BUSINESS_TYPE_VERIFY_P1 = "p1verifysign";
	
	// 验签 P1 摘要
	public static String BUSINESS_TYPE_VERIFY_P1_DIGEST = "p1digestverifysign";
	
	// 验签 P7 attach
	public static String BUSINESS_TYPE_VERIFY_ATTACH = "attachverifysign";
	
	// 验签 P7 detach
	public static String BUSINESS_TYPE_VERIFY_DETACH = "detachverifysign";
	
	// 摘要
	public static String BUSINESS_TYPE_DIGEST = "digest";
	
	// 对称加密
	public static String BUSINESS_TYPE_SYMM_ENCRYPT = "symmencrypt";
	
	//批量 对称加密
	public static String BUSINESS_TYPE_SYMM_ENCRYPT_BATCH = "symmencryptbatch";
	
	// 对称解密
	public static String BUSINESS_TYPE_SYMM_DECRYPT = "symmdecrypt";
	
	// 批量 对称解密
	public static String BUSINESS_TYPE_SYMM_DECRYPT_BATCH = "symmdecryptbatch";
	
	// 非对称加密
	public static String BUSINESS_TYPE_ASYMM_ENCRYPT = "asymmencrypt";
	
	// 非对称解密
	public static String BUSINESS_TYPE_ASYMM_DECRYPT = "asymmdecrypt";
	
	// 数字信封
	public static String BUSINESS_TYPE_ENVELOP = "envelop";
	
	// 数字信封解密
	public static String BUSINESS_TYPE_DECRYPT_ENVELOP = "decryptenvelop";
	
	// 签名数字信封
	public static String BUSINESS_TYPE_SIGN_ENVELOP = "signenvelop";
	
	// 解密签名数字信封
	public static String BUSINESS_TYPE_DECRYPT_SIGN_ENVELOP = "decryptsignenvelop";

	// 签名数字信封 保密柜
	public static String BUSINESS_TYPE_SIGN_ENVELOP_SPY = "signenvelopspy";
	
	// 解密签名数字信封 保密柜
	public static String BUSINESS_TYPE_DECRYPT_SIGN_ENVELOP_SPY = "decryptsignenvelopspy";
	// 获取证书（查询证书）
	public static String BUSINESS_TYPE_CERT_QUERY = "querycert";

	// 签APK
	public static String BUSINESS_TYPE_SIGN_APK = "apksign";
	
	/**
	 * This value, like BUSINESS_TYPE_GETTSA ("getTsa") and CERT_MODE_FILEDSCERT ("fileDsCert"),
	 * uses mixed case where most values here are lowercase. A case-sensitive comparison must match
	 * it exactly.
	 */
	public static String BUSINESS_TYPE_UPDATE_INTITUTION = "updateInstitutionName";
	
	// 验APK
	public static String BUSINESS_TYPE_VERIFY_APK = "apkverifysign";
	
	// SEACH CERTID
	public static String BUSINESS_TYPE_SEARCH_CERTID = "searchcertid";
	// 组织P7
	public static String BUSINESS_TYPE_GEN_STRUCTURE = "genstructure";
	// 解析P7
	public static String BUSINESS_TYPE_DEGEN_STRUCTURE = "degenstructure";
	// 申请tsa
	public static String BUSINESS_TYPE_APPLY_TSA = "applytsa";
	// 验证tsa
	public static String BUSINESS_TYPE_VERIFY_TSA = "verifytsa";
	// 获取tsa
	public static String BUSINESS_TYPE_GETTSA = "getTsa";

	// 创建tsa请求
	public static String BUSINESS_TYPE_CREATE_TSA_REQUEST = "createtsarequest";
	
	// 创建tsa响应
	public static String BUSINESS_TYPE_CREATE_TSA_RESPONSE = "createtsaresponse";
	
	// 解析tsa
	public static String BUSINESS_TYPE_PARSE_TSA = "parsetsa";

	// VSTK 版本
	public static String VSTK_VERSION = "vstk_version";

	// TSA的类型
	public static String TSA_TYPE = "tsatype";

	/**
	 * TSA_TYPE_RFC3161 and TSA_TYPE_RFC2630 are the values for the TSA_TYPE key "tsatype". The TSA
	 * detail keys below use a "tsa_" prefix in the same way the encryption-certificate keys use
	 * "enc_".
	 */
	public static String TSA_TYPE_RFC3161 = "rfc3161";

	public static String TSA_TYPE_RFC2630 = "rfc2630";

	// 加时间戳的数据类型
	public static String TSA_DATA_TYPE = "datatype";

	// 明文
	public static String TSA_DATA_TYPE_PLAIN = "plain";

	// 摘要信息
	public static String TSA_DATA_TYPE_DIGEST = "digest";

	// 返回方式
	public static String TSA_DATA_RETURN_TYPE = "returntype";

	// TSA 签名ID
	public static String TSA_SID = "sid";

	// TSA 签名时间
	public static String TSA_SIGNED_DATE = "signeddate";

	// TSA 签名时间（毫秒）
	public static String TSA_SIGNED_DATE_MS = "signeddatems";

	// TSA DN
	public static String TSA_DN = "tsa_dn";

	// TSA SN
	public static String TSA_SN = "tsa_sn";

	// TSA ISSDN
	public static String TSA_ISSDN = "tsa_issdn";

	// TSA 证书起始日期
	public static String TSA_NOT_BEFORE = "tsa_notbefore";

	// TSA 证书截至日期
	public static String TSA_NOT_AFTER = "tsa_notafter";

	// TSA 证书
	public static String TSA_DSCERT = "tsa_dscert";

	// TSA 数据摘要
	public static String TSA_HASHDATA = "tsa_hashdata";

	// TSA 信息
	public static String TSA_INFO = "tsa_info";

	public static String KEY_MODE = "keymode";

	public static String KEY_INFO = "keyinfo";

	/**
	 * Most verify business types end in "verifysign", but this value is "p1vsignbykey". Matching
	 * by suffix would miss it.
	 */
	public static String BUSINESS_TYPE_VERIFY_P1_BYKEY = "p1vsignbykey";

	public static String ECC_TYPE = "ecctype";

	public static String PUBLICKEYTYPE = "publickeytype";

	public static String RSA_PASS = "rsapass";

	// 是否一次性签名验签
	public static String ONCE_SIGN = "oncesign";

	// 申请证书
	public static String APPLY_CERT = "applycert";

	/**
	 * This is the only uppercase value in the class and sits apart from the DIGEST_ALG key
	 * "digestalg". Any comparison must keep the letter case "MD2".
	 */
	public static String DIGEST_ALG_MD2 = "MD2";
	
	
	
}
