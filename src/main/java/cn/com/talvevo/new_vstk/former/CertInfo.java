/*
 * Mutable holder for certificate details kept as strings; the setters store values as given, with
 * no parsing or checks.
 */
package cn.com.talvevo.new_vstk.former;

public class CertInfo {
	private String sn;
	private String subjectdn;
	private String issure;
	/**
	 * The validity bounds stay as strings, so any date comparison needs the caller to parse them
	 * first.
	 */
	private String notBefore;
	private String notAfter;
	private String dsCert;
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getSubjectdn() {
		return subjectdn;
	}
	public void setSubjectdn(String subjectdn) {
		this.subjectdn = subjectdn;
	}
	public String getIssure() {
		return issure;
	}
	public void setIssure(String issure) {
		this.issure = issure;
	}
	public String getNotBefore() {
		return notBefore;
	}
	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}
	public String getNotAfter() {
		return notAfter;
	}
	public void setNotAfter(String notAfter) {
		this.notAfter = notAfter;
	}
	public String getDsCert() {
		return dsCert;
	}
	public void setDsCert(String dsCert) {
		this.dsCert = dsCert;
	}
	
}
