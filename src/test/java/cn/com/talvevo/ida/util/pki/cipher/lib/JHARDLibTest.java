/*
 * Exercises the HSM session that JCrypto hands out for JSJY05B_LIB, with a software session from
 * Certs.session() as the independent reference. Key pairs are generated once in open() and shared
 * by every test. Each device result is checked by having the software side verify, decrypt or
 * digest it, and the other way round. Streaming calls use a 3000-byte pseudo-random buffer, split
 * reads, and lengths chosen around block and chunk boundaries. Failure cases check specific
 * PKIException error codes.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.math.BigInteger;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import org.bouncycastle.util.encoders.Hex;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;
import stubs.pki.Certs;

/** The HSM jobs through the session JCrypto hands out for JSJY05B_LIB: JHARDLib on the SessionDll stand-in. */
public class JHARDLibTest {

	private static Session hsm;
	private static Session soft;
	private static JKeyPair rsa;
	private static JKeyPair sm2;
	private static final byte[] DATA = "JHARDLib test data, 中文".getBytes();
	/**
	 * Filled from Random(1) in open(), so its contents are the same on every run; signVerify flips
	 * its last byte and restores it, so other tests still see the original bytes.
	 */
	private static final byte[] BIG = new byte[3000];

	@BeforeClass
	public static void open() throws Exception {
		// The session must be initialized before openSession can return it.
		JCrypto.getInstance().initialize(JCrypto.JSJY05B_LIB, null);
		hsm = JCrypto.getInstance().openSession(JCrypto.JSJY05B_LIB);
		soft = Certs.session();
		// Both pairs come from the device, and later tests also hand them to the software session,
		// which relies on their key bytes being returned.
		rsa = hsm.generateKeyPair(new Mechanism("RSA"), 1024);
		sm2 = hsm.generateKeyPair(new Mechanism("SM2"), 256);
		new Random(1).nextBytes(BIG);
	}

	@Test
	public void deviceVersionAndMain() throws Exception {
		// Both version strings are checked by prefix only.
		assertTrue(((JHARDLib) hsm).Version().startsWith("SessionDll"));
		assertTrue(((JHARDLib) hsm).getSessVersion().startsWith("SessionDllDevice"));
		JHARDLib.main(new String[0]);
	}

	@Test
	public void keyGenerationAndRandom() throws Exception {
		// The modulus is read from both halves through Parser's conversion, and equal moduli tie
		// the private key to the public one.
		BigInteger n = ((RSAPublicKey) Parser.convertPublicKey(rsa.getPublicKey())).getModulus();
		assertEquals(1024, n.bitLength());
		assertEquals(n, ((RSAPrivateCrtKey) Parser.convertPrivateKey(rsa.getPrivateKey())).getModulus());
		// the SM2 public key is d.G of its private key
		assertArrayEquals(Util.hardKey2SoftPubKey(sm2.getPublicKey()),
				SM2.Instance().ecc_point_g.multiply(Util.getPrivKeyD(sm2.getPrivateKey())).getEncoded());
		// Symmetric key sizes are given in bits: 128 gives 16 bytes for SM4, and 192 gives 24
		// bytes for DESede.
		JKey sm4 = hsm.generateKey(new Mechanism("SM4"), 128);
		assertEquals("SYMMETRY", sm4.getKeyType());
		assertEquals(16, sm4.getKey().length);
		assertEquals(24, hsm.generateKey(new Mechanism("DESede"), 192).getKey().length);
		byte[] r = hsm.generateRandom(new Mechanism("Random"), 32);
		assertEquals(32, r.length);
		// The only randomness check is that two 32-byte draws differ.
		assertFalse(Arrays.equals(r, hsm.generateRandom(new Mechanism("Random"), 32)));
	}

	@Test
	public void digest() throws Exception {
		byte[] abc = "abc".getBytes();
		assertArrayEquals(Hex.decode("a9993e364706816aba3e25717850c26c9cd0d89d"), hsm.digest(new Mechanism("SHA1"), abc));
		assertArrayEquals(Hex.decode("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0"),
				hsm.digest(new Mechanism("SM3"), new ByteArrayInputStream(abc)));
		// Multi-part digest: the handle from DigestInit carries state across updates, and "a"
		// followed by "bc" must give the SHA-256 of "abc".
		JHandle h = hsm.DigestInit(new Mechanism("SHA256"));
		hsm.DigestUpdate(h, "a".getBytes());
		hsm.DigestUpdate(h, "bc".getBytes());
		assertArrayEquals(Hex.decode("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad"), hsm.DigestFinal(h));
		// 3000 bytes are read through an InputStream, more than a single chunk, and compared with
		// the software SM3 of the same bytes.
		assertArrayEquals(soft.digest(new Mechanism("SM3"), BIG), hsm.digest(new Mechanism("SM3"), new ByteArrayInputStream(BIG)));
	}

