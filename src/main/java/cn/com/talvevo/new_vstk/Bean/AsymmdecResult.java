package cn.com.talvevo.new_vstk.Bean;

/**
 * Result of an asymmetric decryption.
 */
public class AsymmdecResult extends BasicCertResult {
	/**
	 * Stored and returned as given, not copied.
	 */
	private byte[] plain;

	public byte[] getPlain() {
		return plain;
	}

	public void setPlain(byte[] plain) {
		this.plain = plain;
	}
}
