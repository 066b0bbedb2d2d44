/*
 * Shows that UPNoJumpClient.p1Sign signs the lower-case hex text of the SHA-256 digest of the
 * data, and not the data itself, by checking its signature with SignCrypto. It then checks that
 * p1Verify accepts the Base64 signature over the original data and rejects it over other data. The
 * server is started inside the test and stopped in finally.
 */
package cn.com.talvevo.new_vstk.custom.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

import cn.com.talvevo.new_vstk.Bean.CertIdParams;
import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import stubs.signserver.SignCrypto;
import stubs.signserver.Exchange;
import stubs.signserver.SignServer;

/** UP: server digest, hex, then P1 sign and verify, against the signing-server stand-in. */
public class UPNoJumpClientTest {

	@Test
	public void p1OverTheHexDigestSignsAndVerifies() throws Exception {
		SignServer server = SignServer.start(0, "rsa-signer");
		try {
			Properties props = new Properties();
			InputStream in = getClass().getResourceAsStream("/cssconfig.properties");
			props.load(in);
			in.close();
			props.setProperty("ServerURL", server.getUrl());
			NewConfig config = new NewConfig();
			config.initConfigParams(props);
			UPNoJumpClient client = new UPNoJumpClient(config);
			// The text is encoded as UTF-8 here, so the digest does not depend on the platform
			// charset.
			byte[] plain = "银联 UP plain".getBytes("UTF-8");

			byte[] signature = client.p1Sign("rsa-signer", plain).getSignData();
			// Hex.encode gives 64 lower-case ASCII bytes for the 32-byte digest, and these are the
			// bytes the signature covers.
			byte[] hexDigest = Hex.encode(MessageDigest.getInstance("SHA-256").digest(plain));
			// Checking with SHA256 over hexDigest succeeds only when the client signed the hex
			// text, since SHA256 is applied again to those 64 bytes.
			assertTrue(SignCrypto.verify(server.getState().entry("rsa-signer").cert.getPublicKey(), "SHA256", hexDigest, signature));
			// p1Verify takes the signature Base64-encoded and the original plain data, and it
			// finds the certificate by id.
			assertTrue(client.p1Verify(Base64.encode(signature), plain, new CertIdParams("rsa-signer")).isSuccess());
			try {
				client.p1Verify(Base64.encode(signature), "other".getBytes(), new CertIdParams("rsa-signer"));
				fail("signature of other data verified");
			} catch (NewCSSException e) {
				assertEquals(Exchange.VERIFY_FAILED, e.getCode());
			}
		} finally {
			server.stop();
		}
	}
}
