/*
 * Passes a certificate reference in mode "certid" and stores the given string unchanged.
 */
package cn.com.talvevo.new_vstk.Bean;

public class CertIdParams implements CertParams {
	private static final long serialVersionUID = 8340275625884794941L;
	private String certMode = "certid";
	private String certInfo;
	
	public CertIdParams(String certInfo){
		// There is no trimming or validation, and null is kept as is.
		this.certInfo = certInfo;
	}
	@Override
	public String getCertMode() {
		return certMode;
	}

	@Override
	public String getCertInfo() {
		return certInfo;
	}

	@Override
	public void setCertInfo(String certInfo) {
		this.certInfo = certInfo;
	}

}
