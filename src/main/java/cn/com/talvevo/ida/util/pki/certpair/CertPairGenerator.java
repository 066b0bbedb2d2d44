/*
 * Builds a DER-encoded certificate pair from a forward and a reverse certificate, each given as an
 * X509Cert, raw bytes or a stream. Constructors only store the certificate structures, leaving a
 * side null when its input is null or an empty array; the generate methods then encode a new
 * CertificatePair, optionally Base64-encoded.
 */
package cn.com.talvevo.ida.util.pki.certpair;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.x509.CertificatePair;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import org.bouncycastle.util.encoders.Base64;

import java.io.InputStream;

public class CertPairGenerator {

    private X509CertificateStructure forward = null;

    private X509CertificateStructure reverse = null;

    public CertPairGenerator(X509Cert forward, X509Cert reverse) {
        if (forward != null) {
            this.forward = forward.getCertStructure();
        }
        if (reverse != null) {
            this.reverse = reverse.getCertStructure();
        }
    }

    public CertPairGenerator(byte[] forward, byte[] reverse)
            throws PKIException {
        // An empty array is treated like null, so that side of the pair is left out; malformed
        // bytes fail inside X509Cert.
        if (forward != null && forward.length > 0) {
            X509Cert caCert = new X509Cert(forward);
            this.forward = caCert.getCertStructure();
        }
        if (reverse != null && reverse.length > 0) {
            X509Cert caCert = new X509Cert(reverse);
            this.reverse = caCert.getCertStructure();
        }
    }
/**
 * 增加支持InputStream（forward,reverse）
 * 
 */
 public CertPairGenerator ( InputStream forward, InputStream reverse )
throws PKIException {
// Streams are checked only for null; an empty stream is handed to X509Cert as is.
if (forward != null ) {
X509Cert caCert = new X509Cert(forward);
this.forward = caCert.getCertStructure();
}
if (reverse != null ) {
X509Cert caCert = new X509Cert(reverse);
this.reverse = caCert.getCertStructure();
}
}

    public byte[] generateCertPair() throws PKIException {
        CertificatePair certPair = new CertificatePair(forward, reverse);
        try {
            return Parser.writeDERObj2Bytes(certPair.getDERObject());
        } catch (PKIException ex) {
            throw new PKIException("8504",
                    "\u8bc1\u4e66\u5bf9\u8f6c\u6362byte[]\u5931\u8d25", ex);
        }
    }

    /**
     * 生成证书对，并使用base64编码。
     * 
     * @return
     * @throws PKIException
     */
    public byte[] generateCertPair_BASE64() throws PKIException {
        CertificatePair certPair = new CertificatePair(forward, reverse);
        byte[] bCertPair = null;
        try {
            bCertPair = Parser.writeDERObj2Bytes(certPair.getDERObject());
        } catch (PKIException ex) {
            throw new PKIException("8504",
                    "\u8bc1\u4e66\u5bf9\u8f6c\u6362byte[]\u5931\u8d25", ex);
        }
        // Same encoding as generateCertPair, with the DER bytes then Base64-encoded, a form
        // CertPair's constructors accept back.
        return Base64.encode(bCertPair);
    }

}
