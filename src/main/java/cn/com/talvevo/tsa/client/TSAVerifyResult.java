package cn.com.talvevo.tsa.client;

import cn.com.talvevo.assp.css.util.ResponseSet;
import org.bouncycastle.util.encoders.Base64;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;

import java.util.Date;
import java.util.Map;

/**
 * 时间戳验证结果.
 *
 */
public class TSAVerifyResult {
	private static JITLog LOGGER = JITLogFactory.getLog(TSAVerifyResult.class);
	/*
	 * Map的内容: dsBaseInfo: digestalg ->String, signedtime ->Date,
	 * signedtimebyms ->Date; dsCertInfo: serialnumber ->String,
	 * subjectdn ->String：证书主题, issuerdn ->String：证书颁发者
	 */
	
	private ResponseSet response = null;
	
	/**
	 * Protected because results are built only by the client from a verification response.
	 */
	protected TSAVerifyResult(ResponseSet response){
		this.response = response;
	}
	
	/**
	 * 获取验证签名结果产生的时间.
	 * @return 获取验证签名结果产生的时间
	 */
	public Date getSignedTime() {
		// Lookup keys are lowercased to match how HttpTSAClientImpl stores them; on a failed
		// verification the maps may be absent and this can throw.
		Map infoMap = response.getDsBaseInfoMap();
		Date date = (Date) infoMap.get("signedTime".toLowerCase());
		return date;
	}
	
	/**
	 * 获取验证签名结果产生的毫秒级时间.
	 * @return 获取验证签名结果产生的毫秒级时间 
	 */
	public Date getSignedTimeByMS() {
		Map infoMap = response.getDsBaseInfoMap();
		Date date = (Date) infoMap.get("signedTimeByMS".toLowerCase());
		return date;
	}

	/**
	 * 时间戳签名证书的主题字段.
	 * @return 时间戳签名证书的主题字段
	 */
	public String getSignerSubject() {
		Map map = response.getDsCertInfo();
		// Keys here are already lowercase and must stay identical to the stored keys.
		return (String) map.get("subjectdn");
	}
	
	/**
	 * 时间戳签名证书的颁发者字段.
	 * @return 时间戳签名证书的颁发者字段
	 */
	public String getIssuer() {
		Map map = response.getDsCertInfo();
		return (String) map.get("issuerdn");
	}

	/**
	 * 计算时间戳中公共哈希值使用的哈希算法.
	 * @return 计算时间戳中公共哈希值使用的哈希算法
	 */
	public String getDigestAlg() {
		Map infoMap = response.getDsBaseInfoMap();
		return (String) infoMap.get("digestalg");
	}


	/**
	 * 获取时间戳签名证书的序列号.
	 * @return 获取时间戳签名证书的序列号
	 */
	public String getSignerCertSerialNumber() {
		Map infoMap = response.getDsCertInfo();
		return (String) infoMap.get("serialnumber");
	}

	
	/**
	 * 获取验证数字签名时间戳的原文.
	 * @return 验证数字签名时间戳的原文
	 */
	public byte[] getData() {
		// Decodes the text that the client Base64-encoded from the verified content.
		return Base64.decode(response.getPlainData());
	}
	
	
}
