/*
 * Carries a symmetric key as raw bytes under VstkConstants.SYMMKEY_MODE_CONTENT_BYTE and hands it
 * out as Base64 text.
 */
package cn.com.talvevo.new_vstk.Bean;

import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.utils.Base64Util;
import cn.com.talvevo.new_vstk.utils.VstkConstants;

public class SymmKeyByteContent implements SymmKeyParams {
	private static final long serialVersionUID = 2388230527453695819L;
	private String symmKeyMode = VstkConstants.SYMMKEY_MODE_CONTENT_BYTE;
	private byte[] symmKeyInfo = new byte[0];
	
	public SymmKeyByteContent(byte[] symmKeyInfo){
		this.symmKeyInfo = symmKeyInfo;
	}

	// returns the key bytes Base64-encoded
	@Override
	public String getSymmKey() {
		String symmKeyStr = "";
		// If encoding throws NewCSSException, the exception is swallowed and the method returns an
		// empty string.
		try {
			symmKeyStr = new String(Base64Util.encode(this.symmKeyInfo));
		} catch (NewCSSException e) {

		}
		return symmKeyStr;
	}

	@Deprecated
	@Override
	public void setSymmKey(String symmKey) {
		// Takes the string's bytes in the platform charset without Base64 decoding, so getSymmKey
		// later returns those bytes encoded, not the string passed in.
		this.symmKeyInfo = symmKey.getBytes();
	}

	@Override
	public String getSymmKeyMode() {
		return symmKeyMode;
	}

}
