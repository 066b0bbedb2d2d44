/*
 * Runs the TSA client made by TSAClientFactory from cssconfig.properties against a SignServer, and
 * reads each returned token as CMS SignedData to check the TSTInfo it holds. It covers stamping
 * data or a digest, verification and the fields it reports, the rejection of a token whose imprint
 * was changed, lookup by id and the server version.
 */
package cn.com.talvevo.tsa.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.cms.CMSSignedData;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.signserver.Exchange;
import stubs.signserver.SignServer;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

public class HttpTSAClientImplTest {

	private static SignServer server;
	private static TSAClient client;
	private static final byte[] DATA = "time-stamped text".getBytes();

	@BeforeClass
	public static void start() throws Exception {
		server = SignServer.start(0, "rsa-signer");
		Properties props = new Properties();
		InputStream in = HttpTSAClientImplTest.class.getResourceAsStream("/cssconfig.properties");
		props.load(in);
		in.close();
		// The factory reads the server address from the key TSAClient.PROPERTY_SERVERURL, which
		// replaces the value in the shipped file.
		props.setProperty(TSAClient.PROPERTY_SERVERURL, server.getUrl());
		client = TSAClientFactory.newInstance(props).getTSAClient();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	private static byte[] sha256(byte[] data) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(data);
	}

	/** The TSTInfo a token holds. */
	private static TSTInfo tstInfo(byte[] token) throws Exception {
		// getContent returns Object; for a time-stamp token this is the DER of the TSTInfo, which
		// is parsed again here.
		return TSTInfo.getInstance(ASN1Object.fromByteArray((byte[]) new CMSSignedData(token).getSignedContent().getContent()));
	}

	@Test
	public void stampsData() throws Exception {
		TSASignedResult stamp = client.signTimeStamp("SHA256", DATA);
		assertArrayEquals(sha256(DATA), tstInfo(stamp.getSignedData()).getMessageImprint().getHashedMessage());
		// requestTimeStamp returns the token bytes directly, where signTimeStamp wraps them in a
		// result; both imprints must be the SHA-256 of DATA.
		assertArrayEquals(sha256(DATA), tstInfo(client.requestTimeStamp("SHA256", DATA)).getMessageImprint().getHashedMessage());
	}

	@Test
	public void stampsDigest() throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(DATA);
		TSTInfo info = tstInfo(client.signTimeStampByDigest("SHA1", digest).getSignedData());
		assertArrayEquals(digest, info.getMessageImprint().getHashedMessage());
		// 1.3.14.3.2.26 is the SHA-1 OID, so asking for SHA1 must set the hash algorithm in the
		// imprint as well as the hash.
		assertEquals("1.3.14.3.2.26", info.getMessageImprint().getHashAlgorithm().getObjectId().getId());
	}

	@Test
	public void verifiesTokenAndRejectsOneOverOtherData() throws Exception {
		byte[] token = client.signTimeStamp("SHA256", DATA).getSignedData();
		TSAVerifyResult result = client.verifyTimeStamp(token);
		long genTime = tstInfo(token).getGenTime().getDate().getTime();
		assertEquals(genTime, result.getSignedTimeByMS().getTime());
		// getSignedTime drops the milliseconds: a genTime of 1234567 ms is reported as 1234000,
		// while getSignedTimeByMS keeps all of it.
		assertEquals(genTime / 1000 * 1000, result.getSignedTime().getTime());
		assertTrue(result.getSignerSubject(), result.getSignerSubject().contains("CN=tsa"));
		assertTrue(result.getIssuer(), result.getIssuer().contains("Stand-in RSA CA"));
		// The server state holds a tsa entry that start() did not name, and its upper-cased serial
		// is the one the result reports.
		assertEquals(server.getState().entry("tsa").cert.getStringSerialNumber().toUpperCase(), result.getSignerCertSerialNumber());
		assertEquals("SHA256", result.getDigestAlg());
		assertArrayEquals(sha256(DATA), result.getData());

		// the same token with the imprint of other data
		byte[] imprint = sha256(DATA);
		byte[] other = sha256("other text".getBytes());
		// Every place where the 32-byte imprint appears in the token is overwritten with the
		// digest of other text; the length stays the same, so the token still parses.
		for (int i = 0; i + imprint.length <= token.length; i++) {
			if (java.util.Arrays.equals(imprint, java.util.Arrays.copyOfRange(token, i, i + imprint.length))) {
				System.arraycopy(other, 0, token, i, other.length);
			}
		}
		// This shows the overwrite reached the TSTInfo; the signature no longer matches, so
		// verification must fail with VERIFY_FAILED.
		assertArrayEquals(other, tstInfo(token).getMessageImprint().getHashedMessage());
		try {
			client.verifyTimeStamp(token);
			fail("a token over other data verified");
		} catch (TSAException e) {
			assertEquals(Exchange.VERIFY_FAILED, e.getCode());
		}
	}

	/** Also the client built from a server URL alone. */
	@Test
	public void findsTokenById() throws Exception {
		TSASignedResult stamp = client.signTimeStamp("SHA256", DATA);
		// A second client built from the URL alone must return the very same token bytes for the
		// sid that the first stamp reported.
		assertArrayEquals(stamp.getSignedData(), new HttpTSAClientImpl(server.getUrl()).findTimeStampByID(stamp.getSid()));
	}

	@Test
	public void serverVersionIsZero() throws Exception {
		assertEquals("0", client.getServerVersion());
	}
}
