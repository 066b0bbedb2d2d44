/*
 * Stand-in for the SVS/TSS servers of cn.org.bjca.client (see SvsServer): the key operations.
 * RSA through the JDK, SM2/SM3 through the project's softsm classes.
 */
package stubs.svs;

import cn.com.talvevo.ida.util.pki.cipher.softsm.Cipher;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2Result;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM3Digest;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.List;

public final class Keys {

	public static final String SHA1_OID = "1.3.14.3.2.26";
	public static final String SHA256_OID = "2.16.840.1.101.3.4.2.1";
	public static final String SM3_OID = "1.2.156.10197.1.401";
	public static final String RSA_OID = "1.2.840.113549.1.1.1";
	public static final String EC_OID = "1.2.840.10045.2.1";
	public static final String SM2_SIGN_OID = "1.2.156.10197.1.301.1";
	public static final String SM2_ENC_OID = "1.2.156.10197.1.301.3";

	/** The SM2 signer id of the Z value. */
	public static final byte[] SM2_ID = "1234567812345678".getBytes();

	private Keys() {
	}

	public static X509CertificateStructure cert(byte[] der) throws Exception {
		return X509CertificateStructure.getInstance(new ASN1InputStream(der).readObject());
	}

	public static boolean isSm2(byte[] certDer) throws Exception {
		return isSm2(cert(certDer).getSubjectPublicKeyInfo());
	}

	static boolean isSm2(SubjectPublicKeyInfo spki) {
		return EC_OID.equals(spki.getAlgorithmId().getObjectId().getId());
	}

	public static ECPoint sm2Point(SubjectPublicKeyInfo spki) {
		return SM2.Instance().ecc_curve.decodePoint(spki.getPublicKeyData().getBytes());
	}

