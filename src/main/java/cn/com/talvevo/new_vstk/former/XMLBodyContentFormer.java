/*
 * Turns signing, verification and envelope calls into XML request bodies for the signing service.
 * Each method that builds a body fills a RequestSet or an envelope request object from its
 * arguments and the shared NewConfig. It then serialises that object to an XML string and wraps
 * the string's bytes in a BodyContent with a send size. Every byte-array argument is
 * Base64-encoded before it goes into a request. The methods that return null build no body.
 */
package cn.com.talvevo.new_vstk.former;

import cn.com.talvevo.assp.css.client.util.UtilTool;
import cn.com.talvevo.assp.css.util.RequestSet;
import cn.com.talvevo.assp.css.util.assemble.DecryptEnvelopRequest;
import cn.com.talvevo.assp.css.util.assemble.EncryptEnvelopRequest;
import cn.com.talvevo.assp.dsign.special_project_tools.BOC;
import cn.com.talvevo.new_vstk.Bean.ApplyInfo;
import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.CertParams;
import cn.com.talvevo.new_vstk.Bean.SymmKeyParams;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.utils.Base64;
import cn.com.talvevo.new_vstk.utils.ParamValidater;

import java.math.BigInteger;

public class XMLBodyContentFormer implements IBodyContentFormer
{
    /**
     * Read on every call for the requested-key lists, the digest algorithm, the encryption
     * algorithm, the envelope type and the default send size. The constructor stores the reference
     * without copying it, so later changes to the same NewConfig object show up in requests built
     * afterwards.
     */
    protected NewConfig config;

    public XMLBodyContentFormer(NewConfig config)
    {
        this.config = config;
    }

