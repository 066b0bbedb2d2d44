/*
 * Keeps certificate attributes as plain strings behind getters and setters, and toString joins
 * them into one comma-separated line that CertResult appends to its own text.
 */
package cn.com.talvevo.new_vstk.custom.iov.bean;

import java.io.Serializable;

/**
 * Certificate fields kept as plain strings; it is Serializable, so a result
 * holding a non-null Cert can be serialized.
 */
public class Cert implements Serializable {
    private String certSN;
    private String subjectdn;
    private String issure;
    /**
     * The validity bounds are kept as text, so this class does no date parsing, ordering or expiry
     * checks.
     */
    private String notBefore;
    private String notAfter;
    private String dsCert;

    public String getCertSN() {
        return certSN;
    }

    public void setCertSN(String certSN) {
        this.certSN = certSN;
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

    public String toString() {
        String value = "";
        // Each field is written as name=value in declaration order, and an unset field prints as
        // null; for example, certSN "01" with nothing else set gives
        // "certSN=01,subjectdn=null,issure=null,notBefore=null,notAfter=null,dsCert=null".
        value = "certSN=" + this.certSN + "," + "subjectdn=" + this.subjectdn + "," + "issure=" + this.issure + "," + "notBefore=" + this.notBefore + "," + "notAfter=" + this.notAfter + "," + "dsCert=" + this.dsCert;
        return value;
    }
}
