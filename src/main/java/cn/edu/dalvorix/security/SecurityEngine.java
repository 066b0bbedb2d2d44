package cn.edu.dalvorix.security;

import cn.com.talvevo.new_vstk.custom.edu.exception.CertEncodeException;
import cn.com.talvevo.new_vstk.custom.edu.exception.CertHasExpiredException;
import cn.com.talvevo.new_vstk.custom.edu.exception.CertInvalidException;
import cn.com.talvevo.new_vstk.custom.edu.exception.CertRevokedException;
import cn.com.talvevo.new_vstk.custom.edu.exception.DecryptDataException;
import cn.com.talvevo.new_vstk.custom.edu.exception.EncryptDataException;
import cn.com.talvevo.new_vstk.custom.edu.exception.MessageEncodeException;
import cn.com.talvevo.new_vstk.custom.edu.exception.NotImplementedException;
import cn.com.talvevo.new_vstk.custom.edu.exception.ParameterNotSupportException;
import cn.com.talvevo.new_vstk.custom.edu.exception.Pkcs7EncodeException;
import cn.com.talvevo.new_vstk.custom.edu.exception.PointerException;
import cn.com.talvevo.new_vstk.custom.edu.exception.ReadFileException;
import cn.com.talvevo.new_vstk.custom.edu.exception.SignDataException;
import cn.com.talvevo.new_vstk.custom.edu.exception.UnsupportedMethodException;
import cn.com.talvevo.new_vstk.custom.edu.exception.VerifySignDataException;

/**
 * 安全SDK接口定义
 */
public interface SecurityEngine {

	/**
	 * 生成安全随机数
	 * @param length 随机数长度
	 */
	public String genRandom(short length) throws UnsupportedMethodException, NotImplementedException ;

	/**
	 * Base64编码
	 * @param message 消息数据
	 * @return base64编码后的字符串
	 */
	public String base64Encode(byte[] message) throws UnsupportedMethodException, PointerException, NotImplementedException ;

	/**
	 * Base64解码
	 * @param message base64编码后的字符串
	 * @return 解码后的原文数据
	 */
	public String base64Decode(String message) throws PointerException, UnsupportedMethodException, NotImplementedException ;

	/**
	 * 获取服务端签名证书，验签名或加密使用
	 * @return 证书数据
	 */
	public String getServerCertificate() throws UnsupportedMethodException, NotImplementedException;

	/**
	 * 获取证书信息
	 * @param cert 证书数据
	 * @param type 证书信息类型
	 * @return 证书信息
	 */
	public String getCertInfo(String cert, int type) throws PointerException, CertEncodeException, ParameterNotSupportException, UnsupportedMethodException, NotImplementedException;

	/**
	 * 从证书中根据OID获取信息
	 * @param cert 证书数据
	 * @param oid OID
	 */
	public String getCertInfoByOid(String cert, String oid) throws PointerException, CertEncodeException, UnsupportedMethodException, NotImplementedException ;

	/**
	 * 获取证书中的教职工号
	 * @param cert 证书
	 * @return 教职工号等
	 */
	public String getCertEntityId(String cert) throws UnsupportedMethodException, PointerException, NotImplementedException ;

	/**
	 * 获取证书用户的UID
	 * @param cert
	 * @return uid
	 */
	public String getUserUId(String cert) throws UnsupportedMethodException, PointerException, NotImplementedException ;

	/**
	 * 验证证书
	 * @param cert 证书
	 * @return (异常为不通过)
	 */
	public int validateCert(String cert) throws PointerException, CertEncodeException, CertHasExpiredException, CertInvalidException, CertRevokedException, UnsupportedMethodException, NotImplementedException ;

	/**
	 * P7签名
	 * @param message 待签名的数据
	 * @return 签名后的PKCS7数据
	 */
	public String signData(byte[] message) throws PointerException, SignDataException, UnsupportedMethodException, NotImplementedException ;

	/**
	 * P7验签名
	 * @param cert 验签名证书
	 * @param message 待签名数据
	 * @param signedData 签名数据
	 * @return 是否验签通过（true） （异常为不通过）
	 */
	public boolean verifySignedData(String cert, byte[] message, String signedData) throws PointerException, CertEncodeException, VerifySignDataException, UnsupportedMethodException, NotImplementedException ;

	/**
	 * 文件签名
	 * @param messagePath 文件数据
	 * @return 签名后的PKCS7数据
	 */
	public String signFile(String messagePath) throws SignDataException, PointerException, ReadFileException, UnsupportedMethodException, NotImplementedException ;

	/**
	 * 文件验签名
	 * @param cert 验签名证书
	 * @param message 待签名文件地址
	 * @param signedData 签名后的PKCS7数据文件地址
	 * @return 是否验签通过（true）（异常为不通过）
	 */
	public boolean verifySignedFile(String cert, String message, String signedData) throws CertEncodeException, PointerException, VerifySignDataException, ReadFileException, UnsupportedMethodException, NotImplementedException ;

