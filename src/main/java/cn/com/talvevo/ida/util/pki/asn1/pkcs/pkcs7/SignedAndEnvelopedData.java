/*
 * Maps the PKCS#7 signed-and-enveloped structure to and from ASN.1. Its first four fields are
 * fixed, and the optional certificates and crls sets are marked by implicit context tags 0 and 1.
 * The sequence constructor reads the fixed part by position and sorts the remaining elements by
 * tag. toASN1Object writes the fields back in schema order, adding each tagged set only when it is
 * not null.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;

/**
 * PKCS#7 (RFC 2315 12) 带签名的数字信封
 * <pre>
 * SignedAndEnvelopedData ::= SEQUENCE {
 *     version Version,
 *     recipientInfos RecipientInfos,
 *     digestAlgorithms DigestAlgorithmIdentifiers,
 *     encryptedContentInfo EncryptedContentInfo,
 *     certificates [0] IMPLICIT ExtendedCertificatesAndCertificates OPTIONAL,
 *     crls [1] IMPLICIT CertificateRevocationLists OPTIONAL,
 *     signerInfos SignerInfos }
 * </pre>
 */
public class SignedAndEnvelopedData extends ASN1Encodable {

	private DERInteger version;

	private ASN1Set recipientInfos;

	/**
	 * The digest algorithm identifiers, kept as a set. No getter exposes them; they are stored
	 * only so they can be re-encoded.
	 */
	private ASN1Set digestAlgorithms;

	private EncryptedContentInfo encryptedContentInfo;

	/**
	 * Null when the input had no [0] element, or when the builder constructor was given null.
	 */
	private ASN1Set certificates;

	private ASN1Set crls;

	private ASN1Set signerInfos;

	public static SignedAndEnvelopedData getInstance(Object o) {
		if (o instanceof SignedAndEnvelopedData) {
			return (SignedAndEnvelopedData) o;
		}
		if (o instanceof ASN1Sequence) {
			return new SignedAndEnvelopedData((ASN1Sequence) o);
		}
		throw new IllegalArgumentException("unknown object in SignedAndEnvelopedData factory: " + o);
	}

	/** certificates、crls 可为 null, 为 null 时不编码 */
	public SignedAndEnvelopedData(DERInteger version, ASN1Set recipientInfos, ASN1Set digestAlgorithms, EncryptedContentInfo encryptedContentInfo,
			ASN1Set certificates, ASN1Set crls, ASN1Set signerInfos) {
		this.version = version;
		this.recipientInfos = recipientInfos;
		this.digestAlgorithms = digestAlgorithms;
		this.encryptedContentInfo = encryptedContentInfo;
		this.certificates = certificates;
		this.crls = crls;
		this.signerInfos = signerInfos;
	}

	public SignedAndEnvelopedData(ASN1Sequence seq) {
		version = DERInteger.getInstance(seq.getObjectAt(0));
		recipientInfos = ASN1Set.getInstance(seq.getObjectAt(1));
		digestAlgorithms = ASN1Set.getInstance(seq.getObjectAt(2));
		encryptedContentInfo = EncryptedContentInfo.getInstance(seq.getObjectAt(3));
		// From position 4 on, each tagged element fills one of the optional sets, and any untagged
		// element is taken as signerInfos, a later one replacing an earlier. For example, a
		// six-element sequence with [0] at position 4 and a SET at position 5 fills certificates
		// and signerInfos and leaves crls null.
		for (int i = 4; i < seq.size(); i++) {
			Object o = seq.getObjectAt(i);
			if (o instanceof ASN1TaggedObject) {
				ASN1TaggedObject tagged = (ASN1TaggedObject) o;
				if (0 == tagged.getTagNo()) {
					// The false argument means implicit tagging: the tag replaced the SET tag on
					// the wire, so the contents are read back as a SET.
					certificates = ASN1Set.getInstance(tagged, false);
				} else if (1 == tagged.getTagNo()) {
					crls = ASN1Set.getInstance(tagged, false);
				} else {
					// Tags other than 0 and 1 are rejected with IllegalArgumentException rather
					// than skipped.
					throw new IllegalArgumentException("unknown tag value " + tagged.getTagNo());
				}
			} else {
				signerInfos = ASN1Set.getInstance(o);
			}
		}
	}

	public ASN1Set getRecipientInfos() {
		return recipientInfos;
	}

	public EncryptedContentInfo getEncryptedContentInfo() {
		return encryptedContentInfo;
	}

	public ASN1Set getCertificates() {
		return certificates;
	}

	public ASN1Set getCrls() {
		return crls;
	}

	public ASN1Set getSignerInfos() {
		return signerInfos;
	}

	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(recipientInfos);
		v.add(digestAlgorithms);
		v.add(encryptedContentInfo);
		// The optional sets are written with implicit tags 0 and 1 between the encrypted content
		// and signerInfos, matching the positions and tagging the sequence constructor expects.
		if (null != certificates) {
			v.add(new DERTaggedObject(false, 0, certificates));
		}
		if (null != crls) {
			v.add(new DERTaggedObject(false, 1, crls));
		}
		// signerInfos is always written last, with no null check, unlike the two optional sets.
		v.add(signerInfos);
		return new DERSequence(v);
	}
}
