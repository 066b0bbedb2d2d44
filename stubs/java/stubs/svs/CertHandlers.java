/*
 * Stand-in for the SVS server of cn.org.bjca.client (see SvsServer): certificates.
 */
package stubs.svs;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERString;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.util.encoders.Base64;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/** 9, 10, 11, 12, 220. */
final class CertHandlers {

	public static final int VALID = 0;
	public static final int UNTRUSTED = -1;
	public static final int EXPIRED = -2;
	public static final int REVOKED = -3;

	private CertHandlers() {
	}

	static void register(SvsServer s) {
		SvsServer.both(s, 9, r -> Reply.ok(r.app.certDer));
		SvsServer.both(s, 10, r -> info(r.bytes(0), r.integer(1)));
		s.svs(11, r -> Reply.ok(infoByOid(Keys.cert(r.bytes(0)), r.string(1))));
		s.svs(12, r -> Reply.ok(validate(r.server, r.bytes(0))));
		// the certificate of an application by serial number (hex, as getCertInfo type 2 gives it)
		SvsServer.both(s, 220, r -> Reply.ok(r.server.certBySerial(new BigInteger(r.string(0), 16))));
	}

	/**
	 * 1 version, 2 serial (hex), 3 signature algorithm OID, 4 issuer DN, 5 notBefore, 6 notAfter,
	 * 7 subject DN, 8 subject CN, 9 public key (base64 SubjectPublicKeyInfo), 31 "RSA" or "ECC",
	 * 33 base64(x)###base64(y)###base64(SM2 id) of an SM2 key. Other types are invalid.
	 */
	static Reply info(byte[] der, int type) throws Exception {
		X509CertificateStructure c = Keys.cert(der);
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		switch (type) {
		case 1:
			return Reply.ok(String.valueOf(c.getVersion()));
		case 2:
			return Reply.ok(c.getSerialNumber().getValue().toString(16));
		case 3:
			return Reply.ok(c.getSignatureAlgorithm().getObjectId().getId());
		case 4:
			return Reply.ok(c.getIssuer().toString());
		case 5:
			return Reply.ok(time.format(c.getStartDate().getDate()));
		case 6:
			return Reply.ok(time.format(c.getEndDate().getDate()));
		case 7:
			return Reply.ok(c.getSubject().toString());
		case 8:
			return Reply.ok(infoByOid(c, "2.5.4.3"));
		case 9:
			return Reply.ok(new String(Base64.encode(c.getSubjectPublicKeyInfo().getDEREncoded())));
		case 31:
			return Reply.ok(Keys.isSm2(c.getSubjectPublicKeyInfo()) ? "ECC" : "RSA");
		case 33:
			if (!Keys.isSm2(c.getSubjectPublicKeyInfo())) {
				return Reply.state(Reply.FAILED);
			}
			byte[] point = c.getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
			byte[] x = new byte[32];
			byte[] y = new byte[32];
			System.arraycopy(point, 1, x, 0, 32);
			System.arraycopy(point, 33, y, 0, 32);
			return Reply.ok(new String(Base64.encode(x)) + "###" + new String(Base64.encode(y)) + "###"
					+ new String(Base64.encode(Keys.SM2_ID)));
		default:
			return Reply.state(Reply.INVALID);
		}
	}

	/** A subject DN attribute, else an extension (its string, or base64 of its DER value), else null. */
	static String infoByOid(X509CertificateStructure c, String oid) throws Exception {
		DERObjectIdentifier id = new DERObjectIdentifier(oid);
		Vector values = c.getSubject().getValues(id);
		if (!values.isEmpty()) {
			return (String) values.get(0);
		}
		X509Extensions exts = c.getTBSCertificate().getExtensions();
		X509Extension ext = exts == null ? null : exts.getExtension(id);
		if (ext == null) {
			return null;
		}
		DERObject value = Cms.der(ext.getValue().getOctets());
		return value instanceof DERString ? ((DERString) value).getString() : new String(Base64.encode(value.getDEREncoded()));
	}

	/** VALID, UNTRUSTED (no CA of this server signed it), EXPIRED (or not yet valid) or REVOKED. */
	static int validate(SvsServer server, byte[] der) throws Exception {
		X509CertificateStructure c = Keys.cert(der);
		X509Cert ca = null;
		for (X509Cert candidate : new X509Cert[] { server.rsaCa, server.sm2Ca }) {
			if (candidate.getCertStructure().getSubject().equals(c.getIssuer())) {
				ca = candidate;
			}
		}
		if (ca == null || !Keys.verify(ca.getCertStructure().getSubjectPublicKeyInfo(), c.getTBSCertificate().getDEREncoded(),
				c.getSignature().getBytes())) {
			return UNTRUSTED;
		}
		Date now = new Date();
		if (now.before(c.getStartDate().getDate()) || now.after(c.getEndDate().getDate())) {
			return EXPIRED;
		}
		return server.revoked.contains(c.getSerialNumber().getValue()) ? REVOKED : VALID;
	}
}
