/*
 * Carries envelope bytes and an optional Cert next to the inherited BasicResult fields, set and
 * read through plain accessors.
 */
package cn.com.talvevo.new_vstk.custom.iov.bean;

import cn.com.talvevo.new_vstk.Bean.BasicResult;

import java.io.Serializable;

public class EnvelopResult extends BasicResult implements Serializable {

    private static final long serialVersionUID = 5602341231122666276L;

    /**
     * Defaults to an empty array, so a result that was never filled reads as zero-length rather
     * than null.
     */
    private byte[] envelopData = new byte[0];

    private Cert certData;

    public byte[] getEnvelopData() {
        return envelopData;
    }

    public void setEnvelopData(byte[] envelopData) {
        this.envelopData = envelopData;
    }

    public Cert GetCertData() {
        return certData;
    }

    public void setCertData(Cert certData) {
        this.certData = certData;
    }
}
