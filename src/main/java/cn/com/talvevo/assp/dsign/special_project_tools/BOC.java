/*
 * Chooses the digest algorithm to use with a certificate's key, behind a configuration switch.
 * getDigestAlg checks the switch, requires the certificate to be passed as an entity, parses it,
 * and maps its key type to one of two configured digests; main prints the key type of an embedded
 * certificate.
 */
package cn.com.talvevo.assp.dsign.special_project_tools;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.new_vstk.Bean.CertParams;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;

public class BOC {
	/**
	 * 获取指定证书摘要算法，如果p1自适应摘要功能没启用返回null
	 * SM2证书返回国密摘要
	 * rsa证书返回rsa规定的摘要
	 * @param certparams 证书参数，必须是证书实体
	 * @param config 配置
	 * @return 摘要算法
	 */
public static String getDigestAlg(CertParams certparams,NewConfig config) throws NewCSSException {
		
		
		String METHOD_NAME = "BOC.getDigestAlg";
		
		// The switch must equal exactly "1"; null or any other value returns null, so callers must
		// handle a null result.
		if(!"1".equals(config.getP1VerfiyParserCert())){
			//未开启p1自适应摘要功能
			return null;
		}
		// Only mode "dscert", matched case-insensitively, is accepted here.
		if(!"dscert".equalsIgnoreCase(certparams.getCertMode())){
			throw new NewCSSException("-10702013", "." + METHOD_NAME, "p1自适应摘要功能已开启，证书（接口参数）必须是证书实体，请确认参数是否有误！");
		}
		
		String keyType = "";
		try {
			// Parse failures become error -10800001 carrying the PKI exception text.
			X509Cert cert = new X509Cert(certparams.getCertInfo().getBytes());
			keyType = cert.getPublicKey().getKeyType();
		} catch (PKIException e) {
			throw new NewCSSException ("-10800001", "." + METHOD_NAME, "解析证书失败，非法证书结构体", e.toString());
		}
		
		// Prefix test, so "SM2" matches; any non-SM key type falls to the RSA default, not only
		// RSA keys.
		if(keyType.startsWith("SM")){
			return config.getgMDigest();
		}else{
			return config.getP1VerifyRsaDefDigest();
		}
	}
	
	public static void main(String[] args) throws PKIException {
		
		String stringcert = "MIIBqDCCAU2gAwIBAgIIbuBC+E/0G1QwDAYIKoEcz1UBg3UFADApMQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMQwwCgYDVQQDEwNVQ0EwHhcNMTIxMjA3MDc0MTIxWhcNNDIxMTMwMDc0MTIxWjApMQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMQwwCgYDVQQDEwNVQ0EwWTATBgcqhkjOPQIBBggqgRzPVQGCLQNCAAQJQgg3un5QN2mjqXU2qEbED4f22g/fK2QjFmSkROFtp8ttJBuNarxsbfy3qUQJuOKH0DzGLshP2jPlYWwZOUSUo10wWzAfBgNVHSMEGDAWgBQ7Zd5S9uwHrc/yyXIUn616tb+hhjAMBgNVHRMEBTADAQH/MAsGA1UdDwQEAwIBBjAdBgNVHQ4EFgQUO2XeUvbsB63P8slyFJ+terW/oYYwDAYIKoEcz1UBg3UFAANHADBEAiAXbASDzr1JzLczrpCB+a2WwfF67opj9ExyAR8cZmg/kAIgSAvYZQiAf4dH6pN8BfxtXriDFzQkx9G5hNEH4URN5BU=";
		
		X509Cert cert = new X509Cert(stringcert.getBytes());
		
		System.out.println(cert.getPublicKey().getKeyType());

		
	}
}
