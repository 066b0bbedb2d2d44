/*
 * Extends SignClient with two further service calls, time-stamp verification and certificate
 * query. Both follow the same steps: validate the input, form the request header and body, send
 * them with retry through the inherited sender, and convert the reply with the response former.
 * The four constructors only hand their configuration source on to SignClient.
 */
package cn.com.talvevo.new_vstk;

import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.CertParams;
import cn.com.talvevo.new_vstk.Bean.CertResult;
import cn.com.talvevo.new_vstk.Bean.HttpRespResult;
import cn.com.talvevo.new_vstk.Bean.VerifyTsaResult;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.utils.ParamValidater;
import cn.com.talvevo.new_vstk.utils.VstkConstants;

import java.util.Map;
import java.util.Properties;

/**
 * The signing-service client with the time-stamp verification and certificate query calls.
 */
public class AdvanceSignClient extends SignClient {
	private static final long serialVersionUID = 1L;

	public AdvanceSignClient() throws NewCSSException {
		super();
	}

	public AdvanceSignClient(String httpPropPath) throws NewCSSException {
		super(httpPropPath);
	}

	public AdvanceSignClient(Properties properties) throws NewCSSException {
		super(properties);
	}

	public AdvanceSignClient(NewConfig config) {
		super(config);
	}

	/**
	 * 验证时间戳
	 * @param certId TSA证书ID
	 * @param tsaData 时间戳
	 */
	public VerifyTsaResult tsaVerify(String certId, byte[] tsaData) throws NewCSSException {
		long startRunTime = getTime();
		// Only the token is validated; certId goes into the header as given.
		ParamValidater.validateResult(tsaData);
		Map<String, String> httpHeader = requestFormer.formVerifyTsa(certId, VstkConstants.BUSINESS_TYPE_VERIFY_TSA);
		// The token bytes are sent directly as the body, with the configured send size, rather
		// than being built by a body former.
		HttpRespResult result = sender.sendwithRetry(httpHeader, new BodyContent(tsaData, config.getSendSize()));
		VerifyTsaResult verifyTsaResult = responseFormer.formVerifyTsa(result);
		methodRunTime(startRunTime, "tsaVerify(String certId, byte[] tsaData)");
		return verifyTsaResult;
	}

	/**
	 * 查询证书
	 * @param certUse sign/verify/encrypt/decrypt
	 * @param asymmAlg rsa/sm2
	 */
	public CertResult queryCert(CertParams certParams, String certUse, String asymmAlg) throws NewCSSException {
		long startRunTime = getTime();
		// All three inputs are checked before any header or body is formed.
		ParamValidater.validateCertParams(certParams);
		ParamValidater.validateCertUse(certUse);
		ParamValidater.validateAsymmAlg(asymmAlg);
		Map<String, String> httpHeader = requestFormer.formQueryCert(certParams, certUse, asymmAlg,
				VstkConstants.BUSINESS_TYPE_CERT_QUERY);
		// The body is formed from the same three values as the header, so both describe the same
		// query.
		BodyContent bodyContent = bodyContentFormer.queryCert(certParams, certUse, asymmAlg);
		HttpRespResult result = sender.sendwithRetry(httpHeader, bodyContent);
		CertResult certResult = responseFormer.formCertResult(result);
		methodRunTime(startRunTime, "queryCert(CertParams certParams, String certUse, String asymmAlg)");
		return certResult;
	}
}
