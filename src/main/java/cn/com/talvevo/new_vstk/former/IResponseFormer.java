/*
 * Declares one mapper per server operation, each turning an HttpRespResult into a typed result.
 * GMResponseFormer is one implementation: it decodes the body into a string map and reads fixed
 * keys. Only formDecryptResult and formEnvelopResult declare NewCSSException, so implementations
 * of the other methods cannot throw that checked exception.
 */
package cn.com.talvevo.new_vstk.former;

import cn.com.talvevo.new_vstk.Bean.AsymmEncResult;
import cn.com.talvevo.new_vstk.Bean.AsymmdecResult;
import cn.com.talvevo.new_vstk.Bean.AttachVerifyResult;
import cn.com.talvevo.new_vstk.Bean.BasicCertResult;
import cn.com.talvevo.new_vstk.Bean.CertApplyResult;
import cn.com.talvevo.new_vstk.Bean.CertResult;
import cn.com.talvevo.new_vstk.Bean.DecryptResult;
import cn.com.talvevo.new_vstk.Bean.EnvelopResult;
import cn.com.talvevo.new_vstk.Bean.HttpRespResult;
import cn.com.talvevo.new_vstk.Bean.OnceSignResult;
import cn.com.talvevo.new_vstk.Bean.ParseTsaResult;
import cn.com.talvevo.new_vstk.Bean.SignDecryptResult;
import cn.com.talvevo.new_vstk.Bean.SignEnvelopResult;
import cn.com.talvevo.new_vstk.Bean.SignResult;
import cn.com.talvevo.new_vstk.Bean.TsaDataResult;
import cn.com.talvevo.new_vstk.Bean.TsaResult;
import cn.com.talvevo.new_vstk.Bean.VerifyResult;
import cn.com.talvevo.new_vstk.Bean.VerifyTsaResult;
import cn.com.talvevo.new_vstk.exception.NewCSSException;

/**
 * 构造响应结果的类需实现此接口
 *
 */
public interface IResponseFormer {
	
	/**
	 * The result's signature bytes may come from different body fields, depending on the response
	 * headers.
	 */
	public SignResult formSignResult(HttpRespResult httpResult);
	
	/**
	 * Returns the shared base type that the certificate-bearing results build on.
	 */
	public BasicCertResult formBaseResult(HttpRespResult httpResult);
	
	public AttachVerifyResult formAttachVerifyResult(HttpRespResult httpResult);
	
	/**
	 * The no-flag overload; the overload below adds a boolean that selects APK-style verification.
	 */
	public  VerifyResult formVerifyResult(HttpRespResult httpReult);

	public  VerifyResult formVerifyResult(HttpRespResult httpReult, boolean isApk);

	/**
	 * One of only two mappers here that declare NewCSSException.
	 */
	public DecryptResult formDecryptResult(HttpRespResult httpResult) throws NewCSSException;

	public EnvelopResult formEnvelopResult(HttpRespResult httpResult) throws NewCSSException;

	public SignEnvelopResult formSignEnvelopeResult(HttpRespResult httpResult);

	public SignDecryptResult formDecryptSignEnvelopeResult(HttpRespResult httpResult);
	
	public TsaResult formApplyTsa(HttpRespResult httpResult);
	
	public TsaDataResult formTsaData(HttpRespResult httpResult);
	
	public VerifyTsaResult formVerifyTsa(HttpRespResult httpResult);
	
	public ParseTsaResult formParseTsa(HttpRespResult httpResult);
	
	/**
	 * The lowercase "formasymm" naming must be kept exactly, since implementations override by
	 * name.
	 */
	public AsymmEncResult formasymmEncryptResult(HttpRespResult httpResult);

	public AsymmdecResult formasymmDecryptResult(HttpRespResult httpResult);
	
	/**
	 * Returns raw bytes rather than a result bean, as do formSymmDecrypt and formDigest.
	 */
	public byte[] formSymmEncrypt(HttpRespResult httpResult);
	
	public byte[] formSymmDecrypt(HttpRespResult httpResult);
	
	public byte[] formDigest(HttpRespResult httpResult);
	
	/**
	 * Results carrying certificate details extend BasicCertResult, as GMResponseFormer's
	 * assemblyCertInfo parameter type shows.
	 */
	public CertResult formCertResult(HttpRespResult httpResult);

	public OnceSignResult formOnceSignResult(HttpRespResult httpResult);

	public CertApplyResult formApplyCertResult(HttpRespResult httpResult);
}
