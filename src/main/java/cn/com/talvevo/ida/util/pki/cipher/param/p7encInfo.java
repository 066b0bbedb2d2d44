/*
 * Mutable holder for encrypted content and the Mechanism that encrypted it; both start null and
 * are filled through setters.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

import cn.com.talvevo.ida.util.pki.cipher.Mechanism;

/**
 * PKCS#7 加密内容信息: 密文和加密算法
 */
public class p7encInfo {

	private byte[] encData = null;

	private Mechanism encMech = null;

	public byte[] getEncData() {
		return encData;
	}

	public void setEncData(byte[] encData) {
		this.encData = encData;
	}

	public Mechanism getEncMech() {
		return encMech;
	}

	public void setEncMech(Mechanism encMech) {
		this.encMech = encMech;
	}
}