    public BodyContent formP7Detach(String certId, byte[] plain) throws NewCSSException
    {
        // Sets sid 1, plain-data type 0 and sign mode 1 with the config digest algorithm.
        // formP7Sign builds the same request except that it uses sign mode 3, so the mode value
        // alone tells these two requests apart.
        RequestSet vReqset = new RequestSet();
        // Each of the four requested-key lists comes from a ';'-separated config string, split by
        // UtilTool and converted to a list. Every RequestSet-based method in this class repeats
        // these four lines, so a new key field has to be added to each of them.
        vReqset.setReqDSBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getBaseInfo(), ";")));
        vReqset.setReqCertBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getCertBaseInfo(), ";")));
        vReqset.setReqCertExtKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getCertExtendInfo(), ";")));
        vReqset.setReqTsaCertBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getTsaCertBaseInfo(),
            ";")));

        vReqset.setSid(1);
        vReqset.setPlainData(Base64.encodeBytes(plain));
        vReqset.setPlainDataType(0);
        vReqset.setDSignMode(1);
        vReqset.setDigestAlg(config.getDigestAlg());
        // The caller's certId is passed unchanged as the apply ID, with no null or empty check
        // here.
        vReqset.setApplyID(certId);

        String requestXML = vReqset.toXMLString();
        // getBytes() uses the JVM default charset, so any non-ASCII text in the XML is encoded
        // according to that default. The send size comes from config, not from the caller.
        BodyContent bc = new BodyContent(requestXML.getBytes(), config.getSendSize());
        return bc;
    }

    public BodyContent formP7DetachVerify(byte[] plain, byte[] signData, int sendSize) throws NewCSSException
    {
        RequestSet vReqset = new RequestSet();
        vReqset.setReqDSBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getBaseInfo(), ";")));
        vReqset.setReqCertBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getCertBaseInfo(), ";")));
        vReqset.setReqCertExtKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getCertExtendInfo(), ";")));
        vReqset.setReqTsaCertBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getTsaCertBaseInfo(),
            ";")));

        // Sets sid 2 and carries both the signature and the original plain data. No sign mode,
        // plain-data type or digest algorithm is set for this request.
        vReqset.setSid(2);
        vReqset.setSignedData(Base64.encodeBytes(signData));
        vReqset.setPlainData(Base64.encodeBytes(plain));

        String requestXML = vReqset.toXMLString();
        // Unlike the signing requests, this one uses the caller's sendSize argument instead of the
        // config send size.
        BodyContent bc = new BodyContent(requestXML.getBytes(), sendSize);
        return bc;
    }

    public BodyContent formP7Sign(String certId, byte[] plain) throws NewCSSException
    {
        RequestSet vReqset = new RequestSet();
        vReqset.setReqDSBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getBaseInfo(), ";")));
        vReqset.setReqCertBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getCertBaseInfo(), ";")));
        vReqset.setReqCertExtKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getCertExtendInfo(), ";")));
        vReqset.setReqTsaCertBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getTsaCertBaseInfo(),
            ";")));

        vReqset.setSid(1);
        vReqset.setPlainData(Base64.encodeBytes(plain));
        vReqset.setPlainDataType(0);
        vReqset.setDSignMode(3);
        vReqset.setDigestAlg(config.getDigestAlg());
        vReqset.setApplyID(certId);

        String requestXML = vReqset.toXMLString();
        BodyContent bc = new BodyContent(requestXML.getBytes(), config.getSendSize());
        return bc;
    }

    public BodyContent formP7AttachVerify(byte[] signData) throws NewCSSException
    {
        RequestSet vReqset = new RequestSet();
        vReqset.setReqDSBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getBaseInfo(), ";")));
        vReqset.setReqCertBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getCertBaseInfo(), ";")));
        vReqset.setReqCertExtKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getCertExtendInfo(), ";")));
        vReqset.setReqTsaCertBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getTsaCertBaseInfo(),
            ";")));

        // Sets sid 2 with only the signed data; unlike formP7DetachVerify, no plain data is added.
        vReqset.setSid(2);
        vReqset.setSignedData(Base64.encodeBytes(signData));

        String requestXML = vReqset.toXMLString();
        BodyContent bc = new BodyContent(requestXML.getBytes(), config.getSendSize());
        return bc;
    }

    public BodyContent formP1Sign(String certId, byte[] plain, String digestAlg) throws NewCSSException
    {
        // A digestAlg that ParamValidater rejects, such as null, falls back to the config digest,
        // so callers may pass null to get the default.
        if (!ParamValidater.isNotNull(digestAlg))
        {
            digestAlg = config.getDigestAlg();
        }
        RequestSet vReqset = new RequestSet();
        vReqset.setReqDSBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getBaseInfo(), ";")));
        vReqset.setReqCertBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getCertBaseInfo(), ";")));
        vReqset.setReqCertExtKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getCertExtendInfo(), ";")));
        vReqset.setReqTsaCertBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getTsaCertBaseInfo(),
            ";")));

        vReqset.setSid(1);
        vReqset.setPlainData(Base64.encodeBytes(plain));
        // Plain-data type 3 and sign mode 0 set this request apart from the two P7 signing forms,
        // which use type 0 with modes 1 and 3.
        vReqset.setPlainDataType(3);
        vReqset.setDSignMode(0);
        vReqset.setDigestAlg(digestAlg);
        vReqset.setApplyID(certId);

        String requestXML = vReqset.toXMLString();
        BodyContent bc = new BodyContent(requestXML.getBytes(), config.getSendSize());
        return bc;
    }

    public BodyContent formP1SignByPath(String certId, String plainPath) throws NewCSSException
    {
        return null;
    }

    public BodyContent formP7AttachSign(String plainPath, String signPath) throws NewCSSException
    {
        return null;
    }

    public BodyContent formP1Verify(byte[] signData, byte[] plain) throws NewCSSException
    {
        return null;
    }

    public BodyContent formP1VerifyByPlain(CertParams certParams, byte[] signData, byte[] plain, String digestAlg)
            throws NewCSSException
    {
        // The digest is chosen in three steps: the caller's value, else the config default, and
        // then BOC.getDigestAlg's result replaces either of them whenever ParamValidater accepts
        // it. For example, if the caller passes null, config gives X and BOC returns Y, then Y is
        // used. If BOC returns a value isNotNull rejects, X is used.
        if (!ParamValidater.isNotNull(digestAlg))
        {
            digestAlg = config.getDigestAlg();
        }
        String tempDigestAlg = BOC.getDigestAlg(certParams, config);
        if (ParamValidater.isNotNull(tempDigestAlg))
        {
            digestAlg = tempDigestAlg;
        }
        RequestSet vReqset = new RequestSet();
        vReqset.setReqDSBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getBaseInfo(), ";")));
        vReqset.setReqCertBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getCertBaseInfo(), ";")));
        vReqset.setReqCertExtKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getCertExtendInfo(), ";")));
        vReqset.setReqTsaCertBaseKeys(UtilTool.convertStrArrayToList(UtilTool.splitStr(config.getTsaCertBaseInfo(),
            ";")));

        // Sets sid 2 with verify mode 3 and the config encryption algorithm; the plain data and
        // the signature both go in as Base64 text.
        vReqset.setSid(2);
        vReqset.setPlainData(Base64.encodeBytes(plain));
        vReqset.setSignedData(Base64.encodeBytes(signData));
        vReqset.setDigestAlg(digestAlg);
        vReqset.setEncryptAlg(config.getEncAlg());
        vReqset.setVerifyMode(3);
        // The config value is sent as-is and also picks the issuer-and-serial format below. It
        // must not be null, because equals is called on it, and the match with "issuerDNAndSN" is
        // case-sensitive.
        vReqset.setP1VerifyCertId(config.getP1VerifyCertId());
        if (config.getP1VerifyCertId().equals("issuerDNAndSN"))
        {
            // certInfo is read as issuer DN, ';', then a hexadecimal serial; for example,
            // "CN=Test;1A" becomes "CN=Test;26". Only the first two parts are used. A value with
            // no ';' throws ArrayIndexOutOfBoundsException, and a non-hex serial throws
            // NumberFormatException; both are unchecked.
            String issuerDNAndSN = certParams.getCertInfo();
            String[] certInfo = issuerDNAndSN.split(";");
            //把16进制的SN转化为10进制
            String serinumber = new BigInteger(certInfo[1], 16).toString(10);
            vReqset.setIssuerAndSn(certInfo[0] + ";" + serinumber);
        }
        else
        {
            // Any other identifier mode sends certInfo unchanged.
            vReqset.setIssuerAndSn(certParams.getCertInfo());
        }
        String requestXML = vReqset.toXMLString();
        BodyContent bc = new BodyContent(requestXML.getBytes(), config.getSendSize());
        return bc;
    }

    public BodyContent formP1VerifyByPlainPath(String plainPath, byte[] signData) throws NewCSSException
    {
        return null;
    }

    public BodyContent formP7AttachVerify(String signPath, String plainPath) throws NewCSSException
    {
        return null;
    }

    public BodyContent formEncryptSignEnvelop(CertParams[] certInfos, byte[] plain, String signCertId)
            throws NewCSSException
    {
        return null;
    }

    public BodyContent formEncryptSignEnvelopByPlainPath(String plainPath) throws NewCSSException
    {
        return null;
    }

    public BodyContent formEncryptSignEnvelopByPlainPath(String plainPath, String encryptPath) throws NewCSSException
    {
        return null;
    }

    public BodyContent formDecryptSignEnvelop(byte[] envelopData) throws NewCSSException
    {
        return null;
    }

    public BodyContent formDecryptSignEnvelop(String envelopDataPath, String plainPath) throws NewCSSException
    {
        return null;
    }

    public BodyContent formSymmEncrypt(SymmKeyParams symmParams, byte[] plain, int sendSize) throws NewCSSException
    {
        return null;
    }

    public BodyContent formSymmDecrypt(SymmKeyParams symmParams, byte[] plain, int sendSize) throws NewCSSException
    {
        return null;
    }

    public BodyContent formDigestData(byte[] plain, int sendSize) throws NewCSSException
    {
        return null;
    }

    public BodyContent formAsymmEncrypt(CertParams certParams, byte[] plain, int sendSize) throws NewCSSException
    {
        return null;
    }

    public BodyContent formAsymmDecrypt(CertParams certParams, byte[] plain, int sendSize) throws NewCSSException
    {
        return null;
    }

    public BodyContent formAsymmEncrypt(CertParams[] certParams, byte[] plain, int sendSize) throws NewCSSException
    {
        return null;
    }

    public BodyContent queryCert(CertParams certParams, String certUse, String asymmAlg) throws NewCSSException
    {
        return null;
    }

    public BodyContent formOnceSign(byte[] plain, String digestAlg) throws NewCSSException
    {
        return null;
    }

    public BodyContent formApplyCert(ApplyInfo applyInfo) throws NewCSSException
    {
        return null;
    }

    public BodyContent formEncryptEnvelop(CertParams[] certParams, byte[] plain, int sendSize) throws NewCSSException
    {
        // Uses EncryptEnvelopRequest instead of RequestSet, so none of the four key lists and no
        // sid are set. The certificate array is handed over as given, and the encryption algorithm
        // and plain-data type both come from config.
        EncryptEnvelopRequest env = new EncryptEnvelopRequest();
        env.setCertParams(certParams);
        env.setEncAlg(config.getEncAlg());
        env.setPlainData(Base64.encodeBytes(plain));
        env.setPlainDataType(config.getEnvelopType());
        String requestXML = env.encryptEnvelopRequestAssemble();
        BodyContent bc = new BodyContent(requestXML.getBytes(), sendSize);
        return bc;
    }

    public BodyContent formDecryptEnvelop(byte[] envelopData, int sendSize) throws NewCSSException
    {
        DecryptEnvelopRequest env = new DecryptEnvelopRequest();
        // Only the Base64 envelope goes into this request. No config value is read, and the send
        // size comes from the caller.
        env.setEnvelopData(Base64.encodeBytes(envelopData));
        String requestXML = env.decryptEnvelopRequestAssemble();
        BodyContent bc = new BodyContent(requestXML.getBytes(), sendSize);
        return bc;
    }
}
