package cn.com.talvevo.new_vstk.Bean;

/**
 * Result of parsing a time-stamp on the server.
 */
public class ParseTsaResult extends BasicResult {
	/**
	 * Set only: this class declares no getters for either field.
	 */
	private String tsatype;
	private byte[] result;

	public void setTsatype(String tsatype) {
		this.tsatype = tsatype;
	}

	public void setResult(byte[] result) {
		this.result = result;
	}
}
