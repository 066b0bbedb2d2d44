/*
 * Stand-in for the SVS/TSS servers of cn.org.bjca.client (see SvsServer): PKCS#7 / CMS
 * SignedData and EnvelopedData, RSA (PKCS#7 OIDs) and SM2 (GM/T 0010 OIDs), built with the
 * BouncyCastle 1.46 ASN.1 classes.
 */
package stubs.svs;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

public final class Cms {

	public static final String DATA = "1.2.840.113549.1.7.1";
	public static final String SIGNED_DATA = "1.2.840.113549.1.7.2";
	public static final String ENVELOPED_DATA = "1.2.840.113549.1.7.3";
	public static final String GM_DATA = "1.2.156.10197.6.1.4.2.1";
	public static final String GM_SIGNED_DATA = "1.2.156.10197.6.1.4.2.2";
	public static final String GM_ENVELOPED_DATA = "1.2.156.10197.6.1.4.2.3";
	public static final String DES_EDE3_CBC = "1.2.840.113549.3.7";
	public static final String SM4_CBC = "1.2.156.10197.1.104.2";
	public static final String TST_INFO = "1.2.840.113549.1.9.16.1.4";
	public static final String TIME_STAMP_TOKEN_ATTR = "1.2.840.113549.1.9.16.2.14";

	private static final SecureRandom RANDOM = new SecureRandom();

	private Cms() {
	}

	static DERObject der(byte[] encoded) throws Exception {
		return new ASN1InputStream(encoded).readObject();
	}

	static ASN1ObjectIdentifier oid(String id) {
		return new ASN1ObjectIdentifier(id);
	}

	// ---- SignedData ----

	/** What to sign and how. */
	public static class SignSpec {
		/** eContentType; null for data (the GM data OID for SM2). */
		public String contentType;
		public byte[] content;
		/** A digest the caller made, signed instead of hashing content. */
		public byte[] digest;
		public boolean attach;
		public boolean signedAttributes;
		public Date signingTime;
		public List<Attribute> extraSigned;
		public List<Attribute> unsigned;
		public boolean withCert = true;
	}

