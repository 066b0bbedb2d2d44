/*
 * Runs DSign against a SignServer that is started once for the class and holds certificates for
 * rsa-signer and sm2-signer. Each test builds its client through dsign, which copies the shipped
 * cssconfig.properties into a temporary file with the server URL and that test's key=value
 * overrides. The tests sign, verify, seal and open bytes, streams and files. They then read the
 * results through getErrorCode, getCertInfo, getByteData, getFilePlainData and getFileName right
 * after the call those results belong to.
 */
package cn.com.talvevo.assp.dsign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Random;

import org.bouncycastle.util.encoders.Hex;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import stubs.pki.Certs;
import stubs.signserver.SignServer;

/** The CSS client's jobs through DSign, against the signing-server stand-in on a free port. */
public class DSignTest {

	/**
	 * One folder serves the whole class and is deleted after the last test. The config and file
	 * helpers create their files inside it.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Started in start and stopped in stop, so every test shares it and its certificates.
	 */
	private static SignServer server;
	/**
	 * getBytes uses the platform charset, so the bytes can differ between machines. The tests only
	 * compare them with themselves.
	 */
	private static final byte[] PLAIN = "原文 plain text".getBytes();

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the server choose a free port, which getUrl reports. The two names are the
		// certificate ids the tests sign and encrypt with.
		server = SignServer.start(0, "rsa-signer", "sm2-signer");
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/** DSign.init on the shipped cssconfig.properties, pointed at the stand-in, with key=value changes. */
	static DSign dsign(String... settings) throws Exception {
		// init gets the path of the rewritten config and runs before the instance is created.
		DSign.init(config(tmp, server.getUrl(), settings));
		return new DSign();
	}

