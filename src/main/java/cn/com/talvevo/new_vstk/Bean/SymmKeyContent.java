/*
 * Carries a symmetric key as a string under VstkConstants.SYMMKEY_MODE_CONTENT and returns it
 * exactly as stored.
 */
package cn.com.talvevo.new_vstk.Bean;

import cn.com.talvevo.new_vstk.utils.VstkConstants;

public class SymmKeyContent implements SymmKeyParams {
	private static final long serialVersionUID = 2388230527453695819L;
	private String symmKeyMode = VstkConstants.SYMMKEY_MODE_CONTENT;
	private String symmKeyInfo;
	
	/**
	 * Unlike SymmKeyByteContent, no encoding is applied on get or set.
	 */
	public SymmKeyContent(String symmKeyInfo){
		this.symmKeyInfo = symmKeyInfo;
	}

	@Override
	public String getSymmKeyMode() {
		return symmKeyMode;
	}

	@Override
	public String getSymmKey() {
		return symmKeyInfo;
	}

	@Override
	public void setSymmKey(String symmKey) {
		this.symmKeyInfo = symmKey;
	}

}
