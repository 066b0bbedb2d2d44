/*
 * Pairs a recipient certificate with its private key; both are fixed at construction because there
 * are no setters.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

/**
 * 数字信封接收者: 证书和对应的私钥
 */
public class p7recCertKey {

	private X509Cert cert = null;

	private JKey priKey = null;

	public p7recCertKey(X509Cert cert, JKey priKey) {
		this.cert = cert;
		this.priKey = priKey;
	}

	public X509Cert getCert() {
		return cert;
	}

	public JKey getPriKey() {
		return priKey;
	}
}
