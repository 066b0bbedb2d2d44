/*
 * Builds every PKCS#7 content type with the software session and loads each result into a fresh
 * PKCS7, checking the type code that load returns and the recovered content. Keys and certificates
 * are made once in keys(): an RSA user and an SM2 user, each issued by its own self-signed CA with
 * both signing and encryption usage. Signed data is tested one-shot, attached and detached, and in
 * the streaming Init/Update/Final form, with single and dual signers. Each signed case also checks
 * that changed content fails verification.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.cipher.param.p7recCertKey;
import stubs.pki.Certs;

/** PKCS#7 jobs through the software session: SignedData, EnvelopedData, SignedAndEnvelopedData, DigestedData, EncryptedData, Data. */
public class PKCS7Test {

	/**
	 * Shared by all tests and filled only in keys().
	 */
	private static Session session;
	private static JKeyPair rsaCaKeys, rsaKeys, sm2CaKeys, sm2Keys;
	private static X509Cert rsaCert, sm2Cert;
	/**
	 * 3000 bytes cycling from 'a' to 'z'; changed() finds the content inside a P7 by matching the
	 * first 64 of these bytes.
	 */
	private static final byte[] DATA = new byte[3000];

	@BeforeClass
	public static void keys() throws Exception {
		session = Certs.session();
		for (int i = 0; i < DATA.length; i++) {
			DATA[i] = (byte) ('a' + i % 26);
		}
		rsaCaKeys = Certs.rsaKeyPair(1024);
		rsaKeys = Certs.rsaKeyPair(1024);
		sm2CaKeys = Certs.sm2KeyPair();
		sm2Keys = Certs.sm2KeyPair();
		// Both usages are set so that the same certificate can act as a signer and as an envelope
		// recipient.
		int usage = Certs.SIGN_USAGE | Certs.ENC_USAGE;
		rsaCert = Certs.issue("CN=rsa user,O=Test,C=CN", rsaKeys.getPublicKey(), Certs.selfSignedCa("CN=RSA CA,O=Test,C=CN", rsaCaKeys), rsaCaKeys.getPrivateKey(), usage);
		sm2Cert = Certs.issue("CN=sm2 user,O=Test,C=CN", sm2Keys.getPublicKey(), Certs.selfSignedCa("CN=SM2 CA,O=Test,C=CN", sm2CaKeys), sm2CaKeys.getPrivateKey(), usage);
	}

	private static P7Param signer(JKeyPair keys, X509Cert cert, String mech) {
		P7Param p = new P7Param();
		p.SetSignParam(keys.getPrivateKey(), new Mechanism(mech), new X509Cert[] { cert }, null, null, null);
		return p;
	}

	private static P7Param[][] signerSets() {
		P7Param rsa = signer(rsaKeys, rsaCert, "SHA256withRSAEncryption");
		P7Param sm2 = signer(sm2Keys, sm2Cert, "SM3withSM2Encryption");
		// Three sets: RSA alone, SM2 alone, and both together, which gives a SignedData with two
		// SignerInfos.
		return new P7Param[][] { { rsa }, { sm2 }, { rsa, sm2 } };
	}

	/** data with the byte at i changed, or the first byte of the content inside a P7 when i < 0 */
	private static byte[] changed(byte[] b, int i) {
		// Works on a copy, so b itself is never changed.
		byte[] c = b.clone();
		if (i < 0) {
			// Scans for the first offset where 64 bytes equal the start of DATA, which assumes
			// that those bytes appear in one piece in b.
			for (i = 0; !Arrays.equals(Arrays.copyOfRange(b, i, i + 64), Arrays.copyOfRange(DATA, 0, 64)); i++) {
			}
		}
		c[i] ^= 1;
		return c;
	}

	private static PKCS7 loaded(byte[] p7, int type) throws PKIException {
		PKCS7 p = new PKCS7(session);
		// load returns the content type code, which must match the expected one.
		assertEquals(type, p.load(p7));
		return p;
	}

