package cn.org.bjca.client.entity;

/**
 * Result of getP10: the server's id of the new key pair and the PKCS#10 request made with it.
 */
public class P10Info {

	/**
	 * The id getSignData takes to sign with this same key pair.
	 */
	private String keyPairID;

	private byte[] p10Data;

	public String getKeyPairID() {
		return keyPairID;
	}

	public void setKeyPairID(String keyPairID) {
		this.keyPairID = keyPairID;
	}

	public byte[] getP10Data() {
		return p10Data;
	}

	public void setP10Data(byte[] p10Data) {
		this.p10Data = p10Data;
	}
}
