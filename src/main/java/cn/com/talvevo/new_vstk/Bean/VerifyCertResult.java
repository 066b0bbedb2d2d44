/*
 * Extends the basic status with details of the signer's key: the signature algorithm name, the
 * public key as bytes and as a hex string, and its length. The byte form has only a setter, so
 * readers get the key through the hex form.
 */
package cn.com.talvevo.new_vstk.Bean;

/**
 * What a local analysis of a PKCS#7 signature reports about its signer.
 */
public class VerifyCertResult extends BasicResult {
	private static final long serialVersionUID = 1L;
	private String signatureAlg;
	private byte[] pubkey;
	private String hexPubkey;
	private int publicKeyLength;

	public String getSignatureAlg() {
		return signatureAlg;
	}

	public void setSignatureAlg(String signatureAlg) {
		this.signatureAlg = signatureAlg;
	}

	public void setPubkey(byte[] pubkey) {
		this.pubkey = pubkey;
	}

	public String getHexPubkey() {
		return hexPubkey;
	}

	public void setHexPubkey(String hexPubkey) {
		this.hexPubkey = hexPubkey;
	}

	public int getPublicKeyLength() {
		return publicKeyLength;
	}

	public void setPublicKeyLength(int publicKeyLength) {
		this.publicKeyLength = publicKeyLength;
	}
}
