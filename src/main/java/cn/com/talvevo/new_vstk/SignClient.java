/*
 * Client for a remote signing service. Every public method follows one pattern: take a start time,
 * and validate the input with ParamValidater. Next, requestFormer builds the HTTP header map and
 * bodyContentFormer builds the body, and sender.sendwithRetry sends both. responseFormer then
 * turns the HttpRespResult into a typed result, and the start time goes to methodRunTime with a
 * label. The formers, the sender and config are inherited from AbstractSignClient and shared by
 * all calls on one instance. Signing calls build the header first, while verification calls build
 * the body first because their header is formed from it.
 */
package cn.com.talvevo.new_vstk;

import cn.com.talvevo.new_vstk.Bean.AttachVerifyResult;
import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.CertParams;
import cn.com.talvevo.new_vstk.Bean.EnvelopResult;
import cn.com.talvevo.new_vstk.Bean.HttpRespResult;
import cn.com.talvevo.new_vstk.Bean.SignResult;
import cn.com.talvevo.new_vstk.Bean.SymmKeyParams;
import cn.com.talvevo.new_vstk.Bean.VerifyResult;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.utils.Base64;
import cn.com.talvevo.new_vstk.utils.Base64Util;
import cn.com.talvevo.new_vstk.utils.ParamValidater;
import cn.com.talvevo.new_vstk.utils.VstkConstants;

import java.util.Map;
import java.util.Properties;

/**
 * The signing-service calls: P1 and PKCS#7 signatures, envelopes, digests and symmetric
 * encryption. Each call validates its input, builds the header and the body with the formers,
 * sends them and turns the reply into a result.
 */
public class SignClient extends AbstractSignClient {
	private static final long serialVersionUID = 1L;

	/**
	 * Each constructor only delegates its configuration source to AbstractSignClient; the
	 * NewConfig form declares no NewCSSException.
	 */
	public SignClient() throws NewCSSException {
		super();
	}

	public SignClient(String httpPropPath) throws NewCSSException {
		super(httpPropPath);
	}

	public SignClient(Properties properties) throws NewCSSException {
		super(properties);
	}

	public SignClient(NewConfig config) {
		super(config);
	}

	/**
	 * P1签名
	 * @param certId 证书ID，为空时使用配置的AppID
	 * @param plain 原文
	 */
	public SignResult p1Sign(String certId, byte[] plain) throws NewCSSException {
		// Taken before validation, so the time given to methodRunTime includes the checks and the
		// network round trip.
		long startRunTime = getTime();
		// Only plain is validated; certId is passed on unchecked.
		ParamValidater.validatePlain(plain);
		Map<String, String> httpHeader = requestFormer.formSign(certId, VstkConstants.BUSINESS_TYPE_SIGN_P1);
		BodyContent bodyContent = bodyContentFormer.formP1Sign(certId, plain, null);
		HttpRespResult result = sender.sendwithRetry(httpHeader, bodyContent);
		SignResult signResult = responseFormer.formSignResult(result);
		methodRunTime(startRunTime, "p1Sign(String certId, byte[] plain)");
		return signResult;
	}

	/**
	 * P1签名，原文为文件
	 */
	public SignResult p1Sign(String certId, String plainPath) throws NewCSSException {
		long startRunTime = getTime();
		// The file variant validates the path instead of content bytes and leaves the file to
		// formP1SignByPath.
		ParamValidater.validatePlainPath(plainPath);
		Map<String, String> httpHeader = requestFormer.formSign(certId, VstkConstants.BUSINESS_TYPE_SIGN_P1);
		BodyContent bodyContent = bodyContentFormer.formP1SignByPath(certId, plainPath);
		HttpRespResult result = sender.sendwithRetry(httpHeader, bodyContent);
		SignResult signResult = responseFormer.formSignResult(result);
		methodRunTime(startRunTime, "p1Sign(String certId, String plainPath)");
		return signResult;
	}

