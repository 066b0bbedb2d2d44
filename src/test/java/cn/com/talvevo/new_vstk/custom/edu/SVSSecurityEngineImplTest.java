/*
 * Drives the SecurityEngine from SVSSecurityEngineFactory against a local SignServer that starts
 * on a free port with an RSA signer and an SM2 signer. start() copies the bundled
 * cssconfig.properties to a temporary file with ServerURL pointed at that server, and stop() shuts
 * the server down. Tests cover random numbers, certificate fields, validation codes, raw and
 * PKCS#7 signatures, envelopes, symmetric encryption, time stamps and Base64, and check that four
 * calls throw NotImplementedException.
 */
package cn.com.talvevo.new_vstk.custom.edu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Properties;

import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.new_vstk.custom.edu.exception.NotImplementedException;
import cn.edu.dalvorix.security.SVSSecurityEngineFactory;
import cn.edu.dalvorix.security.SecurityEngine;
import stubs.pki.Certs;
import stubs.signserver.SignServer;

/** The security engine's jobs, from the factory, against the signing-server stand-in on a free port. */
public class SVSSecurityEngineImplTest {

	private static SignServer server;
	private static SecurityEngine engine;
	private static String serverCert;
	/**
	 * Encoded with the platform charset, while base64EncodeDecode decodes it back as UTF-8, so
	 * that test assumes a UTF-8 default.
	 */
	private static final byte[] DATA = "原文 data".getBytes();

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the server take any free port; its actual URL comes from getUrl() below.
		server = SignServer.start(0, "rsa-signer", "sm2-signer");
		Properties props = new Properties();
		InputStream in = SVSSecurityEngineImplTest.class.getResourceAsStream("/cssconfig.properties");
		props.load(in);
		in.close();
		// Only ServerURL is overridden; every other setting comes from the bundled file.
		props.setProperty("ServerURL", server.getUrl());
		File config = File.createTempFile("cssconfig", ".properties");
		config.deleteOnExit();
		FileOutputStream out = new FileOutputStream(config);
		props.store(out, null);
		out.close();
		engine = new SVSSecurityEngineFactory().getSVSInstance(config.getPath());
		// The RSA signer's certificate in Base64, used as the server certificate throughout.
		serverCert = Certs.base64(server.getState().entry("rsa-signer").cert);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void randomAndServerCertificate() throws Exception {
		// genRandom(24) returns Base64 text of 24 bytes, and two calls must differ.
		String random = engine.genRandom((short) 24);
		assertEquals(24, Base64.decode(random).length);
		assertNotEquals(random, engine.genRandom((short) 24));
		assertEquals(serverCert, engine.getServerCertificate());
	}

	@Test
	public void certificateFields() throws Exception {
		X509Cert cert = server.getState().entry("rsa-signer").cert;
		// Field numbers for getCertInfo: 1 is the version text, 2 the serial as even-length hex,
		// and 7 the subject DN, while 3 gives null for this certificate.
		assertEquals("V3", engine.getCertInfo(serverCert, 1));
		assertEquals(cert.getSerialNumber(), new BigInteger(engine.getCertInfo(serverCert, 2), 16));
		assertEquals(0, engine.getCertInfo(serverCert, 2).length() % 2);
		assertEquals("CN=rsa-signer,O=Security,C=CN", engine.getCertInfo(serverCert, 7));
		assertNull(engine.getCertInfo(serverCert, 3));
		assertEquals("CN", engine.getCertInfoByOid(serverCert, "2.5.4.6"));
		// getUserUId gives the subject's CN, and getCertEntityId gives its O.
		assertEquals("rsa-signer", engine.getUserUId(serverCert));
		assertEquals("Security", engine.getCertEntityId(serverCert));
	}

	@Test
	public void validationGivesGoodExpiredRevokedAndUntrustedTheirCodes() throws Exception {
		JKeyPair caKeys = Certs.rsaKeyPair(1024);
		X509Cert ca = Certs.selfSignedCa("CN=Test CA,C=CN", caKeys);
		// Storing the CA under "ca:test" in the server's state lets validation recognise it as an
		// issuer.
		server.getState().items.put("ca:test", ca);
		JKeyPair keys = Certs.rsaKeyPair(1024);
		X509Cert expired = Certs.issue("CN=expired,C=CN", BigInteger.valueOf(11), Certs.daysFromNow(-30), Certs.daysFromNow(-1), Certs.SIGN_USAGE,
				false, keys.getPublicKey(), ca, caKeys.getPrivateKey());
		X509Cert revoked = Certs.issue("CN=revoked,C=CN", BigInteger.valueOf(0x1A), Certs.daysFromNow(-1), Certs.daysFromNow(30), Certs.SIGN_USAGE,
				false, keys.getPublicKey(), ca, caKeys.getPrivateKey());
		// Marks serial 0x1A as revoked with the key "revoked:" followed by the upper-case hex
		// serial.
		server.getState().items.put("revoked:1A", Boolean.TRUE);
		X509Cert untrusted = Certs.selfSignedCa("CN=self,C=CN", keys);
		// Expected codes: 1 good, -2 expired, -4 revoked, and -6 for a self-signed certificate
		// from an unknown CA.
		assertEquals(1, engine.validateCert(serverCert));
		assertEquals(-2, engine.validateCert(Certs.base64(expired)));
		assertEquals(-4, engine.validateCert(Certs.base64(revoked)));
		assertEquals(-6, engine.validateCert(Certs.base64(untrusted)));
	}