	@Test
	public void signedDataAttachedAndDetachedVerifyAndChangedContentFails() throws Exception {
		for (P7Param[] params : signerSets()) {
			byte[] attached = new PKCS7(session).genP7_Sign(DATA, params, true);
			PKCS7 p = loaded(attached, PKCS7.PKCS7_CONTENT_TYPE_SIGNEDDATA);
			assertArrayEquals(DATA, p.GetP7Cnt().GetSource());
			assertEquals(params.length, p.GetP7Cnt().GetSignInfos().length);
			// Attached content needs no source argument; the detached case below passes DATA
			// instead.
			assertTrue(p.verifyP7Sign(null, null));
			assertFalse(loaded(changed(attached, -1), PKCS7.PKCS7_CONTENT_TYPE_SIGNEDDATA).verifyP7Sign(null, null));

			p = loaded(new PKCS7(session).genP7_Sign(DATA, params, false), PKCS7.PKCS7_CONTENT_TYPE_SIGNEDDATA);
			// A detached P7 holds no source, so verification needs DATA passed in.
			assertNull(p.GetP7Cnt().GetSource());
			assertTrue(p.verifyP7Sign(DATA, null));
			assertFalse(p.verifyP7Sign(changed(DATA, 7), null));
		}
	}

	@Test
	public void streamingSignAndVerify() throws Exception {
		P7Param[] both = signerSets()[2];
		PKCS7 gen = new PKCS7(session);
		ByteArrayOutputStream attached = new ByteArrayOutputStream();
		// Attached streaming: the bytes from Init, which is given the total length up front, from
		// each Update and from Final are concatenated in order to form one P7.
		attached.write(gen.genP7_SignAttachInit(both, DATA.length));
		attached.write(gen.genP7_SignAttachUpdate(Arrays.copyOfRange(DATA, 0, 1000)));
		attached.write(gen.genP7_SignAttachUpdate(Arrays.copyOfRange(DATA, 1000, DATA.length)));
		attached.write(gen.genP7_SignAttachFinal());
		PKCS7 p = loaded(attached.toByteArray(), PKCS7.PKCS7_CONTENT_TYPE_SIGNEDDATA);
		assertArrayEquals(DATA, p.GetP7Cnt().GetSource());
		assertTrue(p.verifyP7Sign(null, null));

		// The same gen object is reused for a detached signature after the attached one has
		// finished.
		gen.genP7_SignDetachInit(both);
		gen.genP7_SignDetachUpdate(Arrays.copyOfRange(DATA, 0, 100));
		gen.genP7_SignDetachUpdate(Arrays.copyOfRange(DATA, 100, DATA.length));
		byte[] detached = gen.genP7_SignDetachFinal();
		assertTrue(loaded(detached, PKCS7.PKCS7_CONTENT_TYPE_SIGNEDDATA).verifyP7Sign(DATA, null));
		for (byte[] src : new byte[][] { DATA, changed(DATA, 2999) }) {
			PKCS7 v = new PKCS7(session);
			// The source goes in through two updates, and the result is known only at Final: true
			// for DATA, false for the copy with its last byte changed.
			v.verifyP7SignDetachInit(detached, (X509Cert[]) null);
			v.verifyP7SignUpdate(Arrays.copyOfRange(src, 0, 2000));
			v.verifyP7SignUpdate(Arrays.copyOfRange(src, 2000, src.length));
			assertEquals(src == DATA, v.verifyP7SignFinal());
		}

		// SM2 P7 with the source, verified piece by piece against the signer's certificate
		byte[] sm2 = new PKCS7(session).genP7_Sign(DATA, signerSets()[1], true);
		for (byte[] p7 : new byte[][] { sm2, changed(sm2, -1) }) {
			PKCS7 v = new PKCS7(session);
			// The P7 itself is fed in 1200-byte pieces, and the content comes back out of the
			// updates; a piece that yields no content returns null.
			v.verifyP7SignAttachInit(sm2Cert);
			ByteArrayOutputStream src = new ByteArrayOutputStream();
			for (int i = 0; i < p7.length; i += 1200) {
				byte[] out = v.verifyP7SignUpdate(Arrays.copyOfRange(p7, i, Math.min(p7.length, i + 1200)));
				src.write(null == out ? new byte[0] : out);
			}
			assertEquals(p7 == sm2, v.verifyP7SignFinal());
			// For the untouched P7 the collected output equals DATA; for the changed one both the
			// signature check and the output differ.
			assertEquals(p7 == sm2, Arrays.equals(DATA, src.toByteArray()));
		}
	}

