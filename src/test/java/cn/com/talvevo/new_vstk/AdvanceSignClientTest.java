/*
 * Drives AdvanceSignClient against a local SignServer that holds an RSA and an SM2 signing
 * identity and is started once on a free port. The shared client is built from the bundled
 * cssconfig.properties with ServerURL replaced. Tests cover PKCS#1 and PKCS#7 signing and
 * verifying, envelopes and signed envelopes sent through the client's own request, body and
 * response formers, digests and symmetric encryption. They also cover certificate queries,
 * time-stamp and APK verification, local PKCS#7 parsing, packet splitting of large bodies, and
 * failover between two URLs. Expected certificates and keys are read from the server's state.
 */
package cn.com.talvevo.new_vstk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.new_vstk.Bean.AttachVerifyResult;
import cn.com.talvevo.new_vstk.Bean.BasicCertResult;
import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.CertDscertParams;
import cn.com.talvevo.new_vstk.Bean.CertIdParams;
import cn.com.talvevo.new_vstk.Bean.CertIssuserdnsnParams;
import cn.com.talvevo.new_vstk.Bean.CertParams;
import cn.com.talvevo.new_vstk.Bean.CertResult;
import cn.com.talvevo.new_vstk.Bean.DecryptResult;
import cn.com.talvevo.new_vstk.Bean.SignDecryptResult;
import cn.com.talvevo.new_vstk.Bean.SignResult;
import cn.com.talvevo.new_vstk.Bean.SymmKeyContent;
import cn.com.talvevo.new_vstk.Bean.SymmKeyNo;
import cn.com.talvevo.new_vstk.Bean.VerifyCertResult;
import cn.com.talvevo.new_vstk.Bean.VerifyResult;
import cn.com.talvevo.new_vstk.Bean.VerifyTsaResult;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.parser.PKCS7SignCertParser;
import cn.com.talvevo.new_vstk.parser.SignedEnvelopInfo;
import cn.com.talvevo.new_vstk.parser.SignedEnvelopParser;
import cn.com.talvevo.new_vstk.utils.Base64;
import cn.com.talvevo.new_vstk.utils.ByteCutter;
import cn.com.talvevo.new_vstk.utils.Enum;
import cn.com.talvevo.new_vstk.utils.ToolUtil;
import cn.com.talvevo.new_vstk.utils.VstkConstants;
import stubs.signserver.SignCrypto;
import stubs.signserver.Exchange;
import stubs.signserver.SignServer;

/** The core client's jobs, each against the signing-server stand-in on a free port. */
public class AdvanceSignClientTest {

	private static SignServer server;
	private static AdvanceSignClient client;
	private static final byte[] PLAIN = "原文 plain text".getBytes();

