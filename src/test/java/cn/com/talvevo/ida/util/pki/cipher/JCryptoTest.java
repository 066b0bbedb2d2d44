package cn.com.talvevo.ida.util.pki.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import cn.com.talvevo.ida.util.pki.PKIException;

/** JCrypto.main opens JSJY05B_LIB; the shipped pkitool.ini (JNIUse=JNI8) makes that the software Cavium adapter. */
public class JCryptoTest {

	@Test
	public void mainOpensTheCaviumSessionUnderItsKey() throws Exception {
		JCrypto.main(new String[0]);
		Session session = JCrypto.getInstance().openSession(JCrypto.JSJY05B_LIB);
		byte[] data = "data".getBytes();
		JKeyPair sm2 = session.generateKeyPair(new Mechanism("SM2"), 256);
		Mechanism mech = new Mechanism("SM3withSM2Encryption");
		assertTrue(session.verifySign(mech, sm2.getPublicKey(), data, session.sign(mech, sm2.getPrivateKey(), data)));

		assertTrue(JCrypto.getInstance().finalize(JCrypto.JSJY05B_LIB, null));
		try {
			JCrypto.getInstance().openSession(JCrypto.JSJY05B_LIB);
			fail("finalized session still open");
		} catch (PKIException ex) {
			assertEquals("8102", ex.getErrCode());
		}
	}
}
