/*
 * Stand-in for the SVS server of cn.org.bjca.client (see SvsServer): random, symmetric
 * ciphers, public-key encryption and envelopes.
 */
package stubs.svs;

import java.security.SecureRandom;

/** 13, 14/15, 141/151, 1401/1501, 142-145/152-155, 18, 19, 30, 31, 302. */
final class CryptoHandlers {

	/** The only algorithm code of symmEncryptData(key, data, type): 3DES, ECB, PKCS#5 padding. */
	static final int TYPE_3DES = 102;

	private static final SecureRandom RANDOM = new SecureRandom();

	private CryptoHandlers() {
	}

	static void register(SvsServer s) {
		s.svs(13, r -> {
			byte[] random = new byte[r.integer(0)];
			RANDOM.nextBytes(random);
			return Reply.ok(random);
		});
		for (final boolean enc : new boolean[] { true, false }) {
			int d = enc ? 0 : 1;
			s.svs(14 + d, r -> Reply.ok(Symm.des3(enc, r.bytes(0), null, true, r.bytes(1))));
			s.svs(141 + 10 * d, r -> Reply.ok(Symm.des3(enc, r.bytes(0), null, false, r.bytes(1))));
			s.svs(1401 + 100 * d, r -> r.integer(2) == TYPE_3DES ? Reply.ok(Symm.des3(enc, r.bytes(0), null, true, r.bytes(1)))
					: Reply.state(Reply.INVALID));
			s.svs(142 + 10 * d, r -> Reply.ok(Symm.des3(enc, r.bytes(0), r.bytes(1), true, r.bytes(2))));
			s.svs(143 + 10 * d, r -> Reply.ok(Symm.des3(enc, r.bytes(0), r.bytes(1), false, r.bytes(2))));
			s.svs(144 + 10 * d, r -> Reply.ok(Symm.sm4(enc, r.bytes(0), r.bytes(1), true, r.bytes(2))));
			s.svs(145 + 10 * d, r -> Reply.ok(Symm.sm4(enc, r.bytes(0), r.bytes(1), false, r.bytes(2))));
		}
		s.svs(18, r -> Reply.ok(Keys.encrypt(Keys.cert(r.bytes(0)).getSubjectPublicKeyInfo(), r.bytes(1))));
		s.svs(19, r -> Reply.ok(Keys.decrypt(r.app, r.bytes(0))));
		s.svs(30, r -> Reply.ok(Cms.envelope(r.bytes(0), r.bytes(1))));
		s.svs(31, r -> Reply.ok(Cms.openEnvelope(r.app, r.bytes(0))));
		// the envelope up to the ciphertext of inDataLen bytes, which the client encrypts itself
		s.svs(302, r -> Reply.ok(Cms.envelopePrefix(r.bytes(0), r.bytes(2), r.bytes(3), r.integer(1) & 0xffffffffL)));
	}
}
