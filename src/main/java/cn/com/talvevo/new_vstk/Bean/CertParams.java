/*
 * Certificate selector contract: a mode string plus the info it qualifies.
 */
package cn.com.talvevo.new_vstk.Bean;

import java.io.Serializable;

public interface CertParams extends Serializable {
	public String getCertMode();
	public String getCertInfo();
	public void setCertInfo(String certInfo);
}
