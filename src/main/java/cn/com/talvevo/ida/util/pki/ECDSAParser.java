/*
 * Wraps raw elliptic-curve key data in DER structures: a public key becomes a
 * SubjectPublicKeyInfo, and a key pair becomes a SEC1 ECPrivateKey. Both paths prefix the X||Y
 * coordinates with 0x04 to form an uncompressed point, and both encode through
 * Parser.writeDERObj2Bytes.
 */
package cn.com.talvevo.ida.util.pki;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

/**
 * 椭圆曲线密钥数据与软算法格式(SubjectPublicKeyInfo、SEC1 ECPrivateKey)之间的转换,
 * 曲线参数为空时用 SM2 推荐曲线
 */
public class ECDSAParser {

	/** SM2 推荐曲线 sm2p256v1 */
	public static final DERObjectIdentifier SM2_CURVE = new DERObjectIdentifier("1.2.156.10197.1.301");

	/**
	 * Null parameters select the SM2 curve identifier; otherwise Parser parses the bytes as a DER
	 * object, which is then used as the algorithm parameters.
	 */
	private static DEREncodable curve(byte[] ecParams) throws PKIException {
		return null == ecParams ? SM2_CURVE : Parser.writeBytes2DERObj(ecParams);
	}

	/**
	 * Prepends the uncompressed-point marker 0x04; for example, 64 coordinate bytes become a
	 * 65-byte point with the coordinates starting at index 1.
	 */
	private static byte[] point(byte[] xy) {
		byte[] p = new byte[xy.length + 1];
		p[0] = 0x04;
		System.arraycopy(xy, 0, p, 1, xy.length);
		return p;
	}

	/**
	 * 由公钥坐标 X||Y 构造 SubjectPublicKeyInfo(id-ecPublicKey, 曲线, 04||X||Y)
	 */
	public static byte[] customData2SoftPublicKey(byte[] xy, byte[] ecParams) throws PKIException {
		AlgorithmIdentifier algId = new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, curve(ecParams));
		return Parser.writeDERObj2Bytes(new SubjectPublicKeyInfo(algId, point(xy)));
	}

	/**
	 * 由公钥坐标 X||Y 和私钥 d 构造 SEC1 ECPrivateKey: SEQ{1, OCTET d, [0] 曲线, [1] BIT 04||X||Y}
	 */
	public static byte[] customData2SoftECPrivKey(byte[] xy, byte[] d) throws PKIException {
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new DERInteger(1));
		v.add(new DEROctetString(d));
		// The private key always names SM2_CURVE, because this method takes no curve parameters.
		v.add(new DERTaggedObject(true, 0, SM2_CURVE));
		v.add(new DERTaggedObject(true, 1, new DERBitString(point(xy))));
		return Parser.writeDERObj2Bytes(new DERSequence(v));
	}
}
