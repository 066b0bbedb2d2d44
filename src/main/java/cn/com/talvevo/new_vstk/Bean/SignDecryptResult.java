package cn.com.talvevo.new_vstk.Bean;

import java.io.Serializable;

/**
 * Holds the decrypted data and, in the enc_ fields, details of the encryption certificate that sit
 * alongside the certificate fields inherited from BasicCertResult.
 */
public class SignDecryptResult extends BasicCertResult implements Serializable {

	private static final long serialVersionUID = 2584875771728932129L;

	/**
	 * The data starts as an empty array. It is set through setData while read through
	 * getDecryptData.
	 */
	private byte[] decryptData = new byte[0];

	/**
	 * All enc_ fields are plain strings that stay null until set, and no format is checked here.
	 */
	private String enc_dn;
	private String enc_sn;
	private String enc_issdn;
	private String enc_notBefore;
	private String enc_notAfter;

	private String enc_asymmalg;
	private String enc_certVersion;
	private String enc_digestalg;
	private String enc_dscert;

	/**
	 * @return the decryptData
	 */
	public byte[] getDecryptData() {
		return decryptData;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(byte[] data) {
		this.decryptData = data;
	}

	/**
	 * @return the enc_dn
	 */
	public String getEnc_dn() {
		return enc_dn;
	}

	/**
	 * @param enc_dn
	 *            the enc_dn to set
	 */
	public void setEnc_dn(String enc_dn) {
		this.enc_dn = enc_dn;
	}

	/**
	 * @return the enc_sn
	 */
	public String getEnc_sn() {
		return enc_sn;
	}

	/**
	 * @param enc_sn
	 *            the enc_sn to set
	 */
	public void setEnc_sn(String enc_sn) {
		this.enc_sn = enc_sn;
	}

	/**
	 * @return the enc_issdn
	 */
	public String getEnc_issdn() {
		return enc_issdn;
	}

	/**
	 * @param enc_issdn
	 *            the enc_issdn to set
	 */
	public void setEnc_issdn(String enc_issdn) {
		this.enc_issdn = enc_issdn;
	}

	/**
	 * @return the enc_notBefore
	 */
	public String getEnc_notBefore() {
		return enc_notBefore;
	}

	/**
	 * @param enc_notBefore
	 *            the enc_notBefore to set
	 */
	public void setEnc_notBefore(String enc_notBefore) {
		this.enc_notBefore = enc_notBefore;
	}

	/**
	 * @return the enc_notAfter
	 */
	public String getEnc_notAfter() {
		return enc_notAfter;
	}

	/**
	 * @param enc_notAfter
	 *            the enc_notAfter to set
	 */
	public void setEnc_notAfter(String enc_notAfter) {
		this.enc_notAfter = enc_notAfter;
	}

	/**
	 * @return the enc_asymmalg
	 */
	public String getEnc_asymmalg() {
		return enc_asymmalg;
	}

	/**
	 * @param enc_asymmalg
	 *            the enc_asymmalg to set
	 */
	public void setEnc_asymmalg(String enc_asymmalg) {
		this.enc_asymmalg = enc_asymmalg;
	}

	/**
	 * @return the enc_certVersion
	 */
	public String getEnc_certVersion() {
		return enc_certVersion;
	}

	/**
	 * @param enc_certVersion
	 *            the enc_certVersion to set
	 */
	public void setEnc_certVersion(String enc_certVersion) {
		this.enc_certVersion = enc_certVersion;
	}

	/**
	 * @return the enc_digestalg
	 */
	public String getEnc_digestalg() {
		return enc_digestalg;
	}

	/**
	 * @param enc_digestalg
	 *            the enc_digestalg to set
	 */
	public void setEnc_digestalg(String enc_digestalg) {
		this.enc_digestalg = enc_digestalg;
	}

	/**
	 * @return the enc_dscert
	 */
	public String getEnc_dscert() {
		return enc_dscert;
	}

	/**
	 * @param enc_dscert
	 *            the enc_dscert to set
	 */
	public void setEnc_dscert(String enc_dscert) {
		this.enc_dscert = enc_dscert;
	}

}
