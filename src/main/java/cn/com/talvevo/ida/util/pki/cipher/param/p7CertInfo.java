/*
 * Identifies a certificate in a PKCS#7 structure, either by the certificate itself or by issuer,
 * hex serial number and public key.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

/**
 * PKCS#7 证书信息: 证书, 或颁发者、序列号(十六进制)和公钥
 */
public class p7CertInfo {

	private X509Cert cert = null;

	private String issuer = null;

	private String serialNumber = null;

	private JKey pubKey = null;

	/**
	 * Issuer and serial are copied from a non-null cert at construction; with a null cert they
	 * stay null.
	 */
	public p7CertInfo(X509Cert cert) {
		this.cert = cert;
		if (null != cert) {
			this.issuer = cert.getIssuer();
			this.serialNumber = cert.getStringSerialNumber();
		}
	}

	public p7CertInfo(String issuer, String serialNumber, JKey pubKey, X509Cert cert) {
		this.issuer = issuer;
		this.serialNumber = serialNumber;
		this.pubKey = pubKey;
		this.cert = cert;
	}

	public X509Cert getCert() {
		return cert;
	}

	public String getIssuer() {
		return issuer;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * Derives the public key from cert on the first call and keeps it, so later calls skip
	 * parsing; the result stays null if neither a key nor a cert was given.
	 */
	public JKey getPubKey() throws PKIException {
		if (null == pubKey && null != cert) {
			pubKey = cert.getPublicKey();
		}
		return pubKey;
	}
}
