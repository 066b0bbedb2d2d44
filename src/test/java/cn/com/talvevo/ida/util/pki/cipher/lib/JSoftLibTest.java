/*
 * Exercises the software crypto library through a Session that JCrypto opens for JSOFT_LIB. It
 * covers signing and verifying, RSA and SM2 encryption, digests with and without the SM2 Z value,
 * and HMAC. It also covers key and random generation, symmetric ciphers run one-shot, streamed and
 * in init/update/final pieces, key envelopes, and the library's own main. The library is
 * initialised before openSession, and one session, one RSA-1024 pair and one SM2-256 pair are
 * created before all tests and shared by them.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.util.encoders.Hex;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.PBEParam;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;

/** The software jobs through the session JCrypto hands out for JSOFT_LIB. */
public class JSoftLibTest {

	private static Session session;
	private static JKeyPair rsa;
	private static JKeyPair sm2;
	private static final byte[] DATA = "JSoftLib test data, 中文".getBytes();

	@BeforeClass
	public static void open() throws Exception {
		JCrypto.getInstance().initialize(JCrypto.JSOFT_LIB, null);
		session = JCrypto.getInstance().openSession(JCrypto.JSOFT_LIB);
		rsa = session.generateKeyPair(new Mechanism("RSA"), 1024);
		sm2 = session.generateKeyPair(new Mechanism("SM2"), 256);
	}

	/**
	 * Returns a copy with the lowest bit of byte i flipped, leaving the caller's array untouched;
	 * for example, 0x41 becomes 0x40.
	 */
	private static byte[] changed(byte[] b, int i) {
		byte[] c = b.clone();
		c[i] ^= 1;
		return c;
	}

	@Test
	public void signVerifyAndTamperedSignatureFails() throws Exception {
		Mechanism rsaMech = new Mechanism("SHA256withRSAEncryption");
		byte[] sig = session.sign(rsaMech, rsa.getPrivateKey(), DATA);
		assertTrue(session.verifySign(rsaMech, rsa.getPublicKey(), DATA, sig));
		// Byte 10 lies inside the RSA signature value, so the one-bit change must make verifySign
		// return false rather than throw.
		assertFalse(session.verifySign(rsaMech, rsa.getPublicKey(), DATA, changed(sig, 10)));

		Mechanism sm2Mech = new Mechanism("SM3withSM2Encryption");
		sig = session.sign(sm2Mech, sm2.getPrivateKey(), DATA);
		assertTrue(session.verifySign(sm2Mech, sm2.getPublicKey(), DATA, sig));
		// Both a changed first message byte and a changed last signature byte must give false.
		assertFalse(session.verifySign(sm2Mech, sm2.getPublicKey(), changed(DATA, 0), sig));
		assertFalse(session.verifySign(sm2Mech, sm2.getPublicKey(), DATA, changed(sig, sig.length - 1)));
	}

	@Test
	public void asymmetricEncryptDecrypt() throws Exception {
		Mechanism rsaMech = new Mechanism("RSA/ECB/PKCS1PADDING");
		byte[] enc = session.encrypt(rsaMech, rsa.getPublicKey(), DATA);
		assertArrayEquals(DATA, session.decrypt(rsaMech, rsa.getPrivateKey(), enc));

		Mechanism sm2Mech = new Mechanism("SM2_RAW");
		enc = session.encrypt(sm2Mech, sm2.getPublicKey(), DATA);
		assertArrayEquals(DATA, session.decrypt(sm2Mech, sm2.getPrivateKey(), enc));
		// the last byte of the DER is the last byte of C2
		try {
			// Decrypting the altered ciphertext must throw PKIException with code 8120 rather than
			// return different bytes.
			session.decrypt(sm2Mech, sm2.getPrivateKey(), changed(enc, enc.length - 1));
			fail("an altered SM2 ciphertext was decrypted");
		} catch (PKIException e) {
			assertEquals("8120", e.getErrCode());
		}
	}