	@BeforeClass
	public static void start() throws Exception {
		server = SignServer.start(0, "rsa-signer", "sm2-signer");
		client = client(server.getUrl(), null);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/** A client from the shipped cssconfig.properties, pointed at the given URL(s). */
	static AdvanceSignClient client(String serverUrl, String sendSize) throws Exception {
		// Properties are loaded from the classpath resource, then ServerURL is overwritten.
		// send_size is replaced only when sendSize is non-null, so null keeps the bundled packet
		// size.
		Properties props = new Properties();
		InputStream in = AdvanceSignClientTest.class.getResourceAsStream("/cssconfig.properties");
		props.load(in);
		in.close();
		// ServerURL may hold several URLs separated by ';', as callSucceedsWithOneOfTwoServersDown
		// uses.
		props.setProperty("ServerURL", serverUrl);
		if (sendSize != null) {
			props.setProperty("send_size", sendSize);
		}
		return new AdvanceSignClient(props);
	}

	private static X509Cert cert(String id) throws Exception {
		// Certificates come from the server's own state, so the expected DNs and serial numbers
		// match the ones the server signs with.
		return server.getState().entry(id).cert;
	}

	@Test
	public void p1SignVerifyWithRsaAndSm2Keys() throws Exception {
		for (String id : new String[] { "rsa-signer", "sm2-signer" }) {
			SignResult signed = client.p1Sign(id, PLAIN);
			assertEquals("CN=" + id + ",O=Security,C=CN", signed.getSubjectdn());
			// p1Verify is given the signature as Base64 text, while p1VerifyByKey below takes the
			// raw bytes.
			byte[] sig = Base64.encode(signed.getSignData());
			assertTrue(client.p1Verify(sig, PLAIN, new CertIdParams(id)).isSuccess());
			X509Cert cert = cert(id);
			assertTrue(client.p1Verify(sig, PLAIN, new CertIssuserdnsnParams(cert.getIssuer(), cert.getStringSerialNumber())).isSuccess());
			byte[] spki = cert.getPublicKey().getKey();
			// An RSA key is passed as Base64 of the whole SubjectPublicKeyInfo. An SM2 key is
			// passed as hex of the bit-string content only, the public point without its algorithm
			// wrapper, paired with 'rsapass' or 'sm2' respectively.
			String key = id.startsWith("rsa") ? new String(Base64.encode(spki))
					: ByteCutter.bytesToHexString(SubjectPublicKeyInfo.getInstance(ASN1Object.fromByteArray(spki)).getPublicKeyData().getBytes());
			assertTrue(client.p1VerifyByKey(key, id.startsWith("rsa") ? "rsapass" : "sm2", signed.getSignData(), PLAIN, "pub").isSuccess());
			try {
				// A verification failure arrives as a NewCSSException with code
				// Exchange.VERIFY_FAILED, not as an unsuccessful result.
				client.p1Verify(sig, "other".getBytes(), new CertDscertParams(signed.getDsCert()));
				fail("a signature over other data verified");
			} catch (NewCSSException e) {
				assertEquals(Exchange.VERIFY_FAILED, e.getCode());
			}
		}
		try {
			client.p1Sign("no-such-id", PLAIN);
			fail("signed with an unknown certificate id");
		} catch (NewCSSException e) {
			assertEquals(Exchange.NOT_FOUND, e.getCode());
		}
	}

	@Test
	public void p7AttachedAndDetachedSignVerify() throws Exception {
		byte[] attached = client.p7AttachSign("sm2-signer", PLAIN).getSignData();
		AttachVerifyResult opened = client.p7AttachVerify(Base64.encode(attached));
		assertArrayEquals(PLAIN, opened.getPlain());
		assertEquals("CN=sm2-signer,O=Security,C=CN", opened.getSubjectdn());

		// client.sign gives a detached signature, so verify receives the plaintext separately.
		byte[] detached = client.sign("rsa-signer", PLAIN).getSignData();
		VerifyResult verified = client.verify(detached, PLAIN);
		assertTrue(verified.isSuccess());
		assertEquals("SHA256", verified.getDigestAlgID());
	}

	@Test
	public void envelopeAndSignedEnvelopeOpenWithTheServersKeys() throws Exception {
		CertParams[] rsa = { new CertIdParams("rsa-signer") };
		byte[] envelope = client.encryptEnvelop(rsa, PLAIN).getEnvelopData();
		// The envelope is opened with a decrypt request built by hand from the client's formers.
		// The reply must name AES as the symmetric algorithm.
		HttpSend decrypt = new HttpSend(client.getRequestFormer().formDecrypt(VstkConstants.BUSINESS_TYPE_DECRYPT_ENVELOP),
				client.getBodyContentFormer().formDecryptEnvelop(envelope, 0));
		DecryptResult plain = client.getResponseFormer().formDecryptResult(decrypt.send());
		assertArrayEquals(PLAIN, plain.getPlainData());
		assertEquals("AES", plain.getSymmalg());

		CertParams[] sm2 = { new CertIdParams("sm2-signer") };
		Map<String, String> header = client.getRequestFormer().formSignEnvelope(sm2, "sm2-signer", VstkConstants.BUSINESS_TYPE_SIGN_ENVELOP);
		// The header from formSignEnvelope is edited before sending, to ask for SM4 as the
		// symmetric algorithm.
		header.put(VstkConstants.SYMM_ALG, "SM4");
		byte[] signedEnvelope = client.getResponseFormer()
				.formSignEnvelopeResult(new HttpSend(header, client.getBodyContentFormer().formEncryptSignEnvelop(sm2, PLAIN, "sm2-signer")).send())
				.getEnvelopData();
		// The body is built first because formDecryptSignEnvelope needs it to form the header, and
		// that same body is then sent.
		BodyContent body = client.getBodyContentFormer().formDecryptSignEnvelop(signedEnvelope);
		SignDecryptResult opened = client.getResponseFormer().formDecryptSignEnvelopeResult(
				new HttpSend(client.getRequestFormer().formDecryptSignEnvelope(body, VstkConstants.BUSINESS_TYPE_DECRYPT_SIGN_ENVELOP), body).send());
		assertArrayEquals(PLAIN, opened.getDecryptData());
		assertEquals("CN=sm2-signer,O=Security,C=CN", opened.getEnc_dn());
	}

	/** One request through the client's own sender, as DSign sends the former-built ones. */
	private static class HttpSend {
		final Map<String, String> header;
		final BodyContent body;

		HttpSend(Map<String, String> header, BodyContent body) {
			this.header = header;
			this.body = body;
		}

		cn.com.talvevo.new_vstk.Bean.HttpRespResult send() throws NewCSSException {
			// Uses the shared client's sender with retry, so the request reaches the configured
			// server URL.
			return client.getSender().sendwithRetry(header, body);
		}
	}

	@Test
	public void digestIsTheConfiguredHash() throws Exception {
		// digest must equal a local SHA-256 of the data.
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(PLAIN), client.digest(PLAIN));
	}

