/*
 * Computes an SM3 digest incrementally. update buffers input into 64-byte blocks, compress folds
 * each full block into the eight-word chaining state, and doFinal pads the input, writes 32 bytes
 * and resets the object for reuse. addId hashes the curve and key fields in a separate instance
 * and feeds that 32-byte result in as the first input, so it must be called right after
 * construction or reset, before any message data.
 */
package cn.org.bjca.client.utils.sm3Util;

import java.math.BigInteger;

/**
 * SM3 hash (GB/T 32905-2016). addId first feeds the SM2 signer value
 * Z = SM3(ENTL || ID || a || b || xG || yG || x || y) over the sm2p256v1 curve, so the digest is
 * that of an SM2 signature's input.
 */
public class SM3Digest {

	private static final int[] IV = { 0x7380166f, 0x4914b2b9, 0x172442d7, 0xda8a0600, 0xa96f30bc, 0x163138aa,
			0xe38dee4d, 0xb0fb0e4e };

	private static final byte[] CURVE_A = hex("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC");
	private static final byte[] CURVE_B = hex("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93");
	private static final byte[] CURVE_GX = hex("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7");
	private static final byte[] CURVE_GY = hex("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0");

	/**
	 * Chaining state, copied from IV on reset and XORed by compress with each block's round
	 * output.
	 */
	private int[] v = new int[8];
	private byte[] block = new byte[64];
	private int blockLen;
	/**
	 * Bytes fed since reset, padding included; doFinal reads it before padding to get the message
	 * bit length.
	 */
	private long byteCount;

	public SM3Digest() {
		reset();
	}

	public void reset() {
		System.arraycopy(IV, 0, v, 0, 8);
		blockLen = 0;
		byteCount = 0;
	}

	/**
	 * Starts the digest with Z of the public key (x, y) and the signer id. x and y may be
	 * negative (read as two's complement from 32 raw bytes); they are sign-extended to 32 bytes.
	 */
	public void addId(BigInteger x, BigInteger y, byte[] id) {
		SM3Digest z = new SM3Digest();
		// The id length in bits, written as two big-endian bytes: a 16-byte id gives 128, which is
		// the bytes 0x00 0x80.
		int bits = id.length * 8;
		z.update(new byte[] { (byte) (bits >> 8), (byte) bits }, 0, 2);
		z.update(id, 0, id.length);
		z.update(CURVE_A, 0, 32);
		z.update(CURVE_B, 0, 32);
		z.update(CURVE_GX, 0, 32);
		z.update(CURVE_GY, 0, 32);
		z.update(to32(x), 0, 32);
		z.update(to32(y), 0, 32);
		byte[] zValue = new byte[32];
		z.doFinal(zValue, 0);
		update(zValue, 0, 32);
	}

	public void update(byte[] in, int off, int len) {
		// A full block is compressed as soon as it fills, so block never holds 64 bytes between
		// calls.
		byteCount += len;
		while (len > 0) {
			int n = Math.min(64 - blockLen, len);
			System.arraycopy(in, off, block, blockLen, n);
			blockLen += n;
			off += n;
			len -= n;
			if (blockLen == 64) {
				compress(block, 0);
				blockLen = 0;
			}
		}
	}

	/**
	 * Writes the 32-byte digest at out[off] and resets.
	 */
	public int doFinal(byte[] out, int off) {
		// Read before the padding update, which also raises byteCount.
		long bitLen = byteCount * 8;
		// Pads up to 56 mod 64 and adds 8 length bytes. At blockLen 10 the pad is 54 bytes and
		// ends one block; at blockLen 60 it is 68 bytes and spans two blocks.
		byte[] pad = new byte[(blockLen < 56 ? 56 : 120) - blockLen + 8];
		pad[0] = (byte) 0x80;
		for (int i = 0; i < 8; i++) {
			pad[pad.length - 1 - i] = (byte) (bitLen >>> (8 * i));
		}
		update(pad, 0, pad.length);
		for (int i = 0; i < 8; i++) {
			out[off + 4 * i] = (byte) (v[i] >>> 24);
			out[off + 4 * i + 1] = (byte) (v[i] >>> 16);
			out[off + 4 * i + 2] = (byte) (v[i] >>> 8);
			out[off + 4 * i + 3] = (byte) v[i];
		}
		reset();
		return 32;
	}

	private void compress(byte[] b, int off) {
		int[] w = new int[68];
		for (int j = 0; j < 16; j++) {
			w[j] = ((b[off + 4 * j] & 0xff) << 24) | ((b[off + 4 * j + 1] & 0xff) << 16)
					| ((b[off + 4 * j + 2] & 0xff) << 8) | (b[off + 4 * j + 3] & 0xff);
		}
		for (int j = 16; j < 68; j++) {
			int x = w[j - 16] ^ w[j - 9] ^ Integer.rotateLeft(w[j - 3], 15);
			w[j] = (x ^ Integer.rotateLeft(x, 15) ^ Integer.rotateLeft(x, 23)) ^ Integer.rotateLeft(w[j - 13], 7)
					^ w[j - 6];
		}
		int a = v[0], bb = v[1], c = v[2], d = v[3], e = v[4], f = v[5], g = v[6], h = v[7];
		for (int j = 0; j < 64; j++) {
			int t = j < 16 ? 0x79cc4519 : 0x7a879d8a;
			int ss1 = Integer.rotateLeft(Integer.rotateLeft(a, 12) + e + Integer.rotateLeft(t, j % 32), 7);
			int ss2 = ss1 ^ Integer.rotateLeft(a, 12);
			int ff = j < 16 ? (a ^ bb ^ c) : ((a & bb) | (a & c) | (bb & c));
			int gg = j < 16 ? (e ^ f ^ g) : ((e & f) | (~e & g));
			// w[j] ^ w[j + 4] is the round's second expanded word, which is why w holds 68 words
			// for 64 rounds.
			int tt1 = ff + d + ss2 + (w[j] ^ w[j + 4]);
			int tt2 = gg + h + ss1 + w[j];
			d = c;
			c = Integer.rotateLeft(bb, 9);
			bb = a;
			a = tt1;
			h = g;
			g = Integer.rotateLeft(f, 19);
			f = e;
			e = tt2 ^ Integer.rotateLeft(tt2, 9) ^ Integer.rotateLeft(tt2, 17);
		}
		v[0] ^= a;
		v[1] ^= bb;
		v[2] ^= c;
		v[3] ^= d;
		v[4] ^= e;
		v[5] ^= f;
		v[6] ^= g;
		v[7] ^= h;
	}

	private static byte[] to32(BigInteger n) {
		byte[] raw = n.toByteArray();
		byte[] out = new byte[32];
		// A positive value with its top bit set yields 33 bytes with a leading zero sign byte, and
		// keeping the last 32 drops that byte.
		if (raw.length >= 32) {
			System.arraycopy(raw, raw.length - 32, out, 0, 32);
		} else {
			// Shorter arrays are sign-extended: a negative value is filled with 0xff bytes, a
			// positive one with zeros.
			byte fill = n.signum() < 0 ? (byte) 0xff : 0;
			for (int i = 0; i < 32 - raw.length; i++) {
				out[i] = fill;
			}
			System.arraycopy(raw, 0, out, 32 - raw.length, raw.length);
		}
		return out;
	}

	private static byte[] hex(String s) {
		return to32(new BigInteger(s, 16));
	}
}