	@Test
	public void digestAndMac() throws Exception {
		byte[] abc = "abc".getBytes();
		// The expected values are the standard test digests of 'abc' for SHA-1, SHA-256 and SM3.
		// The SHA-256 case goes through the InputStream overload.
		assertArrayEquals(Hex.decode("a9993e364706816aba3e25717850c26c9cd0d89d"), session.digest(new Mechanism("SHA1"), abc));
		assertArrayEquals(Hex.decode("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad"),
				session.digest(new Mechanism("SHA256"), new ByteArrayInputStream(abc)));
		byte[] sm3 = session.digest(new Mechanism("SM3"), abc);
		assertArrayEquals(Hex.decode("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0"), sm3);

		// with an SM2 public key as parameter SM3 hashes Z || M, as SM2 signing does
		Mechanism withZ = new Mechanism("SM3", sm2.getPublicKey());
		// Z is computed from the default user id 1234567812345678 and from the public point
		// rebuilt as d times the base point G. The expected value therefore does not depend on how
		// the key pair stores its public key.
		byte[] z = SM2.Instance().Sm2GetZ("1234567812345678".getBytes(), SM2.Instance().ecc_point_g.multiply(Util.getPrivKeyD(sm2.getPrivateKey())));
		byte[] zm = new byte[z.length + abc.length];
		System.arraycopy(z, 0, zm, 0, z.length);
		System.arraycopy(abc, 0, zm, z.length, abc.length);
		assertArrayEquals(session.digest(new Mechanism("SM3"), zm), session.digest(withZ, abc));
		// The init/update/final form must match the stream one-shot for the same Z-carrying
		// mechanism.
		JHandle h = session.DigestInit(withZ);
		session.DigestUpdate(h, abc);
		assertArrayEquals(session.digest(withZ, new ByteArrayInputStream(abc)), session.DigestFinal(h));

		// RFC 2202 test case 2
		Mechanism hmac = new Mechanism("HMac-SHA1");
		JKey key = new JKey("HMac-SHA1", "Jefe".getBytes());
		byte[] msg = "what do ya want for nothing?".getBytes();
		byte[] mac = session.mac(hmac, key, msg);
		assertArrayEquals(Hex.decode("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79"), mac);
		// verifyMac is checked through the stream overload for the true case and through the
		// byte-array overload for a changed first byte.
		assertTrue(session.verifyMac(hmac, key, new ByteArrayInputStream(msg), mac));
		assertFalse(session.verifyMac(hmac, key, changed(msg, 0), mac));
	}

	@Test
	public void keyGenerationAndRandom() throws Exception {
		// The RSA key is read back through Parser.convertPublicKey, so this also checks that its
		// bytes form a SubjectPublicKeyInfo with a 1024-bit modulus.
		assertEquals(1024, ((java.security.interfaces.RSAPublicKey) Parser.convertPublicKey(rsa.getPublicKey())).getModulus().bitLength());
		// the SM2 public key is d.G of its private key
		assertArrayEquals(Util.hardKey2SoftPubKey(sm2.getPublicKey()),
				SM2.Instance().ecc_point_g.multiply(Util.getPrivKeyD(sm2.getPrivateKey())).getEncoded());
		// Key lengths follow bits / 8: 192 gives 24 bytes and 128 gives 16.
		assertEquals(24, session.generateKey(new Mechanism("DESede"), 192).getKey().length);
		assertEquals(16, session.generateKey(new Mechanism("AES"), 128).getKey().length);
		JKey sm4 = session.generateKey(new Mechanism("SM4"), 128);
		assertEquals("SM4", sm4.getKeyType());
		assertEquals(16, sm4.getKey().length);
		byte[] r = session.generateRandom(new Mechanism("Random"), 32);
		assertEquals(32, r.length);
		// Two successive 32-byte draws must not be equal.
		assertFalse(Arrays.equals(r, session.generateRandom(new Mechanism("Random"), 32)));
	}

	/** One-shot, then InputStream to OutputStream; each call gets a fresh mechanism, since SM4-CBC moves its IV on. */
	private static void roundTrip(Supplier<Mechanism> mech, JKey key, byte[] data) throws Exception {
		byte[] enc = session.encrypt(mech.get(), key, data);
		assertArrayEquals(data, session.decrypt(mech.get(), key, enc));
		ByteArrayOutputStream encOut = new ByteArrayOutputStream();
		session.encrypt(mech.get(), key, new ByteArrayInputStream(data), encOut);
		ByteArrayOutputStream decOut = new ByteArrayOutputStream();
		session.decrypt(mech.get(), key, new ByteArrayInputStream(encOut.toByteArray()), decOut);
		// The mechanism type serves as the assertion message, naming the cipher whose stream round
		// trip failed.
		assertArrayEquals(mech.get().getMechanismType(), data, decOut.toByteArray());
	}

