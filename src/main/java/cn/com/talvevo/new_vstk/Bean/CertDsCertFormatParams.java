/*
 * Carries a certificate given directly, in mode "dscert". Every store normalises the text, so
 * getCertInfo returns a single line without the PEM header and footer.
 */
package cn.com.talvevo.new_vstk.Bean;

public class CertDsCertFormatParams implements CertParams {
	private static final long serialVersionUID = -316242236358703887L;
	private String certMode = "dscert";
	private String certInfo;
	private final String BEGIN = "-----BEGIN CERTIFICATE-----";
	private final String END = "-----END CERTIFICATE-----";
	
	public CertDsCertFormatParams(String certInfo){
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
	
	// strips line breaks and the PEM armour lines
	private String formatCert(String certInfo){
		// Line breaks are removed first, then the BEGIN and END markers, so a multi-line PEM block
		// becomes just its Base64 body. A null argument throws NullPointerException.
		String string = certInfo.replace("\r", "").replace("\n", "").replace(BEGIN,"").replace(END, "");
		
		return string;
	}

}
