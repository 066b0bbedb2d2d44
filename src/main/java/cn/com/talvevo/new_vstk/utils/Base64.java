package cn.com.talvevo.new_vstk.utils;

/**
 * Base64 with the standard alphabet, padding and no line breaks, so that values fit in HTTP
 * headers. Decoding skips whitespace and rejects other characters outside the alphabet.
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return org.bouncycastle.util.encoders.Base64.encode(data);
	}

	public static String encodeBytes(byte[] data) {
		return encodeBytes(data, 0, data.length);
	}

	/**
	 * Copies the slice first, so only bytes off to off+len-1 are encoded. An off or len outside
	 * data makes arraycopy throw IndexOutOfBoundsException.
	 */
	public static String encodeBytes(byte[] data, int off, int len) {
		byte[] part = new byte[len];
		System.arraycopy(data, off, part, 0, len);
		// Base64 output is ASCII, so the platform charset decodes it the same way.
		return new String(encode(part));
	}

	public static byte[] decode(byte[] data) {
		return org.bouncycastle.util.encoders.Base64.decode(data);
	}

	public static byte[] decode(String data) {
		return org.bouncycastle.util.encoders.Base64.decode(data);
	}

	/**
	 * Whitespace counts as valid, as it does in decode.
	 */
	public static boolean isBase64(byte[] data) {
		return org.apache.commons.codec.binary.Base64.isBase64(data);
	}
}
