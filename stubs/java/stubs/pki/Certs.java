/*
 * Test/stand-in helper, not product code.
 * Makes key pairs (RSA with BouncyCastle 1.46, SM2 with the project's softsm classes) and X.509 v3
 * certificates for them: self-signed CAs and CA-issued end-entity certificates, signed
 * SHA256withRSA or SM3withSM2 (OID 1.2.156.10197.1.501; SM2 keys on curve 1.2.156.10197.1.301).
 * Stand-ins and tests use it to make their own keys and certificates at start.
 */
package stubs.pki;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificateStructure;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509ExtensionsGenerator;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.util.encoders.Base64;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Date;

public final class Certs {

	/** Key usage bits, as org.bouncycastle.asn1.x509.KeyUsage; combine with | */
	public static final int CA_USAGE = KeyUsage.keyCertSign | KeyUsage.cRLSign;

	public static final int SIGN_USAGE = KeyUsage.digitalSignature | KeyUsage.nonRepudiation;

	public static final int ENC_USAGE = KeyUsage.keyEncipherment | KeyUsage.dataEncipherment;

	private static final DERObjectIdentifier SHA256_WITH_RSA = new DERObjectIdentifier("1.2.840.113549.1.1.11");

	private static final DERObjectIdentifier SM3_WITH_SM2 = new DERObjectIdentifier("1.2.156.10197.1.501");

	private static final SecureRandom RANDOM = new SecureRandom();

	private Certs() {
	}

	/** The software session (JCrypto JSOFT_LIB), initialised on first use. */
	public static synchronized Session session() throws PKIException {
		JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
		return JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
	}

	/** 2048-bit RSA pair: RSA_Public (SubjectPublicKeyInfo DER), RSA_Private (PKCS#8 DER). */
	public static JKeyPair rsaKeyPair() throws PKIException {
		return rsaKeyPair(2048);
	}

	public static JKeyPair rsaKeyPair(int bits) throws PKIException {
		return session().generateKeyPair(new Mechanism("RSA"), bits);
	}

	/** SM2 pair: SM2_Public (SubjectPublicKeyInfo DER, curve sm2p256v1), SM2_Private (SEC1 DER). */
	public static JKeyPair sm2KeyPair() throws PKIException {
		return session().generateKeyPair(new Mechanism("SM2"), 256);
	}

	/** Self-signed CA certificate, valid from yesterday for ten years. */
	public static X509Cert selfSignedCa(String dn, JKeyPair keys) throws PKIException {
		return issue(dn, BigInteger.ONE, daysFromNow(-1), daysFromNow(3650), CA_USAGE, true, keys.getPublicKey(), null, keys.getPrivateKey());
	}

	/** End-entity certificate issued by the CA, random serial, valid from yesterday for a year. */
	public static X509Cert issue(String subjectDn, JKey subjectPublicKey, X509Cert caCert, JKey caPrivateKey, int keyUsage) throws PKIException {
		return issue(subjectDn, new BigInteger(63, RANDOM), daysFromNow(-1), daysFromNow(365), keyUsage, false, subjectPublicKey, caCert,
				caPrivateKey);
	}

	/**
	 * A v3 certificate for subjectPublicKey. issuerCert null makes it self-signed (issuer = subject),
	 * signed with issuerPrivateKey: SM3withSM2 for an SM2_Private key, SHA256withRSA for an RSA one.
	 * Extensions: basicConstraints (cA), keyUsage, both critical.
	 */
	public static X509Cert issue(String subjectDn, BigInteger serial, Date notBefore, Date notAfter, int keyUsage, boolean ca, JKey subjectPublicKey,
			X509Cert issuerCert, JKey issuerPrivateKey) throws PKIException {
		boolean sm2 = issuerPrivateKey.getKeyType().startsWith("SM2");
		AlgorithmIdentifier sigAlg = new AlgorithmIdentifier(sm2 ? SM3_WITH_SM2 : SHA256_WITH_RSA, new DERNull());
		X509Name subject = new X509Name(subjectDn);

		V3TBSCertificateGenerator gen = new V3TBSCertificateGenerator();
		gen.setSerialNumber(new DERInteger(serial));
		gen.setSignature(sigAlg);
		gen.setIssuer(null == issuerCert ? subject : issuerCert.getCertStructure().getSubject());
		gen.setSubject(subject);
		gen.setStartDate(new Time(notBefore));
		gen.setEndDate(new Time(notAfter));
		gen.setSubjectPublicKeyInfo(new SubjectPublicKeyInfo((org.bouncycastle.asn1.ASN1Sequence) Parser.writeBytes2DERObj(subjectPublicKey.getKey())));
		X509ExtensionsGenerator ext = new X509ExtensionsGenerator();
		ext.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(ca));
		ext.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(keyUsage));
		gen.setExtensions(ext.generate());
		TBSCertificateStructure tbs = gen.generateTBSCertificate();

		byte[] signature = session().sign(new Mechanism(sm2 ? "SM3withSM2Encryption" : "SHA256withRSAEncryption"), issuerPrivateKey,
				Parser.writeDERObj2Bytes(tbs));
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(tbs);
		v.add(sigAlg);
		v.add(new DERBitString(signature));
		return new X509Cert(X509CertificateStructure.getInstance(new DERSequence(v)));
	}

	/** Now plus the given number of days (negative for the past, e.g. to make expired certificates). */
	public static Date daysFromNow(int days) {
		return new Date(System.currentTimeMillis() + days * 86400000L);
	}

	/** DER of the certificate. */
	public static byte[] der(X509Cert cert) throws PKIException {
		return cert.getEncoded();
	}

	/** Base64 of the DER, one line. */
	public static String base64(X509Cert cert) throws PKIException {
		return new String(Base64.encode(cert.getEncoded()));
	}

	/** java.security form (BouncyCastle provider); for RSA, and for SM2 certificates BC can parse but not verify. */
	public static X509Certificate javaCert(X509Cert cert) throws PKIException {
		return Parser.convertX509Cert2JavaCert(cert);
	}

	/** java.security form of an RSA (or DSA/ECDSA) public key. */
	public static PublicKey javaPublicKey(JKey key) throws PKIException {
		return Parser.convertPublicKey(key);
	}

	/** java.security form of an RSA (or DSA/ECDSA) private key. */
	public static PrivateKey javaPrivateKey(JKey key) throws PKIException {
		return Parser.convertPrivateKey(key);
	}
}
