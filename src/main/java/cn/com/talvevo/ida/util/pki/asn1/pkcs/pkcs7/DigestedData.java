/*
 * Maps the PKCS#7 DigestedData sequence to and from BouncyCastle ASN.1 objects. getInstance and
 * the sequence constructor read one, the field constructor builds one, and toASN1Object writes the
 * four fields back as a DER sequence in the same order.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * PKCS#7 (RFC 2315 13) 摘要数据
 * <pre>
 * DigestedData ::= SEQUENCE {
 *     version Version,
 *     digestAlgorithm DigestAlgorithmIdentifier,
 *     contentInfo ContentInfo,
 *     digest Digest }
 * </pre>
 */
public class DigestedData extends ASN1Encodable {

	private DERInteger version;

	private AlgorithmIdentifier digestAlgorithm;

	private ContentInfo contentInfo;

	private ASN1OctetString digest;

	public static DigestedData getInstance(Object o) {
		// An existing DigestedData is returned as is and only an ASN1Sequence is parsed; any other
		// object, null included, throws IllegalArgumentException.
		if (o instanceof DigestedData) {
			return (DigestedData) o;
		}
		if (o instanceof ASN1Sequence) {
			return new DigestedData((ASN1Sequence) o);
		}
		throw new IllegalArgumentException("unknown object in DigestedData factory: " + o);
	}

	public DigestedData(DERInteger version, AlgorithmIdentifier digestAlgorithm, ContentInfo contentInfo, ASN1OctetString digest) {
		this.version = version;
		this.digestAlgorithm = digestAlgorithm;
		this.contentInfo = contentInfo;
		this.digest = digest;
	}

	/**
	 * Reads the fields by fixed position 0 to 3. A sequence with fewer than four elements fails in
	 * getObjectAt, and any extra elements are ignored.
	 */
	public DigestedData(ASN1Sequence seq) {
		version = DERInteger.getInstance(seq.getObjectAt(0));
		digestAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(1));
		contentInfo = ContentInfo.getInstance(seq.getObjectAt(2));
		digest = ASN1OctetString.getInstance(seq.getObjectAt(3));
	}

	public AlgorithmIdentifier getDigestAlgorithm() {
		return digestAlgorithm;
	}

	public ContentInfo getContentInfo() {
		return contentInfo;
	}

	public ASN1OctetString getDigest() {
		return digest;
	}

	/**
	 * Fields are written in declaration order. The version has no getter and is kept only so it
	 * can be re-encoded.
	 */
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(digestAlgorithm);
		v.add(contentInfo);
		v.add(digest);
		return new DERSequence(v);
	}
}
