/*
 * Another "dscert" certificate carrier, but it removes only CR and LF characters, so any BEGIN/END
 * marker text stays in the stored value.
 */
package cn.com.talvevo.new_vstk.Bean;

public class CertDscertParams implements CertParams {
	private static final long serialVersionUID = 6154835064399861073L;
	private String certMode = "dscert";
	private String certInfo;
	
	public CertDscertParams(String certInfo){
		this.certInfo = formatCert(certInfo);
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
		this.certInfo = formatCert(certInfo);
	}
	
	private String formatCert(String certInfo){
		// A null argument throws NullPointerException from the first replace call.
		String string = certInfo.replace("\r", "").replace("\n", "");
		
		return string;
	}

}
