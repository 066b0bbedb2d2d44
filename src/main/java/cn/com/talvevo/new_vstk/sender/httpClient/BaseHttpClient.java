/*
 * Builds a signing-service client from a config taken from a file, a Properties object or a
 * NewConfig; every constructor ends in setConfig, which derives the request, response and body
 * formers and a fresh sender from that config. queryCertInfo shows the usual path: validate
 * parameters, let the request former build headers, send through the sender with retry, then let
 * the response former build the result, timing the call with getTime and methodRunTime.
 * analyzeP7Data instead parses a PKCS#7 signature locally with Bouncy Castle and contacts no
 * server.
 */
package cn.com.talvevo.new_vstk.sender.httpClient;

import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.CertResult;
import cn.com.talvevo.new_vstk.Bean.HttpRespResult;
import cn.com.talvevo.new_vstk.Bean.VerifyCertResult;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.former.BodyContentFormerFactory;
import cn.com.talvevo.new_vstk.former.FormerFactory;
import cn.com.talvevo.new_vstk.former.IBodyContentFormer;
import cn.com.talvevo.new_vstk.former.IRequestFormer;
import cn.com.talvevo.new_vstk.former.IResponseFormer;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;
import cn.com.talvevo.new_vstk.utils.Base64;
import cn.com.talvevo.new_vstk.utils.Base64Util;
import cn.com.talvevo.new_vstk.utils.ByteCutter;
import cn.com.talvevo.new_vstk.utils.ConfigFactory;
import cn.com.talvevo.new_vstk.utils.Enum;
import cn.com.talvevo.new_vstk.utils.ParamValidater;
import cn.com.talvevo.new_vstk.utils.VstkConstants;

import org.apache.commons.lang.StringUtils;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x509.RSAPublicKeyStructure;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Holds the config of a signing-service client and what is built from it: the request, body and
 * response formers chosen by the config's protocol, and the sender.
 */
