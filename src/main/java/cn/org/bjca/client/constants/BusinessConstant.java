/*
 * Integer codes, one for each kind of business request the client can name, from signing and
 * verifying to timestamps, certificate storage, digital envelopes, archive records and server
 * administration. The class holds only constants, and no two of them share a value, so each code
 * identifies exactly one operation. Related operations mostly sit in numeric bands: low numbers
 * for the basic services, 2xx for timestamp variants, 30xx for certificate and log storage, 5xxx
 * for key and certificate saving, 6xxx for hashed and detached signatures, 7xxx for
 * counter-signatures, 9xxx for archive records and 90xxx for key-pair handling. A variant of a
 * base operation usually reuses the base code with digits appended, as 14 becomes 141 to 145 and
 * 1401.
 */
package cn.org.bjca.client.constants;

/**
 * 业务类型常量类
 */
public class BusinessConstant {
    /**
     * 不支持业务
     */
    public static final int notSupportBusiness = 0;

    /**
     * 签名业务
     */
    public static final int signData = 1;

    /**
     * 验证签名业务
     */
    public static final int verifySignedData = 2;

    /**
     * HASH运算请求
     */
    public static final int HASH_ALG = 10001;
    /**
     *  公钥验证本地签名请求
     */
    public static final int VERIFY_SIGNEDDATA_BYPUBKEY = 20001;

    /**
     * 生成包容签名业务
     */
    public static final int signDataByP7Attach = 3;

    /**
     * 验证包容签名业务
     */
    public static final int verifySignedDataByP7Attach = 4;

    /**
     * 签名XML业务
     */
    public static final int signDataByXml = 5;

    /**
     * 验证XML签名业务
     */
    public static final int verifySignedDataByXml = 6;

    /**
     * 签名文件业务
     */
    public static final int signFile = 7;

    /**
     * 签名文件验证接口
     */
    public static final int verifySignedFile = 8;

    /**
     * 获取服务器证书业务
     */
    public static final int getServerCert = 9;

    /**
     * 获取证书信息业务
     */
    public static final int getCertInfo = 10;

    /**
     * 根据OID获取扩展项业务
     */
    public static final int getCertInfoByOid = 11;

    /**
     * 证书验证业务
     */
    public static final int validateCert = 12;

    /**
     * 产生随机数业务
     */
    public static final int genRandom = 13;

    /**
     * 对称加密业务
     */
    public static final int symmEncryptData = 14;
    /**
     * The ByType variant of symmetric encryption 14; its code is 14 with 01 appended, which keeps
     * it apart from the one-digit variants 141 to 145 that follow.
     */
    public static final int symmEncryptDataByType = 1401;
    /**
     * Code 141 is encryption 14 without padding; its decryption counterpart is 151, since each
     * decryption variant swaps the leading 14 for 15 and keeps the last digit.
     */
    public static final int symmEncryptDataNoPadding = 141;
    // 对称加密业务
    public static final int symmEncryptDataCBC = 142;
    /**
     * CBC without padding, 143; across 141 to 145 an odd last digit marks the no-padding form and
     * an even one the padded form.
     */
    public static final int symmEncryptDataCBCNoPadding = 143;
    /**
     * CBC with the SM4 cipher, 144; its decryption twin is 154.
     */
    public static final int symmEncryptDataCBCSM4 = 144;
    /**
     * SM4 CBC without padding, 145, the last encryption variant; decryption code 155 mirrors it.
     */
    public static final int symmEncryptDataCBCSM4NoPadding = 145;

    /**
     * 对称解密业务
     */
    public static final int symmDecryptData = 15;
    /**
     * Decryption by type, 1501, mirroring 1401 for encryption; the two differ by exactly 100, as
     * 14 and 15 differ by 1.
     */
    public static final int symmDecryptDataByType = 1501;
    /**
     * No-padding decryption, 151 = 141 + 10; the same step of 10 maps each encryption variant 141
     * to 145 onto its decryption variant 151 to 155.
     */
    public static final int symmDecryptDataNoPadding = 151;
    // 对称解密业务
    public static final int symmDecryptDataCBC = 152;
    /**
     * CBC decryption without padding, 153, the counterpart of 143.
     */
    public static final int symmDecryptDataCBCNoPadding = 153;
    /**
     * SM4 CBC decryption, 154, the counterpart of 144.
     */
    public static final int symmDecryptDataCBCSM4 = 154;
    /**
     * SM4 CBC decryption without padding, 155, the counterpart of 145 and the highest code in this
     * group.
     */
    public static final int symmDecryptDataCBCSM4NoPadding = 155;

