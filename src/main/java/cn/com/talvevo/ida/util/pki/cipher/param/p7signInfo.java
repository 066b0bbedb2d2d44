/*
 * Mutable record for one PKCS#7 signer. It holds the signature bytes, the signature algorithm
 * name, the signer's issuer and hex serial, and the authenticated and unauthenticated attributes
 * as ASN.1 objects. Every field starts null and is filled through setters.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

import org.bouncycastle.asn1.DERObject;

/**
 * PKCS#7 签名者信息: 签名值、签名算法名、颁发者、序列号(十六进制)、鉴权和非鉴权属性
 */
public class p7signInfo {

	private byte[] signature = null;

	private String signMech = null;

	private String issuer = null;

	private String sn = null;

	/**
	 * Each attribute is kept as a separate DER object; null means the attributes were never set.
	 */
	private DERObject[] auths = null;

	private DERObject[] unauths = null;

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	public String getSignMech() {
		return signMech;
	}

	public void setSignMech(String signMech) {
		this.signMech = signMech;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public DERObject[] getAuths() {
		return auths;
	}

	public void setAuths(DERObject[] auths) {
		this.auths = auths;
	}

	public DERObject[] getUnauths() {
		return unauths;
	}

	public void setUnauths(DERObject[] unauths) {
		this.unauths = unauths;
	}
}
