package cn.com.talvevo.new_vstk.Bean;

import java.io.Serializable;

/**
 * Signature result. signData starts as an empty array.
 */
public class SignResult extends BasicCertResult implements Serializable{
	private static final long serialVersionUID = -4421892304879341556L;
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
