/*
 * Stand-in for the HSM behind the native library SessionDll that JHARDLib loads.
 * stubs/native/SessionDll.c (built into target/libSessionDll.so, found through java.library.path)
 * hands every native call of JHARDLib to the static method of the same name here. This class does
 * the device's work in software: RSA through the JDK, SM2/SM3/SM4 through the project's softsm
 * classes, DES/3DES/RC2/AES through the JDK. It answers in the bridge's Properties text:
 * Error=<0, a PKCS#11 CKR code or a vendor code of JHARDLib's table>, binary values in hex.
 * State is kept per configuration tag opened by p11Initialize (slot 0 only): key objects (handle,
 * label, CKA_ID), certificate objects, open Init/Update/Final sessions. Keys come as the software
 * DER (SubjectPublicKeyInfo, PKCS#8, SEC1) or, for the *ID key types, as the decimal object handle.
 * Block data comes padded by JHARDLib, so the symmetric mechanisms take whole blocks only.
 * Not provided: the master key (MASTERKEY), SSF33/SM1, DSA/ECDSA, MRTD file versions (CKR 84/112).
 */
package stubs.hsm;

import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Cipher;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2Result;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM3Digest;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM4;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Sm4_Context;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SessionDllDevice {

	// answer codes (JHARDLib's table)
	static final int SLOT_ID_INVALID = 3, GENERAL_ERROR = 5, DATA_LEN_RANGE = 33, ENCRYPTED_DATA_INVALID = 64,
			ENCRYPTED_DATA_LEN_RANGE = 65, FUNCTION_NOT_SUPPORTED = 84, KEY_HANDLE_INVALID = 96, KEY_SIZE_RANGE = 98,
			KEY_TYPE_INCONSISTENT = 99, MECHANISM_INVALID = 112, MECHANISM_PARAM_INVALID = 113, OBJECT_HANDLE_INVALID = 130,
			SESSION_HANDLE_INVALID = 179, SIGNATURE_INVALID = 192, NOT_INITIALIZED = 400, LOADLIBRARY_FAIL = 4353,
			CUSTOM_PRIVATEKEY_ERR = 4865, CUSTOM_PUBLICKEY_ERR = 4866, UNEXPORT_PUBLICKEY_FAIL = 5377,
			UNEXPORT_PRIVATEKEY_FAIL = 5378, GETCERT_FAIL = 5384;

	// key types: values, and the object handles of the *ID types
	static final int SYMMETRY = 145, RSA_PUB = 1, RSA_PRV = 2, RSA_PUB_ID = 16, RSA_PRV_ID = 32, SM2_PUB = 0x80000100,
			SM2_PRV = 0x80000101, SM2_PUB_ID = 0x80000102, SM2_PRV_ID = 0x80000103;

	// mechanisms
	static final int RSA_GEN = 0, RSA_PKCS = 1, RSA_RAW = 0x81000001, SM2_GEN = 0x80008001, SM3_SM2 = 0x80008100,
			SM2_RAW = 0x80008200, SM3 = 0x80000005, SM4_ECB = 0x80000108, SM4_CBC = 0x80000109;

	private static final Map<Integer, String> DIGESTS = names(0x200, "MD2", 0x210, "MD5", 0x220, "SHA-1", 0x255, "SHA-224",
			0x250, "SHA-256", 0x260, "SHA-384", 0x270, "SHA-512");

	private static final Map<Integer, String> RSA_SIGNS = names(RSA_PKCS, "NONEwithRSA", 5, "MD5withRSA", 6, "SHA1withRSA",
			0x46, "SHA224withRSA", 0x40, "SHA256withRSA", 0x41, "SHA384withRSA", 0x42, "SHA512withRSA");

	private static final Map<Integer, String> CIPHERS = names(0x121, "DES/ECB", 0x122, "DES/CBC", 0x132, "DESede/ECB",
			0x133, "DESede/CBC", 0x101, "RC2/ECB", 0x102, "RC2/CBC", 0x1081, "AES/ECB", 0x1082, "AES/CBC", SM4_ECB, "SM4/ECB",
			SM4_CBC, "SM4/CBC");

	private static final Map<Integer, String> KEY_GENS = names(0x120, "DES", 0x131, "DESede", 0x100, "RC2", 0x110, "RC4",
			0x1080, "AES", 0x80000107, "SM4");

	private static final byte[] SM2_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);

	private static final SecureRandom RANDOM = new SecureRandom();

	private static final Map<String, Token> TOKENS = new HashMap<>();

	private static long nextHandle = 1;

	/** The device state of one configuration tag. */
	private static final class Token {
		boolean open;
		final List<Obj> objects = new ArrayList<>();
		final List<Obj> certs = new ArrayList<>();
		final Map<Long, Object> sessions = new HashMap<>();
	}

	/** A key or certificate object; type is the value key type (0 for certificates). */
	private static final class Obj {
		final long handle = nextHandle++;
		final int type;
		final String label, id;
		final byte[] der;

		Obj(int type, String label, String id, byte[] der) {
			this.type = type;
			this.label = label;
			this.id = id;
			this.der = der;
		}
	}

	/** An answer code other than 0. */
	private static final class Failure extends RuntimeException {
		final int code;

		Failure(int code) {
			super(null, null, false, false);
			this.code = code;
		}
	}

	private interface Op {
		Object[] run() throws Exception;
	}

	private interface Act {
		void run() throws Exception;
	}

	private interface Crypter {
		byte[] update(byte[] data) throws Exception;
	}

	private SessionDllDevice() {
	}

	// ---- the natives of JHARDLib ----

	public static byte[] getVersion() {
		// This stub always answers the same fixed version text, whereas the device library reports
		// its own version.
		return answer(() -> new Object[] { "Version", "SessionDll stand-in 1.0" });
	}

	public static byte[] getMRTDVision(byte[] fileName, byte[] tag) {
		return answer(() -> {
			if (null != fileName)
				throw new Failure(FUNCTION_NOT_SUPPORTED);
			return new Object[] { "version", "SessionDllDevice 1.0" };
		});
	}

	public static int p11Initialize(byte[] libPath, byte[] tag, int slot) {
		return code(() -> {
			if (null == libPath || 0 == libPath.length)
				throw new Failure(LOADLIBRARY_FAIL);
			if (0 != slot)
				throw new Failure(SLOT_ID_INVALID);
			TOKENS.computeIfAbsent(str(tag), t -> new Token()).open = true;
		});
	}

	/** Closes the tag's sessions; its objects stay, as on a token. */
	public static int p11Finalize(byte[] tag) {
		return code(() -> {
			Token t = token(tag);
			t.open = false;
			t.sessions.clear();
		});
	}

	public static byte[] generateRandom(int length, byte[] tag) {
		return answer(() -> {
			token(tag);
			return new Object[] { "RandomData", random(length) };
		});
	}

	public static byte[] generateKey(long mech, int bits, byte[] tag) {
		return answer(() -> {
			token(tag);
			String alg = KEY_GENS.get((int) mech);
			if (null == alg)
				throw new Failure(MECHANISM_INVALID);
			int n = bits / 8;
			boolean ok = alg.equals("DES") ? bits == 56 || bits == 64 : alg.equals("DESede") ? n == 16 || n == 24
					: alg.equals("AES") ? n == 16 || n == 24 || n == 32 : alg.equals("SM4") ? n == 16 : n >= 5 && n <= 128;
			if (!ok)
				throw new Failure(KEY_SIZE_RANGE);
			return new Object[] { "lType", SYMMETRY, "pKey", random(alg.equals("DES") ? 8 : n) };
		});
	}

	public static byte[] generateKeyPair(long mech, int bits, byte[] tag) {
		return answer(() -> {
			token(tag);
			if (RSA_GEN == (int) mech) {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(bits, RANDOM);
				RSAPrivateCrtKey k = (RSAPrivateCrtKey) g.generateKeyPair().getPrivate();
				return new Object[] { "pubType", RSA_PUB, "Pub_Modulus", k.getModulus(), "Pub_Exponent", k.getPublicExponent(),
						"priType", RSA_PRV, "Modulus", k.getModulus(), "PrivateExponent", k.getPrivateExponent(), "PublicExponent",
						k.getPublicExponent(), "Prime1", k.getPrimeP(), "Prime2", k.getPrimeQ(), "Exponent1", k.getPrimeExponentP(),
						"Exponent2", k.getPrimeExponentQ(), "Coefficient", k.getCrtCoefficient() };
			}
			if (SM2_GEN == (int) mech) {
				AsymmetricCipherKeyPair kp = SM2.Instance().ecc_key_pair_generator.generateKeyPair();
				byte[] q = ((ECPublicKeyParameters) kp.getPublic()).getQ().getEncoded();
				return new Object[] { "pubType", SM2_PUB, "Pub_ecPoint", Arrays.copyOfRange(q, 1, q.length), "priType", SM2_PRV,
						"pri_ecValue", Util.byteconvert32(((ECPrivateKeyParameters) kp.getPrivate()).getD()) };
			}
			throw new Failure(MECHANISM_INVALID);
		});
	}

	/** The key pair stored under the two labels, as object handles. */
	public static byte[] findKeyPair(long mech, int keyType, byte[] pubLabel, byte[] prvLabel, byte[] tag) {
		return answer(() -> {
			Token t = token(tag);
			boolean rsa = pairMech(mech);
			Obj pub = byLabel(t, str(pubLabel), rsa ? RSA_PUB : SM2_PUB);
			Obj prv = byLabel(t, str(prvLabel), rsa ? RSA_PRV : SM2_PRV);
			if (null == pub)
				throw new Failure(UNEXPORT_PUBLICKEY_FAIL);
			if (null == prv)
				throw new Failure(UNEXPORT_PRIVATEKEY_FAIL);
			return rsa ? new Object[] { "pubType", RSA_PUB_ID, "pubKeyID", pub.handle, "priType", RSA_PRV_ID, "priKeyID", prv.handle }
					: new Object[] { "pubType", SM2_PUB_ID, "pubKeyID", pub.handle, "priType", SM2_PRV_ID, "PriKeyID", prv.handle };
		});
	}

	/** Stores the pair at position pos: labels pubLabel+pos and prvLabel+pos, CKA_ID id+pos; replaces what was there. */
	public static byte[] updateKeyPair(long mech, byte[] pub, byte[] prv, int pos, byte[] pubLabel, byte[] prvLabel, byte[] id,
			byte[] tag) {
		return answer(() -> {
			Token t = token(tag);
			boolean rsa = pairMech(mech);
			Obj pubObj = new Obj(rsa ? RSA_PUB : SM2_PUB, str(pubLabel) + pos, str(id) + pos, pub);
			Obj prvObj = new Obj(rsa ? RSA_PRV : SM2_PRV, str(prvLabel) + pos, str(id) + pos, prv);
			try {
				Object unused = rsa ? rsaPublic(pubObj) : sm2Point(pubObj);
			} catch (Exception ex) {
				throw new Failure(CUSTOM_PUBLICKEY_ERR);
			}
			try {
				Object unused = rsa ? rsaPrivate(prvObj) : sm2D(prvObj);
			} catch (Exception ex) {
				throw new Failure(CUSTOM_PRIVATEKEY_ERR);
			}
			t.objects.removeIf(o -> o.label.equals(pubObj.label) || o.label.equals(prvObj.label));
			t.objects.add(pubObj);
			t.objects.add(prvObj);
			return new Object[0];
		});
	}

	public static int DestroyKeyPair(long mech, int keyType, byte[] pubLabel, byte[] prvLabel, byte[] tag) {
		return code(() -> {
			Token t = token(tag);
			if (!t.objects.removeIf(o -> o.label.equals(str(pubLabel)) || o.label.equals(str(prvLabel))))
				throw new Failure(UNEXPORT_PRIVATEKEY_FAIL);
		});
	}

	public static byte[] sign(long mech, int keyType, byte[] key, byte[] data, byte[] tag) {
		return answer(() -> {
			SignCtx c = signCtx(token(tag), mech, keyType, key, true);
			c.update(data);
			return new Object[] { "SignData", c.sign() };
		});
	}

	public static byte[] verifySign(long mech, int keyType, byte[] key, byte[] data, byte[] sig, byte[] tag) {
		return answer(() -> {
			SignCtx c = signCtx(token(tag), mech, keyType, key, false);
			c.update(data);
			if (!c.verify(sig))
				throw new Failure(SIGNATURE_INVALID);
			return new Object[0];
		});
	}

	public static byte[] encrypt(long mech, int keyType, byte[] key, byte[] data, byte[] iv, byte[] tag) {
		return answer(() -> new Object[] { "EncData", crypter(token(tag), mech, keyType, key, iv, true).update(data) });
	}

	public static byte[] decrypt(long mech, int keyType, byte[] key, byte[] data, byte[] iv, byte[] tag) {
		return answer(() -> new Object[] { "DecData", crypter(token(tag), mech, keyType, key, iv, false).update(data) });
	}

	public static byte[] masterEncrypt(long mech, int keyType, byte[] label, byte[] data, byte[] iv, byte[] tag) {
		return answer(() -> {
			throw new Failure(FUNCTION_NOT_SUPPORTED);
		});
	}

	public static byte[] masterDecrypt(long mech, int keyType, byte[] label, byte[] data, byte[] iv, byte[] tag) {
		return masterEncrypt(mech, keyType, label, data, iv, tag);
	}

	/** Encrypts data with sysKey (a new key when null) and that key with the public key. */
	public static byte[] wrapKeyEnc(byte[] pub, byte[] sysKey, long pubMech, long sysMech, byte[] data, byte[] iv, byte[] tag) {
		return answer(() -> {
			Token t = token(tag);
			String alg = CIPHERS.get((int) sysMech);
			if (null == alg)
				throw new Failure(MECHANISM_INVALID);
			byte[] k = null != sysKey ? sysKey : random(alg.startsWith("DESede") ? 24 : alg.startsWith("DES") ? 8 : 16);
			byte[] enc = crypter(t, sysMech, SYMMETRY, k, iv, true).update(data);
			int pubType = SM2_RAW == (int) pubMech ? SM2_PUB : RSA_PUB;
			return new Object[] { "EncData", enc, "WrapedSysKey", crypter(t, pubMech, pubType, pub, null, true).update(k) };
		});
	}

	public static byte[] importCert(byte[] label, byte[] cert, byte[] keyId, byte[] tag) {
		return answer(() -> {
			Token t = token(tag);
			byte[] der = new X509Cert(cert).getEncoded();
			t.certs.removeIf(c -> Objects.equals(c.label, str(label)));
			t.certs.add(new Obj(0, str(label), str(keyId), der));
			return new Object[0];
		});
	}

	public static byte[] getCert(byte[] keyId, byte[] tag) {
		return answer(() -> {
			for (Obj c : token(tag).certs) {
				if (null != keyId && str(keyId).equals(c.id))
					return new Object[] { "certObject", c.der };
			}
			throw new Failure(GETCERT_FAIL);
		});
	}

	public static byte[] destroyCert(byte[] label, byte[] keyId, byte[] tag) {
		return answer(() -> {
			if (!token(tag).certs.removeIf(c -> Objects.equals(c.label, str(label)) && (null == keyId || str(keyId).equals(c.id))))
				throw new Failure(GETCERT_FAIL);
			return new Object[0];
		});
	}

	public static byte[] destroyCerts(byte[] keyId, byte[] tag) {
		return answer(() -> {
			if (!token(tag).certs.removeIf(c -> Objects.equals(c.id, str(keyId))))
				throw new Failure(GETCERT_FAIL);
			return new Object[0];
		});
	}

	public static byte[] digest(long mech, byte[] data, byte[] tag) {
		return answer(() -> {
			token(tag);
			Hash h = new Hash(mech);
			h.update(data);
			return new Object[] { "DigestData", h.done() };
		});
	}

	public static byte[] encryptInit(long mech, int keyType, byte[] key, byte[] iv, byte[] tag) {
		return open(tag, () -> crypter(token(tag), mech, keyType, key, iv, true));
	}

	public static byte[] encryptUpdate(long h, byte[] data, byte[] tag) {
		return answer(() -> new Object[] { "EncData", session(token(tag), h, Crypter.class).update(data) });
	}

	public static byte[] encryptFinal(long h, byte[] tag) {
		return close(h, tag, Crypter.class);
	}

	public static byte[] decryptInit(long mech, int keyType, byte[] key, byte[] iv, byte[] tag) {
		return open(tag, () -> crypter(token(tag), mech, keyType, key, iv, false));
	}

	public static byte[] decryptUpdate(long h, byte[] data, byte[] tag) {
		return answer(() -> new Object[] { "DecData", session(token(tag), h, Crypter.class).update(data) });
	}

	public static byte[] decryptFinal(long h, byte[] tag) {
		return close(h, tag, Crypter.class);
	}

	public static byte[] SignInit(long mech, int keyType, byte[] key, byte[] param, byte[] tag) {
		return open(tag, () -> signCtx(token(tag), mech, keyType, key, true));
	}

	public static int SignUpdate(long h, byte[] data, byte[] tag) {
		return code(() -> session(token(tag), h, SignCtx.class).update(data));
	}

	public static byte[] SignFinal(long h, byte[] tag) {
		return answer(() -> {
			Token t = token(tag);
			SignCtx c = session(t, h, SignCtx.class);
			t.sessions.remove(h);
			return new Object[] { "SignData", c.sign() };
		});
	}

	public static byte[] VerifyInit(long mech, int keyType, byte[] key, byte[] param, byte[] tag) {
		return open(tag, () -> signCtx(token(tag), mech, keyType, key, false));
	}

	public static int VerifyUpdate(long h, byte[] data, byte[] tag) {
		return code(() -> session(token(tag), h, SignCtx.class).update(data));
	}

	public static int VerifyFinal(long h, byte[] sig, byte[] tag) {
		return code(() -> {
			Token t = token(tag);
			SignCtx c = session(t, h, SignCtx.class);
			t.sessions.remove(h);
			if (!c.verify(sig))
				throw new Failure(SIGNATURE_INVALID);
		});
	}

	public static byte[] DigestInit(long mech, byte[] param, byte[] tag) {
		return open(tag, () -> new Hash(mech));
	}

	public static int DigestUpdate(long h, byte[] data, byte[] tag) {
		return code(() -> session(token(tag), h, Hash.class).update(data));
	}

	public static byte[] DigestFinal(long h, byte[] tag) {
		return answer(() -> {
			Token t = token(tag);
			Hash d = session(t, h, Hash.class);
			t.sessions.remove(h);
			return new Object[] { "DigestData", d.done() };
		});
	}

	// ---- the work ----

	private interface Opener {
		Object open() throws Exception;
	}

	private static byte[] open(byte[] tag, Opener opener) {
		return answer(() -> {
			Object s = opener.open();
			long h = nextHandle++;
			token(tag).sessions.put(h, s);
			return new Object[] { "SessInfo", h };
		});
	}

	private static byte[] close(long h, byte[] tag, Class<?> type) {
		return answer(() -> {
			Token t = token(tag);
			session(t, h, type);
			t.sessions.remove(h);
			return new Object[0];
		});
	}

	private static <T> T session(Token t, long h, Class<T> type) {
		Object s = t.sessions.get(h);
		if (!type.isInstance(s))
			throw new Failure(SESSION_HANDLE_INVALID);
		return type.cast(s);
	}

	private static Token token(byte[] tag) {
		Token t = TOKENS.get(str(tag));
		if (null == t || !t.open)
			throw new Failure(NOT_INITIALIZED);
		return t;
	}

	/** true for RSA, false for SM2 key pairs */
	private static boolean pairMech(long mech) {
		if (RSA_GEN != (int) mech && SM2_GEN != (int) mech)
			throw new Failure(MECHANISM_INVALID);
		return RSA_GEN == (int) mech;
	}

	private static Obj byLabel(Token t, String label, int type) {
		for (Obj o : t.objects) {
			if (o.label.equals(label) && o.type == type)
				return o;
		}
		return null;
	}

	/** The key an operation names: the object with that handle for the *ID types, else the bytes given. */
	private static Obj key(Token t, int keyType, byte[] key) {
		if (null == key)
			throw new Failure(KEY_HANDLE_INVALID);
		if (RSA_PUB_ID == keyType || RSA_PRV_ID == keyType || SM2_PUB_ID == keyType || SM2_PRV_ID == keyType) {
			int type = RSA_PUB_ID == keyType ? RSA_PUB : RSA_PRV_ID == keyType ? RSA_PRV : keyType - 2;
			for (Obj o : t.objects) {
				if (String.valueOf(o.handle).equals(str(key)) && o.type == type)
					return o;
			}
			throw new Failure(OBJECT_HANDLE_INVALID);
		}
		return new Obj(keyType, null, null, key);
	}

	private static PublicKey rsaPublic(Obj k) throws Exception {
		if (RSA_PUB != k.type)
			throw new Failure(KEY_TYPE_INCONSISTENT);
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(k.der));
	}

	private static PrivateKey rsaPrivate(Obj k) throws Exception {
		if (RSA_PRV != k.type)
			throw new Failure(KEY_TYPE_INCONSISTENT);
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(k.der));
	}

	/** The SM2 public point; for a private key d·G. */
	private static ECPoint sm2Point(Obj k) throws Exception {
		if (SM2_PUB == k.type)
			return SM2.Instance().ecc_curve.decodePoint(Util.hardKey2SoftPubKey(new JKey("SM2_Public", k.der)));
		return SM2.Instance().ecc_point_g.multiply(sm2D(k));
	}

	private static BigInteger sm2D(Obj k) throws Exception {
		if (SM2_PRV != k.type)
			throw new Failure(KEY_TYPE_INCONSISTENT);
		return Util.getPrivKeyD(new JKey("SM2_Private", k.der));
	}

	private static Crypter crypter(Token t, long mech, int keyType, byte[] key, byte[] iv, boolean enc) throws Exception {
		int m = (int) mech;
		int mode = enc ? javax.crypto.Cipher.ENCRYPT_MODE : javax.crypto.Cipher.DECRYPT_MODE;
		if (RSA_PKCS == m || RSA_RAW == m) {
			if (RSA_RAW == m && enc)
				throw new Failure(MECHANISM_INVALID);
			Obj k = key(t, keyType, key);
			javax.crypto.Cipher c = javax.crypto.Cipher.getInstance(RSA_PKCS == m ? "RSA/ECB/PKCS1Padding" : "RSA/ECB/NoPadding");
			c.init(mode, RSA_PRV == k.type ? rsaPrivate(k) : rsaPublic(k));
			return c::doFinal;
		}
		if (SM2_RAW == m) {
			Obj k = key(t, keyType, key);
			if (enc) {
				ECPoint p = sm2Point(k);
				return d -> sm2Encrypt(p, d);
			}
			BigInteger prv = sm2D(k);
			return d -> sm2Decrypt(prv, d);
		}
		String name = CIPHERS.get(m);
		if (null == name)
			throw new Failure(MECHANISM_INVALID);
		if (SYMMETRY != keyType)
			throw new Failure(KEY_TYPE_INCONSISTENT);
		String alg = name.substring(0, name.indexOf('/'));
		boolean cbc = name.endsWith("CBC");
		int block = alg.equals("AES") || alg.equals("SM4") ? 16 : 8;
		if (cbc && (null == iv || iv.length != block))
			throw new Failure(MECHANISM_PARAM_INVALID);
		byte[] k = key(t, keyType, key).der;
		if (alg.equals("DESede") && 16 == k.length) {
			k = Arrays.copyOf(k, 24);
			System.arraycopy(k, 0, k, 16, 8);
		}
		Crypter raw;
		if (alg.equals("SM4")) {
			if (16 != k.length)
				throw new Failure(KEY_SIZE_RANGE);
			SM4 sm4 = new SM4();
			Sm4_Context ctx = new Sm4_Context();
			ctx.isPadding = false;
			if (enc)
				sm4.sm4_setkey_enc(ctx, k);
			else
				sm4.sm4_setkey_dec(ctx, k);
			byte[] chain = cbc ? iv.clone() : null;
			raw = d -> cbc ? sm4.sm4_crypt_cbc(ctx, chain, d) : sm4.sm4_crypt_ecb(ctx, d);
		} else {
			javax.crypto.Cipher c = javax.crypto.Cipher.getInstance(name + "/NoPadding");
			if (cbc)
				c.init(mode, new SecretKeySpec(k, alg), new IvParameterSpec(iv));
			else
				c.init(mode, new SecretKeySpec(k, alg));
			raw = d -> {
				byte[] out = c.update(d);
				return null == out ? new byte[0] : out;
			};
		}
		return d -> {
			if (0 != d.length % block)
				throw new Failure(enc ? DATA_LEN_RANGE : ENCRYPTED_DATA_LEN_RANGE);
			return raw.update(d);
		};
	}

	/** GM/T 0009 SM2Cipher SEQ{x, y, C3, C2} */
	private static byte[] sm2Encrypt(ECPoint p, byte[] data) throws Exception {
		Cipher c = new Cipher();
		ECPoint c1 = c.Init_enc(SM2.Instance(), p);
		byte[] c2 = data.clone();
		c.Encrypt(c2);
		byte[] c3 = new byte[32];
		c.Dofinal(c3);
		return Util.encedDataEncode(c1, c3, c2);
	}

	private static byte[] sm2Decrypt(BigInteger d, byte[] enc) throws Exception {
		List xy = Util.getXY(enc);
		Cipher c = new Cipher();
		c.Init_dec(d, SM2.Instance().ecc_curve.createPoint((BigInteger) xy.get(0), (BigInteger) xy.get(1), false));
		byte[] m = Util.getEnc(enc);
		c.Decrypt(m);
		byte[] c3 = new byte[32];
		c.Dofinal(c3);
		byte[] stored = ((DEROctetString) ((ASN1Sequence) Parser.writeBytes2DERObj(enc)).getObjectAt(2)).getOctets();
		if (!Arrays.equals(c3, stored))
			throw new Failure(ENCRYPTED_DATA_INVALID);
		return m;
	}

	/** A signature in progress: RSA through java.security.Signature, SM3withSM2 as SM3(Z || M) with ID 1234567812345678. */
	private static final class SignCtx {
		Signature jca;
		SM3Digest sm3;
		BigInteger d;
		ECPoint p;

		void update(byte[] data) throws Exception {
			if (null != jca)
				jca.update(data);
			else
				sm3.BlockUpdate(data, 0, data.length);
		}

		byte[] sign() throws Exception {
			if (null != jca)
				return jca.sign();
			SM2Result r = new SM2Result();
			SM2.Instance().Sm2Sign(e(), d, p, r);
			return Util.soft2HardSignData(r.r, r.s);
		}

		boolean verify(byte[] sig) throws Exception {
			if (null != jca) {
				try {
					return jca.verify(sig);
				} catch (SignatureException ex) {
					return false;
				}
			}
			SM2Result r;
			try {
				r = Util.Hard2softSignData(sig);
			} catch (Exception ex) {
				return false;
			}
			SM2.Instance().Sm2Verify(e(), p, r.r, r.s, r);
			return r.r.equals(r.R);
		}

		private byte[] e() {
			byte[] e = new byte[32];
			sm3.doFinal(e, 0);
			return e;
		}
	}

	private static SignCtx signCtx(Token t, long mech, int keyType, byte[] key, boolean sign) throws Exception {
		Obj k = key(t, keyType, key);
		SignCtx c = new SignCtx();
		if (SM3_SM2 == (int) mech) {
			c.p = sm2Point(k);
			if (sign)
				c.d = sm2D(k);
			byte[] z = SM2.Instance().Sm2GetZ(SM2_ID, c.p);
			c.sm3 = new SM3Digest();
			c.sm3.BlockUpdate(z, 0, z.length);
			return c;
		}
		String name = RSA_SIGNS.get((int) mech);
		if (null == name)
			throw new Failure(MECHANISM_INVALID);
		c.jca = Signature.getInstance(name);
		if (sign)
			c.jca.initSign(rsaPrivate(k));
		else
			c.jca.initVerify(rsaPublic(k));
		return c;
	}

	/** A digest in progress. */
	private static final class Hash {
		final MessageDigest md;
		final SM3Digest sm3;

		Hash(long mech) throws Exception {
			String name = DIGESTS.get((int) mech);
			if (null == name && SM3 != (int) mech)
				throw new Failure(MECHANISM_INVALID);
			md = null == name ? null : MessageDigest.getInstance(name);
			sm3 = null == name ? new SM3Digest() : null;
		}

		void update(byte[] data) {
			if (null != md)
				md.update(data);
			else
				sm3.BlockUpdate(data, 0, data.length);
		}

		byte[] done() {
			if (null != md)
				return md.digest();
			byte[] out = new byte[32];
			sm3.doFinal(out, 0);
			return out;
		}
	}

	// ---- answers ----

	/** Error=0 and the key/value pairs op gives (byte[] and BigInteger in hex), or Error=<code>. */
	private static synchronized byte[] answer(Op op) {
		StringBuilder sb = new StringBuilder();
		try {
			Object[] kv = op.run();
			sb.append("Error=0\n");
			for (int i = 0; i < kv.length; i += 2) {
				Object v = kv[i + 1] instanceof BigInteger ? ((BigInteger) kv[i + 1]).toByteArray() : kv[i + 1];
				sb.append(kv[i]).append('=').append(v instanceof byte[] ? new String(Hex.encode((byte[]) v)) : v).append('\n');
			}
		} catch (Exception ex) {
			sb.setLength(0);
			sb.append("Error=").append(codeOf(ex)).append('\n');
		}
		return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	private static synchronized int code(Act act) {
		try {
			act.run();
			return 0;
		} catch (Exception ex) {
			return codeOf(ex);
		}
	}

	private static int codeOf(Exception ex) {
		if (ex instanceof Failure)
			return ((Failure) ex).code;
		return ex instanceof BadPaddingException ? ENCRYPTED_DATA_INVALID : GENERAL_ERROR;
	}

	private static Map<Integer, String> names(Object... kv) {
		Map<Integer, String> m = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((Integer) kv[i], (String) kv[i + 1]);
		return m;
	}

	private static byte[] random(int n) {
		byte[] b = new byte[n];
		RANDOM.nextBytes(b);
		return b;
	}

	private static String str(byte[] b) {
		return null == b ? null : new String(b, StandardCharsets.ISO_8859_1);
	}
}
