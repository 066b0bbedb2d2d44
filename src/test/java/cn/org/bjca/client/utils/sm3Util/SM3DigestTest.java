/*
 * Checks SM3Digest against two fixed known hashes. Also checks that a DigestUtil set up by addId
 * with an SM2 public key and ID hashes Z followed by the message.
 */
package cn.org.bjca.client.utils.sm3Util;

import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2;
import cn.org.bjca.client.utils.DigestUtil;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

import java.math.BigInteger;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class SM3DigestTest {

	/**
	 * Hashes data in one update into a 32-byte buffer, the SM3 output size.
	 */
	private static byte[] digest(SM3Digest d, byte[] data) {
		d.update(data, 0, data.length);
		byte[] out = new byte[32];
		d.doFinal(out, 0);
		return out;
	}

	@Test
	public void standardVectors() {
		assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
				new String(Hex.encode(digest(new SM3Digest(), "abc".getBytes()))));
		assertEquals("debe9ff92275b8a138604889c18e5a4d6fdb70e5387e5765293dcba39c0c5732",
				new String(Hex.encode(digest(new SM3Digest(), "abcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcd".getBytes()))));
	}

	/** addId takes coordinates as HashUtil reads them, new BigInteger(raw), which is negative for a high first byte. */
	@Test
	public void addIdPrefixesTheSm2ZValueOfANegativeCoordinate() {
		SM2 sm2 = SM2.Instance();
		ECPoint q;
		// Repeats key generation until the first X byte has its top bit set, so the BigInteger
		// built from it below is negative. That byte is index 1, after the 0x04 prefix of the
		// 65-byte encoding.
		do {
			q = ((ECPublicKeyParameters) sm2.ecc_key_pair_generator.generateKeyPair().getPublic()).getQ();
		} while (q.getEncoded()[1] >= 0);
		byte[] point = q.getEncoded();
		byte[] id = "1234567812345678".getBytes();
		DigestUtil withId = new DigestUtil();
		withId.addId(new BigInteger(Arrays.copyOfRange(point, 1, 33)), new BigInteger(Arrays.copyOfRange(point, 33, 65)), id);
		byte[] z = sm2.Sm2GetZ(id, q);
		// Z (32 bytes) followed by "abc" (3 bytes) makes the 35-byte input that a plain SM3Digest
		// hashes for comparison.
		byte[] expected = new byte[35];
		System.arraycopy(z, 0, expected, 0, 32);
		System.arraycopy("abc".getBytes(), 0, expected, 32, 3);
		assertArrayEquals(digest(new SM3Digest(), expected), digest(withId, "abc".getBytes()));
	}
}