	/**
	 * P7证书加密数据
	 * @param cert 加密证书
	 * @param message 待加密的数据
	 * @return 加密后的数据，使用Base64编码
	 */
	public String encryptData(String cert, byte[] message) throws PointerException, CertEncodeException, EncryptDataException, UnsupportedMethodException, NotImplementedException ;

	/**
	 * P7证书解密数据
	 * @param cert 加密证书
	 * @param encryptedData 加密后的数据，使用Base64编码
	 * @return 解密后的数据
	 */
	public byte[] decryptData(String cert, String encryptedData) throws PointerException, DecryptDataException, UnsupportedMethodException, NotImplementedException ;

	/**
	 * P7口令加密数据
	 * @param encryptKey 加密口令
	 * @param message 待加密的数据
	 * @return 口令加密后的数据
	 */
	public String symEncryptData(String encryptKey, byte[] message) throws PointerException, EncryptDataException, UnsupportedMethodException, NotImplementedException ;

	/**
	 * P7口令解密SDK
	 * @param encryptKey 加密口令（明文）
	 * @param encryptedData 数据加密后数据（Base64编码）
	 * @return 解密后的原文
	 */
	public byte[] symDecryptData(String encryptKey, String encryptedData) throws PointerException, DecryptDataException, UnsupportedMethodException, NotImplementedException ;

	/**
	 * 生成带原文的P7签名数据
	 * @param message 待签名数据
	 * @return 签名后的P7数据
	 */
	public String signMessage(byte[] message) throws PointerException, MessageEncodeException, SignDataException, UnsupportedMethodException, NotImplementedException ;

	/**
	 * P7带原文签名验签名
	 * @param data 带原文的签名数据
	 * @return 是否验签名通过（true）（异常为不通过）
	 */
	public boolean verifySignedMessage(String data) throws PointerException, Pkcs7EncodeException, VerifySignDataException, UnsupportedMethodException, NotImplementedException ;

	/**
	 * 从带签名的P7中提取数据
	 * @param data 带P7签名的数据
	 * @param type 提取数据类型
	 * @return 根据类型提取出的信息
	 */
	public byte[] getInfoFromSignedMessage(String data, short type) throws PointerException, ParameterNotSupportException, Pkcs7EncodeException, UnsupportedMethodException, NotImplementedException ;

	/**
	 * 创建时间戳请求
	 * @param data 需要打时间戳的数据
	 * @param needCert 是否需要服务端返回时间戳证书（true需要，false不需要）
	 * @return 时间戳请求BASE64编码数据
	 */
	public String createTimeStampRequest(byte[] data, boolean needCert) throws PointerException, UnsupportedMethodException, NotImplementedException ;

	/**
	 * 创建时间戳
	 * @param base64request 需要签时间戳的请求
	 * @return 时间戳
	 */
	public String createTimeStampResponse(String base64request) throws PointerException, UnsupportedMethodException, NotImplementedException ;

	/**
	 * 验证时间戳
	 * @param srcData 需要验证时间戳的原文数据
	 * @param timeStampResponse 时间戳
	 * @return 是否验证通过（true通过，false不通过）
	 */
	public boolean verifyTimeStamp(byte[] srcData, String timeStampResponse) throws PointerException, UnsupportedMethodException, NotImplementedException ;

	/**
	 * 获取时间戳信息
	 * @param timeStampResponse 时间戳
	 * @param type 信息类型
	 * @return 信息
	 */
	public String getTimeStampInfo(String timeStampResponse, short type) throws ParameterNotSupportException, PointerException, UnsupportedMethodException, NotImplementedException ;

	/**
	 * 印章验签名
	 * @param sealData 印章数据（Base64）
	 * @param signature 签名原文（Base64）
	 */
	public boolean verifySealSignature(String sealData, String signature) throws PointerException, UnsupportedMethodException, NotImplementedException ;

	/**
	 * PDF内外置签名
	 * @param sealId 印章ID
	 * @param pdfData PDF文件
	 * @return PDF签名文件
	 */
	public byte[] pdfSign(String sealId, byte[] pdfData) throws PointerException, UnsupportedMethodException, NotImplementedException ;

	/**
	 * PDF内外置签名验证
	 * @param pdfData PDF文件
	 * @return 验证是否成功
	 */
	public int pdfVerify(byte[] pdfData) throws PointerException, UnsupportedMethodException, NotImplementedException ;

	/**
	 * 验证用户信息
	 * @param sealId 印章ID
	 * @param authInfo 用户验证信息
	 * @param userLevel 授权级别
	 * @param extraInfo 额外信息
	 * @return 验证是否成功
	 */
	public int authUserInfo(String sealId, String authInfo, int userLevel, String extraInfo) throws PointerException, UnsupportedMethodException, NotImplementedException ;
	
}
