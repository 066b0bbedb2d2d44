/*
 * Carries the bytes produced by an asymmetric operation and an optional Cert, next to the
 * inherited BasicResult fields; the caller fills it through setters and reads it back.
 */
package cn.com.talvevo.new_vstk.custom.iov.bean;

import cn.com.talvevo.new_vstk.Bean.BasicResult;

import java.io.Serializable;

public class AsymmEncResult extends BasicResult implements Serializable {

    private static final long serialVersionUID = -445524887638290432L;

    private Cert certData;

    /**
     * Starts as an empty array, so a result that was never filled reads as zero-length rather than
     * null; the setter stores whatever reference it is given, null included.
     */
    private byte[] asymmData = new byte[0];

    public Cert GetCertData() {
        return certData;
    }

    public void setCertData(Cert certData) {
        this.certData = certData;
    }

    public byte[] getAsymmData() {
        return asymmData;
    }

    public void setAsymmData(byte[] asymmData) {
        this.asymmData = asymmData;
    }
}
