package cn.org.bjca.client.utils;

/**
 * Big-endian int framing and the local file hashes.
 */
public class ArrayByteUtil {

	/**
	 * Most significant byte first: 0x01020304 gives {1, 2, 3, 4}, which byteToInt reads back.
	 */
	public static byte[] intToByte(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	/**
	 * Reads 4 bytes big-endian, each byte unsigned.
	 */
	public static int byteToInt(byte[] b) {
		// The 0xff masks stop sign extension, so byte 0x80 adds 128, not -128. Only the first 4
		// bytes are read.
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	/**
	 * Hashes a file with the application's algorithm name (SHA1, SHA256 or SM3).
	 */
	public byte[] hashFileByAppAlg(String alg, String filePath, String pubInfo) {
		return HashUtil.hashFile(alg, filePath, pubInfo);
	}

	/**
	 * Hashes a file by key type: SHA-1 for "RSA", SM3 with the signer's Z value for "ECC".
	 */
	public byte[] hashFile(String keyType, String filePath, String pubInfo) {
		// Only the exact string "RSA" takes SHA-1; any other key type, null included, goes the SM3
		// way with pubInfo.
		if ("RSA".equals(keyType)) {
			return HashUtil.hashFile("SHA1", filePath, null);
		}
		return HashUtil.hashFile("ECC", filePath, pubInfo);
	}
}
