/*
 * Makes two self-signed CAs with RSA and SM2 keys and cross-issues a certificate each way. It
 * checks that CertPair decodes what CertPairGenerator encodes, both as a full pair and as a Base64
 * pair with only the forward certificate.
 */
package cn.com.talvevo.ida.util.pki.certpair;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import org.junit.Test;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import stubs.pki.Certs;

/** Cross-certificate pair encoded (DER and Base64) and decoded. */
public class CertPairTest {

	@Test
	public void pairEncodedAndDecoded() throws Exception {
		JKeyPair a = Certs.rsaKeyPair(1024);
		JKeyPair b = Certs.sm2KeyPair();
		X509Cert caA = Certs.selfSignedCa("CN=CA A,C=CN", a);
		X509Cert caB = Certs.selfSignedCa("CN=CA B,C=CN", b);
		// forward certifies CA B's key under CA A, and reverse certifies CA A's key under CA B.
		X509Cert forward = Certs.issue("CN=CA B,C=CN", b.getPublicKey(), caA, a.getPrivateKey(), Certs.CA_USAGE);
		X509Cert reverse = Certs.issue("CN=CA A,C=CN", a.getPublicKey(), caB, b.getPrivateKey(), Certs.CA_USAGE);

		CertPair pair = new CertPair(new CertPairGenerator(forward, reverse).generateCertPair());
		assertArrayEquals(forward.getEncoded(), pair.getForward().getEncoded());
		assertArrayEquals(reverse.getEncoded(), pair.getReverse().getEncoded());

		// Only the forward certificate, as DER, with a null reverse, so decoding leaves getReverse
		// null.
		byte[] b64 = new CertPairGenerator(Certs.der(forward), null).generateCertPair_BASE64();
		pair = new CertPair(new ByteArrayInputStream(b64));
		assertArrayEquals(forward.getEncoded(), pair.getForward().getEncoded());
		assertNull(pair.getReverse());

		try {
			// A bare certificate is not a pair, so decoding must throw a PKIException with code
			// "8505".
			new CertPair(forward.getEncoded());
			fail();
		} catch (PKIException expected) {
			assertEquals("8505", expected.getErrCode());
		}
	}
}