	public static byte[] sign(App app, SignSpec spec) throws Exception {
		String dataOid = app.sm2 ? GM_DATA : DATA;
		String contentType = spec.contentType != null ? spec.contentType : dataOid;
		String hash = app.signHash();
		AlgorithmIdentifier digestAlg = new AlgorithmIdentifier(oid(Keys.digestOid(hash)), new DERNull());
		AlgorithmIdentifier sigAlg = new AlgorithmIdentifier(oid(app.sm2 ? Keys.SM2_SIGN_OID : Keys.RSA_OID), new DERNull());
		ASN1Set signedAttrs = null;
		byte[] signature;
		if (spec.signedAttributes) {
			byte[] digest = spec.digest != null ? spec.digest : Keys.digest(hash, spec.content);
			ASN1EncodableVector attrs = new ASN1EncodableVector();
			attrs.add(new Attribute(CMSAttributes.contentType, new DERSet(oid(contentType))));
			attrs.add(new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(digest))));
			if (spec.signingTime != null) {
				attrs.add(new Attribute(CMSAttributes.signingTime, new DERSet(new Time(spec.signingTime))));
			}
			if (spec.extraSigned != null) {
				for (Attribute a : spec.extraSigned) {
					attrs.add(a);
				}
			}
			signedAttrs = new DERSet(attrs);
			signature = Keys.sign(app, signedAttrs.getDEREncoded());
		} else if (spec.digest != null) {
			signature = Keys.signDigest(app, spec.digest);
		} else {
			signature = Keys.sign(app, spec.content);
		}
		X509CertificateStructure cert = Keys.cert(app.certDer);
		ASN1Set unsigned = null;
		if (spec.unsigned != null) {
			ASN1EncodableVector v = new ASN1EncodableVector();
			for (Attribute a : spec.unsigned) {
				v.add(a);
			}
			unsigned = new DERSet(v);
		}
		SignerInfo signer = new SignerInfo(new SignerIdentifier(new IssuerAndSerialNumber(cert.getIssuer(),
				cert.getSerialNumber().getValue())), digestAlg, signedAttrs, sigAlg, new DEROctetString(signature), unsigned);
		ContentInfo encap = new ContentInfo(oid(contentType), spec.attach ? new DEROctetString(spec.content) : null);
		SignedData sd = new SignedData(new DERSet(digestAlg), encap, spec.withCert ? new DERSet(cert) : null, null,
				new DERSet(signer));
		return new ContentInfo(oid(app.sm2 ? GM_SIGNED_DATA : SIGNED_DATA), sd).getDEREncoded();
	}

	/** A parsed SignedData with one signer. */
	public static class Signed {
		public SignedData signedData;
		public SignerInfo signer;
		/** Attached content, or null. */
		public byte[] content;
		/** The signer's certificate found in the SignedData, or null. */
		public byte[] signerCert;

		public byte[] signature() {
			return signer.getEncryptedDigest().getOctets();
		}

		public Attribute signedAttribute(String oid) {
			ASN1Set set = signer.getAuthenticatedAttributes();
			return set == null ? null : new AttributeTable(set).get(oid(oid));
		}

		public Attribute unsignedAttribute(String oid) {
			ASN1Set set = signer.getUnauthenticatedAttributes();
			return set == null ? null : new AttributeTable(set).get(oid(oid));
		}

		public String digestAlg() {
			return Keys.digestName(signer.getDigestAlgorithm().getObjectId().getId());
		}

		/**
		 * Checks the signature with cert (null: the embedded signer certificate), over detached
		 * content, or a digest of the content the caller made, or the attached content.
		 */
		public boolean verify(byte[] cert, byte[] detached, byte[] digest) throws Exception {
			byte[] certDer = cert != null ? cert : signerCert;
			if (certDer == null) {
				return false;
			}
			SubjectPublicKeyInfo spki = Keys.cert(certDer).getSubjectPublicKeyInfo();
			byte[] data = detached != null ? detached : content;
			ASN1Set attrs = signer.getAuthenticatedAttributes();
			if (attrs != null) {
				Attribute md = signedAttribute(CMSAttributes.messageDigest.getId());
				byte[] expected = ASN1OctetString.getInstance(md.getAttrValues().getObjectAt(0)).getOctets();
				byte[] actual = digest != null ? digest : data == null ? null : Keys.digest(digestAlg(), data);
				return actual != null && Arrays.equals(expected, actual) && Keys.verify(spki, attrs.getDEREncoded(), signature());
			}
			if (digest != null) {
				return Keys.verifyDigest(spki, digest, signature());
			}
			return data != null && Keys.verify(spki, data, signature());
		}

		/** The SignedData again, with the given unsigned attribute added to the signer. */
		public byte[] withUnsigned(Attribute attribute, String outerType) {
			ASN1EncodableVector v = new ASN1EncodableVector();
			ASN1Set old = signer.getUnauthenticatedAttributes();
			if (old != null) {
				for (Enumeration e = old.getObjects(); e.hasMoreElements();) {
					v.add((DEREncodable) e.nextElement());
				}
			}
			v.add(attribute);
			SignerInfo s = new SignerInfo(signer.getSID(), signer.getDigestAlgorithm(), signer.getAuthenticatedAttributes(),
					signer.getDigestEncryptionAlgorithm(), signer.getEncryptedDigest(), new DERSet(v));
			SignedData sd = new SignedData(signedData.getDigestAlgorithms(), signedData.getEncapContentInfo(),
					signedData.getCertificates(), signedData.getCRLs(), new DERSet(s));
			return new ContentInfo(oid(outerType), sd).getDEREncoded();
		}
	}

	public static Signed parseSigned(byte[] p7) throws Exception {
		ContentInfo ci = ContentInfo.getInstance(der(p7));
		Signed s = new Signed();
		s.signedData = SignedData.getInstance(ci.getContent());
		s.signer = SignerInfo.getInstance(s.signedData.getSignerInfos().getObjectAt(0));
		DEREncodable content = s.signedData.getEncapContentInfo().getContent();
		s.content = content == null ? null : ASN1OctetString.getInstance(content).getOctets();
		IssuerAndSerialNumber id = IssuerAndSerialNumber.getInstance(s.signer.getSID().getId());
		ASN1Set certs = s.signedData.getCertificates();
		if (certs != null) {
			for (Enumeration e = certs.getObjects(); e.hasMoreElements();) {
				X509CertificateStructure c = X509CertificateStructure.getInstance(e.nextElement());
				if (c.getSerialNumber().getValue().equals(id.getSerialNumber().getValue())) {
					s.signerCert = c.getDEREncoded();
				}
			}
		}
		return s;
	}

	// ---- EnvelopedData ----

	/**
	 * The DER of an EnvelopedData for cert up to and including the header of the [0] IMPLICIT
	 * encrypted content of contentLength bytes, the outer lengths counting those bytes: the
	 * ciphertext is appended by the caller. RSA: key by rsaEncryption, content DES-EDE3-CBC;
	 * SM2: key by SM2 encryption, content SM4-CBC, under the GM OIDs.
	 */
	public static byte[] envelopePrefix(byte[] certDer, byte[] key, byte[] iv, long contentLength) throws Exception {
		X509CertificateStructure cert = Keys.cert(certDer);
		boolean sm2 = Keys.isSm2(cert.getSubjectPublicKeyInfo());
		byte[] encKey = Keys.encrypt(cert.getSubjectPublicKeyInfo(), key);
		KeyTransRecipientInfo ktri = new KeyTransRecipientInfo(new org.bouncycastle.asn1.cms.RecipientIdentifier(
				new IssuerAndSerialNumber(cert.getIssuer(), cert.getSerialNumber().getValue())),
				new AlgorithmIdentifier(oid(sm2 ? Keys.SM2_ENC_OID : Keys.RSA_OID), new DERNull()), new DEROctetString(encKey));
		byte[] version = new DERInteger(0).getDEREncoded();
		byte[] recipients = new DERSet(new RecipientInfo(ktri)).getDEREncoded();
		byte[] dataType = oid(sm2 ? GM_DATA : DATA).getDEREncoded();
		byte[] encAlg = new AlgorithmIdentifier(oid(sm2 ? SM4_CBC : DES_EDE3_CBC), new DEROctetString(iv)).getDEREncoded();
		byte[] outerType = oid(sm2 ? GM_ENVELOPED_DATA : ENVELOPED_DATA).getDEREncoded();

		long contentField = header(0x80, contentLength).length + contentLength;
		long eciLen = dataType.length + encAlg.length + contentField;
		long envLen = version.length + recipients.length + header(0x30, eciLen).length + eciLen;
		long explicitLen = header(0x30, envLen).length + envLen;
		long outerLen = outerType.length + header(0xa0, explicitLen).length + explicitLen;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(header(0x30, outerLen));
		out.write(outerType);
		out.write(header(0xa0, explicitLen));
		out.write(header(0x30, envLen));
		out.write(version);
		out.write(recipients);
		out.write(header(0x30, eciLen));
		out.write(dataType);
		out.write(encAlg);
		out.write(header(0x80, contentLength));
		return out.toByteArray();
	}

	private static byte[] header(int tag, long length) {
		if (length < 128) {
			return new byte[] { (byte) tag, (byte) length };
		}
		int n = 0;
		for (long l = length; l > 0; l >>>= 8) {
			n++;
		}
		byte[] h = new byte[2 + n];
		h[0] = (byte) tag;
		h[1] = (byte) (0x80 | n);
		for (int i = 0; i < n; i++) {
			h[2 + i] = (byte) (length >>> (8 * (n - 1 - i)));
		}
		return h;
	}

	/** A whole envelope of data for cert, with a new content key. */
	public static byte[] envelope(byte[] certDer, byte[] data) throws Exception {
		boolean sm2 = Keys.isSm2(certDer);
		byte[] key = new byte[sm2 ? 16 : 24];
		byte[] iv = new byte[sm2 ? 16 : 8];
		RANDOM.nextBytes(key);
		RANDOM.nextBytes(iv);
		byte[] ct = sm2 ? Symm.sm4(true, key, iv, true, data) : Symm.des3(true, key, iv, true, data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(envelopePrefix(certDer, key, iv, ct.length));
		out.write(ct);
		return out.toByteArray();
	}

	/** Opens an envelope made for the app's certificate. */
	public static byte[] openEnvelope(App app, byte[] envelope) throws Exception {
		EnvelopedData env = EnvelopedData.getInstance(ContentInfo.getInstance(der(envelope)).getContent());
		KeyTransRecipientInfo ktri = KeyTransRecipientInfo.getInstance(
				RecipientInfo.getInstance(env.getRecipientInfos().getObjectAt(0)).getInfo());
		byte[] key = Keys.decrypt(app, ktri.getEncryptedKey().getOctets());
		EncryptedContentInfo eci = env.getEncryptedContentInfo();
		AlgorithmIdentifier alg = eci.getContentEncryptionAlgorithm();
		DEREncodable params = alg.getParameters();
		if (params instanceof ASN1Sequence) {
			params = ((ASN1Sequence) params).getObjectAt(0);
		}
		byte[] iv = ASN1OctetString.getInstance(params).getOctets();
		byte[] ct = eci.getEncryptedContent().getOctets();
		String algId = alg.getObjectId().getId();
		return algId.startsWith("1.2.156.10197.1.104") ? Symm.sm4(false, key, iv, true, ct) : Symm.des3(false, key, iv, true, ct);
	}
}
