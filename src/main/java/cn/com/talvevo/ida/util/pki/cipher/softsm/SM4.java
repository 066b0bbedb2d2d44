/*
 * Implements the SM4 block cipher on 16-byte blocks. A caller first prepares a Sm4_Context with
 * sm4_setkey_enc or sm4_setkey_dec, which derive the 32 round keys and record the mode. The caller
 * then passes that context to sm4_crypt_ecb or sm4_crypt_cbc. Both modes use the same cryptBlock,
 * and decryption differs only in running the round keys in reverse order. When isPadding is set,
 * PKCS#7 padding is added before encryption and removed after decryption; otherwise the input must
 * already be a whole number of blocks.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

/**
 * SM4 分组密码算法(GM/T 0002-2012), ECB 和 CBC 模式, ctx.isPadding 时加 PKCS#7 填充(16 字节)
 */
public class SM4 {

	public static final int SM4_ENCRYPT = 1;

	public static final int SM4_DECRYPT = 0;

	private static final byte[] SBOX = bytes(
			"d690e9fecce13db716b614c228fb2c052b679a762abe04c3aa441326498606999c4250f491ef987a33540b43edcfac62"
			+ "e4b31ca9c908e89580df94fa758f3fa64707a7fcf37317ba83593c19e6854fa8686b81b27164da8bf8eb0f4b70569d35"
			+ "1e240e5e6358d1a225227c3b01217887d40046579fd327524c3602e7a0c4c89eeabf8ad240c738b5a3f7f2cef96115a1"
			+ "e0ae5da49b341a55ad933230f58cb1e31df6e22e8266ca60c02923ab0d534e6fd5db3745defd8e2f03ff6a726d6c5b51"
			+ "8d1baf92bbddbc7f11d95c411f105ad80ac13188a5cd7bbd2d74d012b8e5b4b08969974a0c96777e65b9f109c56ec684"
			+ "18f07dec3adc4d2079ee5f3ed7cb3948");

	private static final int[] FK = { 0xa3b1bac6, 0x56aa3350, 0x677d9197, 0xb27022dc };

	/**
	 * Converts hex text two characters per byte, so the result has half as many bytes as the
	 * string has characters.
	 */
	private static byte[] bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/**
	 * Substitutes each of the four bytes of the word through the S-box independently and keeps
	 * their positions.
	 */
	private static int tau(int a) {
		return ((SBOX[(a >>> 24) & 0xff] & 0xff) << 24) | ((SBOX[(a >>> 16) & 0xff] & 0xff) << 16) | ((SBOX[(a >>> 8) & 0xff] & 0xff) << 8)
				| (SBOX[a & 0xff] & 0xff);
	}

	private static int T(int a) {
		int b = tau(a);
		return b ^ Integer.rotateLeft(b, 2) ^ Integer.rotateLeft(b, 10) ^ Integer.rotateLeft(b, 18) ^ Integer.rotateLeft(b, 24);
	}

	private static int getInt(byte[] b, int off) {
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}

