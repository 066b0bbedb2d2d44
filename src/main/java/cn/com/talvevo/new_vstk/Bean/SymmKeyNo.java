/*
 * Carries a symmetric key string under VstkConstants.SYMMKEY_MODE_ID and stores and returns it
 * unchanged.
 */
package cn.com.talvevo.new_vstk.Bean;

import cn.com.talvevo.new_vstk.utils.VstkConstants;

public class SymmKeyNo implements SymmKeyParams {
	
	private static final long serialVersionUID = 7678394684639023583L;
	private String symmKeyMode = VstkConstants.SYMMKEY_MODE_ID;
	private String symmKeyInfo;
	
	/**
	 * The same string is what getSymmKey returns, and no lookup happens in this class.
	 */
	public SymmKeyNo(String symmKeyInfo){
		this.symmKeyInfo = symmKeyInfo;
	}

	public String getSymmKeyMode() {
		
		return symmKeyMode;
	}

	public String getSymmKey() {
		
		return symmKeyInfo;
	}

	public void setSymmKey(String symmKey) {
		this.symmKeyInfo = symmKey;
	}

}
