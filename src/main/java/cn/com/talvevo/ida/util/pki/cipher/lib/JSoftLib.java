/*
 * Implements the Session operations entirely in software. Mechanisms named "SM2", "SM2_RAW",
 * "SM3", "SM3withSM2Encryption", "SM4", "SM4_ECB" and "SM4_CBC" are handled in special branches
 * that use the softsm classes and the Util key and signature converters. Other mechanism names are
 * passed to JCA/JCE getInstance calls with the Bouncy Castle provider name "BC". The byte-array
 * methods are the core. The InputStream overloads either read the whole stream and delegate to
 * them, or feed a JCE Cipher, Mac, Signature or MessageDigest in 1024-byte chunks. The
 * Init/Update/Final families keep each operation's state in a JHandle (SM4 engine and context, JCE
 * Cipher, SM3 digest, Signature or MessageDigest), so callers must pass the same handle through
 * Init, any Updates and one Final in that order.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JHandle;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.PBEParam;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Cipher;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2Result;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM3Digest;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM4;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Sm4_Context;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.jce.provider.JCERSAPrivateCrtKey;
import org.bouncycastle.jce.provider.JCERSAPublicKey;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.io.Streams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEParameterSpec;

public class JSoftLib implements Session {

	/**
	 * Provider name used in every getInstance call in this class. If no provider with this name is
	 * installed, those calls throw, and the surrounding catch wraps the failure in a PKIException.
	 */
	public static final String PROVIDER = "BC";

	/**
	 * Configuration stored by setCfgTag and returned by getCfgTag. No other method in this class
	 * reads it.
	 */
	private PKIToolConfig CfgTag = null;

	/**
	 * Name returned by getCfgTagName. main passes the same string to JCrypto.initialize and
	 * openSession.
	 */
	private String tag = "JSOFT_LIB";

	public JSoftLib() {
		long err = 0;
		if (err != 0) {
			System.out.println("FATAL ERROR : Failed to load native Cavium Driver ");
			return;
		}

	}

	/************************************************************************
	 * public byte[] digest(Mechanism mechanism, byte[] sourceData) throw
	 * PKIException
	 ************************************************************************/
	public byte[] digest(Mechanism mechanism, byte[] sourceData) throws PKIException {
		// Hashes the whole array at once. "SM3" is accepted even when isDigestabled rejects it,
		// and it runs on SM3Digest with a fixed 32-byte result. Any other accepted name goes to a
		// BC MessageDigest, so the result length follows that algorithm.
		String mType = mechanism.getMechanismType();

		if (mechanism.isDigestabled() || mType.equals("SM3")) {
			// checked
		} else {
			throw new PKIException("8122", "文摘操作失败 本操作不支持此种机制类型 " + mType);
		}

		if (mType.equals("SM3")) {
			SM3Digest sm3 = new SM3Digest();
			byte md1[] = new byte[32];
			// When the mechanism's param is a JKey, it is decoded as an SM2 public point. Sm2GetZ
			// is then computed from the fixed 16-byte ID "1234567812345678" and that point, and
			// the result is hashed before the data. verifySign relies on this to rebuild the
			// digest that sign produced. A param of any other type fails the cast.
			JKey key = (JKey) mechanism.getParam();
			if (null != key) {
				SM2 sm2 = SM2.Instance();
				try {
					byte[] eccsfpubk = Util.hardKey2SoftPubKey(key);
					ECPoint test_p = sm2.ecc_curve.decodePoint(eccsfpubk);
					byte[] z = sm2.Sm2GetZ("1234567812345678".getBytes(), test_p);
					sm3.BlockUpdate(z, 0, z.length);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			sm3.BlockUpdate(sourceData, 0, sourceData.length);
			sm3.doFinal(md1, 0);
			return md1;
		}

		try {
			MessageDigest m = MessageDigest.getInstance(mType, PROVIDER);
			m.update(sourceData);
			byte[] digest = m.digest();
			return digest;
		} catch (Exception ex) {
			throw new PKIException("8122", "文摘操作失败", ex);
		}
	}

	/************************************************************************
	 * 
	 * public byte[] mac(Mechanism mechanism, JKey key, byte[] sourceData)
	 * throws PKIException
	 * 
	 ************************************************************************/
	public byte[] mac(Mechanism mechanism, JKey key, byte[] sourceData) throws PKIException {

		// Only the three HMac names pass. The JKey is converted with Parser.convertSecretKey, and
		// the whole array is MAC'd in a single update, so HMac-SHA1 returns 20 bytes and HMac-MD5
		// returns 16.
		String mType = mechanism.getMechanismType();

		if (mType.equals("HMac-MD2") || mType.equals("HMac-MD5") || mType.equals("HMac-SHA1")) {
			// checked
		} else {
			throw new PKIException("8123", "MAC操作失败 本操作不支持此种机制类型 " + mType);
		}

		byte[] macData = null;
		try {
			Mac mac = Mac.getInstance(mechanism.getMechanismType(), PROVIDER);
			mac.init(Parser.convertSecretKey(key));
			mac.update(sourceData);
			macData = mac.doFinal();
			return macData;
		} catch (Exception ex) {
			throw new PKIException("8123", "MAC操作失败", ex);
		}
	}

	/************************************************************************
	 * 
	 * public boolean verifyMac(Mechanism mechanism, JKey key, byte[]
	 * sourceData, byte[] macData) throws PKIException
	 * 
	 ************************************************************************/
	public boolean verifyMac(Mechanism mechanism, JKey key, byte[] sourceData, byte[] macData) throws PKIException {

		// Checks the mechanism name first, then recomputes the MAC through mac() and compares with
		// MessageDigest.isEqual, which returns false when the lengths differ. Any PKIException
		// thrown by mac is rewrapped under code 8124.
		String mType = mechanism.getMechanismType();

		if (mType.equals("HMac-MD2") || mType.equals("HMac-MD5") || mType.equals("HMac-SHA1") )

		{
			// checked
		} else {
			throw new PKIException("8124", "验证MAC操作失败 本操作不支持此种机制类型 " + mType);
		}

		try {
			byte[] tmp = mac(mechanism, key, sourceData);
			return MessageDigest.isEqual(tmp, macData);
		} catch (Exception ex) {
			throw new PKIException("8124", "验证MAC操作失败", ex);
		}
	}

	/************************************************************************
	 * 
	 * public byte[] sign(Mechanism mechanism, JKey prvKey, byte[] sourceData)
	 * throws PKIException
	 * 
	 ************************************************************************/
	public byte[] sign(Mechanism mechanism, JKey prvKey, byte[] sourceData) throws PKIException {

		// Chooses one of three paths by mechanism name. "RSA/ECB/PKCS1PADDING" runs doCipher in
		// encrypt mode with the private key, and no hashing is done here, so sourceData is exactly
		// what gets transformed. "SM3withSM2Encryption" signs the SM3 hash of Z followed by the
		// data. Any other name that isSignabled accepts goes to java.security.Signature.
		String mType = mechanism.getMechanismType();

		// mType指定
		if (mechanism.isSignabled() || mType.equals("SM3withSM2Encryption")) {
			// checked
		} else {
			throw new PKIException("8125", "签名操作失败 本操作不支持此种机制类型 " + mType);
		}

		byte[] signData = null;
		if (mType.equals("RSA/ECB/PKCS1PADDING"))

		{
			try {
				signData = doCipher(mechanism, prvKey, true, sourceData);
			} catch (Exception ex) {
				throw new PKIException("8125", "签名操作失败", ex);
			}

		}

		else if (mType.equals("SM3withSM2Encryption")) {
			SM2 sm2 = SM2.Instance();

			Mechanism digMech = new Mechanism("SM3");
			BigInteger test_d = null;
			ECPoint test_p = null;
			try {
				// The private scalar d is read from the JKey, and the public point is recomputed
				// as G multiplied by d. getDigforSign needs that point for Z, so the caller does
				// not supply a public key.
				test_d = Util.hardKey2SoftPrivKey(prvKey);
				test_p = sm2.ecc_point_g.multiply(test_d);
				byte[] md = getDigforSign(sourceData, test_p);
				SM2Result sm2Ret = new SM2Result();

				// Sm2Sign stores r and s in sm2Ret. soft2HardSignData encodes them into the byte
				// form that Hard2softSignData decodes again in verifySign and VerifyFinal.
				sm2.Sm2Sign(md, test_d, test_p, sm2Ret);

				signData = Util.soft2HardSignData(sm2Ret.r, sm2Ret.s);

			} catch (Exception e) {
				throw new PKIException("8125", "签名操作失败", e);
			}
		}

		else {
			try {
				Signature signature = Signature.getInstance(mType, PROVIDER);

				signature.initSign(Parser.convertPrivateKey(prvKey));
				signature.update(sourceData);
				signData = signature.sign();

			} catch (Exception ex) {

				throw new PKIException("8125", "签名操作失败", ex);
			}
		}
		return signData;
	}

	/************************************************************************
	 * 
	 * public boolean verifySign(Mechanism mechanism, JKey pubKey, byte[]
	 * sourceData, byte[] signData) throws PKIException
	 * 
	 ************************************************************************/
	public boolean verifySign(Mechanism mechanism, JKey pubKey, byte[] sourceData, byte[] signData) throws PKIException {
		// Mirrors sign. The RSA path decrypts signData with the public key and returns true only
		// when the result equals sourceData byte for byte. The SM2 path rebuilds the Z-prefixed
		// SM3 digest and checks r against the value Sm2Verify computes. Other names use
		// Signature.verify. A mismatch returns false, and malformed input surfaces as
		// PKIException.
		String mType = mechanism.getMechanismType();
		if (mechanism.isSignabled() || mType.equals("SM3withSM2Encryption")) {
			// checked
		} else {
			throw new PKIException("8126", "验证签名操作失败 本操作不支持此种机制类型 " + mType);
		}

		if (mType.equals("RSA/ECB/PKCS1PADDING")) {

			try {

				byte[] decData = doCipher(mechanism, pubKey, false, signData);

				return isEqualArray(decData, sourceData);
			} catch (Exception ex) {
				throw new PKIException("8125", "签名操作失败", ex);
			}
		}

		else if (mType.equals("SM3withSM2Encryption")) {
			try {
				SM2 sm2 = SM2.Instance();
				byte[] eccsfpubk = Util.hardKey2SoftPubKey(pubKey);
				ECPoint softpub = sm2.ecc_curve.decodePoint(eccsfpubk);
				Mechanism digMech = new Mechanism("SM3");
				// Setting the public key as the SM3 mechanism's param makes digest() hash the Z
				// value first. This reproduces the digest that sign computed through getDigforSign
				// with the same fixed ID.
				digMech.setParam(pubKey);

				byte[] md = digest(digMech, sourceData);

				SM2Result sm2Ret = Util.Hard2softSignData(signData);

				// Sm2Verify writes its recomputed value into sm2Ret.R. The signature is accepted
				// only when that value equals the r decoded from signData.
				sm2.Sm2Verify(md, softpub, sm2Ret.r, sm2Ret.s, sm2Ret);
				return sm2Ret.r.equals(sm2Ret.R);
			} catch (Exception ex) {
				throw new PKIException("8126", "验证签名操作失败", ex);
			}
		}

		else {
			try {
				Signature signature = Signature.getInstance(mechanism.getMechanismType(), PROVIDER);

				signature.initVerify(Parser.convertPublicKey(pubKey));
				signature.update(sourceData);
				return signature.verify(signData);
			} catch (Exception ex) {
				throw new PKIException("8126", "验证签名操作失败", ex);
			}
		}
	}

	/************************************************************************
	 * 
	 * public byte[] encrypt(Mechanism mechanism, JKey enKey, byte[] sourceData)
	 * throws PKIException
	 * 
	 ************************************************************************/
	public byte[] encrypt(Mechanism mechanism, JKey enKey, byte[] sourceData) throws PKIException {
		// Dispatches on the mechanism name. SM2_RAW and the two SM4 modes use the softsm classes,
		// and every other name goes to doCipher in encrypt mode with a JCE Cipher.
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM2_RAW")) {
			// The plaintext is copied because cipher.Encrypt is handed this array and its output
			// is read back from the same array. Without the copy, the caller's data would be
			// overwritten.
			byte[] source = new byte[sourceData.length];
			System.arraycopy(sourceData, 0, source, 0, sourceData.length);
			// Only a key whose type is "SM2_Public" is accepted. Any other key type fails here
			// before any curve work is done.
			if (!enKey.getKeyType().equals("SM2_Public")) {
				throw new PKIException("8120", "加密操作失败");
			}
			try {
				Cipher cipher = new Cipher();
				SM2 sm2 = SM2.Instance();
				byte[] eccsfpubk = Util.hardKey2SoftPubKey(enKey);
				ECPoint softpub = sm2.ecc_curve.decodePoint(eccsfpubk);
				// Init_enc returns the point C1 for this message. Encrypt then transforms the
				// copy, and Dofinal writes the 32-byte C3 value. encedDataEncode packs C1, C3 and
				// the ciphertext together, in the layout that decrypt later takes apart with
				// Util.getXY, getEnc and getDig.
				ECPoint c1 = cipher.Init_enc(sm2, softpub);
				c1.getEncoded();
				cipher.Encrypt(source);
				byte[] c3 = new byte[32];
				cipher.Dofinal(c3);
				return Util.encedDataEncode(c1, c3, source);
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}

		} else if (mType.equals("SM4_ECB") || mType.equals("SM4_CBC")) {
			// checked
			Sm4_Context ctx = new Sm4_Context();

			SM4 sm4 = new SM4();
			// Padding follows mechanism.isPad(). The SM4 key schedule is built from the raw bytes
			// of enKey; generateKey makes such keys as 16 random bytes.
			ctx.isPadding = mechanism.isPad();

			byte output[] = null;
			try {
				sm4.sm4_setkey_enc(ctx, enKey.getKey());

				if (mType.equals("SM4_ECB")) {
					output = sm4.sm4_crypt_ecb(ctx, sourceData);
				} else {// cbc
					byte[] iv = null;
					// Without a CBCParam the IV stays null and is passed to sm4_crypt_cbc as null.
					CBCParam cbc = (CBCParam) mechanism.getParam();
					if (null != cbc) {
						iv = cbc.getIv();
					}
					output = sm4.sm4_crypt_cbc(ctx, iv, sourceData);
				}
				return output;

			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
		} else {

			try {
				return doCipher(mechanism, enKey, true, sourceData);
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
		}
	}

	/************************************************************************
	 * 
	 * public byte[] decrypt(Mechanism mechanism, JKey deKey, byte[]
	 * encryptedData) throws PKIException
	 * 
	 ************************************************************************/
	public byte[] decrypt(Mechanism mechanism, JKey deKey, byte[] encryptedData) throws PKIException {
		// Reverses encrypt for each mechanism. SM2_RAW requires a key typed "SM2_Private", SM4
		// uses the decryption key schedule, and every other name goes to doCipher in decrypt mode.
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM2_RAW")) {
			if (!deKey.getKeyType().equals("SM2_Private")) {
				throw new PKIException("8120", "加密操作失败");
			}
			try {
				byte[] enc = new byte[encryptedData.length];
				System.arraycopy(encryptedData, 0, enc, 0, encryptedData.length);
				Cipher cipher = new Cipher();
				SM2 sm2 = SM2.Instance();
				// The input is copied, and then C1 is rebuilt from the x and y that Util.getXY
				// reads out of it. Decryption is initialised with d and C1, and getEnc extracts
				// the ciphertext body that Decrypt will transform.
				BigInteger prv = Util.getPrivKeyD(deKey);
				List ls = Util.getXY(enc);
				ECPoint c1 = sm2.ecc_curve.createPoint((BigInteger) ls.get(0), (BigInteger) ls.get(1), true);
				cipher.Init_dec(prv, c1);

				enc = Util.getEnc(enc);

				// Decrypt works on enc itself, so enc holds the plaintext afterwards. Dofinal then
				// produces a 32-byte value that must equal what Util.getDig reads from the
				// original encryptedData; otherwise the call fails instead of returning the
				// plaintext.
				cipher.Decrypt(enc);

				byte[] c3_ = new byte[32];
				cipher.Dofinal(c3_);
				if (!Arrays.equals(c3_, Util.getDig(encryptedData))) {
					throw new PKIException("8120", "加密操作失败");
				}

				return enc;

			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}

		} else if (mType.equals("SM4_ECB") || mType.equals("SM4_CBC")) {
			// checked
			Sm4_Context ctx = new Sm4_Context();

			SM4 sm4 = new SM4();

			ctx.isPadding = mechanism.isPad();

			byte output[] = null;
			try {
				// The padding flag comes from isPad(), just as in encrypt, so both sides must use
				// a mechanism with the same setting for the padding to be stripped correctly.
				sm4.sm4_setkey_dec(ctx, deKey.getKey());
				if (mType.equals("SM4_ECB")) {
					output = sm4.sm4_crypt_ecb(ctx, encryptedData);
				} else {// cbc
					byte[] iv = null;
					CBCParam cbc = (CBCParam) mechanism.getParam();
					if (null != cbc) {
						iv = cbc.getIv();
					}
					output = sm4.sm4_crypt_cbc(ctx, iv, encryptedData);
				}
				return output;

			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
		}

		else

		{
			try {

				return doCipher(mechanism, deKey, false, encryptedData);
			} catch (Exception ex) {
				throw new PKIException("8121", "解密操作失败", ex);
			}
		}
	}

	/************************************************************************
	 * 
	 * public JKey generateKey(Mechanism mechanism, int keyLength) throws
	 * PKIException
	 * 
	 ************************************************************************/
	public JKey generateKey(Mechanism mechanism, int keyLength) throws PKIException {

		// Only the listed symmetric names pass. SM4 ignores keyLength and returns 16 random bytes
		// from generateRandom. The others use a BC KeyGenerator initialised with keyLength in
		// bits, for example DESede with 192 or AES with 128. The returned JKey is tagged with the
		// generator key's algorithm name.
		String mType = mechanism.getMechanismType();

		if (mType.equals("DES") || mType.equals("DESede") || mType.equals("RC2") || mType.equals("RC4") || mType.equals("CAST5") || mType.equals("IDEA") || mType.equals("SM4")
				|| mType.equals("AES")) {
			// checked
		} else {
			throw new PKIException("8110", "产生对称密钥操作失败 本操作不支持此种机制类型 " + mType);
		}

		// mechanism.getMechanismType() 确定对称算法
		try {
			if (mType.equals("SM4")) {
				byte[] data = generateRandom(new Mechanism("Random"), 16);
				return new JKey("SM4", data);
			}
			KeyGenerator keyGen = KeyGenerator.getInstance(mechanism.getMechanismType(), PROVIDER);

			keyGen.init(keyLength);

			SecretKey key = keyGen.generateKey();
			return new JKey(key.getAlgorithm(), key.getEncoded());
		} catch (Exception ex) {
			throw new PKIException("8110", "产生对称密钥操作失败", ex);
		}

	}

	/************************************************************************
	 * 
	 * public JKeyPair generateKeyPair(Mechanism mechanism, int keyLength)
	 * throws PKIException
	 * 
	 ************************************************************************/
	public JKeyPair generateKeyPair(Mechanism mechanism, int keyLength) throws PKIException {

		// SM2 pairs come from the softsm curve's generator and are packaged by Util.getSM2Key, so
		// keyLength plays no part for them. Any other accepted name uses a BC KeyPairGenerator
		// seeded with a new SecureRandom.
		String mType = mechanism.getMechanismType();
		if (mechanism.isGenerateKeyPairabled() || mType.equals("SM2")) {
			// checked
		} else {
			throw new PKIException("8111", "产生非对称密钥对失败 本操作不支持此种机制类型 " + mType);
		}

		// mechanism.getMechanismType()确定非对称算法
		KeyPair keyPair = null;
		PublicKey pubKey = null;
		PrivateKey prvKey = null;
		JKey jPubKey = null;
		JKey jPrvKey = null;

		try {
			if (mType.equals("SM2")) {
				SM2 sm2 = SM2.Instance();
				// 生成密钥对
				AsymmetricCipherKeyPair keypair = null;
				keypair = sm2.ecc_key_pair_generator.generateKeyPair();
				ECPrivateKeyParameters ecpriv = (ECPrivateKeyParameters) keypair.getPrivate();
				ECPublicKeyParameters ecpub = (ECPublicKeyParameters) keypair.getPublic();
				return Util.getSM2Key(ecpub, ecpriv);
			}
			KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(mType, PROVIDER);
			keyPairGen.initialize(keyLength, new SecureRandom());
			keyPair = keyPairGen.generateKeyPair();

			pubKey = keyPair.getPublic();
			prvKey = keyPair.getPrivate();

			// 返回JKeyPair
			byte[] pubKeyEncoded = pubKey.getEncoded();
			byte[] prvKeyEncoded = prvKey.getEncoded();
			// Both keys are stored in their getEncoded() form, which for JCA keys is X.509 for
			// public and PKCS#8 for private. Only RSA, DSA, ECDSA and ECIES get typed JKeys. For
			// any other accepted name both stay null, and the returned pair holds two nulls.
			if (mechanism.getMechanismType().equals("RSA")) {
				jPubKey = new JKey("RSA_Public", pubKeyEncoded);
				jPrvKey = new JKey("RSA_Private", prvKeyEncoded);
			} else if (mechanism.getMechanismType().equals("DSA")) {
				jPubKey = new JKey("DSA_Public", pubKeyEncoded);
				jPrvKey = new JKey("DSA_Private", prvKeyEncoded);
			} else if (mechanism.getMechanismType().equals("ECDSA")) {
				jPubKey = new JKey("ECDSA_Public", pubKeyEncoded);
				jPrvKey = new JKey("ECDSA_Private", prvKeyEncoded);
			} else if (mechanism.getMechanismType().equals("ECIES")) {
				jPubKey = new JKey("ECIES_Public", pubKeyEncoded);
				jPrvKey = new JKey("ECIES_Private", prvKeyEncoded);
			}

			return new JKeyPair(jPubKey, jPrvKey);
		} catch (Exception ex) {
			throw new PKIException("8111", "产生非对称密钥对失败", ex);
		}
	}

	/************************************************************************
	 * 
	 * public boolean DestroyKeyPair(Mechanism mechanism) throws PKIException
	 * 
	 ************************************************************************/
	public boolean DestroyKeyPair(Mechanism mechanism) throws PKIException {

		throw new UnsupportedOperationException("Method DestroyKeyPair() not yet implemented in " + tag + ".");
	}

	/************************************************************************
	 * 
	 * public JKey generatePBEKey(Mechanism mechanism, char[] password) throws
	 * PKIException
	 * 
	 ************************************************************************/
	public JKey generatePBEKey(Mechanism mechanism, char[] password) throws PKIException {
		// Accepts the three PBE cipher names. "PBE/PKCS5", compared case-insensitively, is mapped
		// to PBEWithMD5AndDES.
		String mType = mechanism.getMechanismType();
		if (mType.equals("PBEWithMD5AndDES") || mType.equals("PBEWITHSHAAND2-KEYTRIPLEDES-CBC") || mType.equals("PBEWITHSHAAND3-KEYTRIPLEDES-CBC")) {
			// checked
		}

		else if (mType.equalsIgnoreCase("PBE/PKCS5")) {
			mType = "PBEWithMD5AndDES";
		} else {
			throw new PKIException("8112", "产生PBE密钥失败 本操作不支持此种机制类型 " + mType);
		}

		// mechanism.getMechanismType()确定PBE 算法
		try {
			// The key material is simply the password's bytes in the platform default charset; for
			// example, "HELLO" becomes 5 bytes in an ASCII-compatible charset. Salt and iteration
			// count play no part here; they come later from the PBEParam that doCipher reads.
			byte[] keyData = new String(password).getBytes();
			if (mType.equals("PBEWithMD5AndDES")) {
				return new JKey("PBEWithMD5AndDES", keyData);
			} else if (mType.equals("PBEWITHSHAAND2-KEYTRIPLEDES-CBC")) {
				return new JKey("PBEWITHSHAAND2-KEYTRIPLEDES-CBC", keyData);
			} else {

				return new JKey("PBEWITHSHAAND3-KEYTRIPLEDES-CBC", keyData);
			}

		} catch (Exception ex) {
			throw new PKIException("8112", "产生PBE密钥失败", ex);
		}
	}

	/************************************************************************
	 * 
	 * public byte[] generateRandom(Mechanism mechanism, int length) throws
	 * PKIException
	 * 
	 ************************************************************************/
	public byte[] generateRandom(Mechanism mechanism, int length) throws PKIException {

		// Only "Random" is accepted. Each call creates a new SecureRandom and fills exactly length
		// bytes, so 0 yields an empty array, and a negative length throws
		// NegativeArraySizeException rather than PKIException.
		String mType = mechanism.getMechanismType();
		if (mechanism.getMechanismType().equals("Random")) {
			// checked
		}

		else {
			throw new PKIException("8113", "产生随机数失败 本操作不支持此种机制类型 " + mType);
		}
		SecureRandom sRandom = new SecureRandom();
		byte[] data = new byte[length];
		sRandom.nextBytes(data);
		return data;
	}

	/**
	 * Runs the whole array through one JCE doFinal. For RSA/ECB/PKCS1PADDING the modulus size is
	 * measured first. A key typed neither RSA_Public nor RSA_Private leaves rsaKeyLen at -1 and
	 * stays on the JCE path.
	 */
	private byte[] doCipher(Mechanism mechanism, JKey jkey, boolean isEncrypt, byte[] data) throws Exception {
		String mType = mechanism.getMechanismType();
		int rsaKeyLen = -1;
		if (mType.equalsIgnoreCase("RSA/ECB/PKCS1PADDING")) {

			if (jkey.getKeyType().equals("RSA_Public")) {
				RSAPublicKey pubKey = (RSAPublicKey) Parser.convertPublicKey(jkey);

				rsaKeyLen = pubKey.getModulus().bitLength();

			} else if (jkey.getKeyType().equals("RSA_Private")) {
				RSAPrivateKey prvKey = (RSAPrivateKey) Parser.convertPrivateKey(jkey);

				rsaKeyLen = prvKey.getModulus().bitLength();

			}

			// keys longer than 2048 bits go through the raw RSA engine
			if (rsaKeyLen > 2048) {
				// Worked example: a 4096-bit modulus has bitLength 4096, which is above 2048, so
				// it takes doCipher_RSA_ext. A 2048-bit modulus is not above the limit and
				// continues to the JCE Cipher below.
				return doCipher_RSA_ext(mechanism, jkey, isEncrypt, data);
			}

		}

		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(mType, PROVIDER);

		int cipherMode = javax.crypto.Cipher.ENCRYPT_MODE;
		if (isEncrypt) {
			cipherMode = javax.crypto.Cipher.ENCRYPT_MODE;

		} else {
			cipherMode = javax.crypto.Cipher.DECRYPT_MODE;

		}

		// Parameters are chosen by substring, with PBE checked before CBC.
		// "PBEWITHSHAAND3-KEYTRIPLEDES-CBC" contains both substrings and, because the PBE test
		// comes first, gets the PBEParameterSpec built from salt and iterations. Swapping the two
		// tests would give it an IV spec instead. If the required param is missing, a PKIException
		// is thrown. Names containing neither substring initialise with the key alone.
		if (mType.indexOf("PBE") != -1) {
			PBEParam pbeParam = (PBEParam) mechanism.getParam();
			if (pbeParam == null) {
				throw new PKIException("PBE锟斤拷锟斤拷为锟斤拷");
			}

			PBEParameterSpec pbeSpec = new PBEParameterSpec(pbeParam.getSalt(), pbeParam.getIterations());

			cipher.init(cipherMode, Parser.convertKey(jkey), pbeSpec);

		} else if (mType.indexOf("CBC") != -1) {
			CBCParam cbcParam = (CBCParam) mechanism.getParam();
			if (cbcParam == null) {
				throw new PKIException("CBC锟斤拷锟斤拷为锟斤拷");
			}

			IvParameterSpec iv = new IvParameterSpec(cbcParam.getIv());
			cipher.init(cipherMode, Parser.convertKey(jkey), iv);
		} else {
			cipher.init(cipherMode, Parser.convertKey(jkey));
		}

		byte res[] = cipher.doFinal(data);
		return res;
	}

	/**
	 * Runs a round trip through the public Session API. It initialises JCrypto under "JSOFT_LIB",
	 * opens a session, derives a PBE key from "HELLO", then encrypts and decrypts a sample string
	 * with PBEWITHSHAAND3-KEYTRIPLEDES-CBC using a default-constructed PBEParam, printing both
	 * results. Any exception is printed rather than rethrown.
	 */
	public static void main(String[] args) {

		System.out.println("OK");
		try {

			JCrypto jcrypto = JCrypto.getInstance();

			jcrypto.initialize("JSOFT_LIB", null);

			Session session = jcrypto.openSession("JSOFT_LIB");

			Mechanism keyGen = new Mechanism("PBEWITHSHAAND3-KEYTRIPLEDES-CBC");

			Mechanism mechanism = new Mechanism("PBEWITHSHAAND3-KEYTRIPLEDES-CBC", new PBEParam());

			JKey key = session.generatePBEKey(keyGen, "HELLO".toCharArray());

			byte[] src = "ACME锟斤拷司锟斤拷锟斤拷".getBytes();

			byte enData[] = session.encrypt(mechanism, key, src);

			System.out.println(new String(enData));

			byte deData[] = session.decrypt(mechanism, key, enData);

			System.out.println(new String(deData));
		} catch (Exception ex) {
			System.out.println(ex.toString());
		}

	}

	/**
	 * Works on Bouncy Castle's RSAEngine directly, with key parameters copied out of the converted
	 * JCE key. Any key not typed RSA_Public is treated as a CRT private key, so Parser must return
	 * BC's JCE key classes for the casts to succeed. processBlock handles the whole input as a
	 * single block, so data must fit within the modulus size.
	 */
	private byte[] doCipher_RSA_ext(Mechanism mechanism, JKey jkey, boolean isEncrypt, byte[] data) throws Exception {
		AsymmetricBlockCipher eng = new RSAEngine();
		RSAKeyParameters keyParams = null;
		if (jkey.getKeyType().equals("RSA_Public")) {
			JCERSAPublicKey pubKey = (JCERSAPublicKey) Parser.convertPublicKey(jkey);
			keyParams = new RSAKeyParameters(false, pubKey.getModulus(), pubKey.getPublicExponent());

		} else {
			JCERSAPrivateCrtKey prvKey = (JCERSAPrivateCrtKey) Parser.convertPrivateKey(jkey);
			keyParams = new RSAPrivateCrtKeyParameters(prvKey.getModulus(), prvKey.getPublicExponent(), prvKey.getPrivateExponent(), prvKey.getPrimeP(), prvKey.getPrimeQ(),
					prvKey.getPrimeExponentP(), prvKey.getPrimeExponentQ(), prvKey.getCrtCoefficient());

		}
		eng.init(isEncrypt, keyParams);

		byte res[] = eng.processBlock(data, 0, data.length);
		return res;
	}

	/**
	 * Gives the same result as the array overload but reads the stream in 1024-byte chunks until
	 * read returns 0 or -1; the stream is not closed here. Unlike the array form, SM3 must also
	 * pass isDigestabled, and a failure while preparing Z is thrown as PKIException instead of
	 * being printed.
	 */
	public byte[] digest(Mechanism mechanism, InputStream sourceData) throws PKIException {

		String mType = mechanism.getMechanismType();

		if (mechanism.isDigestabled()) {
			// checked
		} else {
			throw new PKIException("8122", "文摘操作失败 本操作不支持此种机制类型 " + mType);
		}
		if (mType.equals("SM3")) {
			try {
				SM3Digest sm3 = new SM3Digest();
				byte md1[] = new byte[32];
				byte buffer[] = new byte[1024];
				int i = 0;
				JKey key = (JKey) mechanism.getParam();
				if (null != key) {
					SM2 sm2 = SM2.Instance();

					byte[] eccsfpubk = Util.hardKey2SoftPubKey(key);
					ECPoint test_p = sm2.ecc_curve.decodePoint(eccsfpubk);
					byte[] z = sm2.Sm2GetZ("1234567812345678".getBytes(), test_p);
					sm3.BlockUpdate(z, 0, z.length);
				}

				while ((i = sourceData.read(buffer)) > 0) {
					sm3.BlockUpdate(buffer, 0, i);
				}
				sm3.doFinal(md1, 0);
				return md1;
			} catch (Exception ex) {
				throw new PKIException("8122", "文摘操作失败", ex);
			}
		}

		try {
			MessageDigest m = MessageDigest.getInstance(mType, PROVIDER);
			byte buffer[] = new byte[1024];
			int i = 0;
			while ((i = sourceData.read(buffer)) > 0) {

				m.update(buffer, 0, i);
			}
			byte[] digest = m.digest();
			return digest;
		} catch (Exception ex) {

			throw new PKIException("8122", "文摘操作失败", ex);
		}
	}

	/**
	 * Uses the same name check and key conversion as the array mac, fed in 1024-byte chunks. The
	 * stream is read to its end and left open.
	 */
	public byte[] mac(Mechanism mechanism, JKey key, InputStream sourceData) throws PKIException {
		String mType = mechanism.getMechanismType();

		if (mType.equals("HMac-MD2") || mType.equals("HMac-MD5") || mType.equals("HMac-SHA1")

		) {
			// checked
		} else {
			throw new PKIException("8123", "MAC操作失败 本操作不支持此种机制类型 " + mType);
		}

		byte[] macData = null;
		try {
			Mac mac = Mac.getInstance(mechanism.getMechanismType(), PROVIDER);
			mac.init(Parser.convertSecretKey(key));
			byte buffer[] = new byte[1024];
			int i = 0;
			while ((i = sourceData.read(buffer)) > 0) {
				mac.update(buffer, 0, i);
			}

			macData = mac.doFinal();
			return macData;
		} catch (Exception ex) {
			throw new PKIException("8123", "MAC操作失败", ex);
		}
	}

	/**
	 * Consumes the stream through mac(), so the caller cannot reread the data afterwards. The
	 * result is compared with MessageDigest.isEqual, exactly as in the array overload.
	 */
	public boolean verifyMac(Mechanism mechanism, JKey key, InputStream sourceData, byte[] macData) throws PKIException {
		String mType = mechanism.getMechanismType();

		if (mType.equals("HMac-MD2") || mType.equals("HMac-MD5") || mType.equals("HMac-SHA1")) {
			// checked
		} else {
			throw new PKIException("8124", "验证MAC操作失败 本操作不支持此种机制类型 " + mType);
		}

		try {
			byte[] tmp = mac(mechanism, key, sourceData);
			return MessageDigest.isEqual(tmp, macData);
		} catch (Exception ex) {

			throw new PKIException("8124", "验证MAC操作失败", ex);
		}
	}

	/**
	 * The SM2 branch inlines getDigforSign: Z is hashed first, then the stream, so the same bytes
	 * give the same digest as the array sign. Unlike the array form, SM3withSM2Encryption must
	 * pass isSignabled, and there is no separate RSA/ECB/PKCS1PADDING branch, so every non-SM2
	 * name goes to Signature.
	 */
	public byte[] sign(Mechanism mechanism, JKey prvKey, InputStream sourceData) throws PKIException {

		String mType = mechanism.getMechanismType();

		// mType指定
		if (mechanism.isSignabled()) {
			// checked
		} else {
			throw new PKIException("8125", "签名操作失败 本操作不支持此种机制类型 " + mType);
		}

		byte[] signData = null;

		if (mType.equals("SM3withSM2Encryption")) {
			SM2 sm2 = SM2.Instance();

			Mechanism digMech = new Mechanism("SM3");
			ECPoint test_p = null;
			try {
				BigInteger sftd = Util.hardKey2SoftPrivKey(prvKey);

				test_p = sm2.ecc_point_g.multiply(sftd);
				SM3Digest sm3 = new SM3Digest();
				byte[] z = sm2.Sm2GetZ("1234567812345678".getBytes(), test_p);
				sm3.BlockUpdate(z, 0, z.length);
				byte buffer[] = new byte[1024];
				int i = 0;
				while ((i = sourceData.read(buffer)) > 0) {
					sm3.BlockUpdate(buffer, 0, i);
				}
				byte[] md = new byte[32];
				sm3.doFinal(md, 0);
				SM2Result sm2Ret = new SM2Result();

				sm2.Sm2Sign(md, sftd, test_p, sm2Ret);

				signData = Util.soft2HardSignData(sm2Ret.r, sm2Ret.s);
				return signData;
			} catch (Exception e) {
				throw new PKIException("8125", "签名操作失败", e);
			}
		}

		else {
			try {
				Signature signature = Signature.getInstance(mType, PROVIDER);

				signature.initSign(Parser.convertPrivateKey(prvKey));
				byte buffer[] = new byte[1024];
				int i = 0;
				while ((i = sourceData.read(buffer)) > 0) {
					signature.update(buffer, 0, i);
				}
				signData = signature.sign();
				return signData;
			} catch (Exception ex) {

				throw new PKIException("8125", "签名操作失败", ex);
			}
		}

	}

	/**
	 * For SM2, the digest comes from the stream digest overload with pubKey as its param, which
	 * matches sign's Z-prefixed hash. Like sign(InputStream), it has no RSA/ECB/PKCS1PADDING
	 * branch, and SM3withSM2Encryption must pass isSignabled.
	 */
	public boolean verifySign(Mechanism mechanism, JKey pubKey, InputStream sourceData, byte[] signData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (mechanism.isSignabled()) {
			// checked
		} else {
			throw new PKIException("8126", "验证签名操作失败 本操作不支持此种机制类型 " + mType);
		}

		if (mType.equals("SM3withSM2Encryption")) {
			try {
				SM2 sm2 = SM2.Instance();
				byte[] eccsfpubk = Util.hardKey2SoftPubKey(pubKey);
				ECPoint softpub = sm2.ecc_curve.decodePoint(eccsfpubk);
				Mechanism digMech = new Mechanism("SM3");
				digMech.setParam(pubKey);
				byte[] md = digest(digMech, sourceData);
				SM2Result sm2Ret = Util.Hard2softSignData(signData);
				sm2.Sm2Verify(md, softpub, sm2Ret.r, sm2Ret.s, sm2Ret);
				return sm2Ret.r.equals(sm2Ret.R);
			} catch (Exception ex) {
				throw new PKIException("8126", "验证签名操作失败", ex);
			}
		}

		else {
			try {
				Signature signature = Signature.getInstance(mechanism.getMechanismType(), PROVIDER);

				signature.initVerify(Parser.convertPublicKey(pubKey));
				byte buffer[] = new byte[1024];
				int i = 0;
				while ((i = sourceData.read(buffer)) > 0) {
					signature.update(buffer, 0, i);
				}

				return signature.verify(signData);
			} catch (Exception ex) {

				throw new PKIException("8126", "验证签名操作失败", ex);
			}
		}
	}

	/**
	 * SM2_RAW and SM4 read the entire stream into memory with Streams.readAll and reuse the array
	 * encrypt. Other names go through the streaming doCipher, which still collects the whole
	 * output in memory before returning it.
	 */
	public byte[] encrypt(Mechanism mechanism, JKey enKey, InputStream sourceData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM2_RAW") || mType.equals("SM4_ECB") || mType.equals("SM4_CBC")) {

			try {
				byte[] data = Streams.readAll(sourceData);
				return encrypt(mechanism, enKey, data);
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}

		} else {

			try {
				return doCipher(mechanism, enKey, true, sourceData);
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
		}
	}

	/**
	 * Splits the same way as the stream encrypt: SM2_RAW and SM4 are buffered and decrypted as one
	 * array, and the rest are fed chunk by chunk to a JCE Cipher in decrypt mode.
	 */
	public byte[] decrypt(Mechanism mechanism, JKey deKey, InputStream encryptedData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM2_RAW") || mType.equals("SM4_ECB") || mType.equals("SM4_CBC")) {

			try {

				byte data[] = Streams.readAll(encryptedData);
				return decrypt(mechanism, deKey, data);
			} catch (Exception ex) {
				throw new PKIException("8121", "解密操作失败", ex);
			}

		} else {
			try {

				return doCipher(mechanism, deKey, false, encryptedData);
			} catch (Exception ex) {
				throw new PKIException("8121", "解密操作失败", ex);
			}

		}
	}

	/**
	 * Returns the number of bytes written to out. It neither flushes nor closes out, and the input
	 * stream is left open on both branches.
	 */
	public long encrypt(Mechanism mechanism, JKey enKey, InputStream sourceData, OutputStream out) throws PKIException {
		int len = 0;
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM2_RAW") || mType.equals("SM4_ECB") || mType.equals("SM4_CBC")) {

			try {
				int i = 0;
				byte[] buffer = new byte[1024];
				// SM4/SM2 are encrypted in one piece, so that the stream decryption can read it back
				ByteArrayOutputStream all = new ByteArrayOutputStream();
				while ((i = sourceData.read(buffer)) > 0) {
					all.write(buffer, 0, i);
				}
				byte[] enc = encrypt(mechanism, enKey, all.toByteArray());
				out.write(enc);
				len += enc.length;

			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
			return len;
		} else {

			try {
				len = doCipher(mechanism, enKey, true, sourceData, out);
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
			return len;
		}
	}

	/**
	 * Mirrors the stream-to-stream encrypt. The SM4 and SM2_RAW input is collected whole, because
	 * decrypt needs the complete ciphertext; JCE names write output as each chunk is processed.
	 */
	public long decrypt(Mechanism mechanism, JKey deKey, InputStream encryptedData, OutputStream out) throws PKIException {
		int len = 0;
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM2_RAW") || mType.equals("SM4_ECB") || mType.equals("SM4_CBC")) {
			try {
				int i = 0;
				byte[] buffer = new byte[1024];
				ByteArrayOutputStream all = new ByteArrayOutputStream();
				while ((i = encryptedData.read(buffer)) > 0) {
					all.write(buffer, 0, i);
				}
				byte[] dec = decrypt(mechanism, deKey, all.toByteArray());
				out.write(dec);
				len += dec.length;

			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}
			return len;
		} else {

			try {
				len = doCipher(mechanism, deKey, false, encryptedData, out);
			} catch (Exception ex) {
				throw new PKIException("8121", "解密操作失败", ex);
			}
			return len;
		}
	}

	/**
	 * The large-key RSA path reads the whole stream, closes it, and processes it as one block.
	 * Otherwise each 1024-byte chunk goes through cipher.update, and the pieces plus doFinal's
	 * tail are gathered in memory, so output order follows input order.
	 */
	private byte[] doCipher(Mechanism mechanism, JKey jkey, boolean isEncrypt, InputStream data) throws Exception {
		String mType = mechanism.getMechanismType();
		int rsaKeyLen = -1;
		if (mType.equalsIgnoreCase("RSA/ECB/PKCS1PADDING")) {

			if (jkey.getKeyType().equals("RSA_Public")) {
				RSAPublicKey pubKey = (RSAPublicKey) Parser.convertPublicKey(jkey);

				rsaKeyLen = pubKey.getModulus().bitLength();

			} else if (jkey.getKeyType().equals("RSA_Private")) {
				RSAPrivateKey prvKey = (RSAPrivateKey) Parser.convertPrivateKey(jkey);

				rsaKeyLen = prvKey.getModulus().bitLength();

			}

			if (rsaKeyLen > 2048) {
				byte[] bs = Streams.readAll(data);
				data.close();
				return doCipher_RSA_ext(mechanism, jkey, isEncrypt, bs);
			}

		}

		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(mType, PROVIDER);

		int cipherMode = javax.crypto.Cipher.ENCRYPT_MODE;
		if (isEncrypt) {
			cipherMode = javax.crypto.Cipher.ENCRYPT_MODE;

		} else {
			cipherMode = javax.crypto.Cipher.DECRYPT_MODE;

		}

		if (mType.indexOf("PBE") != -1) {
			PBEParam pbeParam = (PBEParam) mechanism.getParam();
			if (pbeParam == null) {
				throw new PKIException("PBE锟斤拷锟斤拷为锟斤拷");
			}

			PBEParameterSpec pbeSpec = new PBEParameterSpec(pbeParam.getSalt(), pbeParam.getIterations());

			cipher.init(cipherMode, Parser.convertKey(jkey), pbeSpec);

		} else if (mType.indexOf("CBC") != -1) {
			CBCParam cbcParam = (CBCParam) mechanism.getParam();
			if (cbcParam == null) {
				throw new PKIException("CBC锟斤拷锟斤拷为锟斤拷");
			}

			IvParameterSpec iv = new IvParameterSpec(cbcParam.getIv());
			cipher.init(cipherMode, Parser.convertKey(jkey), iv);
		} else {
			cipher.init(cipherMode, Parser.convertKey(jkey));
		}
		ByteArrayOutputStream bin = new ByteArrayOutputStream();
		byte buffer[] = new byte[1024];
		int i = 0;

		while ((i = data.read(buffer)) > 0) {
			byte[] temp = cipher.update(buffer, 0, i);
			bin.write(temp);
		}
		byte res[] = cipher.doFinal();
		bin.write(res);
		return bin.toByteArray();

	}

	/**
	 * Writes each update's output straight to out and returns the total written. For example, 3000
	 * bytes under AES/CBC/PKCS7Padding make 188 blocks once padded, so the update outputs plus
	 * doFinal's tail total 3008 bytes.
	 */
	private int doCipher(Mechanism mechanism, JKey jkey, boolean isEncrypt, InputStream data, OutputStream out) throws Exception {
		String mType = mechanism.getMechanismType();
		int rsaKeyLen = -1;
		if (mType.equalsIgnoreCase("RSA/ECB/PKCS1PADDING")) {

			if (jkey.getKeyType().equals("RSA_Public")) {
				RSAPublicKey pubKey = (RSAPublicKey) Parser.convertPublicKey(jkey);

				rsaKeyLen = pubKey.getModulus().bitLength();

			} else if (jkey.getKeyType().equals("RSA_Private")) {
				RSAPrivateKey prvKey = (RSAPrivateKey) Parser.convertPrivateKey(jkey);

				rsaKeyLen = prvKey.getModulus().bitLength();

			}

			if (rsaKeyLen > 2048) {
				byte[] bs = Streams.readAll(data);
				data.close();
				byte[] temp = doCipher_RSA_ext(mechanism, jkey, isEncrypt, bs);
				out.write(temp);
				return temp.length;
			}

		}

		javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(mType, PROVIDER);

		int cipherMode = javax.crypto.Cipher.ENCRYPT_MODE;
		if (isEncrypt) {
			cipherMode = javax.crypto.Cipher.ENCRYPT_MODE;

		} else {
			cipherMode = javax.crypto.Cipher.DECRYPT_MODE;

		}

		if (mType.indexOf("PBE") != -1) {
			PBEParam pbeParam = (PBEParam) mechanism.getParam();
			if (pbeParam == null) {
				throw new PKIException("PBE锟斤拷锟斤拷为锟斤拷");
			}

			PBEParameterSpec pbeSpec = new PBEParameterSpec(pbeParam.getSalt(), pbeParam.getIterations());

			cipher.init(cipherMode, Parser.convertKey(jkey), pbeSpec);

		} else if (mType.indexOf("CBC") != -1) {
			CBCParam cbcParam = (CBCParam) mechanism.getParam();
			if (cbcParam == null) {
				throw new PKIException("CBC锟斤拷锟斤拷为锟斤拷");
			}

			IvParameterSpec iv = new IvParameterSpec(cbcParam.getIv());
			cipher.init(cipherMode, Parser.convertKey(jkey), iv);
		} else {
			cipher.init(cipherMode, Parser.convertKey(jkey));
		}
		byte buffer[] = new byte[1024];
		int i = 0;
		int datalen = 0;
		while ((i = data.read(buffer)) > 0) {
			byte[] aa = cipher.update(buffer, 0, i);
			out.write(aa);
			datalen += aa.length;
		}
		byte last[] = cipher.doFinal();
		out.write(last);
		datalen += last.length;
		return datalen;

	}

	/**
	 * SM4 final ciphertext must be a whole number of 16-byte blocks whatever the padding flag,
	 * because ciphertext is always block-aligned. This is the only SM4 decrypt step that keeps the
	 * context's padding setting, so any padding is handled here. JCE names finish with the
	 * handle's Cipher.
	 */
	public byte[] decryptFinal(JHandle handle, Mechanism mechanism, byte[] sourceData) throws PKIException {
		String mType = mechanism.getMechanismType();

		if (mType.equals("SM4_ECB") || mType.equals("SM4_CBC")) {
			try {
				SM4 sm4 = handle.getSm4();

				Sm4_Context ctx = handle.getCtx();
				if (0 != (sourceData.length % 16)) {
					throw new PKIException("8120", "加密操作失败sourceData lens error.");
				}
				byte[] out = null;
				if (mType.equals("SM4_ECB")) {
					out = sm4.sm4_crypt_ecb(ctx, sourceData);
				} else {
					CBCParam cbcParam = (CBCParam) mechanism.getParam();
					if (cbcParam == null) {
						throw new PKIException("CBC锟斤拷锟斤拷为锟斤拷");
					}
					out = sm4.sm4_crypt_cbc(ctx, cbcParam.getIv(), sourceData);
				}

				return out;
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}

		} else {
			if (mType.equals("SM2_RAW")) {
				throw new PKIException("8120", "加密操作失败unsupport sm2 init");
			}
			try {
				byte res[] = handle.getSoftLibHandle().doFinal(sourceData);
				return res;
			} catch (Exception ex) {
				throw new PKIException("8121", "解密操作失败", ex);
			}

		}
	}

	/**
	 * An SM4 handle carries the SM4 engine, a decryption context and the mechanism. A JCE handle
	 * carries only the initialised Cipher. The mechanism passed later to decryptUpdate and
	 * decryptFinal, not the handle, chooses which branch runs, so it must name the same algorithm.
	 * SM2_RAW has no multi-part form.
	 */
	public JHandle decryptInit(Mechanism mechanism, JKey deKey) throws PKIException {
		try {
			String mType = mechanism.getMechanismType();
			if (mType.equals("SM4_ECB") || mType.equals("SM4_CBC")) {
				try {
					Sm4_Context ctx = new Sm4_Context();
					SM4 sm4 = new SM4();
					ctx.isPadding = mechanism.isPad();
					sm4.sm4_setkey_dec(ctx, deKey.getKey());
					JHandle hd = new JHandle();
					hd.setSm4(sm4);
					hd.setMech(mechanism);
					hd.setCtx(ctx);

					return hd;
				} catch (Exception ex) {

					throw new PKIException("8120", "加密操作失败", ex);
				}
			}

			if (mType.equals("SM2_RAW")) {
				throw new PKIException("8120", "加密操作失败unsupport sm2 init");
			}
			javax.crypto.Cipher largeDataCipher = javax.crypto.Cipher.getInstance(mType, PROVIDER);

			int cipherMode = javax.crypto.Cipher.DECRYPT_MODE;

			if (mType.indexOf("PBE") != -1) {
				PBEParam pbeParam = (PBEParam) mechanism.getParam();
				if (pbeParam == null) {
					throw new PKIException("PBE锟斤拷锟斤拷为锟斤拷");
				}

				PBEParameterSpec pbeSpec = new PBEParameterSpec(pbeParam.getSalt(), pbeParam.getIterations());

				largeDataCipher.init(cipherMode, Parser.convertKey(deKey), pbeSpec);

			} else if (mType.indexOf("CBC") != -1) {
				CBCParam cbcParam = (CBCParam) mechanism.getParam();
				if (cbcParam == null) {
					throw new PKIException("CBC锟斤拷锟斤拷为锟斤拷");
				}

				IvParameterSpec iv = new IvParameterSpec(cbcParam.getIv());
				largeDataCipher.init(cipherMode, Parser.convertKey(deKey), iv);
			} else {
				largeDataCipher.init(cipherMode, Parser.convertKey(deKey));
			}
			JHandle handle = new JHandle(0, largeDataCipher);

			return handle;
		} catch (Exception ex) {
			throw new PKIException("8120", "解密操作失败", ex);
		}
	}

	public byte[] decryptUpdate(JHandle handle, Mechanism mechanism, byte[] sourceData) throws PKIException {
		String mType = mechanism.getMechanismType();

		if (mType.equals("SM4_ECB") || mType.equals("SM4_CBC")) {
			try {
				// Every SM4 chunk must be whole blocks. For example, a 40-byte ciphertext cannot
				// be split as 32 plus 8, because decryptFinal also demands a multiple of 16.
				if (0 != (sourceData.length % 16)) {
					throw new PKIException("8120", "加密操作失败sourceData lens error.");
				}

				SM4 sm4 = handle.getSm4();

				Sm4_Context ctx = handle.getCtx();
				// intermediate blocks are processed without padding
				boolean isPadding = ctx.isPadding;
				ctx.isPadding = false;
				byte[] out = null;
				if (mType.equals("SM4_ECB")) {
					out = sm4.sm4_crypt_ecb(ctx, sourceData);
				} else {
					CBCParam cbcParam = (CBCParam) mechanism.getParam();
					if (cbcParam == null) {
						throw new PKIException("CBC锟斤拷锟斤拷为锟斤拷");
					}
					out = sm4.sm4_crypt_cbc(ctx, cbcParam.getIv(), sourceData);
				}
				// Restoring the flag lets decryptFinal apply the padding setting chosen in
				// decryptInit, because every update runs with padding off.
				ctx.isPadding = isPadding;
				return out;
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}

		} else {
			if (mType.equals("SM2_RAW")) {
				throw new PKIException("8120", "加密操作失败unsupport sm2 init");
			}
			try {
				byte res[] = handle.getSoftLibHandle().update(sourceData);
				return res;
			} catch (Exception ex) {
				throw new PKIException("8121", "解密操作失败", ex);
			}
		}

	}

	/**
	 * When the context has padding on, the last piece may be any length, and only here is padding
	 * applied. For example, a 40-byte message can go as a 32-byte encryptUpdate followed by an
	 * 8-byte encryptFinal. With padding off, the final piece must also be a multiple of 16.
	 */
	public byte[] encryptFinal(JHandle handle, Mechanism mechanism, byte[] sourceData) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM4_ECB") || mType.equals("SM4_CBC")) {
			try {
				SM4 sm4 = handle.getSm4();

				Sm4_Context ctx = handle.getCtx();
				if (0 != (sourceData.length % 16) && !ctx.isPadding) {
					throw new PKIException("8120", "加密操作失败sourceData lens error.");
				}
				byte[] out;
				if (mType.equals("SM4_ECB")) {
					out = sm4.sm4_crypt_ecb(ctx, sourceData);
				} else {
					CBCParam cbcParam = (CBCParam) mechanism.getParam();
					if (cbcParam == null) {
						throw new PKIException("CBC锟斤拷锟斤拷为锟斤拷");
					}
					out = sm4.sm4_crypt_cbc(ctx, cbcParam.getIv(), sourceData);
				}
				return out;
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}

		} else {
			if (mType.equals("SM2_RAW")) {
				throw new PKIException("8120", "加密操作失败unsupport sm2 init");
			}
			try {
				byte[] res = handle.getSoftLibHandle().doFinal(sourceData);
				return res;
			} catch (Exception ex) {
				throw new PKIException("8121", "解密操作失败", ex);
			}
		}
	}

	/**
	 * Mirrors decryptInit with the encryption key schedule, or with a JCE Cipher in ENCRYPT_MODE.
	 * Here the JCE handle also records the mechanism.
	 */
	public JHandle encryptInit(Mechanism mechanism, JKey enKey) throws PKIException {
		try {
			String mType = mechanism.getMechanismType();
			if (mType.equals("SM4_ECB") || mType.equals("SM4_CBC")) {
				try {
					Sm4_Context ctx = new Sm4_Context();
					SM4 sm4 = new SM4();
					ctx.isPadding = mechanism.isPad();
					sm4.sm4_setkey_enc(ctx, enKey.getKey());
					JHandle hd = new JHandle();
					hd.setSm4(sm4);
					hd.setMech(mechanism);
					hd.setCtx(ctx);
					return hd;
				} catch (Exception ex) {

					throw new PKIException("8120", "加密操作失败", ex);
				}
			}
			if (mType.equals("SM2_RAW")) {
				throw new PKIException("8120", "加密操作失败unsupport sm2 init");
			}

			javax.crypto.Cipher largeDataCipher = javax.crypto.Cipher.getInstance(mType, PROVIDER);

			int cipherMode = javax.crypto.Cipher.ENCRYPT_MODE;

			if (mType.indexOf("PBE") != -1) {
				PBEParam pbeParam = (PBEParam) mechanism.getParam();
				if (pbeParam == null) {
					throw new PKIException("PBE锟斤拷锟斤拷为锟斤拷");
				}

				PBEParameterSpec pbeSpec = new PBEParameterSpec(pbeParam.getSalt(), pbeParam.getIterations());

				largeDataCipher.init(cipherMode, Parser.convertKey(enKey), pbeSpec);

			} else if (mType.indexOf("CBC") != -1) {
				CBCParam cbcParam = (CBCParam) mechanism.getParam();
				if (cbcParam == null) {
					throw new PKIException("CBC锟斤拷锟斤拷为锟斤拷");
				}

				IvParameterSpec iv = new IvParameterSpec(cbcParam.getIv());
				largeDataCipher.init(cipherMode, Parser.convertKey(enKey), iv);
			} else {
				largeDataCipher.init(cipherMode, Parser.convertKey(enKey));
			}
			JHandle handle = new JHandle(0, largeDataCipher);
			handle.setMech(mechanism);

			return handle;
		} catch (Exception ex) {
			throw new PKIException("8120", "解密操作失败", ex);
		}
	}

	public byte[] encryptUpdate(JHandle handle, Mechanism mechanism, byte[] sourceData) throws PKIException {
		String mType = mechanism.getMechanismType();

		if (mType.equals("SM4_ECB") || mType.equals("SM4_CBC")) {
			try {

				// Updates accept only whole 16-byte blocks, because padding is switched off for
				// them. Any remainder must be kept for encryptFinal.
				if (0 != (sourceData.length % 16)) {
					throw new PKIException("8120", "加密操作失败sourceData lens error.");
				}
				SM4 sm4 = handle.getSm4();

				Sm4_Context ctx = handle.getCtx();
				// intermediate blocks are processed without padding
				boolean isPadding = ctx.isPadding;
				ctx.isPadding = false;
				byte[] out;
				if (mType.equals("SM4_ECB")) {
					out = sm4.sm4_crypt_ecb(ctx, sourceData);
				} else {
					CBCParam cbcParam = (CBCParam) mechanism.getParam();
					if (cbcParam == null) {
						throw new PKIException("CBC锟斤拷锟斤拷为锟斤拷");
					}
					out = sm4.sm4_crypt_cbc(ctx, cbcParam.getIv(), sourceData);
				}
				// Puts back the flag set in encryptInit, so encryptFinal still pads when the
				// mechanism asked for padding.
				ctx.isPadding = isPadding;
				return out;
			} catch (Exception ex) {
				throw new PKIException("8120", "加密操作失败", ex);
			}

		} else {
			if (mType.equals("SM2_RAW")) {
				throw new PKIException("8120", "加密操作失败unsupport sm2 init");
			}
			try {
				byte res[] = handle.getSoftLibHandle().update(sourceData);
				return res;
			} catch (Exception ex) {
				throw new PKIException("8121", "解密操作失败", ex);
			}
		}
	}

	public boolean updateKeyPair(Mechanism mechanism, JKey pubKey, JKey prvKey, int hardPos) throws PKIException {
		throw new PKIException("8128195", "PKIERRORNO updateKeyPair() JSoftLib didn't support Stream-Operation yet. ");
	}

	/**
	 * Compares the two arrays for equal length and equal bytes, returning at the first difference.
	 * A null argument throws NullPointerException.
	 */
	private boolean isEqualArray(byte[] a, byte[] b) {
		if (a.length != b.length) {
			return false;
		}
		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the fixed "JSOFT_LIB" name held in tag.
	 */
	public String getCfgTagName() throws PKIException {
		return tag;
	}

	public void setCfgTag(PKIToolConfig cfg) throws PKIException {
		this.CfgTag = cfg;
	}

	public PKIToolConfig getCfgTag() throws PKIException {
		return this.CfgTag;
	}

	public boolean createCertObject(byte[] dn, byte[] certData, byte[] keyId) throws PKIException {
		return false;
	}

	public boolean destroyCertObject(byte[] dn, byte[] keyId) throws PKIException {
		return false;
	}

	public byte[] getCertObject(byte[] keyId) throws PKIException {
		return null;
	}

	// 软实现过程
	public List WrapKeyEnc(JKey pubKey, JKey sysKey, Mechanism pubEncMech, Mechanism sysEncMech, byte[] data) throws PKIException {

		// Encrypts data under a symmetric key, then encrypts that key's raw bytes under pubKey.
		// Only the listed symmetric names are allowed, together with RSA/ECB/PKCS1PADDING or
		// SM2_RAW for the public-key step. The IV read here is not used further; the encrypt call
		// takes its IV from sysEncMech itself.
		String pubEncType = pubEncMech.getMechanismType();
		String sysEnctype = sysEncMech.getMechanismType();
		if (!sysEnctype.equals("DES/CBC/PKCS7Padding") && !sysEnctype.equals("DES/ECB/PKCS7Padding") && !sysEnctype.equals("DESede/ECB/PKCS7Padding")
				&& !sysEnctype.equals("DESede/CBC/PKCS7Padding") && !sysEnctype.equals("AES/ECB/PKCS7Padding") && !sysEnctype.equals("AES/CBC/PKCS7Padding")
				&& !sysEnctype.equals("SM4_CBC") && !sysEnctype.equals("SM4_ECB")) {
			throw new PKIException("8190", "加密操作失败 本操作不支持此种机制类型 " + sysEnctype);
		}

		if (pubEncType.equals("RSA/ECB/PKCS1PADDING") || pubEncType.equals("SM2_RAW")) {
			// checked
		} else {
			throw new PKIException("8190", "加密操作失败 本操作不支持此种机制类型 " + pubEncType);
		}

		CBCParam cbcParam = (CBCParam) sysEncMech.getParam();
		byte[] cbcIv = null;
		if (null != cbcParam) {
			cbcIv = cbcParam.getIv();
		}

		if (null == sysKey) {
			// With no sysKey, a fresh one is made. For example, AES/CBC/PKCS7Padding maps to
			// Mechanism("AES") with 128 bits, and SM4_ECB maps to "SM4", whose generateKey path
			// always returns 16 random bytes.
			Mechanism mech = encMech2genMech(sysEncMech);
			int sysKeyLen = getSysKeyLen(sysEncMech);
			sysKey = generateKey(mech, sysKeyLen);

		}
		// The data is encrypted before the key is wrapped. The returned list holds the encrypted
		// data at index 0 and the wrapped key at index 1, and WrapPriKey reads it in that order.
		byte[] encData = encrypt(sysEncMech, sysKey, data);
		byte[] encedKey = encrypt(pubEncMech, pubKey, sysKey.getKey());

		List ls = new ArrayList();
		ls.add(encData);
		ls.add(encedKey);
		return ls;
	}

	/**
	 * Computes SM3 over Z (fixed ID plus public point) followed by the data, giving a 32-byte
	 * result. This matches what digest() produces when its mechanism param is the matching public
	 * key.
	 */
	private byte[] getDigforSign(byte[] source, ECPoint pub) throws PKIException {
		SM3Digest sm3 = new SM3Digest();
		SM2 sm2 = SM2.Instance();
		byte[] z = sm2.Sm2GetZ("1234567812345678".getBytes(), pub);
		sm3.BlockUpdate(z, 0, z.length);
		sm3.BlockUpdate(source, 0, source.length);
		byte md1[] = new byte[32];
		sm3.doFinal(md1, 0);

		return md1;
	}

	/**
	 * Maps a cipher mechanism to the key-generation mechanism for its algorithm, ignoring mode and
	 * padding. For example, DESede/CBC/PKCS7Padding becomes "DESede", and SM2_RAW becomes "SM2". A
	 * null or unlisted mechanism returns null.
	 */
	public Mechanism encMech2genMech(Mechanism encMech) throws PKIException {
		if (null == encMech) {
			return null;
		}
		
		String mech = encMech.getMechanismType();

		if (mech.equals("SF33_ECB") || mech.equals("SF33_CBC")) {
			return new Mechanism("SF33");
		}
		if (mech.equals("DES/ECB/PKCS7Padding") || mech.equals("DES/CBC/PKCS7Padding")) {

			return new Mechanism("DES");

		}
		if (mech.equals("DESede/ECB/PKCS7Padding") || mech.equals("DESede/CBC/PKCS7Padding")) {
			return new Mechanism("DESede");

		}

		if (mech.equals("AES/ECB/PKCS7Padding") || mech.equals("AES/CBC/PKCS7Padding")) {

			return new Mechanism("AES");

		}

		if (mech.equals("SCB2_ECB") || mech.equals("SCB2_CBC")) {

			return new Mechanism("SCB2");

		}if (mech.equals("SM4_ECB") || mech.equals("SM4_CBC")) {

			return new Mechanism("SM4");

		}

		if (mech.equals("RSA/ECB/PKCS1PADDING")) {

			return new Mechanism("RSA");

		}

		if (mech.equals("SM2_RAW")) {

			return new Mechanism("SM2");
		}
		return null;
	}

	/**
	 * Returns the key size in bits used by WrapKeyEnc: 64 for DES, 192 for DESede, and 128 for
	 * AES, SM4, SF33 and SCB2. A null or unlisted mechanism gives 0.
	 */
	private int getSysKeyLen(Mechanism encMech) throws PKIException {
		if (null == encMech) {
			return 0;
		}
		
		String mech = encMech.getMechanismType();

		if (mech.equals("SF33_ECB") || mech.equals("SF33_CBC")) {
			return 128;
		}
		if (mech.equals("DES/ECB/PKCS7Padding") || mech.equals("DES/CBC/PKCS7Padding")) {

			return 64;

		}
		if (mech.equals("DESede/ECB/PKCS7Padding") || mech.equals("DESede/CBC/PKCS7Padding")) {
			return 192;

		}

		if (mech.equals("AES/ECB/PKCS7Padding") || mech.equals("AES/CBC/PKCS7Padding")) {

			return 128;

		}
		if (mech.equals("SCB2_ECB") || mech.equals("SCB2_CBC")) {

			return 128;

		}
		
		if (mech.equals("SM4_ECB") || mech.equals("SM4_CBC")) {

			return 128;

		}

		return 0;
	}

	/**
	 * Builds a BER sequence containing an AlgorithmIdentifier for gm_SM4 with NULL parameters, the
	 * wrapped symmetric key, the public key as a bit string and the encrypted private key as a bit
	 * string. Only SM4_ECB produces a result; any other mechanism returns null.
	 */
	private byte[] getSM2EnvedKey(Mechanism sysEncMech, byte[] encedSysKey, byte[] pubkey, byte[] encedPriKey) throws PKIException {

		DERObjectIdentifier oid = null;
		if (sysEncMech.getMechanismType().equals("SM4_ECB")) {
			oid = PKCSObjectIdentifiers.gm_SM4;
			AlgorithmIdentifier algo = new AlgorithmIdentifier(oid, new DERNull());
			ByteArrayInputStream bis = new ByteArrayInputStream(encedSysKey);
			ASN1InputStream ais = new ASN1InputStream(bis);
			ASN1EncodableVector v = null;
			try {
				// encedSysKey must parse as an ASN.1 sequence, because it is embedded as that
				// object rather than as raw bytes.
				ASN1Sequence sysKey = (ASN1Sequence) ais.readObject();

				DERBitString bitPriKey = new DERBitString(encedPriKey);
				DERBitString bitPubKey = new DERBitString(pubkey);

				v = new ASN1EncodableVector();
				v.add(algo);
				v.add(sysKey);// 加密后的对称密钥
				v.add(bitPubKey);// 公钥字节
				v.add(bitPriKey);// 私钥字节
			} catch (IOException e) {
				throw new PKIException("8120", "加密操作失败", e);
			}
			return Parser.writeDERObj2Bytes(new BERSequence(v));
		}
		return null;
	}

	// 软密码机实现
	public byte[] WrapPriKey(JKey pubKey, JKey sysKey, Mechanism pubEncMech, Mechanism sysEncMech, JKey priKey) throws PKIException {

		// Converts priKey to its scalar, encrypts it through WrapKeyEnc, and wraps the result with
		// getSM2EnvedKey. An SM2_RAW pubEncMech makes the wrapped key an SM2 ciphertext.
		byte[] priData;
		BigInteger sftd;
		try {
			byte[] pub = Util.hardKey2SoftPubKey(pubKey);

			sftd = Util.hardKey2SoftPrivKey(priKey);
		} catch (Exception ex) {
			throw new PKIException("8190", ex.getMessage());
		}

		// byteconvert32 gives the 32-byte form of the scalar. It goes after 32 zero bytes, making
		// a 64-byte buffer that is exactly four SM4 blocks.
		priData = Util.byteconvert32(sftd);

		// 32 zero bytes followed by the private key
		byte data[] = new byte[32 + priData.length];
		for (int i = 0; i < 32; i++) {
			data[i] = 0;
		}

		System.arraycopy(priData, 0, data, 32, 32);
		// Padding is turned off so that 64 bytes encrypt to 64 bytes with no added block. This
		// changes the caller's mechanism object as well.
		sysEncMech.setPad(false);
		List ls = WrapKeyEnc(pubKey, sysKey, pubEncMech, sysEncMech, data);
		byte[] encedPriKey = (byte[]) ls.get(0);
		byte[] encedSysKey = (byte[]) ls.get(1);
		SM2 sm2 = SM2.Instance();
		ECPoint ecpub = null;
		// The public point is recomputed as G multiplied by d, and this point, not pubKey, is what
		// goes into the envelope.
		ecpub = sm2.ecc_point_g.multiply(sftd);
		return this.getSM2EnvedKey(sysEncMech, encedSysKey, ecpub.getEncoded(), encedPriKey);
	}

	/**
	 * Starts a multi-part signature. The handle keeps the key and mechanism. For SM2 it also keeps
	 * an SM3 digest already fed with Z; for other names, a Signature initialised with the private
	 * key. SM3withSM2Encryption must pass isSignabled here.
	 */
	public JHandle SignInit(Mechanism mechanism, JKey prvKey) throws PKIException {

		if (null == mechanism || null == prvKey) {

			throw new PKIException("8125", "null == mechanism || null == prvKey");
		}

		String mType = mechanism.getMechanismType();

		// mType指定
		if (mechanism.isSignabled()) {
			// checked
		} else {
			throw new PKIException("8125", "签名操作失败 本操作不支持此种机制类型 " + mType);
		}

		JHandle hd = new JHandle();
		hd.setKey(prvKey);
		hd.setMech(mechanism);
		if (mType.equals("SM3withSM2Encryption")) {
			SM2 sm2 = SM2.Instance();

			ECPoint test_p = null;
			try {
				BigInteger sftd = Util.hardKey2SoftPrivKey(prvKey);

				test_p = sm2.ecc_point_g.multiply(sftd);

				SM3Digest sm3 = new SM3Digest();
				byte[] z = sm2.Sm2GetZ("1234567812345678".getBytes(), test_p);
				sm3.BlockUpdate(z, 0, z.length);
				hd.setSm3(sm3);
				return hd;
			} catch (Exception e) {
				throw new PKIException("8125", "签名操作失败", e);
			}
		}

		else {
			try {
				Signature signature = Signature.getInstance(mType, PROVIDER);

				signature.initSign(Parser.convertPrivateKey(prvKey));
				hd.setSignature(signature);
				return hd;
			} catch (Exception ex) {

				throw new PKIException("8125", "签名操作失败", ex);
			}
		}

	}

	/**
	 * Appends data to whichever engine SignInit stored. The handle's mechanism decides the branch,
	 * so SignUpdate calls may come any number of times before SignFinal.
	 */
	public void SignUpdate(JHandle handle, byte[] sourceData) throws PKIException {
		Mechanism mechanism = handle.getMech();
		if (null == mechanism) {
			throw new PKIException("8125", "null == mechanism");
		}
		String mType = mechanism.getMechanismType();

		if (mType.equals("SM3withSM2Encryption")) {

			SM3Digest sm3 = handle.getSm3();
			if (null == sm3) {
				throw new PKIException("8125", "null == sm3");
			}
			sm3.BlockUpdate(sourceData, 0, sourceData.length);
		}

		else {
			try {
				Signature signature = handle.getSignature();

				signature.update(sourceData, 0, sourceData.length);

			} catch (Exception ex) {

				throw new PKIException("8125", "签名操作失败", ex);
			}
		}
	}

	/**
	 * Passes 0 as the length, which is outside the 70 to 72 window, so the first SM2 signature
	 * produced is returned.
	 */
	public byte[] SignFinal(JHandle handle) throws PKIException {
		return SignFinal(handle, 0);
	}

	/**
	 * For SM2, finishes the SM3 digest, which can only be done once per handle, then signs it with
	 * the scalar from the handle's key. For JCE mechanisms, it calls Signature.sign.
	 */
	public byte[] SignFinal(JHandle handle, int signDataLen) throws PKIException {
		Mechanism mechanism = handle.getMech();
		if (null == mechanism) {
			throw new PKIException("8125", "null == mechanism");
		}
		String mType = mechanism.getMechanismType();
		if (mType.equals("SM3withSM2Encryption")) {

			SM3Digest sm3 = handle.getSm3();
			JKey prvKey = handle.getKey();

			if (null == sm3 || null == prvKey) {
				throw new PKIException("8125", "null == sm3 || null == prvKey");
			}

			try {
				byte[] md = new byte[32];
				sm3.doFinal(md, 0);

				BigInteger sftd = Util.hardKey2SoftPrivKey(prvKey);
				BigInteger test_d = sftd;

				ECPoint test_p = null;

				test_d = sftd;
				SM2 sm2 = SM2.Instance();
				test_p = sm2.ecc_point_g.multiply(test_d);
				SM2Result sm2Ret = new SM2Result();
				sm2.Sm2Sign(md, test_d, test_p, sm2Ret);
				byte[] signData = Util.soft2HardSignData(sm2Ret.r, sm2Ret.s);
				// A signDataLen of 70, 71 or 72 asks for an encoded signature of exactly that
				// length. Any other value, such as 0, returns the first result unchanged.
				if (signDataLen > 72 || signDataLen < 70) {
					return signData;
				}
				// re-sign until the encoded signature has the requested length
				while (signDataLen != signData.length) {
					// Each pass produces a fresh SM2Result and a new signature over the same
					// digest. The loop ends only when the encoded length equals signDataLen.
					sm2Ret = new SM2Result();
					sm2.Sm2Sign(md, test_d, test_p, sm2Ret);
					signData = Util.soft2HardSignData(sm2Ret.r, sm2Ret.s);
				}
				return signData;
			} catch (Exception e) {
				throw new PKIException("8125", "签名操作失败", e);
			}
		}

		else {
			try {
				Signature signature = handle.getSignature();
				if (null == signature) {
					throw new PKIException("8125", "null == signature");
				}

				byte[] signData = signature.sign();

				return signData;
			} catch (Exception ex) {
				throw new PKIException("8125", "签名操作失败", ex);
			}
		}
	}

	/**
	 * Starts a multi-part verification. For SM2 it decodes the public key and prefeeds Z into a
	 * new SM3 digest, just as digest() does with a key param. Otherwise it stores a Signature
	 * initialised for verification.
	 */
	public JHandle VerifyInit(Mechanism mechanism, JKey key) throws PKIException {
		if (null == mechanism || null == key) {

			throw new PKIException("8126", "null == mechanism || null == prvKey");
		}

		String mType = mechanism.getMechanismType();

		// mType指定
		if (mechanism.isSignabled()) {
			// checked
		} else {
			throw new PKIException("8126", "签名操作失败 本操作不支持此种机制类型 " + mType);
		}
		JHandle hd = new JHandle();
		hd.setKey(key);
		hd.setMech(mechanism);
		if (mType.equals("SM3withSM2Encryption")) {
			try {
				SM2 sm2 = SM2.Instance();
				byte[] eccsfpubk = Util.hardKey2SoftPubKey(key);
				ECPoint test_p = sm2.ecc_curve.decodePoint(eccsfpubk);

				SM3Digest sm3 = new SM3Digest();
				byte[] z = sm2.Sm2GetZ("1234567812345678".getBytes(), test_p);
				sm3.BlockUpdate(z, 0, z.length);

				hd.setSm3(sm3);
				return hd;

			} catch (Exception e) {
				throw new PKIException("8126", "签名操作失败", e);
			}
		}

		else {
			try {
				Signature signature = Signature.getInstance(mechanism.getMechanismType(), PROVIDER);

				signature.initVerify(Parser.convertPublicKey(key));
				hd.setSignature(signature);
				return hd;
			} catch (Exception ex) {
				throw new PKIException("8126", "签名操作失败", ex);
			}
		}

	}

	/**
	 * Feeds data to the handle's SM3 digest or Signature, chosen by the handle's mechanism, so
	 * VerifyInit must have been called on this handle first.
	 */
	public void VerifyUpdate(JHandle handle, byte[] sourceData) throws PKIException {
		Mechanism mechanism = handle.getMech();
		if (null == mechanism) {
			throw new PKIException("8126", "null == mechanism");
		}
		String mType = mechanism.getMechanismType();

		if (mType.equals("SM3withSM2Encryption")) {

			SM3Digest sm3 = handle.getSm3();
			if (null == sm3) {
				throw new PKIException("8126", "null == sm3");
			}
			sm3.BlockUpdate(sourceData, 0, sourceData.length);
		}

		else {
			try {
				Signature signature = handle.getSignature();

				signature.update(sourceData, 0, sourceData.length);

			} catch (Exception ex) {

				throw new PKIException("8126", "签名操作失败", ex);
			}
		}
	}

	/**
	 * For SM2, decodes the signature first, then finishes the digest and compares r with the R
	 * that Sm2Verify recomputes. For JCE mechanisms, Signature.verify decides. A null handle or
	 * signData is rejected before any work is done.
	 */
	public boolean VerifyFinal(JHandle handle, byte[] signData) throws PKIException {

		if (null == handle || null == signData) {

			throw new PKIException("8126", "null == handle || null == signData");
		}
		Mechanism mechanism = handle.getMech();
		if (null == mechanism) {
			throw new PKIException("8126", "null == mechanism");
		}
		String mType = mechanism.getMechanismType();

		if (mType.equals("SM3withSM2Encryption")) {
			SM3Digest sm3 = handle.getSm3();
			JKey pubKey = handle.getKey();

			if (null == sm3 || null == pubKey) {
				throw new PKIException("8126", "null == sm3 || null == pubKey");
			}

			try {
				SM2 sm2 = SM2.Instance();
				byte[] eccsfpubk = Util.hardKey2SoftPubKey(pubKey);
				ECPoint softpub = sm2.ecc_curve.decodePoint(eccsfpubk);

				Mechanism digMech = new Mechanism("SM3");

				SM2Result sm2Ret = Util.Hard2softSignData(signData);

				byte[] md = new byte[32];
				sm3.doFinal(md, 0);
				sm2.Sm2Verify(md, softpub, sm2Ret.r, sm2Ret.s, sm2Ret);

				return sm2Ret.r.equals(sm2Ret.R);
			} catch (Exception e) {

				throw new PKIException("8126", "签名操作失败", e);
			}

		}

		else {
			try {
				Signature signature = handle.getSignature();
				if (null == signature) {
					throw new PKIException("8126", "null == signature");
				}

				return signature.verify(signData);
			} catch (Exception ex) {
				throw new PKIException("8126", "签名操作失败", ex);
			}
		}
	}

	/**
	 * Creates a digest handle. SM3 gets an SM3Digest, already fed with Z when the mechanism's
	 * param is a public JKey, just as in digest(); any other accepted name gets a BC
	 * MessageDigest. Unlike the array digest, SM3 must pass isDigestabled.
	 */
	public JHandle DigestInit(Mechanism mechanism) throws PKIException {
		String mType = mechanism.getMechanismType();
		if (!mechanism.isDigestabled()) {

			throw new PKIException("8122", "文摘操作失败 本操作不支持此种机制类型 " + mType);

		}

		JHandle hd = new JHandle();
		hd.setMech(mechanism);
		if (mType.equals("SM3")) {
			try {
				SM3Digest sm3 = new SM3Digest();
				JKey key = (JKey) mechanism.getParam();
				if (null != key) {
					SM2 sm2 = SM2.Instance();

					byte[] eccsfpubk = Util.hardKey2SoftPubKey(key);
					ECPoint test_p = sm2.ecc_curve.decodePoint(eccsfpubk);
					byte[] z = sm2.Sm2GetZ("1234567812345678".getBytes(), test_p);
					sm3.BlockUpdate(z, 0, z.length);
				}
				hd.setSm3(sm3);

				return hd;
			} catch (Exception ex) {
				throw new PKIException("8122", "文摘操作失败", ex);
			}
		}

		try {
			MessageDigest m = MessageDigest.getInstance(mType, PROVIDER);
			hd.setDig(m);
			return hd;
		} catch (Exception ex) {

			throw new PKIException("8122", "文摘操作失败", ex);
		}
	}

	/**
	 * Adds data to the handle's SM3Digest or MessageDigest. Which one is used depends on the
	 * mechanism stored by DigestInit.
	 */
	public void DigestUpdate(JHandle handle, byte[] sourceData) throws PKIException {
		Mechanism mechanism = handle.getMech();
		if (null == mechanism) {
			throw new PKIException("8126", "null == mechanism");
		}
		String mType = mechanism.getMechanismType();

		if (mType.equals("SM3")) {

			SM3Digest sm3 = handle.getSm3();
			if (null == sm3) {
				throw new PKIException("8126", "null == sm3");
			}
			sm3.BlockUpdate(sourceData, 0, sourceData.length);
		}

		else {
			try {
				MessageDigest m = handle.getDig();
				if (null == m) {
					throw new PKIException("8126", "null == m");
				}

				m.update(sourceData, 0, sourceData.length);

			} catch (Exception ex) {

				throw new PKIException("8126", "签名操作失败", ex);
			}
		}
	}

	/**
	 * Finishes the digest and returns it: 32 bytes for SM3, or the MessageDigest's own length
	 * otherwise.
	 */
	public byte[] DigestFinal(JHandle handle) throws PKIException {
		Mechanism mechanism = handle.getMech();
		if (null == mechanism) {
			throw new PKIException("8126", "null == mechanism");
		}
		String mType = mechanism.getMechanismType();

		if (mType.equals("SM3")) {

			SM3Digest sm3 = handle.getSm3();
			if (null == sm3) {
				throw new PKIException("8126", "null == sm3");
			}
			byte md[] = new byte[32];
			sm3.doFinal(md, 0);
			return md;
		}

		else {
			try {
				MessageDigest m = handle.getDig();
				if (null == m) {
					throw new PKIException("8126", "null == m");
				}

				return m.digest();

			} catch (Exception ex) {

				throw new PKIException("8126", "签名操作失败", ex);
			}
		}
	}

}
