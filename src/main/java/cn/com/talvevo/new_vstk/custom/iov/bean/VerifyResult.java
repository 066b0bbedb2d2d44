package cn.com.talvevo.new_vstk.custom.iov.bean;

import cn.com.talvevo.new_vstk.Bean.BasicResult;

import java.io.Serializable;

/**
 * Result of a verification on the front service: the signer's certificate and, for an attached
 * signature, the signed content.
 */
public class VerifyResult extends BasicResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private Cert certData;

    private byte[] returnData;

    /**
     * The name is kept as it stands. It returns the Cert as set, with no copy.
     */
    public Cert GetCertData() {
        return certData;
    }

    public void setCertData(Cert certData) {
        this.certData = certData;
    }

    /**
     * The array is returned as set. For a detached signature it may not be set at all.
     */
    public byte[] getReturnData() {
        return returnData;
    }

    public void setReturnData(byte[] returnData) {
        this.returnData = returnData;
    }
}
