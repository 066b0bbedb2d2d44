/*
 * Names an algorithm with a string, carries an optional parameter object, and maps between those
 * names and ASN.1 OIDs. The is* methods classify a name by exact, case-sensitive string tests. The
 * static helpers convert digest OIDs to digest mechanisms, and signature mechanisms to their
 * digest or signature-algorithm OID, throwing PKIException for names they do not handle.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.DERObjectIdentifier;

/**
 * 算法机制: 机制名(如 SHA1、SM3withSM2Encryption、SM4_CBC、DESede/CBC/PKCS7Padding)和参数
 * (CBCParam、PBEParam、GenKeyAttribute, SM3 时为 SM2 公钥 JKey)
 */
public class Mechanism {

	private String mechanismType = null;

	/**
	 * Typed as Object, so nothing here checks that the parameter matches mechanismType.
	 */
	private Object param = null;

	/** 是否填充, 缺省填充 */
	private boolean pad = true;

	public Mechanism(String mechanismType) {
		this.mechanismType = mechanismType;
	}

	public Mechanism(String mechanismType, Object param) {
		this.mechanismType = mechanismType;
		this.param = param;
	}

	public String getMechanismType() {
		return mechanismType;
	}

	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}

	public boolean isPad() {
		return pad;
	}

	public void setPad(boolean pad) {
		this.pad = pad;
	}

	/**
	 * Only exact names count: "SHA256" is a digest, but "sha256" and "SHA-256" are not.
	 */
	public boolean isDigestabled() {
		return mechanismType.equals("MD2") || mechanismType.equals("MD5") || mechanismType.equals("SHA1") || mechanismType.equals("SHA224")
				|| mechanismType.equals("SHA256") || mechanismType.equals("SHA384") || mechanismType.equals("SHA512") || mechanismType.equals("SM3");
	}

	/**
	 * Any name containing "with" counts, so "SM3withSM2Encryption" and "SHA1withDSA" pass, as does
	 * the one listed RSA padding name; "SM4_CBC" does not.
	 */
	public boolean isSignabled() {
		return mechanismType.indexOf("with") != -1 || mechanismType.equals("RSA/ECB/PKCS1PADDING");
	}

	public boolean isGenerateKeyPairabled() {
		return mechanismType.equals("RSA") || mechanismType.equals("DSA") || mechanismType.equals("ECDSA") || mechanismType.equals("ECIES")
				|| mechanismType.equals("SM2");
	}

	/** 摘要算法 OID 转摘要机制 */
	public static Mechanism GetOid2Mech(DERObjectIdentifier oid) throws PKIException {
		// Covers each digest OID that Sign2DigOid can return; for example, the SM3 OID gives new
		// Mechanism("SM3"), and any other OID throws 8212.
		String id = oid.getId();
		if (id.equals(PKCSObjectIdentifiers.sha1.getId()))
			return new Mechanism("SHA1");
		if (id.equals(PKCSObjectIdentifiers.sha224.getId()))
			return new Mechanism("SHA224");
		if (id.equals(PKCSObjectIdentifiers.sha256.getId()))
			return new Mechanism("SHA256");
		if (id.equals(PKCSObjectIdentifiers.sha384.getId()))
			return new Mechanism("SHA384");
		if (id.equals(PKCSObjectIdentifiers.sha512.getId()))
			return new Mechanism("SHA512");
		if (id.equals(PKCSObjectIdentifiers.SM3.getId()))
			return new Mechanism("SM3");
		if (id.equals(PKCSObjectIdentifiers.md2.getId()))
			return new Mechanism("MD2");
		if (id.equals(PKCSObjectIdentifiers.md5.getId()))
			return new Mechanism("MD5");
		throw new PKIException("8212", "本操作不支持此种机制类型 " + id);
	}

	/** 签名机制对应的摘要算法 OID, signMech 为 null 时返回 null */
	public static DERObjectIdentifier Sign2DigOid(Mechanism signMech) throws PKIException {
		// A null mechanism returns null instead of throwing, while an unknown name throws 8215.
		if (null == signMech)
			return null;
		String mech = signMech.getMechanismType();
		// DSA and ECDSA names are accepted only with SHA1, SHA224 and SHA256; "SHA384withECDSA",
		// for example, falls through to the exception.
		if (mech.equals("SHA1withRSAEncryption") || mech.equals("SHA1withDSA") || mech.equals("SHA1withECDSA"))
			return PKCSObjectIdentifiers.sha1;
		if (mech.equals("SHA224withRSAEncryption") || mech.equals("SHA224withDSA") || mech.equals("SHA224withECDSA"))
			return PKCSObjectIdentifiers.sha224;
		if (mech.equals("SHA256withRSAEncryption") || mech.equals("SHA256withDSA") || mech.equals("SHA256withECDSA"))
			return PKCSObjectIdentifiers.sha256;
		if (mech.equals("SHA384withRSAEncryption"))
			return PKCSObjectIdentifiers.sha384;
		if (mech.equals("SHA512withRSAEncryption"))
			return PKCSObjectIdentifiers.sha512;
		if (mech.equals("MD2withRSAEncryption"))
			return PKCSObjectIdentifiers.md2;
		if (mech.equals("MD5withRSAEncryption"))
			return PKCSObjectIdentifiers.md5;
		if (mech.equals("SM3withSM2Encryption"))
			return PKCSObjectIdentifiers.SM3;
		throw new PKIException("8215", "本操作不支持此种机制类型 " + mech);
	}

	/** 签名机制对应的签名(加密)算法 OID */
	public static DERObjectIdentifier Sign2EncOid(Mechanism signMech) throws PKIException {
		// Maps only names ending in "withRSAEncryption" and the SM2 name, so DSA and ECDSA names
		// that Sign2DigOid accepts throw 8215 here.
		String mech = signMech.getMechanismType();
		if (mech.endsWith("withRSAEncryption"))
			return PKCSObjectIdentifiers.rsaEncryption;
		if (mech.equals("SM3withSM2Encryption"))
			return PKCSObjectIdentifiers.SM2_SIGN;
		throw new PKIException("8215", "本操作不支持此种机制类型 " + mech);
	}
}
