package cn.com.talvevo.new_vstk.Bean;

/**
 * Certificate fields shared by every result bean. All are plain strings that stay null until set,
 * and no format is enforced here.
 */
public class BasicCertResult extends BasicResult {
	private String sn;
	private String subjectdn;
	/**
	 * The field keeps the spelling "issure". Its getter and setter names follow that spelling, so
	 * renaming it changes the public API.
	 */
	private String issure;
	private String notBefore;
	private String notAfter;
	private String dsCert;
	/**
	 * @return the sn
	 */
	public String getSn() {
		return sn;
	}
	/**
	 * @param sn the sn to set
	 */
	public void setSn(String sn) {
		this.sn = sn;
	}
	/**
	 * @return the subjectdn
	 */
	public String getSubjectdn() {
		return subjectdn;
	}
	/**
	 * @param subjectdn the subjectdn to set
	 */
	public void setSubjectdn(String subjectdn) {
		this.subjectdn = subjectdn;
	}
	/**
	 * @return the issure
	 */
	public String getIssure() {
		return issure;
	}
	/**
	 * @param issure the issure to set
	 */
	public void setIssure(String issure) {
		this.issure = issure;
	}
	/**
	 * @return the notBefore
	 */
	public String getNotBefore() {
		return notBefore;
	}
	/**
	 * @param notBefore the notBefore to set
	 */
	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}
	/**
	 * @return the notAfter
	 */
	public String getNotAfter() {
		return notAfter;
	}
	/**
	 * @param notAfter the notAfter to set
	 */
	public void setNotAfter(String notAfter) {
		this.notAfter = notAfter;
	}
	/**
	 * @return the dsCert
	 */
	public String getDsCert() {
		return dsCert;
	}
	/**
	 * @param dsCert the dsCert to set
	 */
	public void setDsCert(String dsCert) {
		this.dsCert = dsCert;
	}
}
