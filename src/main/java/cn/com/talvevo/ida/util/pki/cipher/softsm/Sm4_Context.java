package cn.com.talvevo.ida.util.pki.cipher.softsm;

/**
 * SM4 运算上下文: 加密或解密模式、32 个轮密钥、是否做 PKCS#7 填充(缺省填充)
 */
public class Sm4_Context {

	/**
	 * mode and sk are set together by sm4_setkey_enc or sm4_setkey_dec. sk holds the round keys in
	 * the order that mode needs.
	 */
	public int mode;

	public int[] sk = new int[32];

	public boolean isPadding = true;
}