    /**
     * 获取P7签名结构中包含的变量信息业务
     */
    public static final int getP7SignatureInfo = 16;

    /**
     * 获取XML签名结构中包含的变量信息业务
     */
    public static final int getXMLSignatureInfo = 17;

    /**
     * 证书加密业务
     */
    public static final int pubKeyEncrypt = 18;

    /**
     * 私钥解密业务
     */
    public static final int priKeyDecrypt = 19;

    /**
     * 生成时间戳请求业务
     */
    public static final int createTimeStampRequest = 20;

    /**
     * 生成时间戳
     */
    public static final int createTimeStamp = 21;

    /**
     * 根据某些原文参数产生时间戳
     */
    public static final int createTSByOriginalData = 22;

    /**
     * 验证时间戳
     */
    public static final int verifyTimeStamp = 23;

    /**
     * 获取时间戳的有效信息
     */
    public static final int getTimeStampInfo = 24;

    /**
     * 生成时间戳签名
     */
    public static final int createTimeStampNoCert = 210;

    /**
     * 验证时间戳签名,内部会根据时间戳的signerName获取对方证书入库
     */
    public static final int verifyTimeStampByCert = 230;

    /**
     * 验证时间戳签名,同时验证原文
     */
    public static final int verifyTimeStampAndOriginalData = 211;

    /**
     * 验证时间戳签名,用调用者传输的证书验证时间戳,同时入库证书.,同时验证原文
     */
    public static final int verifyTimeStampAndOriginalDataByCert = 212;

    /**
     * 生成时间戳请求_标准时间戳 TSS[sign]
     */
    public static final int createTSRequest = 213;

    /**
     * 生成时间戳_标准时间戳 TSS[sign]
     */
    public static final int createTS = 214;

    /**
     * 验证时间戳_标准时间戳 上述两个都是用户自己的内部验证 TSS[sign]
     */
    public static final int verifyTS = 215;

    /**
     * 验证时间戳签名,用调用者传输的证书验证时间戳,同时入库证书.同时验证原文也一起验证
     */
    public static final int verifyTSByCert = 216;

    /**
     * 获取 CMS/PKCS7 格式的时间戳信息
     */
    public static final int getTSInfo = 217;

    /**
     * 获取HASH数据的时间戳请求
     */
    public static final int CREAT_TS_REQUEST_BY_HASHED_DATA = 218;

    /**
     * 获取HASH数据的时间戳校验
     */
    public static final int VERIFY_TS_BY_HASHED_DATA = 219;


    /**
     * 根据证书的SN获取相关证书
     */
    public final static int GET_SERVER_CERT_BY_SN = 220;

    /**
     * 查询TSS业务日志信息
     */
    public static final int GET_TSS_BUSINESSLOG = 221;
    /**
     * PDF签章模板业务
     */
    public static final int pdfSigneByTemplate = 25;

    /**
     * PDF签章参数式业务
     */
    public static final int pdfSigneByParameter = 26;

    /**
     * PDF监听式业务
     */
    public static final int pdfSigneByLoaderEvent = 27;

    /**
     * 数字信封业务
     */
    public static final int encodeEnvelopedData = 30;

    /**
     * 数字信封业务(密钥IV)
     */
    public static final int encodeEnvelopedDataByKeyAndIV = 301;

    /**
     * 数字信封业务(原文,公钥,密钥,IV)
     */
    public static final int encodeP7EnvelopedDataByInDataLenAndKeyIV = 302;

    /**
     * 数字信封解密业务
     */
    public static final int decodeEnvelopedData = 31;

    /**
     * 数字信封解密业务
     */
    public static final int decodeEnvelopedData_MOF = 32;

    /**
     * 保存审计日志信息
     */
    public static final int saveAuditLog = 3014;

    /**
     * 获取审计日志信息
     */
    public static final int getConditionAuditLog = 3015;

