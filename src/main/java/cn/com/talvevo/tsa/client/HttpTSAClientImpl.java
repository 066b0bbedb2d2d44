/*
 * Implements the timestamp client over HTTP by delegating to one TsaAdvanceSignClient that is
 * created in the constructor and kept for the object's lifetime. Every request method follows the
 * same path: check the input, have the request former build a header map, let the sender post it
 * with retry alongside a body, have the response former parse the reply, then map the result into
 * this package's types. The tsaType field set through setTsaType is state shared by both signing
 * methods. Library NewCSSException failures reach callers as TSAException with the same code and
 * message.
 */
package cn.com.talvevo.tsa.client;

import cn.com.talvevo.assp.css.util.ResponseSet;
import cn.com.talvevo.new_vstk.AdvanceSignClient;
import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.HttpRespResult;
import cn.com.talvevo.new_vstk.Bean.TsaDataResult;
import cn.com.talvevo.new_vstk.Bean.TsaResult;
import cn.com.talvevo.new_vstk.Bean.VerifyTsaResult;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;
import cn.com.talvevo.new_vstk.utils.Base64;
import cn.com.talvevo.new_vstk.utils.ParamValidater;
import cn.com.talvevo.new_vstk.utils.VstkConstants;

import org.apache.commons.lang.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 通过Http方式实现的TSA客户端. 
 *
 */
public class HttpTSAClientImpl extends TSAClient{
	private static final JITLog logger = JITLogFactory.getLog(HttpTSAClientImpl.class);
	/**
	 * Null until setTsaType is called; when blank, signTimeStamp sends no type header while
	 * signTimeStampByDigest falls back to the configured type.
	 */
	private String tsaType = null;
	private AdvanceSignClient advanceSignClient = null;
	
