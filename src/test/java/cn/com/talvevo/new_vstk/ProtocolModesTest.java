package cn.com.talvevo.new_vstk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.MessageDigest;
import java.security.SecureRandom;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.new_vstk.Bean.BodyContent;
import cn.com.talvevo.new_vstk.Bean.CertDscertParams;
import cn.com.talvevo.new_vstk.Bean.CertIdParams;
import cn.com.talvevo.new_vstk.Bean.CertParams;
import cn.com.talvevo.new_vstk.Bean.SignResult;
import cn.com.talvevo.new_vstk.Bean.SymmKeyContent;
import cn.com.talvevo.new_vstk.Bean.SymmKeyNo;
import cn.com.talvevo.new_vstk.Bean.SymmKeyParams;
import cn.com.talvevo.new_vstk.exception.NewCSSException;
import cn.com.talvevo.new_vstk.utils.Base64;
import cn.com.talvevo.new_vstk.utils.VstkConstants;
import stubs.pki.Certs;
import stubs.signserver.Exchange;
import stubs.signserver.SignServer;

/** The core client's calls in GM form mode (communicationProtocol 2) and in XML mode (3), against the stand-in. */
public class ProtocolModesTest {

	/**
	 * Shared by both tests; it is created in start and stopped in stop, so it lives for the whole
	 * class.
	 */
	private static SignServer server;
	/**
	 * Mixes Chinese and ASCII text, so a mode that mangles multibyte characters fails the byte
	 * comparisons; it is encoded with the platform default charset.
	 */
	private static final byte[] PLAIN = "原文 plain text".getBytes();
	private static final String RSA_DN = "CN=rsa-signer,O=Security,C=CN";

	@BeforeClass
	public static void start() throws Exception {
		server = SignServer.start(0, "rsa-signer", "sm2-signer");
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/**
	 * Starts from the shared test client factory with no extra argument and switches only the
	 * protocol, so the two tests differ in mode alone.
	 */
	private static AdvanceSignClient client(String protocol) throws Exception {
		AdvanceSignClient client = AdvanceSignClientTest.client(server.getUrl(), null);
		client.getConfig().setCommunicationProtocol(protocol);
		client.setConfig(client.getConfig());
		return client;
	}

	/** Opens an envelope through the client's formers and sender, as DSign does. */
	private static byte[] decrypt(AdvanceSignClient client, byte[] envelope) throws Exception {
		BodyContent body = client.getBodyContentFormer().formDecryptEnvelop(envelope, client.getConfig().getSendSize());
		return client.getResponseFormer()
				.formDecryptResult(client.getSender().sendwithRetry(client.getRequestFormer().formDecrypt(VstkConstants.BUSINESS_TYPE_DECRYPT_ENVELOP), body))
				.getPlainData();
	}

	/**
	 * Verifying a valid signature against different data must raise VERIFY_FAILED. fail throws
	 * AssertionError, which the catch for NewCSSException does not swallow, so a signature that
	 * wrongly verifies is still reported.
	 */
	private static void verifyFails(AdvanceSignClient client, byte[] sig, CertParams cert) {
		try {
			client.p1Verify(sig, "other".getBytes(), cert);
			fail("a signature over other data verified");
		} catch (NewCSSException e) {
			assertEquals(Exchange.VERIFY_FAILED, e.getCode());
		}
	}

	@Test
	public void coreCallsInGmFormMode() throws Exception {
		AdvanceSignClient gm = client("2");
		SignResult signed = gm.p1Sign("rsa-signer", PLAIN);
		assertEquals(RSA_DN, signed.getSubjectdn());
		// p1Verify takes the signature in Base64, so the raw signData is encoded first.
		byte[] sig = Base64.encode(signed.getSignData());
		assertEquals(RSA_DN, gm.p1Verify(sig, PLAIN, new CertIdParams("rsa-signer")).getSubjectdn());
		// The dsCert returned by signing belongs to the same signer, so the failure must come from
		// the data and not from the certificate.
		verifyFails(gm, sig, new CertDscertParams(signed.getDsCert()));
		assertArrayEquals(PLAIN, gm.p7AttachVerify(gm.p7AttachSign("sm2-signer", PLAIN).getSignData()).getPlain());
		assertEquals("SHA256", gm.verify(gm.sign("rsa-signer", PLAIN).getSignData(), PLAIN).getDigestAlgID());
		// The envelope is sealed to sm2-signer and opened through decrypt, which sends it as a
		// decrypt-envelope request.
		assertArrayEquals(PLAIN, decrypt(gm, gm.encryptEnvelop(new CertParams[] { new CertIdParams("sm2-signer") }, PLAIN).getEnvelopData()));
		// The result is compared with a local SHA-256, so the client built by
		// AdvanceSignClientTest.client must digest with SHA-256.
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(PLAIN), gm.digest(PLAIN));
		assertEquals("CN=sm2-signer,O=Security,C=CN", gm.queryCert(new CertIdParams("sm2-signer"), "sign", "sm2").getSubjectdn());
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		// Covers both ways of naming a symmetric key: by a key number held on the server, and by a
		// random 16-byte key passed in as Base64 text.
		for (SymmKeyParams symmKey : new SymmKeyParams[] { new SymmKeyNo("rsa-signer"), new SymmKeyContent(new String(Base64.encode(key))) }) {
			assertArrayEquals(PLAIN, gm.symmDecrypt(symmKey, gm.symmEncrypt(symmKey, PLAIN)));
			byte[] binary = { (byte) 0xff, (byte) 0x80, 0, 1 }; // no text in UTF-8 or ASCII
			assertArrayEquals(binary, gm.symmDecrypt(symmKey, gm.symmEncrypt(symmKey, binary)));
		}
		// An unknown id must come back as NOT_FOUND rather than as a transport or parse error.
		try {
			gm.p1Sign("no-such-id", PLAIN);
			fail("signed with an unknown certificate id");
		} catch (NewCSSException e) {
			assertEquals(Exchange.NOT_FOUND, e.getCode());
		}
	}

	@Test
	public void coreCallsInXmlMode() throws Exception {
		AdvanceSignClient xml = client("3");
		byte[] sig = Base64.encode(xml.p1Sign("rsa-signer", PLAIN).getSignData());
		CertParams cert = new CertDscertParams(Certs.base64(server.getState().entry("rsa-signer").cert));
		assertEquals(RSA_DN, xml.p1Verify(sig, PLAIN, cert).getSubjectdn());
		verifyFails(xml, sig, cert);
		assertArrayEquals(PLAIN, xml.p7AttachVerify(xml.p7AttachSign("sm2-signer", PLAIN).getSignData()).getPlain());
		assertEquals("SHA256", xml.verify(xml.sign("rsa-signer", PLAIN).getSignData(), PLAIN).getDigestAlgID());
		// Unlike in GM mode, the envelope is sealed to rsa-signer, so XML mode opens it with the
		// RSA key.
		assertArrayEquals(PLAIN, decrypt(xml, xml.encryptEnvelop(new CertParams[] { new CertIdParams("rsa-signer") }, PLAIN).getEnvelopData()));
	}
}