public class BaseHttpClient implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final JITLog logger = JITLogFactory.getLog(BaseHttpClient.class);
	private static final String DEFAULT_CONFIG = "cssconfig.properties";
	/**
	 * Maps digest OIDs to the names that prefix the signature algorithm; an unknown OID is used as
	 * its dotted string, so 1.2.3 with an RSA key gives 1.2.3withRSA.
	 */
	private static final Map<String, String> DIGEST_NAMES = new HashMap<String, String>();
	static {
		DIGEST_NAMES.put("1.2.840.113549.2.5", "MD5");
		DIGEST_NAMES.put("1.3.14.3.2.26", "SHA1");
		DIGEST_NAMES.put("2.16.840.1.101.3.4.2.1", "SHA256");
		DIGEST_NAMES.put("1.2.156.10197.1.401", "SM3");
	}

	protected NewConfig config;
	protected IRequestFormer requestFormer;
	protected IResponseFormer responseFormer;
	protected IBodyContentFormer bodyContentFormer;
	protected HttpClientSender sender;

	public BaseHttpClient() throws NewCSSException {
		this("");
	}

	/**
	 * A blank path means cssconfig.properties, and when that is not found the defaults of
	 * NewConfig apply.
	 */
	public BaseHttpClient(String path) throws NewCSSException {
		NewConfig newConfig;
		// If loading the default file throws NewCSSException, the NewConfig defaults are used; an
		// explicit path has no fallback, so its error reaches the caller.
		if (StringUtils.isBlank(path)) {
			try {
				newConfig = ConfigFactory.getInstance(DEFAULT_CONFIG);
			} catch (NewCSSException e) {
				newConfig = new NewConfig();
			}
		} else {
			newConfig = ConfigFactory.getInstance(path);
		}
		setConfig(newConfig);
	}

	public BaseHttpClient(Properties properties) throws NewCSSException {
		NewConfig newConfig = new NewConfig();
		newConfig.initConfigParams(properties);
		setConfig(newConfig);
	}

	public BaseHttpClient(NewConfig config) {
		setConfig(config);
	}

	public NewConfig getConfig() {
		return config;
	}

	/**
	 * Each call replaces all formers and the sender, so a former set earlier through
	 * setRequestFormer is lost.
	 */
	public void setConfig(NewConfig config) {
		this.config = config;
		this.requestFormer = FormerFactory.getRequestFormer(config);
		this.responseFormer = FormerFactory.getResponseFormer(config);
		this.bodyContentFormer = BodyContentFormerFactory.getBodyContentFormer(config);
		this.sender = new HttpClientSender(config);
	}

	public void setConfigPath(String path) throws NewCSSException {
		setConfig(ConfigFactory.getInstance(path));
	}

	public IRequestFormer getRequestFormer() {
		return requestFormer;
	}

	public void setRequestFormer(IRequestFormer requestFormer) {
		this.requestFormer = requestFormer;
	}

	public IResponseFormer getResponseFormer() {
		return responseFormer;
	}

	public IBodyContentFormer getBodyContentFormer() {
		return bodyContentFormer;
	}

	public HttpClientSender getSender() {
		return sender;
	}

	public long getTime() {
		return System.currentTimeMillis();
	}

	/**
	 * Logs only when the config enables printing; started at 1000 and called at 1250, it logs
	 * "name run time: 250 ms".
	 */
	public void methodRunTime(long startRunTime, String methodName) {
		if (config.isPrintLog()) {
			logger.info(methodName + " run time: " + (System.currentTimeMillis() - startRunTime) + " ms");
		}
	}

	/**
	 * Reads the signer of a PKCS#7 signature (DER or Base64) locally: signature algorithm, public
	 * key (RSA: the PKCS#1 key, SM2: the point 04||X||Y), its hex form and its length in bits.
	 */
	public VerifyCertResult analyzeP7Data(String p7) throws NewCSSException {
		long startRunTime = getTime();
		VerifyCertResult verifyCertResult = new VerifyCertResult();
		try {
			byte[] der = p7.getBytes();
			// Input passing the Base64 check is decoded first; otherwise its bytes are parsed as
			// DER directly.
			if (Base64Util.isBase64(der)) {
				der = Base64.decode(der);
			}
			// The ContentInfo's content is read as SignedData without checking its content type.
			SignedData signedData = SignedData.getInstance(ContentInfo.getInstance(ASN1Object.fromByteArray(der)).getContent());
			// Only the first SignerInfo and the first certificate of the set are read.
			SignerInfo signerInfo = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0));
			X509CertificateStructure cert = X509CertificateStructure.getInstance(signedData.getCertificates().getObjectAt(0));
			SubjectPublicKeyInfo keyInfo = cert.getSubjectPublicKeyInfo();
			// The BIT STRING bytes are the key itself: a DER RSAPublicKey sequence for RSA, an
			// encoded EC point otherwise.
			byte[] pubkey = keyInfo.getPublicKeyData().getBytes();
			String digestOid = signerInfo.getDigestAlgorithm().getObjectId().getId();
			String digestAlg = DIGEST_NAMES.containsKey(digestOid) ? DIGEST_NAMES.get(digestOid) : digestOid;
			// Any key with the id_ecPublicKey algorithm is reported as SM2 with length 256,
			// whatever its curve.
			if (X9ObjectIdentifiers.id_ecPublicKey.equals(keyInfo.getAlgorithmId().getObjectId())) {
				verifyCertResult.setSignatureAlg(digestAlg + "withSM2");
				verifyCertResult.setPublicKeyLength(256);
			} else {
				verifyCertResult.setSignatureAlg(digestAlg + "withRSA");
				RSAPublicKeyStructure rsaKey = new RSAPublicKeyStructure((ASN1Sequence) ASN1Object.fromByteArray(pubkey));
				// The RSA length is the modulus bit length, so a 2048-bit modulus gives 2048.
				verifyCertResult.setPublicKeyLength(rsaKey.getModulus().bitLength());
			}
			verifyCertResult.setPubkey(pubkey);
			verifyCertResult.setHexPubkey(ByteCutter.bytesToHexString(pubkey));
		} catch (Exception e) {
			// Any exception from parsing, including one from a null input, becomes NewCSSException
			// -10700000 with the cause kept.
			throw new NewCSSException("-10700000", "\u670d\u52a1\u5668\u9519\u8bef", e);
		}
		// Reached only on success, so a failed parse logs no run time.
		methodRunTime(startRunTime, "analyzeP7Data");
		return verifyCertResult;
	}

	/*
	 * 查询证书信息
	 */
	public CertResult queryCertInfo(String uniqueIdentifier, Enum.CertUse certUse, Enum.KeyAlgorithm keyAlgorithm,
			String type) throws NewCSSException {
		long startRunTime = getTime();
		// Invalid parameters throw here, before any request is formed or sent.
		ParamValidater.validateUniqueId(uniqueIdentifier);
		ParamValidater.validateType(type);
		Map<String, String> httpHeader = requestFormer.formQueryCert(uniqueIdentifier, certUse, keyAlgorithm, type,
				VstkConstants.BUSINESS_TYPE_CERT_QUERY);
		// The query carries no body; sendwithRetry chooses the url and retries on IO failures.
		HttpRespResult result = sender.sendwithRetry(httpHeader, new BodyContent(new byte[0], config.getSendSize()));
		CertResult certResult = responseFormer.formCertResult(result);
		methodRunTime(startRunTime, "queryCertInfo");
		return certResult;
	}
}
