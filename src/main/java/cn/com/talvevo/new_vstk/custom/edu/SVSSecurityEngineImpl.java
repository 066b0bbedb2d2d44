/*
 * Adapts the SecurityEngine interface to two remote signing-service clients. One is an
 * AdvanceSignClient, whose headers come from an EDURequestFormer and whose bodies are raw
 * BodyContent bytes. The other is a GMSignClient, which sends form-style text bodies under a
 * business name and replies with a field map where respValue "0" means success. Each operation
 * takes a start time, checks its arguments, sends one request with retry, converts the reply and
 * records elapsed time through methodRunTime on the paths that reach it. Service error codes pass
 * through ExceptionCodeMapper, but most operations end in a catch of Exception that returns null,
 * false or -6. PKCS#7 parsing for getInfoFromSignedMessage runs locally through a JSOFT_LIB
 * session.
 */
package cn.com.talvevo.new_vstk.custom.edu;

import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;
import cn.com.talvevo.new_vstk.AdvanceSignClient;
import cn.com.talvevo.new_vstk.Bean.AttachVerifyResult;
import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.CertDscertParams;
import cn.com.talvevo.new_vstk.Bean.CertParams;
import cn.com.talvevo.new_vstk.Bean.DecryptResult;
import cn.com.talvevo.new_vstk.Bean.EnvelopResult;
import cn.com.talvevo.new_vstk.Bean.HttpRespResult;
import cn.com.talvevo.new_vstk.Bean.SignResult;
import cn.com.talvevo.new_vstk.Bean.SymmKeyContent;
import cn.com.talvevo.new_vstk.Bean.SymmKeyParams;
import cn.com.talvevo.new_vstk.Bean.VerifyResult;
import cn.com.talvevo.new_vstk.SignClient;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.custom.edu.constants.EDUConstants;
import cn.com.talvevo.new_vstk.custom.edu.exception.CertEncodeException;
import cn.com.talvevo.new_vstk.custom.edu.exception.CertHasExpiredException;
import cn.com.talvevo.new_vstk.custom.edu.exception.CertInvalidException;
import cn.com.talvevo.new_vstk.custom.edu.exception.CertRevokedException;
import cn.com.talvevo.new_vstk.custom.edu.exception.DecryptDataException;
import cn.com.talvevo.new_vstk.custom.edu.exception.EncryptDataException;
import cn.com.talvevo.new_vstk.custom.edu.exception.ExceptionCodeMapper;
import cn.com.talvevo.new_vstk.custom.edu.exception.MessageEncodeException;
import cn.com.talvevo.new_vstk.custom.edu.exception.NotImplementedException;
import cn.com.talvevo.new_vstk.custom.edu.exception.ParameterNotSupportException;
import cn.com.talvevo.new_vstk.custom.edu.exception.Pkcs7EncodeException;
import cn.com.talvevo.new_vstk.custom.edu.exception.PointerException;
import cn.com.talvevo.new_vstk.custom.edu.exception.ReadFileException;
import cn.com.talvevo.new_vstk.custom.edu.exception.SignDataException;
import cn.com.talvevo.new_vstk.custom.edu.exception.UnsupportedMethodException;
import cn.com.talvevo.new_vstk.custom.edu.exception.VerifySignDataException;
import cn.com.talvevo.new_vstk.custom.edu.former.EDURequestFormer;
import cn.com.talvevo.new_vstk.custom.gm.GMConstants;
import cn.com.talvevo.new_vstk.custom.gm.GMRequestFormer;
import cn.com.talvevo.new_vstk.custom.gm.GMSignClient;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;
import cn.com.talvevo.new_vstk.utils.Base64;
import cn.com.talvevo.new_vstk.utils.Base64Util;
import cn.com.talvevo.new_vstk.utils.ParamValidater;
import cn.com.talvevo.new_vstk.utils.SystemProperties;
import cn.com.talvevo.new_vstk.utils.VstkConstants;
import cn.edu.dalvorix.security.SecurityEngine;

import org.apache.commons.lang.StringUtils;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps no per-call state; every operation shares the two clients and the request former set up by
 * the two-argument constructor.
 */
public class SVSSecurityEngineImpl implements SecurityEngine {
	private static final JITLog logger = JITLogFactory.getLog(SVSSecurityEngineImpl.class);
	/** 日志类名*/
	public static final String CLASS_NAME = SignClient.class.getName();
	/** SIGNSERVER请求消息构造类*/
	protected EDURequestFormer requestFormer;

	/** 信任服务头中心客户端对象*/
	private AdvanceSignClient client;
	/**
	 * Separate client for the form-body calls: server certificate, random, certificate info and
	 * the identifier lookups. It loads the same config path as client but uses its own request
	 * former, sender and response former.
	 */
	private GMSignClient gmClient;
	/**
	 * 带参数的构造函数
	 * @param configPath 配置文件路径
	 * @param policyName 策略名称(未使用)
	 * @throws Exception 异常
	 */
	public SVSSecurityEngineImpl(String configPath,String policyName) throws Exception{
		// When ParamValidater.isNull reports the path missing, the default properties file name
		// below is used instead.
		if(ParamValidater.isNull(configPath)){
			configPath = "cssconfig.properties" ;
		}
		this.client = new AdvanceSignClient(configPath);		
		// The config has to be read from the client before the EDU request former can be built
		// from it.
		NewConfig config = this.client.getConfig();
		this.requestFormer = new EDURequestFormer(config);
		// Handing the former back to the client makes the client's own sends, such as p1Sign and
		// p7AttachSign, use the same header layout this class builds directly.
		this.client.setRequestFormer(this.requestFormer);
		// The GM client loads the same path on its own, so both clients read one configuration
		// file.
		this.gmClient = new GMSignClient(configPath);
	}
	
	/**
	 * 构造函数
	 */
	public SVSSecurityEngineImpl(){	
	}
	
