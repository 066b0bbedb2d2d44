/*
 * Builds the BodyContent for each signing, verification, encryption, envelope, certificate query
 * and apply operation by choosing which payload goes into it. Each method wraps byte arrays or
 * file paths into a BodyContent together with a size. The certificate ids, algorithm names, and
 * key, certificate and apply parameters are never read. The size comes from the stored NewConfig
 * in every method except formP7DetachVerify, which uses its own sendSize argument. No method keeps
 * state between calls, so one instance can serve any sequence of requests.
 */
package cn.com.talvevo.new_vstk.former;

import cn.com.talvevo.new_vstk.AdvanceSignClient;
import cn.com.talvevo.new_vstk.Bean.ApplyInfo;
import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.CertParams;
import cn.com.talvevo.new_vstk.Bean.SymmKeyParams;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.utils.Base64;

public class BodyContentFormer implements IBodyContentFormer {

	/**
	 * Source of the send size for all methods except formP7DetachVerify; being protected, it is
	 * readable from subclasses.
	 */
	protected NewConfig config;
	private AdvanceSignClient ads;
	public BodyContentFormer(NewConfig config){
		this.config=config;
	}

	/**
	 * Only the plain bytes reach the body; for example, a 10-byte plain is passed with the
	 * configured size to the byte-array constructor, and certId and digestAlg are dropped.
	 */
	public BodyContent formP1Sign(String certId, byte[] plain, String digestAlg)
			throws NewCSSException {
		BodyContent bc=new BodyContent(plain, config.getSendSize());

		return bc;
	}

	/**
	 * The sendSize argument is not read here; the size always comes from config, so a different
	 * value passed in changes nothing.
	 */
	public BodyContent formDigestData(byte[] plain, int sendSize) throws NewCSSException {
		BodyContent bc=new BodyContent(plain, config.getSendSize());

		return bc;
	}

	public BodyContent formSymmEncrypt(SymmKeyParams symmParams,
			byte[] plain, int sendSize) throws NewCSSException {
		BodyContent bc=new BodyContent(plain, config.getSendSize());
		return bc;
	}

	public BodyContent formSymmDecrypt(SymmKeyParams symmParams,
			byte[] plain, int sendSize) throws NewCSSException {
		BodyContent bc=new BodyContent(plain, config.getSendSize());
		return bc;
	}

	/**
	 * The signature arrives Base64-encoded and is decoded before it is stored, with the original
	 * data first and the decoded signature second; formP1VerifyByPlain and formP7DetachVerify pass
	 * their signature bytes through unchanged.
	 */
	public BodyContent formP1Verify(byte[] strOrgData, byte[] signedData) throws NewCSSException {
		byte[] decodeSignedData=Base64.decode(signedData);
		BodyContent bodyContent=new BodyContent(strOrgData, decodeSignedData,config.getSendSize());
		return bodyContent;
	}

	/**
	 * Both paths go to the two-string constructor, with the plain path first and the sign path
	 * second.
	 */
	public BodyContent formP7AttachSign(String plainPath, String signPath)
			throws NewCSSException {
		BodyContent bodyContent=new BodyContent(plainPath, signPath,config.getSendSize());
		return bodyContent;
	}

	public BodyContent formP1VerifyByPlain(CertParams certParams,
			byte[] signData, byte[] plain, String digestAlg)
			throws NewCSSException {
		BodyContent bodyContent=new BodyContent(plain, signData,config.getSendSize());
		return bodyContent;
	}

	/**
	 * Uses the path-plus-bytes constructor: the plain is given by path and the signature as raw
	 * bytes, without Base64 decoding.
	 */
	public BodyContent formP1VerifyByPlainPath(String plainPath,
			byte[] signData) throws NewCSSException {
		BodyContent bodyContent=new BodyContent(plainPath, signData,config.getSendSize());
		return bodyContent;
	}
	
	/**
	 * Only the signature bytes are wrapped, and no separate plain is passed.
	 */
	public BodyContent formP7AttachVerify(byte[] signData)
			throws NewCSSException {
		BodyContent bodyContent = new BodyContent(signData, config.getSendSize());
		return bodyContent;
	}

	/**
	 * Here the sign path is passed first and the plain path second, the reverse of
	 * formP7AttachSign, so BodyContent receives the paths in the order the caller gave them.
	 */
	public BodyContent formP7AttachVerify(String signPath, String plainPath)
			throws NewCSSException {
	
		BodyContent bodyContent = new BodyContent(signPath,plainPath, config.getSendSize());
		return bodyContent;
	}

