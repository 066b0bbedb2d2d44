/*
 * Passes public key data in mode "publickey". It differs from the ASN variant only in the mode
 * string it reports.
 */
package cn.com.talvevo.new_vstk.Bean;

public class PublicKeyParams implements KeyParams {
	/**
	 * This has the same serialVersionUID value as CertIdParams and PublicAsnKeyParams, which
	 * causes no clash because the ID applies per class.
	 */
	private static final long serialVersionUID = 8340275625884794941L;
	private String keyMode = "publickey";
	private String keyInfo;
	
	/**
	 * The value is stored as given, without validation.
	 */
	public PublicKeyParams(String certInfo){
		this.keyInfo = certInfo;
	}

	/* (non-Javadoc)
	 * @see cn.com.talvevo.new_vstk.Bean.KeyParams#getKeyMode()
	 */
	@Override
	public String getKeyMode() {
		
		return keyMode;
	}

	/* (non-Javadoc)
	 * @see cn.com.talvevo.new_vstk.Bean.KeyParams#getKeyInfo()
	 */
	@Override
	public String getKeyInfo() {
		
		return keyInfo;
	}

	/* (non-Javadoc)
	 * @see cn.com.talvevo.new_vstk.Bean.KeyParams#setKeyInfo(java.lang.String)
	 */
	@Override
	public void setKeyInfo(String certInfo) {
		this.keyInfo = certInfo;
	}

}
