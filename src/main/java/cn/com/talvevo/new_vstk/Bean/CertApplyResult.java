package cn.com.talvevo.new_vstk.Bean;

/**
 * Result of a certificate application: the new certificate id and the application flag.
 */
public class CertApplyResult extends BasicResult {
	/**
	 * Set only: this class declares no getters for certId or applyFlag.
	 */
	private String certId;
	private int applyFlag;

	public void setCertId(String certId) {
		this.certId = certId;
	}

	public void setApplyFlag(int applyFlag) {
		this.applyFlag = applyFlag;
	}
}
