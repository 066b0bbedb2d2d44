/*
 * Converts between the textual, DER and key-object forms used by the PKI code. Base64/PEM text is
 * stripped and checked byte by byte, and DER objects are read from and written to byte arrays.
 * JKey values become java.security keys through one Bouncy Castle provider held in a static field.
 * The raw-component methods build PKCS#8 or SubjectPublicKeyInfo structures from unsigned
 * BigInteger values and all pass their output through writeDERObj2Bytes, so they share its error
 * code. Every failure is wrapped in a PKIException carrying a numeric code string.
 */
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKeyStructure;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DSAParameter;
import org.bouncycastle.asn1.x509.RSAPublicKeyStructure;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 编码与密钥格式转换: Base64/PEM、DER 对象与字节、JKey 与 java.security 密钥、设备密钥数据与软算法格式
 */
public class Parser {

	/**
	 * One provider instance serves every factory lookup here. Because it is passed to getInstance
	 * directly, key, certificate and PBE factories come from Bouncy Castle without it being
	 * registered in java.security.Security.
	 */
	private static final Provider BC = new BouncyCastleProvider();

	/** 是否为 Base64 文本(可带 PEM 头尾行) */
	public static boolean isBase64Encode(byte[] data) {
		if (null == data) {
			return false;
		}
		// The check runs on the stripped text, so PEM armour lines and whitespace do not count
		// toward the length. An input made only of header lines leaves zero bytes and is rejected.
		byte[] b64 = convertBase64(data);
		// Padded Base64 comes in groups of four characters: for example, 8 remaining characters
		// pass this test and 10 fail.
		if (b64.length == 0 || b64.length % 4 != 0) {
			return false;
		}
		for (int i = 0; i < b64.length; i++) {
			int c = b64[i];
			// Only the standard alphabet and '=' are accepted, so URL-safe '-' or '_' characters
			// make the text fail.
			if (!((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '+' || c == '/' || c == '=')) {
				return false;
			}
		}
		return true;
	}

	/** 去掉 PEM 头尾行("-----" 开头的行)和空白, 留下 Base64 文本 */
	public static byte[] convertBase64(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// skipLine stays set from a run of five dashes to the next CR or LF, dropping the rest of
		// a '-----BEGIN ...-----' line. Bytes before the dashes on that line are kept.
		boolean skipLine = false;
		for (int i = 0; i < data.length; i++) {
			byte c = data[i];
			// Line breaks are never written out, and each one ends any header or footer line being
			// skipped.
			if (c == '\n' || c == '\r') {
				skipLine = false;
				continue;
			}
			// The i + 4 bound keeps the look-ahead inside the array. A lone '-', or a run of fewer
			// than five dashes, falls through and is written as an ordinary byte.
			if (c == '-' && i + 4 < data.length && data[i + 1] == '-' && data[i + 2] == '-' && data[i + 3] == '-' && data[i + 4] == '-') {
				skipLine = true;
			}
			if (skipLine || c == ' ' || c == '\t') {
				continue;
			}
			out.write(c);
		}
		return out.toByteArray();
	}

	public static DERObject writeBytes2DERObj(byte[] data) throws PKIException {
		try {
			// Only the first ASN.1 object in data is read and trailing bytes are ignored.
			// Malformed input is reported as code 8137.
			return new ASN1InputStream(new ByteArrayInputStream(data)).readObject();
		} catch (Exception ex) {
			throw new PKIException("8137", "使用byte构造DER对象失败", ex);
		}
	}

	/** DER 编码 */
	public static byte[] writeDERObj2Bytes(DEREncodable obj) throws PKIException {
		// Every customData2Soft* method ends here, so an encoding failure in any of them surfaces
		// as code 8138 rather than a code of its own.
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			new DEROutputStream(bos).writeObject(obj);
			return bos.toByteArray();
		} catch (Exception ex) {
			throw new PKIException("8138", "DER对象编码失败", ex);
		}
	}

	/**
	 * Maps a JKey type to a KeyFactory algorithm by prefix: 'RSA...' gives RSA, 'DSA...' gives
	 * DSA, and any other prefix, for example SM2_Public or a lower-case 'rsa_Public', gives EC.
	 */
	private static String keyAlgorithm(String keyType) {
		if (keyType.startsWith("RSA")) {
			return "RSA";
		}
		if (keyType.startsWith("DSA")) {
			return "DSA";
		}
		return "EC";
	}

	/**
	 * Chooses by the type's suffix. '_Public' keys are read as SubjectPublicKeyInfo and '_Private'
	 * keys as PKCS#8. Any other type, such as 'DESede' or 'SM4', is treated as a symmetric or PBE
	 * key.
	 */
	public static Key convertKey(JKey jkey) throws PKIException {
		String type = jkey.getKeyType();
		if (type.endsWith("_Public")) {
			return convertPublicKey(jkey);
		}
		if (type.endsWith("_Private")) {
			return convertPrivateKey(jkey);
		}
		return convertSecretKey(jkey);
	}

	public static PrivateKey convertPrivateKey(JKey jkey) throws PKIException {
		try {
			// The key bytes must be a PKCS#8 DER encoding, like the output of the
			// customData2SoftPrivateKey methods. Any factory or spec error becomes code 8132.
			return KeyFactory.getInstance(keyAlgorithm(jkey.getKeyType()), BC).generatePrivate(new PKCS8EncodedKeySpec(jkey.getKey()));
		} catch (Exception ex) {
			throw new PKIException("8132", "转换私钥失败", ex);
		}
	}

