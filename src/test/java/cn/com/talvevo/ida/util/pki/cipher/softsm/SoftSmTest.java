/*
 * Checks the software SM3, SM4 and SM2 classes directly, without a session: SM3 and SM4 against
 * fixed expected outputs, and SM2 by verifying a certificate signed elsewhere.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;

/** SM3, SM4 and SM2 against the standards' published examples and a certificate signed elsewhere. */
public class SoftSmTest {

	@Test
	public void sm3MatchesGmT0004Example() {
		SM3Digest sm3 = new SM3Digest();
		byte[] md = new byte[32];
		// One update with all 3 bytes of "abc", then doFinal writes the 32-byte digest into md at
		// offset 0.
		sm3.BlockUpdate("abc".getBytes(), 0, 3);
		sm3.doFinal(md, 0);
		assertArrayEquals(Hex.decode("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0"), md);
	}

	@Test
	public void sm4MatchesGmT0002Example() {
		byte[] key = Hex.decode("0123456789abcdeffedcba9876543210");
		byte[] cipher = Hex.decode("681edf34d206965e86b3e94f536e4246");
		SM4 sm4 = new SM4();
		Sm4_Context enc = new Sm4_Context();
		// Padding is off so that one 16-byte block gives exactly 16 bytes of output; the key bytes
		// also serve as the plain text.
		enc.isPadding = false;
		sm4.sm4_setkey_enc(enc, key);
		assertArrayEquals(cipher, sm4.sm4_crypt_ecb(enc, key));
		// Decryption needs its own context, prepared with sm4_setkey_dec.
		Sm4_Context dec = new Sm4_Context();
		dec.isPadding = false;
		sm4.sm4_setkey_dec(dec, key);
		assertArrayEquals(key, sm4.sm4_crypt_ecb(dec, cipher));
	}

	/** The SM2 CA certificate in BOC.main was signed SM3withSM2 (with Z, default ID) by another implementation. */
	@Test
	public void sm2VerifiesCertificateSignedElsewhere() throws Exception {
		X509Cert ca = new X509Cert(("MIIBqDCCAU2gAwIBAgIIbuBC+E/0G1QwDAYIKoEcz1UBg3UFADApMQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMQwwCgYDVQQDEwNVQ0EwHhcNMTIxMjA3MDc0MTIxWhcNNDIxMTMwMDc0MTIxWjApMQswCQYDVQQGEwJDTjEMMAoGA1UEChMDSklUMQwwCgYDVQQDEwNVQ0EwWTATBgcqhkjOPQIBBggqgRzPVQGCLQNCAAQJQgg3un5QN2mjqXU2qEbED4f22g/fK2QjFmSkROFtp8ttJBuNarxsbfy3qUQJuOKH0DzGLshP2jPlYWwZOUSUo10wWzAfBgNVHSMEGDAWgBQ7Zd5S9uwHrc/yyXIUn616tb+hhjAMBgNVHRMEBTADAQH/MAsGA1UdDwQEAwIBBjAdBgNVHQ4EFgQUO2XeUvbsB63P8slyFJ+terW/oYYwDAYIKoEcz1UBg3UFAANHADBEAiAXbASDzr1JzLczrpCB+a2WwfF67opj9ExyAR8cZmg/kAIgSAvYZQiAf4dH6pN8BfxtXriDFzQkx9G5hNEH4URN5BU=")
				.getBytes());
		// The signed bytes are the DER encoding of the TBSCertificate, and the signature is the
		// content of the certificate's signature BIT STRING.
		byte[] tbs = Parser.writeDERObj2Bytes(ca.getCertStructure().getTBSCertificate());
		byte[] sig = ca.getCertStructure().getSignature().getBytes();
		Mechanism mech = new Mechanism("SM3withSM2Encryption");
		assertTrue(new JSoftLib().verifySign(mech, ca.getPublicKey(), tbs, sig));
		// Changing one byte of the signed bytes must make the same signature fail.
		tbs[tbs.length - 1] ^= 1;
		assertFalse(new JSoftLib().verifySign(mech, ca.getPublicKey(), tbs, sig));
	}
}
