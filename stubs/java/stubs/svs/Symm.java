/*
 * Stand-in for the SVS/TSS servers of cn.org.bjca.client (see SvsServer): symmetric ciphers.
 * 3DES through the JDK, SM4 through the project's softsm classes.
 */
package stubs.svs;

import cn.com.talvevo.ida.util.pki.cipher.softsm.SM4;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Sm4_Context;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Symm {

	private Symm() {
	}

	/** DESede with a 24-byte key; iv null for ECB. */
	public static byte[] des3(boolean encrypt, byte[] key, byte[] iv, boolean padding, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance("DESede/" + (iv == null ? "ECB" : "CBC") + (padding ? "/PKCS5Padding" : "/NoPadding"));
		int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
		if (iv == null) {
			c.init(mode, new SecretKeySpec(key, "DESede"));
		} else {
			c.init(mode, new SecretKeySpec(key, "DESede"), new IvParameterSpec(iv));
		}
		return c.doFinal(data);
	}

	/** SM4 with a 16-byte key, PKCS#7 padding when asked; iv null for ECB. */
	public static byte[] sm4(boolean encrypt, byte[] key, byte[] iv, boolean padding, byte[] data) {
		if (key == null || key.length != 16) {
			throw new IllegalArgumentException("SM4 key must be 16 bytes");
		}
		SM4 sm4 = new SM4();
		Sm4_Context ctx = new Sm4_Context();
		ctx.isPadding = padding;
		if (encrypt) {
			sm4.sm4_setkey_enc(ctx, key);
		} else {
			sm4.sm4_setkey_dec(ctx, key);
		}
		return iv == null ? sm4.sm4_crypt_ecb(ctx, data) : sm4.sm4_crypt_cbc(ctx, iv.clone(), data);
	}
}