	/**
	 * Instance method that ignores this object's state and builds a new engine with an empty
	 * policy name. Construction failures are only printed and yield null, so callers must check
	 * the result.
	 */
	public SVSSecurityEngineImpl getInstance(String configPath) {
		try {
			return new SVSSecurityEngineImpl(configPath,"");
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return null;
	}

	/**
	 * 获取服务器证书
	 * @return 服务器证书信息
	 * @throws UnsupportedMethodException
	 * @throws NotImplementedException
	 */
	@Override
	public String getServerCertificate() throws UnsupportedMethodException,
			NotImplementedException {
		// Reading this.client here, outside the try block, means the engine must have been built
		// with the two-argument constructor; the no-argument constructor leaves both clients null.
		long startRunTime = this.client.getTime() ;
		String cert = null;
		try {
			// The GM request former supplies only the base headers; the operation itself is named
			// by the string passed to sendwithRetry.
			GMRequestFormer reqFormer = gmClient.getRequestFormer();
			//发送参数
			Map<String,String> headers = reqFormer.formBasic();
			// 构造报文体
			String body = "certId="+gmClient.getConfig().getAppID();
			// Asks for the certificate registered under the configured application ID, which
			// becomes the certId form field.
			HttpRespResult result = gmClient.getSender().sendwithRetry(headers, "getServerCertificate", body);
			// formBasicBody splits the reply body into named byte fields; respValue and cert are
			// then read by their GMConstants keys.
			Map<String,byte[]> responseBody = gmClient.getResponseFormer().formBasicBody(result);

			byte[] bs = responseBody.get(GMConstants.BODY_RESPVALUE);
			String respValue = new String(bs);
			// Only the text "0" counts as success; any other respValue is passed to the exception
			// mapper.
			if (StringUtils.equals(respValue, "0")) {
				byte[] encode = responseBody.get(GMConstants.BODY_CERT);
				cert = new String(encode);
			} else {
				logger.error("Method name : getServerCertificate return value is [respValue] = "+respValue+".");
				// The exceptions rethrown here still fall into the outer catch below, which
				// returns null. Callers therefore see null both for service error codes and for
				// transport failures.
				try {
					ExceptionCodeMapper.throwEDUException( respValue);
				} catch (UnsupportedMethodException e) {
					throw e;
				}catch (NotImplementedException e) {
					throw e;
				}catch (Exception e) {
					ExceptionCodeMapper.throwDefaultException(e.getMessage());
				}
			}
		} catch (Exception e) {
			return null;
		}
		// Elapsed time is recorded only when the call got through without reaching the outer
		// catch.
		this.client.methodRunTime(startRunTime,"SecurityEngine getServerCertificate") ;
			
		return cert;
	}

	/**
	 * 获取随机数
	 * @param randomLen 随机数长度
	 * @return 随机数
	 * @throws UnsupportedMethodException
	 * @throws NotImplementedException
	 */
	@Override
	public String genRandom(short randomLen) throws UnsupportedMethodException,
			NotImplementedException {
		long startRunTime = this.client.getTime() ;
		String random = null;
		try {
		
			GMRequestFormer reqFormer = gmClient.getRequestFormer();
	
			//发送参数
			Map<String,String> headers = reqFormer.formBasic();

			// 构造报文体
			String body = "randomLen=" + randomLen;

			// randomLen travels as decimal text in the form body; for example, 16 becomes
			// randomLen=16. The reply is read the same way as in getServerCertificate.
			HttpRespResult result = gmClient.getSender().sendwithRetry(headers,"genRandom",body);

			// 处理应答体
			Map<String,byte[]> responseBody = gmClient.getResponseFormer().formBasicBody(result);
			byte[] bs = responseBody.get(GMConstants.BODY_RESPVALUE);
			String respValue = new String(bs);

			if (StringUtils.equals(respValue,"0")) {
				byte[] encode = responseBody.get(GMConstants.BODY_RANDOM);
				// The random value is returned as the service's text, converted with the platform
				// charset, not as decoded bytes.
				random = new String(encode);
			} else {
				logger.error("Method name : genRandom return value is [respValue] = "+respValue+".");
				try {
					ExceptionCodeMapper.throwEDUException( respValue);
				} catch (UnsupportedMethodException e) {
					throw e;
				}catch (NotImplementedException e) {
					throw e;
				}catch (Exception e) {
					ExceptionCodeMapper.throwDefaultException(e.getMessage());
				}
			}
		} catch (Exception e) {
			return null;		
		}

		this.client.methodRunTime(startRunTime,"SecurityEngine genRandom") ;
	
		return random;
	}

	/**
	 * 获取证书信息
	 * @param base64EncodeCert 证书原文
	 * @param type 证书信息类型
	 * @return 证书信息
	 * @throws PointerException
	 * @throws CertEncodeException
	 * @throws ParameterNotSupportException
	 * @throws UnsupportedMethodException
	 * @throws NotImplementedException
	 */
	@Override
	public String getCertInfo(String base64EncodeCert, int type)
			throws PointerException, CertEncodeException,
			ParameterNotSupportException, UnsupportedMethodException,
			NotImplementedException {
		long startRunTime = this.client.getTime() ;
	
		String certInfo = null;
		HttpRespResult result = null ;	
		Map<String,byte[]> responseBody =null;	
		try{			
			//b64校验
			validateBase64(base64EncodeCert);	
			// Rejects a missing certificate with a null-parameter exception; like the other
			// checks, that exception ends in the outer catch and a null return.
			if (ParamValidater.isNull(base64EncodeCert)) {
				logger.error("解密操作：对称密钥号不能为空"+"base64EncodeCert = " + base64EncodeCert);
				ExceptionCodeMapper.throwDefaultNullException("发送参数为空，参数为:"+"base64EncodeCert = " + base64EncodeCert);
			}
			// Only values below 1 are rejected here; larger values are sent to the service, which
			// decides whether it supports them.
			if (type < 1 ) {
				logger.error("参数不合法,请确认取值范围[1 ≤ type ≤ 31]:"+"type = " + type);
				ExceptionCodeMapper.throwDefaultException("参数不合法,请确认取值范围:"+"type = " + type);
			}
			
			GMRequestFormer reqFormer = gmClient.getRequestFormer();
		
			//发送参数
			Map<String,String> headers = reqFormer.formBasic();
	
			//构造报文体
			String body = "base64EncodeCert="+base64EncodeCert+"&infoType="+type;		
			// The certificate Base64 text and the numeric type are joined into one form body, for
			// example base64EncodeCert=...&infoType=2.
			result = gmClient.getSender().sendwithRetry(headers, "getCertInfo", body);		
			
			//处理应答体
			responseBody = gmClient.getResponseFormer().formBasicBody(result);	
			
			byte[] bs = responseBody.get(GMConstants.BODY_RESPVALUE);
			String respValue = new String(bs);
			if (StringUtils.equals(respValue, "0")) {
				try {
					// The info field is decoded as UTF-8, while the other GM replies in this class
					// use the platform default charset.
					certInfo = new String(responseBody.get(GMConstants.BODY_INFO),"utf-8");
					//信息串长度为奇数时在前面补0变为偶数
					if(type == 2){
						// For type 2 an odd-length string gets a leading zero, so "1A3" becomes
						// "01A3" and the text splits into whole character pairs.
						if(certInfo.length()%2 !=0){
							certInfo = "0" +certInfo;	
						}
					}else if(type == 1){
						// For type 1 the result gets a "V" prefix; a reply of "3" is returned as
						// "V3".
						certInfo = "V" +certInfo;
					}
				} catch (UnsupportedEncodingException e) {
					// If UTF-8 is unavailable the error is only printed, certInfo stays null, and
					// null is returned as if the call had succeeded.
					e.printStackTrace();
				}
			}else{
				logger.error("Method name : getCertInfo return value is [respValue] = "+respValue+".");
				try {
					ExceptionCodeMapper.throwEDUException( respValue);
				}catch (PointerException e) {
					throw e;
				}catch (CertEncodeException e) {
					throw e;
				}catch (ParameterNotSupportException e) {
					throw e;
				}catch (UnsupportedMethodException e) {
					throw e;
				}catch (NotImplementedException e) {
					throw e;
				}catch (Exception e) {
					ExceptionCodeMapper.throwDefaultException(e.getMessage());
				}
			}
		} catch (Exception  e) {
			return null;		
		}
		this.client.methodRunTime(startRunTime,"SecurityEngine getCertInfo") ;
			
		return certInfo;
	}
	
	/**
	 * 判断base64字符串的合法性
	 * @param base64EncodeCert
	 * @throws Exception
	 */
	private void validateBase64(String base64EncodeCert)throws Exception{
		// Only the length is checked: it must be a multiple of 4. A 12-character string passes and
		// a 13-character one fails with DecryptDataException, whatever its characters are. A null
		// argument throws NullPointerException at length(). Because callers run this before their
		// own null checks, null inputs end in the caller's outer catch.
		if(base64EncodeCert.length()%4 != 0){
			throw new DecryptDataException("非法的base64");
		}	
		
	}
	/**
	 * 获取证书指定的扩展项信息
	 * @param base64EncodeCert 证书原文
	 * @param oid 证书指定的扩展项信息
	 * @return 扩展项信息
	 * @throws PointerException
	 * @throws CertEncodeException
	 * @throws UnsupportedMethodException
	 * @throws NotImplementedException
	 */
	@Override
	public String getCertInfoByOid(String base64EncodeCert, String oid)
			throws PointerException, CertEncodeException,
			UnsupportedMethodException, NotImplementedException {
		long startRunTime = this.client.getTime() ;
	
		String certInfo = null;
		HttpRespResult result = null ;	
		Map<String,byte[]> responseBody =null;
			
		try{
			//b64校验
			validateBase64(base64EncodeCert);
			if (ParamValidater.isNull(base64EncodeCert)) {
				logger.error("发送参数为空，参数为:"+"base64EncodeCert = " + base64EncodeCert);
				ExceptionCodeMapper.throwDefaultNullException("发送参数为空，参数为:"+"base64EncodeCert = " + base64EncodeCert);
			}
			if (ParamValidater.isNull(oid)) {
				logger.error("发送参数为空，参数为:"+"oid = " + oid);
				ExceptionCodeMapper.throwDefaultNullException("发送参数为空，参数为:"+"oid = " + oid);
			}
			
			GMRequestFormer reqFormer = gmClient.getRequestFormer();
		
			//发送参数
			Map<String,String> headers = reqFormer.formBasic();
	
			//构造报文体
			String body = "base64EncodeCert="+base64EncodeCert+"&oid="+oid;		
			// Same GM request path as getCertInfo, with an oid field in place of infoType; the OID
			// is sent as given.
			result = gmClient.getSender().sendwithRetry(headers, "getCertInfoByOid", body);		
			
			//处理应答体
			responseBody = gmClient.getResponseFormer().formBasicBody(result);	
			
			byte[] bs = responseBody.get(GMConstants.BODY_RESPVALUE);
			String respValue = new String(bs);
			if (StringUtils.equals(respValue, "0")) {
				byte[] encode = responseBody.get(GMConstants.BODY_INFO);
				// The extension value is returned as the service's text in the platform charset,
				// with none of the padding or prefix that getCertInfo adds.
				certInfo = new String(encode);
			}else{
				logger.error("Method name : getCertInfoByOid return value is [respValue] = "+respValue+".");
				try {
					ExceptionCodeMapper.throwEDUException( respValue);
				}catch (PointerException e) {
					throw e;
				}catch (CertEncodeException e) {
					throw e;
				}catch (UnsupportedMethodException e) {
					throw e;
				}catch (NotImplementedException e) {
					throw e;
				}catch (Exception e) {
					ExceptionCodeMapper.throwDefaultException(e.getMessage());
				}
			}
		} catch (Exception  e) {
			return null;		
		}
		this.client.methodRunTime(startRunTime,"SecurityEngine getCertInfoByOid") ;
			
		return certInfo;
	}

	/**
	 * 证书有效性验证
	 * @param base64EncodeCert 证书信息
	 * @return 返回值为: 1：成功;-1：配置信息中跳过证书验证,不会加载签名信任策略文件;-2：证书已过期;
	 * -3：证书被挂起;-4：证书被注销;-5：证书不被信任;-6：其他错误
	 * @throws PointerException
	 * @throws CertEncodeException
	 * @throws CertHasExpiredException
	 * @throws CertInvalidException
	 * @throws CertRevokedException
	 * @throws UnsupportedMethodException
	 * @throws NotImplementedException
	 */
	@Override
	public int validateCert(String base64EncodeCert) throws PointerException,
			CertEncodeException, CertHasExpiredException, CertInvalidException,
			CertRevokedException, UnsupportedMethodException,
			NotImplementedException {
		long startRunTime = this.client.getTime() ;
		// -6 is the starting value, so any path that neither succeeds nor maps to a specific code
		// returns the generic failure listed in the javadoc.
		int flag = -6;
		try{
			//b64校验
			validateBase64(base64EncodeCert);
			if (ParamValidater.isNull(base64EncodeCert)) {
				logger.error("发送参数为空，参数为:"+"base64EncodeCert = " + base64EncodeCert);
				ExceptionCodeMapper.throwDefaultNullException("发送参数为空，参数为:"+"base64EncodeCert = " + base64EncodeCert);
			}
			
			// The Base64 text's own bytes, not decoded DER, form the request body.
			byte[] cert = base64EncodeCert.getBytes();	
			
			/** 构造请求头和报文体并调用信任服务头中心验证证书有效性*/
			// 构造请求头
			Map<String, String> httpHeader = requestFormer.formValidateCert(EDUConstants.EDU_BUSINESS_VALIDATE_CERT);
			/** 发送消息并接收信任服务中心返回的响应 */
			
			HttpRespResult send = new HttpRespResult();//发送签名接口，返回值
			Map<String, String> resHeader = new HashMap<String, String>();//应答头
			String errCode = "";//错误码
			
			try {
				// Unlike the GM calls, this goes through the AdvanceSignClient sender with an
				// EDU-formed header and a BodyContent chunked by the configured send size.
				send = this.client.getSender().sendwithRetry(httpHeader, new BodyContent(cert, this.client.getConfig().getSendSize()));
				resHeader = send.getRespHeader();
				// The outcome comes from the ERROR_CODE response header, not from the body.
				errCode = resHeader.get(VstkConstants.ERROR_CODE);
				// Elapsed time is logged only when the send itself returned; the error returns
				// below skip it.
				this.client.methodRunTime(startRunTime,"SecurityEngine validateCert") ;
			} catch (NewCSSException e1) {				
				logger.error("Method name : validateCert is failed. " + e1.getMessage(), e1);
				// A description containing the missing-configuration text returns -1, the
				// javadoc's skipped-verification case, before any code mapping is tried.
				try {
					//配置信息中跳过证书验证,不会加载签名信任策略文件
					if(e1.getDescription().contains("配置不存在")){
						 return -1 ;
					}else{
						 // Otherwise the service code is mapped to an EDU exception, and each
						 // catch below turns that exception type into a return value instead of
						 // rethrowing it.
						 ExceptionCodeMapper.throwEDUException(e1.getCode());
					}					
				} catch (PointerException e) {
					// A mapped PointerException gives -3 only when the description contains
					// A00F000B; any other pointer error gives -6.
					if(e1.getDescription().contains("A00F000B")){
						return -3;//证书被挂起
					}else{
						return -6 ;
					}
				}catch (CertEncodeException e) {
					return -6 ;
				}catch (CertHasExpiredException e) {
					return -2 ;
				}catch (CertInvalidException e) {
					return -6 ;
				}catch (CertRevokedException e) {
					// A revoked-certificate mapping is split on the exact code: 0x0400000B returns
					// -4, and every other code that maps here returns -3.
					if(e1.getCode().equals("0x0400000B")){
						return -4;//证书被注销
					}else{
						return -3;//证书被挂起
					}					
				}catch (UnsupportedMethodException e) {
					return -6 ;
				}catch (NotImplementedException e) {
					return -6 ;
				}catch (Exception e) {
					// Codes that map to none of the listed exceptions are compared directly:
					// 0x0400000A returns -5 and 0x04000007 returns -1. Anything else goes to
					// throwDefaultException, whose exception the outer catch turns into -6.
					if(e1.getCode().equals("0x0400000A")){
						 return -5 ;
					}else if(e1.getCode().equals("0x04000007")){
						 return -1 ;
					}
					ExceptionCodeMapper.throwDefaultException(e.getMessage());
				}					
			}
			// Only an ERROR_CODE of "0" gives 1. Any other code leaves flag at -6. A missing
			// header makes errCode null, so this call throws and the outer catch returns -6.
			if(errCode.equals("0")){
				//成功
				flag = 1 ;
			}	
			
		}catch(Exception e){
			return -6 ;	
		}
		return flag ;
	}

	/**
	 * 签名方法，获取对数据的p1签名结果
	 * @param inData 原文数据
	 * @return 签名数据
	 * @throws PointerException
	 * @throws SignDataException
	 * @throws UnsupportedMethodException
	 * @throws NotImplementedException
	 */
	@Override
	public String signData(byte[] inData)throws PointerException,
			SignDataException, UnsupportedMethodException,
			NotImplementedException {
		long startRunTime = this.client.getTime() ;
		// The signer is always the configured application ID; callers cannot choose the signing
		// key. The lookup sits outside the try, so a failure here is not turned into null.
		String certId = client.getConfig().getAppID();
		SignResult signResult = new SignResult();
		String result = null;
		try{
			//检验参数是否非法
			if(ParamValidater.isNull(inData)){
				logger.error("参数不合法，原文输入为空！"+"inData = " + inData);
				ExceptionCodeMapper.throwDefaultNullException("参数不合法，原文输入为空！"+"inData = " + inData);				
			}
			
			// A p1Sign result whose isSuccess is false leaves result null. Callers cannot tell a
			// refusal from an exception, since both return null.
			signResult = this.client.p1Sign(certId, inData);
			if (signResult.isSuccess()) {	
				// The raw signature bytes are Base64-encoded for the caller, and verifySignedData
				// expects them back in that form.
				result = new String(Base64Util.encode(signResult.getSignData()));
			}	
		}catch (NewCSSException e1) {			
			return null;
		}catch (Exception e) {
			return null;
		}		
			
		this.client.methodRunTime(startRunTime,"SecurityEngine signData") ;
			
		return result ;
	}

	/**
	 * 验签方法，验证对数据的p1签名结果
	 * @param base64EncodeCert 证书信息，Base64编码
	 * @param inData 原文数据
	 * @param signValue 签名数据
	 * @return 验证结果
	 * @throws PointerException
	 * @throws CertEncodeException
	 * @throws VerifySignDataException
	 * @throws UnsupportedMethodException
	 * @throws NotImplementedException
	 */
	@Override
	public boolean verifySignedData(String base64EncodeCert, byte[] inData,
			String signValue) throws PointerException, CertEncodeException,
			VerifySignDataException, UnsupportedMethodException,
			NotImplementedException {
		long startRunTime = this.client.getTime() ;
		// The certificate parameters are built from the string as given, before the checks below
		// run.
		CertParams certParams = new CertDscertParams(base64EncodeCert);
		VerifyResult result = new VerifyResult();	
		try{
			//b64校验
			validateBase64(base64EncodeCert);
			validateBase64(signValue);
			if(ParamValidater.isNull(base64EncodeCert)){
				logger.error("发送参数为空，参数为:"+"base64EncodeCert = " + base64EncodeCert);
				ExceptionCodeMapper.throwDefaultNullException("发送参数为空，参数为:"+"base64EncodeCert = " + base64EncodeCert);
			}
			if(ParamValidater.isNull(inData)){
				logger.error("参数不合法，原文输入为空！"+"inData = " + inData);
				ExceptionCodeMapper.throwDefaultNullException("参数不合法，原文输入为空！"+"inData = " + inData);				
			}
			if(ParamValidater.isNull(signValue)){
				logger.error("验证签名，签名数据不能为空！"+"signValue = " + signValue);
				ExceptionCodeMapper.throwDefaultNullException("验证签名，签名数据不能为空！"+"signValue = " + signValue);	
			}
			
			// signValue's Base64 text bytes are passed to p1Verify without decoding, and the
			// certificate travels in certParams.
			result = this.client.p1Verify(signValue.getBytes(), inData, certParams);			
			
		}catch (NewCSSException e1) {
			// Every failure, including a service error code, is reported as false. False therefore
			// covers both a signature that does not match and a request that never completed.
			return false ;				
		}catch (Exception e) {
			return false ;
		}
		this.client.methodRunTime(startRunTime,"SecurityEngine verifySignedData") ;
			
		return result.isSuccess();
	}

	/**
	 * 签名方法，获取对文件的p1签名结果
	 * @param inFile 待签名文件的全路径(包括文件名称)
	 * @return 签名数据
	 * @throws SignDataException
	 * @throws PointerException
	 * @throws ReadFileException
	 * @throws UnsupportedMethodException
	 * @throws NotImplementedException
	 */
	@Override
	public String signFile(String inFile) throws SignDataException,
			PointerException, ReadFileException, UnsupportedMethodException,
			NotImplementedException {
		long startRunTime = this.client.getTime() ;
		try{
			String certId = client.getConfig().getAppID();
			SignResult result = new SignResult();
			try {
				// validatePlainPath reports a bad path with NewCSSException. That exception is
				// converted to a null-parameter exception, and the outer catch turns it into null.
				ParamValidater.validatePlainPath(inFile);
			} catch (NewCSSException e2) {
				logger.error("参数不合法，原文文件的全路径不能为空！"+"inFile = " + inFile);
				ExceptionCodeMapper.throwDefaultNullException("参数不合法，原文文件的全路径不能为空！"+"inFile = " + inFile);
			}
			String resultData =null;
			try {
				// Only the file path is given to p1Sign; reading the file is left to the client.
				result = this.client.p1Sign(certId, inFile);	
				resultData = new String(Base64Util.encode(result.getSignData()));	
			} catch (NewCSSException e1) {
				logger.error("Method name : signFile is failed. " + e1.getMessage(), e1);
				try {
					// Service codes are mapped to typed exceptions, but the outer catch below
					// still turns each of them into a null return.
					ExceptionCodeMapper.throwEDUException(e1.getCode());
				} catch (SignDataException e) {
					throw e;	
				}catch (PointerException e) {
					throw e;	
				}catch (ReadFileException e) {
					throw e;	
				}catch (UnsupportedMethodException e) {
					throw e;
				}catch (NotImplementedException e) {
					throw e;
				}catch (Exception e) {
					ExceptionCodeMapper.throwDefaultException(e.getMessage());
				}

			}
			this.client.methodRunTime(startRunTime,"SecurityEngine signFile") ;
			
			return resultData ;	
		}catch(Exception e){
			return null;
		}
		
	}

	/**
	 * 验签方法，验证对文件的p1签名结果
	 * @param base64EncodeCert 证书信息
	 * @param inFile 待验签文件的全路径(包括文件名)
	 * @param signValue 签名数据
	 * @return 验证结果
	 * @throws CertEncodeException
	 * @throws PointerException
	 * @throws VerifySignDataException
	 * @throws ReadFileException
	 * @throws UnsupportedMethodException
	 * @throws NotImplementedException
	 */
	@Override
	public boolean verifySignedFile(String base64EncodeCert, String inFile,
			String signValue) throws CertEncodeException, PointerException,
			VerifySignDataException, ReadFileException,
			UnsupportedMethodException, NotImplementedException {
		long startRunTime = this.client.getTime() ;
		try{
			//b64校验
			validateBase64(base64EncodeCert);
			validateBase64(signValue);
			if (ParamValidater.isNull(base64EncodeCert)) {
				logger.error("发送参数为空，参数为:"+"base64EncodeCert = " + base64EncodeCert);
				ExceptionCodeMapper.throwDefaultNullException("发送参数为空，参数为:"+"base64EncodeCert = " + base64EncodeCert);
			}
			try {
				ParamValidater.validatePlainPath(inFile);
			} catch (NewCSSException e2) {
				logger.error("参数不合法，原文文件的全路径不能为空！"+"inFile = " + inFile);
				ExceptionCodeMapper.throwDefaultNullException("参数不合法，原文文件的全路径不能为空！"+"inFile = " + inFile);
			}
			if (ParamValidater.isNull(signValue)) {
				logger.error("验证签名，签名数据不能为空！"+"signValue = " + signValue);
				ExceptionCodeMapper.throwDefaultNullException("验证签名，签名数据不能为空！"+"signValue = " + signValue);
			}
			
			// The certificate parameters are built only after all four inputs have passed
			// validation, unlike verifySignedData.
			CertParams certParams = new CertDscertParams(base64EncodeCert);
			VerifyResult result = new VerifyResult();	
			try {
				// The file path and signValue's Base64 text bytes go to p1Verify together with the
				// certificate parameters.
				result = this.client.p1Verify(signValue.getBytes(), inFile, certParams);			
				
			} catch (NewCSSException e1) {
				logger.error("Method name : verifySignedFile is failed. " + e1.getMessage(), e1);
				try {
					ExceptionCodeMapper.throwEDUException(e1.getCode());
				} catch (CertEncodeException e) {
					throw e;
				} catch (PointerException e) {
					throw e;	
				}catch (VerifySignDataException e) {
					throw e;	
				}catch (ReadFileException e) {
					throw e;	
				}catch (UnsupportedMethodException e) {
					throw e;
				}catch (NotImplementedException e) {
					throw e;
				}catch (Exception e) {
					ExceptionCodeMapper.throwDefaultException(e.getMessage());
				}
			}
			this.client.methodRunTime(startRunTime,"SecurityEngine verifySignedFile") ;
			// A completed verification that reports a mismatch and any caught failure both return
			// false.
			return result.isSuccess();
		}catch(Exception e){
			return false;
		}
		
	}

	/**
	 * 加密方法，公钥加密
	 * @param cert 证书
	 * @param inData 原文数据
	 * @return 加密数据
	 * @throws PointerException
	 * @throws CertEncodeException
	 * @throws EncryptDataException
	 * @throws UnsupportedMethodException
	 * @throws NotImplementedException
	 */
	@Override
	public String encryptData(String cert, byte[] inData)
			throws PointerException, CertEncodeException, EncryptDataException,
			UnsupportedMethodException, NotImplementedException {
		long startRunTime = this.client.getTime() ;
		try{
			//b64校验
			validateBase64(cert);
			if (ParamValidater.isNull(cert)) {
				logger.error("发送参数为空，参数为:"+"cert = " + cert);
				ExceptionCodeMapper.throwDefaultNullException("发送参数为空，参数为:"+"cert = " + cert);
			}
			if (ParamValidater.isNull(inData)) {
				logger.error("参数不合法，原文输入为空！"+"inData = " + inData);
				ExceptionCodeMapper.throwDefaultNullException("参数不合法，原文输入为空！"+"inData = " + inData);
			}
			
			// Envelope encryption is done by the service: the recipient certificate goes into the
			// header as a one-element array, and inData is sent as the body.
			EnvelopResult result = new EnvelopResult();
			String resultData = null;
			try {
				/** 构造请求头和报文体并调用信任服务头中心加密数据*/
				// 构造请求头
				Map<String, String> httpHeader = this.requestFormer.formEncryptData(new String[]{cert}, EDUConstants.BUSINESS_TYPE_DOENCRYPT);
				/** 发送消息并接收信任服务中心返回的响应 */
				HttpRespResult send = this.client.getSender().sendwithRetry(httpHeader, new BodyContent(inData, this.client.getConfig().getSendSize()));
				// formEnvelopResult parses the reply. Only a successful result is Base64-encoded;
				// otherwise resultData stays null.
				result = this.client.getResponseFormer().formEnvelopResult(send);
				if (result.isSuccess()){
					resultData = new String(Base64Util.encode(result.getEnvelopData()));
				}
			} catch (NewCSSException e1) {
				logger.error("Method name : encryptData is failed. " + e1.getMessage(), e1);
				try {
					ExceptionCodeMapper.throwEDUException(e1.getCode());
				} catch (CertEncodeException e) {
					throw e;
				} catch (PointerException e) {
					throw e;
				} catch (EncryptDataException e) {
					throw e;
				} catch (UnsupportedMethodException e) {
					throw e;
				}catch (NotImplementedException e) {
					throw e;
				}catch (Exception e) {
					ExceptionCodeMapper.throwDefaultException(e.getMessage());
				}
			}

			this.client.methodRunTime(startRunTime,"SecurityEngine encryptData") ;
		
			return resultData;	
		}catch(Exception e){
			return null;
		}
		
	}

	/**
	 * 解密方法，使用私钥解密
	 * @param certID 证书标识
	 * @param encData 加密数据
	 * @return 解密数据
	 * @throws PointerException
	 * @throws DecryptDataException
	 * @throws UnsupportedMethodException
	 * @throws NotImplementedException
	 */
	@Override
	public byte[] decryptData(String certID, String encData)
			throws PointerException, DecryptDataException,
			UnsupportedMethodException, NotImplementedException {
		long startRunTime = this.client.getTime() ;
		try{
			//b64校验
			validateBase64(encData);
			if(ParamValidater.isNull(certID)){
				logger.error("发送参数为空，参数为:"+"certID = " + certID);
				ExceptionCodeMapper.throwDefaultNullException("发送参数为空，参数为:"+"certID = " + certID);							
			}
			if (ParamValidater.isNull(encData)) {
				logger.error("解信封业务失败，信封结果为空"+"encData = " + encData);
				ExceptionCodeMapper.throwDefaultNullException("解信封业务失败，信封结果为空"+"encData = " + encData);
			}
			
			DecryptResult result = new DecryptResult();
			try {
				// encData's Base64 text is sent byte for byte as the body, and certID goes into
				// the header to select the decrypting key.
				byte[] encDatas = encData.getBytes();
							
				/** 构造请求头和报文体并调用信任服务头中心解密数据*/
				// 构造请求头
				Map<String, String> httpHeader = this.requestFormer.formDecryptData(certID, VstkConstants.BUSINESS_TYPE_DECRYPT_ENVELOP);
								
				/** 发送消息并接收信任服务中心返回的响应 */
				HttpRespResult send = this.client.getSender().sendwithRetry(httpHeader, new BodyContent(encDatas, this.client.getConfig().getSendSize()));
				result = this.client.getResponseFormer().formDecryptResult(send);
				
			} catch (NewCSSException e1) {
				logger.error("Method name : decryptData is failed. " + e1.getMessage(), e1);
				try {
					ExceptionCodeMapper.throwEDUException(e1.getCode());
				} catch (PointerException e) {
					throw e;
				} catch (DecryptDataException e) {
					throw e;
				} catch (UnsupportedMethodException e) {
					throw e;
				}catch (NotImplementedException e) {
					throw e;
				}catch (Exception e) {				
					// This fallback passes the original service exception's message, not the
					// message of the mapping exception caught here.
					ExceptionCodeMapper.throwDefaultException(e1.getMessage());
				}
			}
			
		this.client.methodRunTime(startRunTime,"SecurityEngine decryptData") ;
		// A result that reports failure yields null, the same value returned for any caught
		// exception.
		if (!result.isSuccess()) {	
			return null ;
		}
		return result.getPlainData() ;
		}catch(Exception e){
			return null;
		}
		
	}

	/**
	 * 签名方法，获取对消息的p7签名结果，即对消息进行PKCS#7格式的数字签名封装
	 * @param inData 原文数据
	 * @return 签名结果
	 * @throws PointerException
	 * @throws MessageEncodeException
	 * @throws SignDataException
	 * @throws UnsupportedMethodException
	 * @throws NotImplementedException
	 */
	@Override
	public String signMessage(byte[] inData) throws PointerException,
			MessageEncodeException, SignDataException,
			UnsupportedMethodException, NotImplementedException {
		long startRunTime = this.client.getTime() ;
		try{
			if (ParamValidater.isNull(inData)) {
				logger.error("参数不合法，原文输入为空！"+"inData = " + inData);
				ExceptionCodeMapper.throwDefaultNullException("参数不合法，原文输入为空！"+"inData = " + inData);
			}
			// The attached PKCS#7 signature is made with the configured application ID as signer,
			// as in signData.
			String certID = this.client.getConfig().getAppID();			
			SignResult result = new SignResult();
			String resultData = null;
			try {
				result = this.client.p7AttachSign(certID, inData);
				
				// Only a successful result is Base64-encoded; otherwise null is returned even
				// though no exception occurred.
				if (result.isSuccess()){
					resultData = new String(Base64Util.encode(result.getSignData()));
				}
				
			} catch (NewCSSException e1) {
				logger.error("Method name : signMessage is failed. " + e1.getMessage(), e1);
				try {
					ExceptionCodeMapper.throwEDUException(e1.getCode());
				} catch (PointerException e) {
					throw e;
				} catch (MessageEncodeException e) {
					throw e;
				} catch (SignDataException e) {
					throw e;
				} catch (UnsupportedMethodException e) {
					throw e;
				}catch (NotImplementedException e) {
					throw e;
				}catch (Exception e) {
					ExceptionCodeMapper.throwDefaultException(e.getMessage());
				}
			}
			this.client.methodRunTime(startRunTime,"SecurityEngine signMessage") ;
		return resultData ;
		}catch(Exception e){
			return null;
		}
		
	}

	/**
	 * 验签方法，验证对消息的p7签名结果。即解析并验证PKCS#7格式的数字签名封装
	 * @param signedMessage 签名数据
	 * @return 验证结果
	 * @throws PointerException
	 * @throws Pkcs7EncodeException
	 * @throws VerifySignDataException
	 * @throws UnsupportedMethodException
	 * @throws NotImplementedException
	 */
	@Override
	public boolean verifySignedMessage(String signedMessage)
			throws PointerException, Pkcs7EncodeException,
			VerifySignDataException, UnsupportedMethodException,
			NotImplementedException {
		long startRunTime = this.client.getTime() ;
		try{
			//b64校验
			validateBase64(signedMessage);
			if (ParamValidater.isNull(signedMessage)) {
				logger.error("验证签名，签名数据不能为空！"+"signedMessage = " + signedMessage);
				ExceptionCodeMapper.throwDefaultNullException("验证签名，签名数据不能为空！"+"signedMessage = " + signedMessage);
			}
			AttachVerifyResult result = new AttachVerifyResult();
			try {
				// The message's Base64 text bytes go to p7AttachVerify undecoded. No original data
				// is passed, because verification uses only signedMessage.
				result = this.client.p7AttachVerify(signedMessage.getBytes());
			} catch (NewCSSException e1) {
				logger.error("Method name : verifySignedMessage is failed. " + e1.getMessage(), e1);
				try {
					ExceptionCodeMapper.throwEDUException(e1.getCode());
				} catch (PointerException e) {
					throw e;
				} catch (Pkcs7EncodeException e) {
					throw e;
				} catch (VerifySignDataException e) {
					throw e;
				} catch (UnsupportedMethodException e) {
					throw e;
				}catch (NotImplementedException e) {
					throw e;
				}catch (Exception e) {
					// Uses the original service exception's message, as decryptData does.
					ExceptionCodeMapper.throwDefaultException(e1.getMessage());
				}
			}
		this.client.methodRunTime(startRunTime,"SecurityEngine verifySignedMessage") ;
		return result.isSuccess() ;
		}catch(Exception e){
			return false;
		}
				
	}	
	/**
	 * Parses the PKCS#7 bytes locally and returns one part chosen by type. Type 1 gives the
	 * embedded content, 2 the DER encoding of the first certificate, 3 the first signer's
	 * signature Base64-encoded, and any other value null. Load failures become CSSException
	 * 0x0400000D and extraction failures 0x04000013. Each call opens a new JSOFT_LIB session.
	 */
	private static byte[] getP7Param(byte[] srcSignedData, short type) throws CSSException {
		PKCS7 p7 = new PKCS7(SVSSecurityEngineImpl.initJSoftLib());
		try {

			p7.load(srcSignedData);
		} catch (Exception e) {
			logger.error("Method name : getP7Param is failed. " + e.getMessage(), e);
			throw new CSSException("0x0400000D",
					ExceptionCodeMapper.getErrorDesc("0x0400000D"),
					e);
		}
		P7Param p7Param = null;
		try {
			p7Param = p7.GetP7Cnt();

			switch (type) {
				case 1 : {
					return p7Param.GetSource();
				}
				case 2 : {
					// Only index 0 is read, so extra certificates or signers are ignored. An empty
					// array throws ArrayIndexOutOfBoundsException, which the PKIException handler
					// does not catch; getInfoFromSignedMessage's outer catch then returns null.
					return p7Param.GetCerts()[0].getEncoded();
				}
				case 3 : {
					// Type 3 is the only case whose bytes are Base64 text rather than raw binary.
					return Base64.encode(p7Param.GetSignInfos()[0].getSignature());
				}
				default : {
					return null;
				}
			}
		} catch (PKIException e) {
			logger.error("Method name : getP7Param is failed. " + e.getMessage(), e);
			throw new CSSException("0x04000013",
					ExceptionCodeMapper.getErrorDesc("0x04000013"),
					e);
		}
	}
	/**
	 * 解析PKCS#7格式的数字签名，获取原文、签名者证书、签名值等相关信息
	 * @param signedMessage 签名数据
	 * @param type 1：获取原文;2：获取签名者证书;3：获取签名值
	 * @return 从签名中获取的信息
	 * @throws PointerException
	 * @throws ParameterNotSupportException
	 * @throws Pkcs7EncodeException
	 * @throws UnsupportedMethodException
	 * @throws NotImplementedException
	 */
	@Override
	public byte[] getInfoFromSignedMessage(String signedMessage, short type)
			throws PointerException, ParameterNotSupportException,
			Pkcs7EncodeException, UnsupportedMethodException,
			NotImplementedException {
		long startRunTime = this.client.getTime() ;
		try{
			//b64校验
			validateBase64(signedMessage);
			if(ParamValidater.isNull(signedMessage)){
				logger.error("发送参数为空，参数为:"+"signedMessage = " + signedMessage);
				ExceptionCodeMapper.throwDefaultNullException("发送参数为空，参数为:"+"signedMessage = " + signedMessage);							
			}
			// type must be 1, 2 or 3, matching getP7Param's cases, so its default branch is not
			// reached from here.
			if (type < 1 || type>3){
				logger.error("参数不合法,请确认取值范围[type取值(1-3)]:"+"type = " + type);
				ExceptionCodeMapper.throwDefaultException("参数不合法,请确认取值范围:"+"type = " + type);
			}					
			try {
				// The Base64 string's bytes are handed to PKCS7.load unchanged.
				byte[] signedMsg = signedMessage.getBytes();
				byte[] resultData = getP7Param(signedMsg, type);
				this.client.methodRunTime(startRunTime,"SecurityEngine getInfoFromSignedMessage") ;
				
				return resultData;	
			}catch (CSSException e2) {
				logger.error("Method name : getInfoFromSignedMessage is failed. " + e2.getMessage(), e2);
				try {
					ExceptionCodeMapper.throwEDUException(e2.getCode());
				}catch (PointerException e) {
					throw e;
				}catch (ParameterNotSupportException e) {
					throw e;
				} catch (Pkcs7EncodeException e) {
					throw e;
				} catch (UnsupportedMethodException e) {
					throw e;
				}catch (NotImplementedException e) {
					throw e;
				}catch (Exception e) {
					ExceptionCodeMapper.throwDefaultException(e.getMessage());
				}
			}			
			return null;	
		}catch(Exception e){
			return null;
		}
			
	}

	/**
	 * 对称加密，使用对称密钥进行加密
	 * @param key 对称密钥号
	 * @param inData 原文数据
	 * @return 加密数据
	 * @throws PointerException
	 * @throws EncryptDataException
	 * @throws UnsupportedMethodException
	 * @throws NotImplementedException
	 */
	@Override
	public String symEncryptData(String key, byte[] inData)
			throws PointerException, EncryptDataException,
			UnsupportedMethodException, NotImplementedException {
		long startRunTime = this.client.getTime() ;
		try{
			if (ParamValidater.isNull(key)) {
				logger.error("加密操作：对称密钥号不能为空"+"key = " + key);
				ExceptionCodeMapper.throwDefaultNullException("加密操作：对称密钥号不能为空"+"key = " + key);
			}
			if (ParamValidater.isNull(inData)) {
				logger.error("加密操作：加密原文数据不能为空"+"inData = " + inData);
				ExceptionCodeMapper.throwDefaultNullException("加密操作：加密原文数据不能为空"+"inData = " + inData);
			}
			
			
			String result = null ;
			// The key argument is Base64-decoded, and the resulting text is wrapped in
			// SymmKeyContent to name the symmetric key.
			SymmKeyParams symmParams = new SymmKeyContent(new String(Base64.decode(key)));
			byte[] symmEncrypt = null;
			try {
				// The plaintext is Base64-encoded before it is sent, and the service's reply bytes
				// are returned as a string without further decoding.
				symmEncrypt = this.client.symmEncrypt(symmParams, Base64.encode(inData));
				result = new String(symmEncrypt);
			} catch (NewCSSException e) {
				logger.error("Method name : symEncryptData is failed. " + e.getMessage(), e);
				try {
					ExceptionCodeMapper.throwEDUException(e.getCode());
				} catch (PointerException e1) {
					throw e1;
				} catch (EncryptDataException e1) {
					throw e1;
				} catch (UnsupportedMethodException e1) {
					throw e1;
				}catch (NotImplementedException e1) {
					throw e1;
				}catch (Exception e1) {					
					ExceptionCodeMapper.throwDefaultException(e1.getMessage());
				}
			}
			
			this.client.methodRunTime(startRunTime,"SecurityEngine symEncryptData") ;
		
			return result ;	
		}catch(Exception e){
			return null;
		}
		
	}

	/**
	 * 对称解密，使用对称密钥进行解密
	 * @param key 对称密钥号
	 * @param encData 加密数据
	 * @return 解密数据
	 * @throws PointerException
	 * @throws DecryptDataException
	 * @throws UnsupportedMethodException
	 * @throws NotImplementedException
	 */
	@Override
	public byte[] symDecryptData(String key, String encData)
			throws PointerException, DecryptDataException,
			UnsupportedMethodException, NotImplementedException {
		long startRunTime = this.client.getTime() ;
		try{
			//b64校验
			validateBase64(encData);
			if (ParamValidater.isNull(key)) {
				logger.error("加密操作：对称密钥号不能为空"+"key = " + key);
				ExceptionCodeMapper.throwDefaultNullException("解密操作：对称密钥号不能为空"+"key = " + key);
			}
			if (ParamValidater.isNull(encData)) {
				logger.error("解密操作：加密数据不能为空"+"encData = " + encData);
				ExceptionCodeMapper.throwDefaultNullException("解密操作：加密数据不能为空"+"encData = " + encData);
			}
			// Only encData gets the Base64 length check; the key is decoded here the same way as
			// in symEncryptData.
			SymmKeyParams symmParams = new SymmKeyContent(new String(Base64.decode(key)));
			byte[] plain = null;
			try {
				// The service reply is Base64-decoded twice. One of those layers matches the
				// Base64 encoding that symEncryptData puts on the plaintext before encrypting it.
				plain = Base64.decode(Base64.decode(this.client.symmDecrypt(symmParams, encData.getBytes())));			
			} catch (NewCSSException e) {
				logger.error("Method name : symDecryptData is failed. " + e.getMessage(), e);
				try {
					ExceptionCodeMapper.throwEDUException(e.getCode());
				} catch (PointerException e1) {
					throw e1;
				} catch (DecryptDataException e1) {
					throw e1;
				} catch (UnsupportedMethodException e1) {
					throw e1;
				}catch (NotImplementedException e1) {
					throw e1;
				}catch (Exception e1) {
					ExceptionCodeMapper.throwDefaultException(e1.getMessage());
				}
			}
			
			this.client.methodRunTime(startRunTime,"SecurityEngine symDecryptData") ;
		
			return plain ;	
		}catch(Exception e){
			return null;
		}
		
	}
	/**
	 * 获取证书唯一性编号
	 * @param base64EncodeCert 证书信息
	 * @return 证书唯一性编号
	 * @throws UnsupportedMethodException
	 * @throws PointerException
	 * @throws NotImplementedException
	 */
	public String getUserUId(String base64EncodeCert)throws UnsupportedMethodException, PointerException,NotImplementedException {
		long startRunTime = this.client.getTime() ;
		try{
			//b64校验
			validateBase64(base64EncodeCert);
			if(ParamValidater.isNull(base64EncodeCert)){
				logger.error("发送参数为空，参数为:"+"base64EncodeCert = " + base64EncodeCert);
				ExceptionCodeMapper.throwDefaultNullException("发送参数为空，参数为:"+"base64EncodeCert = " + base64EncodeCert);							
			}
			
			//证书唯一用户标识的OID
			String oid = SystemProperties.certUniqueUserID ;
			// The OID comes from SystemProperties, not from the caller, and the request is sent
			// under the GETCERTUSERID business type rather than the operation name that
			// getCertInfoByOid uses.
			String certUserId = null;
			try{
				GMRequestFormer reqFormer = gmClient.getRequestFormer();
			
				//发送参数
				Map<String,String> headers = reqFormer.formBasic();
		
				//构造报文体
				String body = "base64EncodeCert="+base64EncodeCert+"&oid="+oid;
			
				HttpRespResult result = gmClient.getSender().sendwithRetry(headers, EDUConstants.BUSINESS_TYPE_GETCERTUSERID, body);
				
		
				//处理应答体
				Map<String,byte[]> responseBody = gmClient.getResponseFormer().formBasicBody(result);	
				
				byte[] bs = responseBody.get(GMConstants.BODY_RESPVALUE);
				String respValue = new String(bs);
				if (respValue.equals( "0" )) {
					byte[] encode = responseBody.get(GMConstants.BODY_INFO);
					certUserId = new String(encode);
				} else {
					logger.error("Method name : getUserUId return value is [respValue] = "+respValue+".");
					try {
						ExceptionCodeMapper.throwEDUException( respValue);
					}catch (UnsupportedMethodException e) {
						throw e;					
					}catch (PointerException e) {
						throw e;
					}catch (NotImplementedException e) {
						throw e;
					}catch (Exception e) {
						ExceptionCodeMapper.throwDefaultException(e.getMessage());
					}				
				}
			}catch (Exception e) {
				// This handler catches Exception, so the mapped exceptions rethrown above are
				// logged again and replaced by throwDefaultException's exception before the outer
				// catch returns null.
				logger.error("Method name : getUserUId is failed. " + e.getMessage(), e);
				ExceptionCodeMapper.throwDefaultException(e.getMessage());
			
			}
			this.client.methodRunTime(startRunTime,"SecurityEngine getUserUId") ;

			return certUserId ;
			
		}catch(Exception e){
			return null;
		}
	}	
	
	/**
	 * 获取证书实体id
	 * @param base64EncodeCert 证书信息
	 * @return 证书实体id
	 * @throws UnsupportedMethodException
	 * @throws PointerException
	 * @throws NotImplementedException
	 */
	public String getCertEntityId(String base64EncodeCert)throws UnsupportedMethodException, PointerException,NotImplementedException {
		long startRunTime = this.client.getTime() ;
		try{
			//b64校验
			validateBase64(base64EncodeCert);
			if(ParamValidater.isNull(base64EncodeCert)){
				logger.error("发送参数为空，参数为:"+"base64EncodeCert = " + base64EncodeCert);
				ExceptionCodeMapper.throwDefaultNullException("发送参数为空，参数为:"+"base64EncodeCert = " + base64EncodeCert);							
			}
			
			//证书实体标识的OID
			String oid = SystemProperties.certUniqueEntityID ;
			// Same flow as getUserUId, but with the entity OID from SystemProperties and the
			// CERT_ENTITY_ID business type.
			String certEntityId = null;
			try{
				GMRequestFormer reqFormer = gmClient.getRequestFormer();
			
				//发送参数
				Map<String,String> headers = reqFormer.formBasic();
		
				//构造报文体
				String body = "base64EncodeCert="+base64EncodeCert+"&oid="+oid;
			
				HttpRespResult result = gmClient.getSender().sendwithRetry(headers, EDUConstants.BUSINESS_TYPE_CERT_ENTITY_ID, body);
				
		
				//处理应答体
				Map<String,byte[]> responseBody = gmClient.getResponseFormer().formBasicBody(result);	
				
				byte[] bs = responseBody.get(GMConstants.BODY_RESPVALUE);
				String respValue = new String(bs);
				if (respValue.equals( "0" )) {
					byte[] encode = responseBody.get(GMConstants.BODY_INFO);
					certEntityId = new String(encode);
				} else {
					logger.error("Method name : getCertEntityId return value is [respValue] = "+respValue+".");
					try {
						ExceptionCodeMapper.throwEDUException( respValue);
					}catch (UnsupportedMethodException e) {
						throw e;					
					}catch (PointerException e) {
						throw e;
					}catch (NotImplementedException e) {
						throw e;
					}catch (Exception e) {
						ExceptionCodeMapper.throwDefaultException(e.getMessage());
					}				
				}
			}catch (NewCSSException e) {
				// Unlike getUserUId, only NewCSSException is caught here; mapped exceptions from
				// the respValue branch go straight to the outer catch.
				logger.error("Method name : getCertEntityId is failed. " + e.getMessage(), e);
				ExceptionCodeMapper.throwDefaultException(e.getMessage());
			
			}
			this.client.methodRunTime(startRunTime,"SecurityEngine getCertEntityId") ;

			return certEntityId ;
			
		}catch(Exception e){
			return null;
		}
	}	
	
	/**
	 * Decodes locally with Base64Util and does not call the service. The decoded bytes are read as
	 * UTF-8, and a null decode result leaves the return value null.
	 */
	@Override
	public String base64Decode(String inData) throws PointerException,
			UnsupportedMethodException, NotImplementedException {
		long startRunTime = this.client.getTime() ;
		try{
			//b64校验
			validateBase64(inData);		
			if(ParamValidater.isNull(inData)){
				logger.error("解密操作：对称密钥号不能为空"+"inData = " + inData);
				ExceptionCodeMapper.throwDefaultNullException("发送参数为空，参数为:"+"inData = " + inData);					
			}
			
			String result = null ;	
			try {
				byte[] decode = Base64Util.decode(inData.getBytes());
				if(decode != null){
					result = new String(decode,"utf-8");
				}
				
			} catch (NewCSSException e) {	
				logger.error("Method name : base64Decode is failed. " + e.getMessage(), e);
				try {
					ExceptionCodeMapper.throwEDUException(e.getCode());
				}catch (PointerException e1) {
					throw e1;				
				}catch (UnsupportedMethodException e1) {
					throw e1;							
				}catch (NotImplementedException e1) {
					throw e1;
				}catch (Exception e1) {
					ExceptionCodeMapper.throwDefaultException(e1.getMessage());
				}
			}
			this.client.methodRunTime(startRunTime,"SecurityEngine base64Decode") ;
		
			return result ;	
		}catch(Exception e){
			return null;
		}
		
	}

	/**
	 * Encodes locally with Base64Util and turns the encoded bytes into a string with the platform
	 * charset; inData needs no length check because any byte array can be encoded.
	 */
	@Override
	public String base64Encode(byte[] inData) throws UnsupportedMethodException,
			PointerException, NotImplementedException {
		long startRunTime = this.client.getTime() ;
		try{
			
			if(ParamValidater.isNull(inData)){
				logger.error("解密操作：对称密钥号不能为空"+"inData = " + inData);
				ExceptionCodeMapper.throwDefaultNullException("解密操作：对称密钥号不能为空"+"inData = " + inData);					
			}
			
			String result = null ;
				
			try {
				byte[] encode = Base64Util.encode(inData);
				if(encode != null){
					result = new String(encode);
				}
			} catch (NewCSSException e) {
				logger.error("Method name : base64Encode is failed. " + e.getMessage(), e);
				try {
					ExceptionCodeMapper.throwEDUException(e.getCode());
				} catch (PointerException e1) {
					throw e1;				
				}catch (UnsupportedMethodException e1) {
					throw e1;								
				}catch (NotImplementedException e1) {
					throw e1;
				}catch (Exception e1) {
					ExceptionCodeMapper.throwDefaultException(e1.getMessage());
				}
			}
			
			this.client.methodRunTime(startRunTime,"SecurityEngine base64Encode") ;
		
			return result ;	
		}catch(Exception e){
			return null;
		}
		
	}

	/**
	 * Verifies a timestamp response against the original data through the service. The response is
	 * Base64-decoded and packed with inData into one BodyContent, and the header is built from
	 * that same body. The result is true only when response headers exist and ERROR_CODE is "0".
	 */
	@Override
	public boolean verifyTimeStamp(byte[] inData, String tsResponseData)
			throws PointerException, UnsupportedMethodException,
			NotImplementedException {
		long startRunTime = this.client.getTime() ;
		try{
			//b64校验
			validateBase64(tsResponseData);	
			if (ParamValidater.isNull(inData)) {
				logger.error("发送参数为空，参数为:"+"inData = " + inData);
				ExceptionCodeMapper.throwDefaultNullException("发送参数为空，参数为:"+"inData = " + inData);							
			}
			if (ParamValidater.isNull(tsResponseData)) {
				logger.error("发送参数为空，参数为:"+"tsResponseData = " + tsResponseData);
				ExceptionCodeMapper.throwDefaultNullException("发送参数为空，参数为:"+"tsResponseData = " + tsResponseData);							
			}
			boolean is = false;	
			try {
				byte[] tsBytes = Base64Util.decode(tsResponseData.getBytes());
				/** 构造请求头和报文体并调用信任服务头中心验证时间戳*/
				BodyContent bodyContent=new BodyContent(inData,tsBytes, this.client.getConfig().getSendSize());
				// 构造请求头
				Map<String, String> httpHeader = this.requestFormer.formVerifyTimeStamp(bodyContent,EDUConstants.BUSINESS_TYPE_VERIFYTSA);
				/** 发送消息并接收信任服务中心返回的响应 */
				HttpRespResult send = this.client.getSender().sendwithRetry(httpHeader, bodyContent);
				// Missing response headers count as a failed verification instead of raising an
				// exception.
				Map<String, String> resHeader = send.getRespHeader();
				is = resHeader != null && "0".equals(resHeader.get(VstkConstants.ERROR_CODE));
				this.client.methodRunTime(startRunTime,"SecurityEngine verifyTimeStamp") ;
			} catch (NewCSSException e) {
				logger.error("Method name : verifyTimeStamp is failed. " + e.getMessage(), e);
				try {
					ExceptionCodeMapper.throwEDUException(e.getCode());
				} catch (PointerException e1) {
					throw e1;				
				}catch (UnsupportedMethodException e1) {
					throw e1;								
				}catch (NotImplementedException e1) {
					throw e1;
				}catch (Exception e1) {
					ExceptionCodeMapper.throwDefaultException(e1.getMessage());
				}
			}	
		return is ;	
		}catch(Exception e){
			return false;
		}
		
	}

	@Override
	public String getTimeStampInfo(String tsResponseData, short type)
			throws ParameterNotSupportException, PointerException,
			UnsupportedMethodException, NotImplementedException {
		long startRunTime = this.client.getTime() ;
		try{
			//b64校验
			validateBase64(tsResponseData);
			if(ParamValidater.isNull(tsResponseData)){
				logger.error("发送参数为空，参数为:"+"tsResponseData = " + tsResponseData);
				ExceptionCodeMapper.throwDefaultNullException("发送参数为空，参数为:"+"tsResponseData = " + tsResponseData);							
			}
			// type must be 1 to 4. It selects both the header sent to the service and how the
			// reply is rendered below.
			if (type < 1 || type>4){
				logger.error("参数不合法,请确认取值范围[type取值(1-4)]:"+"type = " + type);
				ExceptionCodeMapper.throwDefaultException("参数不合法,请确认取值范围:"+"type = " + type);
			}
			String result = null ;
		
			try {
				// The timestamp response is decoded from Base64 and sent as binary, with the
				// requested type carried in the header.
				byte[] tsaBytes = Base64Util.decode(tsResponseData.getBytes());				
				// 构造请求头
				Map<String, String> httpHeader = this.requestFormer.formGetTimeStampInfo(EDUConstants.BUSINESS_TYPE_GETTSA, type);
				/** 发送消息并接收信任服务中心返回的响应 */

				HttpRespResult sendwithRetry = this.client.getSender().sendwithRetry(httpHeader, new BodyContent(tsaBytes, this.client.getConfig().getSendSize()));
				
				byte[] respBody = sendwithRetry.getRespBody();
				
				//判断时间戳类型
				if(type==1){
					try{							
						// For type 1 the raw reply is stored first, so if parsing fails the
						// unparsed text is still returned.
						result = new String(respBody);
						// English symbols let the trailing zone name parse the same way whatever
						// the JVM locale is.
						DateFormat dateParser = new SimpleDateFormat("yyyyMMddHHmmssz", new DateFormatSymbols(Locale.ENGLISH));
						Date signedTime = dateParser.parse(result);
						// The parsed instant is printed as yyyy-MM-dd HH:mm:ss in the JVM's
						// default time zone, so the zone from the reply is not shown.
						DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new DateFormatSymbols(Locale.SIMPLIFIED_CHINESE));						
						result = formatter.format(signedTime);												
					}catch(ParseException  e ){						
						// A parse failure is printed to standard output and the raw reply text
						// from above is returned.
						System.out.println(e.getMessage());
					}				
				}else if(type == 4){
					// Type 4 is returned as text; types 2 and 3 are treated as binary and
					// Base64-encoded below.
					result = new String(respBody);
				}else{
					result = new String(Base64Util.encode(respBody));				
				}
			} catch (NewCSSException e) {
				logger.error("Method name : getTimeStampInfo is failed. " + e.getMessage(), e);
				try {
					ExceptionCodeMapper.throwEDUException(e.getCode());
				} catch (PointerException e1) {
					throw e1;				
				}catch (ParameterNotSupportException e1) {
					throw e1;				
				}catch (UnsupportedMethodException e1) {
					throw e1;								
				}catch (NotImplementedException e1) {
					throw e1;
				}catch (Exception e1) {
					ExceptionCodeMapper.throwDefaultException(e1.getMessage());
				}
			}
			this.client.methodRunTime(startRunTime,"SecurityEngine getTimeStampInfo") ;
		
			return result ;	
		}catch(Exception e){
			return null;
		}
		
	}