	/** A copy of the shipped cssconfig.properties with ServerURL and the key=value changes. */
	public static String config(TemporaryFolder tmp, String url, String... settings) throws Exception {
		Properties props = new Properties();
		// Loaded from the classpath root. If the resource is missing, in is null and load throws.
		InputStream in = DSignTest.class.getResourceAsStream("/cssconfig.properties");
		props.load(in);
		in.close();
		// ServerURL is always overridden, and a later ServerURL setting would replace it again.
		props.setProperty("ServerURL", url);
		for (String setting : settings) {
			// Splits at the first '=': "a=b=c" sets key a to "b=c". A setting with no '=' makes
			// indexOf return -1, and substring throws.
			props.setProperty(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
		}
		File file = tmp.newFile();
		FileOutputStream out = new FileOutputStream(file);
		props.store(out, null);
		out.close();
		return file.getPath();
	}

	static File file(String name, byte[] content) throws Exception {
		// A fresh folder on each call lets tests reuse names like in.txt. Outputs built from
		// in.getParent() land beside the input.
		File file = new File(tmp.newFolder(), name);
		Files.write(file.toPath(), content);
		return file;
	}

	static byte[] big() {
		// 3000 bytes from a fixed seed, so the content is the same on every run.
		byte[] data = new byte[3000];
		new Random(1).nextBytes(data);
		return data;
	}

	static String cert(String id) throws Exception {
		// Base64 of the certificate the server holds for id, used to verify by certificate rather
		// than by id.
		return Certs.base64(server.getState().entry(id).cert);
	}

	@Test
	public void serverVersionAndDigest() throws Exception {
		DSign d = dsign("packageSize=0");
		assertNotNull(d.getServerVersion());
		// The text overload returns lowercase hex, as Hex.encode produces, of the SHA-256 digest:
		// 64 characters for "abc".
		assertEquals(new String(Hex.encode(MessageDigest.getInstance("SHA-256").digest("abc".getBytes()))), d.digest("abc", "SHA256"));
		byte[] binary = new byte[256];
		// Bytes 0 to 255 cover every byte value, so any text conversion of the input would change
		// the digest.
		for (int i = 0; i < binary.length; i++) {
			binary[i] = (byte) i;
		}
		// The byte overload returns the hex text as bytes, which is why it is wrapped in new
		// String.
		assertEquals(new String(Hex.encode(MessageDigest.getInstance("SHA-256").digest(binary))), new String(d.digest(binary, "SHA256")));
		// 0 shows that the calls before it left no error behind.
		assertEquals(0, d.getErrorCode());
	}

	@Test
	public void detachedSignVerifyOfBytesStreamsFilesAndBlocks() throws Exception {
		DSign d = dsign("packageSize=0");
		String sig = d.detachSign("sm2-signer", PLAIN);
		assertEquals(0, d.verifyDetachedSign(sig.getBytes(), PLAIN));
		// After a verify, index 0 gives the signer's subject DN, here that of the sm2 certificate.
		assertEquals("CN=sm2-signer,O=Security,C=CN", d.getCertInfo("VS", 0, null));
		// Other content must give a nonzero result, not an exception.
		assertNotEquals(0, d.verifyDetachedSign(sig.getBytes(), "other".getBytes()));
		sig = d.detachSign("rsa-signer", new ByteArrayInputStream(PLAIN));
		assertEquals(0, d.verifyDetachedSign(sig.getBytes(), new ByteArrayInputStream(PLAIN)));

		File in = file("in.txt", PLAIN);
		File out = new File(in.getParent(), "in.p7");
		// File variants return "" on success and write the signature to the output path.
		assertEquals("", d.detachSign("rsa-signer", in.getPath(), out.getPath()));
		// With null in the middle, only the content path and the signature path are given.
		assertEquals(0, d.verifyDetachedSign(in.getPath(), null, out.getPath()));
		// getFileName gives the base name of the signed file, without its folder.
		assertEquals("in.txt", d.getFileName());

		// A new client with packageSize=1 repeats the file round trip on the 3000-byte input.
		d = dsign("packageSize=1");
		in = file("big.bin", big());
		out = new File(in.getParent(), "big.p7");
		assertEquals("", d.detachSign("rsa-signer", in.getPath(), out.getPath()));
		assertEquals(0, d.verifyDetachedSign(in.getPath(), null, out.getPath()));
	}

	/** The recovered file is written beside the signature, here over the signed file itself. */
	@Test
	public void detachedVerifyInTheFilesFolderKeepsTheFile() throws Exception {
		// 300 KiB, that is 307200 bytes, from a fixed seed.
		byte[] data = new byte[300 * 1024];
		new Random(2).nextBytes(data);
		// Each size string also serves as the assertion message, so a failure names its setting.
		for (String size : new String[] { "packageSize=1024", "packageSize=100", "packageSize=0" }) {
			DSign d = dsign(size);
			File in = file("plain.bin", data);
			File out = new File(in.getParent(), "plain.detached");
			assertEquals(size, "", d.detachSign("rsa-signer", in.getPath(), out.getPath()));
			assertEquals(size, 0, d.verifyDetachedSign(in.getPath(), null, out.getPath()));
			// The signed file must still hold its original bytes after verify.
			assertArrayEquals(size, data, Files.readAllBytes(in.toPath()));
		}
	}

	@Test
	public void attachedSignVerifyRecoversTheFile() throws Exception {
		DSign d = dsign("packageSize=0");
		String sig = d.attachSign("sm2-signer", PLAIN);
		assertEquals(0, d.verifyAttachedSign(sig.getBytes()));
		// getByteData returns the content recovered from the attached signature.
		assertArrayEquals(PLAIN, d.getByteData());
		File in = file("in.txt", PLAIN);
		File out = new File(in.getParent(), "in.p7");
		assertEquals("", d.attachSign("rsa-signer", in.getPath(), out.getPath()));
		File dir = tmp.newFolder();
		// The recovered file is written into dir under its original name, in.txt.
		assertEquals(0, d.verifyAttachedSign(out.getPath(), dir.getPath()));
		assertArrayEquals(PLAIN, Files.readAllBytes(new File(dir, "in.txt").toPath()));
	}

	@Test
	public void signVerifyInXmlMode() throws Exception {
		// As in p1SignVerifyByIdAndByCertificate, CertId goes with verifying by id.
		DSign d = dsign("packageSize=0", "communicationProtocol=3", "p1VerifyCertId=CertId");
		assertEquals(0, d.verifyDetachedSign(d.detachSign("rsa-signer", PLAIN).getBytes(), PLAIN));
		// The subject is now rsa-signer's, set by the latest verify.
		assertEquals("CN=rsa-signer,O=Security,C=CN", d.getCertInfo("VS", 0, null));
		assertEquals(0, d.verifyAttachedSign(d.attachSign("sm2-signer", PLAIN).getBytes()));
		assertArrayEquals(PLAIN, d.getByteData());
		// SM3 is used with the sm2 key and SHA1 with the rsa key. The second verify, over other
		// content, must fail.
		assertEquals(0, d.p1Verify("sm2-signer", "SM3", d.p1Sign("sm2-signer", "SM3", PLAIN).getBytes(), PLAIN));
		assertNotEquals(0, d.p1Verify("rsa-signer", "SHA1", d.p1Sign("rsa-signer", "SHA1", PLAIN).getBytes(), "other".getBytes()));
	}

	@Test
	public void p1SignVerifyByIdAndByCertificate() throws Exception {
		for (String id : new String[] { "rsa-signer", "sm2-signer" }) {
			// sig is made under CertId and reused after re-initialising with dsCert, so the
			// signature stays valid across the config change.
			DSign d = dsign("p1VerifyCertId=CertId");
			String sig = d.p1Sign(id, "SHA1", PLAIN);
			assertEquals(0, d.p1Verify(id, "SHA1", sig.getBytes(), PLAIN));
			assertNotEquals(0, d.p1Verify(id, "SHA1", sig.getBytes(), "other".getBytes()));
			d = dsign("p1VerifyCertId=dsCert");
			// The first argument is the Base64 certificate from cert(id), not an id.
			assertEquals(0, d.p1Verify(cert(id), sig.getBytes(), PLAIN));
			assertEquals("CN=" + id + ",O=Security,C=CN", d.getCertInfo("VS", 0, null));
		}
	}

	@Test
	public void envelopesOfBytesAndFilesInHeaderAndXmlMode() throws Exception {
		// The serial is expected in upper case, as index 2 returns it after decrypting.
		String sn = server.getState().entry("sm2-signer").cert.getStringSerialNumber().toUpperCase();
		// Both protocol values must give the same results.
		for (String protocol : new String[] { "communicationProtocol=1", "communicationProtocol=3" }) {
			DSign d = dsign("packageSize=0", protocol);
			// Two recipients. Afterwards the test expects the serial of sm2-signer, the first
			// entry in the array.
			String envelope = d.encryptEnvelop(new String[] { "sm2-signer", "rsa-signer" }, PLAIN);
			assertEquals(0, d.decryptEnvelop(envelope.getBytes()));
			assertArrayEquals(PLAIN, d.getByteData());
			assertEquals(sn, d.getCertInfo("VS", 2, null));
			File in = file("in.txt", PLAIN);
			File out = new File(in.getParent(), "in.env");
			assertEquals("", d.encryptEnvelop(new String[] { "sm2-signer" }, in.getPath(), out.getPath()));
			File dir = tmp.newFolder();
			assertEquals(0, d.decryptEnvelop(out.getPath(), dir.getPath()));
			assertArrayEquals(PLAIN, Files.readAllBytes(new File(dir, "in.txt").toPath()));
		}
	}

	@Test
	public void signedEnvelopeOpensAndVerifies() throws Exception {
		DSign d = dsign("packageSize=0");
		ArrayList<byte[]> data = new ArrayList<byte[]>();
		data.add(PLAIN);
		// Signed by sm2-signer and sealed for rsa-signer, so after opening, the signer subject is
		// sm2's.
		String envelope = d.encryptSignedEnvelop("sm2-signer", new String[] { "rsa-signer" }, data);
		assertEquals(0, d.decryptSignedEnvelop(envelope.getBytes()));
		assertArrayEquals(PLAIN, d.getByteData());
		assertEquals("CN=sm2-signer,O=Security,C=CN", d.getCertInfo("VS", 0, null));
		File in = file("in.txt", PLAIN);
		File out = new File(in.getParent(), "in.env");
		// This file variant is only checked for non-null, unlike the "" of the other file calls.
		assertNotNull(d.encryptSignedEnvelop("rsa-signer", new String[] { "sm2-signer" }, in.getPath(), out.getPath()));
		assertEquals(0, d.decryptSignedEnvelop(out.getPath()));
		assertEquals("in.txt", d.getFileName());
		assertArrayEquals(PLAIN, d.getFilePlainData());
		// An unsigned envelope of the same file, kept for the negative check after
		// re-initialising.
		File unsigned = new File(in.getParent(), "unsigned.env");
		assertEquals("", d.encryptEnvelop(new String[] { "rsa-signer" }, in.getPath(), unsigned.getPath()));

		// the version 1.6 path opens and verifies the file too
		d = dsign("packageSize=0", "vstkVersion=16");
		// The file that was signed and sealed under the first config is opened under the new one.
		assertEquals(0, d.decryptSignedEnvelop(out.getPath()));
		assertArrayEquals(PLAIN, d.getFilePlainData());
		// An unsigned input and a missing file both give nonzero codes instead of exceptions.
		assertNotEquals(0, d.decryptSignedEnvelop(unsigned.getPath()));
		assertNotEquals(0, d.decryptSignedEnvelop(new File(in.getParent(), "none.env").getPath()));
	}

	@Test
	public void localP7ParsingAndRandom() throws Exception {
		DSign d = dsign("packageSize=0");
		X509Cert cert = server.getState().entry("rsa-signer").cert;
		// After parseP7, index 0 is the subject and index 2 is the serial exactly as
		// getStringSerialNumber gives it, with no change of case here.
		assertEquals(0, d.parseP7(d.attachSign("rsa-signer", PLAIN).getBytes()));
		assertEquals(cert.getSubject(), d.getCertInfo("VS", 0, null));
		assertEquals(cert.getStringSerialNumber(), d.getCertInfo("VS", 2, null));
		// Returns as many bytes as were asked for.
		assertEquals(16, d.generateRandom(16).length);
	}

	@Test
	public void wrongCertificateIdGivesTheServersCode() throws Exception {
		// No overrides, so the shipped packageSize applies.
		DSign d = dsign();
		// An unknown id yields null. getErrorCode then holds a code that the test expects to be
		// exactly 70990209.
		assertEquals(null, d.detachSign("no-such-id", PLAIN));
		assertEquals(70990209L, d.getErrorCode());
	}
}
