/*
 * DSign wraps a remote signing-service client. Most operations follow the same pattern: reset the
 * error fields, check the input, build headers and a body with the client's request, body and
 * response formers, send with retry, and store the outcome in fields that callers read later
 * through getters: error code and message, the certificate map rs, plaintext and file name. File
 * operations wrap the file in a small XML document with base64 name and content before signing or
 * enveloping. Big-package operations split a file into chunks of packageSize KB and write a
 * length-prefixed output stream. Composite operations read the fields left by an earlier step, so
 * the order of calls matters.
 */
package cn.com.talvevo.assp.dsign;

import cn.com.talvevo.assp.css.client.CSSException;
import cn.com.talvevo.assp.css.client.Config;
import cn.com.talvevo.assp.css.client.util.SecurityUtil;
import cn.com.talvevo.assp.css.client.util.UtilTool;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import org.bouncycastle.util.encoders.Hex;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;
import cn.com.talvevo.new_vstk.AdvanceSignClient;
import cn.com.talvevo.new_vstk.Bean.AttachVerifyResult;
import cn.com.talvevo.new_vstk.Bean.BasicCertResult;
import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.CertDscertParams;
import cn.com.talvevo.new_vstk.Bean.CertIdParams;
import cn.com.talvevo.new_vstk.Bean.CertIssuserdnsnParams;
import cn.com.talvevo.new_vstk.Bean.CertParams;
import cn.com.talvevo.new_vstk.Bean.DecryptResult;
import cn.com.talvevo.new_vstk.Bean.EnvelopResult;
import cn.com.talvevo.new_vstk.Bean.HttpRespResult;
import cn.com.talvevo.new_vstk.Bean.SignResult;
import cn.com.talvevo.new_vstk.Bean.VerifyResult;
import cn.com.talvevo.new_vstk.SignClient;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.former.IBodyContentFormer;
import cn.com.talvevo.new_vstk.former.IRequestFormer;
import cn.com.talvevo.new_vstk.former.IResponseFormer;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;
import cn.com.talvevo.new_vstk.sender.httpClient.HttpClientSender;
import cn.com.talvevo.new_vstk.utils.Base64;
import cn.com.talvevo.new_vstk.utils.Base64Util;
import cn.com.talvevo.new_vstk.utils.CertParamsConverter;
import cn.com.talvevo.new_vstk.utils.FileUtil;
import cn.com.talvevo.new_vstk.utils.ParamValidater;
import cn.com.talvevo.new_vstk.utils.VstkConstants;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Each operation leaves its results in instance fields that later getters and composite methods
 * read, so two threads calling one instance at the same time would overwrite each other's results.
 */
public class DSign {
	// 日志处理器
	private static final JITLog LOGGER = JITLogFactory.getLog(SignClient.class);
	//签名服务客户端
	private AdvanceSignClient ads = null;
    //CSS错误码
	private long longErrCode = 0L;
	//CSS错误描述
	private String strErrMsg = null;
	//摘要算法
	private final String digestAlgID= null ;
	
	/**
	 * String form of the last recovered plaintext. formPlain builds it with the platform default
	 * charset, and decryptSignedEnvelop reads it back through getData to get the inner signed
	 * message.
	 */
	private String plainData = "";	
	/**
	 * Byte form of the last recovered plaintext, set by formPlain together with the other
	 * plaintext fields.
	 */
	private byte[] plainByteData = new byte[0];
	/**
	 * Public field. bigDecryptSignedEnvelop sets it back to null after it finishes.
	 */
	public byte []bigPlainData=null;
	/**
	 * Written from the verify result by verifyDetachedSign(byte[], byte[]). getRndigestAlgID reads
	 * the configured algorithm instead of this field.
	 */
	private String rndigestAlgID = "";
	/**
	 * Content that getFile writes to disk. Set by formPlain and also by verifyDetachedSign(byte[],
	 * byte[]) when the response carries a filename header.
	 */
	private byte[] filePlainData = new byte[0];
	/**
	 * Comes from the base64-decoded "filename" response header, or from setFileName. getFile uses
	 * it as the output file name, and the big-package verify and decrypt paths use it as the name
	 * of the rebuilt file.
	 */
	private String fileName;

	// 证书信息：subjectdn、issuerdn、serialnumber、version、notbefore、notafter、dscert
	private Map<String, String> rs;
	/**
	 * Holds the Config most recently passed to setConfig.
	 */
	private static Config config;	
	/**
	 * Set to true by a successful init or initConfig. It can be forced to any value through
	 * setIS_INITED.
	 */
	private static boolean IS_INITED = false;
	/**
	 * One client shared by every instance built while it holds this reference. It also supplies
	 * the timing calls (getTime, methodRunTime) that each operation logs.
	 */
	private static AdvanceSignClient adsForStatic;
	private static String configFilePath = "";
	
	static{
		// Builds the shared client with an empty config path. If that throws, the stack trace is
		// only printed and adsForStatic stays null until initConfig assigns a new client.
		try {
			adsForStatic = new AdvanceSignClient("");
		} catch (NewCSSException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 说明：
	 * 构造生成AdvanceSignClient对象
	 * 
	 */
	public DSign(){
		// The instance shares the static client object, so a later init or setConfig on that
		// object also changes this instance. initConfig replaces the static reference without
		// touching instances built before it.
		ads = adsForStatic;
	}
	
	//初始化配置文件路径
	public static boolean init(String filePath) {
		// Recorded before the client call, so the path is kept even when loading fails.
		configFilePath = filePath;
		try {
			// Reconfigures the existing shared object in place. Every instance that copied this
			// reference sees the new configuration.
			adsForStatic.setConfigPath(filePath);
			IS_INITED = true;
		} catch (NewCSSException e) {			
			LOGGER.error("errorCode: -10700006, errorMessage: 未找到指定配置文件！");
			return false;
		}
		return IS_INITED;
	}
	
	/**
	 * Unlike the static init, this builds a fresh client. It is installed both on this instance
	 * and as the shared one, so only instances built afterwards pick it up.
	 */
	public boolean initConfig(String filePath) {
		configFilePath = filePath;
		try {
			// If construction fails, ads and adsForStatic keep their old values and false is
			// returned, but configFilePath has already been overwritten.
			ads = new AdvanceSignClient(filePath);
			adsForStatic = ads;
			IS_INITED = true;
		} catch (NewCSSException e) {
			LOGGER.error("errorCode: -10700006, errorMessage: 未找到指定配置文件！");
			return false;
		}		
		return IS_INITED;
	}
	
	/**
	 * Sets the flag directly. No client is created or reconfigured.
	 */
	public static void setIS_INITED(boolean is_inited){
		IS_INITED=is_inited;
	}
	
	/**
	 * 取错误码，返回错误码 。
	 * @return 返回错误码
	 */
	public long getErrorCode() {
		return longErrCode;
	}

	/**
	 * 取错误信息，返回错误消息。
	 * @return 返回错误消息
	 */
	public String getErrorMessage() {
		return strErrMsg;
	}

	/**
	 * 说明:
	 * 设置算法
	 * @param strSignType 签名算法
	 * @param strEncType 加密算法
	 * @return 返回0
	 */
	public long setAlgorithm(String strSignType, String strEncType) {
		// Returns 0 and changes nothing. The algorithms actually used come from the client
		// configuration, for example getDigestAlg.
		return 0;
	}

	/**
	 * 获取验证签名后的明文信息，旧API的getData()，此方法数据量不能超过 2M 
	 * 可配合方法 getFileName()、byte[] getFilePlainData() 一起使用，在判断开关若为大包模式时，
	 * 请参看： DSign.setConfig(config)
	 * @return 返回string编码的验证结果明文
	 */
	public String getData() {
		// Returns the same field as getPlainData. It reflects only the most recent call that ran
		// formPlain, and is an empty string before any such call.
		return plainData;
	}

	/**
	 * 功能描述:
	 * 获取签名的初始明文信息.
	 * byte[]数据输出方式，增加此方法，最大支持 10M 以上的数据量返回。
	 * @return 返回byte[]编码的初始明文.
	 */
	public byte[] getByteData() {
		return plainByteData;
	}

	/**
	 * 获取配置中的摘要算法ID。
	 * @return　摘要算法ID.
	 */
	public String getRndigestAlgID() {
		// Read from the live client configuration on each call, so a setConfig or initConfig in
		// between changes the answer.
		return ads.getConfig().getDigestAlg();
	}

	//---------------------------------------------证书-----------------------------------------

	/**
	 * 功能描述:
	 * 获取服务器版本号.
	 * @return 返回服务器版本号.
	 */
	public String getServerVersion() {
		// The start time is taken here so methodRunTime can log the elapsed time once the version
		// header has been read.
		long startRunTime= adsForStatic.getTime();				
		HttpURLConnection httpurlconnection = null;
		OutputStream outputstream = null;
		// A fixed sample digest request. Its response body is not used; only the version header
		// sent back with it matters.
		final String strVersionReq = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
				+ "<DSignContext Version =\"2.0\"><Request svcid=\"doDigest\">"
				+ "<ParaInfo><PlainText>cGxhaW5UZXh0VGVzdA==</PlainText>"
				+ "<DigestALG>MD5</DigestALG></ParaInfo></Request></DSignContext>";
		try {			
			URL url = getConfigObject().getServerUrl();
			httpurlconnection = (HttpURLConnection) url.openConnection();
			httpurlconnection.setDoOutput(true);
			httpurlconnection.setUseCaches(false);
			httpurlconnection.setRequestMethod("POST");
			httpurlconnection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
			// The length is taken from the same UTF-8 encoding that is written below, so
			// Content-Length matches the body exactly.
			int i = strVersionReq.getBytes("UTF-8").length;
			httpurlconnection.setRequestProperty("Content-Length", Integer.toString(i));
			outputstream = httpurlconnection.getOutputStream();
			outputstream.write(strVersionReq.getBytes("UTF-8"));
			outputstream.flush();
		} catch (Exception e1) {
			try {
				if (outputstream != null) {
					outputstream.close();
				}
			} catch (Exception e2) {}
			try {
				if (httpurlconnection != null) {
					httpurlconnection.disconnect();
				}
			} catch (Exception e3) {}
			strErrMsg = "发送请求超时！";
			LOGGER.error("errorMessage: " + strErrMsg, e1);
		}
		try {
			 InputStream in = httpurlconnection.getInputStream();
			 byte[] content = new byte[1024];
			 // Drains and discards the response body in 1024-byte reads. Only the response header
			 // is used.
			 while(in.read(content) > 0){}		  
			 // getHeaderField returns null when the server does not send this header, so a null
			 // result can also mean success without a version.
			 String serverVersion = httpurlconnection.getHeaderField("SS-Server-Version");
			 adsForStatic.methodRunTime(startRunTime, "DSign serverVersion");
			 return serverVersion;
		} catch (Exception e) {
			strErrMsg = e.getMessage();
			LOGGER.error("errorMessage: " + strErrMsg, e);
		}finally {
			if (outputstream != null) {
				try {
				  outputstream.close();
				} catch (IOException ioe) {          
					strErrMsg = ioe.getMessage();
				}
			}
			if (httpurlconnection != null) {
				httpurlconnection.disconnect();
			}
		}
		return null;
	}

	//---------------------------------单证书签名验签---------------------------


	/**
	 * 功能描述:
	 * 计算摘要.
	 * @param plainText 明文
	 * @param digestALG 摘要算法描述
	 * @return 返回摘要结果.
	 */
	public String digest(String plainText, String digestALG){
		// A null charset makes the three-argument overload use the JVM's file.encoding property.
		return digest(plainText,digestALG,null);
	}
	
	/**
	 * 功能描述:
	 * 计算摘要.
	 * @param plainText 明文
	 * @param digestALG 摘要算法描述
	 * @param charSet   编码
	 * @return 返回摘要结果.
	 */
	public String digest(String plainText, String digestALG, String charSet) { 
		// Results come back as a hex string. On failure null is returned, and longErrCode and
		// strErrMsg describe the cause.
		long startRunTime= adsForStatic.getTime();
		String lreturnValue = null;
		longErrCode = 0L;
		strErrMsg = null;

		try {
			// Checked before the charset lookup, so a null or empty text returns null with code
			// -10700101 and sends no request.
			if(ParamValidater.isNull(plainText)){
				LOGGER.error("参数为空或不合法");
				throw new CSSException("-10700101","","参数为空或不合法");
			}
			if(ParamValidater.isNull(charSet)){
				// The digest covers bytes, so the same text can give different digests under
				// different default encodings. Pass charSet explicitly when the result must be
				// reproducible.
				charSet = System.getProperty("file.encoding");
			}
			byte[] plain = plainText.getBytes(charSet);
			ParamValidater.validatePlain(plain);
			IRequestFormer requestFormer = ads.getRequestFormer();
			Map<String, String> map = requestFormer.formDigest(VstkConstants.BUSINESS_TYPE_DIGEST);
			// Without an explicit algorithm the request keeps whatever formDigest put in the map.
			if (ParamValidater.isNotNull(digestALG)) {
				map.put(VstkConstants.DIGEST_ALG, digestALG);
			}
			HttpRespResult result = ads.getSender().sendwithRetry(map, new BodyContent(plain,false,false,ads.getConfig().getSendSize()));
			byte[] digest = result.getRespBody();
			// The response body is the raw digest. Hex encoding doubles its length, so a 16-byte
			// digest becomes a 32-character string.
			lreturnValue = new String(Hex.encode(digest));
		} catch (CSSException e) {
			// The exception's code string is converted with -10700000 supplied as the default
			// value.
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			// Any other failure, such as an unsupported charset or an I/O error, is reported as
			// -90900009 with a fixed message.
			longErrCode = UtilTool.convertStr2Long("-90900009",-10700000L);
			strErrMsg = "摘要运算出现错误";
		}
		// Placed after the try so the elapsed time is logged on both success and failure.
		adsForStatic.methodRunTime(startRunTime, "DSign digest") ;
		return lreturnValue;
	}

	/**
	 * 功能描述:
	 * 计算摘要.
	 * @param plainText 明文
	 * @param digestALG 摘要算法描述
	 * @return 返回摘要结果.
	 */
	public byte[] digest(byte[] plainText, String digestALG) {
		byte[] lreturnValue = null;
		// ISO-8859-1 maps each byte to exactly one char and back, so the array reaches the service
		// unchanged through the String overload.
		String result = digest(new String(plainText, Charset.forName("ISO-8859-1")), digestALG, "ISO-8859-1");
		// Returns the bytes of the hex string, not the raw digest. On failure the null result
		// becomes an empty array, so check getErrorCode rather than testing for null.
		lreturnValue = StringUtils.defaultIfEmpty(result, "").getBytes();
		return lreturnValue;
	}

	/**
	 * 功能描述:
	 * 生成随机数.
	 * @param length　随机数的长度
	 * @param retType 返回值类型：'1'表示二进制，'2'表示Base64编码格式，'3'表示十六进制（Hex）输出，'4'表示Unicode格式（调试用）
	 * @return　返回随机数
	 */
	public byte[] generateRandom(int length, String retType) {
		// Returns an empty array whatever the arguments. The one-argument generateRandom is the
		// overload that fills bytes.
		return new byte[0];
	}

	/**
	 * 功能描述:
	 * 单证书签名.<br>
	 * 不支持标准p7格式
	 * @param applyID　证书ID标识
	 * @param plainData　要签名的原文数据（可以是经过encode64后的数据或者经过HASH后的数据，
	 *                   一般交易数据或关键数据必须经过encode64编码，如果是长交易，
	 *                   可直接将数据的HASH值（摘要）作为签名的原文数据）
	 * @return　返回单证书签名数据
	 */
	public String simpleSign(String applyID, byte[] plainData){
		// Returns an empty string without contacting the service.
		return "";
	}

	/**
	 * 功能描述:
	 * PDF文件分离式签名.
	 * @param strDN 证书DN
	 * @param strFileNameIn 原文PDF文件名
	 * @param strFileNameOut 签名后PDF文件名
	 * @return 返回签名结果字符串
	 */
	public String detachSignPDF(String strDN, String strFileNameIn, String strFileNameOut){
		// Returns an empty string and reads or writes no file.
		return "";
	}

	/**
	 * 功能描述:
	 * 验证PDF文件的分离式签名结果.
	 * @param strPDFFileName PDF签名文件名
	 * @return 返回签名结果信息或错误码
	 */
	public long verifyDetachSignPDF(String strPDFFileName){
		// Returns 0 without reading the file.
		return 0L;
	}

	/**
	 * 功能描述:
	 * 单证书分离式签名.
	 * @param applayID　证书ID标识
	 * @param plainData　要签名的原文数据
	 * @return　返回分离式签名结果
	 */
	public String detachSign(String applayID, byte[] plainData){
		// The result is base64 text, or null on failure with the error fields set.
		long startRunTime= adsForStatic.getTime();						
		String lreturnValue = null;
		longErrCode = 0L;
		strErrMsg = null;
		try {
			ads.getConfig();
			SignResult result = ads.sign(applayID, plainData);
			byte[] signData = result.getSignData();
			// The service may return either raw or already base64-encoded bytes. Both are turned
			// into base64 text, so callers always get the same form.
			if (Base64Util.isBase64(signData)) {
				lreturnValue = new String(signData);
			}else{
				lreturnValue = new String(Base64.encode(signData));
			}
			// UtilTool.processBase64Code is applied only when big-package mode is configured
			// (non-zero packageSize). attachSign applies it every time.
			int packageSize = getConfigObject().getPackageSize();
			if( packageSize!=0 )
			{
				lreturnValue = UtilTool.processBase64Code(lreturnValue);
			}
		} catch (NewCSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000);
			strErrMsg = e.getDescription();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709280", -10700000L);
			strErrMsg = "制作签名业务失败";
		}
		adsForStatic.methodRunTime(startRunTime, "DSign detachSign smallData");
		return lreturnValue;
	}

	/**
	 * 格式化返回给用户的证书信息
	 */
	private void formRs(BasicCertResult result){
		// A new map replaces any previous one. A value is null when the result lacks that field,
		// and getCertInfo then returns null for that index.
		rs = new HashMap<String, String>();
		rs.put("subjectdn", result.getSubjectdn());
		rs.put("issuerdn", result.getIssure());
		rs.put("serialnumber", result.getSn());
		rs.put("version", result.getVersion());
		rs.put("notbefore", result.getNotBefore());
		rs.put("notafter", result.getNotAfter());
		rs.put("dscert", result.getDsCert());
	}

	/**
	 * 格式化返回给用户的原文
	 * @param plain
	 */
	private void formPlain(byte[] plain){
		// The same array reference is stored as both plainByteData and filePlainData; it is not
		// copied. The string form uses the platform default charset.
		plainByteData = plain;
		plainData = new String(plain);
		filePlainData = plain;
	}


	/**
	 * 功能描述:
	 * 单证书分离式签名（输入流）.
	 * @param applyID 证书ID标识
	 * @param is 要签名的数据输入流
	 * @return 返回签名结果
	 */
	public String detachSign(String applyID, InputStream is) {
		// The caller keeps ownership of the stream: this method reads it but does not close it.
		// The result is base64 text, or null with the error fields set.
		long startRunTime= adsForStatic.getTime();						
		longErrCode = 0L;
		strErrMsg = null;
		String strRtnValue = null;
		byte[] signedData = null;
		try {
        	if( null==is )
        	{
        		LOGGER.error("参数为空或不合法");
        		throw new CSSException("-10700101","","参数为空或不合法");        		
        	}
        	
        	// hashActionPosition 0 means the service computes the digest. The whole stream is then
        	// buffered in memory and sent. Any other value signs a digest computed here.
        	if ( getConfigObject().getHashActionPosition() == 0 ) { //服务器计算摘要
        		ByteArrayOutputStream source = new ByteArrayOutputStream();
        		byte[] buf = new byte[4096];
        		int len = -1;
        		while ((len = is.read(buf)) != -1) {
        			source.write(buf, 0, len);
        		}
        		source.flush();
        		byte[] array = source.toByteArray();
        		source.close();
        		SignResult result = ads.sign(applyID, array);
        		// Unlike the byte[] overload, the signature is always base64-encoded here, with no
        		// isBase64 check and no processBase64Code.
        		strRtnValue = new String(Base64.encode(result.getSignData()));
        	} else { //客户端计算摘要
        		byte[] vDigestData = null;
        		try {
	        		// Uses the configured digest algorithm. Verification must use the same
	        		// hashActionPosition and algorithm, or the digest sent will differ from the
	        		// one signed.
	        		vDigestData = SecurityUtil.doDigest(is, ads.getConfig().getDigestAlg());
        		} catch (java.io.IOException ex) {
    				LOGGER.error( ex.getMessage() );
    	            throw new CSSException("-10703002", ex.getMessage());
    			} catch (NoSuchAlgorithmException ex) {					
    				LOGGER.error( ex.getMessage() );
                    throw new CSSException("-10703004","参数不合法，不支持此种摘要算法");
    			}
        		SignResult result = ads.sign(applyID, vDigestData);
        		strRtnValue = new String(Base64.encode(result.getSignData()));
        	}
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000);
			strErrMsg = e.getDescription();
		} catch (IOException e) {
			// The I/O message itself is tried as a numeric code first, with -10700000 as the
			// fallback.
			longErrCode = UtilTool.convertStr2Long(e.getMessage(), -10700000);
			strErrMsg = e.getMessage();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709280", -10700000L);
			strErrMsg = "制作签名业务失败";
		}
		adsForStatic.methodRunTime(startRunTime, "DSign detachSign stream bigData");
		return strRtnValue;
	}

