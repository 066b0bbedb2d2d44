package cn.com.talvevo.new_vstk.Bean;

import java.io.Serializable;

/**
 * Single-shot signing result. signData starts as an empty array.
 */
public class OnceSignResult extends BasicCertResult implements Serializable{
	private static final long serialVersionUID = 1L;
	private byte[] signData = new byte[0];
	/**
	 * @return the signData
	 */
	public byte[] getSignData() {
		return signData;
	}
	/**
	 * @param signResult the signData to set
	 */
	public void setSignData(byte[] signResult) {
		this.signData = signResult;
	}
}
