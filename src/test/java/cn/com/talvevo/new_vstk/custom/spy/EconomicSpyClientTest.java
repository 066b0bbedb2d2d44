/*
 * Runs the EconomicSpyClient file envelope both ways against a SignServer with one RSA and one SM2
 * key. The data is written to a temp file, signed by rsa-signer, enveloped for sm2-signer into
 * another file, then opened into a third file and compared with the input. Next, one bit in the
 * envelope file is flipped, and opening it again must fail with VERIFY_FAILED.
 */
package cn.com.talvevo.new_vstk.custom.spy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.new_vstk.Bean.CertIdParams;
import cn.com.talvevo.new_vstk.Bean.CertParams;
import cn.com.talvevo.new_vstk.Bean.SignDecryptResult;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import stubs.signserver.Exchange;
import stubs.signserver.SignServer;

/** The anti-tamper envelope, file to file and back, against the signing-server stand-in. */
public class EconomicSpyClientTest {

	private static SignServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = SignServer.start(0, "rsa-signer", "sm2-signer");
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void envelopeFromFileToFileAndBackDetectsTampering() throws Exception {
		Properties props = new Properties();
		InputStream in = getClass().getResourceAsStream("/cssconfig.properties");
		props.load(in);
		in.close();
		props.setProperty("ServerURL", server.getUrl());
		NewConfig config = new NewConfig();
		config.initConfigParams(props);
		EconomicSpyClient client = new EconomicSpyClient(config);

		File dir = Files.createTempDirectory("spy").toFile();
		File plain = new File(dir, "plain"), envelope = new File(dir, "envelope"), opened = new File(dir, "opened");
		// The 5000 bytes come from a Random seeded with 7, so every run uses the same input.
		byte[] data = new byte[5000];
		new java.util.Random(7).nextBytes(data);
		Files.write(plain.toPath(), data);
		// The same recipient array is given to both calls: it names the recipient when enveloping
		// and the key to open with when decrypting.
		CertParams[] to = { new CertIdParams("sm2-signer") };

		client.encryptSignEnvelopStreamSyp(to, "rsa-signer", plain.getPath(), envelope.getPath());
		SignDecryptResult result = client.decryptSignEnvelopStreamSyp(to, envelope.getPath(), opened.getPath());
		assertArrayEquals(data, Files.readAllBytes(opened.toPath()));
		// The result gives the subject DN of the signer, rsa-signer, and not that of the
		// recipient.
		assertEquals("CN=rsa-signer,O=Security,C=CN", result.getSubjectdn());

		byte[] tampered = Files.readAllBytes(envelope.toPath());
		// XOR with 1 flips the lowest bit of the byte 100 places before the end; the file keeps
		// its length, so only the integrity check can catch the change.
		tampered[tampered.length - 100] ^= 1;
		Files.write(envelope.toPath(), tampered);
		try {
			// The earlier output path is reused, so the test checks the error code alone and not
			// what is left in the file.
			client.decryptSignEnvelopStreamSyp(to, envelope.getPath(), opened.getPath());
			fail("tampered envelope opened");
		} catch (NewCSSException e) {
			assertEquals(Exchange.VERIFY_FAILED, e.getCode());
		}
	}
}
