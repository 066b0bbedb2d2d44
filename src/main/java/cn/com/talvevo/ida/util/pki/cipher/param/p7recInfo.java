/*
 * Mutable record for one enveloped-data recipient. key, encMech, issuer and sn describe the
 * recipient entry, while outKey and outSrc hold the recovered key and content. Every field starts
 * null and is set only through its setter.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;

/**
 * PKCS#7 数字信封接收者信息: 加密的对称密钥、算法、颁发者和序列号(十六进制), 解出的密钥和原文
 */
public class p7recInfo {

	private byte[] key = null;

	private Mechanism encMech = null;

	private String issuer = null;

	/**
	 * Serial as hex text, the same form that X509Cert.getStringSerialNumber produces.
	 */
	private String sn = null;

	private JKey outKey = null;

	private byte[] outSrc = null;

	public byte[] getKey() {
		return key;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public Mechanism getEncMech() {
		return encMech;
	}

	public void setEncMech(Mechanism encMech) {
		this.encMech = encMech;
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

	public JKey getOutKey() {
		return outKey;
	}

	public void setOutKey(JKey outKey) {
		this.outKey = outKey;
	}

	public byte[] getOutSrc() {
		return outSrc;
	}

	public void setOutSrc(byte[] outSrc) {
		this.outSrc = outSrc;
	}
}
