package cn.com.talvevo.new_vstk.Bean;

import java.io.Serializable;

/**
 * Signed envelope result. As in EnvelopResult, the setter is named setData.
 */
public class SignEnvelopResult extends BasicCertResult implements Serializable{
	private static final long serialVersionUID = -4304104824450357635L;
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
