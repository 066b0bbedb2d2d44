/*
 * Runs the SM2 public-key encryption steps on a caller's byte arrays in place. Call Init_enc or
 * Init_dec first to fix the shared point, then Encrypt or Decrypt one or more times, then Dofinal
 * to get C3. The keystream and the C3 hash continue across the middle calls, so splitting the data
 * into chunks gives the same result as one call. Dofinal resets both, restarting the keystream at
 * counter 1 with the same point.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;

/**
 * SM2 公钥加密(GM/T 0003-2012 第 4 部分): C1 = kG, (x2, y2) = k·P,
 * C2 = M xor KDF(x2 || y2), C3 = SM3(x2 || M || y2)。Encrypt/Decrypt 在原数组上运算。
 */
public class Cipher {

	private int ct;

	private ECPoint p2;

	/**
	 * Holds x2 in bytes 0-31 and y2 in bytes 32-63, each taken from Util.byteconvert32; both the
	 * KDF and C3 read it.
	 */
	private byte[] x2y2 = new byte[64];

	private SM3Digest sm3c3;

	private byte[] key = new byte[32];

	private int keyOff;

	private void Reset() {
		sm3c3 = new SM3Digest();
		System.arraycopy(Util.byteconvert32(p2.getX().toBigInteger()), 0, x2y2, 0, 32);
		System.arraycopy(Util.byteconvert32(p2.getY().toBigInteger()), 0, x2y2, 32, 32);
		sm3c3.BlockUpdate(x2y2, 0, 32);
		ct = 1;
		// Setting keyOff to key.length makes the first processed byte call NextKey, so the first
		// block uses ct = 1.
		keyOff = 32;
	}

	/** KDF 的下一块: SM3(x2 || y2 || ct), ct 为 32 位大端计数器 */
	private void NextKey() {
		SM3Digest sm3 = new SM3Digest();
		sm3.BlockUpdate(x2y2, 0, 64);
		sm3.update((byte) (ct >>> 24));
		sm3.update((byte) (ct >>> 16));
		sm3.update((byte) (ct >>> 8));
		sm3.update((byte) ct);
		sm3.doFinal(key, 0);
		keyOff = 0;
		// For example, 40 bytes use block ct=1 for bytes 0-31 and block ct=2 for bytes 32-39,
		// leaving ct at 3 and keyOff at 8.
		ct++;
	}

	/** 加密初始化: 随机 k, 返回 C1 = kG */
	public ECPoint Init_enc(SM2 sm2, ECPoint userKey) {
		// A fresh key pair supplies k as its private value and C1 = kG as its public point.
		AsymmetricCipherKeyPair key = sm2.ecc_key_pair_generator.generateKeyPair();
		ECPrivateKeyParameters ecpriv = (ECPrivateKeyParameters) key.getPrivate();
		ECPublicKeyParameters ecpub = (ECPublicKeyParameters) key.getPublic();
		BigInteger k = ecpriv.getD();
		ECPoint c1 = ecpub.getQ();
		p2 = userKey.multiply(k);
		Reset();
		return c1;
	}

	public void Encrypt(byte[] data) {
		// C3 hashes the plaintext, so the data is fed to the hash before the XOR here but after
		// the XOR in Decrypt; sm3c3 is null until an Init call.
		sm3c3.BlockUpdate(data, 0, data.length);
		for (int i = 0; i < data.length; i++) {
			if (keyOff == key.length) {
				NextKey();
			}
			data[i] ^= key[keyOff++];
		}
	}

	/** 解密初始化: (x2, y2) = d·C1 */
	public void Init_dec(BigInteger userD, ECPoint c1) {
		p2 = c1.multiply(userD);
		Reset();
	}

	public void Decrypt(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			if (keyOff == key.length) {
				NextKey();
			}
			data[i] ^= key[keyOff++];
		}
		sm3c3.BlockUpdate(data, 0, data.length);
	}

	/** C3 = SM3(x2 || M || y2) */
	public void Dofinal(byte[] c3) {
		sm3c3.BlockUpdate(x2y2, 32, 32);
		sm3c3.doFinal(c3, 0);
		Reset();
	}
}
