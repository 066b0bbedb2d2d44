/*
 * Mutable holder for the parts of a CMS timestamp response. It holds the raw CMS bytes, the
 * stamped digest and its Mechanism, the signers and certificates as p7signInfo and p7CertInfo
 * arrays, the authenticated attributes, and two Date fields. Every field starts null and is filled
 * only through setters, so readers must allow for null.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import org.bouncycastle.asn1.DERObject;

import java.util.Date;

/**
 * 时间戳响应(CMS)的解析结果
 */
public class tspCMSRespInfo {

	private byte[] cmsData = null;

	private byte[] digest = null;

	/**
	 * gTime and date are separate fields, and nothing here keeps them consistent.
	 */
	private Date gTime = null;

	private p7signInfo[] singersInfo = null;

	private p7CertInfo[] certInfo = null;

	private DERObject[] auths = null;

	private Date date = null;

	private Mechanism digestMech = null;

	public byte[] getCmsData() {
		return cmsData;
	}

	public void setCmsData(byte[] cmsData) {
		this.cmsData = cmsData;
	}

	public byte[] getDigest() {
		return digest;
	}

	public void setDigest(byte[] digest) {
		this.digest = digest;
	}

	public Date getGTime() {
		return gTime;
	}

	public void setGTime(Date gTime) {
		this.gTime = gTime;
	}

	public p7signInfo[] getSingersInfo() {
		return singersInfo;
	}

	public void setSingersInfo(p7signInfo[] singersInfo) {
		this.singersInfo = singersInfo;
	}

	public p7CertInfo[] getCertInfo() {
		return certInfo;
	}

	public void setCertInfo(p7CertInfo[] certInfo) {
		this.certInfo = certInfo;
	}

	public DERObject[] getAuths() {
		return auths;
	}

	public void setAuths(DERObject[] auths) {
		this.auths = auths;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Mechanism getDigestMech() {
		return digestMech;
	}

	public void setDigestMech(Mechanism digestMech) {
		this.digestMech = digestMech;
	}
}
