/*
 * Converts an array of certificate strings into a same-length array of CertParams subclass objects
 * chosen by certMode, compared without regard to case. A blank mode falls back to
 * VstkConstants.CERT_MODE_ID, and an unknown mode throws NewCSSException _1090000e before any
 * element is built. The mode is checked once to choose the array's runtime type and again for each
 * element to choose the constructor, so both chains must list the same modes.
 */
package cn.com.talvevo.new_vstk.utils;

import cn.com.talvevo.new_vstk.Bean.CertDscertParams;
import cn.com.talvevo.new_vstk.Bean.CertFileDscertParams;
import cn.com.talvevo.new_vstk.Bean.CertIdParams;
import cn.com.talvevo.new_vstk.Bean.CertIssuserdnsnParams;
import cn.com.talvevo.new_vstk.Bean.CertParams;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;

import org.apache.commons.lang.StringUtils;

/**
 * 处理字符串证书参数转为对应证书的证书参数对象
 *
 */
public class CertParamsConverter {

	private static final JITLog logger = JITLogFactory.getLog(CertParamsConverter.class);

	public static CertParams[] String2CertParams(String[] certInfos, String certMode)
			throws NewCSSException {
		if (StringUtils.isBlank(certMode)) {
			certMode = VstkConstants.CERT_MODE_ID;
		}
		CertParams[] certInfosArr = null;
		if (StringUtils.equalsIgnoreCase(certMode, VstkConstants.CERT_MODE_ID)) {
			certInfosArr = new CertIdParams[certInfos.length];
		} else if (StringUtils.equalsIgnoreCase(certMode, VstkConstants.CERT_MODE_DSCERT)) {
			certInfosArr = new CertDscertParams[certInfos.length];
		} else if (StringUtils.equalsIgnoreCase(certMode, VstkConstants.CERT_MODE_ISSUERDNANDSN)) {
			certInfosArr = new CertIssuserdnsnParams[certInfos.length];
		} else if (StringUtils.equalsIgnoreCase(certMode, VstkConstants.CERT_MODE_FILEDSCERT)) {
			certInfosArr = new CertFileDscertParams[certInfos.length];
		}else {
			// 不支持的证书模式
			logger.error("不支持该证书模式");
			throw new NewCSSException("_1090000e", "不支持该证书模式");
		}
		// Each branch must create the subclass matching the array type chosen above, because
		// storing a different subclass into, for example, a CertIdParams[] throws
		// ArrayStoreException.
		for (int i = 0; i < certInfos.length; i++) {
			if (StringUtils.equalsIgnoreCase(certMode, VstkConstants.CERT_MODE_ID)) {
				certInfosArr[i] = new CertIdParams(certInfos[i]);
			} else if (StringUtils.equalsIgnoreCase(certMode, VstkConstants.CERT_MODE_DSCERT)) {
				certInfosArr[i] = new CertDscertParams(certInfos[i]);
			} else if (StringUtils.equalsIgnoreCase(certMode, VstkConstants.CERT_MODE_ISSUERDNANDSN)) {
				// Entries in issuer-DN-and-SN mode must have two parts separated by ';'; "dn;sn"
				// gives split[0] "dn" and split[1] "sn", and any further parts are ignored.
				String[] split = certInfos[i].split(";");
				certInfosArr[i] = new CertIssuserdnsnParams(split[0], split[1]);
			}else if (StringUtils.equalsIgnoreCase(certMode, VstkConstants.CERT_MODE_FILEDSCERT)) {
				certInfosArr[i] = new CertFileDscertParams(certInfos[i]);
			}
		}
		return certInfosArr;
	}

}
