/*
 * Pairs a digest value with its algorithm name; there are no setters, so both are fixed after
 * construction.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * PKCS#7 摘要信息: 摘要值和摘要算法名
 */
public class p7digInfo {

	private byte[] digest = null;

	private String digMech = null;

	public p7digInfo(byte[] digest, String digMech) {
		this.digest = digest;
		this.digMech = digMech;
	}

	public byte[] getDigest() {
		return digest;
	}

	public String getDigMech() {
		return digMech;
	}
}
