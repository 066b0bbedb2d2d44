/*
 * Parses the service's XML responses into result beans for signing, attached and plain
 * verification, and envelope encryption and decryption. The signing and verifying methods run a
 * ResponseParser over the raw response body and copy fields from what it returns. They turn any
 * CSSException into an unchecked RuntimeException after printing its stack trace. The envelope
 * methods hand the body to dedicated envelope response parsers. The methods that return null parse
 * nothing.
 */
package cn.com.talvevo.new_vstk.former;

import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.util.ResponseSet;
import cn.com.talvevo.assp.css.util.parser.DecryptEnvelopResponse;
import cn.com.talvevo.assp.css.util.parser.EncryptEnvelopResponse;
import cn.com.talvevo.assp.css.util.parser.ResponseParser;
import cn.com.talvevo.new_vstk.Bean.AsymmEncResult;
import cn.com.talvevo.new_vstk.Bean.AsymmdecResult;
import cn.com.talvevo.new_vstk.Bean.AttachVerifyResult;
import cn.com.talvevo.new_vstk.Bean.BasicCertResult;
import cn.com.talvevo.new_vstk.Bean.CertApplyResult;
import cn.com.talvevo.new_vstk.Bean.CertResult;
import cn.com.talvevo.new_vstk.Bean.DecryptResult;
import cn.com.talvevo.new_vstk.Bean.EnvelopResult;
import cn.com.talvevo.new_vstk.Bean.HttpRespResult;
import cn.com.talvevo.new_vstk.Bean.OnceSignResult;
import cn.com.talvevo.new_vstk.Bean.ParseTsaResult;
import cn.com.talvevo.new_vstk.Bean.SignDecryptResult;
import cn.com.talvevo.new_vstk.Bean.SignEnvelopResult;
import cn.com.talvevo.new_vstk.Bean.SignResult;
import cn.com.talvevo.new_vstk.Bean.TsaDataResult;
import cn.com.talvevo.new_vstk.Bean.TsaResult;
import cn.com.talvevo.new_vstk.Bean.VerifyResult;
import cn.com.talvevo.new_vstk.Bean.VerifyTsaResult;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.utils.Base64;

import java.util.Map;

public class XMLResponseFormer extends BasicFormer implements IResponseFormer
{
    /**
     * The same object that is passed to BasicFormer, kept here so the verify parsers can be
     * configured with it. It is final, so it cannot be swapped after construction.
     */
    private final NewConfig config;

    public XMLResponseFormer(NewConfig config)
    {
        super(config);
        this.config = config;
    }

    public AsymmdecResult formasymmDecryptResult(HttpRespResult httpResult)
    {
        return null;
    }

    public AsymmEncResult formasymmEncryptResult(HttpRespResult httpResult)
    {
        return null;
    }

    public BasicCertResult formBaseResult(HttpRespResult httpResult)
    {
        return null;
    }

    public byte[] formDigest(HttpRespResult httpResult)
    {
        return null;
    }

    public OnceSignResult formOnceSignResult(HttpRespResult httpResult)
    {
        return null;
    }

    public byte[] formSymmDecrypt(HttpRespResult httpResult)
    {
        return null;
    }

    public byte[] formSymmEncrypt(HttpRespResult httpResult)
    {
        return null;
    }

    public AttachVerifyResult formAttachVerifyResult(HttpRespResult httpResult)
    {
        AttachVerifyResult result = new AttachVerifyResult();
        ResponseParser vRespParser = new ResponseParser();
        // The parser is given this config before verifyDSign runs.
        vRespParser.setConfig(this.config);
        ResponseSet vRespSet = null;
        try
        {
            vRespSet = vRespParser.verifyDSign(httpResult.getRespBody());
            // Certificate fields are looked up by lowercase keys; a key missing from the map
            // leaves that field null instead of failing.
            Map<String, String> certInfo = vRespSet.getDsCertInfo();
            result.setSn(certInfo.get("serialnumber"));
            result.setNotBefore(certInfo.get("notbefore"));
            result.setVersion(certInfo.get("version"));
            result.setIssure(certInfo.get("issuerdn"));
            result.setSubjectdn(certInfo.get("subjectdn"));
            result.setNotAfter(certInfo.get("notafter"));
            result.setDsCert(vRespSet.getDsCert());
            // The plain data comes back as Base64 text and is decoded to the original bytes.
            result.setPlain(Base64.decode(vRespSet.getPlainData().getBytes()));
        }
        catch (CSSException e)
        {
            e.printStackTrace();
            // Wrapping keeps the method free of checked exceptions; callers get a RuntimeException
            // whose cause is the original CSSException.
            throw new RuntimeException(e);
        }
        return result;
    }

