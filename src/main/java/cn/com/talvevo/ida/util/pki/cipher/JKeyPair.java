/*
 * Holds a public and a private JKey returned together; the constructor accepts null for either
 * one.
 */
package cn.com.talvevo.ida.util.pki.cipher;

/**
 * 密钥对
 */
public class JKeyPair {

	private JKey publicKey = null;

	private JKey privateKey = null;

	public JKeyPair(JKey publicKey, JKey privateKey) {
		this.publicKey = publicKey;
		this.privateKey = privateKey;
	}

	public JKey getPublicKey() {
		return publicKey;
	}

	public JKey getPrivateKey() {
		return privateKey;
	}
}