	@Test
	public void symmetricEncryptDecryptWithHeldAndGivenKeys() throws Exception {
		SymmKeyNo held = new SymmKeyNo("sm2-signer");
		byte[] cipher = client.symmEncrypt(held, PLAIN);
		assertArrayEquals(Base64.encode(PLAIN), client.symmDecrypt(held, cipher));
		SymmKeyContent given = new SymmKeyContent("0123456789abcdef");
		cipher = client.symmEncrypt(given, PLAIN);
		// For the same plaintext, the held key and the given key produce different ciphertexts,
		// and both decrypt to the Base64 form of the plaintext.
		assertFalse(Arrays.equals(cipher, client.symmEncrypt(held, PLAIN)));
		assertArrayEquals(Base64.encode(PLAIN), client.symmDecrypt(given, cipher));
	}

	@Test
	public void certificateQueryByIdAndByUniqueId() throws Exception {
		CertResult byId = client.queryCert(new CertIdParams("sm2-signer"), "sign", "sm2");
		// The decimal serial string is compared with BigInteger.toString of the certificate
		// serial.
		assertEquals(cert("sm2-signer").getSerialNumber().toString(), byId.getSn10Decimal());
		CertResult byUid = client.queryCertInfo("rsa-signer", Enum.CertUse.SC, Enum.KeyAlgorithm.RSA, "certId");
		assertEquals("CN=rsa-signer,O=Security,C=CN", byUid.getSubjectdn());
		assertEquals("CN=Stand-in RSA CA,O=Security,C=CN", byUid.getIssure());
	}