	/**
	 * P1验签
	 * @param signData Base64编码的签名值
	 */
	public VerifyResult p1Verify(byte[] signData, byte[] plain, CertParams certParams) throws NewCSSException {
		long startRunTime = getTime();
		ParamValidater.validateResult(signData);
		ParamValidater.validatePlain(plain);
		ParamValidater.validateCertParams(certParams);
		// The signature arrives Base64 encoded and is decoded before it goes into the body. The
		// configured digest algorithm travels with the plain text.
		BodyContent bodyContent = bodyContentFormer.formP1VerifyByPlain(certParams, Base64.decode(signData), plain,
				config.getDigestAlg());
		// The header is formed from the finished body, so this step must come after
		// formP1VerifyByPlain.
		Map<String, String> httpHeader = requestFormer.formP1Verify(bodyContent, certParams, VstkConstants.BUSINESS_TYPE_VERIFY_P1);
		HttpRespResult result = sender.sendwithRetry(httpHeader, bodyContent);
		VerifyResult verifyResult = responseFormer.formVerifyResult(result);
		methodRunTime(startRunTime, "p1Verify(byte[] signData, byte[] plain, CertParams certParams)");
		return verifyResult;
	}

	/**
	 * P1验签，原文为文件
	 */
	public VerifyResult p1Verify(byte[] signData, String plainPath, CertParams certParams) throws NewCSSException {
		long startRunTime = getTime();
		ParamValidater.validateResult(signData);
		ParamValidater.validatePlainPath(plainPath);
		ParamValidater.validateCertParams(certParams);
		// Unlike the byte-array variant, no digest algorithm is passed here.
		BodyContent bodyContent = bodyContentFormer.formP1VerifyByPlainPath(plainPath, Base64.decode(signData));
		Map<String, String> httpHeader = requestFormer.formP1Verify(bodyContent, certParams, VstkConstants.BUSINESS_TYPE_VERIFY_P1);
		HttpRespResult result = sender.sendwithRetry(httpHeader, bodyContent);
		VerifyResult verifyResult = responseFormer.formVerifyResult(result);
		methodRunTime(startRunTime, "p1Verify(byte[] signData, String plainPath, CertParams certParams)");
		return verifyResult;
	}

	/**
	 * P7分离签名
	 */
	public SignResult sign(String certId, byte[] plain) throws NewCSSException {
		long startRunTime = getTime();
		ParamValidater.validatePlain(plain);
		// Uses the same header former as p1Sign; only the business type separates a detached P7
		// signature from P1.
		Map<String, String> httpHeader = requestFormer.formSign(certId, VstkConstants.BUSINESS_TYPE_SIGN_DETACH);
		BodyContent bodyContent = bodyContentFormer.formP7Detach(certId, plain);
		HttpRespResult result = sender.sendwithRetry(httpHeader, bodyContent);
		SignResult signResult = responseFormer.formSignResult(result);
		methodRunTime(startRunTime, "sign(String certId, byte[] plain)");
		return signResult;
	}

	/**
	 * P7分离验签
	 * @param signData DER编码的P7签名
	 */
	public VerifyResult verify(byte[] signData, byte[] plain) throws NewCSSException {
		long startRunTime = getTime();
		ParamValidater.validateResult(signData);
		ParamValidater.validatePlain(plain);
		// Unlike p1Verify, the signature is not Base64-decoded; it goes into the body as given,
		// along with the send size.
		BodyContent bodyContent = bodyContentFormer.formP7DetachVerify(plain, signData, config.getSendSize());
		Map<String, String> httpHeader = requestFormer.formP7Verify(bodyContent, VstkConstants.BUSINESS_TYPE_VERIFY_DETACH);
		HttpRespResult result = sender.sendwithRetry(httpHeader, bodyContent);
		VerifyResult verifyResult = responseFormer.formVerifyResult(result);
		methodRunTime(startRunTime, "verify(byte[] signData, byte[] plain)");
		return verifyResult;
	}

	/**
	 * P7带原文签名
	 */
	public SignResult p7AttachSign(String certId, byte[] plain) throws NewCSSException {
		long startRunTime = getTime();
		ParamValidater.validatePlain(plain);
		// Uses the attach business type, so the reply holds a P7 signature that includes the plain
		// text.
		Map<String, String> httpHeader = requestFormer.formSign(certId, VstkConstants.BUSINESS_TYPE_SIGN_ATTACH);
		BodyContent bodyContent = bodyContentFormer.formP7Sign(certId, plain);
		HttpRespResult result = sender.sendwithRetry(httpHeader, bodyContent);
		SignResult signResult = responseFormer.formSignResult(result);
		methodRunTime(startRunTime, "p7AttachSign(String certId, byte[] plain)");
		return signResult;
	}

