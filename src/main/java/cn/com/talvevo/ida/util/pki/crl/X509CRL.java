/*
 * Holds a certificate revocation list as a BouncyCastle CertificateList, either supplied directly
 * or parsed from DER bytes. A parse failure becomes PKIException code 8131.
 */
package cn.com.talvevo.ida.util.pki.crl;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.x509.CertificateList;

/**
 * X.509 证书吊销列表
 */
public class X509CRL {

	private CertificateList certificateList = null;

	public X509CRL(CertificateList certificateList) {
		this.certificateList = certificateList;
	}

	public X509CRL(byte[] data) throws PKIException {
		try {
			this.certificateList = CertificateList.getInstance(Parser.writeBytes2DERObj(data));
		} catch (Exception ex) {
			throw new PKIException("8131", "构造CRL对象失败", ex);
		}
	}

	public CertificateList getCertificateList() {
		return certificateList;
	}
}
