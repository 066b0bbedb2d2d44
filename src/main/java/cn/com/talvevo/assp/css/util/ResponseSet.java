/*
 * Holds a parsed verify reply as plain setters and getters. The typed getters look up the
 * signature block map by lower-case key, so they return null when the map was never set or lacks
 * the key.
 */
package cn.com.talvevo.assp.css.util;

import java.util.Map;

/**
 * A verify reply of the XML protocol: the signature block (DSInfo), the signer certificate block
 * (DSCertInfo), the time-stamp block and the error code.
 */
public class ResponseSet {

	private String errCode;
	private String errDesc;
	private boolean succeed;
	private String plainData;
	private Map dsBaseInfo;
	private Map<String, String> dsCertInfo;
	private Map tsaInfo;

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public void setErrDesc(String errDesc) {
		this.errDesc = errDesc;
	}

	public void setSucceed(boolean succeed) {
		this.succeed = succeed;
	}

	public Map getDsBaseInfoMap() {
		return dsBaseInfo;
	}

	public void setDsBaseInfo(Map dsBaseInfo) {
		this.dsBaseInfo = dsBaseInfo;
	}

	public Map<String, String> getDsCertInfo() {
		return dsCertInfo;
	}

	public void setDsCertInfo(Map<String, String> dsCertInfo) {
		this.dsCertInfo = dsCertInfo;
	}

	public void setTsaInfo(Map tsaInfo) {
		this.tsaInfo = tsaInfo;
	}

	public void setPlainData(String plainData) {
		this.plainData = plainData;
	}

	/**
	 * Plain text set directly through setPlainData takes precedence over the "plaindata" entry of
	 * the signature block.
	 */
	public String getPlainData() {
		return plainData != null ? plainData : getDsBaseInfo("plaindata");
	}

	public String getDsCert() {
		return getDsBaseInfo("dscert");
	}

	public String getDigestAlg() {
		return getDsBaseInfo("digestalg");
	}

	/**
	 * The stored value is converted with toString, so a non-String value still reads as text. A
	 * null map or a missing key gives null.
	 */
	private String getDsBaseInfo(String key) {
		Object value = dsBaseInfo == null ? null : dsBaseInfo.get(key);
		return value == null ? null : value.toString();
	}
}