    public CertApplyResult formApplyCertResult(HttpRespResult httpResult)
    {
        return null;
    }

    public CertResult formCertResult(HttpRespResult httpResult)
    {
        return null;
    }

    public DecryptResult formDecryptResult(HttpRespResult httpResult) throws NewCSSException
    {
        DecryptEnvelopResponse response = new DecryptEnvelopResponse();
        // The file name below is taken from the same response object that parsed this body.
        DecryptResult result = response.parserDecryptEnvelopResponse(httpResult.getRespBody());
        // The "filename" entry is put into the map that getRespHeader returns, replacing any
        // earlier entry, and the map is set back on httpResult. The caller therefore finds the
        // file name in httpResult, not in the DecryptResult.
        Map<String, String> map = httpResult.getRespHeader();
        map.put("filename", response.getFileName());
        httpResult.setRespHeader(map);
        return result;
    }

    public EnvelopResult formEnvelopResult(HttpRespResult httpResult) throws NewCSSException
    {
        EncryptEnvelopResponse response = new EncryptEnvelopResponse();
        // Parsing is left entirely to EncryptEnvelopResponse, and nothing is wrapped or changed
        // here.
        EnvelopResult result = response.parserEncryptEnvelopResponse(httpResult.getRespBody());
        return result;
    }

    public ParseTsaResult formParseTsa(HttpRespResult httpResult)
    {
        return null;
    }

    public SignResult formSignResult(HttpRespResult httpResult)
    {
        SignResult result = new SignResult();
        ResponseParser vRespParser = new ResponseParser();

        try
        {
            // doDSign's output is decoded from Base64, so SignResult holds raw signature bytes.
            byte[] signedData = vRespParser.doDSign(httpResult.getRespBody());
            result.setSignData(Base64.decode(signedData));
        }
        catch (CSSException e)
        {
            // As in the verify methods, the stack trace is printed and the CSSException is
            // rethrown as its cause inside a RuntimeException.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return result;
    }

    public TsaDataResult formTsaData(HttpRespResult httpResult)
    {
        return null;
    }

    public TsaResult formApplyTsa(HttpRespResult httpResult)
    {
        return null;
    }

    public VerifyResult formVerifyResult(HttpRespResult httpResult, boolean apk)
    {
        return null;
    }

    public VerifyResult formVerifyResult(HttpRespResult httpResult)
    {
        VerifyResult result = new VerifyResult();
        ResponseParser vRespParser = new ResponseParser();
        vRespParser.setConfig(this.config);
        ResponseSet vRespSet = null;
        try
        {
            // Uses the same parse and certificate mapping as formAttachVerifyResult, but it also
            // keeps the digest algorithm and reads no plain data.
            vRespSet = vRespParser.verifyDSign(httpResult.getRespBody());
            Map<String, String> certInfo = vRespSet.getDsCertInfo();
            result.setSn(certInfo.get("serialnumber"));
            result.setNotBefore(certInfo.get("notbefore"));
            result.setVersion(certInfo.get("version"));
            result.setIssure(certInfo.get("issuerdn"));
            result.setSubjectdn(certInfo.get("subjectdn"));
            result.setNotAfter(certInfo.get("notafter"));
            result.setDigestAlgID(vRespSet.getDigestAlg());
            result.setDsCert(vRespSet.getDsCert());
        }
        catch (CSSException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return result;
    }

    public VerifyTsaResult formVerifyTsa(HttpRespResult httpResult)
    {
        return null;
    }

    public SignEnvelopResult formSignEnvelopeResult(HttpRespResult httpResult)
    {
        return null;
    }

    public SignDecryptResult formDecryptSignEnvelopeResult(HttpRespResult httpResult)
    {
        return null;
    }
}