    /**
     * 获取检索到的审计日志的记录条数
     */
    public static final int getConditionAuditLogLength = 3016;


    /**
     * 关闭服务器
     */
    public static final int shutdownServer = 1001;

    /**
     * 获取当前活动的连接数
     */
    public static final int getActiveThreadNum = 1002;

    /**
     * 获取当前已处理的连接数
     */
    public static final int getCompletedTaskNum = 1003;

    /**
     * java配置信息
     */
    public static final int getProperties_java = 2001;

    /**
     * C配置信息
     */
    public static final int getProperties_c = 2002;

    /**
     * 验证签名并获取证书业务
     */
    public static final int verifySignedDataAndcert = 2003;

    /**
     * 生成分离签名业务
     */
    public static final int signDataByP7Detach = 2004;

    /**
     * 验证分离签名业务
     */
    public static final int verifySignedDataByP7Detach = 2005;

    /**
     * 生成myTS签名业务
     */
    public static final int signDataAndTime = 2006;

    /**
     * 验证myTS签名
     */
    public static final int verifyP7DetachedSignature = 2007;

    /**
     * 保存证书业务
     */
    public static final int saveCert = 3001;

    /**
     * 获取单个证书业务
     */
    public static final int getCert = 3002;

    /**
     * 确认证书信息是否已存在业务
     */
    public static final int containsCert = 3003;

    /**
     * 利用证书的SN获取证书进行验证的业务
     */
    public static final int verifySignatureByCertSN = 3004;

    /**
     * 验证并保存证书业务
     */
    public static final int validateAndSaveCert = 3005;

    /**
     * 利用证书的SN获取证书进行验证的业务(签名中带有原文)
     */
    public static final int verifySignedDataByCertSN = 3006;

    /**
     * 获得全部证书
     */
    public static final int getAllCert = 3007;

    /**
     * 删除证书
     */
    public static final int deleteCert = 3008;

    /**
     * 获得全部代缴费临时证书
     */
    public static final int getAllTempCert = 3009;

    /**
     * 删除代缴费临时证书
     */
    public final static int deleteTempCert = 3010;

    /**
     * 获取分页证书
     */
    public static final int getPageCerts = 3011;

    /**
     * 根据其他条件查询该业务系统下的所有记录
     */
    public final static int getConditionCerts = 3012;

    /**
     * 获取到的记录条数
     */
    public final static int getConditionCertsLength = 3013;

    /**
     * LDAP业务(求证书用户)
     */
    /**
     * 生成含有签名和证书的XML业务
     */
    public static final int signDataReAllInfo = 4001;

    /**
     * 验证含有签名和证书的XML业务
     */
    public static final int verifySignedDataByAllInfo = 4002;

    /**
     * 获取JKS格式的证书和私钥信息
     */
    public static final int GET_JKS_BY_APP_NAME = 4051;

    /**
     * 获取P7格式的证书信息
     */
    public static final int GET_P7B_BY_APP_NAME = 4052;

    /**
     * LDAP业务(求证书服务器)
     */
    /**
     * 保存私钥和证书业务
     */
    public static final int updateKeyCert = 5001;

    /**
     * 保存签名证书、加密证书和加密私钥的业务
     */
    public static final int saveKeyCertInfo = 5002;

    /**
     * 获取全部临时鑫云证书
     */
    public static final int getAllTempKeyCertInfo = 5003;

    /**
     * 删除临时鑫云证书
     */
    public static final int deleteTempKeyCertInfo = 5004;

    /**
     * 生成P10证书请求
     */
    public static final int getP10 = 5005;

    /**
     * 下载并保存鑫云证书业务
     */
    public static final int savePriKey = 5006;

    /**
     * 获取私钥的防伪签名
     *
     */
    public static final int getPriKey = 5007;

    /**
     * 删除鑫云证书和私钥信息的业务
     */
    public static final int deletePriKey = 5008;

    /**
     * 得到数字签名私钥的伪证书
     */
    public static final int getSignData = 5009;

    /**
     * 通用类客户端业务
     */
    /**
     * 生成HASH签名业务
     */
    public static final int signHashedData = 6001;

    /**
     * 生成HASH签名业务(pkcs7_detach格式)
     */
    public static final int signHashedDataPkcs7_detach = 6002;

