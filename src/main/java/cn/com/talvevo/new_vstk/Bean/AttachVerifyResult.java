package cn.com.talvevo.new_vstk.Bean;

/**
 * Result of verifying an attached PKCS#7 signature: the verify result plus the signed content.
 */
public class AttachVerifyResult extends VerifyResult {
	private static final long serialVersionUID = 1L;
	/**
	 * The signed content, stored and returned as given.
	 */
	private byte[] plain;

	public byte[] getPlain() {
		return plain;
	}

	public void setPlain(byte[] plain) {
		this.plain = plain;
	}
}
