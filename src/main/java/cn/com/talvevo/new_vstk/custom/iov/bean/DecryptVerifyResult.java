/*
 * Carries recovered plain bytes, two algorithm names as strings and an optional Cert next to the
 * inherited BasicResult fields; each is set and read through plain accessors with no checks.
 */
package cn.com.talvevo.new_vstk.custom.iov.bean;

import cn.com.talvevo.new_vstk.Bean.BasicResult;

import java.io.Serializable;

public class DecryptVerifyResult extends BasicResult implements Serializable {

    private static final long serialVersionUID = 3798017584020543646L;

    /**
     * Defaults to an empty array, so an unfilled result reads as zero-length rather than null.
     */
    private byte[] plainData = new byte[0];

    /**
     * The algorithm names are free text, and nothing here checks them against a known set.
     */
    private String asymmalg;

    private String symmalg;

    private Cert certData;

    public Cert GetCertData() {
        return certData;
    }

    public void setCertData(Cert certData) {
        this.certData = certData;
    }

    public byte[] getPlainData() {
        return plainData;
    }

    public void setPlainData(byte[] plainData) {
        this.plainData = plainData;
    }

    public String getAsymmalg() {
        return asymmalg;
    }

    public void setAsymmalg(String asymmalg) {
        this.asymmalg = asymmalg;
    }

    public String getSymmalg() {
        return symmalg;
    }

    public void setSymmalg(String symmalg) {
        this.symmalg = symmalg;
    }
}