    /**
     * 验证HASH签名业务
     */
    public static final int verifySignatureByHashedData = 6003;

    /**
     * 创建带时间戳格式的分离签名
     */
    public static final int createP7DetachedAndTimeStampedData = 6004;

    /**
     *  验证 分离签名，同时验证带时间戳的原文
     */
    public static final int verifyP7DetachedAndTimeStampedData = 6005;

    /**
     * 获取带时间戳分离签名的相关信息
     */
    public static final int getP7DetachedAndTimeStampedDataInfo = 6006;

    /**
     * 生成带时间戳P7包容签名的分离P7签名的相关信息
     */
    public static final int generateP7DetachedByP7AndTimeStampedData = 6007;

    /**
     * HASH签名的验证
     */
    public static final int VERIFYSIGN_P7_DETACH_HASH = 6008;

    /**
     * 医保局签名数据
     */
    public static final int SIGN_P7_DETECH_FOR_JIT = 6020;

    /**
     * 医保局验证签名数据
     */
    public static final int VERIFY_P7_DETECH_FOR_JIT = 6021;

    /**
     * 医保局数字信封 加密
     */
    public static final int ENVELOP_FOR_JIT = 6022;

    /**
     * 医保局数字信封 解密
     */
    public static final int DEVELOP_FOR_JIT = 6023;

    /**
     * 生成P7 二次签名
     */
    public static final int GENERATE_P7_COUNTER_SIGN = 7001;

    /**
     * 验证P7 二次签名
     */
    public static final int VERIFY_P7_COUNTER_SIGN = 7002;

    /**
     * 银保渠二次签名
     */
    public static final int GENERATE_P7_COUNTER_SIGN_YBQ = 7003;

    /**
     * 银保渠验证二次签名
     */
    public static final int VERIFY_P7_COUNTER_SIGN_YBQ = 7004;

    /**
     * Hip归档签名数据,并保存归档记录
     */
    public static final int VERIFY_AND_SAVEDATASIGNED = 9201;
    /**
     * Stamp counterpart of 9201 in the 92xx group; the 91xx group below repeats 9201 to 9204 with
     * a _TO_DB suffix, so each of these maps to the code 100 lower, as 9202 to 9102.
     */
    public static final int VERIFY_AND_SAVEDATASTAMP = 9202;
    /**
     * File-signature variant, 9203; its _TO_DB twin is 9103.
     */
    public static final int VERIFY_AND_SAVEFILESIGNED = 9203;
    /**
     * File-stamp variant, 9204, closing the four verify-and-save codes; its _TO_DB twin is 9104.
     */
    public static final int VERIFY_AND_SAVEFILESTAMP = 9204;
    /**
     * Hip获取本地待归档记录原文及签名值
     */

    public static final int GET_LOCAL_SIGNEDDATA = 9205;
    /**
     * Stamp counterpart of GET_LOCAL_SIGNEDDATA, directly after it at 9206.
     */
    public static final int GET_LOCAL_STAMPDATA = 9206;
    /**
     * Hip保存本地待归档记录到TSMS
     */
    public static final int SAVE_LOCALDATA_TO_TSMS = 9207;
    /**
     * Stamp counterpart of SAVE_LOCALDATA_TO_TSMS at 9207; these two are the highest codes of the
     * 92xx group.
     */
    public static final int SAVE_LOCALSTAMPDATA_TO_TSMS = 9208;

    /**
     * Start of the 91xx group: 9101 to 9104 repeat the four 92xx verify-and-save operations in the
     * same order, with codes 100 lower.
     */
    public static final int VERIFY_AND_SAVEDATASIGNED_TO_DB = 9101;
    /**
     * 9102, twin of VERIFY_AND_SAVEDATASTAMP at 9202.
     */
    public static final int VERIFY_AND_SAVEDATASTAMP_TO_DB = 9102;
    /**
     * 9103, twin of VERIFY_AND_SAVEFILESIGNED at 9203.
     */
    public static final int VERIFY_AND_SAVEFILESIGNED_TO_DB = 9103;
    /**
     * 9104, twin of VERIFY_AND_SAVEFILESTAMP at 9204.
     */
    public static final int VERIFY_AND_SAVEFILESTAMP_TO_DB = 9104;
    /**
     * 9105 to 9107 have no 92xx twin; they continue directly after the four mirrored codes.
     */
    public static final int VERIFYARCHIVERECORDS_TO_DB = 9105;
    public static final int GESIGNEDINFO_FROM_DB = 9106;
    public static final int SETARCHIVESTATUS_TO_DB = 9107;

