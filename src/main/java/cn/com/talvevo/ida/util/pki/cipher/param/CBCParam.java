/*
 * Holds a CBC initialization vector; the no-argument constructor leaves it null until setIv is
 * called.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * CBC 模式参数: 初始向量。getIv() 返回所存数组本身, SM4 分段运算靠它串接各段。
 */
public class CBCParam {

	private byte[] iv = null;

	public CBCParam() {
	}

	public CBCParam(byte[] iv) {
		this.iv = iv;
	}

	public byte[] getIv() {
		return iv;
	}

	public void setIv(byte[] iv) {
		this.iv = iv;
	}
}
