/*
 * Offers high-level signing-service operations: APK signing, APK verification, changing the
 * institution linked to a user serial number, and verifying a signature against a caller-supplied
 * public key. Each method follows the same order of steps. It validates its inputs with
 * ParamValidater, builds a header map with the inherited requestFormer, and sends it together with
 * a BodyContent through sender.sendwithRetry. The inherited responseFormer turns the HTTP result
 * into a result bean, and methodRunTime logs how long the call took. Timing is logged only when
 * the call succeeds, because an exception skips the methodRunTime step.
 */
package cn.com.talvevo.new_vstk;

import cn.com.talvevo.new_vstk.Bean.BasicCertResult;
import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.HttpRespResult;
import cn.com.talvevo.new_vstk.Bean.KeyParams;
import cn.com.talvevo.new_vstk.Bean.PublicAsnKeyParams;
import cn.com.talvevo.new_vstk.Bean.PublicKeyParams;
import cn.com.talvevo.new_vstk.Bean.SignResult;
import cn.com.talvevo.new_vstk.Bean.VerifyResult;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.sender.httpClient.BaseHttpClient;
import cn.com.talvevo.new_vstk.utils.ParamValidater;
import cn.com.talvevo.new_vstk.utils.VstkConstants;

import java.util.Map;
import java.util.Properties;

public class AbstractSignClient extends BaseHttpClient {

	public AbstractSignClient() throws NewCSSException{
		super();
	}
	
	public AbstractSignClient(String httpPropPath) throws NewCSSException {
		super(httpPropPath);
	}

	public AbstractSignClient(Properties properties) throws NewCSSException {
		super(properties);
	}

	public AbstractSignClient(NewConfig param) {
		super(param);
	}

	/**
	 * APK签名生成<br/><br/>
	 * @param certId
	 * @param digestAlg
	 * @param plainData
	 * @param signData
	 * @return
	 * @throws NewCSSException
	 */
	public SignResult apkSign(String certId, String digestAlg, byte[] plainData, byte[] signData) throws NewCSSException {
		long startRunTime = getTime();
		ParamValidater.validateCertId(certId);
		ParamValidater.validateResult(signData);

		//http请求拼装
		Map<String, String> httpHeader = requestFormer.formApkSign(certId, 0L, signData.length, digestAlg, VstkConstants.BUSINESS_TYPE_SIGN_APK);

		//发送请求
		HttpRespResult result = sender.sendwithRetry(httpHeader, new BodyContent(signData, config.getSendSize()));
		
		//结果处理
		SignResult signResult = responseFormer.formSignResult(result);
		
		methodRunTime(startRunTime, "apkSign");
		return signResult;
	}

	/**
	 * Android签名验签 <br/><br/>
	 * 验证p7的合法性<br/>
	 * 
	 * @param pData
	 * @param sData
	 * @return
	 * @throws NewCSSException
	 */
	public VerifyResult apkVerify(byte[] pData, byte[] sData) throws NewCSSException {
		long startRunTime = getTime();
		ParamValidater.validateResult(pData);
		ParamValidater.validateResult(sData);

		//http请求拼装
		BodyContent bodyContent = new BodyContent(pData, sData, config.getSendSize());
		// The same BodyContent is passed to the header builder and then sent, so the header
		// describes exactly the plain and signed data that the request carries.
		Map<String, String> httpHeader = requestFormer.formP7Verify(bodyContent, VstkConstants.BUSINESS_TYPE_VERIFY_APK);

		//发送请求
		HttpRespResult result = sender.sendwithRetry(httpHeader, bodyContent);

		//结果处理
		VerifyResult form = responseFormer.formVerifyResult(result, true);

		methodRunTime(startRunTime, "apkVerify");
		return form;
	}

	/**
	 * 修改用户流水所属机构号
	 * 
	 * @param certid	用户流水号
	 * @param institution	机构号
	 * @return
	 * @throws NewCSSException
	 */
	public BasicCertResult updateInstitution(String certid, String institution) throws NewCSSException {
		long startRunTime = getTime();
		// Neither argument is validated here, and the request sends an empty body, so all the data
		// is in the header.
		Map<String, String> httpHeader = requestFormer.updateInstitution(certid, institution);
		HttpRespResult result = sender.sendwithRetry(httpHeader, new BodyContent(new byte[0], config.getSendSize()));
		BasicCertResult basicCertResult = responseFormer.formBaseResult(result);
		methodRunTime(startRunTime, "updateInstitution(String certid, String institution)");
		return basicCertResult;
	}

	/**
	 * 根据传入的公钥验证签名值<br/>
	 * @param publicKey		公钥
	 * @param eccType		ECC类型
	 * @param signedData	签名值，待验原文的签名值
	 * @param strOrgData	待验签的原文
	 * @param publicKeyType	公钥类型
	 * @return
	 * @throws NewCSSException
	 */
	public VerifyResult p1VerifyByKey(String publicKey, String eccType, byte[] signedData, byte[] strOrgData, String publicKeyType) throws NewCSSException {
		long startRunTime = getTime();
		try {
			ParamValidater.validateCertId(publicKey);
			ParamValidater.validatePlain(strOrgData);
			ParamValidater.validateResult(signedData);
			ParamValidater.validateECCType(eccType);
			KeyParams params = null;

			//验证公钥类型（RSA  公钥是asn1格式的） 
			if (VstkConstants.RSA_PASS.equalsIgnoreCase(eccType)) {
				params = new PublicAsnKeyParams(publicKey);
			} else {
				params = new PublicKeyParams(publicKey);
			}
			
			//组装请求报文
			BodyContent bodyContent = new BodyContent(strOrgData, signedData, config.getSendSize());
			Map<String, String> map = requestFormer.formP1VerifyByKey(bodyContent, params, VstkConstants.BUSINESS_TYPE_VERIFY_P1_BYKEY);
			// The ECC type and the public-key type are added after the header map is built, so
			// they overwrite any entries under the same keys; publicKeyType is not validated.
			map.put(VstkConstants.ECC_TYPE, eccType);
			map.put(VstkConstants.PUBLICKEYTYPE, publicKeyType);
			// 调用接口
			HttpRespResult result = sender.sendwithRetry(map, bodyContent);
			
			// 处理结果
			VerifyResult verifyResult = responseFormer.formVerifyResult(result);
			methodRunTime(startRunTime, "p1VerifyByKey(String publicKey, String eccType, byte[] signedData, byte[] strOrgData, String publicKeyType)");

			return verifyResult;
		} catch (NewCSSException ex) {
			// Service exceptions pass through unchanged, and any other failure, for example while
			// wrapping the key, is reported as -10700000.
			throw ex;
		} catch (Exception ex) {
			throw new NewCSSException("-10700000", "服务器错误", ex);
		}
	}
}
