/*
 * Converts server HTTP responses into the SDK's typed result beans. Every form method parses the
 * response body with GMUtils.toBodyMap into a string map, takes the payload from a fixed key and
 * Base64-decodes it into bytes. Results that carry signer or certificate details also pass the map
 * to assemblyCertInfo, which copies only the fields the server actually sent. The shown form
 * methods read only their argument, so they can be called in any order.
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
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.utils.Base64;
import cn.com.talvevo.new_vstk.utils.GMUtils;
import cn.com.talvevo.new_vstk.utils.VstkConstants;

import org.apache.commons.lang.StringUtils;

import java.util.Map;

public class GMResponseFormer extends BasicFormer implements IResponseFormer{
	public ResponseFormer responseFormer;

	/**
	 * Only hands config to BasicFormer; nothing else is set up here.
	 */
	public GMResponseFormer(NewConfig config) {
		super(config);
	}

	/**
	 * The signature sits under one of two body keys, chosen by a response header. Example:
	 * svs-response-type "SignData" reads "signature"; any other value, or no such header, reads
	 * "signedMessage". Certificate fields are copied before the signature is decoded.
	 */
	public SignResult formSignResult(HttpRespResult httpResult) {
		SignResult result = new SignResult();
		Map<String, String> mapBody = GMUtils.toBodyMap(httpResult.getRespBody());
		Map<String, String> mapHeader = httpResult.getRespHeader();
		// Both branches overwrite this empty default, so it never reaches the decode call.
		String signature = "";
		// 响应头 svs-response-type 决定签名值所在的字段
		if ("SignData".equals(mapHeader.get("svs-response-type"))) {
			signature = mapBody.get("signature");
		} else {
			signature = mapBody.get("signedMessage");
		}
		assemblyCertInfo(result, mapBody);
		result.setSignData(Base64.decode(signature));
		return result;
	}
	
	
	public BasicCertResult formBaseResult(HttpRespResult httpResult) {
		return null;
	}

	public AttachVerifyResult formAttachVerifyResult(HttpRespResult httpResult) {
		AttachVerifyResult result = new AttachVerifyResult();
		Map<String, String> mapBody = GMUtils.toBodyMap(httpResult.getRespBody());
		
		// For attached-signature verification, the recovered content comes back under "inData" and
		// is Base64-decoded into the plain bytes.
		result.setPlain(Base64.decode(mapBody.get("inData")));
		assemblyCertInfo(result, mapBody);
		return result;
	}


	/**
	 * Decodes no payload: only the digest algorithm ID, as a raw string, and the certificate
	 * fields are filled.
	 */
	public VerifyResult formVerifyResult(HttpRespResult httpResult) {
		VerifyResult result = new VerifyResult();
		Map<String, String> mapBody = GMUtils.toBodyMap(httpResult.getRespBody());
		String digest = mapBody.get(VstkConstants.DIGEST_ALG);
		result.setDigestAlgID(digest);
		assemblyCertInfo(result, mapBody);
		return result;
	}

	@Override
	public VerifyResult formVerifyResult(HttpRespResult httpResult, boolean apk) {
		return null;
	}

	@Override
	public DecryptResult formDecryptResult(HttpRespResult httpResult) {
		DecryptResult result = new DecryptResult();
		Map<String, String> map = GMUtils.toBodyMap(httpResult.getRespBody());
		// The decrypted content comes back Base64-encoded under "inData", the same key used by the
		// other decrypt and verify responses.
		result.setPlainData(Base64.decode(map.get("inData")));
		assemblyCertInfo(result, map);
		return result;
	}


	/**
	 * Envelope results carry no certificate details, so assemblyCertInfo is not called.
	 */
	public EnvelopResult formEnvelopResult(HttpRespResult httpResult) {
		EnvelopResult result = new EnvelopResult();
		Map<String, String> map = GMUtils.toBodyMap(httpResult.getRespBody());
		result.setData(Base64.decode(map.get("envelopedData")));
		return result;
	}

	@Override
	public SignEnvelopResult formSignEnvelopeResult(HttpRespResult httpResult) {
		SignEnvelopResult result = new SignEnvelopResult();
		Map<String, String> mapBody = GMUtils.toBodyMap(httpResult.getRespBody());
		// The signed-and-enveloped message arrives under "signEnvelopedData"; the signer's
		// certificate fields come from the same body.
		result.setData(Base64.decode(mapBody.get("signEnvelopedData")));
		assemblyCertInfo(result, mapBody);
		return result;
	}

	@Override
	public SignDecryptResult formDecryptSignEnvelopeResult(HttpRespResult httpResult) {
		SignDecryptResult result = new SignDecryptResult();
		Map<String, String> mapBody = GMUtils.toBodyMap(httpResult.getRespBody());
		result.setData(Base64.decode(mapBody.get("inData")));
		assemblyCertInfo(result, mapBody);
		return result;
	}

	public TsaResult formApplyTsa(HttpRespResult httpResult) {
		return null;
	}


	public TsaDataResult formTsaData(HttpRespResult httpResult) {
		return null;
	}


	public VerifyTsaResult formVerifyTsa(HttpRespResult httpResult) {
		return null;
	}


	public ParseTsaResult formParseTsa(HttpRespResult httpResult) {
		return null;
	}


	/**
	 * Like envelope results, asymmetric-encryption results carry only the cipher bytes from
	 * "asymmedData".
	 */
	public AsymmEncResult formasymmEncryptResult(HttpRespResult httpResult) {
		AsymmEncResult result = new AsymmEncResult();
		Map<String, String> map = GMUtils.toBodyMap(httpResult.getRespBody());
		result.setAsymmData(Base64.decode(map.get("asymmedData")));
		return result;
	}


	@Override
	public AsymmdecResult formasymmDecryptResult(HttpRespResult httpResult) {
		AsymmdecResult result = new AsymmdecResult();
		Map<String, String> map = GMUtils.toBodyMap(httpResult.getRespBody());
		// Unlike the other methods, this passes bytes to Base64.decode via getBytes() with the
		// platform default charset. If "inData" is missing, getBytes() on null throws
		// NullPointerException.
		result.setPlain(Base64.decode(map.get("inData").getBytes()));
		assemblyCertInfo(result, map);
		return result;
	}

	/**
	 * Copies certificate details from a parsed body into any BasicCertResult. Subject and issuer
	 * DNs arrive Base64-encoded and are decoded as UTF-8 text. The certificate, serial number and
	 * validity dates are stored as the received strings. Example: a body with dn set to Base64 of
	 * "CN=a" and sn "1A" gives subjectdn "CN=a" and sn "1A"; all other fields keep the bean's
	 * prior values.
	 */
	private void assemblyCertInfo(BasicCertResult result, Map<String, String> mapBody) {
		// 1. 获取响应Body
		String dscertBase64 = mapBody.get(VstkConstants.DSCERT);
		String dnBase64 = mapBody.get(VstkConstants.DN);
		String issdnBase64 = mapBody.get(VstkConstants.ISSDN);
		String sn = mapBody.get(VstkConstants.SN);
		String notbefore = mapBody.get(VstkConstants.NOT_BEFORE);
		String notafter = mapBody.get(VstkConstants.NOT_AFTER);
		// Each field is set only when non-blank: not null, not empty and not just whitespace.
		// Absent keys therefore never overwrite existing values with null.
		if (StringUtils.isNotBlank(dscertBase64)) {
			// The certificate stays as Base64 text; it is not decoded like the DNs.
			result.setDsCert(dscertBase64);
		}
		if (StringUtils.isNotBlank(dnBase64)) {
			try {
				// new String with a charset name declares a checked exception, hence the try. Any
				// failure is printed and swallowed, leaving subjectdn unset while the remaining
				// fields are still copied.
				result.setSubjectdn(new String(Base64.decode(dnBase64), "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (StringUtils.isNotBlank(issdnBase64)) {
			try {
				// Same handling as the subject DN: on failure the issuer is left unset and
				// processing continues.
				result.setIssure(new String(Base64.decode(issdnBase64), "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (StringUtils.isNotBlank(sn)) {
			result.setSn(sn);
		}
		if (StringUtils.isNotBlank(notbefore)) {
			result.setNotBefore(notbefore);
		}
		if (StringUtils.isNotBlank(notafter)) {
			result.setNotAfter(notafter);
		}
	}


	@Override
	public byte[] formSymmEncrypt(HttpRespResult httpResult) {
		Map<String, String> map = GMUtils.toBodyMap(httpResult.getRespBody());
		return Base64.decode(map.get("symmedData"));
	}


	@Override
	public byte[] formSymmDecrypt(HttpRespResult httpResult) {
		Map<String, String> map = GMUtils.toBodyMap(httpResult.getRespBody());
		return Base64.decode(map.get("inData"));
	}


	@Override
	public byte[] formDigest(HttpRespResult httpResult) {
		Map<String, String> map = GMUtils.toBodyMap(httpResult.getRespBody());
		return Base64.decode(map.get("digestedData"));
	}


	@Override
	public CertResult formCertResult(HttpRespResult httpResult) {
		CertResult result = new CertResult();
		Map<String, String> map = GMUtils.toBodyMap(httpResult.getRespBody());
		assemblyCertInfo(result, map);
		return result;
	}


	@Override
	public OnceSignResult formOnceSignResult(HttpRespResult httpResult) {
		return null;
	}


	@Override
	public CertApplyResult formApplyCertResult(HttpRespResult httpResult) {
		return null;
	}


}
