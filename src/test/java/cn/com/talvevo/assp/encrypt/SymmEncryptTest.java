/*
 * Runs SymmEncrypt and SymmDecrypt against a local SignServer, started once for the class on a
 * system-chosen port and stopped after it. Configuration files are written by DSignTest.config
 * into a class-wide temporary folder. One test checks byte-array round trips with a key the server
 * holds under an id and with caller-supplied key bytes, and that a failed call leaves the instance
 * usable. The other test round-trips files in the whole and block settings.
 */
package cn.com.talvevo.assp.encrypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cn.com.talvevo.assp.dsign.DSignTest;
import stubs.signserver.SignServer;

/** SymmEncrypt / SymmDecrypt against the signing-server stand-in on a free port. */
public class SymmEncryptTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static SignServer server;
	private static final byte[] PLAIN = "原文 plain text".getBytes();
	private static final byte[] KEY = "0123456789abcdef".getBytes();

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port, and the two ids named here are the key ids the
		// tests use.
		server = SignServer.start(0, "rsa-signer", "sm2-signer");
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void encryptDecryptByKeyIdAndByKeyBytes() throws Exception {
		String config = DSignTest.config(tmp, server.getUrl(), "packageSize=0");
		SymmEncrypt enc = new SymmEncrypt(config);
		SymmDecrypt dec = new SymmDecrypt(config);
		// Decrypting by key id returns the Base64 form of the plaintext rather than the raw bytes,
		// so the expected value is encoded too.
		assertArrayEquals(Base64.encode(PLAIN), dec.symmDecrypt("sm2-signer", enc.symmEncrypt("sm2-signer", PLAIN)));
		// With key bytes, the round trip gives back the raw plaintext.
		assertArrayEquals(PLAIN, dec.symmDecryptFile(KEY, enc.symmEncryptFile(KEY, PLAIN)));
		assertNull(dec.getErrorCode());
		// an instance that failed once still serves the next valid call
		assertNull(enc.symmEncrypt((String) null, PLAIN));
		// The (String) cast selects the key-id overload over the byte-array one. A null id yields
		// null rather than an exception.
		assertNull(dec.symmDecrypt((String) null, PLAIN));
		assertArrayEquals(Base64.encode(PLAIN), dec.symmDecrypt("sm2-signer", enc.symmEncrypt("sm2-signer", PLAIN)));
		// built without a path, on the shipped cssconfig.properties, whose server is not this test's
		dec = new SymmDecrypt();
		// The failure shows as a null result plus a non-null error code, not as an exception.
		assertNull(dec.symmDecrypt("sm2-signer", PLAIN));
		assertNotNull(dec.getErrorCode());
	}

	@Test
	public void filesWholeAndInBlocks() throws Exception {
		byte[] big = new byte[3000];
		new Random(1).nextBytes(big);
		// The 0 setting is paired with the short text and the 1 setting with the 3000-byte random
		// content, as the endsWith check chooses.
		for (String blocks : new String[] { "packageSize=0", "packageSize=1" }) {
			String config = DSignTest.config(tmp, server.getUrl(), blocks);
			byte[] content = blocks.endsWith("0") ? PLAIN : big;
			File in = new File(tmp.newFolder(), "in.bin");
			Files.write(in.toPath(), content);
			File out = new File(in.getParent(), "in.enc");
			// Success is reported as an empty string from encryption and as 0 from decryption.
			// Decryption writes into the given directory under the original file name in.bin.
			assertEquals("", new SymmEncrypt(config).symmEncrypt(KEY, in.getPath(), out.getPath()));
			File dir = tmp.newFolder();
			assertEquals(0, new SymmDecrypt(config).symmDecrypt(KEY, out.getPath(), dir.getPath()));
			assertArrayEquals(content, Files.readAllBytes(new File(dir, "in.bin").toPath()));
		}
	}
}