	static PublicKey rsaPublic(SubjectPublicKeyInfo spki) throws Exception {
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(spki.getDEREncoded()));
	}

	// ---- digests ----

	public static byte[] sm3(byte[]... parts) {
		SM3Digest d = new SM3Digest();
		for (byte[] p : parts) {
			d.BlockUpdate(p, 0, p.length);
		}
		byte[] out = new byte[32];
		d.doFinal(out, 0);
		return out;
	}

	/** SHA1, SHA256 or SM3 (plain, no Z). */
	public static byte[] digest(String alg, byte[] data) throws Exception {
		if ("SM3".equals(alg)) {
			return sm3(data);
		}
		return MessageDigest.getInstance("SHA256".equals(alg) ? "SHA-256" : "SHA-1").digest(data);
	}

	public static String digestOid(String alg) {
		return "SM3".equals(alg) ? SM3_OID : "SHA256".equals(alg) ? SHA256_OID : SHA1_OID;
	}

	public static String digestName(String oid) {
		return SM3_OID.equals(oid) ? "SM3" : SHA256_OID.equals(oid) ? "SHA256" : SHA1_OID.equals(oid) ? "SHA1" : null;
	}

	/** SM3(Z || data) for an SM2 signer. */
	public static byte[] sm2E(ECPoint q, byte[] data) {
		return sm3(SM2.Instance().Sm2GetZ(SM2_ID, q), data);
	}

	// ---- signatures ----

	/** RSA PKCS#1 v1.5 with the app's hash; SM2 over SM3(Z || data), DER (r, s). */
	public static byte[] sign(App app, byte[] data) throws Exception {
		if (app.sm2) {
			return sm2Sign(app, sm2E(app.sm2Q, data));
		}
		Signature s = Signature.getInstance(("SHA256".equals(app.signHash()) ? "SHA256" : "SHA1") + "withRSA");
		s.initSign(app.rsaKey);
		s.update(data);
		return s.sign();
	}

	/** A signature over a digest the caller made: RSA DigestInfo by length (20 SHA1, 32 SHA256); SM2 e = digest. */
	public static byte[] signDigest(App app, byte[] digest) throws Exception {
		if (app.sm2) {
			return sm2Sign(app, digest);
		}
		String oid = digest.length == 20 ? SHA1_OID : SHA256_OID;
		Signature s = Signature.getInstance("NONEwithRSA");
		s.initSign(app.rsaKey);
		s.update(new DigestInfo(new AlgorithmIdentifier(new DERObjectIdentifier(oid), new DERNull()), digest).getDEREncoded());
		return s.sign();
	}

	private static byte[] sm2Sign(App app, byte[] e) throws Exception {
		SM2Result r = new SM2Result();
		SM2.Instance().Sm2Sign(e, app.sm2D, app.sm2Q, r);
		return Util.soft2HardSignData(r.r, r.s);
	}

	public static boolean verify(SubjectPublicKeyInfo spki, byte[] data, byte[] sig) {
		try {
			if (isSm2(spki)) {
				ECPoint q = sm2Point(spki);
				return sm2Verify(q, sm2E(q, data), sig);
			}
			DigestInfo info = rsaDigestInfo(spki, sig);
			String alg = digestName(info.getAlgorithmId().getObjectId().getId());
			return alg != null && Arrays.equals(digest(alg, data), info.getDigest());
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean verifyDigest(SubjectPublicKeyInfo spki, byte[] digest, byte[] sig) {
		try {
			if (isSm2(spki)) {
				return sm2Verify(sm2Point(spki), digest, sig);
			}
			return Arrays.equals(digest, rsaDigestInfo(spki, sig).getDigest());
		} catch (Exception e) {
			return false;
		}
	}

	private static DigestInfo rsaDigestInfo(SubjectPublicKeyInfo spki, byte[] sig) throws Exception {
		javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(javax.crypto.Cipher.DECRYPT_MODE, rsaPublic(spki));
		return new DigestInfo((ASN1Sequence) new ASN1InputStream(c.doFinal(sig)).readObject());
	}

	private static boolean sm2Verify(ECPoint q, byte[] e, byte[] sig) throws Exception {
		SM2Result r = Util.Hard2softSignData(sig);
		SM2.Instance().Sm2Verify(e, q, r.r, r.s, r);
		return r.r.equals(r.R);
	}

	/** DER (r, s) to r || s, 32 bytes each. */
	public static byte[] rawSm2(byte[] der) throws Exception {
		SM2Result r = Util.Hard2softSignData(der);
		byte[] out = new byte[64];
		System.arraycopy(Util.byteconvert32(r.r), 0, out, 0, 32);
		System.arraycopy(Util.byteconvert32(r.s), 0, out, 32, 32);
		return out;
	}

	public static byte[] derSm2(byte[] raw) throws Exception {
		return Util.soft2HardSignData(new BigInteger(1, Arrays.copyOfRange(raw, 0, 32)),
				new BigInteger(1, Arrays.copyOfRange(raw, 32, 64)));
	}

	// ---- public-key encryption ----

	/** RSA PKCS#1 v1.5; SM2 as the GM/T 0009 SM2Cipher DER (x, y, C3, C2). */
	public static byte[] encrypt(SubjectPublicKeyInfo spki, byte[] data) throws Exception {
		if (isSm2(spki)) {
			SM2 sm2 = SM2.Instance();
			Cipher cipher = new Cipher();
			byte[] c2 = data.clone();
			ECPoint c1 = cipher.Init_enc(sm2, sm2Point(spki));
			cipher.Encrypt(c2);
			byte[] c3 = new byte[32];
			cipher.Dofinal(c3);
			return Util.encedDataEncode(c1, c3, c2);
		}
		javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(javax.crypto.Cipher.ENCRYPT_MODE, rsaPublic(spki));
		return c.doFinal(data);
	}

	public static byte[] decrypt(App app, byte[] data) throws Exception {
		if (app.sm2) {
			List xy = Util.getXY(data);
			ECPoint c1 = SM2.Instance().ecc_curve.createPoint((BigInteger) xy.get(0), (BigInteger) xy.get(1), false);
			byte[] c2 = Util.getEnc(data);
			Cipher cipher = new Cipher();
			cipher.Init_dec(app.sm2D, c1);
			cipher.Decrypt(c2);
			byte[] c3 = new byte[32];
			cipher.Dofinal(c3);
			byte[] expected = ((org.bouncycastle.asn1.ASN1OctetString) ((ASN1Sequence) new ASN1InputStream(data).readObject())
					.getObjectAt(2)).getOctets();
			if (!Arrays.equals(c3, expected)) {
				throw new IllegalArgumentException("SM2 C3 mismatch");
			}
			return c2;
		}
		javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(javax.crypto.Cipher.DECRYPT_MODE, app.rsaKey);
		return c.doFinal(data);
	}
}
