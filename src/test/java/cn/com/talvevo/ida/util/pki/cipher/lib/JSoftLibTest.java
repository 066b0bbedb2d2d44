package cn.com.talvevo.ida.util.pki.cipher.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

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
		assertFalse(session.verifySign(rsaMech, rsa.getPublicKey(), DATA, changed(sig, 10)));

		Mechanism sm2Mech = new Mechanism("SM3withSM2Encryption");
		sig = session.sign(sm2Mech, sm2.getPrivateKey(), DATA);
		assertTrue(session.verifySign(sm2Mech, sm2.getPublicKey(), DATA, sig));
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
		assertFalse(Arrays.equals(DATA, session.decrypt(sm2Mech, sm2.getPrivateKey(), changed(enc, enc.length - 1))));
	}
}
