/*
 * Builds the header maps for each kind of request to the signing service. It converts caller
 * inputs and NewConfig settings into string key/value pairs. Every public method starts from
 * formBasicHeader, which gives a fresh map holding the connection, protocol and toolkit versions,
 * business type, message type and Base64 flag. The method then adds entries for its operation:
 * cert mode and info, digest or cipher algorithms, lengths, timestamp options or user fields. The
 * verify and envelope-decrypt paths may read the first outgoing block through the body's
 * ISendCutter. They parse it for the signer's issuer and serial, which are sent only when the body
 * is split into more than one block.
 */
package cn.com.talvevo.new_vstk.former;

import cn.com.talvevo.assp.dsign.special_project_tools.BOC;
import cn.com.talvevo.new_vstk.Bean.ApplyInfo;
import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.CertParams;
import cn.com.talvevo.new_vstk.Bean.KeyParams;
import cn.com.talvevo.new_vstk.Bean.SymmKeyParams;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.dataCutter.ISendCutter;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;
import cn.com.talvevo.new_vstk.parser.PKCS7SignCertParser;
import cn.com.talvevo.new_vstk.parser.SignedEnvelopInfo;
import cn.com.talvevo.new_vstk.parser.SignedEnvelopParser;
import cn.com.talvevo.new_vstk.utils.Base64Util;
import cn.com.talvevo.new_vstk.utils.ParamValidater;
import cn.com.talvevo.new_vstk.utils.SystemProperties;
import cn.com.talvevo.new_vstk.utils.VstkConstants;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RequestFormer implements IRequestFormer{
	private static final JITLog logger = JITLogFactory.getLog(RequestFormer.class);
	/**
	 * Read on every call rather than cached, so a config swapped in through setConfig applies to
	 * the next header built.
	 */
	protected NewConfig config;
	
	public RequestFormer(NewConfig config){
		this.config = config;
	}
	
	@Override
	public Map<String,String> formSign(String _applyID,  String businessType) {
		Map<String,String> map = formBasicHeader(businessType);	
		//CERT 参数
		map.put(VstkConstants.CERT_MODE, VstkConstants.CERT_MODE_ID);
		// A blank or null apply ID falls back to the configured application ID, so CERT_INFO is
		// never built from an empty string.
		String certInfo =  StringUtils.isBlank(_applyID) ? config.getAppID():_applyID;
		map.put(VstkConstants.CERT_INFO, Base64Util.getUTF8Base64(certInfo));
		// 用户可通过配置来产生请求头中的摘要算法标识
		map.put(VstkConstants.DIGEST_ALG, config.getDigestAlg());
		
		return map;
	}

	/**
	 * Non-attached verification sends only the length of the first block. Attached verification
	 * sends the signer's issuer and serial number, and only when the cutter has more than one
	 * block to send.
	 */
	public Map<String, String> formP7Verify(BodyContent bodyContent,String businessType)throws NewCSSException{
		ISendCutter cutter = bodyContent.getSendCutter();
		//包头要加上摘要算法，不加，服务端取不到算法就取得到长度
		Map<String,String> map = formBasicHeader(businessType);	
 		map.put(VstkConstants.DIGEST_ALG, config.getDigestAlg());
 		
 		
 		//非attach的情况要
		if(!StringUtils.equals(businessType, VstkConstants.BUSINESS_TYPE_VERIFY_ATTACH)){
 			// The length is the cutter's actual first-block length turned into a decimal string,
 			// for example 2048 becomes "2048".
 			map.put(VstkConstants.SIGN_DATA_LENGTH, bodyContent.getSendCutter().getActualFirstLength()+"");
 		}
 		else{
 			//只有attach的情况才要发issuerdnandsn
 			//如果尾包总块数量为1，不把签名者证书信息发过去
		    //如果尾包总块数量大于1，则发证书信息issuerdnandsn给CSS，CSS第一包返回此次签名用到的证书id 
 			if(cutter.needSendNum()>1){
 				String issuerAndSn = "";
				// The first block is either in memory or in a file. The array is checked first and
				// the path is used only when the array is empty.
				byte[] firstArr = cutter.getFirstArr();
				String firstPath = cutter.getFirstPath();
				if(firstArr.length>0){
					// An in-memory block that looks like Base64 text is decoded to DER before
					// parsing. Raw binary is passed to the parser as is.
					if(Base64.isBase64(firstArr)){
						firstArr = cn.com.talvevo.new_vstk.utils.Base64.decode(firstArr);
					}
					issuerAndSn = PKCS7SignCertParser.parserIssuerAndSn(firstArr);
				}else if(firstPath.length() > 0){
					issuerAndSn = PKCS7SignCertParser.parserIssuerAndSn(firstPath);
				}else{
					logger.error("发送的消息体为空");
					throw new NewCSSException("_1090000c","发送的消息体为空");
				}
				
				// The parsed issuer-and-serial text is encoded with the configured file-system
				// charset before Base64, not always with UTF-8.
				String issuerAndSnBase64 = genBase64ByCharSet(issuerAndSn);
				
				map.put(VstkConstants.CERT_MODE, VstkConstants.CERT_MODE_ISSUERDNANDSN);
				map.put(VstkConstants.CERT_INFO, issuerAndSnBase64);
 			}
 		}
 		return map;
	}
	/**
	 * 获得修改机构的参数包头
	 * @param certid 账户应用ID
	 * @param name 要修改的机构名称
	 * @throws NewCSSException
	 */
	public Map<String, String> updateInstitution(String certid, String name)throws NewCSSException
	{
		// Unlike the other builders, the account ID and institution name are both Base64 encoded
		// here with the Bouncy Castle encoder over UTF-8 bytes.
		Map<String,String> map = formBasicHeader(VstkConstants.BUSINESS_TYPE_UPDATE_INTITUTION);
		try {
			
			map.put(VstkConstants.CERT_MODE_ID,new String(org.bouncycastle.util.encoders.Base64.encode(certid.getBytes("utf-8")),"utf-8"));
			map.put("institution",new String(org.bouncycastle.util.encoders.Base64.encode(name.getBytes("utf-8")),"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * Base64-encodes a string's bytes in the charset named by config. A null setting or the
	 * literal "default" uses the platform default charset. An unsupported charset name is logged
	 * and becomes NewCSSException "_1090000b".
	 */
	private String genBase64ByCharSet(String str)throws NewCSSException{
		String strBase64 = "";
		try {
			String fileSystemCharSet=config.getFileSystemCharSet();
			if(null!=fileSystemCharSet&&!"default".equals(fileSystemCharSet)){
				strBase64 = new String(cn.com.talvevo.new_vstk.utils.Base64.encode(str.getBytes(fileSystemCharSet)));
			}else{
				strBase64 = new String(cn.com.talvevo.new_vstk.utils.Base64.encode(str.getBytes()));
			}
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getMessage());
			throw new NewCSSException("_1090000b","编码字符集非法");
		}
		return strBase64;
	}
	
	/**
	 * The mode and info of the first certificate decide how every certificate in the array is
	 * encoded. The configured symmetric algorithm is then added.
	 */
	public Map<String,String> formEncrypt(CertParams[] certs,String businessType)throws NewCSSException{
		Map<String,String> map = formBasicHeader(businessType);
		setCertModeAndInfoParam(certs, map);
		map.put(VstkConstants.SYMM_ALG, config.getEncAlg());
		return map;
	}
	
	/**
	 * Reads the mode from certs[0], so the array must hold at least one element before this is
	 * called. DSCERT info is joined raw, and any other mode has each entry Base64 encoded as UTF-8
	 * first.
	 */
	private void setCertModeAndInfoParam(CertParams[] certs, Map<String,String> map) throws NewCSSException {
		String certMode = certs[0].getCertMode();// 证书类型为DSCERT时直接拼接证书信息，其余类型做UTF-8的Base64编码
		String certInfo = "";
		if(StringUtils.equalsIgnoreCase(VstkConstants.CERT_MODE_DSCERT, certMode)){
			certInfo = concatArr(certs);
		}else{
			certInfo = getUtf8Base64(certs);
		}
		map.put(VstkConstants.CERT_MODE, certMode);
		map.put(VstkConstants.CERT_INFO, certInfo);
	}
	
	/**
	 * Joins the encoded entries with ';' and then removes the trailing separator. For two certs
	 * the result is "enc(info1);enc(info2)". A null or empty array yields the encoded application
	 * ID instead.
	 */
	private String getUtf8Base64(CertParams[] certs){//将各证书信息分别做UTF-8的Base64编码后以分号拼接，无证书时使用应用ID
		String certInfo = null;
		if (certs != null && certs.length > 0 ){
			if (certs.length == 1) {
				certInfo = Base64Util.getUTF8Base64(certs[0].getCertInfo());
			} else {
				StringBuffer sb = new StringBuffer();
				for (CertParams tempCertInfo:certs) {
					sb.append(Base64Util.getUTF8Base64(tempCertInfo.getCertInfo()) + ";");
				}
				certInfo = sb.deleteCharAt(sb.length() - 1).toString();
			}
		}else{
			certInfo =  Base64Util.getUTF8Base64(config.getAppID());
		}
		return certInfo;
	}
	
	/**
	 * Same joining as getUtf8Base64 but without encoding. For example "c1","c2","c3" becomes
	 * "c1;c2;c3;" and then "c1;c2;c3". A null or empty array gives "" here, not the app ID.
	 */
	private String concatArr(CertParams[] certs){
		String certInfo = null;
		if (certs != null && certs.length > 0 ){
			if (certs.length == 1) {
				certInfo = certs[0].getCertInfo();
			} else {
				StringBuffer sb = new StringBuffer();
				for (CertParams tempCertInfo:certs) {
					sb.append(tempCertInfo.getCertInfo() + ";");
				}
				certInfo = sb.deleteCharAt(sb.length() - 1).toString();
			}
		}else{
			return "";
		}
		return certInfo;
	}
	
	/**
	 * Decryption needs no fields beyond the basic header.
	 */
	public Map<String,String> formDecrypt(String businessType)throws NewCSSException{
		Map<String,String> map = formBasicHeader(businessType);
		return map;
	}
	
	/**
	 * Starts with the configured digest algorithm. When the envelope spans several blocks, the
	 * signer's issuer/serial and the envelope's own digest algorithm are read from the first
	 * block.
	 */
	public Map<String,String> formDecryptSignEnvelope(BodyContent bc, String businessType)throws NewCSSException{
		Map<String,String> map = formBasicHeader(businessType);
//添加摘要算法
		map.put(VstkConstants.DIGEST_ALG, config.getDigestAlg());
//取得包头中的一些信息
		ISendCutter cutter = bc.getSendCutter();
		//如果尾包总块数量为1，不把签名者证书信息发过去
		//如果尾包总块数量大于1，则发证书信息issuerdnandsn给CSS，CSS第一包返回此次签名用到的证书id        
		if(cutter.needSendNum()>1){
	    	SignedEnvelopInfo info = null;
			String issuerAndSn = "";
			byte[] firstArr = cutter.getFirstArr();
			String firstPath = cutter.getFirstPath();
			if(firstArr.length>0){
				// The same parse result is used for both the issuer/serial and the digest
				// algorithm below, whether it comes from bytes or from a file.
				info = SignedEnvelopParser.parseByte(firstArr);
				issuerAndSn = genBase64ByCharSet(info.getIssuerAndSn());
			}else if(firstPath.length() > 0){
				info = SignedEnvelopParser.parseFile(firstPath);
				issuerAndSn = genBase64ByCharSet(info.getIssuerAndSn());
			}else{
				logger.error("发送的消息体为空");
				throw new NewCSSException("_1090000c","发送的消息体为空");
			}
			map.put(VstkConstants.SIGN_CERT_MODE, VstkConstants.CERT_MODE_ISSUERDNANDSN);
			map.put(VstkConstants.SIGN_CERT_INFO, issuerAndSn);//做base64编码
	
			// This put replaces the configured DIGEST_ALG set earlier, so in the multi-block case
			// the algorithm found in the envelope wins.
			map.put(VstkConstants.DIGEST_ALG, info.getDigestAlg());// 分离出信封的算法，放到请求包头中，用于处理

		}

		return map;
	}
	
	/**
	 * The signer is always identified by ID under the SIGN_CERT_* keys. The recipient certificates
	 * go under CERT_MODE/CERT_INFO through setCertModeAndInfoParam, so the two sets do not
	 * overwrite each other.
	 */
	public Map<String,String> formSignEnvelope(CertParams[] certs,String signCertId,String businessType)throws NewCSSException{
		Map<String,String> map = formBasicHeader(businessType);
		//签名的证书信息，服务端没有和加密证书同个字段，证书类型和基本类型都要用户填写的
		map.put(VstkConstants.SIGN_CERT_MODE, VstkConstants.CERT_MODE_ID);
		map.put(VstkConstants.SIGN_CERT_INFO, Base64Util.getUTF8Base64(signCertId));
		//系统获取输入的证书类型id和用户的信息，发送请求给CSS
		setCertModeAndInfoParam(certs, map);
		map.put(VstkConstants.SYMM_ALG, config.getEncAlg());
		map.put(VstkConstants.DIGEST_ALG, config.getDigestAlg());
		return map;
	}
	
	/**
	 * Raw-signature verify with a single certificate. DSCERT info is passed through unchanged and
	 * any other mode is Base64 encoded as UTF-8.
	 */
	public Map<String, String> formP1Verify(BodyContent bc, CertParams certparams, String businessType)
			throws NewCSSException {
		Map<String,String> map = formBasicHeader(businessType);
 		
 		map.put(VstkConstants.SIGN_DATA_LENGTH, bc.getSendCutter().getActualFirstLength()+"");
 		map.put(VstkConstants.DIGEST_ALG, config.getDigestAlg());
 		
 		String certMode = certparams.getCertMode();// 证书类型为DSCERT时直接使用证书信息，其余类型做UTF-8的Base64编码
		String certInfo = certparams.getCertInfo();
		if (!StringUtils.equalsIgnoreCase(VstkConstants.CERT_MODE_DSCERT, certMode)) {
			certInfo = Base64Util.getUTF8Base64(certInfo);
		}
		map.put(VstkConstants.CERT_MODE, certMode);
		map.put(VstkConstants.CERT_INFO, certInfo);
 		
 		return map;
	}
	
	/**
	 * The digest algorithm is chosen by precedence. A non-null value from BOC.getDigestAlg wins,
	 * then the value in ctx, then the configured default. For example, with ctx empty and BOC
	 * returning nothing, the config value is used.
	 */
	public Map<String, String> formP1Verify(BodyContent bc, CertParams certparams, String businessType,Map<String, String> ctx)
		throws NewCSSException {
		Map<String, String> map = formBasicHeader(businessType);
		
		String certMode = certparams.getCertMode();// 证书类型为DSCERT时直接使用证书信息，其余类型做UTF-8的Base64编码
		String certInfo = certparams.getCertInfo();
		String digestAlg= ctx.get(VstkConstants.DIGEST_ALG);
		if(!ParamValidater.isNotNull(digestAlg)){
			digestAlg = config.getDigestAlg();
		}
		String tempDigestAlg = BOC.getDigestAlg(certparams, config);
		if(ParamValidater.isNotNull(tempDigestAlg)){
			digestAlg =	tempDigestAlg;
		}
		if (!StringUtils.equalsIgnoreCase(VstkConstants.CERT_MODE_DSCERT, certMode)) {
			certInfo = Base64Util.getUTF8Base64(certInfo);
		}
		map.put(VstkConstants.SIGN_DATA_LENGTH, bc.getSendCutter().getActualFirstLength()+"");
		map.put(VstkConstants.DIGEST_ALG, digestAlg);
		map.put(VstkConstants.CERT_MODE, certMode);
		map.put(VstkConstants.CERT_INFO, certInfo);
		
		return map;
	}
	
	/**
	 * Verifies with a key rather than a certificate. Key mode and key info are copied into the
	 * header without encoding. CONNECTION is set again with the same config value the basic header
	 * already used.
	 */
	public Map<String,String> formP1VerifyByKey(BodyContent bc, KeyParams keyparams, String businessType) throws NewCSSException {
		Map<String,String> map = formBasicHeader(businessType);
		//Connection
		map.put(VstkConstants.CONNECTION, config.getConnectionType());
		//DataLen 发送第一包的长度
		map.put(VstkConstants.SIGN_DATA_LENGTH, bc.getSendCutter().getActualFirstLength()+"");
 		map.put(VstkConstants.DIGEST_ALG, config.getDigestAlg());
 		String keyMode = keyparams.getKeyMode();
 		String keyInfo = keyparams.getKeyInfo();
 		map.put(VstkConstants.KEY_MODE, keyMode);
 		map.put(VstkConstants.KEY_INFO, keyInfo);
		return map;
	}
	

	public Map<String, String> formDigest(String businessType) {
		Map<String,String> map = formBasicHeader(businessType);			 
		map.put(VstkConstants.DIGEST_ALG, config.getDigestAlg());
		return map;
	}

	/**
	 * The two content modes, string and byte, are both sent as SYMMKEY_MODE_CONTENT with the key
	 * as given, plus the configured cipher and encrypt mode. ID mode sends the ID Base64 encoded
	 * as UTF-8. Any other mode adds neither entry, but padding is always set.
	 */
	public Map<String, String> formSymm(SymmKeyParams symmParams,
			String businessType) {
		Map<String,String> map = formBasicHeader(businessType);
		//传入主密钥的类型,原文或者ID
		String keyMode = symmParams.getSymmKeyMode();
		String symmKey = symmParams.getSymmKey();
		if( keyMode.equals(VstkConstants.SYMMKEY_MODE_CONTENT)
				|| keyMode.equals(VstkConstants.SYMMKEY_MODE_CONTENT_BYTE) ){
			map.put(VstkConstants.SYMMKEY_MODE, VstkConstants.SYMMKEY_MODE_CONTENT);
			map.put(VstkConstants.SYMMKEY_INFO, symmKey);
			map.put(VstkConstants.SYMM_ALG, config.getEncAlg());
			map.put(VstkConstants.ENCRYPT_MODE, config.getEncryptMode());
		}else if(keyMode.equals(VstkConstants.SYMMKEY_MODE_ID)){
			map.put(VstkConstants.SYMMKEY_MODE, VstkConstants.SYMMKEY_MODE_ID);
			map.put(VstkConstants.SYMMKEY_INFO, Base64Util.getUTF8Base64(symmKey));
		}
		map.put(VstkConstants.SYMM_PADDING, config.getSymmPaddimg());

 		return map;
	}
	
	/**
	 * TOTAL_LENGTH is the sum of both parts. A 1000-byte plain text with a 256-byte signature
	 * gives "1256", while SIGN_DATA_LENGTH stays "256".
	 */
	public Map<String,String> formApkSign(String certId,long plainLength,long signDataLength,String digestAlg,String businessType){
		Map<String,String> map = formBasicHeader(businessType);
		//TotalLength设为原文与签名数据的总长度
		map.put(VstkConstants.TOTAL_LENGTH, (plainLength + signDataLength)+"");
		map.put(VstkConstants.CERT_MODE_ID,Base64Util.getUTF8Base64(certId));
		map.put(VstkConstants.SIGN_DATA_LENGTH, signDataLength+"");
		// A null or empty digestAlg argument falls back to the configured algorithm.
		if(digestAlg != null && (!"".equals(digestAlg))){
			map.put(VstkConstants.DIGEST_ALG, digestAlg);
		}else{
		//未指定时使用配置文件中的摘要算法
		map.put(VstkConstants.DIGEST_ALG, config.getDigestAlg());
		}
		return map;
	}
	
	/**
	 * Only the signature length is sent, as TOTAL_LENGTH.
	 */
	public Map<String,String> formApkVerify(long signDataLength,String businessType){
		Map<String,String> map = formBasicHeader(businessType);		
		//TotalLength设为签名数据的长度
		map.put(VstkConstants.TOTAL_LENGTH, signDataLength+"");
		return map;
	} 
	
	/**
	 * The certificate data is sent in one part, so the total and sign-data lengths are both set to
	 * the same value.
	 */
	public Map<String,String> formSearchCertId(long certBaseLength ,String businessType){
		Map<String,String> map = formBasicHeader(businessType);	
		map.put(VstkConstants.TOTAL_LENGTH, certBaseLength+"");
		map.put(VstkConstants.SIGN_DATA_LENGTH, certBaseLength+"");
		return map;	
	}
	
	public Map<String,String> formGetTsa(String sid,String businessType){
		Map<String,String> map = formBasicHeader(businessType);	
		map.put(VstkConstants.SID, sid);
		return map;			
	}
	
	/**
	 * Timestamp requests over a digest always use the RFC 3161 type. The plain-text variant below
	 * takes the type from config.
	 */
	public Map<String,String> formDigestApplyTsa(String certInfo,String businessType){
		Map<String,String> map = formBasicHeader(businessType);	
		map.put(VstkConstants.CERT_MODE, VstkConstants.CERT_MODE_ID);
		map.put(VstkConstants.CERT_INFO, Base64Util.getUTF8Base64(certInfo));
		map.put(VstkConstants.DIGEST_ALG, config.getDigestAlg());
		map.put(VstkConstants.TSA_TYPE, VstkConstants.TSA_TYPE_RFC3161);
		map.put(VstkConstants.TSA_DATA_TYPE, VstkConstants.TSA_DATA_TYPE_DIGEST);
		return map;			
	}
	
	public Map<String,String> formPlainApplyTsa(String certInfo,String businessType){
		Map<String,String> map = formBasicHeader(businessType);	
		map.put(VstkConstants.CERT_MODE, VstkConstants.CERT_MODE_ID);
		map.put(VstkConstants.CERT_INFO, Base64Util.getUTF8Base64(certInfo));
		map.put(VstkConstants.DIGEST_ALG,config.getDigestAlg());
		map.put(VstkConstants.TSA_TYPE, config.getTsaType());
		map.put(VstkConstants.TSA_DATA_TYPE, VstkConstants.TSA_DATA_TYPE_PLAIN);
		return map;			
	}
	
	public Map<String,String> formVerifyTsa(String certInfo,String businessType){
		Map<String,String> map = formBasicHeader(businessType);	
		map.put(VstkConstants.CERT_MODE, VstkConstants.CERT_MODE_ID);
		map.put(VstkConstants.CERT_INFO, Base64Util.getUTF8Base64(certInfo));
		map.put(VstkConstants.TSA_TYPE, config.getTsaType());
		return map;			
	}
	
	/**
	 * The return-type code is sent as its decimal string, along with the configured timestamp
	 * type.
	 */
	public Map<String,String> formParseTsa(int returntype,String businessType){
		Map<String,String> map = formBasicHeader(businessType);	
		map.put(VstkConstants.TSA_DATA_RETURN_TYPE, returntype+"");
		map.put(VstkConstants.TSA_TYPE, config.getTsaType());
		return map;
	}
	
	/*压缩包形式进行签名*/
	public Map<String,String> p1SignPackage(String certId,long envelopData,String businessType){
		Map<String,String> map = formBasicHeader(businessType);	
		map.put(VstkConstants.TOTAL_LENGTH, envelopData+"");
		map.put(VstkConstants.CERT_MODE_ID,Base64Util.getUTF8Base64(certId));
		map.put(VstkConstants.DIGEST_ALG,config.getDigestAlg());
		return map;		
	}
	
	/*压缩包方式验签，此处直接传证书原文*/
	public Map<String,String> p1VerifyPackage(String certId,long envelopData,String businessType){
		Map<String,String> map = formBasicHeader(businessType);	
		map.put(VstkConstants.TOTAL_LENGTH, envelopData+"");
		map.put(VstkConstants.CERT_MODE_ID,certId);	
		return map;		
	}
	
	/**
	 * Wraps the single certificate in a one-element array so the shared join helpers take their
	 * single-entry branch. This overload sends the asymmetric algorithm but no asymmetric padding.
	 */
	@Override
	public Map<String, String> formAsymmEncrypt(CertParams certs,String businessType)
			throws NewCSSException {
		
		Map<String,String> map = formBasicHeader(businessType);
		
		String certMode = certs.getCertMode();
		String certInfo = "";
		CertParams[] certes = new CertParams[1];
		certes[0] = certs;
		if(StringUtils.equalsIgnoreCase(VstkConstants.CERT_MODE_DSCERT, certMode)){
			certInfo = concatArr(certes);
		}else{
			certInfo = getUtf8Base64(certes);
		}
		map.put(VstkConstants.ASYMMALG, config.getAsymmalg());
		map.put(VstkConstants.CERT_MODE, certMode);
		map.put(VstkConstants.CERT_INFO, certInfo);
		return map;
	}
	
	/**
	 * Array form of asymmetric encryption. It also sends the configured asymmetric padding. The
	 * mode of certs[0] decides the encoding for all entries.
	 */
	public Map<String,String> formAsymmEncrypt(CertParams[] certs,String businessType)throws NewCSSException{
		Map<String,String> map = formBasicHeader(businessType);
		String certMode = certs[0].getCertMode();// 证书类型为DSCERT时直接拼接证书信息，其余类型做UTF-8的Base64编码
		String certInfo = "";
		if(StringUtils.equalsIgnoreCase(VstkConstants.CERT_MODE_DSCERT, certMode)){
			certInfo = concatArr(certs);
		}else{
			certInfo = getUtf8Base64(certs);
		}
		map.put(VstkConstants.ASYMMALG, config.getAsymmalg());
		map.put(VstkConstants.ASYMMPADDING, config.getAsymmPadding());
		map.put(VstkConstants.CERT_MODE, certMode);
		map.put(VstkConstants.CERT_INFO, certInfo);
		return map;
	}
	
	/**
	 * Decryption with one certificate, encoded the same way as the single-certificate encrypt,
	 * plus the asymmetric padding.
	 */
	public Map<String, String> formAsymmDecrypt(CertParams certs, String businessType)throws NewCSSException {
		Map<String,String> map = formBasicHeader(businessType);
		String certMode = certs.getCertMode();
		String certInfo = "";
		CertParams[] certes = new CertParams[1];
		certes[0] = certs;
		if(StringUtils.equalsIgnoreCase(VstkConstants.CERT_MODE_DSCERT, certMode)){
			certInfo = concatArr(certes);
		}else{
			certInfo = getUtf8Base64(certes);
		}
		
		map.put(VstkConstants.ASYMMALG, config.getAsymmalg());
		map.put(VstkConstants.ASYMMPADDING, config.getAsymmPadding());
		map.put(VstkConstants.CERT_MODE, certMode);
		map.put(VstkConstants.CERT_INFO, certInfo);
		return map;
	}
	
	/**
	 * Each call returns a new HashMap, so callers may add or replace entries without affecting
	 * other requests. Base64 is always "false" and MessageType is always "http".
	 */
	protected Map<String, String> formBasicHeader(String businessType){
		Map<String,String> map = new HashMap<String,String>();
		//Connection
		map.put(VstkConstants.CONNECTION, config.getConnectionType());
		//Version
		map.put(VstkConstants.VERSION, SystemProperties.protocol_version);
		//VSTKVersion
		map.put(VstkConstants.VSTK_VERSION, SystemProperties.vstkversion);
		//BusinessType
		map.put(VstkConstants.BUSINESS_TYPE, businessType);
		//MessageType
		map.put(VstkConstants.MESSAGE_TYPE, "http");
		//Base64
		map.put(VstkConstants.BASE64, "false");
		return map;	
	} 
	/**
	 * Returns the live config object that the builders read from.
	 */
	public NewConfig getConfig() {
		return config;
	}
	
	public void setConfig(NewConfig config) {
		this.config = config;
	} 
	
	/**
	 * Decodes a hard-coded Base64 PKCS#7 value with commons-codec, extracts the issuer-and-serial
	 * string and prints it to standard output.
	 */
	public static void main(String[] args) throws Exception {
		String result="MIIEBwYJKoZIhvcNAQcCoIID+DCCA/QCAQExCzAJBgUrDgMCGgUAMBMGCSqGSIb3DQEHAaAGBARzc3NzoIICyjCCAsYwggIvoAMCAQICEHdFucDph23gF2YXAE5r7mcwDQYJKoZIhvcNAQEFBQAwRTELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEXMBUGA1UECxMOd3d3LmppdC5jb20uY24xDzANBgNVBAMTBkpJVCBDQTAeFw0xMjA2MjEwNTA5NTVaFw0xODAzMjIwNTA5NTVaMDUxCzAJBgNVBAYTAmNuMQwwCgYDVQQKEwNqaXQxGDAWBgNVBAMMD+S4muWKoeeuoeeQhuWRmDCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEA97V1QHJ5nhFWNiWcQoMgbWoNUjECRanXKqpVYeKBi4Gei16FniNhtJfRmjnNyToSOYNpe0TwbfIL4pDI97ablJ7tkj1ZH1JFhw7Bj4IjzSVqT7pJsDl9HQtwR75VsALY87ZHmVLsTX3gU5YROAzeGmU0OVGeFye2USH51dGopG0CAwEAAaOBxjCBwzAfBgNVHSMEGDAWgBTPVrW0/9er9lukYtIum4uhHyzQBzB0BgNVHR8EbTBrMECgPqA8pDowODELMAkGA1UEBhMCQ04xDDAKBgNVBAoTA0pJVDEMMAoGA1UECxMDQ1JMMQ0wCwYDVQQDEwRjcmw1MCegJaAjhiFodHRwOi8vaml0Y3JsLmppdC5jb20uY24vY3JsNS5jcmwwCwYDVR0PBAQDAgTwMB0GA1UdDgQWBBTYzRuoWWkDLDspPgTCdW5IFiOjZTANBgkqhkiG9w0BAQUFAAOBgQCKU+SsCu8zFu+G0bDwoA9KMmQp3CyOUiL5Q1kP18eZqLQnSeoMN2I2VZzYmY1gtM6VS6q7XN0fzR2ogdnTGnqLpG+hUSjkvxJILktjCDvae53xCBGgC5fAd+Hs+CCwl98Sp3o+f4ULgIt+OySriG6FbyXbURGkyXPmZYHmPbFB/zGB/jCB+wIBATBZMEUxCzAJBgNVBAYTAkNOMQwwCgYDVQQKEwNKSVQxFzAVBgNVBAsTDnd3dy5qaXQuY29tLmNuMQ8wDQYDVQQDEwZKSVQgQ0ECEHdFucDph23gF2YXAE5r7mcwCQYFKw4DAhoFADANBgkqhkiG9w0BAQEFAASBgGdOn8N+3lr6NP7CFHz003JzAOYG14d0MqZuPUtuGb8nz6Jy+pd4X9NYZb1BaaWdVQ6SeJz1AfBabTiZZ9/d4sAxmlFNQefglNxxGKHC+BNQ/Ow3dJ4wPljop14bWSxmEouUeuGUG6rkNePIWfvxEjo7Wffiy8lIjk2/Z0z6bJU7";

		String issuerAndSn = PKCS7SignCertParser.parserIssuerAndSn(Base64.decodeBase64(result));
		System.out.println(issuerAndSn);
		}

	/**
	 * A null certUse or keyAlgorithm is sent as an empty string, not left out. type is placed as
	 * given.
	 */
	@Override
	public Map<String,String> formQueryCert(String uniqueId,Enum certUse,Enum keyAlgorithm,String type,
			String businessType) {
		Map<String,String> map = formBasicHeader(businessType);
		//uniqueId
		map.put(VstkConstants.UNIQUEID, Base64Util.getUTF8Base64(uniqueId));
		//certUse
		map.put(VstkConstants.CERTUSE, certUse==null?"":certUse.toString());
		//type
		map.put(VstkConstants.TYPE, type);
		//keyAlgorithm
		map.put(VstkConstants.KEYALGORITHM, keyAlgorithm==null?"":keyAlgorithm.toString());
		return map;	
	}
	
	/**
	 * Certificate lookup by mode and info. DSCERT info is sent raw and other modes are Base64
	 * encoded as UTF-8. Use and algorithm strings are copied as given.
	 */
	@Override
	public Map<String,String> formQueryCert(CertParams certParams, String certUse, String asymmAlg,
			String businessType) {
		Map<String,String> map = formBasicHeader(businessType);
		String certMode = certParams.getCertMode();
		String certInfo = certParams.getCertInfo();
		if (!StringUtils.equalsIgnoreCase(VstkConstants.CERT_MODE_DSCERT, certMode)) {
			certInfo = Base64Util.getUTF8Base64(certInfo);
		}
		//certUse
		map.put(VstkConstants.CERTUSE, certUse);
		//keyAlgorithm
		map.put(VstkConstants.KEYALGORITHM, asymmAlg);
		map.put(VstkConstants.CERT_MODE, certMode);
		map.put(VstkConstants.CERT_INFO, certInfo);
		return map;	
	}

	@Override
	public Map<String, String> onceSignPackage(Map<String, String> userInfo,
			String businessType) {
		Map<String,String> map = formBasicHeader(businessType);	
		//添加摘要算法		
		map.put(VstkConstants.DIGEST_ALG, config.getDigestAlg());
		// The "identityCodeJIT" entry selects the layout. For "YBY", every non-null user entry is
		// copied with its value Base64 encoded, and a key equal to a header name replaces that
		// header value.
		if (userInfo.get("identityCodeJIT").equals("YBY")){
			Set<String> keySet = userInfo.keySet();
			for(String key : keySet){
				String value = userInfo.get(key);
				if(value != null)
					map.put(key, Base64Util.getUTF8Base64(value));
			}
		}else{
			//机构代码
			map.put("institutionCode", Base64Util.getUTF8Base64(userInfo.get("institutionCode")));
			//保单号
			map.put("policyNumber", Base64Util.getUTF8Base64(userInfo.get("policyNumber")));
			//摘要
			map.put("digest", userInfo.get("digest"));
			//证件代码
			map.put("identityID", userInfo.get("identityID"));
			//姓名
			map.put("name", Base64Util.getUTF8Base64(userInfo.get("name")));
		}
		return map; 
	}

	@Override
	public Map<String, String> formApplyCert(ApplyInfo applyInfo,
			String businessType) {
		// Every entry of the apply info is copied with its value URL-encoded as UTF-8. If encoding
		// fails, the method returns null instead of a partial map.
		Map<String,String> map = formBasicHeader(businessType);
		//根据接口info的结构传入map中
		Set<Map.Entry<String, String>> entrys = applyInfo.getDatas().entrySet();
		for(Map.Entry<String, String> entry : entrys){
			try {
				map.put(entry.getKey(), URLEncoder.encode(entry.getValue(),"utf8"));
			} catch (UnsupportedEncodingException e) {
				return null;
			}
		}
		//添加identityCodeJIT字段
		try {
			// Added after the loop, so this value replaces any identityCodeJIT supplied in the
			// apply info. URL encoding leaves "BW" unchanged.
			map.put("identityCodeJIT", URLEncoder.encode("BW","utf8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return map;
	}
}
