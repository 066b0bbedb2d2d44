/*
 * Symmetric key contract: a mode string that says how getSymmKey's text is to be read.
 */
package cn.com.talvevo.new_vstk.Bean;

import java.io.Serializable;

public interface SymmKeyParams extends Serializable {
	public String getSymmKeyMode();
	public String getSymmKey();
	public void setSymmKey(String symmKey);
}
