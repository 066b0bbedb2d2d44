package cn.com.talvevo.new_vstk.Bean;

import java.io.Serializable;

/**
 * Decryption result. plainData starts as an empty array, and the two algorithm names stay null
 * until set.
 */
public class DecryptResult extends BasicCertResult implements Serializable{
	private static final long serialVersionUID = 9038303214997047421L;
	private byte[] plainData = new byte[0];
	private String asymmalg;
	private String symmalg;
	
	
	/**
	 * @return the plain
	 */
	public byte[] getPlainData() {
		return plainData;
	}
	/**
	 * @param plain the plain to set
	 */
	public void setPlainData(byte[] plain) {
		// The array is stored as given, so null can replace the empty default.
		this.plainData = plain;
	}

	
	
	/**
	 * @return the asymmalg
	 */
	public String getAsymmalg() {
		return asymmalg;
	}
	/**
	 * @param asymmalg the asymmalg to set
	 */
	public void setAsymmalg(String asymmalg) {
		this.asymmalg = asymmalg;
	}
	/**
	 * @return the symmalg
	 */
	public String getSymmalg() {
		return symmalg;
	}
	/**
	 * @param symmalg the symmalg to set
	 */
	public void setSymmalg(String symmalg) {
		this.symmalg = symmalg;
	}
	
	
}
