/*
 * Runs PKIClient against a SignServer holding the keys tsp_rsa, car_001 and car_002, and a
 * FrontServer that shares the SignServer's state and has car_002 revoked. The one static client
 * covers P7 and P1 signatures, HMAC, envelopes, asymmetric encryption and certificate status, and
 * tests check its results with SignCrypto or against the serials held in the server state.
 * client() reads the URL from the static front, so start() must create front before it builds any
 * client. The error codes asserted are E3003 for a revoked certificate, E2004 for a failed
 * verification, E3001 for an unknown id, E1002 for a refused URL and E8004 for a wrong token.
 */
package cn.com.talvevo.new_vstk.custom.iov;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.new_vstk.custom.iov.bean.CertResult;
import cn.com.talvevo.new_vstk.custom.iov.bean.DecryptVerifyResult;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import stubs.signserver.FrontServer;
import stubs.signserver.SignCrypto;
import stubs.signserver.SignServer;

/** The IoV PKIClient against the signing-server and front-service stand-ins (4-digit ports). */
public class PKIClientTest {

	private static SignServer sign;
	private static FrontServer front;
	private static PKIClient client;
	/**
	 * Encoded with the platform default charset, so the bytes can differ between machines, but
	 * every comparison in this class is made against these same bytes.
	 */
	private static final byte[] PLAIN = "车联网 plain".getBytes();

	@BeforeClass
	public static void start() throws Exception {
		sign = SignServer.start(freePort(), "tsp_rsa", "car_001", "car_002");
		// FrontServer is handed the SignServer's state object, so a revocation or a lookup made
		// through the front sees the same certificates and keys that the signing server uses.
		front = FrontServer.start(freePort(), sign.getState(), "12");
		// The revocation happens before any test runs, so every test sees car_002 as revoked,
		// whatever order JUnit runs them in.
		front.revoke("car_002");
		// The value "2" is the pass the front accepts, because badUrlOrTokenIsRefused gets E8004
		// once "wrong" is used in its place.
		client = client(sign.getUrl(), "2");
	}

	@AfterClass
	public static void stop() {
		front.stop();
		sign.stop();
	}

	/** A free port of four digits (PKIClient's URL check allows no more). */
	static int freePort() throws Exception {
		Random random = new Random();
		for (int tries = 0;; tries++) {
			// nextInt(8000) gives 0 to 7999, so ports fall in 2000 to 9999, which are always four
			// digits.
			int port = 2000 + random.nextInt(8000);
			// Binding to loopback with a backlog of 1 only tests whether the port is free;
			// try-with-resources closes the socket before the port is returned, so the server can
			// then bind it.
			try (ServerSocket s = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
				return port;
			} catch (java.io.IOException e) {
				// Failures with tries 0 to 50 are swallowed, so the 52nd failed bind rethrows its
				// IOException.
				if (tries > 50) {
					throw e;
				}
			}
		}
	}

	static PKIClient client(String signUrl, String pass) throws NewCSSException {
		return new PKIClient("", signUrl, front.getUrl(), "1", pass, "SHA256", "AES");
	}

	private static String sn(String id) throws Exception {
		// The client reports serials as upper-case strings, so the serial from the server state is
		// upper-cased before it is compared.
		return sign.getState().entry(id).cert.getStringSerialNumber().toUpperCase();
	}

	@Test
	public void p7SignAttachedAndDetachedAfterTheStatusCheck() throws Exception {
		// A null digest algorithm makes the client use its own default, which is SHA256 from
		// client().
		byte[] detached = client.p7Sign("tsp_rsa", PLAIN, null).getSignData();
		assertEquals(sn("tsp_rsa"), client.p7Verify(detached, PLAIN, "T").GetCertData().getCertSN());
		byte[] attached = client.p7AttachSign("tsp_rsa", PLAIN, "SHA1").getSignData();
		// Passing null as the content lets verifyP7 take the content that is carried in the
		// attached signature, which is then compared with PLAIN.
		SignCrypto.Verified v = SignCrypto.verifyP7(attached, null);
		assertArrayEquals(PLAIN, v.content);
		assertEquals("SHA1", v.digestAlg);
		try {
			// Signing with car_002 has to fail with the revocation code E3003 and not with a
			// signing error.
			client.p7Sign("car_002", PLAIN, null);
			fail("signed with a revoked certificate");
		} catch (NewCSSException e) {
			assertEquals("E3003", e.getCode());
		}
	}