	public static PublicKey convertPublicKey(JKey jkey) throws PKIException {
		try {
			// Expects SubjectPublicKeyInfo DER bytes, like those built by the
			// customData2SoftPublicKey methods. Failures become code 8133.
			return KeyFactory.getInstance(keyAlgorithm(jkey.getKeyType()), BC).generatePublic(new X509EncodedKeySpec(jkey.getKey()));
		} catch (Exception ex) {
			throw new PKIException("8133", "转换公钥失败", ex);
		}
	}

	/** 对称密钥; PBE 密钥的数据为口令 */
	public static SecretKey convertSecretKey(JKey jkey) throws PKIException {
		String type = jkey.getKeyType();
		try {
			// A type starting with PBE in any letter case, such as
			// 'PBEWITHSHAAND3-KEYTRIPLEDES-CBC', is looked up as a SecretKeyFactory algorithm. The
			// key bytes are decoded with the platform charset into the password characters.
			if (type.toUpperCase().startsWith("PBE")) {
				return SecretKeyFactory.getInstance(type, BC).generateSecret(new PBEKeySpec(new String(jkey.getKey()).toCharArray()));
			}
			// Other types keep the raw bytes and use the type string, unchanged, as the algorithm
			// name.
			return new SecretKeySpec(jkey.getKey(), type);
		} catch (Exception ex) {
			throw new PKIException("8134", "转换对称密钥失败", ex);
		}
	}

	public static X509Certificate convertX509Cert2JavaCert(X509Cert cert) throws PKIException {
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509", BC);
			// Re-parses the certificate's encoding with the Bouncy Castle X.509 factory. A parse
			// error becomes code 8135.
			return (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(cert.getEncoded()));
		} catch (Exception ex) {
			throw new PKIException("8135", "转换证书失败", ex);
		}
	}

	/** 软算法密钥转加密设备的密钥数据: 设备接受软算法的 DER 编码, 原样传入 */
	public static byte[] softKey2HardCustomKey(String keyType, byte[] key) throws PKIException {
		// Returns the very array passed in, so later changes the caller makes to it show in the
		// result.
		return key;
	}

	/** RSA 公钥 (n, e) 转 SubjectPublicKeyInfo */
	public static byte[] customData2SoftPublicKey(String keyType, byte[] n, byte[] e) throws PKIException {
		// BigInteger(1, ...) reads each array as unsigned big-endian, so a modulus starting with
		// byte 0x80 stays positive: the single byte 0x80 gives 128, not -128.
		RSAPublicKeyStructure pub = new RSAPublicKeyStructure(new BigInteger(1, n), new BigInteger(1, e));
		// The RSA algorithm identifier carries an explicit DER NULL as its parameters.
		AlgorithmIdentifier algId = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, new DERNull());
		return writeDERObj2Bytes(new SubjectPublicKeyInfo(algId, pub.getDERObject()));
	}

	/** 椭圆曲线公钥 X||Y 转 SubjectPublicKeyInfo, ecParams 为空时为 SM2 曲线 */
	public static byte[] customData2SoftPublicKey(byte[] xy, byte[] ecParams) throws PKIException {
		return ECDSAParser.customData2SoftPublicKey(xy, ecParams);
	}

	/** DSA 公钥 (p, q, g, y) 转 SubjectPublicKeyInfo */
	public static byte[] customData2SoftPublicKey(String keyType, byte[] p, byte[] q, byte[] g, byte[] y) throws PKIException {
		DSAParameter param = new DSAParameter(new BigInteger(1, p), new BigInteger(1, q), new BigInteger(1, g));
		// The domain parameters p, q and g go in the algorithm identifier, and the public value y
		// is stored as a DER INTEGER inside the key bit string.
		AlgorithmIdentifier algId = new AlgorithmIdentifier(X9ObjectIdentifiers.id_dsa, param.getDERObject());
		return writeDERObj2Bytes(new SubjectPublicKeyInfo(algId, new DERInteger(new BigInteger(1, y))));
	}

	/** DSA 私钥 (p, q, g, x) 转 PKCS#8 */
	public static byte[] customData2SoftPrivateKey(String keyType, byte[] p, byte[] q, byte[] g, byte[] x) throws PKIException {
		DSAParameter param = new DSAParameter(new BigInteger(1, p), new BigInteger(1, q), new BigInteger(1, g));
		AlgorithmIdentifier algId = new AlgorithmIdentifier(X9ObjectIdentifiers.id_dsa, param.getDERObject());
		// x is stored as a DER INTEGER in the PKCS#8 private key field, with p, q and g again in
		// the algorithm identifier.
		return writeDERObj2Bytes(new PrivateKeyInfo(algId, new DERInteger(new BigInteger(1, x))));
	}

	/** RSA 私钥各分量转 PKCS#8 */
	public static byte[] customData2SoftPrivateKey(String keyType, byte[] n, byte[] d, byte[] e, byte[] p, byte[] q, byte[] dp, byte[] dq, byte[] qinv)
			throws PKIException {
		// RSAPrivateKeyStructure takes its components in the order n, e, d, p, q, dp, dq, qinv.
		// That swaps e and d relative to this method's parameter list, so keep the mapping when
		// changing either side.
		RSAPrivateKeyStructure prv = new RSAPrivateKeyStructure(new BigInteger(1, n), new BigInteger(1, e), new BigInteger(1, d), new BigInteger(1, p),
				new BigInteger(1, q), new BigInteger(1, dp), new BigInteger(1, dq), new BigInteger(1, qinv));
		AlgorithmIdentifier algId = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, new DERNull());
		return writeDERObj2Bytes(new PrivateKeyInfo(algId, prv.getDERObject()));
	}
}