	@Test
	public void p1SignVerifyOfDataAndFile() throws Exception {
		// The server's RSA signer makes these raw signatures, so they verify against serverCert.
		String signature = engine.signData(DATA);
		assertTrue(engine.verifySignedData(serverCert, DATA, signature));
		assertFalse(engine.verifySignedData(serverCert, "other".getBytes(), signature));
		File file = File.createTempFile("signed", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), DATA);
		String fileSignature = engine.signFile(file.getPath());
		assertTrue(engine.verifySignedData(serverCert, DATA, fileSignature));
		// A file signature and a data signature over the same bytes can be used in place of each
		// other, in both directions.
		assertTrue(engine.verifySignedFile(serverCert, file.getPath(), signature));
		Files.write(file.toPath(), "other".getBytes());
		assertFalse(engine.verifySignedFile(serverCert, file.getPath(), signature));
	}

	@Test
	public void attachedP7SignVerifyAndReadOut() throws Exception {
		String p7 = engine.signMessage(DATA);
		assertTrue(engine.verifySignedMessage(p7));
		byte[] der = Base64.decode(p7);
		// Flipping the last byte of the DER P7 must make verification fail.
		der[der.length - 1] ^= 1;
		assertFalse(engine.verifySignedMessage(new String(Base64.encode(der))));

		// Info codes: 1 is the content, 2 the signer certificate DER, 3 the Base64 signature and 4
		// null; 256 bytes matches a 2048-bit RSA signature.
		assertArrayEquals(DATA, engine.getInfoFromSignedMessage(p7, (short) 1));
		assertArrayEquals(Base64.decode(serverCert), engine.getInfoFromSignedMessage(p7, (short) 2));
		byte[] signature = Base64.decode(engine.getInfoFromSignedMessage(p7, (short) 3));
		assertEquals(256, signature.length);
		assertNull(engine.getInfoFromSignedMessage(p7, (short) 4));
	}

	@Test
	public void envelopeEncryptDecrypt() throws Exception {
		String envelope = engine.encryptData(serverCert, DATA);
		// Decryption names the signer by its label on the server, and both RSA and SM2 envelopes
		// open.
		assertArrayEquals(DATA, engine.decryptData("rsa-signer", envelope));
		String sm2Cert = Certs.base64(server.getState().entry("sm2-signer").cert);
		assertArrayEquals(DATA, engine.decryptData("sm2-signer", engine.encryptData(sm2Cert, DATA)));
	}

	@Test
	public void symmetricEncryptDecryptWithAKeyValue() throws Exception {
		// The key is the Base64 of 16 bytes; a different 16-byte key must yield null instead of
		// throwing.
		String key = new String(Base64.encode("0123456789abcdef".getBytes()));
		String cipher = engine.symEncryptData(key, DATA);
		assertArrayEquals(DATA, engine.symDecryptData(key, cipher));
		assertFalse(new String(Base64.encode(DATA)).equals(cipher));
		assertNull(engine.symDecryptData(new String(Base64.encode("fedcba9876543210".getBytes())), cipher));
	}

	@Test
	public void timeStampRequestResponseVerifyAndInfo() throws Exception {
		String request = engine.createTimeStampRequest(DATA, true);
		String response = engine.createTimeStampResponse(request);
		assertTrue(engine.verifyTimeStamp(DATA, response));
		assertFalse(engine.verifyTimeStamp("other".getBytes(), response));
		// Info codes: 1 is the stamp time, checked to within a minute of now, 2 the SHA-256 of
		// DATA, 3 the TSA certificate, 4 its serial, and 5 null.
		String time = engine.getTimeStampInfo(response, (short) 1);
		// The text is parsed in the local time zone, so the one-minute check holds only if the
		// engine formats it the same way.
		long stamped = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		assertTrue(Math.abs(stamped - System.currentTimeMillis()) < 60000);
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(DATA), Base64.decode(engine.getTimeStampInfo(response, (short) 2)));
		assertEquals(serverCert, engine.getTimeStampInfo(response, (short) 3));
		assertEquals(server.getState().entry("rsa-signer").cert.getStringSerialNumber(), engine.getTimeStampInfo(response, (short) 4));
		assertNull(engine.getTimeStampInfo(response, (short) 5));
	}

	@Test
	public void base64EncodeDecode() throws Exception {
		String text = engine.base64Encode(DATA);
		assertEquals(new String(Base64.encode(DATA)), text);
		assertEquals(new String(DATA, "UTF-8"), engine.base64Decode(text));
		// Text that is not valid Base64 gives null.
		assertNull(engine.base64Decode("abc"));
	}

	@Test
	public void sealPdfAndUserAuthAreNotImplemented() throws Exception {
		// Each entry wraps one engine call in call(), which passes only if NotImplementedException
		// is thrown.
		Runnable[] calls = { () -> call(() -> engine.verifySealSignature("d", "s")), () -> call(() -> engine.pdfSign("1", DATA)),
				() -> call(() -> engine.pdfVerify(DATA)), () -> call(() -> engine.authUserInfo("c", "s", 1, serverCert)) };
		for (Runnable call : calls) {
			call.run();
		}
	}

	private interface Call {
		Object run() throws Exception;
	}

	private static void call(Call call) {
		try {
			call.run();
			// fail throws an AssertionError, which is an Error, so neither catch below swallows
			// it.
			fail("returned instead of throwing NotImplementedException");
		} catch (NotImplementedException e) {
			// expected
		} catch (Exception e) {
			// Any other exception becomes a test failure with the cause kept.
			throw new AssertionError(e);
		}
	}
}
