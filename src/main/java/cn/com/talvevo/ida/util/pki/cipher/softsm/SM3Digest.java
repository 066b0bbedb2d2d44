/*
 * Computes the SM3 hash on top of BouncyCastle's GeneralDigest, which gathers input bytes into
 * 4-byte words for processWord and, on finish, pads the message and then calls processLength and
 * processBlock. Words collect in X until 16 fill a block. processBlock expands them into W, runs
 * 64 rounds against the chaining value V, and clears X. doFinal writes V out big-endian and then
 * calls reset, which reloads IV into V so the same instance can hash again.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

import org.bouncycastle.crypto.digests.GeneralDigest;

/**
 * SM3 密码杂凑算法(GM/T 0004-2012), 输出 32 字节
 */
public class SM3Digest extends GeneralDigest {

	private static final int DIGEST_LENGTH = 32;

	private static final int[] IV = { 0x7380166f, 0x4914b2b9, 0x172442d7, 0xda8a0600, 0xa96f30bc, 0x163138aa, 0xe38dee4d, 0xb0fb0e4e };

	/**
	 * Chaining value of eight 32-bit words. reset sets it from IV, and each block XORs the round
	 * output into it.
	 */
	private int[] V = new int[8];

	private int[] X = new int[16];

	private int xOff;

	/**
	 * Holds 68 words because round j also reads W[j + 4], which reaches W[67] at j = 63.
	 */
	private int[] W = new int[68];

	public SM3Digest() {
		reset();
	}

	/** 输入数据 */
	public void BlockUpdate(byte[] in, int inOff, int len) {
		update(in, inOff, len);
	}

	public String getAlgorithmName() {
		return "SM3";
	}

	public int getDigestSize() {
		return DIGEST_LENGTH;
	}

	/** 输出 32 字节杂凑值并复位 */
	public int doFinal(byte[] out, int outOff) {
		finish();
		for (int i = 0; i < 8; i++) {
			out[outOff + 4 * i] = (byte) (V[i] >>> 24);
			out[outOff + 4 * i + 1] = (byte) (V[i] >>> 16);
			out[outOff + 4 * i + 2] = (byte) (V[i] >>> 8);
			out[outOff + 4 * i + 3] = (byte) V[i];
		}
		reset();
		return DIGEST_LENGTH;
	}

	public void reset() {
		super.reset();
		System.arraycopy(IV, 0, V, 0, 8);
		xOff = 0;
		for (int i = 0; i < X.length; i++) {
			X[i] = 0;
		}
	}

	protected void processWord(byte[] in, int inOff) {
		// Big-endian assembly: the bytes 0x01 0x02 0x03 0x04 give the word 0x01020304.
		X[xOff++] = ((in[inOff] & 0xff) << 24) | ((in[inOff + 1] & 0xff) << 16) | ((in[inOff + 2] & 0xff) << 8) | (in[inOff + 3] & 0xff);
		if (xOff == 16) {
			processBlock();
		}
	}

	protected void processLength(long bitLength) {
		// The bit length fills X[14] and X[15]. If more than 14 words already sit in X, there is
		// no room, so that block is compressed first and the length goes into the freshly zeroed
		// block.
		if (xOff > 14) {
			processBlock();
		}
		X[14] = (int) (bitLength >>> 32);
		X[15] = (int) bitLength;
	}

	private static int P0(int x) {
		return x ^ Integer.rotateLeft(x, 9) ^ Integer.rotateLeft(x, 17);
	}

	private static int P1(int x) {
		return x ^ Integer.rotateLeft(x, 15) ^ Integer.rotateLeft(x, 23);
	}

	protected void processBlock() {
		System.arraycopy(X, 0, W, 0, 16);
		for (int j = 16; j < 68; j++) {
			W[j] = P1(W[j - 16] ^ W[j - 9] ^ Integer.rotateLeft(W[j - 3], 15)) ^ Integer.rotateLeft(W[j - 13], 7) ^ W[j - 6];
		}
		int A = V[0], B = V[1], C = V[2], D = V[3], E = V[4], F = V[5], G = V[6], H = V[7];
		for (int j = 0; j < 64; j++) {
			int t = j < 16 ? 0x79cc4519 : 0x7a879d8a;
			int a12 = Integer.rotateLeft(A, 12);
			// rotateLeft uses only the low five bits of the distance, so at j = 40 the constant is
			// rotated by 8.
			int ss1 = Integer.rotateLeft(a12 + E + Integer.rotateLeft(t, j), 7);
			int ss2 = ss1 ^ a12;
			int ff = j < 16 ? (A ^ B ^ C) : ((A & B) | (A & C) | (B & C));
			int gg = j < 16 ? (E ^ F ^ G) : ((E & F) | (~E & G));
			// W[j] ^ W[j + 4] is computed inline here instead of in a second expanded array.
			int tt1 = ff + D + ss2 + (W[j] ^ W[j + 4]);
			int tt2 = gg + H + ss1 + W[j];
			D = C;
			C = Integer.rotateLeft(B, 9);
			B = A;
			A = tt1;
			H = G;
			G = Integer.rotateLeft(F, 19);
			F = E;
			E = P0(tt2);
		}
		V[0] ^= A;
		V[1] ^= B;
		V[2] ^= C;
		V[3] ^= D;
		V[4] ^= E;
		V[5] ^= F;
		V[6] ^= G;
		V[7] ^= H;
		xOff = 0;
		for (int i = 0; i < 16; i++) {
			X[i] = 0;
		}
	}
}
