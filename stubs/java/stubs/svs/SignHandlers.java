/*
 * Stand-in for the SVS server of cn.org.bjca.client (see SvsServer): raw signatures.
 */
package stubs.svs;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.util.encoders.Base64;

import java.util.Arrays;

/** 1, 2, 13101, 13102, 2003, 20001, 6001, 6003, 10001. */
final class SignHandlers {

	private static final String SM2_CURVE_OID = "1.2.156.10197.1.301";

	private SignHandlers() {
	}

	static void register(SvsServer s) {
		s.svs(1, r -> Reply.ok(Keys.sign(r.app, r.bytes(0))));
		s.svs(2, r -> Reply.ok(verify(r.bytes(0), r.bytes(1), r.bytes(2))));
		s.svs(13101, r -> Reply.ok(r.app.sm2 ? Keys.rawSm2(Keys.sign(r.app, r.bytes(0))) : Keys.sign(r.app, r.bytes(0))));
		s.svs(13102, r -> {
			byte[] sig = r.bytes(2);
			if (Keys.isSm2(r.bytes(0)) && sig.length == 64) {
				sig = Keys.derSm2(sig);
			}
			return Reply.ok(verify(r.bytes(0), r.bytes(1), sig));
		});
		// verifySignedDataAndCert: the signature, then the certificate; answers the signer's DN
		s.svs(2003, r -> {
			byte[] cert = Base64.decode(r.string(0));
			if (!verify(cert, r.bytes(1), r.bytes(2)) || CertHandlers.validate(r.server, cert) != 0) {
				return Reply.state(Reply.FAILED);
			}
			return Reply.ok(Keys.cert(cert).getSubject().toString());
		});
		s.svs(20001, r -> Reply.ok(Keys.verify(publicKey(r.bytes(0)), r.bytes(1), r.bytes(2))));
		s.svs(6001, r -> Reply.ok(Keys.signDigest(r.app, r.bytes(0))));
		s.svs(6003, r -> Reply.ok(Keys.verifyDigest(Keys.cert(r.bytes(0)).getSubjectPublicKeyInfo(), r.bytes(1), r.bytes(2))));
		SvsServer.both(s, 10001, r -> r.app.hashAlg == null ? Reply.state(Reply.FAILED) : Reply.ok(r.app.hashAlg));
	}

	static boolean verify(byte[] cert, byte[] data, byte[] sig) throws Exception {
		return Keys.verify(Keys.cert(cert).getSubjectPublicKeyInfo(), data, sig);
	}

	/** A SubjectPublicKeyInfo, or an SM2 point as 04||x||y or x||y. */
	static SubjectPublicKeyInfo publicKey(byte[] key) throws Exception {
		if (key.length == 64 || (key.length == 65 && key[0] == 4)) {
			byte[] point = key.length == 65 ? key : concat(new byte[] { 4 }, key);
			return new SubjectPublicKeyInfo(new AlgorithmIdentifier(new DERObjectIdentifier(Keys.EC_OID),
					new DERObjectIdentifier(SM2_CURVE_OID)), point);
		}
		return SubjectPublicKeyInfo.getInstance(Cms.der(key));
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}
}
