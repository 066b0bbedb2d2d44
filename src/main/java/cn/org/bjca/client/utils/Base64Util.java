package cn.org.bjca.client.utils;

import org.apache.commons.codec.binary.Base64;

/**
 * Single-line base64; decoding skips line breaks and other whitespace.
 */
public class Base64Util {

	/**
	 * Null in gives null out, in both directions.
	 */
	public String BJS_EncodeBase64(byte[] data) {
		if (data == null) {
			return null;
		}
		return new String(Base64.encodeBase64(data));
	}

	public byte[] BJS_DecodeBase64(String data) {
		if (data == null) {
			return null;
		}
		// Whitespace is stripped before decoding, so line-wrapped input decodes like single-line
		// input.
		return Base64.decodeBase64(data.replaceAll("\\s", ""));
	}
}
