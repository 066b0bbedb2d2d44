/*
 * Builds the XML body of a sign or verify call. Callers fill fields through the setters, then
 * toXMLString walks them in a fixed order and emits an element only for fields that are not null,
 * so an unset field is left out rather than written empty. The four key lists become a
 * RequestRtnContent block that names which reply items the server should send back. Each value
 * goes into the XML through its toString, exactly as given.
 */
package cn.com.talvevo.assp.css.util;

import java.util.List;

/**
 * A sign (sid 1) or verify (sid 2) request of the XML protocol. toXMLString writes the set
 * elements only, and a RequestRtnContent block naming the items the reply should return.
 */
public class RequestSet {

	/**
	 * Boxed Integer fields stay null until their setter runs; this is how toXMLString tells an
	 * unset number from zero.
	 */
	private Integer sid;
	private String applyID;
	private String plainData;
	private Integer plainDataType;
	private String signedData;
	private Integer dSignMode;
	private String digestAlg;
	private String encryptAlg;
	private Integer verifyMode;
	private String p1VerifyCertId;
	private String issuerAndSn;
	private List reqDSBaseKeys;
	private List reqCertBaseKeys;
	private List reqCertExtKeys;
	private List reqTsaCertBaseKeys;

	public String toXMLString() {
		StringBuffer strbuf = new StringBuffer(3000);
		strbuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
		strbuf.append("<DSignContext Version =\"1.0\">");
		// Any sid other than 2, including an unset one, selects doDSign. For example, setSid(1)
		// gives svcid="doDSign" and setSid(2) gives svcid="verifyDSign".
		strbuf.append("<Request svcid=\"").append(sid != null && sid.intValue() == 2 ? "verifyDSign" : "doDSign").append("\">");
		appendElement(strbuf, "ApplyID", applyID);
		// PlainData is written by hand instead of through appendElement because it may carry a
		// type attribute, which is added only after setPlainDataType has been called.
		if (plainData != null) {
			strbuf.append("<PlainData");
			if (plainDataType != null) {
				strbuf.append(" type=\"").append(plainDataType).append("\"");
			}
			strbuf.append(">").append(plainData).append("</PlainData>");
		}
		appendElement(strbuf, "DSignData", signedData);
		appendElement(strbuf, "DSignMode", dSignMode);
		appendElement(strbuf, "DSDigestALG", digestAlg);
		appendElement(strbuf, "EncAlg", encryptAlg);
		appendElement(strbuf, "VerifyMode", verifyMode);
		appendElement(strbuf, "P1VerifyCertId", p1VerifyCertId);
		appendElement(strbuf, "IssuerAndSN", issuerAndSn);
		// The RequestRtnContent wrapper is always written, so when all four lists are null or
		// empty the request still holds an empty <RequestRtnContent></RequestRtnContent>.
		strbuf.append("<RequestRtnContent>");
		appendItems(strbuf, "DSBaseInfo", reqDSBaseKeys);
		appendItems(strbuf, "DSCertBaseInfo", reqCertBaseKeys);
		appendItems(strbuf, "DSCertExtInfo", reqCertExtKeys);
		appendItems(strbuf, "TSACertBaseInfo", reqTsaCertBaseKeys);
		strbuf.append("</RequestRtnContent>");
		strbuf.append("</Request>");
		strbuf.append("</DSignContext>");
		return strbuf.toString();
	}

	/**
	 * Null values are skipped entirely. Any other value, including an empty string or zero, is
	 * written through toString; for example, ("DSignMode", 0) gives <DSignMode>0</DSignMode>.
	 */
	private static void appendElement(StringBuffer strbuf, String name, Object value) {
		if (value != null) {
			strbuf.append("<").append(name).append(">").append(value).append("</").append(name).append(">");
		}
	}

	/**
	 * A null or empty list writes nothing. Otherwise each key becomes an empty Item element; for
	 * example, ["a","b"] gives <DSBaseInfo><Item name="a"/><Item name="b"/></DSBaseInfo>.
	 */
	private static void appendItems(StringBuffer strbuf, String name, List keys) {
		if (keys != null && !keys.isEmpty()) {
			strbuf.append("<").append(name).append(">");
			for (Object key : keys) {
				strbuf.append("<Item name=\"").append(key).append("\"/>");
			}
			strbuf.append("</").append(name).append(">");
		}
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public void setApplyID(String applyID) {
		this.applyID = applyID;
	}

	public void setPlainData(String plainData) {
		this.plainData = plainData;
	}

	public void setPlainDataType(int plainDataType) {
		this.plainDataType = plainDataType;
	}

	public void setSignedData(String signedData) {
		this.signedData = signedData;
	}

	public void setDSignMode(int dSignMode) {
		this.dSignMode = dSignMode;
	}

	public void setDigestAlg(String digestAlg) {
		this.digestAlg = digestAlg;
	}

	public void setEncryptAlg(String encryptAlg) {
		this.encryptAlg = encryptAlg;
	}

	public void setVerifyMode(int verifyMode) {
		this.verifyMode = verifyMode;
	}

	public void setP1VerifyCertId(String p1VerifyCertId) {
		this.p1VerifyCertId = p1VerifyCertId;
	}

	public void setIssuerAndSn(String issuerAndSn) {
		this.issuerAndSn = issuerAndSn;
	}

	/**
	 * The list is kept by reference, so changes the caller makes to it before toXMLString are seen
	 * in the output.
	 */
	public void setReqDSBaseKeys(List reqDSBaseKeys) {
		this.reqDSBaseKeys = reqDSBaseKeys;
	}

	public void setReqCertBaseKeys(List reqCertBaseKeys) {
		this.reqCertBaseKeys = reqCertBaseKeys;
	}

	public void setReqCertExtKeys(List reqCertExtKeys) {
		this.reqCertExtKeys = reqCertExtKeys;
	}

	public void setReqTsaCertBaseKeys(List reqTsaCertBaseKeys) {
		this.reqTsaCertBaseKeys = reqTsaCertBaseKeys;
	}
}
