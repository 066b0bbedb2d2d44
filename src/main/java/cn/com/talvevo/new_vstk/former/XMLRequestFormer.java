/*
 * Supplies the request-parameter maps that go with the XML request bodies. It holds a NewConfig
 * that can be read and replaced through its accessors. formSign, both formP1Verify overloads,
 * formP7Verify, formEncrypt and formDecrypt each return a new, empty HashMap whatever their
 * arguments, and every other method returns null. Callers therefore get no parameters from this
 * class and must handle a null map for the operations that return one.
 */
package cn.com.talvevo.new_vstk.former;

import cn.com.talvevo.new_vstk.Bean.ApplyInfo;
import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.CertParams;
import cn.com.talvevo.new_vstk.Bean.KeyParams;
import cn.com.talvevo.new_vstk.Bean.SymmKeyParams;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;

import java.util.HashMap;
import java.util.Map;

public class XMLRequestFormer implements IRequestFormer
{
    /**
     * Set at construction and replaceable through setConfig; only the reference is stored, not a
     * copy.
     */
    protected NewConfig config;

    public XMLRequestFormer(NewConfig config)
    {
        this.config = config;
    }

    public NewConfig getConfig()
    {
        return config;
    }

    /**
     * Accepts any value, including null, without a check.
     */
    public void setConfig(NewConfig config)
    {
        this.config = config;
    }

    public Map<String, String> formDigest(String businessType)
    {
        return null;
    }

    public Map<String, String> formSymm(SymmKeyParams symmParams, String businessType)
    {
        return null;
    }

    public Map<String, String> formAsymmEncrypt(CertParams certs, String businessType) throws NewCSSException
    {
        return null;
    }

    public Map<String, String> formAsymmDecrypt(CertParams certs, String businessType) throws NewCSSException
    {
        return null;
    }

    public Map<String, String> formSign(String _applyID, String businessType)
    {
        // A fresh HashMap is built on each call, so entries a caller adds never show up in another
        // call's map. It is returned empty, so signing gets no extra parameters.
        Map<String, String> map = new HashMap<String, String>();
        return map;
    }

    public Map<String, String> formP1VerifyByKey(BodyContent bc, KeyParams keyparams, String businessType)
            throws NewCSSException
    {
        return null;
    }

    public Map<String, String> formP1Verify(BodyContent bc, CertParams certparams, String businessType)
            throws NewCSSException
    {
        // Returns an empty map whatever bc and certparams hold.
        Map<String, String> map = new HashMap<String, String>();
        return map;
    }

    public Map<String, String> formP1Verify(BodyContent bc, CertParams certparams, String businessType,
            Map<String, String> ctx) throws NewCSSException
    {
        // ctx is neither read nor changed; the result is a new empty map, as in the three-argument
        // overload.
        Map<String, String> map = new HashMap<String, String>();
        return map;
    }

    public Map<String, String> formP7Verify(BodyContent bodyContent, String businessType) throws NewCSSException
    {
        // Nothing from bodyContent or businessType is copied into the returned map.
        Map<String, String> map = new HashMap<String, String>();
        return map;
    }

    public Map<String, String> updateInstitution(String certid, String name) throws NewCSSException
    {
        return null;
    }

    public Map<String, String> formApkSign(String certId, long plainLength, long signDataLength, String digestAlg,
            String businessType)
    {
        return null;
    }

    public Map<String, String> formApkVerify(long signDataLength, String businessType)
    {
        return null;
    }

    public Map<String, String> formGetTsa(String sid, String businessType)
    {
        return null;
    }

    public Map<String, String> formQueryCert(String uniqueId, Enum certUse, Enum keyAlgorithm, String type,
            String businessType)
    {
        return null;
    }

    public Map<String, String> formSearchCertId(long certBaseLength, String businessType)
    {
        return null;
    }

    public Map<String, String> formDigestApplyTsa(String certInfo, String businessType)
    {
        return null;
    }

    public Map<String, String> formPlainApplyTsa(String certInfo, String businessType)
    {
        return null;
    }

    public Map<String, String> formVerifyTsa(String certInfo, String businessType)
    {
        return null;
    }

    public Map<String, String> formParseTsa(int returntype, String businessType)
    {
        return null;
    }

    public Map<String, String> formEncrypt(CertParams[] certs, String businessType) throws NewCSSException
    {
        // Returns an empty map because the certificate list does not go into the parameters.
        // formEncryptEnvelop in XMLBodyContentFormer puts certificates into the request body
        // instead.
        Map<String, String> map = new HashMap<String, String>();
        return map;
    }

    public Map<String, String> formDecrypt(String businessType) throws NewCSSException
    {
        // Returns an empty map; businessType, the only input, is not placed in it.
        Map<String, String> map = new HashMap<String, String>();
        return map;
    }

    public Map<String, String> formSignEnvelope(CertParams[] certs, String signCertId, String businessType)
            throws NewCSSException
    {
        return null;
    }

    public Map<String, String> formDecryptSignEnvelope(BodyContent bc, String businessType) throws NewCSSException
    {
        return null;
    }

    public Map<String, String> p1SignPackage(String certId, long envelopData, String businessType)
    {
        return null;
    }

    public Map<String, String> p1VerifyPackage(String certId, long envelopData, String businessType)
    {
        return null;
    }

    public Map<String, String> formApplyCert(ApplyInfo applyInfo, String businessType)
    {
        return null;
    }

    public Map<String, String> formQueryCert(CertParams certParams, String certUse, String asymmAlg, String businessType)
    {
        return null;
    }

    public Map<String, String> formAsymmEncrypt(CertParams[] certs, String businessType) throws NewCSSException
    {
        return null;
    }

    public Map<String, String> onceSignPackage(Map<String, String> userInfo, String businessType)
    {
        return null;
    }
}
