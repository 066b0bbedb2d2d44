package cn.com.talvevo.ida.util.pki.cipher.softsm;

import java.math.BigInteger;

/**
 * SM2 签名值 (r, s), 验证时算出的 R
 */
public class SM2Result {

	/**
	 * r and s are filled by Sm2Sign. R is filled by Sm2Verify and stays null when the check stops
	 * early.
	 */
	public BigInteger r;

	public BigInteger s;

	public BigInteger R;
}