	@Test
	public void symmetricEncryptDecrypt() throws Exception {
		// 3000 bytes is a multiple of 8 but not of 16, so the DESede run ends on a block boundary
		// while the SM4 runs end in a partial block.
		byte[] data = new byte[3000];
		new java.util.Random(1).nextBytes(data);
		roundTrip(() -> new Mechanism("DESede/CBC/PKCS7Padding", new CBCParam(new byte[8])), session.generateKey(new Mechanism("DESede"), 192), data);
		JKey sm4 = session.generateKey(new Mechanism("SM4"), 128);
		roundTrip(() -> new Mechanism("SM4_ECB"), sm4, data);
		roundTrip(() -> new Mechanism("SM4_CBC", new CBCParam(new byte[16])), sm4, data);
		// a stream that hands its bytes over in two reads
		byte[] enc = session.encrypt(new Mechanism("SM4_ECB"), sm4, new SequenceInputStream(new ByteArrayInputStream(data, 0, 100), new ByteArrayInputStream(data, 100, data.length - 100)));
		assertArrayEquals(session.encrypt(new Mechanism("SM4_ECB"), sm4, data), enc);
		assertArrayEquals(data, session.decrypt(new Mechanism("SM4_ECB"), sm4, new SequenceInputStream(new ByteArrayInputStream(enc, 0, 100), new ByteArrayInputStream(enc, 100, enc.length - 100))));
		// For PBE the password characters become the key, and the mechanism carries a default
		// PBEParam.
		JKey pbe = session.generatePBEKey(new Mechanism("PBEWITHSHAAND3-KEYTRIPLEDES-CBC"), "password".toCharArray());
		roundTrip(() -> new Mechanism("PBEWITHSHAAND3-KEYTRIPLEDES-CBC", new PBEParam()), pbe, data);

		// SM4-CBC in pieces: the IV carries over from one update to the next
		Mechanism m = new Mechanism("SM4_CBC", new CBCParam(new byte[16]));
		JHandle h = session.encryptInit(m, sm4);
		// The first 32 bytes are two full SM4 blocks and the final call gets the remaining 8,
		// which padding completes. c1 followed by c2 must therefore equal the one-shot ciphertext
		// of the first 40 bytes.
		byte[] c1 = session.encryptUpdate(h, m, Arrays.copyOfRange(data, 0, 32));
		byte[] c2 = session.encryptFinal(h, m, Arrays.copyOfRange(data, 32, 40));
		assertArrayEquals(session.encrypt(new Mechanism("SM4_CBC", new CBCParam(new byte[16])), sm4, Arrays.copyOf(data, 40)), concat(c1, c2));
		// A new mechanism with a new zero IV is needed because the encryption above advanced the
		// IV held in m.
		m = new Mechanism("SM4_CBC", new CBCParam(new byte[16]));
		h = session.decryptInit(m, sm4);
		byte[] p1 = session.decryptUpdate(h, m, c1);
		assertArrayEquals(Arrays.copyOf(data, 40), concat(p1, session.decryptFinal(h, m, c2)));
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	@Test
	public void keyEnvelopes() throws Exception {
		// As the two decryptions below show, the list holds the data encrypted under a DESede key
		// at index 0 and that key encrypted to the RSA public key at index 1.
		List ls = session.WrapKeyEnc(rsa.getPublicKey(), null, new Mechanism("RSA/ECB/PKCS1PADDING"), new Mechanism("DESede/ECB/PKCS7Padding"), DATA);
		JKey sysKey = new JKey("DESede", session.decrypt(new Mechanism("RSA/ECB/PKCS1PADDING"), rsa.getPrivateKey(), (byte[]) ls.get(1)));
		assertArrayEquals(DATA, session.decrypt(new Mechanism("DESede/ECB/PKCS7Padding"), sysKey, (byte[]) ls.get(0)));

		// GM/T 0009 SM2EnvelopedKey of another SM2 key pair, to the recipient sm2
		JKeyPair inner = session.generateKeyPair(new Mechanism("SM2"), 256);
		// The envelope is read as a sequence of algorithm identifier, SM2 ciphertext of the SM4
		// key, inner public key and encrypted private key, at indices 0 to 3.
		ASN1Sequence env = (ASN1Sequence) Parser.writeBytes2DERObj(
				session.WrapPriKey(sm2.getPublicKey(), null, new Mechanism("SM2_RAW"), new Mechanism("SM4_ECB"), inner.getPrivateKey()));
		assertEquals(PKCSObjectIdentifiers.gm_SM4, AlgorithmIdentifier.getInstance(env.getObjectAt(0)).getObjectId());
		byte[] symKey = session.decrypt(new Mechanism("SM2_RAW"), sm2.getPrivateKey(), Parser.writeDERObj2Bytes(env.getObjectAt(1)));
		assertArrayEquals(Util.hardKey2SoftPubKey(inner.getPublicKey()), ((DERBitString) env.getObjectAt(2)).getBytes());
		Mechanism noPad = new Mechanism("SM4_ECB");
		// The encrypted private key is decrypted without padding removal. The result must hold 32
		// zero bytes followed by the 32 bytes of d.
		noPad.setPad(false);
		byte[] prv = session.decrypt(noPad, new JKey("SM4", symKey), ((DERBitString) env.getObjectAt(3)).getBytes());
		assertArrayEquals(new byte[32], Arrays.copyOf(prv, 32));
		// new BigInteger(1, ...) reads bytes 32 to 63 as unsigned, so it matches d whether or not
		// its top bit is set.
		assertEquals(Util.getPrivKeyD(inner.getPrivateKey()), new BigInteger(1, Arrays.copyOfRange(prv, 32, 64)));
	}

	@Test
	public void selfTestMainRoundTrips() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			// main prints to System.out, which is captured here and restored in finally so later
			// tests get the real stream back.
			JSoftLib.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString().contains("ACME锟斤拷司锟斤拷锟斤拷"));
	}
}
