/*
 * Static checks run on caller arguments before signing, encryption or certificate work. Each
 * validate method tests one argument and returns normally when it is acceptable. When it is not,
 * it logs a message through the shared logger and throws NewCSSException with an error code and
 * that same message. For strings, byte arrays, arrays and lists, a null value and an empty one are
 * both rejected in the same way, mostly through the isNull/isNotNull helpers.
 */
package cn.com.talvevo.new_vstk.utils;

import cn.com.talvevo.new_vstk.Bean.CertParams;
import cn.com.talvevo.new_vstk.Bean.SymmKeyParams;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParamValidater {
	/**
	 * Shared by every validate method, so each failure is logged before its exception is thrown.
	 */
	private static final JITLog LOGGER = JITLogFactory
			.getLog(ParamValidater.class);

	public static boolean isNotNull(String paramName) {
		// Only length is tested, so "" counts as missing while a string of spaces such as " "
		// passes.
		return null != paramName && paramName.length() > 0;
	}

	public static boolean isNull(String paramName) {
		return !isNotNull(paramName);
	}

	public static boolean isNotNull(byte paramName[]) {
		// A zero-length array is treated exactly like null, so new byte[0] fails every byte[]
		// check below.
		return null != paramName && paramName.length > 0;
	}

	public static boolean isNull(byte paramName[]) {
		return !isNotNull(paramName);
	}

	
	/**
	 * 校验唯一标识
	 * 
	 * @param uniqueId
	 * @throws NewCSSException
	 */
	public static void validateUniqueId(String uniqueId) throws NewCSSException {
		if (isNull(uniqueId)) {
			LOGGER.error("参数不合法，唯一标识输入为空！");
			throw new NewCSSException("-10703103", "参数不合法，唯一标识输入为空！");
		}
	}

	/**
	 * 校验类型
	 * 
	 * @param type
	 * @throws NewCSSException
	 */
	public static void validateType(String type) throws NewCSSException {
		// An exact, case-sensitive match is required: "certId" and "issuerDNAndSN" pass, but
		// "certid" fails. Calling equals on the literal means a null type is rejected rather than
		// causing a NullPointerException.
		if (!"certId".equals(type) && !"issuerDNAndSN".equals(type)) {
			LOGGER.error("参数不合法，校验类型输入错误！");
			throw new NewCSSException("-10703107", "参数不合法，校验类型输入错误！");
		}
	}
	
	/**
	 * 证书用途校验
	 * @param certUse
	 * @throws NewCSSException
	 */
	public static void validateCertUse(String certUse) throws NewCSSException {
		// This null/empty check must come first, because the lookup below calls toLowerCase on
		// certUse.
		if (isNull(certUse)) {
			LOGGER.error("参数不合法，获取证书接口中证书用途参数为空！");
			throw new NewCSSException("-10701118", "参数不合法，获取证书接口中证书用途参数为空！");
		}
		// The value is lowercased before the lookup, so "SIGN" passes while "signature" does not.
		// An unknown key yields null from the map, which isNull treats as missing. The map is
		// rebuilt on every call.
		if (isNull(certUseType().get(certUse.toLowerCase()))) {
			LOGGER.error("参数不合法，获取证书接口中证书用途参数输入错误！certUse=" + certUse);
			throw new NewCSSException("-10701119", "参数不合法，获取证书接口中证书用途参数输入错误！certUse=" + certUse);
		}
	}
	
	/**
	 * 非对称算法校验
	 * @param asymmAlg
	 * @throws NewCSSException
	 */
	public static void validateAsymmAlg(String asymmAlg) throws NewCSSException {
		// Unlike certUse, this check is case-sensitive: "RSA" is rejected and only "rsa" or "sm2"
		// pass. Null also fails.
		if(!"rsa".equals(asymmAlg) && !"sm2".equals(asymmAlg)) {
			LOGGER.error("参数不合法，获取证书接口中非对称算法参数输入错误！asymmAlg=" + asymmAlg);
			throw new NewCSSException("-10701120", "参数不合法，获取证书接口中非对称算法参数输入错误！asymmAlg=" + asymmAlg);
		}
	}

	/**
	 * 证书别名校验
	 * 
	 * @param certId
	 *            证书别名
	 * @throws NewCSSException
	 */
	public static void validateCertId(String certId) throws NewCSSException {
		if (isNull(certId)) {
			LOGGER.error("参数不合法，证书别名输入为空！");
			throw new NewCSSException("-10703102", "参数不合法，证书别名输入为空！");
		}
	}

	public static void validateCertIds(String[] certId) throws NewCSSException {
		// Only the array itself is checked, so an array holding null or empty aliases still
		// passes.
		if (certId == null || certId.length <= 0) {
			LOGGER.error("参数不合法，证书别名输入为空！");
			throw new NewCSSException("-10703102", "参数不合法，证书别名输入为空！");
		}
	}

	/**
	 * 证书参数数组校验
	 * 
	 * @param certInfos
	 *            证书参数
	 * @throws NewCSSException
	 */
	public static void validateCertParamsArr(CertParams certInfos[])
			throws NewCSSException {
		// Only the array's presence and length are tested. The CertParams elements themselves are
		// not inspected.
		if (certInfos == null || certInfos.length <= 0) {
			LOGGER.error("参数不合法，证书信息不能为空");
			throw new NewCSSException("_1090000d", "参数不合法，证书信息不能为空");
		}
	}

	/**
	 * 原文校验
	 * 
	 * @param plain
	 *            原文
	 * @throws NewCSSException
	 */
	public static void validatePlain(byte[] plain) throws NewCSSException {
		if (isNull(plain)) {
			LOGGER.error("参数不合法，原文输入为空！");
			throw new NewCSSException("-10701001", "参数不合法，原文输入为空！");
		}
	}

	/**
	 * 原文路径校验
	 * 
	 * @param plainPath
	 *            原文路径
	 * @throws NewCSSException
	 */
	public static void validatePlainPath(String plainPath)
			throws NewCSSException {
		if (isNull(plainPath)) {
			LOGGER.error("参数不合法，原文文件的全路径不能为空！");
			throw new NewCSSException("-10703110", "参数不合法，原文文件的全路径不能为空！");
		}
	}

	/**
	 * 签名或加密的结果校验
	 * 
	 * @param result
	 *            签名或加密的结果
	 * @throws NewCSSException
	 */
	public static void validateResult(byte[] result) throws NewCSSException {
		if (isNull(result)) {
			LOGGER.error("签名或加密的结果不能为空");
			throw new NewCSSException("-10701109", "签名或加密的结果不能为空");
		}
	}
	/**
	 * A non-empty list passes even if its elements are null or empty. It reports the same code as
	 * the single-result checks.
	 */
	public static void validateResultList(List<byte[]> result) throws NewCSSException {
		if (result==null || result.size()==0) {
			LOGGER.error("签名或加密的结果不能为空");
			throw new NewCSSException("-10701109", "签名或加密的结果不能为空");
		}
	}
	public static void validateECCType(String type) throws NewCSSException {
		if (isNull(type)) {
			LOGGER.error("签名时 ECC类型不能为空");
			throw new NewCSSException("-10701116","签名时 ECC类型不能为空");
		}
	}

	/**
	 * 签名或加密的结果校验
	 * 
	 * @param result
	 *            结果
	 * @throws NewCSSException
	 */
	public static void validateResult(String result) throws NewCSSException {
		if (isNull(result)) {
			LOGGER.error("签名或加密的结果不能为空");
			throw new NewCSSException("-10701109", "签名或加密的结果不能为空");
		}
	}

	/**
	 * 签名或加密的结果校验
	 * 
	 * @param resultPath
	 *            结果文件路径
	 * @throws NewCSSException
	 */
	public static void validateResultPath(String resultPath)
			throws NewCSSException {
		if (isNull(resultPath)) {
			LOGGER.error("签名或加密的结果文件不能为空");
			throw new NewCSSException("-10701110", "签名或加密的结果文件不能为空");
		}
	}

	/**
	 * 证书信息校验
	 * 
	 * @param certParams
	 *            证书信息
	 * @throws NewCSSException
	 */
	public static void validateCertParams(CertParams certParams)
			throws NewCSSException {
		// The null test comes first so that getCertInfo is never called on a null object. Empty
		// certificate info fails just as absent info does.
		if (certParams == null || isNull(certParams.getCertInfo())) {
			LOGGER.error("参数不合法：使用证书标识（颁发者加序列号或证书实体）为空！");
			throw new NewCSSException("-10703210", "参数不合法：使用证书标识（颁发者加序列号或证书实体）为空！");
		}
	}

	/**
	 * 密钥信息校验
	 * 
	 * @param symmParams
	 *            密钥信息
	 * @throws NewCSSException
	 */
	public static void validateSymmKeyParams(SymmKeyParams symmParams)
			throws NewCSSException {
		// A null params object is tested before getSymmKey, so an absent object and an empty key
		// both raise -10701111.
		if (symmParams == null || isNull(symmParams.getSymmKey())) {
			LOGGER.error("加解密的密钥不能为空");
			throw new NewCSSException("-10701111", "加解密的密钥不能为空");
		}
	}

	public static void validateListPlain(List<byte[]> plainArr)
			throws NewCSSException {
		// This uses the same code and message as validatePlain, so callers cannot tell a missing
		// list from missing single plaintext. List elements are not checked.
		if (plainArr == null || plainArr.size() == 0) {
			LOGGER.error("参数不合法，原文输入为空！");
			throw new NewCSSException("-10701001", "参数不合法，原文输入为空！");
		}
	}

	/**
	 * Only the keys matter: validateCertUse tests whether the lowercased value is present. The
	 * four allowed uses are sign, verify, encrypt and decrypt.
	 */
	private static Map<String, String> certUseType() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sign", "sign");
		map.put("verify", "verify");
		map.put("encrypt", "encrypt");
		map.put("decrypt", "decrypt");
		return map;
	}
}
