/*
 * Public-key selector contract: a mode string plus the key data it qualifies.
 */
package cn.com.talvevo.new_vstk.Bean;

import java.io.Serializable;

public interface KeyParams extends Serializable{
	public String getKeyMode();
	public String getKeyInfo();
	public void setKeyInfo(String keyInfo);
}