	private static void putInt(int v, byte[] b, int off) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}

	/**
	 * Key schedule. The key must be exactly 16 bytes. Array k holds the four FK-mixed key words
	 * followed by 32 derived words, and each derived word k[i + 4] depends on the four before it.
	 * Only the 32 derived words are copied into sk.
	 */
	private static void setKey(int[] sk, byte[] key) {
		if (null == key || key.length != 16) {
			throw new IllegalArgumentException("SM4 key must be 16 bytes");
		}
		int[] k = new int[36];
		for (int i = 0; i < 4; i++) {
			k[i] = getInt(key, 4 * i) ^ FK[i];
		}
		for (int i = 0; i < 32; i++) {
			int ck = 0;
			for (int j = 0; j < 4; j++) {
				// Each CK byte is (4i + j) * 7 mod 256. For i = 1 the bytes are 28, 35, 42 and 49,
				// which give 0x1c232a31.
				ck = (ck << 8) | (((4 * i + j) * 7) & 0xff);
			}
			int b = tau(k[i + 1] ^ k[i + 2] ^ k[i + 3] ^ ck);
			k[i + 4] = k[i] ^ b ^ Integer.rotateLeft(b, 13) ^ Integer.rotateLeft(b, 23);
			sk[i] = k[i + 4];
		}
	}

	public void sm4_setkey_enc(Sm4_Context ctx, byte[] key) {
		ctx.mode = SM4_ENCRYPT;
		setKey(ctx.sk, key);
	}

	public void sm4_setkey_dec(Sm4_Context ctx, byte[] key) {
		ctx.mode = SM4_DECRYPT;
		setKey(ctx.sk, key);
		// Swapping sk[i] with sk[31 - i] over the first half reverses the key order. Running the
		// loop over all 32 indices would swap every pair back again.
		for (int i = 0; i < 16; i++) {
			int t = ctx.sk[i];
			ctx.sk[i] = ctx.sk[31 - i];
			ctx.sk[31 - i] = t;
		}
	}

	private static void cryptBlock(int[] sk, byte[] in, int inOff, byte[] out, int outOff) {
		int x0 = getInt(in, inOff), x1 = getInt(in, inOff + 4), x2 = getInt(in, inOff + 8), x3 = getInt(in, inOff + 12);
		for (int i = 0; i < 32; i++) {
			int x4 = x0 ^ T(x1 ^ x2 ^ x3 ^ sk[i]);
			x0 = x1;
			x1 = x2;
			x2 = x3;
			x3 = x4;
		}
		// The four words are written back in reverse order, x3 first, as the final step of the
		// block transform.
		putInt(x3, out, outOff);
		putInt(x2, out, outOff + 4);
		putInt(x1, out, outOff + 8);
		putInt(x0, out, outOff + 12);
	}

	private static byte[] padding(byte[] input, int mode) {
		if (mode == SM4_ENCRYPT) {
			// p is always between 1 and 16. A 20-byte input gets 12 bytes of value 12 to reach 32
			// bytes, and a 32-byte input gets a whole extra block of sixteen bytes of value 16.
			int p = 16 - input.length % 16;
			byte[] ret = new byte[input.length + p];
			System.arraycopy(input, 0, ret, 0, input.length);
			for (int i = input.length; i < ret.length; i++) {
				ret[i] = (byte) p;
			}
			return ret;
		}
		// On removal, the last byte gives the pad count. An empty input yields 0 and is rejected,
		// as are counts above 16 or counts longer than the data.
		int p = input.length == 0 ? 0 : input[input.length - 1] & 0xff;
		if (p < 1 || p > 16 || p > input.length) {
			throw new IllegalArgumentException("SM4 bad padding");
		}
		byte[] ret = new byte[input.length - p];
		System.arraycopy(input, 0, ret, 0, ret.length);
		return ret;
	}

	private static void checkLength(byte[] input) {
		if (input.length % 16 != 0) {
			throw new IllegalArgumentException("SM4 data length must be a multiple of 16");
		}
	}

	public byte[] sm4_crypt_ecb(Sm4_Context ctx, byte[] input) {
		// Padding is applied before the length check, so padded encryption accepts any length; an
		// empty input becomes one block.
		if (ctx.isPadding && ctx.mode == SM4_ENCRYPT) {
			input = padding(input, SM4_ENCRYPT);
		}
		checkLength(input);
		byte[] out = new byte[input.length];
		for (int off = 0; off < input.length; off += 16) {
			cryptBlock(ctx.sk, input, off, out, off);
		}
		if (ctx.isPadding && ctx.mode == SM4_DECRYPT) {
			out = padding(out, SM4_DECRYPT);
		}
		return out;
	}

	/** CBC 模式; 运算后 iv 中为最后一个密文分组, 供下一段接着运算 */
	public byte[] sm4_crypt_cbc(Sm4_Context ctx, byte[] iv, byte[] input) {
		if (null == iv || iv.length != 16) {
			throw new IllegalArgumentException("SM4 CBC iv must be 16 bytes");
		}
		if (ctx.isPadding && ctx.mode == SM4_ENCRYPT) {
			input = padding(input, SM4_ENCRYPT);
		}
		checkLength(input);
		byte[] out = new byte[input.length];
		byte[] block = new byte[16];
		for (int off = 0; off < input.length; off += 16) {
			if (ctx.mode == SM4_ENCRYPT) {
				for (int i = 0; i < 16; i++) {
					block[i] = (byte) (input[off + i] ^ iv[i]);
				}
				cryptBlock(ctx.sk, block, 0, out, off);
				// The caller's iv array is overwritten with each ciphertext block, so after the
				// call it holds the last block and can chain into the next call.
				System.arraycopy(out, off, iv, 0, 16);
			} else {
				// The ciphertext block is decrypted into block and XORed with the old iv. Only
				// after that is the block copied into iv as the next chain value, because copying
				// earlier would lose the value needed for the XOR.
				cryptBlock(ctx.sk, input, off, block, 0);
				for (int i = 0; i < 16; i++) {
					out[off + i] = (byte) (block[i] ^ iv[i]);
				}
				System.arraycopy(input, off, iv, 0, 16);
			}
		}
		if (ctx.isPadding && ctx.mode == SM4_DECRYPT) {
			out = padding(out, SM4_DECRYPT);
		}
		return out;
	}
}