	/**
	 * The Base64 request is decoded and sent along with the configured application ID in the
	 * header, and the service's reply body is returned Base64-encoded.
	 */
	@Override
	public String createTimeStampResponse(String timeStampRequest)
			throws PointerException, UnsupportedMethodException,
			NotImplementedException {
		long startRunTime = this.client.getTime() ;
		try{
			//b64校验
			validateBase64(timeStampRequest);
			if(ParamValidater.isNull(timeStampRequest)){
				logger.error("发送参数为空，参数为:"+"timeStampRequest = " + timeStampRequest);
				ExceptionCodeMapper.throwDefaultNullException("发送参数为空，参数为:"+"timeStampRequest = " + timeStampRequest);							
			}
			
			String certID = this.client.getConfig().getAppID();			
			String result = null;
			try {
				byte[] bytes = Base64Util.decode(timeStampRequest.getBytes());
				/** 构造请求头和报文体并调用信任服务头中心生成时间戳响应*/
				// 构造请求头
				Map<String, String> httpHeader = this.requestFormer.formCreateTimeStampResponse(certID, EDUConstants.BUSINESS_TYPE_CREATETSARESPONSE);
				/** 发送消息并接收信任服务中心返回的响应 */

				HttpRespResult sendwithRetry = this.client.getSender().sendwithRetry(httpHeader, new BodyContent(bytes, this.client.getConfig().getSendSize()));
			
				byte[] respBody = sendwithRetry.getRespBody();
				result = new String(Base64Util.encode(respBody));
			} catch (NewCSSException e) {
				logger.error("Method name : createTimeStampResponse is failed. " + e.getMessage(), e);
				try {
					ExceptionCodeMapper.throwEDUException(e.getCode());
				} catch (PointerException e1) {
					throw e1;				
				}catch (UnsupportedMethodException e1) {
					throw e1;								
				}catch (NotImplementedException e1) {
					throw e1;
				}catch (Exception e1) {
					ExceptionCodeMapper.throwDefaultException(e1.getMessage());
				}
				
			}
			this.client.methodRunTime(startRunTime,"SecurityEngine createTimeStampResponse") ;		
			return result ;	
		}catch(Exception e){
			return null;
		}
		
	}