	@Test
	public void timeStampVerifiesAgainstTheTsaCertificate() throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(PLAIN);
		// The token is made directly with SignCrypto from the rsa-signer entry and then verified
		// by the client under that id.
		byte[] token = SignCrypto.timeStamp(server.getState().entry("rsa-signer"), "SHA256", digest);
		VerifyTsaResult result = client.tsaVerify("rsa-signer", token);
		assertArrayEquals(digest, result.getContent());
		assertEquals("SHA256", result.getDigestAlg());
		// The signing time must lie within a minute of now, since the token was just produced.
		assertTrue(Math.abs(result.getSignedTime().getTime() - System.currentTimeMillis()) < 60000);
		assertEquals("CN=rsa-signer,O=Security,C=CN", result.getSubjectdn());
	}

	@Test
	public void apkSignVerifyReportsSuccess() throws Exception {
		byte[] apk = new byte[3000];
		Arrays.fill(apk, (byte) 7);
		byte[] signature = client.apkSign("rsa-signer", "SHA256", null, apk).getSignData();
		VerifyResult verified = client.apkVerify(apk, signature);
		assertTrue(verified.isSuccess());
		// Success is also reported through the literal return text 'verify success'.
		assertEquals("verify success", verified.getReturnData());
		assertEquals("CN=rsa-signer,O=Security,C=CN", verified.getSubjectdn());
	}

	@Test
	public void institutionUpdateIsKept() throws Exception {
		BasicCertResult result = client.updateInstitution("rsa-signer", "分行");
		assertTrue(result.isSuccess());
		// The server state keeps the value under the key 'institution:' followed by the id.
		assertEquals("分行", server.getState().items.get("institution:rsa-signer"));
	}

	@Test
	public void localP7AnalysisReadsSignerAndDigest() throws Exception {
		X509Cert cert = cert("rsa-signer");
		byte[] p7 = client.p7AttachSign("rsa-signer", PLAIN).getSignData();
		// parserIssuerAndSn returns the issuer and the serial joined by ';'.
		assertEquals(cert.getIssuer() + ";" + cert.getStringSerialNumber(), PKCS7SignCertParser.parserIssuerAndSn(p7));
		// a detached signature, and an attached one whose content runs past the first 1024 bytes
		assertEquals(cert.getIssuer() + ";" + cert.getStringSerialNumber(), PKCS7SignCertParser.parserIssuerAndSn(client.sign("rsa-signer", PLAIN).getSignData()));
		assertEquals(cert.getIssuer() + ";" + cert.getStringSerialNumber(), PKCS7SignCertParser.parserIssuerAndSn(client.p7AttachSign("rsa-signer", new byte[700]).getSignData()));
		// the P7 as a file of Base64 in 64-character lines
		java.io.File lines = java.io.File.createTempFile("signed", ".b64");
		lines.deleteOnExit();
		java.nio.file.Files.write(lines.toPath(), ToolUtil.processBase64Code(new String(Base64.encode(p7))).getBytes());
		// When read from a file path, the serial is compared in upper case, unlike the byte-array
		// overload above.
		assertEquals(cert.getIssuer() + ";" + cert.getStringSerialNumber().toUpperCase(), PKCS7SignCertParser.parserIssuerAndSn(lines.getPath()));
		VerifyCertResult analysed = client.analyzeP7Data(new String(Base64.encode(p7)));
		assertEquals("SHA256withRSA", analysed.getSignatureAlg());
		// analyzeP7Data takes Base64 text and must report the rsa-signer key as 2048 bits.
		assertEquals(2048, analysed.getPublicKeyLength());

		CertParams[] to = { new CertIdParams("rsa-signer") };
		Map<String, String> header = client.getRequestFormer().formSignEnvelope(to, "sm2-signer", VstkConstants.BUSINESS_TYPE_SIGN_ENVELOP);
		byte[] signedEnvelope = client.getResponseFormer()
				.formSignEnvelopeResult(new HttpSend(header, client.getBodyContentFormer().formEncryptSignEnvelop(to, PLAIN, "sm2-signer")).send()).getEnvelopData();
		// This signed envelope is addressed to the RSA recipient but signed by sm2-signer, so the
		// parser must report SM3 and the SM2 signer's issuer and serial.
		SignedEnvelopInfo info = SignedEnvelopParser.parseByte(signedEnvelope);
		assertEquals("SM3", info.getDigestAlg());
		X509Cert signer = cert("sm2-signer");
		assertEquals(signer.getIssuer() + ";" + signer.getStringSerialNumber(), info.getIssuerAndSn());
	}

	@Test
	public void largeBodyGoesInPackets() throws Exception {
		// send_size 2040 is below the 10000-byte body, so each call must be split into packets and
		// still give the same digest, signed content and verification result.
		AdvanceSignClient small = client(server.getUrl(), "2040");
		byte[] big = new byte[10000];
		new java.util.Random(1).nextBytes(big);
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(big), small.digest(big));
		byte[] p7 = small.p7AttachSign("sm2-signer", big).getSignData();
		assertArrayEquals(big, small.p7AttachVerify(p7).getPlain());
		assertTrue(small.verify(small.sign("rsa-signer", big).getSignData(), big).isSuccess());
	}

	@Test
	public void callSucceedsWithOneOfTwoServersDown() throws Exception {
		// Binding to port 0 and then closing the socket leaves a local port with nothing
		// listening, which serves as the first, unreachable URL.
		ServerSocket free = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		String down = "http://127.0.0.1:" + free.getLocalPort();
		free.close();
		AdvanceSignClient twoServers = client(down + ";" + server.getUrl(), null);
		// All six repeated calls must succeed, whichever of the two URLs the client tries first.
		for (int i = 0; i < 6; i++) {
			assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(PLAIN), twoServers.digest(PLAIN));
		}
	}
}
