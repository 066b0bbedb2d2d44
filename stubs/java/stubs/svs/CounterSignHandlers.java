/*
 * Stand-in for the SVS server of cn.org.bjca.client (see SvsServer): PKCS#7 counter-signatures.
 * The application countersigns the (first) signer of a SignedData: a SignerInfo over that
 * signer's signature value, put in its unsigned attribute countersignature (1.2.840.113549.1.9.6),
 * with the application's certificate added to the SignedData.
 */
package stubs.svs;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.util.encoders.Base64;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/** 7001-7004. */
final class CounterSignHandlers {

	private static final String COUNTER_SIGNATURE = "1.2.840.113549.1.9.6";

	private CounterSignHandlers() {
	}

	static void register(SvsServer s) {
		s.svs(7001, r -> Reply.ok(counterSign(r.app, r.bytes(0), null)));
		s.svs(7002, r -> Reply.ok(verify(r.server, r.bytes(0))));
		// the attributes to sign come as JSON {oid: base64 DER of the attribute value}
		s.svs(7003, r -> {
			List<Attribute> attrs = new ArrayList<Attribute>();
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(r.string(1)).getAsJsonObject().entrySet()) {
				attrs.add(new Attribute(Cms.oid(e.getKey()), new DERSet(Cms.der(Base64.decode(e.getValue().getAsString())))));
			}
			return Reply.ok(counterSign(r.app, Base64.decode(r.string(0)), attrs));
		});
		// the countersigned SignedData must hold the signature of the given one
		s.svs(7004, r -> {
			byte[] original = Cms.parseSigned(r.bytes(0)).signature();
			return Arrays.equals(original, Cms.parseSigned(r.bytes(1)).signature()) ? Reply.ok(verify(r.server, r.bytes(1)))
					: Reply.state(Reply.FAILED);
		});
	}

	private static byte[] counterSign(App app, byte[] p7, List<Attribute> extra) throws Exception {
		Cms.Signed signed = Cms.parseSigned(p7);
		X509CertificateStructure cert = Keys.cert(app.certDer);
		AlgorithmIdentifier digestAlg = new AlgorithmIdentifier(Cms.oid(Keys.digestOid(app.signHash())), new DERNull());
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(Keys.digest(app.signHash(),
				signed.signature())))));
		v.add(new Attribute(CMSAttributes.signingTime, new DERSet(new Time(new Date()))));
		if (extra != null) {
			for (Attribute a : extra) {
				v.add(a);
			}
		}
		ASN1Set attrs = new DERSet(v);
		SignerInfo counter = new SignerInfo(new SignerIdentifier(new IssuerAndSerialNumber(cert.getIssuer(),
				cert.getSerialNumber().getValue())), digestAlg, attrs, new AlgorithmIdentifier(Cms.oid(app.sm2 ? Keys.SM2_SIGN_OID
				: Keys.RSA_OID), new DERNull()), new DEROctetString(Keys.sign(app, attrs.getDEREncoded())), null);

		ASN1EncodableVector unsigned = new ASN1EncodableVector();
		ASN1Set old = signed.signer.getUnauthenticatedAttributes();
		if (old != null) {
			for (Enumeration e = old.getObjects(); e.hasMoreElements();) {
				unsigned.add((DEREncodable) e.nextElement());
			}
		}
		unsigned.add(new Attribute(Cms.oid(COUNTER_SIGNATURE), new DERSet(counter)));
		SignerInfo s = signed.signer;
		ASN1EncodableVector signers = new ASN1EncodableVector();
		signers.add(new SignerInfo(s.getSID(), s.getDigestAlgorithm(), s.getAuthenticatedAttributes(),
				s.getDigestEncryptionAlgorithm(), s.getEncryptedDigest(), new DERSet(unsigned)));
		for (int i = 1; i < signed.signedData.getSignerInfos().size(); i++) {
			signers.add(signed.signedData.getSignerInfos().getObjectAt(i));
		}
		ASN1EncodableVector certs = new ASN1EncodableVector();
		if (signed.signedData.getCertificates() != null) {
			for (Enumeration e = signed.signedData.getCertificates().getObjects(); e.hasMoreElements();) {
				certs.add((DEREncodable) e.nextElement());
			}
		}
		certs.add(cert);
		SignedData sd = new SignedData(signed.signedData.getDigestAlgorithms(), signed.signedData.getEncapContentInfo(),
				new DERSet(certs), signed.signedData.getCRLs(), new DERSet(signers));
		return new ContentInfo(ContentInfo.getInstance(Cms.der(p7)).getContentType(), sd).getDEREncoded();
	}

	/** The counter-signer's certificate (base64) when every counter-signature holds, else null. */
	private static String verify(SvsServer server, byte[] p7) throws Exception {
		Cms.Signed signed = Cms.parseSigned(p7);
		Attribute attr = signed.unsignedAttribute(COUNTER_SIGNATURE);
		if (attr == null) {
			return null;
		}
		byte[] signerCert = null;
		for (Enumeration e = attr.getAttrValues().getObjects(); e.hasMoreElements();) {
			SignerInfo counter = SignerInfo.getInstance(e.nextElement());
			BigInteger serial = IssuerAndSerialNumber.getInstance(counter.getSID().getId()).getSerialNumber().getValue();
			byte[] cert = certificate(server, signed.signedData, serial);
			Attribute md = new AttributeTable(counter.getAuthenticatedAttributes()).get(CMSAttributes.messageDigest);
			String alg = Keys.digestName(counter.getDigestAlgorithm().getObjectId().getId());
			if (cert == null || md == null || alg == null
					|| !Arrays.equals(ASN1OctetString.getInstance(md.getAttrValues().getObjectAt(0)).getOctets(),
							Keys.digest(alg, signed.signature()))
					|| !Keys.verify(Keys.cert(cert).getSubjectPublicKeyInfo(), counter.getAuthenticatedAttributes().getDEREncoded(),
							counter.getEncryptedDigest().getOctets())) {
				return null;
			}
			signerCert = cert;
		}
		return new String(Base64.encode(signerCert));
	}

	/** From the SignedData's certificates, else this server's applications. */
	private static byte[] certificate(SvsServer server, SignedData sd, BigInteger serial) throws Exception {
		if (sd.getCertificates() != null) {
			for (Enumeration e = sd.getCertificates().getObjects(); e.hasMoreElements();) {
				X509CertificateStructure c = X509CertificateStructure.getInstance(e.nextElement());
				if (c.getSerialNumber().getValue().equals(serial)) {
					return c.getDEREncoded();
				}
			}
		}
		return server.certBySerial(serial);
	}
}
