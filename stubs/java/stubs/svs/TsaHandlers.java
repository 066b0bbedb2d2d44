/*
 * Stand-in for the TSS server of cn.org.bjca.client (see SvsServer): RFC 3161 time stamps,
 * signed by the requesting application's key (GM signedData OID for an SM2 one).
 */
package stubs.svs;

import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.tsp.MessageImprint;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.asn1.tsp.TimeStampReq;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.util.encoders.Base64;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/** 20-24, 210-219 on the TSS port (9, 10, 220 and 10001 are answered there by their groups). */
final class TsaHandlers {

	public static final int VALID = 0;
	public static final int BAD_SIGNATURE = -1;
	public static final int BAD_IMPRINT = -2;

	private static final String POLICY = "1.2.156.10197.6.1.4.3.1";
	private static final String SIGNING_CERTIFICATE = "1.2.840.113549.1.9.16.2.12";
	private static final AtomicLong SERIAL = new AtomicLong(System.currentTimeMillis());
	private static final SecureRandom RANDOM = new SecureRandom();

	private TsaHandlers() {
	}

	static void register(SvsServer s) {
		s.tss(20, r -> Reply.ok(b64(request(r.app, r.bytes(0), true))));
		s.tss(21, r -> Reply.ok(b64(token(r.app, Base64.decode(r.string(0)), null))));
		s.tss(210, r -> Reply.ok(b64(token(r.app, Base64.decode(r.string(0)), Boolean.FALSE))));
		s.tss(22, r -> Reply.ok(b64(token(r.app, request(r.app, r.bytes(0), true), null))));
		s.tss(23, r -> Reply.ok(verify(r.server, Base64.decode(r.string(0)), null, null, null) == VALID));
		s.tss(230, r -> Reply.ok(verify(r.server, Base64.decode(r.string(0)), Base64.decode(r.string(1)), null, null) == VALID));
		s.tss(211, r -> Reply.ok(verify(r.server, Base64.decode(r.string(0)), null, r.bytes(1), null)));
		s.tss(212, r -> Reply.ok(verify(r.server, Base64.decode(r.string(0)), Base64.decode(r.string(1)), r.bytes(2), null)));
		s.tss(24, r -> Reply.ok(info(r.server, Base64.decode(r.string(0)), r.integer(1))));
		s.tss(213, r -> Reply.ok(request(r.app, r.bytes(0), r.bool(1))));
		s.tss(214, r -> Reply.ok(token(r.app, r.bytes(0), null)));
		s.tss(215, r -> Reply.ok(verify(r.server, r.bytes(0), null, r.bytes(1), null)));
		s.tss(216, r -> Reply.ok(verify(r.server, r.bytes(0), r.bytes(1), r.bytes(2), null)));
		s.tss(217, r -> Reply.ok(info(r.server, r.bytes(0), r.integer(1))));
		s.tss(218, r -> Reply.ok(requestForHash(r.app, r.bytes(0), hashOfLength(r.app, r.bytes(0).length), r.bool(1))));
		s.tss(219, r -> Reply.ok(verify(r.server, r.bytes(1), r.bytes(0), null, r.bytes(2))));
	}

	private static String b64(byte[] der) {
		return new String(Base64.encode(der));
	}

	/** A TimeStampReq over data hashed with the application's hash. */
	static byte[] request(App app, byte[] data, boolean certReq) throws Exception {
		return requestForHash(app, Keys.digest(app.signHash(), data), app.signHash(), certReq);
	}

	static byte[] requestForHash(App app, byte[] hash, String alg, boolean certReq) {
		MessageImprint imprint = new MessageImprint(new AlgorithmIdentifier(new DERObjectIdentifier(Keys.digestOid(alg)),
				new DERNull()), hash);
		return new TimeStampReq(imprint, null, new DERInteger(new BigInteger(63, RANDOM)), new DERBoolean(certReq), null)
				.getDEREncoded();
	}

	/** A 20-byte hash is SHA1; a 32-byte one the application's SHA256 or SM3 (SHA256 if it has neither). */
	private static String hashOfLength(App app, int length) {
		if (length == 20) {
			return "SHA1";
		}
		return "SM3".equals(app.signHash()) ? "SM3" : "SHA256";
	}

