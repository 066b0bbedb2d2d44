/*
 * Parses a certificate pair, given as DER or Base64 bytes or as a stream, into a Bouncy Castle
 * CertificatePair and returns its forward and reverse certificates wrapped as X509Cert. Both
 * constructors pass the raw bytes through parseData, which decodes only when Parser reports
 * Base64, then read one ASN.1 object that must be a sequence. Every failure, including
 * non-Exception throwables, becomes PKIException code 8505.
 */
package cn.com.talvevo.ida.util.pki.certpair;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.CertificatePair;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class CertPair {

    /**
     * Set by each constructor; getForward and getReverse read it.
     */
    private CertificatePair certPair = null;

    /**
     * 构造函数
     * 
     * @param certPairData
     *            证书对数据，包括BASE64编码和DER编码
     * 
     * @throws PKIException
     */
    public CertPair (byte[] certPairData) throws PKIException {
        try {
            byte[] bCertPair = parseData(certPairData);
            ByteArrayInputStream bis = new ByteArrayInputStream(bCertPair);
            ASN1InputStream dis = new ASN1InputStream(bis);
            // Only the first ASN.1 object is read; anything that is not a SEQUENCE fails the cast
            // and is reported as 8505.
            ASN1Sequence seq = (ASN1Sequence) dis.readObject();
            this.certPair = CertificatePair.getInstance(seq);
        } catch (Exception ex) {
            throw new PKIException("8505",
                    "\u521d\u59cb\u5316\u8bc1\u4e66\u5bf9\u5931\u8d25", ex);
        } catch (Throwable th) {
            // Errors such as OutOfMemoryError are also turned into 8505, but without the cause
            // attached.
            throw new PKIException("8505",
                    "\u521d\u59cb\u5316\u8bc1\u4e66\u5bf9\u5931\u8d25");
        }
    }

    /**
     * 构造函数
     * 
     * @param certPairIS
     *            证书对数据流，包括BASE64编码和DER编码
     * 
     * @throws PKIException
     */
    public CertPair (InputStream certPairIS) throws PKIException {
        byte[] bCertPair = null;
        try {
            // available() is taken as the full size of the data, and the loop keeps reading until
            // that many bytes are copied in; the stream is closed here on success but left open if
            // reading throws.
            int length = certPairIS.available();
            bCertPair = new byte[length];
            int readLen = certPairIS.read(bCertPair);
            while (readLen < length) {
                byte[] temp = new byte[length - readLen];
                int i = certPairIS.read(temp);
                System.arraycopy(temp, 0, bCertPair, readLen, i);
                readLen += i;
            }
            certPairIS.close();
            bCertPair = parseData(bCertPair);
            ByteArrayInputStream bis = new ByteArrayInputStream(bCertPair);
            ASN1InputStream dis = new ASN1InputStream(bis);
            ASN1Sequence seq = (ASN1Sequence) dis.readObject();
            this.certPair = CertificatePair.getInstance(seq);
        } catch (Exception ex) {
            throw new PKIException("8505",
                    "\u521d\u59cb\u5316\u8bc1\u4e66\u5bf9\u5931\u8d25", ex);
        } catch (Throwable ex) {
            throw new PKIException("8505",
                    "\u521d\u59cb\u5316\u8bc1\u4e66\u5bf9\u5931\u8d25");
        }
    }

    /**
     * 获取正证
     * 
     * @return 正证，若无则返回<B><code>null</code></B>
     */
    public X509Cert getForward() {
        // A pair may omit either side, so each getter returns null when that certificate is
        // absent.
        X509CertificateStructure certStructure = this.certPair.getForward();
        if (certStructure != null) {
            return new X509Cert(certStructure);
        }
        return null;
    }

    /**
     * 获取反证
     * 
     * @return 反证，若无则返回<B><code>null</code></B>
     */
    public X509Cert getReverse() {
        X509CertificateStructure certStructure = this.certPair.getReverse();
        if (certStructure != null) {
            return new X509Cert(certStructure);
        }
        return null;
    }

    /**
     * 判断证书对数据是否为base64编码，是则进行base64解码，否则原样返回
     * 
     * @param certPairData
     * @return
     * @throws PKIException
     */
    private byte[] parseData(byte[] certPairData) throws PKIException {
        try {
            // 判断证书数据是否符合base64标准
            if (!Parser.isBase64Encode(certPairData)) {
                return certPairData;
            }
            // Base64 input is first passed through Parser.convertBase64 and then decoded with
            // Bouncy Castle.
            certPairData = Parser.convertBase64(certPairData);
            certPairData = Base64.decode(certPairData);
        } catch (Exception ex) {
            throw new PKIException("8505",
                    "\u521d\u59cb\u5316\u8bc1\u4e66\u5bf9\u5931\u8d25", ex);
        } catch (Throwable th) {
            throw new PKIException("8505",
                    "\u521d\u59cb\u5316\u8bc1\u4e66\u5bf9\u5931\u8d25");
        }
        return certPairData;
    }
}
