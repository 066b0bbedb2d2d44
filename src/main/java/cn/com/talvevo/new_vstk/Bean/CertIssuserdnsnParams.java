/*
 * Identifies a certificate in mode "issuerdnandsn" by joining the issuer DN and the serial number
 * into one string, separated by a semicolon.
 */
package cn.com.talvevo.new_vstk.Bean;

public class CertIssuserdnsnParams implements CertParams {
	private static final long serialVersionUID = 303463962488669981L;
	private String certMode = "issuerdnandsn";
	private String certInfo ;
	public CertIssuserdnsnParams(String issuer,String certSN){
		
		// Only the serial is upper-cased: issuer "CN=A" with serial "1a2b" gives "CN=A;1A2B". A
		// null serial throws NullPointerException.
		this.certInfo = issuer+";"+certSN.toUpperCase() ;
	}
	/* (non-Javadoc)
	 * @see cn.com.talvevo.new_vstk.Bean.CertParams#getCertMode()
	 */
	@Override
	public String getCertMode() {
		return certMode;
	}

	/* (non-Javadoc)
	 * @see cn.com.talvevo.new_vstk.Bean.CertParams#getCertInfo()
	 */
	@Override
	public String getCertInfo() {
		return certInfo;
	}

	/* (non-Javadoc)
	 * @see cn.com.talvevo.new_vstk.Bean.CertParams#setCertInfo(java.lang.String)
	 */
	@Override
	public void setCertInfo(String certInfo) {
		// Stores the value verbatim, without the joining or upper-casing the constructor applies.
		this.certInfo = certInfo;
	}

}
