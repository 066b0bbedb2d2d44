/*
 * Holds a PKCS#7 EnvelopedData as version, recipient set and encrypted content. It is parsed by
 * position and re-encoded as a DER sequence in the same order.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;

/**
 * PKCS#7 (RFC 2315 10.1) 数字信封
 * <pre>
 * EnvelopedData ::= SEQUENCE {
 *     version Version,
 *     recipientInfos RecipientInfos,
 *     encryptedContentInfo EncryptedContentInfo }
 * </pre>
 */
public class EnvelopedData extends ASN1Encodable {

	private DERInteger version;

	/**
	 * Kept as a raw ASN1Set; each element can be turned into a RecipientInfo through
	 * RecipientInfo.getInstance.
	 */
	private ASN1Set recipientInfos;

	private EncryptedContentInfo encryptedContentInfo;

	/**
	 * Only an EnvelopedData or an ASN1Sequence is accepted; anything else, null included, throws
	 * IllegalArgumentException.
	 */
	public static EnvelopedData getInstance(Object o) {
		if (o instanceof EnvelopedData) {
			return (EnvelopedData) o;
		}
		if (o instanceof ASN1Sequence) {
			return new EnvelopedData((ASN1Sequence) o);
		}
		throw new IllegalArgumentException("unknown object in EnvelopedData factory: " + o);
	}

	public EnvelopedData(DERInteger version, ASN1Set recipientInfos, EncryptedContentInfo encryptedContentInfo) {
		this.version = version;
		this.recipientInfos = recipientInfos;
		this.encryptedContentInfo = encryptedContentInfo;
	}

	/**
	 * Because ASN1Set.getInstance reads position 1, the recipients must be encoded as a SET;
	 * elements past position 2 are ignored.
	 */
	public EnvelopedData(ASN1Sequence seq) {
		version = DERInteger.getInstance(seq.getObjectAt(0));
		recipientInfos = ASN1Set.getInstance(seq.getObjectAt(1));
		encryptedContentInfo = EncryptedContentInfo.getInstance(seq.getObjectAt(2));
	}

	public ASN1Set getRecipientInfos() {
		return recipientInfos;
	}

	public EncryptedContentInfo getEncryptedContentInfo() {
		return encryptedContentInfo;
	}

	/**
	 * The order version, recipients, content matches the sequence constructor, so a parsed object
	 * re-encodes to the same field layout.
	 */
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(recipientInfos);
		v.add(encryptedContentInfo);
		return new DERSequence(v);
	}
}