	/** The device's signatures verify in software and the software's on the device, one-shot and stream. */
	@Test
	public void signVerify() throws Exception {
		for (Object[] c : new Object[][] { { "SHA256withRSAEncryption", rsa }, { "SM3withSM2Encryption", sm2 } }) {
			Mechanism mech = new Mechanism((String) c[0]);
			JKeyPair kp = (JKeyPair) c[1];
			// Each mechanism is checked in both directions, so the device and the software must
			// agree on the signature format and not only on their own output.
			assertTrue(soft.verifySign(mech, kp.getPublicKey(), DATA, hsm.sign(mech, kp.getPrivateKey(), DATA)));
			assertTrue(hsm.verifySign(mech, kp.getPublicKey(), DATA, soft.sign(mech, kp.getPrivateKey(), DATA)));
			byte[] sig = hsm.sign(mech, kp.getPrivateKey(), new ByteArrayInputStream(BIG));
			assertTrue(soft.verifySign(mech, kp.getPublicKey(), BIG, sig));
			assertTrue(hsm.verifySign(mech, kp.getPublicKey(), new ByteArrayInputStream(BIG), sig));
			// The stream check must fail on the changed data; the second flip restores BIG for the
			// other tests.
			BIG[2999] ^= 1;
			assertFalse(hsm.verifySign(mech, kp.getPublicKey(), new ByteArrayInputStream(BIG), sig));
			BIG[2999] ^= 1;
		}
	}

	@Test
	public void encryptDecrypt() throws Exception {
		Mechanism pkcs1 = new Mechanism("RSA/ECB/PKCS1PADDING");
		// PKCS#1 RSA and SM2_RAW are each run in both directions between the device and the
		// software.
		assertArrayEquals(DATA, soft.decrypt(pkcs1, rsa.getPrivateKey(), hsm.encrypt(pkcs1, rsa.getPublicKey(), DATA)));
		assertArrayEquals(DATA, hsm.decrypt(pkcs1, rsa.getPrivateKey(), soft.encrypt(pkcs1, rsa.getPublicKey(), DATA)));
		Mechanism sm2Raw = new Mechanism("SM2_RAW");
		assertArrayEquals(DATA, soft.decrypt(sm2Raw, sm2.getPrivateKey(), hsm.encrypt(sm2Raw, sm2.getPublicKey(), DATA)));
		byte[] enc = soft.encrypt(sm2Raw, sm2.getPublicKey(), DATA);
		assertArrayEquals(DATA, hsm.decrypt(sm2Raw, sm2.getPrivateKey(), enc));
		// Changing the last byte of the SM2 cipher text must be rejected with error code 8191
		// instead of returning wrong plain text.
		enc[enc.length - 1] ^= 1;
		try {
			hsm.decrypt(sm2Raw, sm2.getPrivateKey(), enc);
			fail("tampered SM2 cipher text decrypted");
		} catch (PKIException ex) {
			assertEquals("8191", ex.getErrCode());
		}
		// Entry 0 of the returned list is the AES-CBC cipher text of DATA, and entry 1 is the AES
		// key encrypted under the RSA public key; the key is recovered in software and then used
		// to decrypt on the device.
		List ls = hsm.WrapKeyEnc(rsa.getPublicKey(), null, pkcs1, new Mechanism("AES/CBC/PKCS7Padding", new CBCParam(new byte[16])), DATA);
		JKey aes = new JKey("SYMMETRY", soft.decrypt(pkcs1, rsa.getPrivateKey(), (byte[]) ls.get(1)));
		assertArrayEquals(DATA, hsm.decrypt(new Mechanism("AES/CBC/PKCS7Padding", new CBCParam(new byte[16])), aes, (byte[]) ls.get(0)));

		JKey sm4 = hsm.generateKey(new Mechanism("SM4"), 128);
		// The Supplier gives each call its own Mechanism and CBCParam object; the third argument
		// is the cipher block size in bytes.
		roundTrip(() -> new Mechanism("SM4_CBC", new CBCParam(new byte[16])), sm4, 16);
		roundTrip(() -> new Mechanism("DESede/CBC/PKCS7Padding", new CBCParam(new byte[8])), hsm.generateKey(new Mechanism("DESede"), 192), 8);
	}

