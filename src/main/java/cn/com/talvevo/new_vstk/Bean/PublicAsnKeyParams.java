/*
 * Passes public key data in mode "publicasnkey" and stores the given string unchanged.
 */
package cn.com.talvevo.new_vstk.Bean;

public class PublicAsnKeyParams implements KeyParams {
	private static final long serialVersionUID = 8340275625884794941L;
	private String keyMode = "publicasnkey";
	private String keyInfo;
	
	/**
	 * The parameter is named certInfo, but it is stored as the key info.
	 */
	public PublicAsnKeyParams(String certInfo){
		this.keyInfo = certInfo;
	}

	public String getKeyMode() {
		
		return keyMode;
	}

	public String getKeyInfo() {
		
		return keyInfo;
	}

	public void setKeyInfo(String certInfo) {
		this.keyInfo = certInfo;
	}

}
