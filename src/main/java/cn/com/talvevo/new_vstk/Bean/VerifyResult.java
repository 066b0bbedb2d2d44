/*
 * Result of a verification: the certificate fields from BasicCertResult, plus returned data, a
 * digest algorithm ID and a nested VerifyTsaResult.
 */
package cn.com.talvevo.new_vstk.Bean;

import java.io.Serializable;

public class VerifyResult extends BasicCertResult implements Serializable {
	private static final long serialVersionUID = 6091283404521687702L;
	private String returnData;
	private String digestAlgID;
	/**
	 * Stays null unless setTsaResult is called, so callers must check it before use.
	 */
	private VerifyTsaResult tsaResult;
	public String getReturnData() {
		return returnData;
	}

	public void setReturnData(String returnData) {
		this.returnData = returnData;
	}

	public String getDigestAlgID() {
		return digestAlgID;
	}

	public void setDigestAlgID(String digestAlgID) {
		this.digestAlgID = digestAlgID;
	}
	
	public VerifyTsaResult getTsaResult() {
		return tsaResult;
	}
	
	public void setTsaResult(VerifyTsaResult tsaResult) {
		this.tsaResult = tsaResult;
	}
	
}
