package cn.com.talvevo.new_vstk.Bean;

/**
 * Result of a time-stamp application: the id the server keeps the token under, and the token.
 */
public class TsaResult extends BasicResult {
	private String sid;
	private byte[] tsaData;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * Returns the stored array itself, so a change by the caller shows here.
	 */
	public byte[] getTsaData() {
		return tsaData;
	}

	public void setTsaData(byte[] tsaData) {
		this.tsaData = tsaData;
	}
}