	/** A TimeStampToken answering the request; withCert null follows the request's certReq. */
	static byte[] token(App tsa, byte[] requestDer, Boolean withCert) throws Exception {
		if (requestDer == null || requestDer[0] != 0x30) {
			throw new IllegalArgumentException("not a TimeStampReq");
		}
		TimeStampReq req = TimeStampReq.getInstance(Cms.der(requestDer));
		TSTInfo tst = new TSTInfo(new DERObjectIdentifier(POLICY), req.getMessageImprint(),
				new DERInteger(BigInteger.valueOf(SERIAL.incrementAndGet())), new DERGeneralizedTime(new Date()), null, null, req.getNonce(), null, null);
		Cms.SignSpec spec = new Cms.SignSpec();
		spec.contentType = Cms.TST_INFO;
		spec.content = tst.getDEREncoded();
		spec.attach = true;
		spec.signedAttributes = true;
		spec.extraSigned = Collections.singletonList(new Attribute(new DERObjectIdentifier(SIGNING_CERTIFICATE),
				new DERSet(new SigningCertificate(new ESSCertID(Keys.digest("SHA1", tsa.certDer))))));
		spec.withCert = withCert != null ? withCert.booleanValue() : req.getCertReq() != null && req.getCertReq().isTrue();
		return Cms.sign(tsa, spec);
	}

	/** A token over data from the TSSDefault application (the TSA of the SVS port). */
	static byte[] stamp(SvsServer server, byte[] data) throws Exception {
		App tsa = server.apps.get("TSSDefault");
		return token(tsa, request(tsa, data, true), Boolean.TRUE);
	}

	/**
	 * VALID, BAD_SIGNATURE or BAD_IMPRINT. cert null uses the embedded TSA certificate, else that
	 * of this server with the signer's serial; original (hashed with the imprint's hash) or hash
	 * is compared with the imprint when given.
	 */
	static int verify(SvsServer server, byte[] token, byte[] cert, byte[] original, byte[] hash) throws Exception {
		Cms.Signed signed;
		try {
			signed = Cms.parseSigned(token);
		} catch (Exception e) {
			return BAD_SIGNATURE;
		}
		if (cert == null && signed.signerCert == null) {
			cert = server.certBySerial(signerSerial(signed));
		}
		if (!Cms.TST_INFO.equals(signed.signedData.getEncapContentInfo().getContentType().getId())
				|| !signed.verify(cert, null, null)) {
			return BAD_SIGNATURE;
		}
		MessageImprint imprint = TSTInfo.getInstance(Cms.der(signed.content)).getMessageImprint();
		if (original != null) {
			hash = Keys.digest(Keys.digestName(imprint.getHashAlgorithm().getObjectId().getId()), original);
		}
		return hash == null || Arrays.equals(hash, imprint.getHashedMessage()) ? VALID : BAD_IMPRINT;
	}

	private static BigInteger signerSerial(Cms.Signed signed) {
		return IssuerAndSerialNumber.getInstance(signed.signer.getSID().getId()).getSerialNumber().getValue();
	}

	/**
	 * 1 time (yyyy-MM-dd HH:mm:ss), 2 imprint (base64), 3 TSA certificate (base64, "" when not
	 * embedded), 4 TSA serial (hex), 5 TSA subject DN.
	 */
	static String info(SvsServer server, byte[] token, int type) throws Exception {
		Cms.Signed signed = Cms.parseSigned(token);
		TSTInfo tst = TSTInfo.getInstance(Cms.der(signed.content));
		switch (type) {
		case 1:
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(tst.getGenTime().getDate());
		case 2:
			return b64(tst.getMessageImprint().getHashedMessage());
		case 3:
			return signed.signerCert == null ? "" : b64(signed.signerCert);
		case 4:
			return signerSerial(signed).toString(16);
		case 5:
			byte[] cert = signed.signerCert != null ? signed.signerCert : server.certBySerial(signerSerial(signed));
			return cert == null ? null : Keys.cert(cert).getSubject().toString();
		default:
			throw new IllegalArgumentException("type " + type);
		}
	}
}