	public HttpTSAClientImpl(String serverURL){
		try {
			advanceSignClient = new TsaAdvanceSignClient();
			// The client is built from default configuration first, then only its server URL is
			// replaced, so every other setting keeps its default.
			advanceSignClient.getConfig().setServerURL(serverURL);
		} catch (NewCSSException e) {
			logger.error(e.getMessage());
			// Construction failure is rethrown unchecked, so a client object never exists without
			// its AdvanceSignClient.
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	protected HttpTSAClientImpl(Properties properties){
		try {
			// All settings, including the server URL, come from the given properties;
			// TSAClientFactory uses this protected constructor.
			advanceSignClient = new TsaAdvanceSignClient(properties);
		} catch (NewCSSException e) {
			logger.error(e.getMessage());
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * 根据sid从时间戳服务器上获取时间戳数据.
	 * @param sid 时间戳的标识
	 * @return 时间戳数据
	 * @throws TSAException 当连接时间戳服务器出错或返回数据解析出错时.
	 */
	public byte[] findTimeStampByID(String sid) throws TSAException {
		try {
			ParamValidater.validateResult(sid);
			TsaDataResult tsaDataResult = new TsaDataResult();
			// A blank sid (null, empty or only whitespace) is rejected with code 10701001 before
			// any request is sent.
			if(StringUtils.isBlank(sid)){
				logger.error("参数不合法，原文输入为空！");
				throw new NewCSSException("10701001", "参数不合法，原文输入为空！");
			}
			//报文头
			Map<String, String> httpHeader = advanceSignClient.getRequestFormer().formGetTsa(sid, VstkConstants.BUSINESS_TYPE_GETTSA);
			// The sid travels only in the header, so the body is an empty byte array with the
			// configured send size.
			HttpRespResult result = advanceSignClient.getSender().sendwithRetry(httpHeader, new BodyContent(new byte[0], 
					advanceSignClient.getConfig().getSendSize()));
			//生成返回结果
			tsaDataResult = advanceSignClient.getResponseFormer().formTsaData(result);
			return tsaDataResult.getData();
		} catch (NewCSSException e) {
			logger.error(e.getMessage());
			throw new TSAException(e.getCode(), e.getMessage());
		}
	}

	/**
	 * 返回TSA服务的类型.
	 * @return TSA服务的类型，具体类型请参见{@link TSAType TSAType}.
	 */
	public String getTsaType() {
		return tsaType;
	}

	/**
	 * 设置TSA服务的类型，具体类型请见{@link TSAType TSAType}.
	 * @param tsaType TSA服务的类型
	 */
	public void setTsaType(String tsaType) {
		this.tsaType = tsaType;
	}

	/**
	 * 返回服务器版本信息，作为保留接口，当前固定返回"0".
	 */
	public String getServerVersion() throws TSAException {
		return "0";
	}

	/**
	 * 获取指定数据的时间戳服务.
	 * @param digestAlgorithm 哈希算法
	 * @param source 源文件内容
	 * @return 时间戳签名数据
	 */
	public byte[] requestTimeStamp(String digestAlgorithm, byte[] source) throws TSAException {
		try {
			// A TSAException thrown by signTimeStamp is itself a NewCSSException, so the catch
			// below also takes it and rethrows a new TSAException with the same code and message.
			TSASignedResult tsr = signTimeStamp(digestAlgorithm, source);
			return tsr.getSignedData();
		} catch (NewCSSException e) {
			logger.error(e.getMessage());
			throw new TSAException(e.getCode(), e.getMessage());
		}
	}

	/**
	 * 获取指定数据的时间戳服务.
	 * @param digestAlgorithm 哈希算法
	 * @param source 源文件内容
	 * @return 时间戳签名结果
	 * @throws TSAException 当时间戳服务器服务或者服务返回数据解析发生错误时，抛出异常
	 */
	public TSASignedResult signTimeStamp(String digestAlgorithm, byte[] source) throws TSAException {
		try {
			NewConfig config = advanceSignClient.getConfig();
			ParamValidater.validatePlain(source);
			// Optional headers are put into the returned map afterwards, so the request former
			// must hand back a mutable map.
			Map<String, String> map = advanceSignClient.getRequestFormer().formPlainApplyTsa("", VstkConstants.BUSINESS_TYPE_APPLY_TSA);
			if(StringUtils.isNotBlank(tsaType)){
				map.put(VstkConstants.TSA_TYPE, tsaType);
			}
			if(StringUtils.isNotBlank(digestAlgorithm)){
				map.put(VstkConstants.DIGEST_ALG, digestAlgorithm);
			}
			// The raw source bytes form the body, unlike signTimeStampByDigest, which sends an
			// already computed hash.
			HttpRespResult result = advanceSignClient.getSender().sendwithRetry(map, new BodyContent(source, config.getSendSize()));
			TsaResult tsaResult = advanceSignClient.getResponseFormer().formApplyTsa(result);
			TSASignedResult tsr = convert(tsaResult);
			return tsr;
		} catch (NewCSSException e) {
			// Unlike requestTimeStamp, nothing is logged here; the caller gets the library's code
			// and message.
			throw new TSAException(e.getCode(), e.getMessage());
		}
	}

	/**
	 * 获取指定数据的时间戳服务.
	 * @param digestAlgorithm 哈希算法
	 * @param sourceDigest 已计算好的哈希值
	 * @return 时间戳签名结果
	 * @throws TSAException 当时间戳服务器服务或者服务返回数据解析发生错误时，抛出异常
	 */
	public TSASignedResult signTimeStampByDigest(String digestAlgorithm, byte[] sourceDigest) throws TSAException {
		try {
			NewConfig config = advanceSignClient.getConfig();
			ParamValidater.validatePlain(sourceDigest);
			// Same flow as signTimeStamp, but with the digest request builder and a type header
			// that is always present.
			Map<String, String> httpHeader = advanceSignClient.getRequestFormer().formDigestApplyTsa("", VstkConstants.BUSINESS_TYPE_APPLY_TSA);
			if(StringUtils.isNotBlank(tsaType)){
				httpHeader.put(VstkConstants.TSA_TYPE, tsaType);
			}else{
				// Without a type set on this object the configured one is used, e.g. tsaType null
				// gives config.getTsaType().
				httpHeader.put(VstkConstants.TSA_TYPE, config.getTsaType());
			}
			if(StringUtils.isNotBlank(digestAlgorithm)){
				httpHeader.put(VstkConstants.DIGEST_ALG, digestAlgorithm);
			}
			HttpRespResult result = advanceSignClient.getSender().sendwithRetry(httpHeader, new BodyContent(sourceDigest, config.getSendSize()));
			TsaResult tsaResult = advanceSignClient.getResponseFormer().formApplyTsa(result);
			TSASignedResult tsr = convert(tsaResult);
			return tsr;
		} catch (NewCSSException e) {
			throw new TSAException(e.getCode(), e.getMessage());
		}
	}
	
	/**
	 * 将advanceSignClient得到的数据转化为TSA所需的数据格式
	 * @param data
	 *            服务返回得到的数据
	 * @return 转化后的数据。
	 */
	private TSASignedResult convert(TsaResult data) {
		// The server's sid is kept with the token so the same token can later be fetched through
		// findTimeStampByID.
		String sid = data.getSid();
		return new TSASignedResult(sid, data.getTsaData());
	}

	/**
	 * 验证时间戳数字签名结果.
	 * @param tsaData 数字签名时间戳签名数据
	 * @return 时间戳验证结果
	 * @throws TSAException 当时间戳服务器服务或者服务返回数据解析发生错误时，抛出异常
	 */
	public TSAVerifyResult verifyTimeStamp(byte[] tsaData) throws TSAException {
		try {
			// Verification is a single library call, with an empty string as its first argument.
			VerifyTsaResult data = advanceSignClient.tsaVerify("", tsaData);
			TSAVerifyResult cr = convert(data);
			return cr;
		} catch (NewCSSException e) {
			throw new TSAException(e.getCode(), e.getMessage());
		}
	}
	
	
	/**
	 * 将验证结果转化为TSAVerifyResult，验证成功时填入基本信息和证书信息.
	 */
	private TSAVerifyResult convert(VerifyTsaResult data) {
		// With null data the response set is passed on as newly constructed, with no code or info
		// maps set here.
		ResponseSet resp = new ResponseSet();
		if(data!=null){
			// The numeric code becomes text, e.g. 0 becomes "0".
			resp.setErrCode(data.getErrorCode()+"");
			resp.setErrDesc(data.getErrorMsg());
			// Only code 0 counts as success; any other code leaves the base and certificate maps
			// unset.
			if(data.getErrorCode()==0){
				HashMap<String, String> map = new HashMap<String, String>();
				HashMap<String, Object> dsBaseInfo = new HashMap<String, Object>();
				// Keys are lowercased, e.g. "signedTime" becomes "signedtime", matching the keys
				// TSAVerifyResult reads back.
				dsBaseInfo.put("signedTime".toLowerCase(), data.getSignedTime()); 
				dsBaseInfo.put("signedTimeByMS".toLowerCase(), data.getSignedTimeByMS()); 
				dsBaseInfo.put("digestalg".toLowerCase(), data.getDigestAlg());
				resp.setDsBaseInfo(dsBaseInfo);
				map.put("subjectdn".toLowerCase(), data.getSubjectdn());
				map.put("issuerdn".toLowerCase(), data.getIssure());
				map.put("serialnumber".toLowerCase(), data.getSn());
				resp.setDsCertInfo(map);
				// The verified content is stored as Base64 text; TSAVerifyResult.getData decodes
				// it back to bytes.
				resp.setPlainData(Base64.encodeBytes(data.getContent()));
				resp.setSucceed(true);
			}else{
				resp.setSucceed(false);
			}
		}
		TSAVerifyResult rs = new TSAVerifyResult(resp);
		return rs;
	}
}
