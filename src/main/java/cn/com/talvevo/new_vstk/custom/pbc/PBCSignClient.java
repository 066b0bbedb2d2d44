/*
 * Adds three service calls to the advanced signing client, each sending one request through the
 * inherited request builder, retrying sender and response parser. Each method records a start
 * time, builds HTTP headers, sends a body split into pieces of the configured send size, converts
 * the reply and logs the elapsed time under a fixed label. The two P1 calls validate the
 * certificate ID and payload first. The institution update sends an empty body and carries its
 * data in the headers.
 */
package cn.com.talvevo.new_vstk.custom.pbc;

import cn.com.talvevo.new_vstk.AdvanceSignClient;
import cn.com.talvevo.new_vstk.Bean.BasicCertResult;
import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.DecryptResult;
import cn.com.talvevo.new_vstk.Bean.HttpRespResult;
import cn.com.talvevo.new_vstk.Bean.SignResult;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.utils.ParamValidater;
import cn.com.talvevo.new_vstk.utils.VstkConstants;

import java.util.Map;

public class PBCSignClient extends AdvanceSignClient
{
	private static final long serialVersionUID = 1L;

	public PBCSignClient() throws NewCSSException
	{
		super();
	}
	
	public PBCSignClient(String filepath) throws NewCSSException
	{
		super(filepath);
	}
	
	
	
	
	/** P1 输入原文的签名
	* MethodName: p1SignPackage 
	* @param certId
	* @param envelopData
	* @return SignResult 
	*/
		
	public SignResult p1SignPackage(String certId, byte[] envelopData) throws NewCSSException
	{
		long startRunTime = getTime();

        ParamValidater.validateCertId(certId);

        // The payload length goes into the headers, so the declared length and the body sent both
        // come from this same array.
        ParamValidater.validateResult(envelopData);
        
        // The structure-building business type marks this as the signing direction; the verify
        // call uses the matching de-structure type.
        Map<String, String> httpHeader = requestFormer.p1SignPackage(certId, envelopData.length, VstkConstants.BUSINESS_TYPE_GEN_STRUCTURE);

        HttpRespResult result = sender.sendwithRetry(httpHeader, new BodyContent(envelopData, config.getSendSize()));

        SignResult signResult = responseFormer.formSignResult(result);

        methodRunTime(startRunTime, "pbc p1SignPackage");

        return signResult;
	}

	/** P1 输入原文的验签、解密
	* MethodName: p1VerifyPackage 
	* @param certId
	* @param signedData
	* @return DecryptResult 
	*/
	
	public DecryptResult p1VerifyPackage(String certId, byte[] signedData) throws NewCSSException
	{
		long startRunTime = getTime();
		   
        ParamValidater.validateCertId(certId);

        ParamValidater.validateResult(signedData);
     

        // The request mirrors p1SignPackage but uses the de-structure business type, so the
        // service unpacks rather than builds the structure.
        Map<String, String> httpHeader = requestFormer.p1VerifyPackage(certId, signedData.length, VstkConstants.BUSINESS_TYPE_DEGEN_STRUCTURE);

        HttpRespResult result = sender.sendwithRetry(httpHeader, new BodyContent(signedData, config.getSendSize()));

        // The raw response body becomes the plain data directly, without the response parser that
        // the other two methods use, so no other field of the result is filled here.
        DecryptResult dr = new DecryptResult();
        dr.setPlainData(result.getRespBody());
        
        methodRunTime(startRunTime, "pbc p1VerifyPackage");

        return dr;
	}
	
	
	/** 根据证书ID修改客户号
	* MethodName: updateInstitution 
	* @param certid
	* @param institution
	* @return BasicCertResult 
	*/
		
	
	public BasicCertResult updateInstitution(String certid, String institution) throws NewCSSException{
		long startRunTime = getTime();
		// Neither argument is validated here, unlike the P1 calls; both go to the header builder
		// as given.
		Map<String, String> httpHeader = requestFormer.updateInstitution(certid,institution);

        // The body is empty because the certificate ID and institution travel only in the headers.
        HttpRespResult result = sender.sendwithRetry(httpHeader, new BodyContent(new byte[0], config.getSendSize()));

        BasicCertResult basicCertResult = responseFormer.formBaseResult(result);

        methodRunTime(startRunTime, "pbc updateInstitution(String certid, String institution)");
        return basicCertResult;

	}
	

}
