/*
 * Checks JCrypto's registry of device sessions: main and initialize register a session for
 * JSJY05B_LIB, openSession returns it, and finalize removes it. The second test points the
 * PKIToolConfig system property at a temporary ini file only while initialize runs, so the
 * configuration is read at that point and later calls on the registered session do not need the
 * property.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.lib.JCaviumLib;
import cn.com.talvevo.ida.util.pki.cipher.lib.JHARDLib;

/** JCrypto.main opens JSJY05B_LIB: with the shipped pkitool.ini that is JHARDLib on the SessionDll stand-in. */
public class JCryptoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainOpensTheHsmSession() throws Exception {
		JCrypto.main(new String[0]);
		assertTrue(JCrypto.getInstance().openSession(JCrypto.JSJY05B_LIB) instanceof JHARDLib);
	}

	/** JNIUse=JNI8 gives the software Cavium adapter, kept under device name plus tag until finalize. */
	@Test
	public void jni8SessionIsKeptUnderItsKey() throws Exception {
		File ini = tmp.newFile("pkitool.ini");
		Files.write(ini.toPath(), "[CAVIUM]\nJNIUse=JNI8\n".getBytes("UTF-8"));
		System.setProperty("PKIToolConfig", ini.getPath());
		try {
			JCrypto.getInstance().initialize(JCrypto.JSJY05B_LIB, "CAVIUM");
		} finally {
			// Cleared in finally so that a failing initialize does not leave the property set for
			// later tests in the same JVM.
			System.clearProperty("PKIToolConfig");
		}
		Session session = JCrypto.getInstance().openSession(JCrypto.JSJY05B_LIB, "CAVIUM");
		assertTrue(session instanceof JCaviumLib);
		byte[] data = "data".getBytes();
		JKeyPair sm2 = session.generateKeyPair(new Mechanism("SM2"), 256);
		Mechanism mech = new Mechanism("SM3withSM2Encryption");
		assertTrue(session.verifySign(mech, sm2.getPublicKey(), data, session.sign(mech, sm2.getPrivateKey(), data)));

		// After finalize returns true, opening the same device and tag must fail with error code
		// 8102 instead of handing back the old session.
		assertTrue(JCrypto.getInstance().finalize(JCrypto.JSJY05B_LIB, "CAVIUM"));
		try {
			JCrypto.getInstance().openSession(JCrypto.JSJY05B_LIB, "CAVIUM");
			fail("finalized session still open");
		} catch (PKIException ex) {
			assertEquals("8102", ex.getErrCode());
		}
	}
}