    /**
     * 9108 and 9109 form a save-then-get pair on the same kind of record.
     */
    public static final int SAVECLINICALBASEINFO_TO_DB = 9108;
    /**
     * 9109, the read half of the pair begun at 9108 and the highest code in the 91xx group.
     */
    public static final int GETCLINICALBASEINFO_FROM_DB = 9109;

    /**
     * 查询证书申请业务日志
     */
    public static final int GET_BUSINESSLOG = 3017;

    /**
     * 生成非对称密钥
     */
    public static final int GENERATEKEYPAIR = 90001;
    /**
     * 获取非对称公钥
     */
    public static final int GETPUBKEY = 90002;
    /**
     * 公钥防伪签名
     */
    public static final int GETPRIKEY_BIDDING = 90003;
    /**
     * 获取证书
     */
    public static final int GETGENERATECERT = 90004;
    /**
     * 解密数字信封
     */
    public static final int DECODEP7ENVELOPE = 90005;
    /**
     * 保存公钥
     */
    public static final int SAVEPUBKEY = 90006;
    /**
     * 保存数字签名的防伪签名
     */
    public static final int SAVEPRIKEY_BIDDING = 90007;
    /**
     * 保存证书
     */
    public static final int SAVEGENERATECERT = 90008;
    /**
     * 生成数字信封之指定解密密钥
     */
    public final static int PRIVATEKEY_DECRYPT_BYUID = 90009;


    public static final int SAVE_SYSTEM_INFO = 11000;      //存储业务系统信息
    public static final int GET_SYSTEM_INFO = 11001;      //获取业务系统信息服务
    public static final int SYSTEM_INFO_LENGTH = 11002;      //获取业务系统信息条数

    /**
     * The TSS system-info codes mirror 11000 to 11002 one for one, so each TSS code is the plain
     * one plus 1000.
     */
    public static final int TSS_SAVE_SYSTEM_INFO = 12000;      //存储TSS业务系统信息
    public static final int TSS_GET_SYSTEM_INFO = 12001;      //获取TSS业务系统信息服务
    public static final int TSS_SYSTEM_INFO_LENGTH = 12002;      //获取TSS业务系统信息条数

    /**
     * 8041 to 8045 run consecutively; 8043 and 8044 repeat 8041 and 8042 in the same order with
     * Recount appended to the name, and 8045 ends the run.
     */
    public static final int genBJTSN = 8041;
    public static final int genBJTSNwithoutSFZ = 8042;
    public static final int genBJTSNRecount = 8043;
    public static final int genBJTSNwithoutSFZRecount = 8044;
    public static final int genBJTKey = 8045;

    //分布式客户端
    public static final int DSVS_SAVE_CERTREQINFO_OTHER_CA = 13001;      // 存储证书请求信息
    public static final int DSVS_GET_CERTREQINFO_OTHER_CA = 13002;      // 获取证书请求信息
    public static final int SIGN_DATA_BY_ID = 13003;      // 根据ID对原文信息进行签名
    public static final int SIGN_HASHDATA_BY_ID = 13004;      // 根据ID对HASH值进行签名
    public static final int VERIFY_SIGNDATA_BY_ID = 13005;      // 验证原文信息签名
    public static final int VERIFY_SIGNHASHDATA_BY_ID = 13006;      // 验证HASH码信息签名
    public static final int GET_CERT_BY_ID = 13007;      // 获取证书信息
    public static final int GET_CERTREQINFO_TOTAL = 13008;      // 获取证书请求信息总数
    public static final int GET_CERTREQINFO_BY_ID = 13009;      // 根据ID获取证书请求信息

    //申请单中的归档签名
    public static final int SIGNDATA_NODER = 13101;
    /**
     * Verify counterpart of SIGNDATA_NODER, the next code after 13101.
     */
    public static final int VERIFY_SIGNDATA_NODER = 13102;

}
