/*
 * Extends the BouncyCastle PKCS identifier interface, so every inherited constant is reachable
 * through this one type alongside the ones added here. Interface fields are implicitly public,
 * static and final, so each identifier is one shared constant created when the interface is
 * initialised.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * BouncyCastle 的 PKCS 对象标识符, 加上摘要算法和国密(GM/T 0006、GM/T 0010)对象标识符
 */
public interface PKCSObjectIdentifiers extends org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers {

	// 摘要算法
	static final ASN1ObjectIdentifier sha1 = new ASN1ObjectIdentifier("1.3.14.3.2.26");
	/**
	 * The four SHA-2 digest identifiers share one arc and differ only in the last number.
	 */
	static final ASN1ObjectIdentifier sha224 = new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.4");
	static final ASN1ObjectIdentifier sha256 = new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.1");
	static final ASN1ObjectIdentifier sha384 = new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.2");
	static final ASN1ObjectIdentifier sha512 = new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.3");
	static final ASN1ObjectIdentifier SM3 = new ASN1ObjectIdentifier("1.2.156.10197.1.401");

	// SM2 签名(sm2-1)和加密(sm2-3)
	static final ASN1ObjectIdentifier SM2_SIGN = new ASN1ObjectIdentifier("1.2.156.10197.1.301.1");
	/**
	 * The SM2 signature and encryption identifiers are children of the SM2 curve identifier that
	 * ECDSAParser uses, adding .1 and .3 respectively.
	 */
	static final ASN1ObjectIdentifier SM2_ENC = new ASN1ObjectIdentifier("1.2.156.10197.1.301.3");

	// GM/T 0010 内容类型
	static final ASN1ObjectIdentifier gm_PKCS7_data = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1");
	/**
	 * The five content types are numbered 1 to 5 under one arc, in the same order as the constant
	 * names: data, signedData, envelopedData, signedAndEnvelopedData, encryptedData.
	 */
	static final ASN1ObjectIdentifier gm_PKCS7_signedData = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.2");
	static final ASN1ObjectIdentifier gm_PKCS7_envelopedData = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.3");
	static final ASN1ObjectIdentifier gm_PKCS7_signedAndEnvelopedData = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.4");
	static final ASN1ObjectIdentifier gm_PKCS7_encryptedData = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.5");

	// 国密对称算法
	static final ASN1ObjectIdentifier gm_SM1 = new ASN1ObjectIdentifier("1.2.156.10197.1.102");
	/**
	 * Mode-specific identifiers add a final number to their algorithm's base identifier; for
	 * example, gm_SM4_ECB is gm_SM4 followed by .1, and gm_SSF33_CBC is gm_SSF33 followed by .2.
	 */
	static final ASN1ObjectIdentifier gm_SSF33 = new ASN1ObjectIdentifier("1.2.156.10197.1.103");
	static final ASN1ObjectIdentifier gm_SM4 = new ASN1ObjectIdentifier("1.2.156.10197.1.104");
	static final ASN1ObjectIdentifier gm_SM4_ECB = new ASN1ObjectIdentifier("1.2.156.10197.1.104.1");
	static final ASN1ObjectIdentifier gm_SSF33_ECB = new ASN1ObjectIdentifier("1.2.156.10197.1.103.1");
	static final ASN1ObjectIdentifier gm_SSF33_CBC = new ASN1ObjectIdentifier("1.2.156.10197.1.103.2");
	/**
	 * scb2Encryption is a child of gm_SM1's identifier, not a separate arc.
	 */
	static final ASN1ObjectIdentifier scb2Encryption = new ASN1ObjectIdentifier("1.2.156.10197.1.102.1");

	// DES、RC2
	static final ASN1ObjectIdentifier desEncryption = new ASN1ObjectIdentifier("1.3.14.3.2.6");
	static final ASN1ObjectIdentifier desCBCEncryption = new ASN1ObjectIdentifier("1.3.14.3.2.7");
	static final ASN1ObjectIdentifier des3Encryption = new ASN1ObjectIdentifier("1.3.14.3.2.17");
	/**
	 * des3CBCEncryption and the two RC2 identifiers sit under a different arc from the other DES
	 * entries.
	 */
	static final ASN1ObjectIdentifier des3CBCEncryption = new ASN1ObjectIdentifier("1.2.840.113549.3.7");
	static final ASN1ObjectIdentifier rc2Encryption = new ASN1ObjectIdentifier("1.2.840.113549.3.3");
	static final ASN1ObjectIdentifier rc2CBCEncryption = new ASN1ObjectIdentifier("1.2.840.113549.3.2");
}
