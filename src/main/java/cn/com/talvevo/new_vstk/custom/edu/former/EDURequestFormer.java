/*
 * Builds the header maps for the EDU requests on top of RequestFormer. Each method first takes the
 * shared header map from formBasicHeader(businessType) and then adds only the fields its operation
 * needs. The added fields are certificate data, algorithm names from the NewConfig held by the
 * parent, or a return-type flag. Every call returns a new map, and nothing is kept between calls.
 */
package cn.com.talvevo.new_vstk.custom.edu.former;

import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.custom.edu.constants.EDUConstants;
import cn.com.talvevo.new_vstk.former.RequestFormer;
import cn.com.talvevo.new_vstk.utils.Base64Util;
import cn.com.talvevo.new_vstk.utils.VstkConstants;

import java.util.Map;

public class EDURequestFormer extends RequestFormer {
    public EDURequestFormer(NewConfig config) {
        super(config);
    }

    /**
     * Certificate validation and formGetUserUId add nothing to the basic header, so both return
     * formBasicHeader's map unchanged.
     */
    public Map<String, String> formValidateCert(String businessType) {
        Map<String, String> map = formBasicHeader(businessType);
        return map;
    }

    /**
     * Only the first certificate is used, and an empty array throws
     * ArrayIndexOutOfBoundsException. The symmetric algorithm comes from config.getEncAlg() at
     * call time, so a config swapped into the parent changes later calls.
     */
    public Map<String, String> formEncryptData(String[] certs,
                                               String businessType) {
        Map<String, String> map = formBasicHeader(businessType);
        map.put(VstkConstants.CERT_MODE, VstkConstants.CERT_MODE_DSCERT);
        map.put(VstkConstants.CERT_INFO, certs[0]);
        map.put(VstkConstants.SYMM_ALG, config.getEncAlg());
        return map;
    }

    /**
     * The certificate id is put as given here. formCreateTimeStampResponse, by contrast, passes
     * its id through Base64Util.getUTF8Base64 first.
     */
    public Map<String, String> formDecryptData(String certId,
                                               String businessType) {
        Map<String, String> map = formBasicHeader(businessType);
        map.put(VstkConstants.CERT_MODE_ID, certId);
        return map;
    }

    /**
     * The short is sent as its decimal text, for example 2 becomes "2".
     */
    public Map<String, String> formParseP7(short returnType, String businessType) {
        Map<String, String> map = formBasicHeader(businessType);
        map.put(EDUConstants.EDU_RETURN_TYPE, String.valueOf(returnType));
        return map;
    }

    public Map<String, String> formGetUserUId(String businessType) {
        Map<String, String> map = formBasicHeader(businessType);
        return map;
    }

    /**
     * tsadatalength is the decimal text of the send cutter's first-part length, so bodyContent
     * must already have its send cutter set.
     */
    public Map<String, String> formVerifyTimeStamp(BodyContent bodyContent, String businessType) {
        Map<String, String> map = formBasicHeader(businessType);
        map.put("tsadatalength", bodyContent.getSendCutter().getActualFirstLength() + "");
        map.put("tsatype", config.getTsaType());
        return map;
    }

    public Map<String, String> formGetTimeStampInfo(String businessType, short returntype) {
        Map<String, String> map = formBasicHeader(businessType);
        map.put("tsatype", config.getTsaType());
        map.put(EDUConstants.EDU_RETURN_TYPE, String.valueOf(returntype));
        return map;
    }

    /**
     * combineCert travels as "true" or "false".
     */
    public Map<String, String> formCreateTimeStampRequest(String businessType,
                                                          boolean combineCert) {
        Map<String, String> map = formBasicHeader(businessType);
        map.put(EDUConstants.EDU_CREATE_TSA_WITH_CERT, String.valueOf(combineCert));
        map.put(VstkConstants.DIGEST_ALG, config.getDigestAlg());
        return map;
    }

    public Map<String, String> formCreateTimeStampResponse(String certId, String businessType) {
        Map<String, String> map = formBasicHeader(businessType);
        map.put(VstkConstants.CERT_MODE_ID, Base64Util.getUTF8Base64(certId));
        return map;
    }
}
