/*
 * Holds one shared set of SM2 curve objects and a SecureRandom, built on the first Instance call,
 * and computes the user hash Z and performs signing and verification on that curve. The caller
 * passes in md, a byte-array hash value, and reads results from SM2Result fields rather than from
 * return values. The key-pair generator here is also the one Cipher.Init_enc uses to draw k.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * SM2 椭圆曲线公钥密码算法(GM/T 0003-2012), 推荐曲线 sm2p256v1: 带 Z 值的数字签名和验证
 */
public class SM2 {

	/**
	 * Curve constants by the roles the constructor gives them: field prime p, coefficients a and
	 * b, group order n, and base point (gx, gy).
	 */
	public static final BigInteger ecc_p = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16);

	public static final BigInteger ecc_a = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16);

	public static final BigInteger ecc_b = new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16);

	public static final BigInteger ecc_n = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);

	public static final BigInteger ecc_gx = new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16);

	public static final BigInteger ecc_gy = new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16);

	private static SM2 instance = null;

	public final ECCurve ecc_curve;

	public final ECPoint ecc_point_g;

	public final ECDomainParameters ecc_bc_spec;

	public final ECKeyPairGenerator ecc_key_pair_generator;

	private final SecureRandom random = new SecureRandom();

	private SM2() {
		ecc_curve = new ECCurve.Fp(ecc_p, ecc_a, ecc_b);
		ecc_point_g = ecc_curve.createPoint(ecc_gx, ecc_gy, false);
		ecc_bc_spec = new ECDomainParameters(ecc_curve, ecc_point_g, ecc_n);
		ecc_key_pair_generator = new ECKeyPairGenerator();
		ecc_key_pair_generator.init(new ECKeyGenerationParameters(ecc_bc_spec, random));
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; later calls return that
	 * same instance.
	 */
	public static synchronized SM2 Instance() {
		if (null == instance) {
			instance = new SM2();
		}
		return instance;
	}

	/** Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA) */
	public byte[] Sm2GetZ(byte[] userId, ECPoint userKey) {
		SM3Digest sm3 = new SM3Digest();
		int len = userId.length * 8;
		// ENTL is the ID length in bits, written as two bytes; for example, a 16-byte ID gives
		// 128, hashed as 0x00 0x80. Only the low 16 bits of the length are kept.
		sm3.update((byte) (len >> 8));
		sm3.update((byte) len);
		sm3.BlockUpdate(userId, 0, userId.length);
		// Next come a, b, the base point and the user's public point, each as byteconvert32
		// output.
		update(sm3, ecc_a);
		update(sm3, ecc_b);
		update(sm3, ecc_gx);
		update(sm3, ecc_gy);
		update(sm3, userKey.getX().toBigInteger());
		update(sm3, userKey.getY().toBigInteger());
		byte[] md = new byte[32];
		sm3.doFinal(md, 0);
		return md;
	}

	private static void update(SM3Digest sm3, BigInteger v) {
		byte[] b = Util.byteconvert32(v);
		sm3.BlockUpdate(b, 0, b.length);
	}

	/** 签名: e 为 SM3(Z || M), 结果置于 sm2Ret.r 和 sm2Ret.s */
	public void Sm2Sign(byte[] md, BigInteger userD, ECPoint userKey, SM2Result sm2Ret) {
		BigInteger e = new BigInteger(1, md);
		BigInteger r, s, k;
		do {
			do {
				// k is drawn with n's bit length and redrawn until 1 <= k < n.
				k = new BigInteger(ecc_n.bitLength(), random);
			} while (k.signum() == 0 || k.compareTo(ecc_n) >= 0);
			ECPoint kp = ecc_point_g.multiply(k);
			r = e.add(kp.getX().toBigInteger()).mod(ecc_n);
			// r = 0 or r + k = n forces a new k; continue in this do-while re-tests the
			// always-true condition, so the loop starts over.
			if (r.signum() == 0 || r.add(k).equals(ecc_n)) {
				continue;
			}
			// Computes s = (1 + d)^-1 · (k - r·d) mod n; s = 0 also forces a new k.
			BigInteger inv = userD.add(BigInteger.ONE).modInverse(ecc_n);
			s = inv.multiply(k.subtract(r.multiply(userD))).mod(ecc_n);
			if (s.signum() != 0) {
				break;
			}
		} while (true);
		sm2Ret.r = r;
		sm2Ret.s = s;
	}

	/** 验证: 算出 R = (e + x1') mod n 置于 sm2Ret.R, 与 r 相等即验证通过; r、s 越界时 R 为 null */
	public void Sm2Verify(byte[] md, ECPoint userKey, BigInteger r, BigInteger s, SM2Result sm2Ret) {
		sm2Ret.R = null;
		// If r or s lies outside [1, n-1], R stays null and the result cannot match r.
		if (r.signum() <= 0 || r.compareTo(ecc_n) >= 0 || s.signum() <= 0 || s.compareTo(ecc_n) >= 0) {
			return;
		}
		// t = (r + s) mod n; t = 0 is rejected, and so is a point sG + tP at infinity.
		BigInteger t = r.add(s).mod(ecc_n);
		if (t.signum() == 0) {
			return;
		}
		ECPoint x1y1 = ecc_point_g.multiply(s).add(userKey.multiply(t));
		if (x1y1.isInfinity()) {
			return;
		}
		BigInteger e = new BigInteger(1, md);
		// This method does not compare R with r; the caller makes that check.
		sm2Ret.R = e.add(x1y1.getX().toBigInteger()).mod(ecc_n);
	}
}
