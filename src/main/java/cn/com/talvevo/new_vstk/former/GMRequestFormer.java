/*
 * Builds the header maps for the same service. Each method that fills a map creates a fresh
 * HashMap, puts the endpoint path under the url key, and then calls assemblyHeader to add the
 * fixed version, the request time and the form content type. The endpoint depends on which method
 * is called and, for signing and symmetric operations, on the businessType string. Apart from
 * businessType, the arguments to these methods do not change the resulting map. No map is shared
 * between calls, so callers may modify what they receive.
 */
package cn.com.talvevo.new_vstk.former;

import cn.com.talvevo.new_vstk.Bean.ApplyInfo;
import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.CertParams;
import cn.com.talvevo.new_vstk.Bean.KeyParams;
import cn.com.talvevo.new_vstk.Bean.SymmKeyParams;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class GMRequestFormer implements IRequestFormer{
	
	private static final JITLog logger = JITLogFactory.getLog(RequestFormer.class);
	
	protected NewConfig config;
	
	public GMRequestFormer(NewConfig config){
		this.config = config;
	}
	
	/**
	 * Formats the current instant in the JVM default time zone as yyyyMMddHHmmss, a literal Z,
	 * then the numeric offset from ZZZZZ, so an eight-hour offset renders as +0800. The cleared
	 * second Calendar receives the first one's millisecond value, so the instant formatted is the
	 * current time. SimpleDateFormat keeps mutable state, and building one per call stops
	 * concurrent callers from sharing an instance.
	 */
	public static String getTimeZone(){
		Calendar cal = Calendar.getInstance();
		cal.getTimeInMillis();
		Calendar beijingcal=Calendar.getInstance();
		beijingcal.clear();
		beijingcal.setTimeInMillis(cal.getTimeInMillis());
		DateFormat fmt=new SimpleDateFormat("yyyyMMddHHmmss'Z'ZZZZZ");
		String beijingFormatStr=fmt.format(beijingcal.getTime());
		return beijingFormatStr;
	}
	
	//生成签名（sign）请求报文头
	@Override
	public Map<String, String> formSign(String _applyID, String businessType) {
		Map<String,String> map = new HashMap<String,String>();
		// Only the exact, case-sensitive value p1sign selects /SignData; every other value,
		// including other casings, goes to /signMessage, and a null businessType throws
		// NullPointerException.
		if(businessType.equals("p1sign")){
			map.put("url","/SignData");
		}else{
			map.put("url","/signMessage");
		}
		// assemblyHeader only adds its own three keys, so the url set above survives.
		assemblyHeader(map);
		return map;
	}
	
	//生成P7验签（verify）请求报文头
	@Override
	public Map<String, String> formP7Verify(BodyContent bodyContent,
			String businessType) throws NewCSSException {
		Map<String,String> map = new HashMap<String,String>();
		map.put("url", "/VerifySignedMessage");
		assemblyHeader(map);
		return map;
	}
	
	//updateInstitution
	@Override
	public Map<String, String> updateInstitution(String certid, String name)
			throws NewCSSException {
		return null;
	}
	
	//生成FormEncrypt请求报文头
	@Override
	public Map<String, String> formEncrypt(CertParams[] CertParams, String businessType) throws NewCSSException {
		Map<String,String> map = new HashMap<String,String>();
		// The encryption endpoint is the same no matter how many recipients are passed; the
		// recipient list reaches the service only through the body.
		map.put("url", "/EncryptEnvelop");
		assemblyHeader(map);
		return map;
	}
	
	// FormDecrypt请求报文头
	@Override
	public Map<String, String> formDecrypt(String businessType) throws NewCSSException {
		Map<String,String> map = new HashMap<String,String>();
		map.put("url", "/DecryptEnvelop");
		assemblyHeader(map);
		return map;
	}
	
	//生成FormDecryptSignEnvelope请求报文头
	@Override
	public Map<String, String> formDecryptSignEnvelope(BodyContent bc,
			String businessType) throws NewCSSException {
		Map<String,String> map = new HashMap<String,String>();
		// The envelope operations differ only in their url; the headers added by assemblyHeader
		// are identical for each.
		map.put("url", "/DecryptSignEnvelop");
		assemblyHeader(map);
		return map;
	}
	
	//生成FormSignEnvelope请求报文头
	@Override
	public Map<String, String> formSignEnvelope(CertParams[] certs,
			String signCertId, String businessType)
			throws NewCSSException {
		Map<String,String> map = new HashMap<String,String>();
		map.put("url", "/EncryptSignEnvelop");
		assemblyHeader(map);
		return map;
	}
	
	//生成一阶段验签请求报文头
	@Override
	public Map<String, String> formP1Verify(BodyContent bodyContent,
			CertParams certparams, String businessType)
			throws NewCSSException {
		Map<String,String> map = new HashMap<String,String>();
		map.put("url","/VerifySignedData");
		assemblyHeader(map);
		return map;
	}
	
	//生成一阶段带证书公钥验签请求报文头
	@Override
	public Map<String, String> formP1VerifyByKey(BodyContent bodyContent,
			KeyParams keyparams, String businessType)
			throws NewCSSException {
		return null;
	}
	
	//FormApkSign
	@Override
	public Map<String, String> formApkSign(String certId, long plainLength,
			long signDataLength, String digestAlg, String businessType) {
		return null;
	}
	
	//FormApkVerify
	@Override
	public Map<String, String> formApkVerify(long signDataLength, String businessType) {
		return null;
	}
	
	//formSearchCertId
	@Override
	public Map<String, String> formSearchCertId(long certBaseLength, String businessType) {
		return null;
	}
	
	//formGetTsa
	@Override
	public Map<String, String> formGetTsa(String sid, String businessType) {
		return null;
	}
	
	public Map<String, String> formDigestApplyTsa(String certInfo, String businessType){
		return null;
	}
	
	//formPlainApplyTsa
	@Override
	public Map<String, String> formPlainApplyTsa(String certInfo, String businessType) {
		return null;
	}
	
	//formVerifyTsa
	@Override
	public Map<String, String> formVerifyTsa(String certInfo, String businessType) {
		return null;
	}
	
	//formParseTsa
	@Override
	public Map<String, String> formParseTsa(int returntype, String businessType) {
		return null;
	}

	@Override
	public Map<String, String> p1SignPackage(String certId,
			long envelopData, String businessType) {
		return null;
	}

	@Override
	public Map<String, String> p1VerifyPackage(String certId,
			long envelopData, String businessType) {
		return null;
	}

	@Override
	public Map<String, String> formAsymmEncrypt(CertParams certs,
			String businessType) throws NewCSSException{
		Map<String,String> map = new HashMap<String,String>();
		map.put("url", "/AsymmEncrypt");
		assemblyHeader(map);
		return map;
	}

	@Override
	public Map<String, String> formAsymmDecrypt(CertParams certs,
			String businessType) throws NewCSSException{
		Map<String,String> map = new HashMap<String,String>();
		map.put("url", "/AsymmDecrypt");
		assemblyHeader(map);
		return map;
	}

	public Map<String, String> formDigest() {
		// Gives the same /DigestData map as the businessType overload below.
		Map<String,String> map = new HashMap<String,String>();
		map.put("url", "/DigestData");
		assemblyHeader(map);
		return map;
	}

	@Override
	public Map<String, String> formSymm(SymmKeyParams symmParams,
			String businessType){
		Map<String,String> map = new HashMap<String,String>();
		// Only the exact value symmencrypt selects /SymmEncrypt; anything else, including a
		// misspelling, is sent to /SymmDecrypt, and null throws NullPointerException.
		if(businessType.equals("symmencrypt")){
			map.put("url","/SymmEncrypt");
		}else{
			map.put("url","/SymmDecrypt");
		}
		assemblyHeader(map);
		return map;
	}
	

	public Map<String, String> formDecrypt(SymmKeyParams symmParams,
			String businessType) {
		// Always targets /SymmDecrypt, the same map formSymm builds for any businessType other
		// than symmencrypt.
		Map<String,String> map = new HashMap<String,String>();
		map.put("url","/SymmDecrypt");
		assemblyHeader(map);
		return map;
	}
	
	public Map<String, String> formDigest(String businessType) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("url","/DigestData");
		assemblyHeader(map);
		return map;
	}
	
	/**
	 * SVS-Request-Time is computed here at call time, so each map carries the moment it was built.
	 * Content-Type declares the '&'-joined key=value bodies that the body former produces.
	 */
	private void assemblyHeader(Map<String,String> map){
		map.put("SVS-Request-Version", "v1");
		map.put("SVS-Request-Time",getTimeZone());
		map.put("Content-Type", "application/x-www-form-urlencoded");
	}
	
	//queryCert
	@Override
	public Map<String, String> formQueryCert(String uniqueId,
			Enum certUse, Enum keyAlgorithm, String certType, String businessType) {
		return null;
	}

	@Override
	public Map<String, String> formP1Verify(BodyContent bodyContent,
			CertParams certparams, String businessType,
			Map<String, String> ctx) throws NewCSSException {
		return null;
	}

	@Override
	public Map<String, String> formAsymmEncrypt(CertParams[] certs,
			String businessType) throws NewCSSException {
		return null;
	}
	//queryCert
	@Override
	public Map<String, String> formQueryCert(CertParams certParams,
			String certUse, String asymmAlg, String businessType) {
		// Only url and the fixed headers are set; none of the certificate or algorithm arguments
		// enter this map.
		Map<String,String> map = new HashMap<String,String>();
		map.put("url","/QueryCert");
		assemblyHeader(map);
		return map;
	}

	//onceSignPackage
	@Override
	public Map<String, String> onceSignPackage(
			Map<String, String> userInfo, String businessType) {
		return null;
	}

	//formApplyCert
	@Override
	public Map<String, String> formApplyCert(ApplyInfo applyInfo,
			String businessType) {
		return null;
	}
}
