/*
 * Pairs an int status with an optional Cert on top of BasicResult, and toString renders both for
 * display or logging.
 */
package cn.com.talvevo.new_vstk.custom.iov.bean;

import cn.com.talvevo.new_vstk.Bean.BasicResult;

import java.io.Serializable;

public class CertResult extends BasicResult implements Serializable {
    private static final long serialVersionUID = 3976209997749629579L;
    private int status;
    private Cert certData;

    public Cert GetCertData() {
        return certData;
    }

    public void setCertData(Cert certData) {
        this.certData = certData;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String toString() {
        String value = "";
        // A null certData leaves only the status and its trailing comma; for example, status 0
        // with no certificate gives "status=0,".
        value = "status=" + this.status + "," + (this.certData != null ? this.certData.toString() : "");
        return value;
    }
}