	/**
	 * 功能描述:
	 * 验证单证书签名结果(不含摘要运算).
	 * @param signedData 签名结果
	 * @param plainData 原文参数
	 * @return 返回验签结果或错误码
	 */
	public long verifyDetachedSign(byte[] signedData, byte[] plainData) {
		// Returns 0 when the signature verifies. Afterwards rs holds the signer certificate and
		// rndigestAlgID the digest algorithm reported by the service.
		long startRunTime = adsForStatic.getTime();
		longErrCode = 0L;
		strErrMsg = null;

		VerifyResult result = null;
		// Cleared before validation. A failed call therefore leaves an empty map, and getCertInfo
		// returns null, not stale data, for the valid indexes.
		if (rs != null) {
			rs.clear();
		}
		try {
			ParamValidater.validatePlain(plainData);
			ParamValidater.validateResult(signedData);
			// The signature arrives as base64 text and is decoded before it is placed in the body.
			byte[] decodeSignedData = Base64.decode(signedData);
			IRequestFormer requestFormer = ads.getRequestFormer();
			IBodyContentFormer bodyContentFormer = ads.getBodyContentFormer();
			IResponseFormer responseFormer = ads.getResponseFormer();
			HttpClientSender sender = ads.getSender();
			BodyContent bodyContent = bodyContentFormer.formP7DetachVerify(plainData, decodeSignedData, ads.getConfig().getSendSize());
			Map<String,String> httpHeader = requestFormer.formP7Verify(bodyContent, VstkConstants.BUSINESS_TYPE_VERIFY_DETACH);
			// Every request built here is marked packagemode "1". The other verify and decrypt
			// requests in this class add the same header.
			httpHeader.put("packagemode", "1");
			HttpRespResult httpRes = sender.sendwithRetry(httpHeader, bodyContent);
			result = responseFormer.formVerifyResult(httpRes);
			String name = httpRes.getRespHeader().get("filename");
			// When the service names a file, its body becomes the plaintext that getFile saves.
			// Without the header, filePlainData keeps its previous value.
			if(name != null){
				fileName =  new String(Base64.decode(name));
				filePlainData = httpRes.getRespBody();
			}
			formRs(result);
			rndigestAlgID = result.getDigestAlgID();
		} catch (NewCSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
		}catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-90900009",-10700000L);
			// Any failure that is not a service exception is reported as -90900009 with a
			// digest-error message.
			strErrMsg = "摘要运算出现错误";
		}
		adsForStatic.methodRunTime(startRunTime, "DSign verifyDetachedSign smallData") ;
		return longErrCode;
	}

	/**
	 * 功能描述:
	 * 验证单证书签名结果(不含摘要运算).
	 * @param signedData 签名结果
	 * @param is    原文数据输入流
	 * @return 返回验签结果或错误码
	 */
	public long verifyDetachedSign(byte[] signedData, InputStream is) {
		// Mirrors the streaming detachSign. Both sides must use the same hashActionPosition and
		// digest algorithm for the data sent to match what was signed.
		long startRunTime= adsForStatic.getTime();						
		longErrCode = 0L;
		strErrMsg = null;
    	long lRtnValue = 0L;

    	if ( rs != null )
			rs.clear();
    	
    	try {
    		if(ParamValidater.isNull(signedData)){
    			LOGGER.error("参数为空或不合法");
    			throw new CSSException("-10700101", "", "参数为空或不合法");
    		}
    		if( null==is ){
    			LOGGER.error("参数为空或不合法");
    			throw new CSSException("-10700101", "", "参数为空或不合法");  		
    		}
    		
    		// Server-side digest: the full stream is buffered and sent as-is with the decoded
    		// signature.
    		if (getConfigObject().getHashActionPosition() == 0) { //服务器计算摘要    		
    			ByteArrayOutputStream source = new ByteArrayOutputStream();
    			byte[] buf = new byte[4096];
    			int len = -1;
    			while ((len = is.read(buf)) != -1) {
    				source.write(buf, 0, len);
    			}
    			source.flush();
    			byte[] array = source.toByteArray();
    			source.close();
    			// This calls the client's verify directly instead of the former pipeline, so
    			// fileName, filePlainData and rndigestAlgID are not updated by this overload.
    			VerifyResult result = ads.verify(Base64.decode(signedData),array);
    			formRs(result);
    		} else { //客户端计算摘要
    			byte[] vDigestData = null;   
    			try {
    				vDigestData = SecurityUtil.doDigest(is, ads.getConfig().getDigestAlg());
    			} catch (java.io.IOException ex) {
    				LOGGER.error( ex.getMessage() );
    	            throw new CSSException("-10703002", ex.getMessage());    	
    			} catch (NoSuchAlgorithmException ex) {					
    				LOGGER.error( ex.getMessage() );
                    throw new CSSException("-10703004","参数不合法，不支持此种摘要算法");
    			}    	    		
    			VerifyResult result = ads.verify(Base64.decode(signedData),vDigestData);
    			formRs(result);
    		}   		  		
    	} catch (CSSException e) {
    		// lRtnValue and longErrCode are kept equal on every path, so the return value and
    		// getErrorCode agree.
    		lRtnValue = UtilTool.convertStr2Long(e.getCode(), -10700000L);
    		strErrMsg = e.getDescription();
    		longErrCode=lRtnValue;
    	} catch (IOException e) {
    		longErrCode = UtilTool.convertStr2Long(e.getMessage(), -10700000L);
    		strErrMsg = e.getMessage();
    		lRtnValue = longErrCode;
    	} catch (Exception e) {
    		// Unlike the byte[] overload, general failures here are not logged and map to
    		// -10709281.
    		lRtnValue = UtilTool.convertStr2Long("-10709281", -10700000);
    		longErrCode=lRtnValue ;
    		strErrMsg = "验证签名业务失败";
    	}
    	adsForStatic.methodRunTime(startRunTime, "DSign verifyDetachedSign stream bigData") ;
    	return lRtnValue ;
	}

	/**
	 * 功能描述:
	 * 验证单证书签名结果(不含摘要运算).
	 * @param signedData 签名结果
	 * @param plainData 原文参数
	 * @return 返回验签结果或错误码
	 */
	public long simpleVerifySign(byte[] signedData, byte[] plainData) {
		// Identical to verifyDetachedSign(byte[], byte[]), including the fields it updates.
		return verifyDetachedSign(signedData,plainData);
	}

	/**
	 * 功能描述:
	 * 获取证书信息.
	 * @param strCertType 证书类型
	 * @param intInfoType 信息类型下标
	 * @param strOID 扩展项OID
	 * @return 返回对应证书信息
	 */
	public String getCertInfo(String strCertType, int intInfoType, String strOID) {
		// Reads only the map left by the last verify, decrypt or parseP7 call. No request is sent.
		if (ParamValidater.isNull(strCertType))
			return "";
		// Only type "VS", in any case, is answered. Any other type, or a non-empty OID, gives "".
		// For example getCertInfo("vs", 2, null) returns the serial number from the last
		// successful verify.
		if (strCertType.equalsIgnoreCase("VS")) {
			if (rs == null)
				return "";
			if (strOID != null && strOID.trim().length() != 0)
				return "";
			switch (intInfoType) {
			case 0:
				return rs.get("subjectdn");
			case 1:
				return rs.get("issuerdn");
			case 2:
				return rs.get("serialnumber");
			case 3:
				return rs.get("version");
			case 4:
				// Index 4 is not stored in the map. It is derived from the subject DN by
				// UtilTool.getMailFormDN.
				return UtilTool.getMailFormDN(rs.get("subjectdn"));
			case 5:
				return rs.get("notbefore");
			case 6:
				return rs.get("notafter");
			case 7:
				// parseP7 does not store this key, so index 7 returns null after parseP7.
				return rs.get("dscert");
			default:
				return "";
			}
		}  else {
			return "";
		}
	}

	//------------------------------多证书签名验签---------------------------

	/**
	  * 功能描述:
	  * 获取时间戳证书信息.
	* @param itemName　证书信息相关下标
	  * @return 返回对应证书信息
	  */
	public String getTsaCertInfo(String itemName) {
		// Returns "" for every item name.
		return "";
	}

	/**
	* 获取时间戳
	 * @return　返回时间戳信息
	*/
	public Date getTsaTime() {
		// Returns the local clock's current time, not a time read from any token.
		return new Date();
	}

	/**
	 * 获取高精度时间戳
	 * @return	返回时间戳，并且sp需要高精度时间的解析获取实方式
	 */
	public Date getTsaTimeByMS(){
		// Returns the local clock's current time, like getTsaTime.
		return new Date();
	}

	/**
	 * 功能描述:
	 * 获取签名原文
	 * @return 返回解析后的原文
	 */
	/*通过解析返回的签名报文生成plain数据 */
	public byte[] getFilePlainData(){
		// The returned array is the stored reference, so changing it also changes what getFile
		// writes.
		return filePlainData;
	}

	/**
	* 获取原文文件名
	 * @return　返回原文的文件名
	*/
	public String getFileName() {
		return fileName;
	}

	/**
	* 设置原文文件名
	 * @param　fileName　原文的文件名
	*/
	public void setFileName(String fileName) {
		// Overrides the name that getFile uses for the next save. The next verify or decrypt that
		// receives a filename header replaces it.
		this.fileName = fileName;
	}

	//---------------------P7格式---------------------------------------------

	/**
	 * 功能描述:
	 * 多证书P7签名.
	 * @param applayID 证书ID标识
	 * @param plainData 要签名的原文数据
	 * @return 返回签名结果，标准P7格式
	 */
	public String attachSign(String applayID, byte[] plainData){
		// The result is base64 text, or null with the error fields set. processBase64Code is
		// applied unconditionally, unlike the byte[] detachSign.
		long startRunTime= adsForStatic.getTime();						
		String lreturnValue = null;
		longErrCode = 0L;
		strErrMsg = null;
		try {
			ads.getConfig();
			SignResult result = ads.p7AttachSign(applayID, plainData);
			byte[] signData = result.getSignData();
			if (Base64Util.isBase64(signData)) {
				lreturnValue = new String(signData);
			} else {
				lreturnValue = new String(Base64.encode(signData));
			}
			lreturnValue = UtilTool.processBase64Code(lreturnValue);
		} catch (NewCSSException e) {			
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000);
			strErrMsg = e.getDescription();
		}  catch (Exception e) {			
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709280", -10700000L);
			strErrMsg = "制作签名业务失败";
		}
		adsForStatic.methodRunTime(startRunTime, "DSign attachSign plain and cert") ;
		return lreturnValue;
	}

	/**
	 * 功能描述:
	 * 验证多证书P7签名.
	 * @param signedData 已签名的原文数据
	 * @return 返回验签结果或错误码，标准P7格式
	 */
	public long verifyAttachedSign(byte[] signedData){
		// Takes the base64 text produced by attachSign. On success rs holds the signer certificate
		// and the plaintext fields hold the embedded content.
		long startRunTime= adsForStatic.getTime();						
		String lreturnValue = null;
		longErrCode = 0L;
		strErrMsg = null;
		if (rs != null)
			rs.clear();
		try {
			// Decoding comes before validation, so the length and emptiness checks apply to the
			// decoded bytes.
			byte[] decodeSignedData = Base64.decode(signedData);
			IRequestFormer requestFormer = ads.getRequestFormer();
			IBodyContentFormer bodyContentFormer = ads.getBodyContentFormer();
			IResponseFormer responseFormer = ads.getResponseFormer();
			HttpClientSender sender = ads.getSender();
			ParamValidater.validateResult(decodeSignedData);
			// Unlike the detached variant, this body is built without the configured sendSize.
			BodyContent bodyContent = bodyContentFormer.formP7AttachVerify(decodeSignedData);
			Map<String,String> httpHeader = requestFormer.formP7Verify(bodyContent, VstkConstants.BUSINESS_TYPE_VERIFY_ATTACH);
			httpHeader.put("packagemode", "1");
			HttpRespResult send = sender.sendwithRetry(httpHeader, bodyContent);
			AttachVerifyResult result = responseFormer.formAttachVerifyResult(send);
			String name = send.getRespHeader().get("filename");
			// The file name is updated only when the header is present. The plaintext itself comes
			// from the result through formPlain below.
			if(name != null){
				fileName =  new String(Base64.decode(name));
			}
			formRs(result);
			formPlain(result.getPlain());
		}catch (NewCSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000);
			strErrMsg = e.getDescription();
		}catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709280", -10700000);
			strErrMsg = "制作签名业务失败";
		}
		adsForStatic.methodRunTime(startRunTime, "DSign verifyAttachedSign plain and cert") ;
		return longErrCode;
	}

	/**
	 * 功能描述:
	 * 时间戳签名.
	 * @param applayID 证书ID标识
	 * @param plainData 原文数据
	 * @return 返回P7签名结果
	 */
	public String subsequentVerifySign(String applayID, byte[] plainData) {
		// Returns "" without signing.
		return "";
	}

	/**
	 * 时间戳的基本验证
	 * @param signedData
	 * @return
	 */
	public long verifySubsequent(byte[] signedData) {
		// Clears the certificate map and reports success without checking anything.
		if (rs != null)
			rs.clear();
		return 0;
	}

	//------------------------------数字信封---------------------------

	/**
	 * 功能描述:
	 * 信封加密.
	 * @param strCertAlias 接收方证书ID号
	 * @param bOrgData	加密原文
	 * @return 返回信封加密结果
	 */
	public String encryptEnvelop(String[] strCertAlias, byte[] bOrgData){
		// Each entry in strCertAlias identifies one recipient. The result is base64 text, or null
		// with the error fields set. rs is left untouched.
		long startRunTime= adsForStatic.getTime();						
		String envelopData = null;
		longErrCode = 0L;
		strErrMsg = null;
		try {
			NewConfig config = ads.getConfig();
			String envelopCertId = config.getEncryptEnvelopCertId();
			// With no envelope identifier type configured, the aliases are treated as
			// VstkConstants.CERT_MODE_ID.
			if (StringUtils.isBlank(envelopCertId)) {
				envelopCertId = VstkConstants.CERT_MODE_ID;
			}
			
			int length = -1;
			if(strCertAlias == null){
				length = 0;
			}else {
				length = strCertAlias.length;
			}
			//按配置的证书标识类型转换接收方证书参数
			CertParams[] certInfos = CertParamsConverter.String2CertParams(strCertAlias,envelopCertId);
			// The service builds the envelope for all recipients in one request.
			EnvelopResult result = ads.encryptEnvelop(certInfos, bOrgData);
			envelopData = UtilTool.processBase64Code(new String(Base64.encode(result.getEnvelopData())));
		} catch (NewCSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000);
			strErrMsg = e.getDescription();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709280", -10700000);
			strErrMsg = "制作签名业务失败";
		}
		adsForStatic.methodRunTime(startRunTime, "DSign encryptEnvelop") ;
		return envelopData;
	}

	/**
	 * 功能描述:
	 * 信封解密.
	 *
	 * @param bEnvelop 已加密信封数据
	 * @return 返回信封解密结果
	 */
	public long decryptEnvelop(byte[] bEnvelop){
		// Takes base64 envelope text. On success the plaintext fields and filePlainData hold the
		// decrypted content, and rs holds the certificate data from the result.
		long startRunTime= adsForStatic.getTime();						
		longErrCode = 0L;
		strErrMsg = null;
		if(rs != null){
			rs.clear();
		}
		try{
			// Decoding comes before validation, as in verifyAttachedSign.
			byte[] decode = Base64.decode(bEnvelop);
			IRequestFormer requestFormer = ads.getRequestFormer();
			IResponseFormer responseFormer = ads.getResponseFormer();
			HttpClientSender sender = ads.getSender();
			IBodyContentFormer bodyContentFormer = ads.getBodyContentFormer();
			ParamValidater.validateResult(decode);
			Map<String,String> httpHeader = requestFormer.formDecrypt(VstkConstants.BUSINESS_TYPE_DECRYPT_ENVELOP);
			httpHeader.put("packagemode", "1");
			// The body builder receives the configured sendSize.
			BodyContent bc = bodyContentFormer.formDecryptEnvelop(decode, ads.getConfig().getSendSize());
			//decrypt response
			HttpRespResult send = sender.sendwithRetry(httpHeader, bc);
			DecryptResult result = responseFormer.formDecryptResult(send);
			String name = send.getRespHeader().get("filename");
			if(name != null){
				fileName =  new String(Base64.decode(name));
			}
			// DecryptResult is passed to formRs, so it provides the same certificate fields as a
			// verify result.
			formRs(result);
			formPlain(result.getPlainData());
			filePlainData =result.getPlainData();
		}catch (NewCSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000);
			strErrMsg = e.getDescription();
		}catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709280", -10700000);
			strErrMsg = "制作签名业务失败";
		}
		adsForStatic.methodRunTime(startRunTime, "DSign decryptEnvelop") ;
		return longErrCode;
	}

	/**
	 * 功能描述:
	 * 签名后再加密.
	 * @param strSignCertAlias 签名证书ID
	 * @param strEncCertAlias 加密证书ID号
	 * @param alOrgData 原文数据的Byte数组放入ArrrayList
	 * @return 返回信封加密结果
	 */
	public String createSignedEnvelop(String strSignCertAlias, String[] strEncCertAlias, ArrayList alOrgData) {
		return "";
	}

	/**
	 * 功能描述:
	 * 签名后再加密.
	 * @param strSignCertAlias 签名证书ID
	 * @param strEncCertAlias 加密证书ID号
	 * @param alOrgData 原文数据的Byte数组放入ArrrayList
	 * @return 返回信封加密结果
	 */
	public String encryptSignedEnvelop(String strSignCertAlias, String[] strEncCertAlias, ArrayList alOrgData) {
		// Signs the single element with attachSign, then envelopes the base64 signature text. The
		// error fields are not reset here; each inner call resets them itself.
		long startRunTime= adsForStatic.getTime();						
		String signedEnvelopData = null;
		String signReturn=null;
		// Exactly one element is accepted, and it must be a byte[] because the cast is unchecked.
		// Any other size sets -10703105 and skips both signing and enveloping, so the method
		// returns null.
		if(alOrgData.size()==1){
			signReturn=attachSign(strSignCertAlias,(byte[])alOrgData.get(0));
			
		}else{
			longErrCode = -10703105L;
			strErrMsg = "用于应用扩展，目前未支持，请不要在ArrayList中添加一个以上的原文！";
		}
	
		// If signing failed, the error fields keep the values set by the failing call, and
		// enveloping is skipped.
		if("".equals(signReturn)||signReturn==null){
			longErrCode=getErrorCode();
			strErrMsg=getErrorMessage();
		}else{
			// What gets enveloped is the bytes of the base64 signature text, not the raw
			// signature. decryptSignedEnvelop undoes the two steps in reverse order.
			signedEnvelopData=encryptEnvelop(strEncCertAlias,signReturn.getBytes());
		}
		if("".equals(signedEnvelopData)||signedEnvelopData==null){
			longErrCode=getErrorCode();
			strErrMsg=getErrorMessage();
		}
		adsForStatic.methodRunTime(startRunTime, "DSign encryptSignedEnvelop") ;
		return signedEnvelopData;
	}

	/**
	 * 功能描述:
	 * 脱密组合.
	 * @param bEnvelop 已签名并加密的数字信封
	 * @return 返回信封解密结果
	 */
	public long decryptSignedEnvelop(byte[] bEnvelop) {
		// Undoes encryptSignedEnvelop: first decrypt, then verify the inner attached signature.
		// Returns 0 only when both succeed; otherwise it returns the code of the first step that
		// failed.
		long startRunTime= adsForStatic.getTime();						
		longErrCode = 0L;
		strErrMsg = null;
		long envelopRtnValue = -1L;
		long signedRtnValue = -1L;
		long lRtnValue = -1L;
		
		String signedData = null;
		
		envelopRtnValue = decryptEnvelop(bEnvelop);
    	if (envelopRtnValue != 0L) {
    		
    		longErrCode = getErrorCode();
    		strErrMsg = getErrorMessage();
   		
    		lRtnValue = envelopRtnValue;
    	} else {
    		// The decrypted plaintext is the base64 signature text that encryptSignedEnvelop
    		// enveloped. It is re-encoded with the platform default charset for verification.
    		signedData = getData();
    		
    		// A successful verify overwrites the plaintext fields and rs with the inner signed
    		// content and the signer's certificate. The decrypted envelope data is no longer
    		// available afterwards.
    		signedRtnValue = verifyAttachedSign(signedData.getBytes());
    		if (signedRtnValue != 0L) {
    			longErrCode = getErrorCode();
    			strErrMsg = getErrorMessage();

    			lRtnValue = signedRtnValue;
    		}
    		
    		if (envelopRtnValue == 0L && signedRtnValue == 0L)
    			lRtnValue = 0L;
    	}
    	adsForStatic.methodRunTime(startRunTime, "DSign decryptSignedEnvelop") ;
    	return lRtnValue;
	}

	/**
	 * 功能描述:
	 * 验证已签名加密的数字信封.
	 * @param bEnvelop 已签名并加密数字信封
	 * @return 返回信封解密结果
	 */
	public long verifySignedEnvelop(byte[] bEnvelop) {
		// Clears rs and delegates. decryptEnvelop, called inside, clears it again.
		if (rs != null)
			rs.clear();
		return decryptSignedEnvelop(bEnvelop);
	}

	//---------------------新样式：直接传文件路径---------------------------------------------
	/**
	 * 功能描述:
	 * 大文件P7签名.
	 * @param strDN 签名证书DN
	 * @param strFileNameIn 被签名的原文文件名
	 * @param strFileNameOut 签名后存放数据的文件名
	 * @return 返回P7标准签名文件名
	 */
	public String normalAttachSign(String strDN, String strFileNameIn, String strFileNameOut){
		/** 1. 读取被签名的数据文件，读取到输出字节流byte[]中 */
		/** 2. 组装xml加密格式 */
		/** 3. 调用签名、加密函数，返回加密后的的标准报文 */
		long startRunTime= adsForStatic.getTime();
		// Return convention: null on failure with the error fields set, the base64 signature when
		// no output file is given, and "" after writing the signature to strFileNameOut.
		String strSignedResult = null;
		String strXmlPlainFileInfo = "";

		// 输入参数原文文件名strFileNameIn不能为空！
		if (ParamValidater.isNull(strFileNameIn)) {
			longErrCode = -10703110L;
			strErrMsg = "参数不合法，原文文件的全路径不能为空！";
			return null;
		}

		try {
			ArrayList alData = new ArrayList();
			alData.add(strFileNameIn);
			// The file becomes an XML wrapper with mode "F" built by DSignTools. That wrapper, not
			// the raw file, is what gets signed.
			strXmlPlainFileInfo = DSignTools.generateSignDataXmlSB(alData, "F", ads.getConfig()).toString();
			strSignedResult = attachSign(strDN, (strXmlPlainFileInfo.getBytes()));
			// attachSign has already set the error fields. A null result is returned without
			// logging the elapsed time.
			if ( ( null == strSignedResult ) || ( 0 == strSignedResult.length() ) ) {
				return null;
			}
			// 未指定输出文件时直接返回签名结果
			if ( (null == strFileNameOut) || (0 == strFileNameOut.length()) ) {
				adsForStatic.methodRunTime(startRunTime, "DSign normalAttachSign prototype2 file");
				return strSignedResult;
			}
			// The base64 text is written with the platform default charset.
			DSignTools.writeByteToFile(strFileNameOut, strSignedResult.getBytes());
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000);
			strErrMsg = e.getDescription();
			return null;
		} catch (Exception e) {
			longErrCode = UtilTool.convertStr2Long("-10709280", -10700000);
			strErrMsg = "制作签名业务失败";
			return null;
		}
		adsForStatic.methodRunTime(startRunTime, "DSign normalAttachSign prototype2 file");
		return "";
	}

	/**
	 * 功能描述:
	 * 验证多证书P7签名.
	 * @param strFileNameAttached 签名后存放数据的文件名
	 * @return 返回验签结果或错误码，标准P7格式
	 */
	public long verifyAttachedSign(String strFileNameAttached){
		// Reads the signature from a file produced by normalAttachSign. The file content goes
		// through UtilTool.convertBase64 before base64 decoding, then follows the same request
		// path as the byte[] overload.
		long startRunTime= adsForStatic.getTime();						
		longErrCode = 0L;
		strErrMsg = null;
		try {
			ParamValidater.validateResultPath(strFileNameAttached);
			byte[] fileByte = FileUtil.readByte(strFileNameAttached);
			byte[] convertBase64 = UtilTool.convertBase64(fileByte);
			byte[] decodeSignedData = Base64.decode(convertBase64);
			IRequestFormer former = ads.getRequestFormer();
			IBodyContentFormer bodyContentFormer = ads.getBodyContentFormer();
			HttpClientSender sender = ads.getSender();
			IResponseFormer responseFormer = ads.getResponseFormer();
			BodyContent bodyContent = bodyContentFormer.formP7AttachVerify(decodeSignedData);
			Map<String,String> map = former.formP7Verify(bodyContent, VstkConstants.BUSINESS_TYPE_VERIFY_ATTACH);
			map.put("packagemode", "1");
			HttpRespResult send = sender.sendwithRetry(map, bodyContent);
			AttachVerifyResult result = responseFormer.formAttachVerifyResult(send);
			String name = send.getRespHeader().get("filename");
			if(name != null){
				fileName =  new String(Base64.decode(name));
			}
			formRs(result);
			formPlain(result.getPlain());
		}catch (NewCSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000);
			strErrMsg = e.getDescription();
		}catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709280", -10700000);
			strErrMsg = "制作签名业务失败";
		}
		adsForStatic.methodRunTime(startRunTime, "DSign verifyAttachedSign prototype2 file");
		return longErrCode;
	}

	/**
	 * 功能描述:
	 * 时间戳签名.
	 * @param strDN 签名证书DN
	 * @param strFileNameIn 被签名的原文文件名
	 * @param strFileNameOut 签名后存放数据的文件名
	 * @return 返回P7签名结果
	 */
	public String subsequentVerifySign(String strDN, String strFileNameIn, String strFileNameOut) {
		return "";
	}

	/**
	 * 时间戳的基本验证
	 * @param strFileNameAttached
	 * @return
	 */
	public long verifySubsequent(String strFileNameAttached) {
		return 0;
	}

	//------------------------------数字信封---------------------------

	public String createSignedEnvelop(String strDNSignCert, String[] strDNEncCert, String strFileNameIn, String strFileNameOut) {
		return "";
	}

	/**
	 * 功能描述:
	 * 签名后再加密.
	 * @param strDNSignCert 签名证书DN
	 * @param strDNEncCert 接收方证书DN数组
	 * @param strFileNameIn 待加密文件名
	 * @param strFileNameOut 加密后的文件名
	 * @return 返回加密结果
	 */
	public String encryptSignedEnvelop(String strDNSignCert, String[] strDNEncCert, String strFileNameIn, String strFileNameOut) {
		// Same return convention as normalAttachSign, except that the envelope text is returned
		// even after it has been written to strFileNameOut.
		try {
			long startRunTime= adsForStatic.getTime();						
			// Starts at -1 rather than 0. The inner calls reset and then set it.
			longErrCode = -1L;
			strErrMsg = null;
			String signedReturn =null;
			String signedEnvelopData =null;
			// A null output name makes normalAttachSign return the signature text, which is then
			// enveloped.
			signedReturn = normalAttachSign(strDNSignCert,strFileNameIn,null) ;
			if("".equals(signedReturn)||signedReturn==null){
				longErrCode=getErrorCode();
				strErrMsg=getErrorMessage();
			}else{
				signedEnvelopData=encryptEnvelop(strDNEncCert,signedReturn.getBytes());
			}
			if("".equals(signedEnvelopData)||signedEnvelopData==null){
				longErrCode=getErrorCode();
				strErrMsg=getErrorMessage();
				return signedEnvelopData;
			}
			if ( (null == strFileNameOut) || (0 == strFileNameOut.length()) ) {
				adsForStatic.methodRunTime(startRunTime, "DSign encryptSignedEnvelop prototype2 file");
				return signedEnvelopData;
			}
			// A write failure surfaces as NewCSSException. It is mapped below and the method
			// returns null.
			FileUtil.writeByteToFile(strFileNameOut, signedEnvelopData.getBytes());
			adsForStatic.methodRunTime(startRunTime, "DSign encryptSignedEnvelop prototype2 file");
			return signedEnvelopData;
		} catch (NewCSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709373",-10700000);
			strErrMsg = "解信封业务失败";
		}
		return null;
	}

	/**
	 * 功能描述:
	 * 解密组合.
	 * @param strFileNameIn 加密后的文件名
	 * @return 返回解密结果
	 */
	public long decryptSignedEnvelop(String strFileNameIn) {
		// The configured VSTK version, after trimming, chooses the format: "16" goes through
		// verifySignedEnvelop, "20" runs decrypt and then verify. Any other value returns -1 and
		// leaves the error fields unchanged. The config must supply a version, because it is
		// trimmed before the comparison.
		long startRunTime= adsForStatic.getTime();
		long longReturn = -1L;
		String vstkVersion = getConfigObject().getVstkVersion();
		/** VSTK1.6版本 */
		if ("16".equals(vstkVersion.trim())) {
			/**VSTK1.6在对封装文件带标记时调用verifySignedEnvelop方法 */
			byte[] byteSignedEnvelopedFileInfoData = null;
			try {
				// The whole file is read into memory and passed on as base64 envelope text.
				byteSignedEnvelopedFileInfoData = FileUtil.readByte(strFileNameIn);
				/**调用verifySignedEnvelop接口验证签名，返回值作为此次交易的返回值 */
				longReturn = verifySignedEnvelop(byteSignedEnvelopedFileInfoData);
			} catch (NewCSSException e) {
				longReturn = UtilTool.convertStr2Long(e.getCode(), -10700000L);
				longErrCode = longReturn;
				strErrMsg = e.getDescription();
			}
		} else if ("20".equals(vstkVersion.trim())) {
			long longDecryptReturn = -1L;
			long longVerifySignedReturn = -1L;
			String decryptEnvelopRes = "";
			byte[] byteEnvelopedFileInfoData = null;
			try {
				if(ParamValidater.isNull(strFileNameIn)){
					LOGGER.error("参数为空或不合法");
					throw new NewCSSException("-10700101",  "","参数为空或不合法");
				}
				// If the read fails, only the code is recorded. decryptEnvelop below still runs
				// with whatever was read, and its result replaces that code.
				byteEnvelopedFileInfoData = FileUtil.readByte(strFileNameIn);
			} catch (NewCSSException e) {
				longReturn = UtilTool.convertStr2Long(e.getCode(), -10700000L);
				longErrCode = longReturn;
				strErrMsg = e.getDescription();
			}
			longDecryptReturn = decryptEnvelop(byteEnvelopedFileInfoData);
			if (longDecryptReturn != 0L) {
				longErrCode = getErrorCode();
				strErrMsg = getErrorMessage();
				longReturn = longDecryptReturn;
			} else {
				// Same field that getData returns: the decrypted base64 signature text.
				decryptEnvelopRes = getPlainData();
				if(decryptEnvelopRes == null){
					longErrCode = getErrorCode();
					strErrMsg = getErrorMessage();
					longReturn = longDecryptReturn;
				}else {
					longVerifySignedReturn = verifyAttachedSign(decryptEnvelopRes.getBytes());
				}

				// 0 only when both steps succeed. Otherwise the verify step's code is returned.
				if (longDecryptReturn == 0L && longVerifySignedReturn == 0L){
					longReturn = 0L;
				}else {
					longReturn = longVerifySignedReturn;
				}
			}
		}
		
		adsForStatic.methodRunTime(startRunTime, "DSign decryptSignedEnvelop prototype2 file");
		return longReturn;
	}

	//------------------------------普通信封---------------------------
	/**
	 * 功能描述:
	 * 信封加密.
	 * @param strDN 证书DN
	 * @param strFileNameIn 加密前文件路径
	 * @param strFileNameOut 加密后文件路径
	 * @return 返回加密结果
	 */
	public String normalEncryptEnvelop(String[] strDN, String strFileNameIn, String strFileNameOut){
		/** 1. 读取被加密的数据文件，读取到输出字节流byte[]中 */
		/** 2. 组装经过加密的格式 */
		/** 3. 调用加密函数，返回加密后的的标准报文 */
		long startRunTime= adsForStatic.getTime();						
		// Same return convention as normalAttachSign: null on failure, envelope text when no
		// output file is given, "" after writing it.
		String strEnvelopedResult = null;
		String strXmlPlainFileInfo = "";
		byte[] byteEnvelopedFileInfoData = null;

		if (ParamValidater.isNull(strFileNameIn)) {
			longErrCode = -10703109L;
			strErrMsg = "参数不合法，接收方签名证书的ID或DN，原文文件的全路径不能为空！";
			return null;
		}
		try {
			String encType = getConfigObject().getEnvelopType();	//创建信封的方式
			// "encAfterDec" (any case) envelopes the raw file bytes. Any other value envelopes an
			// XML wrapper holding the file name and content. The envelope type must be configured,
			// because it is compared without a null check.
			if(encType.equalsIgnoreCase("encAfterDec")){
				byte[] content = DSignTools.readFile(strFileNameIn);
				byteEnvelopedFileInfoData = content;
			}else {
				strXmlPlainFileInfo = FileUtil.constructXmlPlainFileInfo(strFileNameIn,ads.getConfig());
				byteEnvelopedFileInfoData = strXmlPlainFileInfo.getBytes();
			}
			strEnvelopedResult = encryptEnvelop(strDN,byteEnvelopedFileInfoData);
			if(null == strEnvelopedResult || 0 == strEnvelopedResult.length()) return null;
			if ( (null == strFileNameOut) || (0 == strFileNameOut.length()) ) {
				adsForStatic.methodRunTime(startRunTime, "DSign normalEncryptEnvelop prototype2 file");
				return strEnvelopedResult;
			}
			DSignTools.writeByteToFile(strFileNameOut, strEnvelopedResult.getBytes());
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000);
			strErrMsg = e.getDescription();
			return null;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709371", -10700000);
			strErrMsg = "制作信封业务失败,加密算法与证书类型不匹配";
			return null;
		}
		adsForStatic.methodRunTime(startRunTime, "DSign normalEncryptEnvelop prototype2 file");
		return "";
	}

	/**
	 * 功能描述:
	 * 信封解密.
	 * @param strFileNameIn 已加密文件路径
	 * @return 返回解密结果
	 */
	public long decryptEnvelop(String strFileNameIn){
		 // A read failure is recorded first, but decryptEnvelop(byte[]) below still runs and
		 // resets the error fields. Its result decides the return value and the fields.
		 long startRunTime= adsForStatic.getTime();				
		 byte[] byteEnvelopedFileInfoData = null;
		 long longReturn = 0L;
		 try {
			 if(ParamValidater.isNull(strFileNameIn)){
				 LOGGER.error("参数为空或不合法");
				 throw new CSSException("-10700101",  "","参数为空或不合法");
			 }
			 byteEnvelopedFileInfoData = DSignTools.readFile(strFileNameIn);
		 } catch (CSSException e) {
			 longReturn = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			 longErrCode = longReturn;
			 strErrMsg = e.getDescription();
		 }
		 longReturn = decryptEnvelop(byteEnvelopedFileInfoData);
		 adsForStatic.methodRunTime(startRunTime, "DSign decryptEnvelop prototype2 file");
		 return longReturn;
	}

	/**
	 * 功能描述:
	 * p1签名.
	 * @param strDN 证书DN
	 * @param strDigestAlg 摘要算法描述
	 * @param strPlainData 待签名数据
	 * @return 返回标准P1签名结果
	 */
	public  String p1Sign(String strDN, String strDigestAlg,byte[] strPlainData){
		 // PKCS#1-style signature over the given bytes. The result is base64 text, or null with
		 // the error fields set.
		 long startRunTime= adsForStatic.getTime();				
		 String lreturnValue = null;
		 longErrCode = 0L;
		 strErrMsg = null;
		 try {
			 ParamValidater.validateCertId(strDN);
			 ParamValidater.validatePlain(strPlainData);
			 IRequestFormer requestFormer = ads.getRequestFormer();
			 IBodyContentFormer bodyContentFormer = ads.getBodyContentFormer();
			 IResponseFormer responseFormer = ads.getResponseFormer();
			 HttpClientSender sender = ads.getSender();
			 Map<String, String> map = requestFormer.formSign(strDN, VstkConstants.BUSINESS_TYPE_SIGN_P1);
			 // The digest algorithm goes both into the header map and into the body builder below.
			 // A null value leaves the header map unchanged.
			 if (ParamValidater.isNotNull(strDigestAlg)) {
				map.put(VstkConstants.DIGEST_ALG, strDigestAlg);
			 }
			 BodyContent bodyContent = bodyContentFormer.formP1Sign(strDN, strPlainData, strDigestAlg);
			 HttpRespResult result = sender.sendwithRetry(map, bodyContent);
			 SignResult signResult = responseFormer.formSignResult(result);
			 byte[] signData = signResult.getSignData();
			 if ( Base64Util.isBase64(signData) ){
			 	lreturnValue = new String(signData);
			 }else{			 
				lreturnValue = new String(Base64.encode(signData));
			 }
			 // processBase64Code is applied unconditionally, as in attachSign.
			 lreturnValue  = UtilTool.processBase64Code(lreturnValue);
			} catch (NewCSSException e) {
				longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000);
				strErrMsg = e.getDescription();
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
				longErrCode = UtilTool.convertStr2Long("-10709280", -10700000);
				strErrMsg = "制作签名业务失败";
			}
			adsForStatic.methodRunTime(startRunTime, "DSign p1Sign") ;
			return lreturnValue;
	 }

	/**
	 * 功能描述:
	 * p1验证.
	 * @param strIssuerAndSn 证书标识
	 * @param strDigetsAlg 摘要算法描述
	 * @param signedData 签名结果
	 * @param strOrgData 原文数据
	 * @return 返回验签结果
	 */
	public  long p1Verify(String strIssuerAndSn, String strDigetsAlg,byte[] signedData, byte[] strOrgData){
		// strIssuerAndSn is read according to the configured p1VerifyCertId (see buildCertParams).
		// The signature arrives as base64 text.
		long startRunTime= adsForStatic.getTime();				
		longErrCode = 0L;
		strErrMsg = null;
		if (rs != null) {
			rs.clear();
		}
		try {
			ParamValidater.validateCertId(strIssuerAndSn);
			ParamValidater.validatePlain(strOrgData);
			ParamValidater.validateResult(signedData);
			IRequestFormer requestFormer = ads.getRequestFormer();
			IBodyContentFormer bodyContentFormer = ads.getBodyContentFormer();
			IResponseFormer responseFormer = ads.getResponseFormer();
			HttpClientSender sender = ads.getSender();
			byte[] decodeSignedData = Base64.decode(signedData);
			CertParams certParams = buildCertParams(strIssuerAndSn);
			Map<String, String> ctx = new HashMap<String,String>();
			// The algorithm is passed to formP1Verify through this context map and is also given
			// to the body builder. It may be null.
			ctx.put(VstkConstants.DIGEST_ALG, strDigetsAlg);
			ads.getConfig();

			BodyContent bodyContent = bodyContentFormer.formP1VerifyByPlain(certParams, decodeSignedData, strOrgData, strDigetsAlg);
			Map<String,String> map = requestFormer.formP1Verify(bodyContent, certParams, VstkConstants.BUSINESS_TYPE_VERIFY_P1, ctx);
			HttpRespResult result = sender.sendwithRetry(map, bodyContent);
			VerifyResult verifyResult = responseFormer.formVerifyResult(result);
			formRs(verifyResult);
			// After success getData and getByteData return the original data that was passed in,
			// not anything sent back by the service.
			formPlain(strOrgData);
		} catch (NewCSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000);
			strErrMsg = e.getDescription();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709280", -10700000);
			strErrMsg = "制作签名业务失败";
		}
		adsForStatic.methodRunTime(startRunTime, "DSign p1Verify") ;
		return longErrCode;
	 }

	/**
	 * 功能描述:
	 * p1签名
	 * @param strDigestAlg 摘要算法描述
	 * @param strDN 证书DN
	 * @param strFileNameIn 被签名的文件路径
	 * @return 返回p1标准签名结果
	 */
	public  String p1Sign(String strDN, String strDigestAlg,String strFileNameIn){
		 // Same as the byte[] overload, except that the data is read whole from strFileNameIn
		 // first.
		 long startRunTime= adsForStatic.getTime();				
		 String lreturnValue = null;
		 longErrCode = 0L;
		 strErrMsg = null;
		 try {
			 ParamValidater.validateCertId(strDN);
			 ParamValidater.validatePlainPath(strFileNameIn);
			 IRequestFormer requestFormer = ads.getRequestFormer();
			 IBodyContentFormer bodyContentFormer = ads.getBodyContentFormer();
			 IResponseFormer responseFormer = ads.getResponseFormer();
			 HttpClientSender sender = ads.getSender();
			 Map<String, String> map = requestFormer.formSign(strDN, VstkConstants.BUSINESS_TYPE_SIGN_P1);
			 if (ParamValidater.isNotNull(strDigestAlg)) {
				map.put(VstkConstants.DIGEST_ALG, strDigestAlg);
			 }
			 byte[] plain = getByteSignedData(strFileNameIn);
			 BodyContent bodyContent = bodyContentFormer.formP1Sign(strDN, plain, strDigestAlg);
			 HttpRespResult result = sender.sendwithRetry(map, bodyContent);
			 SignResult signResult = responseFormer.formSignResult(result);
			 byte[] signData = signResult.getSignData();
			 if ( Base64Util.isBase64(signData) ){
			 	lreturnValue = new String(signData);
			 }else{			 
				lreturnValue = new String(Base64.encode(signData));
			 }
			 lreturnValue  = UtilTool.processBase64Code(lreturnValue);
			} catch (NewCSSException e) {
				longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000);
				strErrMsg = e.getDescription();
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
				longErrCode = UtilTool.convertStr2Long("-10709280", -10700000);
				strErrMsg = "制作签名业务失败";
			}
			adsForStatic.methodRunTime(startRunTime, "DSign p1Sign file") ;
			return lreturnValue;
	 }

	/**
	 * 功能描述:
	 * p1验签，按证书公钥类型自动选择摘要算法
	 * @param base64Cert 证书实体
	 * @param signedData 签名结果
	 * @param plainData 原文数据
	 * @return 返回验签结果或错误码
	 */
	public long p1Verify(String base64Cert, byte[] signedData, byte[] plainData) {
		// Chooses the digest from the certificate's key type: a type starting with "SM" (for
		// example "SM2") gives SM3, any other type (for example "RSA") gives SHA1. The certificate
		// must not be null.
		longErrCode = 0L;
		strErrMsg = null;
		final String METHOD_NAME = "DSign.p1Verify";
		String digestAlg = "";
		NewConfig config = ads.getConfig();
		// Automatic selection is allowed only when the configuration parses certificates ("1") or
		// identifies verify certificates by the certificate itself (matched ignoring case).
		// Otherwise the call returns -10702013 without sending anything.
		if("1".equals(config.getP1VerfiyParserCert()) || "dscert".equalsIgnoreCase(config.getP1VerifyCertId())){
			String keyType = "";
			try {
				X509Cert cert = new X509Cert(base64Cert.getBytes());
				keyType = cert.getPublicKey().getKeyType();
			} catch (PKIException e) {
				// A certificate that does not parse is rejected locally with -10800001.
				longErrCode = UtilTool.convertStr2Long("-10800001",-10700000L); 
				strErrMsg = "解析证书失败，非法证书结构体";
				return longErrCode;
			}
			if(keyType.startsWith("SM")){
				digestAlg = "SM3";
			}else{
				digestAlg = "SHA1";
			}
		}else {
			longErrCode = UtilTool.convertStr2Long("-10702013", -10700000L);
			strErrMsg = "p1自适应摘要功能已开启，证书（接口参数）必须是证书实体，请确认参数是否有误！";
			return longErrCode;
		}
		// The certificate text itself is passed on as the identifier. The four-argument overload
		// then resets the error fields and logs the elapsed time.
		return p1Verify(base64Cert, digestAlg, signedData, plainData);
	}

	/**
	 * 功能描述:
	 * p1验签，按证书公钥类型自动选择摘要算法
	 * @param base64Cert 证书实体
	 * @param strFileNameIn 原文文件路径
	 * @param signedData 签名结果
	 * @return 返回验签结果或错误码
	 */
	public long p1Verify(String base64Cert, String strFileNameIn, byte[] signedData) {
		// File variant of the automatic-digest p1Verify. The key-type rule and configuration gate
		// are the same.
		longErrCode = 0L;
		strErrMsg = null;
		final String METHOD_NAME = "DSign.p1Verify";
		String digestAlg = "";
		NewConfig config = ads.getConfig();
		if("1".equals(config.getP1VerfiyParserCert()) || "dscert".equalsIgnoreCase(config.getP1VerifyCertId())){
			String keyType = "";
			try {
				X509Cert cert = new X509Cert(base64Cert.getBytes());
				keyType = cert.getPublicKey().getKeyType();
			} catch (PKIException e) {
				longErrCode = UtilTool.convertStr2Long("-10800001",-10700000L); 
				strErrMsg = "解析证书失败，非法证书结构体";
				return longErrCode;
			}
			if(keyType.startsWith("SM")){
				digestAlg = "SM3";
			}else{
				digestAlg = "SHA1";
			}
		}else {
			longErrCode = UtilTool.convertStr2Long("-10702013", -10700000L);
			strErrMsg = "p1自适应摘要功能已开启，证书（接口参数）必须是证书实体，请确认参数是否有误！";
			return longErrCode;
		}
		return p1Verify(base64Cert, digestAlg, strFileNameIn, signedData);
	}

	/**
	 * 功能描述:
	 * p1验证.
	 * @param strIssuerAndSn 证书标识
	 * @param strDigetsAlg 摘要算法描述
	 * @param strFileNameIn 原文文件路径
	 * @param byteSignedData 签名结果
	 * @return 返回验签结果
	 */
	public  long p1Verify(String strIssuerAndSn, String strDigetsAlg,String strFileNameIn, byte[] byteSignedData){
		// Reads the original data from a file. Unlike the byte[] overload, it does not call
		// formPlain, so getData keeps its previous value.
		long startRunTime= adsForStatic.getTime();				
		longErrCode = 0L;
		strErrMsg = null;
		if (rs != null) {
			rs.clear();
		}
		try {
			ParamValidater.validateCertId(strIssuerAndSn);
			ParamValidater.validatePlainPath(strFileNameIn);
			ParamValidater.validateResult(byteSignedData);
			byte[] decode = Base64.decode(byteSignedData);
			IRequestFormer requestFormer = ads.getRequestFormer();
			IBodyContentFormer bodyContentFormer = ads.getBodyContentFormer();
			IResponseFormer responseFormer = ads.getResponseFormer();
			HttpClientSender sender = ads.getSender();
			CertParams certParams = buildCertParams(strIssuerAndSn);
			Map<String, String> ctx = new HashMap<String,String>();
			ctx.put(VstkConstants.DIGEST_ALG, strDigetsAlg);
			byte[] plainData = getByteSignedData(strFileNameIn);
			BodyContent bodyContent = bodyContentFormer.formP1VerifyByPlain(certParams, decode, plainData, strDigetsAlg);
			Map<String,String> map = requestFormer.formP1Verify(bodyContent, certParams, VstkConstants.BUSINESS_TYPE_VERIFY_P1, ctx);
			HttpRespResult result = sender.sendwithRetry(map, bodyContent);
			VerifyResult verifyResult = responseFormer.formVerifyResult(result);
			formRs(verifyResult);
		} catch (NewCSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000);
			strErrMsg = e.getDescription();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709280", -10700000);
			strErrMsg = "制作签名业务失败";
		}
		adsForStatic.methodRunTime(startRunTime, "DSign p1Verify file") ;
		return longErrCode;
	 }

	 /**
	 *  通过证书ID号，证书DN，证书dscert值产生对应的CERTPARAM
	 *  @param strIssuerAndSn:证书ID号，证书DN，证书dscert值
	 *  @return 成功返回CertParams
	 *  @throws CSSException 
	  */
	public CertParams buildCertParams(String strIssuerAndSn) throws CSSException{
		// Throws CSSException instead of setting the error fields, and returns null for any
		// p1VerifyCertId value other than blank, "CertId", "dsCert" or "issuerDNAndSN" (all
		// case-sensitive). The identifier must not be null.
		long startRunTime= adsForStatic.getTime();		
		CertParams certparams = null;
		String p1VerifyCertId = ads.getConfig().getP1VerifyCertId();
		// CR, LF and tab characters are removed, so base64 certificate text wrapped over several
		// lines becomes one string.
		strIssuerAndSn = strIssuerAndSn.replaceAll("\r","");
		strIssuerAndSn = strIssuerAndSn.replaceAll("\n","");
		strIssuerAndSn = strIssuerAndSn.replaceAll("\t","");
		if(StringUtils.isBlank(p1VerifyCertId)|| p1VerifyCertId.equals("CertId")){
			certparams = new CertIdParams(strIssuerAndSn);
		}else if(p1VerifyCertId.equals("dsCert")){
			certparams = new CertDscertParams(strIssuerAndSn);
		}else if(p1VerifyCertId.equals("issuerDNAndSN")){
			String issuer = null;
			String sn = null;
			try {
				// Expects "issuerDN;decimalSerial". For example "CN=Test CA;255" gives issuer
				// "CN=Test CA" and serial "ff". The final value is lowercase hex straight from
				// BigInteger.toString(16).
				String []split = strIssuerAndSn.split(";");
				String snStr16 = null;
				snStr16 = split[1].trim();
				snStr16 = new BigInteger(snStr16,10).toString(16);
				issuer = split[0].trim();
				sn = snStr16.toUpperCase();
				sn = snStr16;
			} catch (Exception e) {
				LOGGER.error("证书序列号转换失败");
				// A missing ";" part or a serial that is not decimal ends up here as -10702301.
				throw new CSSException("-10702301", "证书序列号转换失败");				
			}			
			certparams = new CertIssuserdnsnParams(issuer, sn);
		}
		adsForStatic.methodRunTime(startRunTime, "DSign buildCertParams") ;
		return certparams;
	}

	
   /**
    * * 功能描述:
    *  将验签或解密得到的原文保存到指定目录
	* @param strSaveFilePath 原文存储路径
	* @return　返回原文文件名
	*/
	public  String getFile(String strSaveFilePath){
		// Saves the plaintext and file name left by the last verify or decrypt into directory
		// strSaveFilePath. Returns the saved name, "" when there is no name to save (nothing is
		// written and the error fields are untouched), or null on failure.
		long startRunTime= adsForStatic.getTime();									
		String strSaveFileName = null;
		byte [] byteSaveFileContent = null;
		String strSaveFileTotalPath = null;
		if(ParamValidater.isNull(strSaveFilePath))
		{
			longErrCode = -10703111L;
			strErrMsg = "参数不合法，还原文件的存储路径不能为空！";
			return null;
		}
		strSaveFileName = getFileName();
		byteSaveFileContent = getFilePlainData();
		if ( (null == strSaveFileName) || (0 == strSaveFileName.trim().length() ) ){
			return "";
		}
		// Names that contain '/' or '\' or are "." or ".." are rejected with -10700101, so the
		// name from the response is joined as a single path element.
		if (!isPlainFileName(strSaveFileName)) {
			longErrCode = UtilTool.convertStr2Long("-10700101", -10700000L);
			strErrMsg = "参数为空或不合法";
			return null;
		}
		// A separator is added only when the directory does not already end with one. For example
		// "/tmp" and "/tmp/" both give "/tmp/a.txt" for the name "a.txt".
		if(strSaveFilePath.substring(strSaveFilePath.length()-1).equals(File.separator)){
			strSaveFileTotalPath = strSaveFilePath + strSaveFileName;
		}else{
			strSaveFileTotalPath = strSaveFilePath + File.separator + strSaveFileName;
		}
		try {
			//保存文件
			FileUtil.writeByteToFile(strSaveFileTotalPath, byteSaveFileContent);
		} catch (NewCSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000);
			strErrMsg = e.getDescription();
			strSaveFileName = null;
		}
		adsForStatic.methodRunTime(startRunTime, "DSign get plain file");
		return strSaveFileName;
	}

	 /**
	  * 功能描述:
	  * 实现多证书的分离CMS签名.
	   * @param strDN 签名证书DN
	   * @param strFileNameIn 原文文件名
	   * @param strFileNameOut 签名后文件名
	   * @return 返回签名的结果file
	   */
	public String normalDetachSign(String strDN, String strFileNameIn, String strFileNameOut) {
		// Detached counterpart of normalAttachSign, with the same return convention: null on
		// failure, signature text when no output file is given, "" after writing.
		long startRunTime= adsForStatic.getTime();						
		String strSignedResult = null;
		String strXmlPlainFileInfo = "";

		if (ParamValidater.isNull(strFileNameIn)) {
			longErrCode = -10703110L;
			strErrMsg = "参数不合法，原文文件的全路径不能为空！";
			return null;
		}

		try {
			ArrayList alData = new ArrayList();
			alData.add(strFileNameIn);
			// The detached signature covers this XML wrapper. normalVerifyDetachedSign later
			// rebuilds the wrapper from the same file and verifies against it, so both sides
			// depend on the builder giving identical bytes for the same file.
			strXmlPlainFileInfo = DSignTools.generateSignDataXmlSB(alData, "F", ads.getConfig()).toString();
			strSignedResult = detachSign(strDN, (strXmlPlainFileInfo.getBytes()));

			if ( ( null == strSignedResult ) || ( 0 == strSignedResult.length() ) ) {
				return null;
			}
			// 未指定输出文件时直接返回签名结果
			if ( (null == strFileNameOut) || (0 == strFileNameOut.length()) ) {
				adsForStatic.methodRunTime(startRunTime, "DSign normalDetachSign prototype2 file");
				return strSignedResult;
			}
			DSignTools.writeByteToFile(strFileNameOut, strSignedResult.getBytes());
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000);
			strErrMsg = e.getDescription();
			return null;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709280", -10700000);
			strErrMsg = "制作签名业务失败";
			return null;
		}
		adsForStatic.methodRunTime(startRunTime, "DSign normalDetachSign prototype2 file");
		return "";
	}

	 /**
	  * 功能描述:
	  * 实现多证书为签名原文做P7签名.
	  * @param strFileNameIn 原文文件名
	  * @param bDetachedData　签名结果数据
	  * @param strFileNameDetached 签名后文件名
	  * @return 返回验签结果信息或错误码
	   */
	public long normalVerifyDetachedSign(String strFileNameIn, byte[] bDetachedData, String strFileNameDetached) {
		// The signature comes either as base64 bytes or as a file holding that text, never both.
		// The original file is always required so the signed wrapper can be rebuilt.
		long startRunTime= adsForStatic.getTime();						
		// Both missing gives -10703112, both present gives -10703113. A missing original file name
		// gives -10700101.
		if (ParamValidater.isNull(bDetachedData) && ParamValidater.isNull(strFileNameDetached)) {
			longErrCode = -10703112L;
			strErrMsg = "参数不合法，byte型签名结果和存放detached签名结果的文件名（全路径）不能同时为空！";
			return longErrCode;
		}
		if (ParamValidater.isNotNull(bDetachedData) && ParamValidater.isNotNull(strFileNameDetached)) {
			longErrCode = -10703113L;
			strErrMsg = "参数不合法，byte型签名结果和存放detached签名结果的文件名（全路径）只能输入一项，另外一个置“”或null";
			return longErrCode;
		}
		if (ParamValidater.isNull(strFileNameIn)) {
			longErrCode = UtilTool.convertStr2Long("-10700101", -10700000L);
			strErrMsg = "参数为空或不合法";
			return longErrCode;
		}

		if (ParamValidater.isNotNull(bDetachedData)) {
			String strXmlPlainFileInfo = "";
			try {
				ArrayList alData = new ArrayList();
				alData.add(strFileNameIn);
				strXmlPlainFileInfo = DSignTools.generateSignDataXmlSB(alData, "F", ads.getConfig()).toString();
			} catch (CSSException e) {
				longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
				strErrMsg = e.getDescription();
				return longErrCode;
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
				longErrCode = UtilTool.convertStr2Long("-10709281", -10700000);
				strErrMsg = "验证签名业务失败";
			}
			long longReturn = 0L;
			// Returns verifyDetachedSign's code. That call also resets and sets the error fields
			// and rs.
			longReturn = verifyDetachedSign(bDetachedData, (strXmlPlainFileInfo.getBytes()));
			adsForStatic.methodRunTime(startRunTime, "DSign normalVerifyDetachedSign prototype2 file");
			return longReturn;
		}

		byte[] byteSignedData = null;
		String strXmlPlainFileInfo = "";
		long longReturn = 0L;
		try {
			// The signature file is read whole and used as base64 text, the same form that
			// normalDetachSign writes.
			byteSignedData = DSignTools.readFile(strFileNameDetached);
			ArrayList alData = new ArrayList();
			alData.add(strFileNameIn);
			strXmlPlainFileInfo = DSignTools.generateSignDataXmlSB(alData, "F", ads.getConfig()).toString();
		} catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(), -10700000L);
			strErrMsg = e.getDescription();
			return longErrCode;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10709281", -10700000);
			strErrMsg = "验证签名业务失败";
		}
		longReturn = verifyDetachedSign(byteSignedData, strXmlPlainFileInfo.getBytes());
		adsForStatic.methodRunTime(startRunTime, "DSign normalVerifyDetachedSign prototype2 file");
		return longReturn;
	}

	/**
	 * 功能描述:
	 * 生成随机数(byte数组).
	 * @param length 随机数长度
	 * @return 返回随机数
	 */
	public byte[] generateRandom(int length) {
		// A negative length gives null and 0 gives an empty array. A new SecureRandom is created
		// on each call.
		if(length<0){
			return null;
		}
		SecureRandom sRandom = new SecureRandom();
		byte [] data = new byte[length];
		sRandom.nextBytes(data);
		return data;
	}

	/**
	 * 功能描述:
	 * 封装加密文件.
	 * @param fileName 文件名
	 * @param fileContent 文件内容
	 * @return 返回封装后的文件内容
	 */
	public byte[] generateSignDataXmlSB(String fileName, byte[] fileContent) {
		// Builds the same DSign/File/name/content layout as genxml, but base64-encodes the name
		// and content itself. Returns null if the name or content is null or empty.
		StringBuffer bufSignData = new StringBuffer();

		if ( (fileName == null) || fileName.equals("") || (fileContent == null) || (fileContent.length <= 0)) {
			return null;
		}
		// xml数据的报头
		bufSignData.append("<?xml version=" + "\"" + "1.0" + "\"" + " encoding=" + "\"" + "GB2312" + "\"" + " standalone="
				+ "\"" + "no" + "\"" + "?>" + "\r\n");
		// xml数据进去标签
		bufSignData.append("<" + "DSign" + ">");

		bufSignData.append("\r\n").append("\t").append("<" + "File" + ">");
		byte [] fileNameBase64= Base64.encode(fileName.getBytes());
		// The name is encoded from its platform-default bytes and then passed through
		// processBase64Code, like the content below.
		fileName= UtilTool.processBase64Code(new String(fileNameBase64));
		bufSignData.append("\r\n").append("\t").append("\t").append("<" + "name" + ">");
		bufSignData.append(fileName);
		bufSignData.append("</name>");


		// 转base64
		byte[] b = Base64.encode(fileContent);

		bufSignData.append("\r\n").append("\t").append("\t").append("<" + "content" + ">");
		bufSignData.append(UtilTool.processBase64Code(new String(b)).toString());
		bufSignData.append("</content>");

		bufSignData.append("\r\n").append("\t").append("</File>");

		// xml数据结束标签
		bufSignData.append("\r\n");
		bufSignData.append("</" + "DSign" + ">");
		return bufSignData.toString().getBytes();
	}

	//--------------------------------------------大包模式------------------------------
	/**
	 * 功能描述:
	 * 大包模式在签名后进行加密.
	 * @param strDNSignCert 签名证书标识
	 * @param strDNEncCert 加密证书标识
	 * @param strFileNameIn 原文文件名
	 * @param strFileNameOut 加密后文件名
	 * @return 错误码
	 */
	public long bigEncryptSignedEnvelop(String strDNSignCert, String[] strDNEncCert, String strFileNameIn,String strFileNameOut){
		 // The processor leaves its outcome in longErrCode, which is returned as the result.
		 encDataProcessor(strDNSignCert,strDNEncCert,strFileNameIn,strFileNameOut,"SignedEnvelop");
		 return longErrCode;
	}

	/**
	 * 功能描述:
	 * 大包模式加密.
	 * @param strDNEncCert 加密证书标识
	 * @param strFileNameIn 原文文件名
	 * @param strFileNameOut 加密后文件名
	 * @return 错误码
	 */
	public long bigEncryptEnvelop(String[] strDNEncCert, String strFileNameIn,String strFileNameOut) {
		// Passes a null signing certificate, because only the envelope step runs.
		encDataProcessor(null, strDNEncCert, strFileNameIn, strFileNameOut, "Envelop");
		return longErrCode;
	}

	/**
	 * 大包数据加密/签名加密的内部实现
	 * @param strDNSignCert
	 * @param strDNEncCert
	 * @param strFileNameIn
	 * @param strFileNameOut
	 * @param type
	 */
	private void encDataProcessor(String strDNSignCert, String[] strDNEncCert,
			String strFileNameIn, String strFileNameOut, String type) {
		// Two paths. If package mode is on and the file is larger than one package, the file is
		// cut into chunks and each chunk is processed as a separate message. Otherwise the
		// file-level method for the given type handles the whole file and writes its own output.
		try{
			File inFile = new File(strFileNameIn);
			RandomAccessFile reader = new RandomAccessFile(strFileNameIn,"r");
			int configSize = ads.getConfig().getPackageSize();
			int packagesize = 0;
			if(configSize != 0){
				// packageSize is configured in KB. For example 512 gives 524,288-byte chunks.
				packagesize = configSize * 1024;
			}
			int len = 0;
			long filesize = inFile.length();
			if(packagesize != 0 && filesize > packagesize)
			{
				// Chunk count, rounded up. A 1,200,000-byte file with 524,288-byte chunks gives 2
				// full chunks plus a remainder of 151,424 bytes, so 3 chunks, and the last one is
				// 151,424 bytes long.
				long pnum = filesize/packagesize;
				long num = filesize%packagesize;
				if(num>0){
					pnum+=1;
				}	
				// The output file's parent directory is created if needed. If that fails, the
				// input is closed and the method ends through the CSSException mapping with
				// -10700001.
				File file = new File(strFileNameOut).getAbsoluteFile().getParentFile();
				if(!file.exists()){
					if(file.mkdirs() == false){
						reader.close(); 
						LOGGER.error("没有找到相应的文件");
						throw new CSSException("-10700001","没有找到相应的文件");
					}
				}
			byte[] headAndsignedxmlNum = genHeadAndBlockNumByte(pnum); 
			// The head and chunk count are written with clearExist true, so any existing output
			// file is replaced before the chunk records are appended.
			saveResToFile(strFileNameOut,headAndsignedxmlNum,true);
			byte[] bytes = null;
			for(int j = 0;j < pnum; j++){		
			// Only the final chunk uses the remainder size. Every other chunk fills a full package
			// buffer.
			if(num > 0 &&  j == pnum - 1 ){
				bytes = new byte[(int)num];
			}
			else {
				bytes = new byte[packagesize];
			}
			len = reader.read(bytes);
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(bytes, 0, len);
			baos.flush();
			baos.close();
			
			String realFileName = "";
			// The base name is taken after the last '/', or after the last '\' when there is no
			// '/'. For example "C:\\in\\a.txt" gives "a.txt".
			if(strFileNameIn.lastIndexOf("/") == -1){
				realFileName = strFileNameIn.substring(strFileNameIn.lastIndexOf("\\") + 1);
			}
			else{
				realFileName = strFileNameIn.substring(strFileNameIn.lastIndexOf("/") + 1);
			}
			
			String filenamebase64 = null;
			//根据设置配置Name的编码
			String fileSystemChartSet = this.getConfigObject().getFileSystemCharSet();
			// A configured file-system charset other than "default" sets the bytes used for the
			// name. Otherwise the platform default is used.
			if(null != fileSystemChartSet && ! "default".equals(fileSystemChartSet)){
				filenamebase64 = new String(Base64.encode(realFileName.getBytes(fileSystemChartSet)));
			}
			else{ 
				filenamebase64 = new String(Base64.encode(realFileName.getBytes()));
			}

			String contentbase64 = new String(Base64.encode(bytes));
			
			//组装包含文件base64的xml串
			String xml = genxml(filenamebase64,contentbase64);
			
			 // 读取前面组装xml内容，签名加密
			String strENCData = null;
			byte[] content = xml.getBytes();
			// Each chunk goes through the single-message operation for its type. The signed
			// envelop type wraps the chunk in a one-element list, as that overload requires.
			if(type.equalsIgnoreCase("SignedEnvelop")){
				ArrayList orgDatalist = new ArrayList();
				orgDatalist.add(content);
				strENCData = encryptSignedEnvelop(strDNSignCert, strDNEncCert, orgDatalist);
			}else if(type.equalsIgnoreCase("Envelop")){
				strENCData = encryptEnvelop(strDNEncCert, content);
			}else if(type.equalsIgnoreCase("AttachSign")){
				strENCData = attachSign(strDNSignCert, content);
			}else if(type.equalsIgnoreCase("DetachSign")){
				strENCData = detachSign(strDNSignCert, content);
			}
			
			// The first failing chunk ends the loop with that call's error fields. Chunks already
			// written stay in the output file.
			if("".equals(strENCData) || strENCData == null){
				strErrMsg=getErrorMessage();
				longErrCode=getErrorCode();
				break;
			}else{ 
				longErrCode=0L;			
			}
			//拼接 长度(8字节)+内容
			int lenth=0;
			// The results are base64 text, so the character count equals the number of bytes
			// genLvByte writes for the content.
			lenth = strENCData.length();
			byte [] lv = genLvByte(lenth,strENCData);
			
			
			saveResToFile(strFileNameOut,lv,false);
			}
			reader.close();
			}
			else {
				// Whole-file path: package mode is off or the file fits in one package. An empty
				// file is rejected with -10703213 before any service call.
				String strENCData = null;
				if(reader.read(new byte[1])!=-1){
					if(type.equalsIgnoreCase("SignedEnvelop")){
						strENCData = encryptSignedEnvelop(strDNSignCert, strDNEncCert, strFileNameIn, strFileNameOut);
					}else if(type.equalsIgnoreCase("Envelop")){
						strENCData = normalEncryptEnvelop(strDNEncCert,strFileNameIn,strFileNameOut);
					}else if(type.equalsIgnoreCase("AttachSign")){
						strENCData = normalAttachSign(strDNSignCert, strFileNameIn,strFileNameOut);
					}else if(type.equalsIgnoreCase("DetachSign")){
						strENCData = normalDetachSign(strDNSignCert, strFileNameIn, strFileNameOut);
					}
					
					// The file-writing variants return "" on success. In that case the error code
					// copied here is the 0 left by the successful inner call.
					if("".equals(strENCData) || strENCData == null){
						strErrMsg=getErrorMessage();
						longErrCode=getErrorCode();
					}else{ 
						longErrCode=0L;			
					}
				}else{
					longErrCode=UtilTool.convertStr2Long("-10703213", -10703213L);
					strErrMsg="文件内容为空！";
				}
				if(reader != null){
					reader.close();
				}
			}
		}catch (FileNotFoundException e) {
			longErrCode = UtilTool.convertStr2Long("-10700001",-10700001L);
			strErrMsg = "没有找到相应的文件";
		} catch (IOException e) {
			longErrCode = UtilTool.convertStr2Long("-10700002",-10700002L);
			strErrMsg = "IO流错误";
		}catch (CSSException e) {
			// Every CSSException on this path is reported as -10700001 with the file-not-found
			// message, whatever its own code.
			longErrCode = UtilTool.convertStr2Long("-10700001",-10700001L);
			strErrMsg = "没有找到相应的文件";
		}catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			longErrCode = UtilTool.convertStr2Long("-10700000",-10700000L);
			strErrMsg = "服务器错误";
		}
	}


	/**
	 * 功能描述:
	 * 大包模式在签名.
	 * @param strDN 签名证书标识
	 * @param strFileNameIn 原文文件名
	 * @param strFileNameOut 加密后文件名
	 * @return 错误码
	 */
	public long bigAttachSign(String strDN, String strFileNameIn,String strFileNameOut){
		long startRunTime= adsForStatic.getTime();						
		// Signs chunk by chunk when package mode applies. Otherwise it falls back to
		// normalAttachSign. The elapsed time is logged either way.
		encDataProcessor(strDN,null,strFileNameIn,strFileNameOut,"AttachSign");
		adsForStatic.methodRunTime(startRunTime,"DSign bigAttachSign prototype3 bigData file");
		return longErrCode;
	}

	/**
	 * 功能描述:
	 * 大包模式分离式签名.
	 * @param strDN 签名证书标识
	 * @param strFileNameIn 原文文件名
	 * @param strFileNameOut 签名后文件名
	 * @return 错误码
	 */
	public long bigDetachSign(String strDN, String strFileNameIn,String strFileNameOut){
		long startRunTime= adsForStatic.getTime();
		encDataProcessor(strDN,null,strFileNameIn,strFileNameOut,"DetachSign");
		adsForStatic.methodRunTime(startRunTime,"DSign bigDetachSign prototype3 bigData file");
		return longErrCode;
	}

	/**
	 * 功能描述:
	 * 解密组合.
	 * @param strFileNameIn 签名后文件名
	 * @param strFileDir 签名后文件存放目录
	 * @return 错误码
	 */
	public long bigVerifyAttachedSign(String strFileNameIn, String strFileDir){
		long startRunTime= adsForStatic.getTime();
		// "attach" only fills the plaintext-file argument so the null checks pass. That argument
		// is opened only for the detached type.
		decDataProcessor(strFileNameIn,"attach",strFileDir,"AttachSign");
		adsForStatic.methodRunTime(startRunTime,"DSign bigDetachSign prototype3 bigData file");
		return longErrCode;
	}


	/**
	 * 功能描述:
	 * 验证多证书签名,原文
	 * @param strFileNameIn 签名后文件
	 * @param strFileNamePlain 原文存放目录
	 * @param strFileDir
	 * @return 错误码
	 */
	public long bigVerifyDetachedSign(String strFileNameIn, String strFileNamePlain, String strFileDir){
		long startRunTime= adsForStatic.getTime();
		// strFileNamePlain is the original file. In chunked mode it is re-read in package-sized
		// pieces to rebuild the wrapper each detached signature was made over.
		decDataProcessor(strFileNameIn,strFileNamePlain,strFileDir,"DetachSign");
		adsForStatic.methodRunTime(startRunTime,"DSign bigVerifyDetachedSign prototype3 bigData file");
		return longErrCode;
	}

	/**
	 * 功能描述:
	 * 解密组合.
	 * @param strFileNameIn 加密签名后文件
	 * @param origPath 原文存储目录
	 * @param strFileDir 解密文件存储目录
	 * @return 错误码
	 */
	public long bigDecryptSignedEnvelop(String strFileNameIn, String origPath,String strFileDir){
		long startRunTime= adsForStatic.getTime();
		decDataProcessor(strFileNameIn,origPath,strFileDir,"SignedEnvelop");
		// The field is cleared after every run, whether or not the run succeeded.
		this.bigPlainData=null;
		adsForStatic.methodRunTime(startRunTime,"DSign bigDecryptSignedEnvelop prototype3 bigData file");
		return longErrCode;
	}

	/**
	 * 功能描述:
	 * 解密.
	 * @param strFileNameIn 加密后文件名
	 * @param strFileDir 解密后文件存放目录
	 * @return 错误码
	 */
	public long bigDecryptEnvelop(String strFileNameIn, String strFileDir){
		long startRunTime= adsForStatic.getTime();
		// "decryptEnvelop" is a placeholder for the plaintext-file argument, which this type never
		// opens.
		decDataProcessor(strFileNameIn,"decryptEnvelop",strFileDir,"Envelop");
		adsForStatic.methodRunTime(startRunTime,"DSign bigDecryptEnvelop prototype3 bigData file");
		return longErrCode;
	}

	/**
	 * 大包模式下相关解密验签业务内部实现
	 * @param strFileNameIn
	 * @param strFileNamePlain
	 * @param strFileDir
	 * @param type
	 */
	private void decDataProcessor(String strFileNameIn,
			String strFileNamePlain, String strFileDir,String type){
		// Reverses encDataProcessor. If the input starts with '*', it is read as the chunked
		// format; otherwise it goes to the file-level operation. Recovered plaintext is written
		// into strFileDir under the file name reported by the service.
		RandomAccessFile reader = null;
		RandomAccessFile readerPlain =null;
		BufferedInputStream plainIn = null;
		String srcFileName1 = "plain" + System.currentTimeMillis() + ".txt";
		try{
			// All four arguments must be non-null, even the ones a given type does not use.
			// Otherwise the result is -10700101.
			if(ParamValidater.isNull(type)||
			   ParamValidater.isNull(strFileNameIn)||				
			   ParamValidater.isNull(strFileNamePlain)||
			   ParamValidater.isNull(strFileDir)
			){
	   			LOGGER.error("参数为空或不合法");
	   			throw new CSSException("-10700101",  "","参数为空或不合法");
	   	}
	   	File plainFile = new File(strFileNamePlain);
	   	long filesize = plainFile.length();
		reader = new RandomAccessFile(strFileNameIn,"r");
		// The original file is opened only for detached verification, which must rebuild each
		// chunk's signed wrapper.
		readerPlain = type.equalsIgnoreCase("DetachSign") ? new RandomAccessFile(strFileNamePlain,"r") : null;
		byte[] headbyte = new byte[8];
		// The first eight bytes are the head. The file-level outputs are base64 text, and '*' is
		// not a base64 character, so only chunked files start with it.
		reader.read(headbyte,0,8);
		String headstr = new String(headbyte);
		// A trailing separator is added when missing, and the directory is created if needed.
		String strSaveFilePath = strFileDir.substring(strFileDir.length()-1).equals(File.separator)?strFileDir:(strFileDir+File.separator);
		File file = new File(strSaveFilePath);
		if(!file.exists()){
			if(file.mkdirs() == false){
				LOGGER.error("没有找到相应的文件");
				throw new CSSException("-10700001","没有找到相应的文件");
			}
		}
		if(headstr.indexOf("*")==0){
			byte[] packagenumByte = new byte[8];
			// Chunked layout after the head: an eight-digit decimal chunk count, then for each
			// chunk an eight-digit decimal length followed by that many bytes of base64 result.
			reader.read(packagenumByte,0,8);
			String packageNumStr = new String(packagenumByte);
			int packageNumInt = Integer.parseInt(packageNumStr);
			if(packageNumInt>0){
				for(int i = 0;i<packageNumInt;i++){
					byte[] lengthByte = new byte[8];
					reader.read(lengthByte,0,8);
					String lengthStr = new String(lengthByte);
					int lengthInt = Integer.parseInt(lengthStr);
					byte[] signedDataContent = new byte[lengthInt];
					reader.read(signedDataContent,0,lengthInt);
					byte[] srcContentStr = null;
					String srcFileName = "";
					if(type.equalsIgnoreCase("SignedEnvelop")){
						longErrCode = decryptSignedEnvelop(signedDataContent);	
					}else if(type.equalsIgnoreCase("Envelop")){
						longErrCode = decryptEnvelop(signedDataContent);
					}else if(type.equalsIgnoreCase("AttachSign")){
						longErrCode = verifyAttachedSign(signedDataContent);
					}else if(type.equalsIgnoreCase("DetachSign")){
						// Detached chunks carry only signatures. The matching piece of the
						// original file is read here and wrapped with genxml the same way
						// encDataProcessor wrapped it.
						int count = 0;
						int configSize = this.getConfigObject().getPackageSize();
						int packagesize = 0;
						if(configSize != 0){
							 packagesize = configSize * 1024;
						}
						byte[] bytes = new byte[packagesize];
						int len = 0;
						if(packagesize != 0 && filesize > packagesize)
						{
							long pnum = filesize/packagesize;
							long num = filesize%packagesize;
							if(num>0){
								pnum+=1;
							}	
							if((len = readerPlain.read(bytes)) > 0)
							{
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								baos.write(bytes, 0, len);
								baos.flush();
								baos.close();
								count++;
								
								String realFileName = "";
																		
								if(strFileNamePlain.lastIndexOf("/") == -1){
									realFileName = strFileNamePlain.substring(strFileNamePlain.lastIndexOf("\\") + 1);
								}
								else{
									realFileName = strFileNamePlain.substring(strFileNamePlain.lastIndexOf("/") + 1);
								}
								String filenamebase64 = null;
								//根据设置配置Name的编码
								String fileSystemChartSet = this.getConfigObject().getFileSystemCharSet();
								if(null != fileSystemChartSet && ! "default".equals(fileSystemChartSet)){
									filenamebase64 = new String(Base64.encode(realFileName.getBytes(fileSystemChartSet)));
								}
								else{ 
									filenamebase64 = new String(Base64.encode(realFileName.getBytes(this.getConfigObject().getSystemCharSet())));
								}
								String contentbase64 = new String(Base64.encode(baos.toByteArray()));
								
								String xml = genxml(filenamebase64,contentbase64);
								longErrCode = verifyDetachedSign(signedDataContent, xml.getBytes());
								if(longErrCode!=0){
									break;
								}
							}	
						}
					}
					
					String strErrCode= String.valueOf(longErrCode);
					// Any non-zero code stops processing. It is thrown and mapped below, and the
					// plaintext already written stays on disk.
					if(!strErrCode.equalsIgnoreCase("0")){
						if(readerPlain != null){
							readerPlain.close();
						}
						LOGGER.error(getErrorMessage());
						throw new CSSException(strErrCode,getErrorMessage());
					}
					// The single-message call just made left the chunk's plaintext and name in the
					// instance fields. They are read immediately, before the next chunk overwrites
					// them.
					srcContentStr = this.getFilePlainData();
					srcFileName = this.getFileName();
					if(!isPlainFileName(srcFileName)){
						LOGGER.error("参数为空或不合法");
						throw new CSSException("-10700101",  "","参数为空或不合法");
					}
					boolean clearExist = false;
					// The first chunk replaces any existing file. Later chunks are appended, which
					// reassembles the original order.
					if(i == 0){
						clearExist = true;
					}
					saveResToFile(strSaveFilePath+srcFileName,srcContentStr,clearExist);	
				}
			}
			reader.close();
		}else {
			// Non-chunked input is reopened from the start, because the eight head bytes were
			// already consumed by the reader above.
			plainIn = new BufferedInputStream(new FileInputStream(new File(strFileNameIn)));
				if(plainIn.read(new byte[1])!=-1){
				if(type.equalsIgnoreCase("SignedEnvelop")){
					longErrCode = decryptSignedEnvelop(strFileNameIn);
				}else if(type.equalsIgnoreCase("Envelop")){
					longErrCode = decryptEnvelop(strFileNameIn);
				}else if(type.equalsIgnoreCase("AttachSign")){
					longErrCode = verifyAttachedSign(strFileNameIn);
				}else if(type.equalsIgnoreCase("DetachSign")){
					longErrCode = normalVerifyDetachedSign(strFileNamePlain, "".getBytes(), strFileNameIn);
				}
				
				String strErrCode= String.valueOf(longErrCode);
				if(strErrCode.equalsIgnoreCase("0")){
					// Only on success is the recovered plaintext saved into the directory through
					// getFile.
					getFile(strSaveFilePath);
				}
			}else{
					longErrCode=UtilTool.convertStr2Long("-10703213", -10703213L);
					strErrMsg="文件内容为空！";
				}
		}
		}catch (FileNotFoundException e) {
			longErrCode = UtilTool.convertStr2Long("-10700001",-10700001L);
			strErrMsg = "没有找到相应的文件";
		} catch (IOException e) {
			longErrCode = UtilTool.convertStr2Long("-10700002",-10700002L);
			strErrMsg = "IO流错误";
		}catch (CSSException e) {
			longErrCode = UtilTool.convertStr2Long(e.getCode(),-10700001L);
			strErrMsg = e.getPosition();
		}catch (Exception e) {
			longErrCode = UtilTool.convertStr2Long("-10700000",-10700001L);
			strErrMsg = "服务器错误";
		}finally{
			// Closes all three readers on every path, including readers already closed earlier.
			try {
				if(reader !=null){
					reader.close();
				}
				if(readerPlain !=null){
					readerPlain.close();
				}
				if(plainIn !=null){
					plainIn.close();
				}
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * 功能描述:
	 * 解密组合.
	 * @param in 字节流数据
	 * @param strFileDir 解密后存放目录
	 */
	public void unpack(InputStream in,String strFileDir) throws IOException,CSSException{
		// Expects a chunked signed-envelope stream positioned at the eight-digit chunk count, so
		// the caller must already have consumed the eight-byte '*' head. Errors are thrown instead
		// of stored, and the stream is closed only on normal completion.
		long startRunTime= adsForStatic.getTime();
		byte[] packagenumByte = new byte[8];
		if(null == in || ParamValidater.isNull(strFileDir)){
   			LOGGER.error("参数为空或不合法");
   			throw new CSSException("-10700101",  "","参数为空或不合法");
	   	}
		in.read(packagenumByte,0,8);
		String packageNumStr = new String(packagenumByte);
		int packageNumInt = Integer.parseInt(packageNumStr);
		if(packageNumInt>0){
			for(int i = 0;i<packageNumInt;i++){
				byte[] lengthByte = new byte[8];
				in.read(lengthByte,0,8);
				String lengthStr = new String(lengthByte);
				int lengthInt = Integer.parseInt(lengthStr);
				byte[] signedDataContent = new byte[lengthInt];
				in.read(signedDataContent,0,lengthInt);
				byte[] srcContentStr = null;
				String srcFileName = "";
				// This local variable hides the field. The field still holds whatever
				// decryptSignedEnvelop set.
				long longErrCode = decryptSignedEnvelop(signedDataContent);
				String strErrCode= String.valueOf(longErrCode);
				if(!strErrCode.equalsIgnoreCase("0")){
					LOGGER.error(getErrorMessage());
					throw new CSSException(strErrCode,getErrorMessage());
				}
				srcContentStr = this.getFilePlainData();
				srcFileName = this.getFileName();
				if(!isPlainFileName(srcFileName)){
					LOGGER.error("参数为空或不合法");
					throw new CSSException("-10700101",  "","参数为空或不合法");
				}
				boolean clearExist = false;
				// As in decDataProcessor, the first chunk replaces any existing file and later
				// chunks are appended.
				if(i == 0){
					clearExist = true;
				}
				String strSaveFilePath = strFileDir.endsWith(File.separator)?strFileDir:(strFileDir+File.separator);
				saveResToFile(strSaveFilePath+srcFileName,srcContentStr,clearExist);					
			}	
		}
		in.close();
		adsForStatic.methodRunTime(startRunTime,"DSign unpack(InputStream in, String strFileDir)");
	}

	/**
	 * 功能描述:
	 * 构造只有原文长度和原文内容的字节流.
	 * @param length 原文长度
	 * @param content 原文内容
	 * @return 返回字节流数据
	 */
	public byte[] genLvByte(int length,String content){
		// Record layout: the length as eight zero-padded decimal digits, followed by the content
		// bytes. For example length 1234 with its content gives "00001234" followed by that
		// content.
		if(null == content || length < 0){
				return null;
		}
		//原文长度,八字节
		String len = String.valueOf(length);
		String addstr = "";
		// Padding exists only for one to seven digits. An eight-digit length is used as-is, so the
		// layout holds for lengths up to 99,999,999.
		switch (len.length()){
			case 1: addstr = "0000000";break;
			case 2: addstr = "000000";break;
			case 3: addstr = "00000";break;
			case 4: addstr = "0000";break;
			case 5: addstr = "000";break;
			case 6: addstr = "00";break;
			case 7: addstr = "0";break;
		}
		len = addstr + len;
		byte [] lv = ArrayUtils.addAll(len.getBytes(),content.getBytes());
		return lv;
	}

	/**
	 * 功能描述:
	 * 生成头部：* 加包大小共8字节，其后为包数量（8字节）.
	 * @param pnum 包数量
	 * @return 返回 *+包大小+包数量 格式的字节数组
	 */
	public byte[] genHeadAndBlockNumByte(long pnum){
		// Builds the sixteen-byte chunked-file prefix: '*' plus the zero-padded package size in
		// bytes (eight bytes in total), then the chunk count as eight digits. A negative count
		// gives null.
		if(pnum < 0){
			return null;
		}
		// The size is read from the configuration again, so it matches what encDataProcessor used
		// only while the configuration stays unchanged. For 512 KB it gives 524288, so the head is
		// "*0524288".
		int packageSize = this.getConfigObject().getPackageSize() * 1024;
		String head = "";
		String strSize = String.valueOf(packageSize);
		// The eight-byte '*' form holds only while the size has at most seven digits, that is,
		// below 10,000,000 bytes.
		switch (strSize.length()){
		case 1: head = "*000000";break;
		case 2: head = "*00000";break;
		case 3: head = "*0000";break;
		case 4: head = "*000";break;
		case 5: head = "*00";break;
		case 6: head = "*0";break;
		case 7: head = "*";break;
		}
		head = head + strSize;
		byte[] headByte = head.getBytes();
		String blockNum = String.valueOf(pnum);
		String addstr = "";
		// Same eight-digit padding rule as genLvByte. For example 3 chunks give "00000003".
		switch (blockNum.length()){
			case 1: addstr = "0000000";break;
			case 2: addstr = "000000";break;
			case 3: addstr = "00000";break;
			case 4: addstr = "0000";break;
			case 5: addstr = "000";break;
			case 6: addstr = "00";break;
			case 7: addstr = "0";break;
		}
		blockNum = addstr + blockNum;
		byte[] blockNumByte = new byte[8];
		blockNumByte = blockNum.getBytes();
		byte[] headAndbLockNumByte = ArrayUtils.addAll(headByte, blockNumByte);
		return headAndbLockNumByte;
	}

	/**
	 * 功能描述:
	 * 生成xml格式
	 * @param fileName 原文文件名
	 * @param content 原文内容
	 * @return 返回封装好的xml item格式
	 */
	public String genxml(String fileName,String content){
		// Takes a name and content that are already base64. Both encDataProcessor and
		// decDataProcessor build chunk wrappers here, so any change to this layout breaks
		// verification of detached chunks signed before the change.
		StringBuffer bufSignData = new StringBuffer();
		bufSignData.append("<?xml version=" + "\"" + "1.0" + "\"" + " encoding=" + "\"" + "GB2312" + "\"" + " standalone="
				+ "\"" + "no" + "\"" + "?>" + "\r\n");
		// xml数据进去标签
		bufSignData.append("<" + "DSign" + ">");
		bufSignData.append("\r\n" + "\t").append("<" + "File" + ">");
		bufSignData.append("\r\n" + "\t\t").append("<" + "name" + ">");
		bufSignData.append(fileName);
		bufSignData.append("</name>");
		bufSignData.append("\r\n" + "\t\t").append("<" + "content" + ">");
		bufSignData.append(UtilTool.processBase64Code(content));
		bufSignData.append("</content>");
		bufSignData.append("\r\n" + "\t").append("</File>");
		bufSignData.append("\r\n");
		bufSignData.append("</" + "DSign" + ">");
		return bufSignData.toString();
	}

	/**
	 * 功能描述:
	 * 追加形式保存数据.
	 * @param strFileNameOut 保存文件名
	 * @param value 需要保存的数据
	 * @param clearExist 是否先删除已存在的文件
	 * @throws IOException
	 */
	private static boolean isPlainFileName(String name) {
		// A null name passes. Other names must not contain '/' or '\' and must not be "." or "..",
		// so the name stays a single element when joined under the target directory.
		if (name == null) {
			return true;
		}
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& !".".equals(name) && !"..".equals(name);
	}

	/**
	 * Appends the bytes at the end of the file. With clearExist set, an existing file is deleted
	 * first. A null file name does nothing.
	 */
	private void saveResToFile(String strFileNameOut, byte[] value,boolean clearExist) throws IOException {
		if(null==strFileNameOut){
			return;
		}   
		if (clearExist) {
			File existFile = new File(strFileNameOut);
			if (existFile != null && existFile.exists()) {
				existFile.delete();
			}
		}

		// The "rw" mode creates the file if it does not exist. Seeking to the current length turns
		// every write into an append.
		RandomAccessFile raf = new RandomAccessFile(strFileNameOut,"rw");
		raf.seek(raf.length());     
		raf.write(value);
		raf.close();
	}
	/**
	 * 设置超时时间
	 */
	public void setTimeout(String timeout) {
		// Changes the configuration object of this instance's client. Any other instance sharing
		// that client sees the change too.
		ads.getConfig().setTimeout(timeout);
	}
	
	/**
	 * 设置连接超时时间
	 * @param connectTimeOut 连接超时时间
	 */
	public void setConnectTimeOut(String connectTimeOut){
		// Also changes configuration that is shared when the client object is shared.
		ads.getConfig().setConnectTimeOut(connectTimeOut);
	}
	
	public String attachXMLSign(String applayID, byte[] plainData) {
		// Returns "" without signing.
		return "";
	}
	/**
	 * Clears rs and reports success without verifying.
	 */
	public long verifyAttachedXMLSign(byte[] signedData) {
		if (rs != null) {
			rs.clear();
		}
		return 0;
	}
	/**
	* 功能描述:
	* 封装p7签名.
	* @param strDN 签名证书标识
	* @param strFileNameIn  原文文件
	* @param strFileNameOut  签名后文件名
	* @return 返回签名结果
	*/
	public String attachSign(String strDN,String strFileNameIn, String strFileNameOut) {
		// With package mode on (packageSize > 0), the result is "" on success and null on failure.
		// Otherwise normalAttachSign's own return convention applies.
		String attachSignResult = "";
		if(getConfigObject()!=null  && getConfigObject().getPackageSize()>0){
			attachSignResult = bigAttachSign(strDN, strFileNameIn, strFileNameOut)==0L ? "" : null;
		}else{
			attachSignResult = normalAttachSign(strDN, strFileNameIn, strFileNameOut); 
		}
		return attachSignResult;
	}
	/**
	* 功能描述:
	* verifyAttachedSign.
	* @param strFileNameAttached 签名后文件名
	* @param strFileDir 解密及验签后文件存储目录
	* @return errorcode
	 */
	public long verifyAttachedSign(String strFileNameAttached,String strFileDir) {
		// In whole-file mode the plaintext is saved with getFile. If saving fails after a
		// successful verify, getFile's error code is returned. An empty name from getFile is not
		// treated as a failure.
		long verifyAttachSignResult = 0;
		if(getConfigObject()!=null && getConfigObject().getPackageSize()>0){
			verifyAttachSignResult = bigVerifyAttachedSign(strFileNameAttached, strFileDir);
		}else{
			verifyAttachSignResult = verifyAttachedSign(strFileNameAttached);
			if (getFile(strFileDir) == null && verifyAttachSignResult == 0) {
				verifyAttachSignResult = longErrCode;
			}
		}
		return verifyAttachSignResult;
	}
	
    /**
    * 功能描述:
    * 封装detach.
    * @param strDN 签名证书标识
    * @param strFileNameIn  原文文件
    * @param strFileNameOut  签名后文件名
    * @return 返回签名结果
    */
	public String detachSign(String strDN,String strFileNameIn, String strFileNameOut) {
		// Same dispatch as attachSign: package mode gives "" or null, whole-file mode returns
		// normalDetachSign's result.
		String dttachSignResult = "";
		if(getConfigObject()!=null && getConfigObject().getPackageSize()>0){
			dttachSignResult = bigDetachSign(strDN, strFileNameIn, strFileNameOut)==0L ? "" : null;
		}else{
			dttachSignResult = normalDetachSign(strDN, strFileNameIn, strFileNameOut); 
		}
		return dttachSignResult;
	} 
	
	
	/**
	 * 功能描述:
	 * VerifyDetachedSign.
	 * @param strFileNameIn 原文存放目录
	 * @param bDetachedData　签名结果数据
	 * @param strFileNameDetached 签名及加密后文件
	 * @return 返回验签结果信息或错误码
	 */
	public long verifyDetachedSign(String strFileNameIn,byte[] bDetachedData,String strFileNameDetached) {
		// In package mode the signature file's parent directory receives the output, and
		// bDetachedData is not used, so strFileNameDetached must be given.
		long verifyDttachSignResult = 0;
		if(getConfigObject()!=null  && getConfigObject().getPackageSize()>0){
			File file = new File(strFileNameDetached);
			verifyDttachSignResult = bigVerifyDetachedSign(strFileNameDetached, strFileNameIn, file.getAbsoluteFile().getParent());
		}else{
			verifyDttachSignResult = normalVerifyDetachedSign(strFileNameIn, bDetachedData, strFileNameDetached);
		}
		return  verifyDttachSignResult;
	}
	
	
	/**
	 * 功能描述:
	 * 信封加密.
	 * @param strDN 接收者证书标识
	 * @param strFileNameIn 原文数据文件名
	 * @param strFileNameOut 加密后数据文件名
	 * @return 加密后的数据base64编码字串
	 */
	public String encryptEnvelop(String[] strDN,String strFileNameIn, String strFileNameOut) {
		String encryptEnvelopResult = "";
		if(getConfigObject()!=null  && getConfigObject().getPackageSize()>0){
			// Package mode gives "" on success and null on failure. Whole-file mode returns
			// normalEncryptEnvelop's result.
			encryptEnvelopResult = bigEncryptEnvelop(strDN, strFileNameIn, strFileNameOut)==0L ? "" : null;
		}else{
			encryptEnvelopResult = normalEncryptEnvelop(strDN, strFileNameIn, strFileNameOut); 
		}
		return encryptEnvelopResult;
	}
		
	/**
	 * 功能描述:
	 * 解密组合.
	 * @param strFileNameIn 解密文件名
	 * @param strFileDir 解密后文件存储目录
	 * @return 返回解密代码或错误码
	 */
	public long decryptEnvelop(String strFileNameIn, String strFileDir) {
		// Like verifyAttachedSign with a directory: a save failure after a successful decrypt
		// turns into the return code.
		long decryptEnvelopResult=0;
		if(getConfigObject()!=null  && getConfigObject().getPackageSize()>0){
			decryptEnvelopResult = bigDecryptEnvelop(strFileNameIn, strFileDir);
		}else {
			decryptEnvelopResult = decryptEnvelop(strFileNameIn);
			if (getFile(strFileDir) == null && decryptEnvelopResult == 0) {
				decryptEnvelopResult = longErrCode;
			}
		}
		return decryptEnvelopResult;
	}

	/**
	 * 根据ads中的config对象，返回新的config对象
	 * @return
	 */
	public Config getConfigObject(){
		// Each call re-points the object from Config.getInstance() at this instance's client
		// configuration before returning it.
		Config config = Config.getInstance();
		config.setNewConfig(ads.getConfig());
		return config;
	}
	/**
	 * 返回实例类静态变量config对象
	 * @return
	 */
	public static Config getConfig(){
		// Same as getConfigObject, but uses the shared static client's configuration.
		Config config = Config.getInstance();
		config.setNewConfig(adsForStatic.getConfig());
		return config;
	}
	
	/**
	 * 对输入的经过base64编码的P7数据进行解析
	 * @param signedData byte[] 待读取的数据
	 * @return long 错误码，若为0则解析成功；
	 * @return Map<String,String> 证书信息
	 */
	public long parseP7(byte[] signedData){
		// Parses locally, with no service call. Only strErrMsg is updated on failure; longErrCode
		// keeps its previous value, so callers must use the return value.
		long result = 0L;
		if (rs != null)
			rs.clear();
		try {
			rs = getP7ResultSet(signedData);
		} catch (CSSException e) {
			LOGGER.error(e.getMessage(), e);			
			result = Long.parseLong(e.getCode());
			strErrMsg = e.getMessage();
		}catch (Exception e) {
			result = Long.parseLong("-10700000");
			strErrMsg = e.getMessage();
		}
		return result;
	}
	
	/**
	 * 解析出证书信息,用于P7的解析,应此不给用户返回原文
	 * @param signedData
	 * @return Map<String, String>
	 * @throws CSSException 
	 */
	private Map<String,String> getP7ResultSet(byte[] signedData) throws CSSException{
    	if(ParamValidater.isNull(signedData)){
    		LOGGER.error("参数为空或不合法");
    		throw new CSSException("-10700101",  "","参数为空或不合法");
    	}
    	rs = new HashMap<String, String>();
		// Accepts base64 text in the form normalized by UtilTool.convertBase64. Only the first
		// certificate in the structure is reported. An empty certificate list fails and becomes
		// -10700000 in parseP7.
		byte[] decode = Base64.decode(UtilTool.convertBase64(signedData));
		P7Param p7Param = getP7Param(decode);
		X509Cert[] getCerts = p7Param.GetCerts();
		X509Cert x509Cert = getCerts[0];
		rs.put("subjectdn",x509Cert.getSubject());
		rs.put("issuerdn",x509Cert.getIssuer());
		rs.put("serialnumber",x509Cert.getStringSerialNumber());
		rs.put("version",x509Cert.getVersion() + "");
		// Validity dates use "yyyy-MM-dd HH:mm:ss" in the JVM's default time zone. No "dscert"
		// entry is stored.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		rs.put("notbefore",sdf.format(x509Cert.getNotBefore()));
		rs.put("notafter",sdf.format(x509Cert.getNotAfter()));
		return rs;
	}
	
	
	/**
	 * 读取指定文件的全部内容
	 * @param strFileNameIn
	 * @return byte[]
	 * @throws CSSException 
	 */
	private byte[] getByteSignedData(String strFileNameIn) throws CSSException{
		byte[] signedData = null;
		FileInputStream fin = null;
		try { 
			fin = new FileInputStream(strFileNameIn);
			// The buffer is sized by available() on the newly opened stream, and a single read
			// fills it.
			signedData = new byte[fin.available()];
			fin.read(signedData);
		} catch (FileNotFoundException e) {
			throw new CSSException("-10700001",".","没有找到相应的文件",e.getMessage());
		} catch (IOException e) {
			throw new CSSException("-10700002",".","IO流错误",e.getMessage());
		} finally{
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					// A failure while closing sets the error fields but does not discard the data
					// already read.
					longErrCode = UtilTool.convertStr2Long("-10700002",-10700002L);
					strErrMsg = "IO流错误";
				}
			}	
		}
		return signedData;
	}
	
	
	public String getPlainData() {
		return plainData;
	}

	/**
	 * Shares its field with getData. Composite calls such as decryptSignedEnvelop(String) read it
	 * back.
	 */
	public void setPlainData(String plainData) {
		this.plainData = plainData;
	}

	public byte[] getPlainByteData() {
		return plainByteData;
	}

	public void setPlainByteData(byte[] plainByteData) {
		this.plainByteData = plainByteData;
	}
	
	/**
	 * 
	 * 方法描述:设置静态客户端使用的配置。
	 * @param config
	 */
	public static  void setConfig(Config config){
		// Installs the NewConfig on the shared client object in place, so every instance using
		// that object sees it.
		NewConfig newconfig = config.getNewConfig();
		adsForStatic.setConfig(newconfig);
		DSign.config = config;		
	}
	
	 /**
     * 初始化软算法库并打开会话
     * 
     * @return Session 连接资源句柄
     * @throws CSSException
     *             初始化过程中抛出的异常
     */
    private static Session initJSoftLib() throws CSSException {
        // Initializes the crypto provider named in the call and opens a new session each time it
        // is called. Any failure becomes CSSException -10709125.
        JCrypto jCrypto = JCrypto.getInstance();
        try {            
            LOGGER.debug("Init PKITool by [JSOFT_LIB].");
            jCrypto.initialize("JSOFT_LIB", null);
            Session session = jCrypto.openSession("JSOFT_LIB");
            LOGGER.debug("Init PKITool by [JSOFT_LIB] success.");
            return session;
        } catch (Throwable t) {
            if (LOGGER.isErrorEnabled())
                LOGGER.error(
                        "Init PKITool by [JSOFT_LIB] failed, "
                        + "the config or code of PKITool has errors.", t);
            LOGGER.error("签名结果不是合法参数");
            throw new CSSException("-10709125",
                    "签名结果不是合法参数",t);
        }
    }
    
    /**
	 * 根据P7数据获取P7Param
	 * @param srcSignedData
	 * @return P7Param
	 * @throws CSSException 
	 */
	private static P7Param getP7Param(byte[] srcSignedData) throws CSSException {
		// Each parse gets a fresh session from initJSoftLib. Load and content-extraction failures
		// both become -10709125.
		PKCS7 p7 = new PKCS7(initJSoftLib());
		P7Param p7Param = null;
		try {
			p7.load(srcSignedData);
		} catch (Exception e) {			
			LOGGER.error(e.getMessage());
			throw new CSSException("-10709125",
					"签名结果不是合法参数",e);
		}
		try {
			p7Param = p7.GetP7Cnt();
		} catch (PKIException e) {
			LOGGER.error(e.getMessage());
			throw new CSSException("-10709125",
					"签名结果不是合法参数",e);
		}
		return p7Param;
	} 
}
