/*
 * Timestamp verification details: the certificate fields plus a digest algorithm, two signed-time
 * values and content bytes.
 */
package cn.com.talvevo.new_vstk.Bean;

import java.util.Date;

public class VerifyTsaResult extends BasicCertResult {
	private String digestAlg;
	private Date signedTime;
	private Date signedTimeByMS;
	/**
	 * Unlike the byte fields of the other result beans, content starts as null, not as an empty
	 * array.
	 */
	private byte[] content;
	public String getDigestAlg() {
		return digestAlg;
	}
	public void setDigestAlg(String digestAlg) {
		this.digestAlg = digestAlg;
	}
	public Date getSignedTime() {
		return signedTime;
	}
	public void setSignedTime(Date signedTime) {
		this.signedTime = signedTime;
	}
	public Date getSignedTimeByMS() {
		return signedTimeByMS;
	}
	public void setSignedTimeByMS(Date signedTimeByMS) {
		this.signedTimeByMS = signedTimeByMS;
	}
	public byte[] getContent() {
		return content;
	}
	public void setContent(byte[] content) {
		this.content = content;
	}
}