	/**
	 * One-shot and InputStream to OutputStream, checked in software; the lengths make the plain text,
	 * then the cipher text, a multiple of the 1024-byte stream chunk.
	 */
	private static void roundTrip(Supplier<Mechanism> mech, JKey key, int block) throws Exception {
		// With the 1024-byte chunk, 2048 is two whole chunks of plain text, 2048 minus one block
		// pads out to 2048 bytes of cipher text, and 3000 ends in a partial chunk.
		for (int len : new int[] { 2048, 2048 - block, 3000 }) {
			byte[] data = Arrays.copyOf(BIG, len);
			byte[] enc = hsm.encrypt(mech.get(), key, data);
			// The software key type is the mechanism name up to the first '/' or '_', so "SM4_CBC"
			// gives "SM4" and "DESede/CBC/PKCS7Padding" gives "DESede".
			assertArrayEquals(data, soft.decrypt(mech.get(), new JKey(mech.get().getMechanismType().split("[/_]")[0], key.getKey()), enc));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			hsm.encrypt(mech.get(), key, new ByteArrayInputStream(data), out);
			// Stream encryption must produce exactly the one-shot cipher text.
			assertArrayEquals(enc, out.toByteArray());
			out.reset();
			hsm.decrypt(mech.get(), key, new ByteArrayInputStream(enc), out);
			assertArrayEquals(data, out.toByteArray());
			out.reset();
			// split makes the first read stop at 100 bytes, so the stream code cannot assume that
			// every read fills a chunk.
			hsm.encrypt(mech.get(), key, split(data), out);
			assertArrayEquals(enc, out.toByteArray());
			out.reset();
			hsm.decrypt(mech.get(), key, split(enc), out);
			assertArrayEquals(data, out.toByteArray());
			assertArrayEquals(data, hsm.decrypt(mech.get(), key, split(enc)));
		}
	}

	/** A stream that hands its bytes over in two reads, the first of 100. */
	private static InputStream split(byte[] b) {
		// Needs b to hold at least 100 bytes; every length passed in here is 2032 or more.
		return new SequenceInputStream(new ByteArrayInputStream(b, 0, 100), new ByteArrayInputStream(b, 100, b.length - 100));
	}

	/** A key pair placed at a position is found there by label, signs as an object, and is destroyed; certificates by CKA_ID. */
	@Test
	public void keyAndCertificateStore() throws Exception {
		JKeyPair kp = Certs.rsaKeyPair(1024);
		// Imports a software-made RSA pair into key position 3 on the device.
		assertTrue(hsm.updateKeyPair(new Mechanism("RSA"), kp.getPublicKey(), kp.getPrivateKey(), 3));
		GenKeyAttribute at3 = new GenKeyAttribute();
		at3.setIsExport(false);
		at3.setKeyNum(3);
		// With isExport false and keyNum 3, the call returns the pair stored at position 3, so the
		// size is 0 and the private key bytes come back null; signing then works through the key
		// object.
		JKeyPair held = hsm.generateKeyPair(new Mechanism("RSA", at3), 0);
		assertNull(held.getPrivateKey().getKey());
		Mechanism mech = new Mechanism("SHA1withRSAEncryption");
		assertTrue(soft.verifySign(mech, kp.getPublicKey(), DATA, hsm.sign(mech, held.getPrivateKey(), DATA)));

		X509Cert cert = Certs.selfSignedCa("CN=HSM store", kp);
		// The certificate's ID is the label that the configuration gives the non-exportable RSA
		// key at position 3.
		byte[] id = hsm.getCfgTag().getNoExportRSAKey(3).getBytes();
		assertTrue(hsm.createCertObject("cert3".getBytes(), Certs.base64(cert).getBytes(), id));
		assertArrayEquals(cert.getEncoded(), hsm.getCertObject(id));
		assertTrue(hsm.destroyCertObject("cert3".getBytes(), id));
		// A second destroy of the same certificate returns false, as does the second
		// DestroyKeyPair below.
		assertFalse(hsm.destroyCertObject("cert3".getBytes(), id));

		assertTrue(hsm.DestroyKeyPair(new Mechanism("RSA", at3)));
		assertFalse(hsm.DestroyKeyPair(new Mechanism("RSA", at3)));
		try {
			hsm.generateKeyPair(new Mechanism("RSA", at3), 0);
			fail("destroyed pair found");
		} catch (PKIException ex) {
			// Once the pair is destroyed, looking it up at position 3 fails with 8111.
			assertEquals("8111", ex.getErrCode());
		}
	}
}
