package cn.com.talvevo.new_vstk.Bean;

/**
 * Result of an asymmetric encryption; asymmData starts as an empty array, not null, until a setter
 * replaces it.
 */
public class AsymmEncResult extends BasicCertResult {
	private byte[] asymmData = new byte[0];

	
	/**
	 * @return the asymmData
	 */
	public byte[] getAsymmData() {
		return asymmData;
	}
	/**
	 * @param asymmData the asymmData to set
	 */
	public void setAsymmData(byte[] asymmData) {
		this.asymmData = asymmData;
	}
}
