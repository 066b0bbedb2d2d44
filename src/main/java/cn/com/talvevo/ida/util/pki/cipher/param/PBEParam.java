/*
 * Salt and iteration count for password-based keys; the two-argument constructor replaces both
 * defaults at once.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

/**
 * PBE 参数: 盐值和迭代次数, 无参构造用缺省的 8 字节盐值和迭代次数
 */
public class PBEParam {

	private byte[] salt = { (byte) 0x7d, (byte) 0x60, (byte) 0x43, (byte) 0x5f, (byte) 0x02, (byte) 0xe9, (byte) 0xe0, (byte) 0xae };

	/**
	 * The default of 2048 only ever pairs with the built-in salt, because the constructors set
	 * both or neither.
	 */
	private int iterations = 2048;

	public PBEParam() {
	}

	public PBEParam(byte[] salt, int iterations) {
		this.salt = salt;
		this.iterations = iterations;
	}

	public byte[] getSalt() {
		return salt;
	}

	public int getIterations() {
		return iterations;
	}
}
