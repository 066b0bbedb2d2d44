/*
 * Defines one builder per server operation that packs the caller's inputs into a BodyContent
 * request body. Inputs come either as in-memory byte arrays or as file paths, depending on the
 * overload. Every method declares NewCSSException. Several IRequestFormer methods take the
 * resulting BodyContent as input, so for those operations the body must be built before the header
 * map.
 */
package cn.com.talvevo.new_vstk.former;

import cn.com.talvevo.new_vstk.Bean.ApplyInfo;
import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.CertParams;
import cn.com.talvevo.new_vstk.Bean.SymmKeyParams;
import cn.com.talvevo.new_vstk.exception.NewCSSException;

public interface IBodyContentFormer {
	
	/**
	 * The digest algorithm is passed as a String here, while formDigestData and formP7DetachVerify
	 * take an int. Implementations must accept both forms.
	 */
	public BodyContent formP1Sign(String certId, byte[] plain, String digestAlgID) throws NewCSSException;
	
	/**
	 * Accepts an array of certificate parameters, so a single envelope call can cover several
	 * certificates.
	 */
	public BodyContent formEncryptEnvelop(CertParams[] certParams, byte[] plain, int symmAlgID) throws NewCSSException;

	public BodyContent formDecryptEnvelop(byte[] envelop, int symmAlgID) throws NewCSSException;
	
	public BodyContent formAsymmEncrypt(CertParams certParams, byte[] plainData, int symmAlgID) throws NewCSSException;
	
	/**
	 * Array overload of the single-certificate asymmetric encryption builder above; both take the
	 * symmetric algorithm as an int.
	 */
	public BodyContent formAsymmEncrypt(CertParams[] certParams, byte[] plainData, int symmAlgID) throws NewCSSException;
	
	public BodyContent formAsymmDecrypt(CertParams keyParams, byte[] cipherData, int symmAlgID) throws NewCSSException;
	
	/**
	 * Path-based variants take a file location instead of bytes; reading the file is left to the
	 * implementation.
	 */
	public BodyContent formP1SignByPath(String certID, String plainFilePath) throws NewCSSException;

	public BodyContent formP7AttachSign(String certid, String plainFilePath) throws NewCSSException;

	public BodyContent formP1Verify(byte[] inData, byte[] signedData) throws NewCSSException;

	/**
	 * Unlike formP1Verify, this one also carries the certificate parameters and the digest
	 * algorithm for checking a signature against the plain data.
	 */
	public BodyContent formP1VerifyByPlain(CertParams certParams, byte[] inData, byte[] signedData, String digestAlgID) throws NewCSSException;

	public BodyContent formP1VerifyByPlainPath(String inPath, byte[] signedData) throws NewCSSException;

	public BodyContent formP7AttachVerify(byte[] signedData) throws NewCSSException;

	/**
	 * Takes an input path for the signed file and a separate output path, unlike the byte-array
	 * overload above.
	 */
	public BodyContent formP7AttachVerify(String signedFilePath, String outFile) throws NewCSSException;

	/**
	 * Combines recipient certificates with the signing cert_id in one body.
	 */
	public BodyContent formEncryptSignEnvelop(CertParams[] certParams, byte[] msg, String cert_id) throws NewCSSException;

	public BodyContent formEncryptSignEnvelopByPlainPath(String inFilepath) throws NewCSSException;

	public BodyContent formEncryptSignEnvelopByPlainPath(String inPath, String outPath) throws NewCSSException;

	public BodyContent formDecryptSignEnvelop(byte[] envelop) throws NewCSSException;

	public BodyContent formDecryptSignEnvelop(String inPath, String outPath) throws NewCSSException;

	public BodyContent formP7Sign(String id, byte[] inData) throws NewCSSException;

	public BodyContent formP7Detach(String id, byte[] inData) throws NewCSSException;

	/**
	 * The digest type is an int, like formDigestData's algorithm ID.
	 */
	public BodyContent formP7DetachVerify(byte[] signedData, byte[] inData, int digestType) throws NewCSSException;

	/**
	 * Encrypt and decrypt share the same parameter shape; only the direction differs.
	 */
	public BodyContent formSymmEncrypt(SymmKeyParams symmKey, byte[] inData, int symmAlgID) throws NewCSSException;

	public BodyContent formSymmDecrypt(SymmKeyParams symmKey, byte[] inData, int symmAlgID) throws NewCSSException;

	public BodyContent formDigestData(byte[] plain, int digestAlgID) throws NewCSSException;
	
	/**
	 * 查询证书用户中心的证书
	 * @param id
	 * @param certType
	 * @param reserved
	 * @return
	 * @throws NewCSSException
	 */
	public BodyContent queryCert(CertParams id, String certType, String reserved) throws NewCSSException;

	/**
	 * Takes the plain data before the certificate ID, the reverse of formP1Sign's order.
	 */
	public BodyContent formOnceSign(byte[] plain, String certId) throws NewCSSException;

	public BodyContent formApplyCert(ApplyInfo applyInfo) throws NewCSSException;

}
