/*
 * Options for key-pair generation; by default the key is exportable, has key number 0 and is not a
 * signing key.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * 加密设备产生密钥对的属性: 是否可导出, 密钥位置号, 是否签名密钥(1 为签名)
 */
public class GenKeyAttribute {

	private boolean isExport = true;

	private int keyNum = 0;

	private int isSign = 0;

	/**
	 * Has no setter, so it stays false for every instance.
	 */
	private boolean isNotExportGenKey = false;

	public boolean getIsExport() {
		return isExport;
	}

	public void setIsExport(boolean isExport) {
		this.isExport = isExport;
	}

	public int getKeyNum() {
		return keyNum;
	}

	public void setKeyNum(int keyNum) {
		this.keyNum = keyNum;
	}

	public int getIsSign() {
		return isSign;
	}

	public void setIsSign(int isSign) {
		this.isSign = isSign;
	}

	public boolean getIsNotExportGenKey() {
		return isNotExportGenKey;
	}
}