	/**
	 * withCert is carried in the header and the raw inData is the body; the service's reply is
	 * returned Base64-encoded.
	 */
	@Override
	public String createTimeStampRequest(byte[] inData, boolean withCert)
			throws PointerException, UnsupportedMethodException,
			NotImplementedException {
		long startRunTime = this.client.getTime() ;
		try{
			if(ParamValidater.isNull(inData)){
				logger.error("发送参数为空，参数为:"+"inData = " + inData);
				ExceptionCodeMapper.throwDefaultNullException("发送参数为空，参数为:"+"inData = " + inData);							
			}
			
			String result = null;
			/** 构造请求头和报文体并调用信任服务头中心生成时间戳请求*/
			// 构造请求头
			Map<String, String> httpHeader = this.requestFormer.formCreateTimeStampRequest(EDUConstants.BUSINESS_TYPE_CREATETSAREQUEST,withCert);
			try {
				HttpRespResult sendwithRetry = this.client.getSender().sendwithRetry(httpHeader, new BodyContent(inData, this.client.getConfig().getSendSize()));			
				byte[] respBody = sendwithRetry.getRespBody();
				result = new String(Base64Util.encode(respBody));
			} catch (NewCSSException e) {
				logger.error("Method name : createTimeStampRequest is failed. " + e.getMessage(), e);
				try {
					ExceptionCodeMapper.throwEDUException(e.getCode());
				} catch (PointerException e1) {
					throw e1;				
				}catch (UnsupportedMethodException e1) {
					throw e1;								
				}catch (NotImplementedException e1) {
					throw e1;
				}catch (Exception e1) {
					ExceptionCodeMapper.throwDefaultException(e1.getMessage());
				}
				
			}
			this.client.methodRunTime(startRunTime,"SecurityEngine createTimeStampRequest") ;
		
			return result ;	
		}catch(Exception e){
			return null;
		}	
	}
	
