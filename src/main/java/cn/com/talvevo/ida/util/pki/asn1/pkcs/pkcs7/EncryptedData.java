/*
 * Maps a two-field EncryptedData sequence to and from ASN.1, reading by position and rewriting as
 * DER. The content part uses the CMS EncryptedContentInfo class.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;

/**
 * PKCS#7 (RFC 2315 14) 加密数据
 * <pre>
 * EncryptedData ::= SEQUENCE {
 *     version Version,
 *     encryptedContentInfo EncryptedContentInfo }
 * </pre>
 */
public class EncryptedData extends ASN1Encodable {

	private DERInteger version;

	private EncryptedContentInfo encryptedContentInfo;

	/**
	 * Returns the argument itself when it already is an EncryptedData and parses an ASN1Sequence;
	 * anything else, null included, throws IllegalArgumentException.
	 */
	public static EncryptedData getInstance(Object o) {
		if (o instanceof EncryptedData) {
			return (EncryptedData) o;
		}
		if (o instanceof ASN1Sequence) {
			return new EncryptedData((ASN1Sequence) o);
		}
		throw new IllegalArgumentException("unknown object in EncryptedData factory: " + o);
	}

	public EncryptedData(DERInteger version, EncryptedContentInfo encryptedContentInfo) {
		this.version = version;
		this.encryptedContentInfo = encryptedContentInfo;
	}

	/**
	 * Position 0 is the version and position 1 the encrypted content; further elements are
	 * ignored.
	 */
	public EncryptedData(ASN1Sequence seq) {
		version = DERInteger.getInstance(seq.getObjectAt(0));
		encryptedContentInfo = EncryptedContentInfo.getInstance(seq.getObjectAt(1));
	}

	public EncryptedContentInfo getEncryptedContentInfo() {
		return encryptedContentInfo;
	}

	/**
	 * The version is written first, as it was read, even though no getter exposes it.
	 */
	public DERObject toASN1Object() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(version);
		v.add(encryptedContentInfo);
		return new DERSequence(v);
	}
}
