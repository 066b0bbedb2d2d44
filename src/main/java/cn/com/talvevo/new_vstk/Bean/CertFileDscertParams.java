/*
 * Stores, in mode "dscert", whatever ToolUtil.readCerFile returns for the given argument. This
 * happens in both the constructor and setCertInfo, so getCertInfo never returns the argument
 * itself.
 */
package cn.com.talvevo.new_vstk.Bean;

import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.utils.ToolUtil;

public class CertFileDscertParams implements CertParams {
	private static final long serialVersionUID = -7674073124753460358L;
	private String certMode = "dscert";
	private String certInfo;
	
	public CertFileDscertParams(String certInfo){
		// If the read fails, an IllegalArgumentException carrying the cause is thrown.
		try {
			this.certInfo = ToolUtil.readCerFile(certInfo);
		} catch (NewCSSException e) {
			throw new IllegalArgumentException("Unable to read certificate file", e);
		}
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
		// The checked NewCSSException is wrapped here as in the constructor, because the
		// interface's setCertInfo declares no checked exception.
		try {
			this.certInfo = ToolUtil.readCerFile(certInfo);
		} catch (NewCSSException e) {
			throw new IllegalArgumentException("Unable to read certificate file", e);
		}
	}
}
