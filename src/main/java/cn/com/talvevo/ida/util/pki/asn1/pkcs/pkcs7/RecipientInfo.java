/*
 * Represents one recipient of a PKCS#7 envelope: the recipient certificate, named by issuer and
 * serial number, the algorithm that encrypted the content key, and the encrypted key bytes. It is
 * read from and written to a four-field sequence in the same order.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * PKCS#7 (RFC 2315 10.2) 数字信封接收者信息
 * <pre>
 * RecipientInfo ::= SEQUENCE {
 *     version Version,
 *     issuerAndSerialNumber IssuerAndSerialNumber,
 *     keyEncryptionAlgorithm KeyEncryptionAlgorithmIdentifier,
 *     encryptedKey EncryptedKey }
 * </pre>
 */
public class RecipientInfo extends ASN1Encodable {

	private DERInteger version;

	/**
	 * Names the recipient's certificate by its issuer name and serial number.
	 */
	private IssuerAndSerialNumber issuerAndSerialNumber;

	private AlgorithmIdentifier keyEncryptionAlgorithm;

	/**
	 * The content-encryption key, in its encrypted form as produced under keyEncryptionAlgorithm.
	 */
	private ASN1OctetString encryptedKey;

	/**
	 * Accepts an existing RecipientInfo or an ASN1Sequence, such as one element of
	 * EnvelopedData.getRecipientInfos(); anything else, null included, throws
	 * IllegalArgumentException.
	 */
	public static RecipientInfo getInstance(Object o) {
		if (o instanceof RecipientInfo) {
			return (RecipientInfo) o;
		}
		if (o instanceof ASN1Sequence) {
			return new RecipientInfo((ASN1Sequence) o);
		}
		throw new IllegalArgumentException("unknown object in RecipientInfo factory: " + o);
	}

	public RecipientInfo(DERInteger version, IssuerAndSerialNumber issuerAndSerialNumber, AlgorithmIdentifier keyEncryptionAlgorithm,
			ASN1OctetString encryptedKey) {
		this.version = version;
		this.issuerAndSerialNumber = issuerAndSerialNumber;
		this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
		this.encryptedKey = encryptedKey;
	}

	/**
	 * Fields are taken by position 0 to 3. A shorter sequence fails in getObjectAt, and extra
	 * elements are ignored.
	 */
	public RecipientInfo(ASN1Sequence seq) {
		version = DERInteger.getInstance(seq.getObjectAt(0));
		issuerAndSerialNumber = IssuerAndSerialNumber.getInstance(seq.getObjectAt(1));
		keyEncryptionAlgorithm = AlgorithmIdentifier.getInstance(seq.getObjectAt(2));
		encryptedKey = ASN1OctetString.getInstance(seq.getObjectAt(3));
	}

	public IssuerAndSerialNumber getIssuerAndSerialNumber() {
		return issuerAndSerialNumber;
	}

	public AlgorithmIdentifier getKeyEncryptionAlgorithm() {
		return keyEncryptionAlgorithm;
	}

	public ASN1OctetString getEncryptedKey() {
		return encryptedKey;
	}

	/**
	 * All four fields are written, in the order the sequence constructor reads them, with the
	 * version included even though no getter exposes it.
	 */
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(issuerAndSerialNumber);
		v.add(keyEncryptionAlgorithm);
		v.add(encryptedKey);
		return new DERSequence(v);
	}
}
