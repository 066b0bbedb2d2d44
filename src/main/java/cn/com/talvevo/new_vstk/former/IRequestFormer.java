/*
 * Declares builders that return a String-to-String map of request fields, one per server
 * operation. Some methods, such as formP7Verify, formP1Verify and formDecryptSignEnvelope, take a
 * BodyContent, so that body must be built first. Only some methods declare NewCSSException;
 * implementations of the rest cannot throw that checked exception.
 */
package cn.com.talvevo.new_vstk.former;

import cn.com.talvevo.new_vstk.Bean.ApplyInfo;
import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.CertParams;
import cn.com.talvevo.new_vstk.Bean.KeyParams;
import cn.com.talvevo.new_vstk.Bean.SymmKeyParams;
import cn.com.talvevo.new_vstk.exception.NewCSSException;

import java.util.Map;

/**
 * 构造请求头的类需实现此接口
 *
 */
public interface IRequestFormer {
	
	/**
	 * Does not declare NewCSSException, unlike most encryption and verification builders here.
	 */
	public Map<String, String> formSign(String certId, String signAlgID);
	
	/**
	 * Takes the already built body, so the body builder must run before this one.
	 */
	public Map<String, String> formP7Verify(BodyContent bodyContent, String digestAlgID) throws NewCSSException;
	
	public Map<String, String> updateInstitution(String operator, String certId) throws NewCSSException;
	
	public Map<String, String> formEncrypt(CertParams[] certParams, String symmAlgID) throws NewCSSException;
	
	public Map<String, String> formDecrypt(String certId) throws NewCSSException;
	
	public Map<String, String> formDecryptSignEnvelope(BodyContent bodyContent, String certId) throws NewCSSException;
	
	public Map<String, String> formSignEnvelope(CertParams[] certParams, String symmAlgID, String certId) throws NewCSSException;
	
	public Map<String, String> formP1Verify(BodyContent bodyContent, CertParams certParams, String digestAlgID) throws NewCSSException;
	
	/**
	 * Same as the overload above, plus an extra map of fields for the request.
	 */
	public Map<String, String> formP1Verify(BodyContent bodyContent, CertParams certParams, String digestAlgID, Map<String, String> extraData) throws NewCSSException;
	
	/**
	 * Verifies with KeyParams rather than CertParams.
	 */
	public Map<String, String> formP1VerifyByKey(BodyContent bodyContent, KeyParams certParams, String digestAlgID) throws NewCSSException;
	
	public Map<String, String> formDigest(String digestAlgID);
	
	public Map<String, String> formSymm(SymmKeyParams keyParams, String symmAlgAndPad);
	
	/**
	 * dataBlock and totalBlock are longs, so block counts are not limited to int range.
	 */
	public Map<String, String> formApkSign(String content, long dataBlock, long totalBlock, String certId, String digestAlgID);
	
	public Map<String, String> formApkVerify(long totalBlock, String toBeSign);
	
	public Map<String, String> formSearchCertId(long id, String certType);
	
	/**
	 * The timestamp builders take the server URL first, then an access code or certificate ID.
	 */
	public Map<String, String> formGetTsa(String serverUrl, String accessCode);
	
	public Map<String, String> formDigestApplyTsa(String serverUrl, String certId);
	
	public Map<String, String> formPlainApplyTsa(String serverUrl, String certId);
	
	public Map<String, String> formVerifyTsa(String serverUrl, String certId);
	
	/**
	 * The order here is reversed: an int ID comes before the server URL, unlike the String IDs in
	 * the other timestamp builders.
	 */
	public Map<String, String> formParseTsa(int certId, String serverUrl);

	/**
	 * The package sign and verify builders put the block count in a different argument position;
	 * callers must follow each signature.
	 */
	public Map<String, String> p1SignPackage(String certId, long dataBlock, String packageSign);

	public Map<String, String> p1VerifyPackage(String packageVerify, long dataBlock, String packageUrl);

	public Map<String, String> formAsymmEncrypt(CertParams certParams, String symmAlgAndPad) throws NewCSSException;

	public Map<String, String> formAsymmEncrypt(CertParams[] certParams, String symmAlgAndPad) throws NewCSSException;

	public Map<String, String> formAsymmDecrypt(CertParams certParams, String symmAlgAndPad) throws NewCSSException;

	/**
	 * The two Enum parameters use the raw type, so any enum constant compiles here.
	 */
	public Map<String, String> formQueryCert(String certApplyPeriod, Enum enuma, Enum enumb, String cert, String accessCode);
	
	public Map<String, String> formQueryCert(CertParams certParams, String password, String revokePassword, String identityType);

	/**
	 * Takes the body as a plain map instead of a BodyContent.
	 */
	public Map<String, String> onceSignPackage(Map<String, String> bodyContent, String toBeSign);

	public Map<String, String> formApplyCert(ApplyInfo info, String keyType);
	
}
