/*
 * Provides the client operations of a vehicle-network PKI. Signing, asymmetric decryption and
 * envelope decryption go to the signing service through request, body and response formers and a
 * retrying HTTP sender. Verification, envelope encryption, asymmetric encryption, certificate
 * status queries and HMAC verification post JSON to the front service. Every operation builds a
 * fresh config from the instance's URLs and algorithms, then rebuilds the four former and sender
 * fields that its later steps read, so bulidFormer must run after any other step that rebuilds
 * them. Private-key operations check certificate status against the front service and refuse every
 * status but 1. Front-service replies carry resultCode and resultMsg, which are turned into coded
 * exceptions.
 */
package cn.com.talvevo.new_vstk.custom.iov;

import cn.com.talvevo.new_vstk.AdvanceSignClient;
import cn.com.talvevo.new_vstk.Bean.AsymmdecResult;
import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.CertIdParams;
import cn.com.talvevo.new_vstk.Bean.CertParams;
import cn.com.talvevo.new_vstk.Bean.DecryptResult;
import cn.com.talvevo.new_vstk.Bean.HttpRespResult;
import cn.com.talvevo.new_vstk.Bean.SignResult;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.custom.iov.bean.AsymmEncResult;
import cn.com.talvevo.new_vstk.custom.iov.bean.Cert;
import cn.com.talvevo.new_vstk.custom.iov.bean.CertResult;
import cn.com.talvevo.new_vstk.custom.iov.bean.DecryptVerifyResult;
import cn.com.talvevo.new_vstk.custom.iov.bean.EnvelopResult;
import cn.com.talvevo.new_vstk.custom.iov.bean.VerifyResult;
import cn.com.talvevo.new_vstk.custom.iov.utils.IOVErrorCode;
import cn.com.talvevo.new_vstk.custom.iov.utils.IOVParamValidater;
import cn.com.talvevo.new_vstk.custom.iov.utils.PropertiesHandler;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.former.BodyContentFormer;
import cn.com.talvevo.new_vstk.former.IBodyContentFormer;
import cn.com.talvevo.new_vstk.former.IRequestFormer;
import cn.com.talvevo.new_vstk.former.IResponseFormer;
import cn.com.talvevo.new_vstk.former.RequestFormer;
import cn.com.talvevo.new_vstk.former.ResponseFormer;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;
import cn.com.talvevo.new_vstk.sender.httpClient.HttpClientSender;
import cn.com.talvevo.new_vstk.utils.Base64Util;
import cn.com.talvevo.new_vstk.utils.ParamValidater;
import cn.com.talvevo.new_vstk.utils.VstkConstants;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 车联网PKIClient
 * <br/>
 * 提供如下接口
 * <li>{@link #p7Sign(String, byte[], String)}</li>
 * <li>{@link #p7AttachSign(String, byte[], String)}</li>
 * <li>{@link #p7Verify(byte[], byte[], String)}</li>
 * <li>{@link #p1Verify(String, String, byte[], byte[], String, String)}</li>
 * <li>{@link #p7SignEnvelope(String, String, String, byte[], String, String, String)}</li>
 * <li>{@link #encryptEnvelop(String, String, byte[], String, String)}</li>
 * <li>{@link #decryptEnvelop(byte[])}</li>
 * <li>{@link #p7DecryptVerify(byte[], String)}</li>
 * <li>{@link #queryCertStatus(String, String, String)}</li>
 * <li>{@link #asymmEncrypt(String, String, byte[], String)}</li>
 * <li>{@link #asymmDecrypt(String, byte[])}</li>
 *
 */
public class PKIClient
{
	/**
	 * Shared by every instance; each failure path logs the error code followed by the message
	 * before it rethrows or converts the exception.
	 */
	private static JITLog logger = JITLogFactory.getLog(PKIClient.class);

	/**
	 * Charset used by send to decode front-service response bodies; the request JSON itself is
	 * encoded with String.getBytes() in the platform default charset.
	 */
	private static final String ENCOD = "UTF-8";

	/**
	 * Replaced on each call by bulidFormer; the signing-service paths build their headers with it
	 * right after that rebuild.
	 */
	private IRequestFormer requestFormer;
	/**
	 * Turns signing-service HTTP replies into result beans; like the other former fields, it is
	 * replaced by bulidFormer.
	 */
	private IResponseFormer responseFormer;
	/**
	 * Builds request bodies; send also uses it to wrap front-service JSON, so bulidFormer must
	 * have run before send is called.
	 */
	private IBodyContentFormer bodyContentFormer;
	/**
	 * Retrying HTTP sender built from the current call's config; every request in this class goes
	 * through its sendwithRetry.
	 */
	private HttpClientSender sender;

	/**
	 * Business type that httpHeader maps to the two-code verification path; only verifyHMAC passes
	 * it.
	 */
	private static final String BUSINESS_TYPE_VERIFY_HMAC="verifyhmac";

	/**本实例参数，PKIClient中即有新签名服务地址，又有前置服务地址*/
	private String frontServiceUrl = "", signServiceUrl = "", digestAlg = "SHA256", encAlg = "AES", frontUserName = "", frontPass = "";



	/** 每次发送的最大字节数 */
	private static int sendSize = 1048584;


	/** 本地配置文件路径 */
	private String CSSCONFIGPATH = "";

	/**
	 *
	 * 车联网构造函数，主要实现了如下几点：<br>
	 * <li>前置服务用户校验</li>
	 * <li>解析地址并校验</li>
	 * <li>初始化摘要算法和加密算法并校验</li>
	 * @param configPath 本地配置文件路径<br>
	 * <b>configPath为空时调用方需保证所有地址参数和算法参数均valid</b>
	 * @param _signServiceUrl 签名服务地址
	 * @param _frontServiceUrl 前置服务地址
	 * @param _frontUserName 前置服务用户名
	 * @param _frontPass 前置服务用户密码
	 * @param _digestAlg 摘要算法
	 * @param _encAlg 加密算法
	 * @throws NewCSSException 用户名为空 地址或者算法为空或无效值
	 * @see #bulidServerUrl(String, String, String)
	 * @see #bulidAlg(String, String, String)
	 * @see IOVParamValidater
	 */
	public PKIClient(String configPath, String _signServiceUrl, String _frontServiceUrl, String _frontUserName, String _frontPass, String _digestAlg, String _encAlg) throws NewCSSException
	{
		/*
		 * 初始化默认的摘要算法和加密算法，
		 * 参数未传入时再取本地配置文件中的值
		 */
		digestAlg = "SHA256";
		// These fields belong to this instance, so each PKIClient keeps its own algorithms, URLs
		// and credentials.
		encAlg = "AES";

		// A credential that IOVParamValidater.isNull flags is replaced by "" before
		// validataUserNameAndPasswd sees it, so the validator never gets null here.
		frontUserName = _frontUserName;
		frontPass = _frontPass;
		if(IOVParamValidater.isNull(frontUserName))
		{
			frontUserName = "";
		}
		if(IOVParamValidater.isNull(frontPass))
		{
			frontPass = "";
		}
		// 前置服务用户名和密码不为空
		IOVParamValidater.validataUserNameAndPasswd(frontUserName, frontPass);

		// 加载地址，参数为空时取配置文件中的地址
		this.bulidServerUrl(configPath, _signServiceUrl, _frontServiceUrl);

		// 验证地址
		IOVParamValidater.validateFileAndServerUrl(signServiceUrl, frontServiceUrl);

		// Algorithms are resolved only after the URLs pass validation. Explicit arguments win over
		// the config file, and the file wins over the SHA256/AES defaults set above.
		this.bulidAlg(configPath, _digestAlg, _encAlg);

		// 验证算法
		IOVParamValidater.validateDigestAlg(digestAlg);
		// Validation runs on the resolved values, so an invalid value read from the config file
		// fails here just as an invalid argument would.
		IOVParamValidater.validateEncAlg(encAlg);


		// Stored last and read by getToken on every front-service request of this instance.
		CSSCONFIGPATH = configPath;
	}

	/**
	 * 车联网协议--P7detach签名接口<br>
	 * 用私钥对数据进行签名，该接口的签名按照车联网的协议采用二进制的P7Detach格式<br>
	 * @param tspCertId 用户标识
	 * @param plain 原文
	 * @param digestAlg 摘要算法，用于设置新签名服务请求时的摘要算法<br>传null则使用构造PKIClient时确定的摘要算法
	 * @return 签名数据 <br>
	 * @throws NewCSSException 参数无效或者签名失败时，会出现该异常
	 */
	public SignResult p7Sign(String tspCertId, byte[] plain, String digestAlg) throws NewCSSException
	{
		// Detached signing delegates with the detach business type. A null digestAlg keeps the
		// constructor's algorithm, because buildNewConfig copies it into the config.
		SignResult result = this.p7Sign(tspCertId, plain, digestAlg, VstkConstants.BUSINESS_TYPE_SIGN_DETACH);
		return result;
	}

	/**
	 * 车联网协议--P7签名接口<br>
	 * 用私钥对数据进行签名，该接口的签名按照车联网的协议采用二进制的P7格式
	 * @param tspCertId 用户标识
	 * @param plain 原文
	 * @return 签名数据 <br>
	 * @param digestAlg 摘要算法，用于设置新签名服务请求时的摘要算法<br>传null则使用构造PKIClient时确定的摘要算法
	 * @throws NewCSSException 用户标识，原文为空以及签名失败时，会出现该异常
	 */
	public SignResult p7AttachSign(String tspCertId, byte[] plain, String digestAlg) throws NewCSSException
	{
		// Attached signing takes the same private path. Only the business type given to formSign
		// differs; the body is built by formP7Detach in both cases.
		SignResult result = this.p7Sign(tspCertId, plain, digestAlg, VstkConstants.BUSINESS_TYPE_SIGN_ATTACH);
		return result;
	}

	/**
	 * <li>车联网协议--p7签名具体实现</li>
	 * <li>原文格式校验</li>
	 * <li>摘要算法校验</li>
	 * <li>用户状态校验</li>
	 * <li>与签名服务器交互</li>
	 * @param tspCertId 用户标识
	 * @param plain 原文
	 * @param digestAlg 摘要算法，用于设置新签名服务请求时的摘要算法<br>传null则使用构造PKIClient时确定的摘要算法
	 * @param businessType 业务类型 签名/验证签名 attach/detach
	 * @throws NewCSSException
	 */
	private SignResult p7Sign(String tspCertId, byte[] plain, String digestAlg, String businessType) throws NewCSSException
	{
		// User_id check
		IOVParamValidater.validateTspCertId(tspCertId);
		// 原文校验
		IOVParamValidater.validatePlainByte(plain);

		// 此处不对地址进行校验，由新签名服务的签名进行地址校验
		NewConfig config = buildNewConfig();
		// 摘要算法校验
		if(IOVParamValidater.isNotNull(digestAlg))
		{
			// A caller-supplied algorithm is validated and then overrides the instance default for
			// this request only, because the config is new for each call.
			IOVParamValidater.validateDigestAlg(digestAlg);
			config.setDigestAlg(digestAlg);
		}

		// Looks up the key's certificate by user identifier on the signing service, then its
		// status on the front service, and throws for any status but 1 before anything is signed.
		// That status query rebuilds the formers against a front-service config, so bulidFormer
		// has to run after this line, not before it.
		this.validateCertStatus(tspCertId, config, "sign");

		// 为请求时创建必要的一些类
		bulidFormer(config);

		SignResult result = null;
		try
		{
			Map<String, String> httpHeader = requestFormer.formSign(tspCertId, businessType);
			// Adds the simplesign header set to "yes" on top of the headers formSign produced for
			// the identifier and business type.
			httpHeader.put("simplesign", "yes");

			BodyContent bc = bodyContentFormer.formP7Detach(tspCertId, plain);

			// Posts to the signing service through the sender's retry logic; the response former
			// then extracts the signature from the reply.
			HttpRespResult httpResult = sender.sendwithRetry(httpHeader, bc);

			result = responseFormer.formSignResult(httpResult);

		} catch(NewCSSException e)
		{
			String code = e.getCode();
			logger.error(e.getCode() + e.getMessage(), e);
			// A code containing 10702022 is rewritten, e.g. "-10702022" becomes "-10702022_sign".
			// IOVErrorCode can then tell this signing-service failure apart from the "_front"
			// variant that send produces.
			if(code.contains("10702022"))
			{
				code = "-10702022_sign";
			}
			// 这里我们的错误码转换通过-10702022判断证书过期还是证书已注销，修改为-10702022_sign
			e.setCode(code);

			IOVErrorCode.exceptionConvert(e);
		}

		return result;
	}

	/**
	 * 车联网协议--P7Detach验签服务<br>
	 * 用于对P7Detach签名数据进行验签
	 * @param signData 待验证签名数据
	 * @param plain 待验证签名的原文
	 * @param deviceType 证书类型
	 * @return 返回验签结果
	 * @throws NewCSSException 当签名数据不存在，原文不存在，验签失败时，会出现该异常
	 */
	public VerifyResult p7Verify(byte[] signData, byte[] plain, String deviceType) throws NewCSSException
	{
		// 签名数据校验
		IOVParamValidater.validateSignData(signData);

		// 签名原文校验
		IOVParamValidater.validatePlainByte(plain);

		// Signature, plain text and certificate type are all checked locally before any request is
		// built.
		IOVParamValidater.validateDeviceType(deviceType);

		NewConfig config = this.buildNewConfig();
		// Verification runs on the front service, so the signing-service URL set by buildNewConfig
		// is replaced here. httpHeader later appends the operation's path to this base.
		config.setServerURL(frontServiceUrl);
		// 为请求时创建必要的一些类
		bulidFormer(config);

		// 发起新接口验证
		JsonObject jsonObject = new JsonObject();
		// Binary inputs travel as Base64 JSON strings. The detached request carries both the
		// signature and the plain text, because a detached P7 signature does not embed the
		// content.
		jsonObject.addProperty("base64SignedData", new String(Base64Util.encode(signData)));
		jsonObject.addProperty("base64Plain", new String(Base64Util.encode(plain)));
		jsonObject.addProperty("certType", deviceType);
		VerifyResult result = new VerifyResult();
		try
		{
			JsonObject jsonObjectResult = this.send(jsonObject, config, VstkConstants.BUSINESS_TYPE_VERIFY_DETACH);

			// Only the content object of the reply is read; the signer certificate's fields are
			// copied from it by getCert.
			JsonObject contentJson = jsonObjectResult.get("content").getAsJsonObject();
			result.setCertData(getCert(contentJson));
			result.setSuccess(true);
			return result;
		} catch(NewCSSException e)
		{
			logger.error(e.getCode() + e.getMessage(), e);
			// The exception from send is logged and rethrown unchanged, since code conversion has
			// already happened inside send.
			throw e;
		}
	}

	/**
	 * 车联网协议--  验证P7Attach签名
	 * @param signData
	 * @param deviceType
	 * @throws NewCSSException
	 */
	private VerifyResult attachVerifySign(byte[] signData, String deviceType) throws NewCSSException
	{
		// 签名数据校验
		IOVParamValidater.validateSignData(signData);

		// Only the signature and the type are checked, because an attached signature carries its
		// own content.
		IOVParamValidater.validateDeviceType(deviceType);

		NewConfig config = this.buildNewConfig();
		config.setServerURL(frontServiceUrl);
		// 为请求时创建必要的一些类
		bulidFormer(config);
		// 发起新接口验证
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("base64SignedData", new String(Base64Util.encode(signData)));
		// No base64Plain is sent here; the server returns the embedded content instead.
		jsonObject.addProperty("certType", deviceType);
		VerifyResult result = new VerifyResult();
		try
		{
			JsonObject jsonObjectResult = this.send(jsonObject, config, VstkConstants.BUSINESS_TYPE_VERIFY_ATTACH);

			JsonObject contentJson = jsonObjectResult.get("content").getAsJsonObject();

			// The content recovered from the attached signature arrives Base64-encoded in
			// base64Plain and is decoded into returnData, which p7DecryptVerify hands out as the
			// plain data.
			result.setReturnData(Base64Util.decode(contentJson.get("base64Plain").getAsString().getBytes()));

			result.setCertData(getCert(contentJson));
			result.setSuccess(true);
			return result;
		} catch(NewCSSException e)
		{
			logger.error(e.getCode() + e.getMessage(), e);
			throw e;
		}
	}

	/***
	 *
	 * 车联网加密信封服务<br>
	 * 用于对原文进行加密，生成符合业务格式的密文<br>
	 * @param deviceId 证书设备编号<br>
	 * 特别的，当设备编号不为空时，程序取设备编号，忽略证书序列号
	 * @param certSN 证书序列号
	 * @param plain 原文
	 * @param deviceType 证书类型
	 * @param encAlg 加密算法类型，为空时使用构造PKIClient时确定的加密算法<br>
	 * 		AES128 按 AES 处理
	 * @return 返回加密信封处理结果，包括错误码、错误信息和密文数据（如果成功）
	 * @throws NewCSSException 当原文不存在，设备编号证书等参数为空时，加密失败时，会出现该异常
	 */
	public EnvelopResult encryptEnvelop(String deviceId, String certSN, byte[] plain, String deviceType, String encAlg) throws NewCSSException
	{
		// 参数校验
		IOVParamValidater.validateDeviceIdAndCertSN(deviceId, certSN);
		IOVParamValidater.validatePlainByte(plain);
		IOVParamValidater.validateDeviceType(deviceType);
		// The encAlg parameter shadows the field of the same name. The instance algorithm is
		// reached only through config.getEncAlg() in the fallback below.
		IOVParamValidater.validateEncAlg(encAlg);

		NewConfig config = this.buildNewConfig();
		config.setServerURL(frontServiceUrl);
		// 为请求时创建必要的一些类
		bulidFormer(config);
		String encAlgorithm = encAlg;
		// 如果没有配置，重新设置加密算法
		if("".equals(encAlg) || null == encAlg)
		{
			// An empty or null argument falls back to the algorithm that buildNewConfig copied
			// from the instance, i.e. the one chosen at construction.
			encAlgorithm = config.getEncAlg();
		}

		// 发起新接口加密
		JsonObject jsonObject = this.ConvertDeviceId(deviceId, certSN);
		jsonObject.addProperty("certType", deviceType);
		jsonObject.addProperty("base64Plain", new String(Base64Util.encode(plain)));
		// Builds the algorithm string as ALG/MODE/PKCS7Padding. For example, encAlg "aes128"
		// becomes "AES" through ConvertEncAlg, and a config encrypt mode of "cbc" then gives
		// "AES/CBC/PKCS7Padding".
		jsonObject.addProperty("symmetricKeyEncAlgorithm", this.ConvertEncAlg(encAlgorithm) + "/" + config.getEncryptMode().toUpperCase() + "/PKCS7Padding");

		EnvelopResult result = new EnvelopResult();
		try
		{
			JsonObject jsonObjectResult = this.send(jsonObject, config, VstkConstants.BUSINESS_TYPE_ENVELOP);
			result = new EnvelopResult();
			JsonObject contentJson = jsonObjectResult.get("content").getAsJsonObject();
			String base64EncryptedData = contentJson.get("base64EncryptedData").getAsString();
			result.setCertData(getCert(contentJson));
			// The envelope arrives Base64-encoded and is returned as raw bytes, together with the
			// recipient certificate described in the reply.
			result.setEnvelopData(Base64Util.decode(base64EncryptedData.getBytes()));
			result.setSuccess(true);
		} catch(NewCSSException e)
		{
			logger.error(e.getCode() + e.getMessage(), e);
			throw e;
		}
		return result;
	}

	/**
	 * main function used to test attached signature verification
	 * @param args
	 * @throws NewCSSException
	 * @throws UnsupportedEncodingException
	 */
	public static void main2(String args[]) throws NewCSSException, UnsupportedEncodingException
	{
		// Test driver that builds a client with no config file, so both URLs and both algorithms
		// are passed explicitly. It then verifies a fixed attached signature and prints the signer
		// certificate's serial number.
		PKIClient client = new PKIClient("", "http://203.0.113.1:8000", "http://203.0.113.2:8180", "1", "2", "SHA256", "AES");
		String signData = "12MIIFTwYJKoZIhvcNAQcCoIIFQDCCBTwCAQExDTALBglghkgBZQMEAgEwEwYJKoZIhvcNAQcBoAYEBHRlc3SgggN8MIIDeDCCAmCgAwIBAgIIEU/OnDoPp30wDQYJKoZIhvcNAQELBQAwPjELMAkGA1UEBhMCQ04xETAPBgNVBAoMCFZNLU1vdG9yMRwwGgYDVQQDDBNXTSBWZWhpY2xlVGVzdFN1YkNBMB4XDTE4MDMxNTA0Mzk0MVoXDTM4MDMxMDA0Mzk0MVowPTELMAkGA1UEBhMCQ04xCjAIBgNVBAoMAVQxIjAgBgNVBAMMGVQyMDE4MDMxNTAwNV9UMjAxODAzMTUwMDUwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCjSpaoz3hMEYiFztY4gPiyUssAWcH1RqMaL68bSxsGEDcNDHZvekoEjwJIwZWwt3vz6bf591+WR3HFqkxdF6sHy+1EDoaRkuVSWiIhxOEfkviwogr9mcpH5yjcLM+yjqEhDBLaFxy59ThnAIVf27kz76N2aLpeijpZfmzFSyT7vmCI8kjss9bleM64yC40EYitwG3182tE8SQEYIsbm2WukO+KJP5nU7kWz6PsHuHMWQm46YnEH43wdo0XLWja+01M93yy9Cwzsr1QULheeFH/FozT1f/ZGsRq0bR3bKdV/PR09hpdVy9s5ZdpNDZgyWSVWfV5VEQxRxPgwbqUDyfXAgMBAAGjezB5MB8GA1UdIwQYMBaAFGHsZUso2+c3LGFkHniCBpB3qrmYMB0GA1UdDgQWBBS/2Ma3bVR3GICzSd/3+RNV91KTaDALBgNVHQ8EBAMCBPAwKgYDVR0fBCMwITAfoB2gG4YZaHR0cDovLzEyNy4wLjAuMS9jcmwwLmNybDANBgkqhkiG9w0BAQsFAAOCAQEAbwYYjvr0Mbkb2Xgs6UzTwvF9oCA0HSKA+o0UMYHt8HhyEVdYQz6nkflQHUZ4U+uP5Xn+xU3ZFFPTNn+dgrIfpqTgQNLFdsjLrndt69SvJV77sTDaRjAWEAWr7dazQ5MFXXvtPGmHhzWd6rHBYWCha2+Mu3vNqB2jztwU5KXchxFePqm4A+PcoecgGiJf5I6y3p9pC0J9pZoH9Uf9tjCVpobgwwoLRyw1phwfRRk8XOnN+QCD95sIg2WFp2JrFHnsc8JylKjlBJ7sLVFa1F8243qJ5Y4inXgaMOxZHw+F0NsB/9CzksADY91nMx484BupOCv9mobgspQh/Cif/7VOjDGCAZEwggGNAgEBMEowPjELMAkGA1UEBhMCQ04xETAPBgNVBAoMCFZNLU1vdG9yMRwwGgYDVQQDDBNXTSBWZWhpY2xlVGVzdFN1YkNBAggRT86cOg+nfTALBglghkgBZQMEAgGgHjAcBgkqhkiG9w0BCQUxDxcNMTgwMzE1MDQ1MTI1WjALBgkqhkiG9w0BAQEEggEAJxs5uKCgfJk5YUDH0Jp7qVld4UwHD/8pWZaR47G/KSmMNKXPGL1lD6jOQpKQvDCTMdB6KPC0IuFmYOavHS9AmYzzUKZCipmHvJ5HgCnuw7vYQNoOwhZXlLn44Tf+pEDvOrCxYw9WDT1rl1LzChEERSZ407lFzALc2myBbWamFav5p5BbMV52cJDozwwNMuKJ8q2qU6ITtQViIaPvFUTdSh9LLDNa4MG7q/SqDDmTBsJso0KYWg4Ss/3lT8ERZhlXI4iMPlVc8n49R9XfTTDsO8ZyhOX4W6GCJxLUAtEeeM5SoDCJ9pMURTe930d9kjELsjCiOaHaNWwIpq0kzAnpKQ==";
		VerifyResult result = client.attachVerifySign(Base64Util.decode(signData.getBytes()), "T");

		System.out.println("cert数据=：" + new String(result.GetCertData().getCertSN()));
	}

	/**
	 * 车联网加密信封服务<br>
	 * 用于对加密信封进行解密，返回原文数据<br>
	 * 解密后校验解密证书的状态
	 * @param envelopData 待解密数据
	 * @return 返回解密结果，包括错误码、错误信息、原文数据（如果成功）
	 * @throws NewCSSException
	 * 当待解密数据不存在，解密失败或证书状态异常时，会出现该异常
	 */
	public DecryptResult decryptEnvelop(byte[] envelopData) throws NewCSSException
	{
		// 解密数据校验
		IOVParamValidater.validateEncryptData(envelopData);

		// 此处不对地址进行校验，由新签名服务的签名进行地址校验
		NewConfig config = buildNewConfig();

		// 为请求时创建必要的一些类
		bulidFormer(config);

		DecryptResult result = null;
		String certSN = "";
		try
		{
			// Envelope decryption goes to the signing service. Headers come from formDecrypt and
			// the body from formDecryptEnvelop, using the config's send size.
			Map<String, String> httpHeader = requestFormer.formDecrypt(VstkConstants.BUSINESS_TYPE_DECRYPT_ENVELOP);
			BodyContent bc = bodyContentFormer.formDecryptEnvelop(envelopData, config.getSendSize());
			HttpRespResult httpResult = sender.sendwithRetry(httpHeader, bc);

			result = responseFormer.formDecryptResult(httpResult);
			// Keeps the serial number of the certificate that decrypted the envelope, for the
			// status check after the try block.
			certSN = result.getSn();
		} catch(NewCSSException e)
		{
			String code = e.getCode();
			logger.error(e.getCode() + e.getMessage(), e);
			// Uses the same "_sign" rewrite as p7Sign, so certificate-state errors map the same
			// way on both signing-service paths.
			if(code.contains("10702022"))
			{
				code = "-10702022_sign";
			}
			// 这里我们的错误码转换通过-10702022判断证书过期还是证书已注销，修改为-10702022_sign
			e.setCode(code);
			IOVErrorCode.exceptionConvert(e);
		}
		// 校验证书状态
		this.validateCertStatus(certSN);
		// The status is checked only after the request, because the certificate's serial number is
		// known only from the decryption reply. A status other than 1 throws, and the decrypted
		// data is then not returned.
		return result;
	}

	/**
	 * main test
	 * @param args
	 * @throws NewCSSException
	 */
	public static void main1(String args[]) throws NewCSSException
	{
		// Test driver that signs a short text in detached form with null as the algorithm, so the
		// constructor's SHA256 applies. It prints the Base64 signature and the result's error
		// fields.
		PKIClient client = new PKIClient("", "http://203.0.113.1:8000", "http://203.0.113.1:8000", "1", "2", "SHA256", "AES");
		SignResult result1 = client.p7Sign("rsa", "123456".getBytes(), null);
		System.out.println(new String(Base64Util.encode(result1.getSignData())));
		System.out.println(result1.getErrorCode());
		System.out.println(result1.getErrorMsg());
	}

	/**
	 * 车联网签名加密信封服务<br>
	 * P7格式签名后加密<br>
	 * <p>
	 * 其实就是先调用p7AttachSign进行签名，所以调方要注意本接口封装了以P7格式签名,<br>
	 * 当然如果调方只想对数据加密的话，请用 encryptEnvelop 接口
	 * </p>
	 * @param tspCertId 用户标识，用于签名
	 * @param deviceId 证书设备编号 ，用于加密时获取加密证书
	 * @param certSN 证书序列号，用于加密时获取加密证书
	 * @param plain 原文
	 * @param deviceType 证书类型
	 * @param digestAlg 摘要算法
	 * @param encAlg 加密算法类型
	 * @return 返回加密信封处理结果，包括错误码、错误信息和密文数据（如果成功）
	 * @throws NewCSSException 签名或者加密失败等错误时，会出现该异常
	 */
	public EnvelopResult p7SignEnvelope(String tspCertId, String deviceId, String certSN, byte[] plain, String deviceType, String digestAlg, String encAlg) throws NewCSSException
	{
		// 参数校验
		IOVParamValidater.validateTspCertId(tspCertId);
		IOVParamValidater.validateDeviceIdAndCertSN(deviceId, certSN);
		IOVParamValidater.validatePlainByte(plain);
		IOVParamValidater.validateDeviceType(deviceType);
		IOVParamValidater.validateDigestAlg(digestAlg);
		IOVParamValidater.validateEncAlg(encAlg);

		EnvelopResult envelopResult = new EnvelopResult();

		// P7签名
		SignResult signResult = this.p7AttachSign(tspCertId, plain, digestAlg);

		// 密文信封结果调用
		envelopResult = this.encryptEnvelop(deviceId, certSN, signResult.getSignData(), deviceType, encAlg);

		// The envelope holds the attached P7 signature rather than the raw plain text, so the
		// receiver must decrypt and then verify the attached signature, as p7DecryptVerify does.
		return envelopResult;
	}

	/**
	 * 车联网解密验签，即车联网中所谓的p7解密验签<br>
	 * 先解密后验签<br>
	 * @param envelopData 加密信封
	 * @param deviceType 证书类型
	 * @return 返回该接口的处理结果，包括证书信息和原文数据
	 * @throws NewCSSException
	 */
	public DecryptVerifyResult p7DecryptVerify(byte[] envelopData, String deviceType) throws NewCSSException
	{
		// 参数校验
		IOVParamValidater.validateEncryptData(envelopData);
		// Both inputs are checked before decryption starts, so a bad device type fails without any
		// server call.
		IOVParamValidater.validateDeviceType(deviceType);

		DecryptVerifyResult result = new DecryptVerifyResult();

		// 解密
		DecryptResult decryptResult = this.decryptEnvelop(envelopData);
		// 验签
		VerifyResult verifyResult = this.attachVerifySign(decryptResult.getPlainData(), deviceType);

		// The certificate data comes from signature verification, i.e. the signer, not from the
		// decryption certificate. The plain data is the content extracted from the attached
		// signature, not the decrypted bytes themselves.
		result.setCertData(verifyResult.GetCertData());
		result.setPlainData(verifyResult.getReturnData());
		return result;
	}

	/**
	 * 查询证书状态接口<br>
	 * 通过证书设备编号或证书序列号获取证书状态
	 * @param deviceId 证书设备编号 <br>
	 * 特别的，当设备编号不为空时，程序取设备编号，忽略证书序列号
	 * @param certSN 证书序列号
	 * @param deviceType 证书类型
	 * @return 证书状态<br>
	 * 证书状态如下<br>
	 * 1-有效<br>
	 * 2-注销<br>
	 * 3-冻结<br>
	 * 5-未生效<br>
	 * 6-已过期<br>
	 * 7-有效期小于60天
	 * @throws NewCSSException 当无法取得证书或者证书查询失败时会出现该异常
	 */
	public CertResult queryCertStatus(String deviceId, String certSN, String deviceType) throws NewCSSException
	{
		IOVParamValidater.validateDeviceIdAndCertSN(deviceId, certSN);
		IOVParamValidater.validateDeviceType(deviceType);

		NewConfig config = this.buildNewConfig();
		// The status query is served by the front service; the path is chosen in httpHeader from
		// the business type given to send.
		config.setServerURL(frontServiceUrl);
		// 为请求时创建必要的一些类
		bulidFormer(config);

		// 发起证书查询请求
		CertResult result = new CertResult();
		try
		{
			JsonObject jsonObject = new JsonObject();
			JsonObject jsonObjectResult = null;
			// With no device id, the query goes by serial number alone and certType is not sent;
			// otherwise the device id and type are sent and certSN is ignored.
			// validateCertStatus(String) uses the first branch by passing null.
			if("".equals(deviceId) || null == deviceId)
			{
				jsonObject.addProperty("certSN", certSN);
				jsonObjectResult = this.send(jsonObject, config, "querycertstatusforsn");
			} else
			{
				jsonObject.addProperty("certType", deviceType);
				jsonObject.addProperty("certId", deviceId);
				jsonObjectResult = this.send(jsonObject, config, "querycertstatusforid");
			}
			JsonObject contentJson = jsonObjectResult.get("content").getAsJsonObject();
			result.setCertData(getCert(contentJson));
			// certStatus arrives as a string and is parsed to int; a non-numeric value makes
			// Integer.parseInt throw NumberFormatException, which the catch below does not cover.
			result.setStatus(Integer.parseInt(contentJson.get("certStatus").getAsString()));
			result.setSuccess(true);
			return result;
		} catch(NewCSSException e)
		{
			logger.error(e.getCode() + e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 车联网非对称加密接口<br>
	 * @param deviceId 证书设备编号 <br>
	 * 特别的，当设备编号不为空时，程序取设备编号，忽略证书序列号
	 * @param certSN 证书序列号
	 * @param plain 原文
	 * @param deviceType 证书类型
	 * @return 返回加密结果，包括错误码、错误信息、密文数据（如果成功）
	 * @throws NewCSSException 当获取加密证书或者加密失败时，会出现该异常
	 */
	public AsymmEncResult asymmEncrypt(String deviceId, String certSN, byte[] plain, String deviceType) throws NewCSSException
	{
		IOVParamValidater.validateDeviceIdAndCertSN(deviceId, certSN);
		IOVParamValidater.validatePlainByte(plain);

		IOVParamValidater.validateDeviceType(deviceType);

		NewConfig config = this.buildNewConfig();
		config.setServerURL(frontServiceUrl);
		// 为请求时创建必要的一些类
		bulidFormer(config);
		// 发起非对称加密
		JsonObject jsonObject = this.ConvertDeviceId(deviceId, certSN);
		jsonObject.addProperty("base64Plain", new String(Base64Util.encode(plain)));
		jsonObject.addProperty("certType", deviceType);
		AsymmEncResult result = new AsymmEncResult();
		try
		{
			JsonObject jsonObjectResult = this.send(jsonObject, config, VstkConstants.BUSINESS_TYPE_ASYMM_ENCRYPT);

			JsonObject contentJson = jsonObjectResult.get("content").getAsJsonObject();
			// Ciphertext arrives Base64-encoded and is decoded to bytes; the certificate used for
			// encryption is returned alongside it.
			result.setAsymmData(Base64Util.decode(contentJson.get("base64EncryptedData").getAsString().getBytes()));
			result.setCertData(getCert(contentJson));
			result.setSuccess(true);
			return result;
		} catch(NewCSSException e)
		{
			logger.error(e.getCode() + e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 车联网非对称解密<br>
	 * 用于对密文进行解密，返回原文数据<br>
	 * @param tspCertId 用户标识
	 * @param asymmData 待解密数据
	 * @return 返回解密结果，包括错误码、错误信息、原文数据
	 * @throws NewCSSException 当待解密数据为空，证书等异常，以及解密失败时会出现该异常
	 */
	public AsymmdecResult asymmDecrypt(String tspCertId, byte[] asymmData) throws NewCSSException
	{
		// User_id check
		IOVParamValidater.validateTspCertId(tspCertId);
		IOVParamValidater.validateEncryptData(asymmData);

		// 此处不对地址进行校验，由新签名服务的签名进行地址校验
		NewConfig config = this.buildNewConfig();

		// Checks the status with certUse "decrypt". As in p7Sign, that query replaces the formers,
		// so they are rebuilt for this config afterwards.
		this.validateCertStatus(tspCertId, config, "decrypt");

		// 为请求时创建必要的一些类
		bulidFormer(config);

		// The same CertIdParams identifies the key in both the header and the body.
		CertParams certParams = new CertIdParams(tspCertId);

		AsymmdecResult result = null;
		try
		{
			Map<String, String> httpHeader = requestFormer.formAsymmDecrypt(certParams, VstkConstants.BUSINESS_TYPE_ASYMM_DECRYPT);
			// The body carries the ciphertext together with the config's send size.
			BodyContent bodyContent = bodyContentFormer.formAsymmDecrypt(certParams, asymmData, config.getSendSize());

			HttpRespResult httpResult = sender.sendwithRetry(httpHeader, bodyContent);

			result = responseFormer.formasymmDecryptResult(httpResult);

		} catch(NewCSSException e)
		{
			String code = e.getCode();
			logger.error(e.getCode() + e.getMessage(), e);
			// Uses the same "_sign" rewrite as the other signing-service paths before IOVErrorCode
			// maps the code.
			if(code.contains("10702022"))
			{
				code = "-10702022_sign";
			}
			// 这里我们的错误码转换通过一个错误码判断证书过期还是证书已注销，修改错误码
			e.setCode(code);
			IOVErrorCode.exceptionConvert(e);
		}

		return result;
	}

	/**
	 * 车联网协议--P1验签服务<br>
	 * 用于对P1签名数据进行验签
	 * @param deviceId 证书设备编号 <br>
	 * 特别的，当设备编号不为空时，程序取设备编号，忽略证书序列号
	 * @param certSN 证书序列号
	 * @param plain 待验证签名的原文
	 * @param signData 待验证签名数据
	 * @param digestAlg 摘要算法
	 * @param deviceType 证书类型
	 * @return 返回验签结果
	 * @throws NewCSSException 验签失败时，会出现该异常
	 */
	public VerifyResult p1Verify(String deviceId, String certSN, byte[] plain, byte[] signData, String digestAlg, String deviceType) throws NewCSSException
	{
		// 校验
		IOVParamValidater.validateDeviceIdAndCertSN(deviceId, certSN);
		IOVParamValidater.validatePlainByte(plain);

		IOVParamValidater.validateSignData(signData);

		// Here the digest algorithm is a required argument; unlike signing, there is no fallback
		// to the instance default.
		IOVParamValidater.validateDigestAlg(digestAlg);

		IOVParamValidater.validateDeviceType(deviceType);

		NewConfig config = this.buildNewConfig();
		config.setServerURL(frontServiceUrl);
		// 为请求时创建必要的一些类
		bulidFormer(config);
		// 发起P1验签
		JsonObject jsonObject = this.ConvertDeviceId(deviceId, certSN);
		jsonObject.addProperty("base64SignedData", new String(Base64Util.encode(signData)));
		jsonObject.addProperty("base64Plain", new String(Base64Util.encode(plain)));
		jsonObject.addProperty("certType", deviceType);
		// The digest algorithm is sent verbatim so the server hashes the plain text with the same
		// algorithm the signer used.
		jsonObject.addProperty("digestAlgorithm", digestAlg);
		VerifyResult result = new VerifyResult();
		try
		{
			JsonObject jsonObjectResult = this.send(jsonObject, config, VstkConstants.BUSINESS_TYPE_VERIFY_P1);

			JsonObject contentJson = jsonObjectResult.get("content").getAsJsonObject();
			// Only the certificate data is returned; success means send returned without throwing.
			result.setCertData(getCert(contentJson));
			result.setSuccess(true);
			return result;
		} catch(NewCSSException e)
		{
			logger.error(e.getCode() + e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * <p>
	 * HMAC验签
	 * </p>
	 * @param deviceId 证书设备编号
	 * @param plain 待验证签名的原文
	 * @param signData 待验证签名数据，原样作为base64SignedData发送
	 * @param hmacDigestAlg 摘要算法类型，需与签名一致
	 * @param deviceType 设备类型，与证书一致
	 * @return 验签是否通过
	 * @throws NewCSSException
	 */
	public boolean verifyHMAC(String deviceId, byte[] plain, byte[] signData, String hmacDigestAlg, String deviceType) throws NewCSSException
	{
		boolean result = false;
		// 校验
		IOVParamValidater.validateDeviceId(deviceId);
		IOVParamValidater.validatePlainByte(plain);

		IOVParamValidater.validateSignData(signData);

		IOVParamValidater.validateHMacDigestAlg(hmacDigestAlg);

		IOVParamValidater.validateDeviceType(deviceType);

		NewConfig config = this.buildNewConfig();
		config.setServerURL(frontServiceUrl);
		// 为请求时创建必要的一些类
		bulidFormer(config);

		// Passing "" as the serial number means that, for a non-empty deviceId, ConvertDeviceId
		// puts certId in the body.
		JsonObject jsonObject = this.ConvertDeviceId(deviceId, "");
		// Unlike the other verify calls, signData is not Base64-encoded here. Its bytes become a
		// string in the platform default charset, so callers pass the Base64 text itself.
		jsonObject.addProperty("base64SignedData", new String(signData));
		jsonObject.addProperty("base64Plain", new String(Base64Util.encode(plain)));
		jsonObject.addProperty("certType", deviceType);
		jsonObject.addProperty("digestAlgorithm", hmacDigestAlg);
		try
		{
			JsonObject jsonObjectResult = this.send(jsonObject, config, BUSINESS_TYPE_VERIFY_HMAC);

			String res = jsonObjectResult.get("resultCode").getAsString();
			// send has already thrown for any resultCode other than "0", so a reply that reaches
			// this line reads "0" and yields true.
			result = "0".equals(res) ? true : false;
			return result;
		} catch(NewCSSException e)
		{
			logger.error(e.getCode() + e.getMessage(), e);
			throw e;
		}

	}

	/*---------------------------
	 * 
	 * private method
	 * 
	 *---------------------------*/

	/**
	 * 用于调用证书相关接口，首先校验证书状态
	 * @param tspCertId
	 * @param config
	 * @param certUse 证书用途
	 * @throws NewCSSException
	 * 
	 * @see #validateCertStatus(String)
	 * @see #queryCert(NewConfig, String, String, String)
	 */
	private void validateCertStatus(String tspCertId, NewConfig config, String certUse) throws NewCSSException
	{
		String certSN = "";
		try
		{
			// Looks up the identifier's certificate for the given use through the signing service,
			// always asking for RSA; only the serial number of the result is used.
			cn.com.talvevo.new_vstk.Bean.CertResult certResult = this.queryCert(config, tspCertId, certUse, "rsa");
			certSN = certResult.getSn();
		} catch(NewCSSException e)
		{

			String code = e.getCode();
			logger.error(e.getCode() + e.getMessage(), e);
			// Uses the "_sign" rewrite because this lookup went to the signing service.
			if(code.contains("10702022"))
			{
				code = "-10702022_sign";
			}
			// 这里我们的错误码转换通过-10702022判断证书过期还是证书已注销，修改为-10702022_sign
			e.setCode(code);
			IOVErrorCode.exceptionConvert(e);
		}

		// The status itself comes from the front service, queried by serial number.
		this.validateCertStatus(certSN);

	}

	/**
	 * 用于非用户标识的接口
	 * @param certSN
	 * @throws NewCSSException
	 * @see #queryCertStatus(String, String, String)
	 */
	private void validateCertStatus(String certSN) throws NewCSSException
	{

		// 获取车联网的证书状态
		CertResult cResult = this.queryCertStatus(null, certSN, "H");
		// Takes the serial-number branch of queryCertStatus by passing a null device id with type
		// "H"; that call also rebuilds this instance's formers.
		int status = cResult.getStatus();
		switch(status)
		{
		// Only status 1 passes. Status 7, fewer than 60 days left, is refused just like revoked,
		// frozen, not-yet-valid or expired certificates.
		case 1:
		{
			break;
		}
		case 2:
		{
			// The {0} placeholder in these messages is left unformatted, because the text goes
			// straight into the exception.
			throw new NewCSSException("E3003", "证书已注销,[{0}]");
		}
		case 3:
		{
			throw new NewCSSException("E3004", "证书已冻结,[{0}]");
		}
		case 5:
		{
			throw new NewCSSException("E3009", "证书未生效,[{0}]");
		}
		case 6:
		{
			throw new NewCSSException("E3002", "证书已过期,[{0}]");
		}
		case 7:
		{
			throw new NewCSSException("E3010", "证书有效期小于60天，请更换证书,[{0}]");
		}
		default:
		{
			// Any other status, such as 4 or 0, reports the whole CertResult through toString.
			throw new NewCSSException("E3011", MessageFormat.format("未定义的证书状态,证书信息为：[{0}]", cResult.toString()));
		}
		}
	}

	/**
	 * 为请求newconfig对象，构造函数中已经初始化了Url等参数
	 */
	private NewConfig buildNewConfig()
	{
		// A new config per call keeps per-request changes such as setDigestAlg or setServerURL out
		// of later calls. The signing-service URL is the default, and front-service callers
		// overwrite it.
		NewConfig config = new NewConfig();
		config.setServerURL(signServiceUrl);
		config.setDigestAlg(digestAlg);
		config.setEncAlg(encAlg);
		// Carries the class-wide send size into the formers; send does not use it and passes 1024
		// for front-service bodies.
		config.setSendSize(sendSize);
		return config;
	}

	/**
	 * 为交易前创建所需成员变量
	 * @param config
	 */
	private void bulidFormer(NewConfig config)
	{
		// 初始化请求格式器
		requestFormer = new RequestFormer(config);

		// 初始化返回报文格式化工具
		responseFormer = new ResponseFormer(config);

		// 业务数据格式器
		bodyContentFormer = new BodyContentFormer(config);
		// 构造一个cloudclient服务代理
		sender = new HttpClientSender(config);
	}



	/**
	 * post方式发送json格式数据
	 * @param jsonObject 发送的json数据
	 * @param config pkiclient 参数
	 * @param businessType 业务类型
	 * @throws NewCSSException
	 */
	private JsonObject send(JsonObject jsonObject, NewConfig config, String businessType) throws NewCSSException
	{
		HttpRespResult httpResult;

		JsonObject jsonObjectResult = null;
		try
		{
			// Wraps the JSON text's bytes with formDecryptEnvelop, reusing that body builder, with
			// 1024 in place of the config's send size.
			BodyContent bc = bodyContentFormer.formDecryptEnvelop(jsonObject.toString().getBytes(), 1024);

			// httpHeader runs before sending and sets the config's server URL to the front URL
			// plus the path for the business type.
			httpResult = sender.sendwithRetry(this.httpHeader(config, businessType), bc);

			// The reply body is decoded as UTF-8 and must be a JSON object; otherwise Gson's
			// getAsJsonObject throws IllegalStateException.
			String jsonString = new String(httpResult.getRespBody(), ENCOD);
			jsonObjectResult = new JsonParser().parse(jsonString).getAsJsonObject();
		} catch(NewCSSException e)
		{
			logger.error(e.getCode() + e.getMessage(), e);
			String code = e.getCode();
			// Front-service failures get the "_front" suffix, e.g. "-10702022" becomes
			// "-10702022_front", so the error mapping can tell them apart from the "_sign" cases.
			if(code.contains("10702022"))
			{
				code = "-10702022_front";
			}
			// 这里我们的错误码转换通过一个错误码判断证书过期还是证书已注销，修改错误码
			e.setCode(code);
			IOVErrorCode.exceptionConvert(e);
		} catch(UnsupportedEncodingException e)
		{

		}
		// 处理错误对象
		assembleException(jsonObjectResult);

		// assembleException has thrown for any resultCode other than "0", so callers receive only
		// successful replies and read their content object.
		return jsonObjectResult;
	}

	/**
	 * 根据业务类型生成httpheader，设置认证信息等。
	 * @param config
	 * @param busunessType
	 */
	private Map<String, String> httpHeader(NewConfig config, String busunessType)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("Content-Type", "application/json");
		// getToken re-reads the token from the config file on every request.
		map.put("client-auth-token", getToken());
		String url = "";
		// Each business type maps to a fixed path below the front URL. An unknown type leaves the
		// path empty, so the request goes to the bare front URL.
		if("envelop".equals(busunessType))
		{
			url = "/tsp/envelop.json";
		} else if("p1verifysign".equals(busunessType))
		{
			url = "/tsp/verifysign/p1.json";
		} else if("detachverifysign".equals(busunessType))
		{
			url = "/tsp/verifysign/p7detach.json";
		} else if("attachverifysign".equals(busunessType))
		{
			url = "/tsp/verifysign/p7.json";
		} else if("querycertstatusforsn".equals(busunessType))
		{
			url = "/certstatus/tsp/query.json";
		} else if("querycertstatusforid".equals(busunessType))
		{
			url = "/certstatus/tsp/user/query.json";
		} else if("asymmencrypt".equals(busunessType))
		{
			url = "/tsp/encrypt/p1.json";
		}else if("verifyhmac".equals(busunessType))
		{
			url="/tsp/two-code/verification-sign.json";
		}
		// Changes the caller's config and always starts from frontServiceUrl, so repeated calls on
		// one config do not stack paths.
		config.setServerURL(frontServiceUrl + url);
		return map;
	}

	/**
	 * 这里的deviceId统一成 证书设备编号或者证书序列号
	 * @param deviceId
	 * @param certSN
	 */
	private JsonObject ConvertDeviceId(String deviceId, String certSN)
	{
		JsonObject jsonObject = new JsonObject();
		// A non-empty deviceId wins: ("", "1A2B") gives {"certSN":"1A2B"}, while ("D1", "1A2B")
		// gives {"certId":"D1"}.
		if(!"".equals(deviceId) && null != deviceId)
		{
			jsonObject.addProperty("certId", deviceId);
		} else
		{
			jsonObject.addProperty("certSN", certSN);
		}
		return jsonObject;
	}

	/**
	 * 车联网对AES128这种标识特殊处理，统一为AES
	 * @param encAlg
	 */
	private String ConvertEncAlg(String encAlg)
	{
		// The match ignores case: "aes128" gives "AES" and "sm4" gives "SM4". A null encAlg makes
		// toUpperCase throw NullPointerException.
		if("AES128".equalsIgnoreCase(encAlg))
		{
			encAlg = "AES";
		}
		return encAlg.toUpperCase();
	}

	/**
	 * 通过cert的json数据构建一个cert对象
	 * @param contentJson
	 */
	private Cert getCert(JsonObject contentJson)
	{
		// Each field is copied only when its key exists and is not JSON null; the null check
		// compares by identity with Gson's shared JsonNull instance.
		JsonNull jsonNull = JsonNull.INSTANCE;
		Cert cert = new Cert();
		JsonElement sn = contentJson.get("sn");
		if(null != sn && jsonNull != sn)
		{
			// Values are trimmed, and fields missing from the reply stay unset on the Cert.
			cert.setCertSN(sn.getAsString().trim());
		}

		JsonElement subjectdn = contentJson.get("subjectdn");
		if(null != subjectdn && jsonNull != subjectdn)
		{
			cert.setSubjectdn(subjectdn.getAsString().trim());
		}

		JsonElement issuer = contentJson.get("issuer");
		if(null != issuer && jsonNull != issuer)
		{
			cert.setIssure(issuer.getAsString().trim());
		}

		JsonElement notBefore = contentJson.get("notBefore");
		if(null != notBefore && jsonNull != notBefore)
		{
			cert.setNotBefore(notBefore.getAsString().trim());
		}

		JsonElement notAfter = contentJson.get("notAfter");
		if(null != notAfter && jsonNull != notAfter)
		{
			cert.setNotAfter(notAfter.getAsString().trim());
		}

		JsonElement dsCert = contentJson.get("dsCert");
		if(null != dsCert && jsonNull != dsCert)
		{
			cert.setDsCert(dsCert.getAsString().trim());
		}
		return cert;
	}

	/**
	 * 解析前置地址与签名服务地址，参数为空时从配置文件中读取
	 * @param configPath 本地配置文件
	 * @param _signServiceUrl 签名服务地址
	 * @param _frontServiceUrl 前置或请求服务地址
	 * @throws NewCSSException 地址参数为空且配置文件不存在
	 * @see IOVParamValidater#validateFileAndServerUrl(String,String)
	 */
	private void bulidServerUrl(String configPath, String _signServiceUrl, String _frontServiceUrl) throws NewCSSException
	{
		// The config file is opened only when at least one URL argument fails isNotNull; when both
		// are given, they are used as they are.
		if(!IOVParamValidater.isNotNull(_signServiceUrl) || !IOVParamValidater.isNotNull(_frontServiceUrl))
		{
			Properties properties = null;
			try
			{
				// A load failure is swallowed and leaves properties null. That matters only for a
				// URL that has to come from the file.
				properties = PropertiesHandler.getInstance(configPath);
			} catch(Exception e)
			{
			}

			// When both URLs are missing, both come from ServerURL and FrontServerURL; the next
			// two blocks then read the same keys again with the same result.
			if(IOVParamValidater.isNull(_signServiceUrl) && IOVParamValidater.isNull(_frontServiceUrl))
			{
				if(null == properties)
				{
					throw new NewCSSException("E1001", "配置文件不存在，且签名服务地址或前置服务地址为空");
				}
				String signServerUrl = properties.getProperty("ServerURL");
				String frontServerUrl = properties.getProperty("FrontServerURL");
				signServiceUrl = signServerUrl;
				frontServiceUrl = frontServerUrl;
			}

			// When one URL is supplied, it is used and only the other is read from the file. A key
			// missing from the file yields null, which validateFileAndServerUrl then receives.
			if(IOVParamValidater.isNull(_signServiceUrl))
			{
				if(null == properties)
				{
					throw new NewCSSException("E1001", "配置文件不存在，且签名服务地址或前置服务地址为空");
				}
				String signServerUrl = properties.getProperty("ServerURL");
				signServiceUrl = signServerUrl;
			} else
			{
				signServiceUrl = _signServiceUrl;
			}

			if(IOVParamValidater.isNull(_frontServiceUrl))
			{
				if(null == properties)
				{
					throw new NewCSSException("E1001", "配置文件不存在，且签名服务地址或前置服务地址为空");
				}
				String frontServerUrl = properties.getProperty("FrontServerURL");
				frontServiceUrl = frontServerUrl;
			} else
			{
				frontServiceUrl = _frontServiceUrl;
			}

		} else
		{
			signServiceUrl = _signServiceUrl;
			frontServiceUrl = _frontServiceUrl;
		}

	}

	/**
	 * 解析配置文件中的摘要算法与加密算法
	 * @param configPath
	 * @param _digestAlg
	 * @param _encAlg
	 * @throws NewCSSException
	 */
	private void bulidAlg(String configPath, String _digestAlg, String _encAlg) throws NewCSSException
	{
		boolean digest = IOVParamValidater.isNotNull(_digestAlg);
		boolean enc = IOVParamValidater.isNotNull(_encAlg);

		if(digest)
		{
			digestAlg = _digestAlg;
		}
		if(enc)
		{
			encAlg = _encAlg;
		}
		// 如果传入摘要算法和加密算法直接返回
		if(digest && enc)
		{
			// Arguments have already overridden the constructor defaults, so with both given the
			// file is never read.
			return;
		}
		// Without a config path, any algorithm not passed in keeps its SHA256 or AES default.
		if(IOVParamValidater.isNull(configPath))
		{
			return;
		}
		Properties properties = null;
		try
		{
			properties = PropertiesHandler.getInstance(configPath);
		} catch(Exception e)
		{
			// Unlike bulidServerUrl, a load failure is logged, and the defaults or argument values
			// stand.
			logger.error(e.getMessage(), e);
			return;
		}

		// Only algorithms not passed as arguments come from DigestAlg and EncAlg, and a blank file
		// value keeps the default. For example, _encAlg "AES" with an empty _digestAlg and
		// DigestAlg=SHA1 in the file yields SHA1 and AES.
		if(!digest)
		{
			String configDigest = properties.getProperty("DigestAlg");
			boolean state = ParamValidater.isNull(configDigest);
			if(!state)
			{
				digestAlg = configDigest;
			}
		}

		if(!enc)
		{
			String configEnc = properties.getProperty("EncAlg");
			boolean state = ParamValidater.isNull(configEnc);
			if(!state)
			{
				encAlg = configEnc;
			}
		}

	}

	/**
	 * 获取cloudclient前置服务认证token
	 * @return token
	 */
	private String getToken()
	{
		String token = "";
		// 通过配置文件获取token

		Properties properties;
		try
		{
			// Reads the config path stored at the end of the constructor on each call; any
			// exception, including a missing file, just leaves the token empty.
			properties = PropertiesHandler.getInstance(CSSCONFIGPATH);
			token = properties.getProperty("FrontToken");

		} catch(Exception e)
		{
		}

		if(IOVParamValidater.isNull(token))
		{
			// The fallback token is the user name followed by the password, e.g. user "u1" and
			// password "p1" give "u1p1".
			token = frontUserName + frontPass;
		}

		if(IOVParamValidater.isNull(token))
		{
			// Keeps a null from getProperty out of the header map.
			token = "";
		}
		return token;
	}

	/**
	 * 获取证书信息
	 * @param config
	 * @param certId
	 * @param certUse
	 * @param asymmAlg
	 * @throws NewCSSException
	 */
	private cn.com.talvevo.new_vstk.Bean.CertResult queryCert(NewConfig config, String certId, String certUse, String asymmAlg) throws NewCSSException
	{
		// Uses the calling operation's signing-service config; certUse and asymmAlg select which
		// of the identifier's certificates is returned.
		AdvanceSignClient client = new AdvanceSignClient(config);

		CertParams certParams = new CertIdParams(certId);

		cn.com.talvevo.new_vstk.Bean.CertResult result = client.queryCert(certParams, certUse, asymmAlg);

		return result;
	}

	/**
	 * 校验证书是否在有效期<br>
	 * 此方法废弃
	 * @param startTime
	 * @param endTime
	 * @throws NewCSSException
	 */
	@Deprecated
	private void validateDate(String startTime, String endTime) throws NewCSSException
	{
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try
		{
			// Formatting and re-parsing cuts the current time to whole seconds, so it compares on
			// the same footing as the parsed certificate times.
			Date nowTime = df.parse(df.format(new Date(System.currentTimeMillis())));

			Date certStartTime = df.parse(startTime);
			Date certEndTime = df.parse(endTime);

			// A start time equal to now counts as not yet valid, while an end time equal to now
			// still counts as valid.
			if(nowTime.getTime() <= certStartTime.getTime())
			{
				throw new NewCSSException("E3009", "证书未生效,[{0}]");
			}

			if(nowTime.getTime() > certEndTime.getTime())
			{
				throw new NewCSSException("E3002", "证书已过期,[{0}]");
			}

		} catch(ParseException e)
		{
			// A parse failure in either bound maps to E3008.
			throw new NewCSSException("E3008", "证书时间转换错误,[{0}]");
		}
	}

	/**
	 * 车联网错误码matchserver
	 * @param contentJson
	 * @throws NewCSSException
	 */
	private void assembleException(JsonObject contentJson) throws NewCSSException
	{
		// The reply must contain both resultCode and resultMsg; a missing key makes get return
		// null, and getAsString then throws NullPointerException.
		String code = contentJson.get("resultCode").getAsString();
		String mess = contentJson.get("resultMsg").getAsString();
		if(!"0".equals(code))
		{
			logger.error(code + mess);
			// The server code is mapped to a local error code, and that code to a message
			// template.
			String errorCode = IOVErrorCode.getIOVErrorCode(code);
			String errorMsg = IOVErrorCode.getErrorMSG(errorCode);
			if(!errorCode.startsWith("E1"))
			{
				// Templates for codes not starting with E1 get the raw server code and message
				// joined into {0}. For example, code "5" with message "bad" and template "x,[{0}]"
				// yields "x,[5bad]".
				errorMsg = MessageFormat.format(errorMsg, code + mess);
			}
			throw new NewCSSException(errorCode, errorMsg);
		}
	}
}
