package cn.com.talvevo.new_vstk.Bean;

/**
 * A time-stamp token fetched from the server, with the time-stamp authority's certificate.
 */
public class TsaDataResult extends BasicCertResult {
	/**
	 * The certificate fields come from BasicCertResult. The token is kept as given.
	 */
	private byte[] data;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