	/**
	 * Initializes the JSOFT_LIB software provider on the JCrypto singleton and opens a session on
	 * it; getP7Param runs this on every call. Any Throwable, errors included, is logged and
	 * rethrown as CSSException -10709125.
	 */
	private static Session initJSoftLib() throws CSSException {
		JCrypto jCrypto = JCrypto.getInstance();
		try {
			logger.debug("Init PKITool by [JSOFT_LIB].");
			jCrypto.initialize("JSOFT_LIB", null);
			Session session = jCrypto.openSession("JSOFT_LIB");
			logger.debug("Init PKITool by [JSOFT_LIB] success.");
			return session;
		}catch (Throwable t) {
			if (logger.isErrorEnabled()) {
				logger.error("Init PKITool by [JSOFT_LIB] failed, the config or code of PKITool has errors.", t);
			}
			throw new CSSException("-10709125", "签名结果不是合法参数", t);
		}
	}

	/**
	 * This and the three stubs below reject every call.
	 * ExceptionCodeMapper.throwNotImplementedException supplies the exception, and the throw
	 * statement lets each method end without a return value.
	 */
	public boolean verifySealSignature(String data, String signature) throws PointerException, UnsupportedMethodException, NotImplementedException {
		throw ExceptionCodeMapper.throwNotImplementedException();
	}

	/**
	 * PDF签名
	 * @param ruleNum
	 * @param pdfBytes 原文PDF字节数据
	 * @return 签名结果字节数组
	 * @throws PointerException
	 * @throws UnsupportedMethodException
	 * @throws NotImplementedException
	 */
	public byte[] pdfSign(String ruleNum, byte[] pdfBytes) throws PointerException, UnsupportedMethodException, NotImplementedException {
		throw ExceptionCodeMapper.throwNotImplementedException();
	}

	/**
	 * PDF验签
	 * @param pdfBytes
	 * @return 验签结果
	 * @throws PointerException
	 * @throws UnsupportedMethodException
	 * @throws NotImplementedException
	 */
	public int pdfVerify(byte[] pdfBytes) throws PointerException, UnsupportedMethodException, NotImplementedException {
		throw ExceptionCodeMapper.throwNotImplementedException();
	}

	public int authUserInfo(String challenge, String signature, int hashAlg, String base64EncodeCert)
			throws PointerException, UnsupportedMethodException, NotImplementedException {
		throw ExceptionCodeMapper.throwNotImplementedException();
	}
}
