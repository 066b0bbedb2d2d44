/*
 * Wraps a parsed X.509 certificate structure and reads its fields. Bytes passed to a constructor
 * are first tested for Base64 and decoded, so DER, Base64 and PEM input all end up as the same
 * structure; a stream is read fully into memory and handled the same way. Any failure while
 * building the structure is rethrown as PKIException code 8130. getPublicKey turns the subject
 * public key info into a JKey whose type name is chosen from the algorithm OID.
 */
package cn.com.talvevo.ida.util.pki.cert;

import cn.com.talvevo.ida.util.pki.ECDSAParser;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Date;

/**
 * X.509 证书, 可由 DER、Base64 或 PEM 构造
 */
public class X509Cert {

	private X509CertificateStructure certStructure = null;

	public X509Cert(X509CertificateStructure certStructure) {
		this.certStructure = certStructure;
	}

	public X509Cert(byte[] data) throws PKIException {
		try {
			if (Parser.isBase64Encode(data)) {
				data = Base64.decode(Parser.convertBase64(data));
			}
			// Parser converts the DER bytes to an ASN.1 object and getInstance reads it as a
			// certificate; a failure in either step lands in the catch below.
			this.certStructure = X509CertificateStructure.getInstance(Parser.writeBytes2DERObj(data));
		} catch (Exception ex) {
			throw new PKIException("8130", "构造证书对象失败", ex);
		}
	}

	public X509Cert(InputStream in) throws PKIException {
		this(readAll(in));
	}

	private static byte[] readAll(InputStream in) throws PKIException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int i;
			// Reads until read returns -1, appending each chunk to the buffer; the stream is not
			// closed here.
			while ((i = in.read(buf)) > 0) {
				bos.write(buf, 0, i);
			}
			return bos.toByteArray();
		} catch (Exception ex) {
			throw new PKIException("8130", "构造证书对象失败", ex);
		}
	}

	public X509CertificateStructure getCertStructure() {
		return certStructure;
	}

	public byte[] getEncoded() throws PKIException {
		return Parser.writeDERObj2Bytes(certStructure);
	}

	public String getIssuer() {
		return certStructure.getIssuer().toString();
	}

	public String getSubject() {
		return certStructure.getSubject().toString();
	}

	public BigInteger getSerialNumber() {
		return certStructure.getSerialNumber().getValue();
	}

	/** 十六进制序列号 */
	public String getStringSerialNumber() {
		// Gives lower-case hex with no leading zeros; for example, serial 255 gives "ff" and
		// serial 4096 gives "1000".
		return getSerialNumber().toString(16);
	}

	public int getVersion() {
		return certStructure.getVersion();
	}

	public Date getNotBefore() {
		return certStructure.getStartDate().getDate();
	}

	public Date getNotAfter() {
		return certStructure.getEndDate().getDate();
	}

	/** 公钥: RSA_Public、SM2_Public(SM2 曲线)、ECDSA_Public 或 DSA_Public, 数据为 SubjectPublicKeyInfo */
	public JKey getPublicKey() throws PKIException {
		SubjectPublicKeyInfo spki = certStructure.getSubjectPublicKeyInfo();
		String oid = spki.getAlgorithmId().getObjectId().getId();
		String type;
		if (oid.equals(PKCSObjectIdentifiers.rsaEncryption.getId())) {
			type = "RSA_Public";
		} else if (oid.equals(X9ObjectIdentifiers.id_ecPublicKey.getId())) {
			// An EC key is labelled SM2 only when its algorithm parameters equal
			// ECDSAParser.SM2_CURVE; any other curve, or no parameters, is labelled ECDSA.
			DEREncodable params = spki.getAlgorithmId().getParameters();
			type = ECDSAParser.SM2_CURVE.equals(params) ? "SM2_Public" : "ECDSA_Public";
		} else if (oid.equals(X9ObjectIdentifiers.id_dsa.getId())) {
			type = "DSA_Public";
		} else {
			// Any other algorithm OID is refused with code 8136, and the OID is included in the
			// message.
			throw new PKIException("8136", "不支持的公钥算法 " + oid);
		}
		// The key data is the whole re-encoded SubjectPublicKeyInfo, not just the key bits.
		return new JKey(type, Parser.writeDERObj2Bytes(spki));
	}
}