	/**
	 * Only the plain is wrapped; the recipient certificates and the signing certificate id do not
	 * enter the body.
	 */
	public BodyContent formEncryptSignEnvelop(CertParams[] certInfos,
			byte[] plain, String signCertId) throws NewCSSException {
		BodyContent bodyContent = new BodyContent(plain,config.getSendSize());
		return bodyContent;
	}

	public BodyContent formEncryptSignEnvelopByPlainPath(String plainPath)
			throws NewCSSException {
		BodyContent bodyContent=new BodyContent(plainPath,config.getSendSize());
		return bodyContent;
	}

	public BodyContent formDecryptSignEnvelop(byte[] envelopData)
			throws NewCSSException {
		BodyContent bodyContent=new BodyContent(envelopData,config.getSendSize());
		return bodyContent;
	}

	/**
	 * The envelope path goes first and the plain path second into the two-string constructor.
	 */
	public BodyContent formDecryptSignEnvelop(String envelopDataPath,String plainPath)
			throws NewCSSException {
		BodyContent bodyContent=new BodyContent(envelopDataPath,plainPath,config.getSendSize());
		return bodyContent;
	}

	/**
	 * Shares its name with the one-path overload above, but takes a second encryptPath that is
	 * passed after the plain path.
	 */
	public BodyContent formEncryptSignEnvelopByPlainPath(String plainPath,
			String encryptPath) throws NewCSSException {
		BodyContent bodyContent = new BodyContent(plainPath,encryptPath,config.getSendSize());
		return bodyContent;
	}

	public BodyContent formOnceSign(byte[] plain, String digestAlg)
			throws NewCSSException {
		BodyContent bc=new BodyContent(plain,config.getSendSize());
		return bc;
	}

	public BodyContent formP1SignByPath(String certId, String plainPath)
			throws NewCSSException {
		BodyContent bc=new BodyContent(plainPath,config.getSendSize());
		return bc;
	}

	public BodyContent formP7Sign(String certId, byte[] plain)
			throws NewCSSException {
		BodyContent bc=new BodyContent(plain,config.getSendSize());
		return bc;
	}

	public BodyContent formP7Detach(String certId, byte[] plain)
			throws NewCSSException {
		BodyContent bc=new BodyContent(plain,config.getSendSize());
		return bc;
	}

	/**
	 * This is the only method that passes its own sendSize argument instead of the configured one,
	 * so the caller controls the size directly.
	 */
	public BodyContent formP7DetachVerify(byte[] plain, byte[] signData,
			int sendSize) throws NewCSSException {
		BodyContent bodyContent=new BodyContent(plain, signData, sendSize);
		return bodyContent;
	}

	public BodyContent formEncryptEnvelop(CertParams[] certParams,
			byte[] plain, int sendSize) throws NewCSSException {
		BodyContent bc=new BodyContent(plain, config.getSendSize());
		return bc;
	}

	public BodyContent formDecryptEnvelop(byte[] plain, int sendSize)
			throws NewCSSException {
		BodyContent bc=new BodyContent(plain, config.getSendSize());
		return bc;
	}

	public BodyContent formAsymmEncrypt(CertParams certParams, byte[] plain,
			int sendSize) throws NewCSSException {
		BodyContent bc=new BodyContent(plain, config.getSendSize());
		return bc;
	}

	public BodyContent formAsymmEncrypt(CertParams[] certParams, byte[] plain,
			int sendSize) throws NewCSSException {
		BodyContent bc=new BodyContent(plain, config.getSendSize());
		return bc;
	}

	public BodyContent formAsymmDecrypt(CertParams certParams, byte[] plain,
			int sendSize) throws NewCSSException {
		BodyContent bc=new BodyContent(plain, config.getSendSize());
		return bc;
	}

	/**
	 * A query has no payload, so an empty byte array is wrapped; the certificate parameters, use
	 * and algorithm are not placed in the body.
	 */
	public BodyContent queryCert(CertParams certParams, String certUse,
			String asymmAlg) throws NewCSSException {
		return new BodyContent(new byte[]{},config.getSendSize());
	}

	/**
	 * The apply info is not put into the body; an empty byte array is wrapped with the configured
	 * size.
	 */
	public BodyContent formApplyCert(ApplyInfo applyInfo)
			throws NewCSSException {
		return new BodyContent(new byte[]{},config.getSendSize());
	}

}