	@Test
	public void p7P1AndHmacVerifiedOnTheFront() throws Exception {
		// This signature is made straight from car_001's key in the server state, without the
		// client, so p7Verify is checked on data the client did not produce.
		byte[] p7 = SignCrypto.signP7(sign.getState().entry("car_001"), "SHA256", PLAIN, false);
		assertEquals(sn("car_001"), client.p7Verify(p7, PLAIN, "T").GetCertData().getCertSN());
		byte[] p1 = SignCrypto.sign(sign.getState().entry("car_001"), "SHA1", PLAIN);
		assertTrue(client.p1Verify("car_001", "", PLAIN, p1, "SHA1", "T").isSuccess());
		// The same P1 check, this time finding the certificate by serial instead of by id and
		// giving the digest name in lower case; both must succeed.
		assertTrue(client.p1Verify("", sn("car_001"), PLAIN, p1, "sha1", "H").isSuccess());
		Mac mac = Mac.getInstance("HmacSHA256");
		// The HMAC key is the 32-byte symmetric key the server state derives for car_001, so the
		// MAC made here matches the one the server computes; the client takes it Base64-encoded.
		mac.init(new SecretKeySpec(sign.getState().symmKey("car_001", 32), "HmacSHA256"));
		byte[] hmac = Base64.encode(mac.doFinal(PLAIN));
		assertTrue(client.verifyHMAC("car_001", PLAIN, hmac, "HMac-SHA256", "T"));
		// Each pass is one bad input that must raise E2004: i = 0 checks the P7 over other data, i
		// = 1 checks a SHA1 signature as SHA256, and i = 2 checks the HMAC over other data.
		for (int i = 0; i < 3; i++) {
			try {
				if (i == 0) {
					client.p7Verify(p7, "other".getBytes(), "T");
				} else if (i == 1) {
					client.p1Verify("car_001", "", PLAIN, p1, "SHA256", "T");
				} else {
					client.verifyHMAC("car_001", "other".getBytes(), hmac, "HMac-SHA256", "T");
				}
				fail("bad signature verified: " + i);
			} catch (NewCSSException e) {
				assertEquals("E2004", e.getCode());
			}
		}
	}

	@Test
	public void envelopesRoundTrip() throws Exception {
		byte[] envelope = client.encryptEnvelop("car_001", "", PLAIN, "T", "AES").getEnvelopData();
		// decryptEnvelop takes no recipient id, so the recipient comes from the envelope itself.
		assertArrayEquals(PLAIN, client.decryptEnvelop(envelope).getPlainData());
		// Signed by tsp_rsa and addressed to car_001 by serial; the opened result must give back
		// both the plain data and the signer's serial.
		envelope = client.p7SignEnvelope("tsp_rsa", "", sn("car_001"), PLAIN, "T", "SHA256", "AES128").getEnvelopData();
		DecryptVerifyResult opened = client.p7DecryptVerify(envelope, "T");
		assertArrayEquals(PLAIN, opened.getPlainData());
		assertEquals(sn("tsp_rsa"), opened.GetCertData().getCertSN());
	}

	@Test
	public void asymmetricEncryptOnTheFrontDecryptOnTheSigningServer() throws Exception {
		byte[] cipher = client.asymmEncrypt("car_001", "", PLAIN, "T").getAsymmData();
		assertArrayEquals(PLAIN, client.asymmDecrypt("car_001", cipher).getPlain());
	}

	@Test
	public void certificateStatusAndRevocation() throws Exception {
		CertResult good = client.queryCertStatus("car_001", "", "T");
		assertEquals(1, good.getStatus());
		assertEquals(sn("car_001"), good.GetCertData().getCertSN());
		// Looked up by serial only, the revoked car_002 reports status 2, while car_001 in good
		// standing reports 1.
		assertEquals(2, client.queryCertStatus("", sn("car_002"), "T").getStatus());
		// codes[i] is the code expected at pass i: an unknown id at 0, then decryption with the
		// revoked key at 1.
		String[] codes = { "E3001", "E3003" };
		for (int i = 0; i < 2; i++) {
			try {
				if (i == 0) {
					client.queryCertStatus("car_999", "", "T");
				} else {
					client.asymmDecrypt("car_002", PLAIN);
				}
				fail("no error: " + i);
			} catch (NewCSSException e) {
				assertEquals(codes[i], e.getCode());
			}
		}
	}

	@Test
	public void badUrlOrTokenIsRefused() throws Exception {
		// Three forms must be refused when the client is built: a host name in place of the
		// loopback IP, the five-digit port 18080, and a URL with a path added.
		String[] urls = { "http://localhost:" + sign.getPort(), "http://127.0.0.1:18080", sign.getUrl() + "/sign" };
		for (String url : urls) {
			try {
				client(url, "2");
				fail("URL accepted: " + url);
			} catch (NewCSSException e) {
				assertEquals("E1002", e.getCode());
			}
		}
		try {
			// The constructor accepts a wrong pass; it is refused only at the first request, with
			// E8004.
			client(sign.getUrl(), "wrong").queryCertStatus("car_001", "", "T");
			fail("wrong token accepted");
		} catch (NewCSSException e) {
			assertEquals("E8004", e.getCode());
		}
		// a client built with other credentials leaves this one's own
		assertEquals(1, client.queryCertStatus("car_001", "", "T").getStatus());
	}
}
