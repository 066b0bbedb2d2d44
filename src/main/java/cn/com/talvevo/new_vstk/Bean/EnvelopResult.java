package cn.com.talvevo.new_vstk.Bean;

import java.io.Serializable;

/**
 * Envelope result. The setter is named setData while the getter is named getEnvelopData.
 */
public class EnvelopResult extends BasicCertResult implements Serializable{
	private static final long serialVersionUID = 4503292960380779468L;
	private byte[] envelopData = new byte[0];
	
	/**
	 * @return the env
	 */
	public byte[] getEnvelopData() {
		return envelopData;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(byte[] data) {
		this.envelopData = data;
	}

}
