/*
 * Static checks for request parameters: each validate method returns normally when its input
 * passes and otherwise throws NewCSSException with an error code and message, so callers run them
 * before doing any work. Null and empty strings or byte arrays are treated alike through
 * isNull/isNotNull. Algorithm names go through two tiers against the static lists: first known,
 * then supported. The lists are filled once in the static initializer and are not changed anywhere
 * else in the class.
 */
package cn.com.talvevo.new_vstk.custom.iov.utils;

import cn.com.talvevo.new_vstk.exception.NewCSSException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class IOVParamValidater {

	/**
	 * Recognised digest names, stored in upper case because validateDigestAlg upper-cases its
	 * input before lookup; a name listed here but not in supportDigestAlgs yields E1006 rather
	 * than E1005.
	 */
	private static final List<String> alldigestAlgs = new ArrayList<String>();
	private static final List<String> supportDigestAlgs = new ArrayList<String>();
	private static final List<String> allEncAlgs = new ArrayList<String>();
	private static final List<String> supportEncAlgs = new ArrayList<String>();
	/**
	 * Exact, case-sensitive name that validateHMacDigestAlg accepts; it is compared with the
	 * caller's original string, not with an upper-cased copy.
	 */
	private static final String huDigestAlg = "HMac-SHA256";

	static {
		alldigestAlgs.add("SHA1");
		alldigestAlgs.add("SHA-1");
		alldigestAlgs.add("SHA256");
		alldigestAlgs.add("SHA-256");
		alldigestAlgs.add("SHA244");
		alldigestAlgs.add("SHA-244");
		alldigestAlgs.add("SHA384");
		alldigestAlgs.add("SHA-384");
		alldigestAlgs.add("SHA512");
		alldigestAlgs.add("SHA-512");
		alldigestAlgs.add("MD2");
		alldigestAlgs.add("MD4");
		alldigestAlgs.add("MD5");

		alldigestAlgs.add("HMAC-SHA256");
		alldigestAlgs.add("HMACSHA256");
		alldigestAlgs.add("HMACSHA512");
		alldigestAlgs.add("HMAC-SHA512");
		alldigestAlgs.add("HMACSHA1");
		alldigestAlgs.add("HMAC-SHA1");
		alldigestAlgs.add("HMACSHA244");
		alldigestAlgs.add("HMAC-SHA244");
		alldigestAlgs.add("HMACSHA384");
		alldigestAlgs.add("HMAC-SHA384");
		alldigestAlgs.add("HMACMD2");
		alldigestAlgs.add("HMAC-MD2");
		alldigestAlgs.add("HMACMD4");
		alldigestAlgs.add("HMAC-MD4");
		alldigestAlgs.add("HMACMD5");
		alldigestAlgs.add("HMAC-MD5");

		supportDigestAlgs.add("SHA1");
		supportDigestAlgs.add("SHA256");
		supportDigestAlgs.add("HMAC-SHA256");

		allEncAlgs.add("AES");
		allEncAlgs.add("AES128");
		allEncAlgs.add("AES192");
		allEncAlgs.add("AES256");
		allEncAlgs.add("TDEA");
		allEncAlgs.add("BLOWFISH");
		allEncAlgs.add("IDEA");
		allEncAlgs.add("RC5");
		allEncAlgs.add("RC4");
		allEncAlgs.add("DES");
		allEncAlgs.add("3DES");
		allEncAlgs.add("DES3");

		supportEncAlgs.add("AES");
		supportEncAlgs.add("AES128");

	}

	/**
	 * 校验前置机URL和签名服务器URL
	 * 
	 * @param signserverUrl
	 * @param frontServerUrl
	 * @throws NewCSSException
	 */
	public static void validateFileAndServerUrl(String signserverUrl, String frontServerUrl)
			throws NewCSSException {
		// Both URLs must be non-empty and each must match isURL; every failure uses the same code
		// E1002, so the message cannot tell which URL was rejected.
		if (isNull(signserverUrl) || isNull(frontServerUrl))
			throw new NewCSSException("E1002", "签名服务地址或前置服务地址格式错误");
		else if (!isURL(signserverUrl))
			throw new NewCSSException("E1002", "签名服务地址或前置服务地址格式错误");
		else if (!isURL(frontServerUrl))
			throw new NewCSSException("E1002", "签名服务地址或前置服务地址格式错误");
	}

	public static void validataUserNameAndPasswd(String userName, String passwd)
			throws NewCSSException {
      
	}

	public static void main(String[] args) {
		try {
			IOVParamValidater.validateFileAndServerUrl("http://203.0.113.10:552/",
					"http://www.baidu.com:8888/");
		} catch (NewCSSException e) {
			// Reached only when validation fails; nothing is printed on success.
			System.out.println(e.getCode());
			System.out.println(e.getMessage());
		}

	}

	/**
	 * 校验TSPcertID
	 * 
	 * @param tspCertId
	 * @throws NewCSSException
	 */
	public static void validateTspCertId(String tspCertId) throws NewCSSException {
		if (isNull(tspCertId))
			throw new NewCSSException("E1015", "TSP证书标识为空");

	}

	/**
	 * 校验密文
	 * 
	 * @param data
	 * @throws NewCSSException
	 */
	public static void validateEnvelopeData(byte[] data) throws NewCSSException {
		if (isNull(data))
			throw new NewCSSException("E1014", "密文为空");
	}

	/**
	 * 校验加密结果
	 * 
	 * @param data
	 * @throws NewCSSException
	 */
	public static void validateEncryptData(byte[] data) throws NewCSSException {
		if (isNull(data))
			throw new NewCSSException("E1017", "加密结果为空");
	}

	/**
	 * 校验签名值
	 * 
	 * @param data
	 * @throws NewCSSException
	 */
	public static void validateSignData(byte[] data) throws NewCSSException {
		if (isNull(data))
			throw new NewCSSException("E1016", "签名值为空");
	}

	/**
	 * 校验终端类型
	 * 
	 * @param deviceType
	 * @throws NewCSSException
	 */
	public static void validateDeviceType(String deviceType) throws NewCSSException {
		// Pattern.matches needs the whole string to match, so the type must be exactly one of the
		// upper-case letters T, H, D, O or A; "t" or "TH" gives E1013.
		String deviceTypesReg = "[THDOA]";
		if (isNull(deviceType))
			throw new NewCSSException("E1012", "终端类型为空");
		if (!matche(deviceType, deviceTypesReg))
			throw new NewCSSException("E1013", "终端类型不支持");

	}

	/**
	 * 校验原文
	 * 
	 * @param data
	 * @throws NewCSSException
	 */
	public static void validatePlainString(String data) throws NewCSSException {
		if (isNull(data))
			throw new NewCSSException("E1011", "原文为空");
	}

	public static void validatePlainByte(byte[] data) throws NewCSSException {
		if (isNull(data))
			throw new NewCSSException("E1011", "原文为空");
		else if (data.length == 0)
			throw new NewCSSException("E1011", "原文为空");
	}

	/**
	 * 设备号和证书序列号合法性校验
	 * 
	 * @param deviceId
	 * @param certSN
	 * @throws NewCSSException
	 */
	public static void validateDeviceIdAndCertSN(String deviceId, String certSN)
			throws NewCSSException {
		// Whole-string match of 1–20 characters, an underscore, then 1–20 characters: "ABC_123"
		// passes and "ABC123" fails. Because '.' also matches an underscore, "A_B_C" passes too.
		String regEx = ".{1,20}_.{1,20}";
		// Exactly one of the two identifiers must be supplied: both empty gives E1009 and both
		// present gives E1018. A device ID is then checked for length and pattern, while a
		// certificate serial number is checked only for length.
		if (isNull(deviceId) && isNull(certSN))
			throw new NewCSSException("E1009", "证书序列号和设备ID不能同时为空");
		else if (!isNull(deviceId) && !isNull(certSN))
			throw new NewCSSException("E1018", "证书序列号和设备ID不能同时使用");
		else if (!isNull(deviceId)) {
			if (deviceId.length() > 1024)
				throw new NewCSSException("E1010", "设备ID格式错误或大小超过1024长度");
			else if (!matche(deviceId, regEx))
				throw new NewCSSException("E1010", "设备ID格式错误或大小超过1024长度");
		} else if (!isNull(certSN) && certSN.length() > 1024)
			throw new NewCSSException("E1019", "证书序列号不合法,大小超过1024长度");

	}

	/**
	 * 设备号合法性校验
	 * 
	 * @param deviceId
	 * @throws NewCSSException
	 */
	public static void validateDeviceId(String deviceId) throws NewCSSException {
		String regEx = ".{1,20}_.{1,20}";
		// Same length and pattern rule as validateDeviceIdAndCertSN, but here the device ID is
		// mandatory and an empty value gives E1021.
		if (isNull(deviceId))
			throw new NewCSSException("E1021", "设备ID为空");
		else if (!isNull(deviceId)) {
			if (deviceId.length() > 1024)
				throw new NewCSSException("E1010", "设备ID格式错误或大小超过1024长度");
			else if (!matche(deviceId, regEx))
				throw new NewCSSException("E1010", "设备ID格式错误或大小超过1024长度");
		}
	}

	/**
	 * 加密算法校验,为空时不校验
	 * 
	 * @param encAlg
	 * @throws NewCSSException
	 */
	public static void validateEncAlg(String encAlg) throws NewCSSException {
		if (!isNull(encAlg)) {
			// Upper-casing makes the lookup case-insensitive: "aes128" becomes "AES128" and
			// passes, "des" is known but unsupported (E1008), and "xyz" is unknown (E1007).
			encAlg = encAlg.toUpperCase();
			if (!allEncAlgs.contains(encAlg))
				throw new NewCSSException("E1007", "加密算法不合法");
			else if (!supportEncAlgs.contains(encAlg))
				throw new NewCSSException("E1008", "加密算法不支持");
		}

	}

	/**
	 * 摘要算法校验,为空时不校验
	 * 
	 * @param digestAlg
	 * @throws NewCSSException
	 */
	public static void validateDigestAlg(String digestAlg) throws NewCSSException {
		if (!isNull(digestAlg)) {// 不为空时才进行合法性校验
			digestAlg = digestAlg.toUpperCase();
			// Two-tier check: "sha-256" becomes "SHA-256", which is in alldigestAlgs but not in
			// supportDigestAlgs, so it gives E1006; "md6" is not listed at all, so it gives E1005.
			if (!alldigestAlgs.contains(digestAlg))
				throw new NewCSSException("E1005", "摘要算法不合法");
			else if (!supportDigestAlgs.contains(digestAlg))
				throw new NewCSSException("E1006", "摘要算法不支持");
		}

	}

	/**
	 * HMac摘要算法参数校验
	 * 
	 * @param digestAlg
	 * @throws NewCSSException
	 */
	public static void validateHMacDigestAlg(String digestAlg) throws NewCSSException {
		// Unlike validateDigestAlg, an empty value is rejected here. The value must first pass the
		// general digest check and then equal huDigestAlg exactly: "HMac-SHA256" passes, while
		// "HMAC-SHA256" passes validateDigestAlg but fails the case-sensitive comparison with
		// E1006.
		if (isNull(digestAlg))
			throw new NewCSSException("E1022", "摘要算法不能为空");
		validateDigestAlg(digestAlg);
		if (!huDigestAlg.equals(digestAlg))
			throw new NewCSSException("E1006", "摘要算法不支持");
	}

	/**
	 * 正则表达式处理
	 * 
	 * @param str
	 * @param Reg
	 * @return boolean
	 */
	private static boolean matche(String str, String Reg) {

		// Pattern.matches compiles the pattern on each call and succeeds only when the entire
		// string matches, not just a part of it.
		return Pattern.matches(Reg, str);
	}

	private static boolean isURL(String str) {
		// Lower-casing lets the pattern list only lower-case letters. The pattern accepts an
		// optional scheme and user info, then a dotted four-part number or a domain whose last
		// label has 2–6 letters, an optional port of up to four digits and at most a trailing
		// slash. A five-digit port such as 10000, or any path after the slash, makes it fail.
		str = str.toLowerCase();
		String regex = "^((https|http|ftp|rtsp|mms)?://)?(([0-9a-z_!~*'().&=+$%-]+: )?[0-9a-z_!~*'().&=+$%-]+@)?(([0-9]{1,3}\\.){3}[0-9]{1,3}" // IP形式的URL
				+ "|"
				+ "([0-9a-z_!~*'()-]+\\.)*" // 域名- www.
				+ "([0-9a-z][0-9a-z-]{0,61})?[0-9a-z]\\." // 二级域名-
				+ "[a-z]{2,6})" // first level domain- .com or.museum
				+ "(:[0-9]{1,4})?" // 端口- :80 -
				+ "(/?)";

		return Pattern.matches(regex, str);
	}

	/**
	 * An empty string counts the same as null.
	 */
	public static boolean isNull(String paramName) {
		return !isNotNull(paramName);
	}

	/**
	 * A zero-length array is treated as absent, like an empty string in the String overload.
	 */
	public static boolean isNotNull(byte[] paramName) {
		if (null != paramName && paramName.length > 0) {
			return true;
		}
		return false;
	}

	public static boolean isNotNull(String paramName) {

		if (null != paramName && paramName.length() > 0) {
			return true;
		}
		return false;
	}

	public static boolean isNull(byte[] paramName) {
		return !isNotNull(paramName);
	}

}