	@Test
	public void envelopeOpensWithRecipientKeyAndNotWithAnother() throws Exception {
		JKey des = session.generateKey(new Mechanism("DESede"), 192);
		CBCParam cbc = new CBCParam();
		cbc.setIv(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
		// First an RSA recipient with DESede-CBC and an explicit IV, then an SM2 recipient with
		// SM4-ECB.
		envelope(rsaCert, rsaKeys, rsaCaKeys, "RSA/ECB/PKCS1PADDING", des, new Mechanism("DESede/CBC/PKCS7Padding", cbc));
		envelope(sm2Cert, sm2Keys, sm2CaKeys, "SM2_RAW", session.generateKey(new Mechanism("SM4"), 128), new Mechanism("SM4_ECB"));
	}

	private void envelope(X509Cert cert, JKeyPair keys, JKeyPair other, String envMech, JKey symKey, Mechanism encMech) throws Exception {
		P7Param param = new P7Param();
		param.SetEnvParam(symKey, encMech, new X509Cert[] { cert }, new Mechanism[] { new Mechanism(envMech) });
		byte[] env = new PKCS7(session).genP7_Env(DATA, param);
		PKCS7 p = loaded(env, PKCS7.PKCS7_CONTENT_TYPE_ENVELOPEDDATA);
		// Opening with the recipient's certificate and its own private key gives back DATA.
		assertArrayEquals(DATA, p.verifyP7Env(new p7recCertKey[] { new p7recCertKey(cert, keys.getPrivateKey()) }, null));
		// With the CA's private key in place of the recipient's, either an exception or output
		// other than DATA is accepted.
		try {
			byte[] out = loaded(env, PKCS7.PKCS7_CONTENT_TYPE_ENVELOPEDDATA).verifyP7Env(
					new p7recCertKey[] { new p7recCertKey(cert, other.getPrivateKey()) }, null);
			assertFalse(Arrays.equals(DATA, out));
		} catch (PKIException expected) {
		}
	}

	@Test
	public void signedAndEnvelopedDataMadeAndOpened() throws Exception {
		Object[][] cases = { { rsaKeys, rsaCert, "SHA1withRSAEncryption", "RSA/ECB/PKCS1PADDING", "DESede", "DESede/ECB/PKCS7Padding" },
				{ sm2Keys, sm2Cert, "SM3withSM2Encryption", "SM2_RAW", "SM4", "SM4_ECB" } };
		for (Object[] c : cases) {
			JKeyPair keys = (JKeyPair) c[0];
			X509Cert cert = (X509Cert) c[1];
			P7Param param = new P7Param();
			// The same certificate serves as signer and recipient; after the three nulls come the
			// symmetric key, the content cipher and the key-encryption mechanism.
			param.SetSignEnvParam(keys.getPrivateKey(), new Mechanism((String) c[2]), new X509Cert[] { cert }, null, null, null,
					session.generateKey(new Mechanism((String) c[4]), 192), new Mechanism((String) c[5]), new Mechanism((String) c[3]));
			byte[] p7 = new PKCS7(session).genP7_SignEnv(DATA, new P7Param[] { param });
			PKCS7 p = loaded(p7, PKCS7.PKCS7_CONTENT_TYPE_SIGNEDANDENVELOPEDDATA);
			// The user's own certificate and key both open the envelope and check the signature.
			assertArrayEquals(DATA, p.verifyP7SignEnv(new p7recCertKey[] { new p7recCertKey(cert, keys.getPrivateKey()) }, true, null));
		}
	}

	@Test
	public void digestedEncryptedAndPlainData() throws Exception {
		PKCS7 p = loaded(new PKCS7(session).genP7_Dig(DATA, new Mechanism("SM3")), PKCS7.PKCS7_CONTENT_TYPE_DIGESTEDDATA);
		assertArrayEquals(DATA, p.GetP7Cnt().GetSource());
		// The DigestedData carries the SM3 digest of DATA and names SM3 as its mechanism.
		assertArrayEquals(session.digest(new Mechanism("SM3"), DATA), p.GetP7Cnt().GetdigInfo().getDigest());
		assertEquals("SM3", p.GetP7Cnt().GetdigInfo().getDigMech());

		JKey sm4 = session.generateKey(new Mechanism("SM4"), 128);
		p = loaded(new PKCS7(session).genP7_Enc(DATA, sm4, new Mechanism("SM4_ECB")), PKCS7.PKCS7_CONTENT_TYPE_ENCRYPTEDDATA);
		assertArrayEquals(DATA, p.verifyP7Enc(null, sm4, null));

		PKCS7 gm = new PKCS7(session);
		// With setIsSMP7(true), load still reports the Data type and the content comes back
		// unchanged.
		gm.setIsSMP7(true);
		p = loaded(gm.genP7_Data(DATA), PKCS7.PKCS7_CONTENT_TYPE_DATA);
		assertArrayEquals(DATA, p.GetP7Cnt().GetSource());
	}
}