	/**
	 * P7带原文验签，返回原文和签名者证书
	 * @param signData DER或Base64编码的P7签名
	 */
	public AttachVerifyResult p7AttachVerify(byte[] signData) throws NewCSSException {
		long startRunTime = getTime();
		ParamValidater.validateResult(signData);
		// Base64 input is decoded first, so the body receives binary data; input that isBase64
		// does not recognise is sent unchanged.
		if (Base64Util.isBase64(signData)) {
			signData = Base64.decode(signData);
		}
		BodyContent bodyContent = bodyContentFormer.formP7AttachVerify(signData);
		Map<String, String> httpHeader = requestFormer.formP7Verify(bodyContent, VstkConstants.BUSINESS_TYPE_VERIFY_ATTACH);
		HttpRespResult result = sender.sendwithRetry(httpHeader, bodyContent);
		// A dedicated former builds an AttachVerifyResult, which adds the signed content to the
		// verify result.
		AttachVerifyResult verifyResult = responseFormer.formAttachVerifyResult(result);
		methodRunTime(startRunTime, "p7AttachVerify(byte[] signData)");
		return verifyResult;
	}

	/**
	 * 数字信封加密
	 */
	public EnvelopResult encryptEnvelop(CertParams[] certParams, byte[] plain) throws NewCSSException {
		long startRunTime = getTime();
		// The recipients' parameters are validated as a whole array before the header and body are
		// formed.
		ParamValidater.validateCertParamsArr(certParams);
		ParamValidater.validatePlain(plain);
		Map<String, String> httpHeader = requestFormer.formEncrypt(certParams, VstkConstants.BUSINESS_TYPE_ENVELOP);
		BodyContent bodyContent = bodyContentFormer.formEncryptEnvelop(certParams, plain, config.getSendSize());
		HttpRespResult result = sender.sendwithRetry(httpHeader, bodyContent);
		EnvelopResult envelopResult = responseFormer.formEnvelopResult(result);
		methodRunTime(startRunTime, "encryptEnvelop(CertParams[] certParams, byte[] plain)");
		return envelopResult;
	}

	/**
	 * 摘要，返回摘要值
	 */
	public byte[] digest(byte[] plain) throws NewCSSException {
		long startRunTime = getTime();
		ParamValidater.validatePlain(plain);
		Map<String, String> httpHeader = requestFormer.formDigest(VstkConstants.BUSINESS_TYPE_DIGEST);
		BodyContent bodyContent = bodyContentFormer.formDigestData(plain, config.getSendSize());
		HttpRespResult result = sender.sendwithRetry(httpHeader, bodyContent);
		// The digest comes back as raw bytes instead of a result object carrying a status.
		byte[] digest = responseFormer.formDigest(result);
		methodRunTime(startRunTime, "digest(byte[] plain)");
		return digest;
	}

	/**
	 * 对称加密，返回Base64编码的密文
	 */
	public byte[] symmEncrypt(SymmKeyParams symmKey, byte[] plain) throws NewCSSException {
		long startRunTime = getTime();
		// The key parameters are checked together with the data. The same formSymm header former
		// serves both directions, switched by business type.
		ParamValidater.validateSymmKeyParams(symmKey);
		ParamValidater.validatePlain(plain);
		Map<String, String> httpHeader = requestFormer.formSymm(symmKey, VstkConstants.BUSINESS_TYPE_SYMM_ENCRYPT);
		BodyContent bodyContent = bodyContentFormer.formSymmEncrypt(symmKey, plain, config.getSendSize());
		HttpRespResult result = sender.sendwithRetry(httpHeader, bodyContent);
		byte[] cipher = responseFormer.formSymmEncrypt(result);
		methodRunTime(startRunTime, "symmEncrypt(SymmKeyParams symmKey, byte[] plain)");
		return cipher;
	}

	/**
	 * 对称解密
	 * @param cipher Base64编码的密文
	 * @return Base64编码的原文
	 */
	public byte[] symmDecrypt(SymmKeyParams symmKey, byte[] cipher) throws NewCSSException {
		long startRunTime = getTime();
		ParamValidater.validateSymmKeyParams(symmKey);
		// The cipher text is checked with validateResult, the same check used for signature input,
		// rather than validatePlain.
		ParamValidater.validateResult(cipher);
		Map<String, String> httpHeader = requestFormer.formSymm(symmKey, VstkConstants.BUSINESS_TYPE_SYMM_DECRYPT);
		BodyContent bodyContent = bodyContentFormer.formSymmDecrypt(symmKey, cipher, config.getSendSize());
		HttpRespResult result = sender.sendwithRetry(httpHeader, bodyContent);
		byte[] plain = responseFormer.formSymmDecrypt(result);
		methodRunTime(startRunTime, "symmDecrypt(SymmKeyParams symmKey, byte[] cipher)");
		return plain;
	}
}
