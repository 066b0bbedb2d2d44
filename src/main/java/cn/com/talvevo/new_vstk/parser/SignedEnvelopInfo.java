/*
 * Holds values taken from signed data (a certificate array, an issuer-and-serial string and a
 * digest algorithm name), each set and read through plain accessors.
 */
package cn.com.talvevo.new_vstk.parser;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;

/**
 * 用于获取的签名信息
 *
 */
public class SignedEnvelopInfo {
	
	private X509Cert[] x509Arr;
	
	private String issuerAndSn;
	
	private String digestAlg;

	
	public String getDigestAlg() {
		return digestAlg;
	}

	public void setDigestAlg(String digestAlg) {
		this.digestAlg = digestAlg;
	}

	public X509Cert[] getX509Arr() {
		return x509Arr;
	}

	/**
	 * The array reference is stored as given, so later changes made by the caller show through.
	 */
	public void setX509Arr(X509Cert[] x509Arr) {
		this.x509Arr = x509Arr;
	}

	public String getIssuerAndSn() {
		return issuerAndSn;
	}

	public void setIssuerAndSn(String issuerAndSn) {
		this.issuerAndSn = issuerAndSn;
	}
	
	

}
