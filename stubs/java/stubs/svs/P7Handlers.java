/*
 * Stand-in for the SVS server of cn.org.bjca.client (see SvsServer): PKCS#7 signatures, the
 * medical-insurance (JIT) forms and PKCS#7 with a time stamp.
 */
package stubs.svs;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.util.encoders.Base64;

import java.util.Date;

/** 3, 4, 16, 2004-2007, 6002, 6004-6008, 6020-6023. */
final class P7Handlers {

	private P7Handlers() {
	}

	static void register(SvsServer s) {
		s.svs(3, r -> Reply.ok(sign(r.app, r.bytes(0), true, false, null)));
		s.svs(4, r -> Reply.ok(Cms.parseSigned(r.bytes(0)).verify(null, null, null)));
		s.svs(2004, r -> Reply.ok(sign(r.app, r.bytes(0), false, false, null)));
		s.svs(2005, r -> Reply.ok(verifiedSigner(r.bytes(0), r.bytes(1))));
		s.svs(2006, r -> Reply.ok(sign(r.app, r.bytes(0), true, true, null)));
		s.svs(2007, r -> Reply.ok(Cms.parseSigned(r.bytes(1)).verify(null, r.bytes(0), null)));
		// 1 content, 2 signer certificate, 3 signature value
		s.svs(16, r -> {
			Cms.Signed p7 = Cms.parseSigned(r.bytes(0));
			int type = r.integer(1);
			return type == 1 ? Reply.ok(p7.content) : type == 2 ? Reply.ok(p7.signerCert)
					: type == 3 ? Reply.ok(p7.signature()) : Reply.state(Reply.INVALID);
		});
		s.svs(6002, r -> Reply.ok(sign(r.app, null, false, true, r.bytes(0))));
		s.svs(6008, r -> Reply.ok(Cms.parseSigned(r.bytes(1)).verify(null, null, r.bytes(0))));
		s.svs(6004, r -> {
			Cms.Signed p7 = Cms.parseSigned(sign(r.app, null, false, true, r.bytes(0)));
			byte[] token = TsaHandlers.stamp(r.server, p7.signature());
			return Reply.ok(p7.withUnsigned(tokenAttribute(token), outerType(r.app)));
		});
		s.svs(6005, r -> Reply.ok(verifyStamped(r.server, r.bytes(0))));
		s.svs(6006, r -> Reply.ok(stampedInfo(Cms.parseSigned(r.bytes(0)), r.integer(1))));
		s.svs(6007, r -> {
			Cms.Signed p7 = Cms.parseSigned(r.bytes(0));
			byte[] token = r.bytes(1);
			if (TsaHandlers.verify(r.server, token, null, p7.signature(), null) != 0) {
				return Reply.state(Reply.INVALID);
			}
			return Reply.ok(p7.withUnsigned(tokenAttribute(token), outerType(r.app)));
		});
		// JIT: the detached PKCS#7 travels as base64 text
		s.svs(6020, r -> Reply.ok(new String(Base64.encode(sign(r.app, r.bytes(0), false, false, null)))));
		s.svs(6021, r -> Reply.ok(verifiedSigner(r.bytes(0), Base64.decode(r.string(1)))));
		s.svs(6022, r -> Reply.ok(Cms.envelope(Base64.decode(r.string(0)), r.bytes(1))));
		s.svs(6023, r -> Reply.ok(Cms.openEnvelope(r.app, r.bytes(0))));
	}

	static byte[] sign(App app, byte[] content, boolean attach, boolean attributes, byte[] digest) throws Exception {
		Cms.SignSpec spec = new Cms.SignSpec();
		spec.content = content;
		spec.attach = attach;
		spec.signedAttributes = attributes;
		spec.digest = digest;
		spec.signingTime = attributes ? new Date() : null;
		return Cms.sign(app, spec);
	}

	private static String outerType(App app) {
		return app.sm2 ? Cms.GM_SIGNED_DATA : Cms.SIGNED_DATA;
	}

	/** The signer certificate (base64) of a valid detached signature, else null. */
	private static String verifiedSigner(byte[] original, byte[] p7) throws Exception {
		Cms.Signed signed = Cms.parseSigned(p7);
		return signed.verify(null, original, null) ? new String(Base64.encode(signed.signerCert)) : null;
	}

	private static Attribute tokenAttribute(byte[] token) throws Exception {
		return new Attribute(Cms.oid(Cms.TIME_STAMP_TOKEN_ATTR), new DERSet(Cms.der(token)));
	}

	private static byte[] token(Cms.Signed p7) throws Exception {
		Attribute a = p7.unsignedAttribute(Cms.TIME_STAMP_TOKEN_ATTR);
		return a == null ? null : a.getAttrValues().getObjectAt(0).getDERObject().getDEREncoded();
	}

	/** 0, -1 bad signature, -2 no or bad time stamp of the signature. */
	private static int verifyStamped(SvsServer server, byte[] der) throws Exception {
		Cms.Signed p7 = Cms.parseSigned(der);
		if (p7.signerCert == null || p7.signer.getAuthenticatedAttributes() == null || !Keys.verify(
				Keys.cert(p7.signerCert).getSubjectPublicKeyInfo(), p7.signer.getAuthenticatedAttributes().getDEREncoded(),
				p7.signature())) {
			return -1;
		}
		byte[] token = token(p7);
		return token != null && TsaHandlers.verify(server, token, null, p7.signature(), null) == 0 ? 0 : -2;
	}

	/** 1 time of the stamp, 2 signer certificate, 3 signature, 4 time-stamp token, 5 signed digest (base64). */
	private static String stampedInfo(Cms.Signed p7, int type) throws Exception {
		switch (type) {
		case 1:
			byte[] token = token(p7);
			return token == null ? null : TsaHandlers.info(null, token, 1);
		case 2:
			return p7.signerCert == null ? null : new String(Base64.encode(p7.signerCert));
		case 3:
			return new String(Base64.encode(p7.signature()));
		case 4:
			return token(p7) == null ? null : new String(Base64.encode(token(p7)));
		case 5:
			Attribute md = p7.signedAttribute(CMSAttributes.messageDigest.getId());
			return md == null ? null
					: new String(Base64.encode(ASN1OctetString.getInstance(md.getAttrValues().getObjectAt(0)).getOctets()));
		default:
			throw new IllegalArgumentException("type " + type);
		}
	}
}
