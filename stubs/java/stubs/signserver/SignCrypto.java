/*
 * Part of the signing-server stand-in (see SignServer): the cryptography behind its business
 * types. RSA with BouncyCastle 1.46 (JCE provider "BC", CMS of bcmail for SignedData and for
 * envelopes it can do); SM2/SM3/SM4 through the project's cipher layer (softsm, via the JSoftLib
 * session of stubs.pki.Certs), with the PKCS#7 structures built from BouncyCastle ASN.1 classes and
 * the GM/T 0010 object identifiers.
 */
package stubs.signserver;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.asn1.DERBoolean;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.tsp.MessageImprint;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import stubs.pki.Certs;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SignCrypto {

	static final ASN1ObjectIdentifier GM_DATA = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.1");
	static final ASN1ObjectIdentifier GM_SIGNED_DATA = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.2");
	static final ASN1ObjectIdentifier GM_ENVELOPED_DATA = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.3");
	static final ASN1ObjectIdentifier GM_SIGNED_ENVELOPED_DATA = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.4");
	static final ASN1ObjectIdentifier SM2_SIGN = new ASN1ObjectIdentifier("1.2.156.10197.1.301.1");
	static final ASN1ObjectIdentifier SM2_ENC = new ASN1ObjectIdentifier("1.2.156.10197.1.301.3");
	static final ASN1ObjectIdentifier SM2_CURVE = new ASN1ObjectIdentifier("1.2.156.10197.1.301");

	/** Digest name (SHA1, SHA256, SM3, ...) to OID. */
	private static final Map<String, String> DIGESTS = new HashMap<String, String>();
	/** Symmetric algorithm name (SM4, AES, DESEDE, DES) to the OID of its CBC mode. */
	private static final Map<String, String> SYMM = new HashMap<String, String>();

	static {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		DIGESTS.put("MD5", "1.2.840.113549.2.5");
		DIGESTS.put("SHA1", "1.3.14.3.2.26");
		DIGESTS.put("SHA224", "2.16.840.1.101.3.4.2.4");
		DIGESTS.put("SHA256", "2.16.840.1.101.3.4.2.1");
		DIGESTS.put("SHA384", "2.16.840.1.101.3.4.2.2");
		DIGESTS.put("SHA512", "2.16.840.1.101.3.4.2.3");
		DIGESTS.put("SM3", "1.2.156.10197.1.401");
		SYMM.put("SM4", "1.2.156.10197.1.104");
		SYMM.put("AES", "2.16.840.1.101.3.4.1.2");
		SYMM.put("DESEDE", "1.2.840.113549.3.7");
		SYMM.put("DES", "1.3.14.3.2.7");
	}

	private SignCrypto() {
	}

	// ---------------------------------------------------------------- digests and P1 signatures

	/** SHA1, SHA256, SM3, ... from the header's spelling (sha-256, SHA256); blank: SM3 or SHA256. */
	public static String digestName(String alg, boolean sm2) throws Exchange.Fault {
		if (alg == null || alg.trim().isEmpty()) {
			return sm2 ? "SM3" : "SHA256";
		}
		String name = alg.trim().toUpperCase().replace("-", "");
		if (!DIGESTS.containsKey(name)) {
			throw new Exchange.Fault(Exchange.OTHER, "unsupported digest algorithm " + alg);
		}
		return name;
	}

	static String digestName(DERObjectIdentifier oid) {
		for (Map.Entry<String, String> e : DIGESTS.entrySet()) {
			if (e.getValue().equals(oid.getId())) {
				return e.getKey();
			}
		}
		return oid.getId();
	}

	public static byte[] digest(String name, byte[] data) throws Exception {
		if ("SM3".equals(name)) {
			return Certs.session().digest(new Mechanism("SM3"), data);
		}
		return MessageDigest.getInstance(name.startsWith("SHA") ? "SHA-" + name.substring(3) : name, "BC").digest(data);
	}

	/** RSA: PKCS#1 v1.5 with the digest; SM2: SM3withSM2, default user id, DER SEQ{r,s}. */
	public static byte[] sign(SignState.Entry signer, String digestName, byte[] data) throws Exception {
		if (signer.sm2) {
			return Certs.session().sign(new Mechanism("SM3withSM2Encryption"), signer.keys.getPrivateKey(), data);
		}
		Signature signature = Signature.getInstance(rsaSignature(digestName), "BC");
		signature.initSign(signer.javaKey());
		signature.update(data);
		return signature.sign();
	}

	public static boolean verify(JKey publicKey, String digestName, byte[] data, byte[] sig) {
		try {
			if (publicKey.getKeyType().startsWith("SM2")) {
				return Certs.session().verifySign(new Mechanism("SM3withSM2Encryption"), publicKey, data, sig);
			}
			Signature signature = Signature.getInstance(rsaSignature(digestName), "BC");
			signature.initVerify(Certs.javaPublicKey(publicKey));
			signature.update(data);
			return signature.verify(sig);
		} catch (Exception e) {
			return false;
		}
	}

	private static String rsaSignature(String digestName) throws Exchange.Fault {
		if ("SM3".equals(digestName)) {
			throw new Exchange.Fault(Exchange.OTHER, "SM3 with an RSA key is not supported");
		}
		return digestName + "withRSA";
	}

	/**
	 * A bare public key: RSA as Base64 SubjectPublicKeyInfo; SM2 as the point 04||X||Y in hex or
	 * Base64 (or a Base64 SubjectPublicKeyInfo).
	 */
	public static JKey publicKey(String keyInfo, boolean rsa) throws Exception {
		if (rsa) {
			return new JKey("RSA_Public", Base64.decode(keyInfo));
		}
		byte[] key = keyInfo.matches("[0-9a-fA-F]+") ? Hex.decode(keyInfo) : Base64.decode(keyInfo);
		if (key.length == 64 || key.length == 65) {
			byte[] point = key.length == 65 ? key : concat(new byte[] { 4 }, key);
			key = new SubjectPublicKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, SM2_CURVE), point).getDEREncoded();
		}
		return new JKey("SM2_Public", key);
	}

	// ---------------------------------------------------------------- PKCS#7 SignedData

	/** SignedData over content with the signer's certificate; content included when attach. */
	public static byte[] signP7(SignState.Entry signer, String digestName, byte[] content, boolean attach) throws Exception {
		if (!signer.sm2) {
			X509Certificate cert = Certs.javaCert(signer.cert);
			CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
			gen.addSigner(signer.javaKey(), cert, DIGESTS.get(digestName));
			gen.addCertificatesAndCRLs(CertStore.getInstance("Collection", new CollectionCertStoreParameters(Collections.singletonList(cert)), "BC"));
			return gen.generate(new CMSProcessableByteArray(content), attach, "BC").getContentInfo().getDEREncoded();
		}
		AlgorithmIdentifier sm3 = new AlgorithmIdentifier(new DERObjectIdentifier(DIGESTS.get("SM3")));
		SignerInfo signerInfo = new SignerInfo(new SignerIdentifier(issuerAndSerial(signer.cert)), sm3, (ASN1Set) null,
				new AlgorithmIdentifier(SM2_SIGN), new DEROctetString(sign(signer, "SM3", content)), (ASN1Set) null);
		SignedData signedData = new SignedData(new DERSet(sm3), new ContentInfo(GM_DATA, attach ? new DEROctetString(content) : null),
				new DERSet(signer.cert.getCertStructure()), null, new DERSet(signerInfo));
		return new ContentInfo(GM_SIGNED_DATA, signedData).getDEREncoded();
	}

	/** What a verified SignedData held. */
	public static class Verified {
		public byte[] content;
		public X509Cert signer;
		public String digestAlg;
	}

	/** Verifies a SignedData (attached, or detached over the given content); FF1C0802 if it fails. */
	public static Verified verifyP7(byte[] p7, byte[] detached) throws Exchange.Fault {
		Verified v = new Verified();
		boolean ok;
		try {
			SignedData signedData = SignedData.getInstance(ContentInfo.getInstance(ASN1Object.fromByteArray(p7)).getContent());
			// Only the first SignerInfo is read and checked. A CMS SignedData may carry several
			// signers, and any after the first are ignored here, so a signature by a second signer
			// never affects the result.
			SignerInfo signerInfo = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0));
			v.signer = signerCert(signedData.getCertificates(), IssuerAndSerialNumber.getInstance(signerInfo.getSID().getId()));
			v.digestAlg = digestName(signerInfo.getDigestAlgorithm().getObjectId());
			v.content = detached != null ? detached : ((ASN1OctetString) signedData.getEncapContentInfo().getContent()).getOctets();
			if (v.signer.getPublicKey().getKeyType().startsWith("SM2")) {
				byte[] signed = v.content;
				ASN1Set attributes = signerInfo.getAuthenticatedAttributes();
				if (attributes != null) {
					Attribute md = new AttributeTable(attributes).get(CMSAttributes.messageDigest);
					byte[] expected = ((ASN1OctetString) md.getAttrValues().getObjectAt(0)).getOctets();
					if (!Arrays.equals(expected, digest("SM3", v.content))) {
						throw new Exchange.Fault(Exchange.VERIFY_FAILED, "message digest does not match");
					}
					signed = attributes.getDEREncoded();
				}
				ok = verify(v.signer.getPublicKey(), "SM3", signed, signerInfo.getEncryptedDigest().getOctets());
			} else {
				CMSSignedData cms = detached == null ? new CMSSignedData(p7) : new CMSSignedData(new CMSProcessableByteArray(detached), p7);
				SignerInformation signer = (SignerInformation) cms.getSignerInfos().getSigners().iterator().next();
				ok = signer.verify(Certs.javaCert(v.signer), "BC");
			}
		} catch (Exchange.Fault f) {
			throw f;
		} catch (Exception e) {
			throw new Exchange.Fault(Exchange.VERIFY_FAILED, "bad signature: " + e);
		}
		if (!ok) {
			throw new Exchange.Fault(Exchange.VERIFY_FAILED, "signature does not verify");
		}
		return v;
	}

	private static X509Cert signerCert(ASN1Set certs, IssuerAndSerialNumber id) throws Exception {
		for (int i = 0; certs != null && i < certs.size(); i++) {
			X509Cert cert = new X509Cert(certs.getObjectAt(i).getDERObject().getDEREncoded());
			// The signer's certificate is matched by serial number alone, and the issuer in the
			// IssuerAndSerialNumber is not compared. CMS identifies a signer by issuer and serial
			// together, so here two certificates with the same serial from different issuers
			// cannot be told apart, and the first one in the set wins.
			if (cert.getSerialNumber().equals(id.getSerialNumber().getValue())) {
				return cert;
			}
		}
		throw new Exchange.Fault(Exchange.NOT_FOUND, "signer certificate not in the signature");
	}

	static IssuerAndSerialNumber issuerAndSerial(X509Cert cert) {
		return new IssuerAndSerialNumber(cert.getCertStructure().getIssuer(), cert.getSerialNumber());
	}

	// ---------------------------------------------------------------- envelopes

	/**
	 * EnvelopedData for the recipients, content in CBC with a random key and IV. RSA recipients
	 * with AES or 3DES: bcmail; otherwise built here, with the GM OIDs when a recipient is SM2.
	 */
	public static byte[] envelop(List<X509Cert> recipients, String symmAlg, byte[] plain) throws Exception {
		String alg = symmName(symmAlg);
		boolean gm = hasSm2(recipients);
		if (!gm && ("AES".equals(alg) || "DESEDE".equals(alg))) {
			CMSEnvelopedDataGenerator gen = new CMSEnvelopedDataGenerator();
			for (X509Cert cert : recipients) {
				gen.addKeyTransRecipient(Certs.javaCert(cert));
			}
			String oid = "AES".equals(alg) ? CMSEnvelopedDataGenerator.AES128_CBC : CMSEnvelopedDataGenerator.DES_EDE3_CBC;
			return gen.generate(new CMSProcessableByteArray(plain), oid, "BC").getEncoded();
		}
		Object[] content = encryptContent(recipients, alg, plain);
		EnvelopedData envelopedData = new EnvelopedData(null, (ASN1Set) content[0], (EncryptedContentInfo) content[1], null);
		return new ContentInfo(gm ? GM_ENVELOPED_DATA : PKCSObjectIdentifiers.envelopedData, envelopedData).getDEREncoded();
	}

	/** What an opened envelope held. */
	public static class Opened {
		public byte[] plain;
		public SignState.Entry recipient;
		public String symmAlg;
		public X509Cert signer;
		public String digestAlg;
	}

	/**
	 * Opens an EnvelopedData (from bcmail or built here) with the key of the recipient the server
	 * holds; FF1C0810 if it fails.
	 */
	public static Opened openEnvelope(byte[] p7, SignState state) throws Exchange.Fault {
		try {
			EnvelopedData envelopedData = EnvelopedData.getInstance(ContentInfo.getInstance(ASN1Object.fromByteArray(p7)).getContent());
			Opened opened = new Opened();
			byte[] key = unwrapKey(envelopedData.getRecipientInfos(), state, opened);
			EncryptedContentInfo eci = envelopedData.getEncryptedContentInfo();
			opened.symmAlg = symmName(eci.getContentEncryptionAlgorithm().getObjectId());
			opened.plain = decryptContent(eci, opened.symmAlg, key);
			return opened;
		} catch (Exchange.Fault f) {
			throw f;
		} catch (Exception e) {
			throw new Exchange.Fault(Exchange.ENVELOPE_FAILED, "envelope does not open: " + e);
		}
	}

	/**
	 * PKCS#7 SignedAndEnvelopedData (type 4): the EnvelopedData parts plus the signer's certificate
	 * and a SignerInfo whose signature is over the plain data (not encrypted again).
	 */
	public static byte[] signEnvelop(SignState.Entry signer, List<X509Cert> recipients, String symmAlg, String digestName, byte[] plain)
			throws Exception {
		boolean gm = signer.sm2 || hasSm2(recipients);
		Object[] content = encryptContent(recipients, symmName(symmAlg), plain);
		AlgorithmIdentifier digestAlg = new AlgorithmIdentifier(new DERObjectIdentifier(DIGESTS.get(digestName)));
		SignerInfo signerInfo = new SignerInfo(new SignerIdentifier(issuerAndSerial(signer.cert)), digestAlg, (ASN1Set) null,
				new AlgorithmIdentifier(signer.sm2 ? SM2_SIGN : PKCSObjectIdentifiers.rsaEncryption), new DEROctetString(sign(signer, digestName, plain)),
				(ASN1Set) null);
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new DERInteger(1));
		v.add((ASN1Set) content[0]);
		v.add(new DERSet(digestAlg));
		v.add((EncryptedContentInfo) content[1]);
		v.add(new DERTaggedObject(false, 0, new DERSet(signer.cert.getCertStructure())));
		v.add(new DERSet(signerInfo));
		return new ContentInfo(gm ? GM_SIGNED_ENVELOPED_DATA : PKCSObjectIdentifiers.signedAndEnvelopedData, new DERSequence(v)).getDEREncoded();
	}

	/** Opens a SignedAndEnvelopedData and verifies its signature; FF1C080C / FF1C0802 if it fails. */
	public static Opened openSignEnvelop(byte[] p7, SignState state) throws Exchange.Fault {
		Opened opened = new Opened();
		SignerInfo signerInfo;
		try {
			ASN1Sequence seq = ASN1Sequence.getInstance(ContentInfo.getInstance(ASN1Object.fromByteArray(p7)).getContent());
			byte[] key = unwrapKey((ASN1Set) seq.getObjectAt(1), state, opened);
			EncryptedContentInfo eci = EncryptedContentInfo.getInstance(seq.getObjectAt(3));
			opened.symmAlg = symmName(eci.getContentEncryptionAlgorithm().getObjectId());
			opened.plain = decryptContent(eci, opened.symmAlg, key);
			ASN1Set certs = ASN1Set.getInstance((ASN1TaggedObject) seq.getObjectAt(4), false);
			ASN1Set signerInfos = (ASN1Set) seq.getObjectAt(seq.size() - 1);
			signerInfo = SignerInfo.getInstance(signerInfos.getObjectAt(0));
			opened.signer = signerCert(certs, IssuerAndSerialNumber.getInstance(signerInfo.getSID().getId()));
			opened.digestAlg = digestName(signerInfo.getDigestAlgorithm().getObjectId());
		} catch (Exchange.Fault f) {
			throw f;
		} catch (Exception e) {
			throw new Exchange.Fault(Exchange.DECRYPT_FAILED, "signed envelope does not open: " + e);
		}
		if (!verify(keyOf(opened.signer), opened.digestAlg, opened.plain, signerInfo.getEncryptedDigest().getOctets())) {
			throw new Exchange.Fault(Exchange.VERIFY_FAILED, "signature does not verify");
		}
		return opened;
	}

	private static JKey keyOf(X509Cert cert) throws Exchange.Fault {
		try {
			return cert.getPublicKey();
		} catch (Exception e) {
			throw new Exchange.Fault(Exchange.VERIFY_FAILED, e.toString());
		}
	}

	/** [recipientInfos, encryptedContentInfo] of the content under a fresh key, for the recipients. */
	private static Object[] encryptContent(List<X509Cert> recipients, String alg, byte[] plain) throws Exception {
		SecureRandom random = new SecureRandom();
		byte[] key = new byte[keyLength(alg)];
		byte[] iv = new byte[blockLength(alg)];
		random.nextBytes(key);
		random.nextBytes(iv);
		ASN1EncodableVector infos = new ASN1EncodableVector();
		boolean gm = hasSm2(recipients);
		for (X509Cert cert : recipients) {
			JKey pub = cert.getPublicKey();
			boolean sm2 = pub.getKeyType().startsWith("SM2");
			byte[] wrapped;
			if (sm2) {
				wrapped = Certs.session().encrypt(new Mechanism("SM2_RAW"), pub, key);
			} else {
				Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
				rsa.init(Cipher.ENCRYPT_MODE, Certs.javaPublicKey(pub));
				wrapped = rsa.doFinal(key);
			}
			AlgorithmIdentifier keyAlg = sm2 ? new AlgorithmIdentifier(SM2_ENC) : new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, new DERNull());
			infos.add(new RecipientInfo(new KeyTransRecipientInfo(new RecipientIdentifier(issuerAndSerial(cert)), keyAlg, new DEROctetString(wrapped))));
		}
		EncryptedContentInfo eci = new EncryptedContentInfo(gm ? GM_DATA : PKCSObjectIdentifiers.data,
				new AlgorithmIdentifier(new DERObjectIdentifier(SYMM.get(alg)), new DEROctetString(iv)),
				new DEROctetString(symm(true, alg, "cbc", "", key, iv, plain)));
		return new Object[] { new DERSet(infos), eci };
	}

	/** The content key of the first recipient the server holds a key for. */
	private static byte[] unwrapKey(ASN1Set recipientInfos, SignState state, Opened opened) throws Exception {
		for (int i = 0; i < recipientInfos.size(); i++) {
			// Every recipient is read as a KeyTransRecipientInfo. CMS also defines key-agreement,
			// KEK and password recipients. Such an entry makes getInstance throw here, which
			// openEnvelope reports as ENVELOPE_FAILED; the entry is not skipped.
			KeyTransRecipientInfo info = KeyTransRecipientInfo.getInstance(RecipientInfo.getInstance(recipientInfos.getObjectAt(i)).getInfo());
			IssuerAndSerialNumber id = IssuerAndSerialNumber.getInstance(info.getRecipientIdentifier().getId());
			SignState.Entry entry;
			try {
				entry = state.entry(X509Name.getInstance(id.getName()), id.getSerialNumber().getValue());
			} catch (Exchange.Fault f) {
				continue;
			}
			opened.recipient = entry;
			byte[] wrapped = info.getEncryptedKey().getOctets();
			if (entry.sm2) {
				return Certs.session().decrypt(new Mechanism("SM2_RAW"), entry.keys.getPrivateKey(), wrapped);
			}
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
			rsa.init(Cipher.DECRYPT_MODE, entry.javaKey());
			return rsa.doFinal(wrapped);
		}
		throw new Exchange.Fault(Exchange.NOT_FOUND, "no recipient key held here");
	}

	private static byte[] decryptContent(EncryptedContentInfo eci, String alg, byte[] key) throws Exception {
		byte[] iv = ((ASN1OctetString) eci.getContentEncryptionAlgorithm().getParameters()).getOctets();
		return symm(false, alg, "cbc", "", key, iv, eci.getEncryptedContent().getOctets());
	}

	private static boolean hasSm2(List<X509Cert> certs) throws Exception {
		for (X509Cert cert : certs) {
			if (cert.getPublicKey().getKeyType().startsWith("SM2")) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- symmetric ciphers

	/** SM4, AES, DESEDE (3DES) or DES from the header's spelling. */
	public static String symmName(String alg) throws Exchange.Fault {
		String name = String.valueOf(alg).trim().toUpperCase();
		if ("3DES".equals(name) || "DES3".equals(name) || "TRIPLEDES".equals(name)) {
			name = "DESEDE";
		}
		if (!SYMM.containsKey(name)) {
			throw new Exchange.Fault(Exchange.OTHER, "unsupported symmetric algorithm " + alg);
		}
		return name;
	}

	static String symmName(DERObjectIdentifier oid) throws Exchange.Fault {
		for (Map.Entry<String, String> e : SYMM.entrySet()) {
			if (e.getValue().equals(oid.getId())) {
				return e.getKey();
			}
		}
		throw new Exchange.Fault(Exchange.OTHER, "unsupported content encryption " + oid.getId());
	}

	public static int keyLength(String name) {
		return "DESEDE".equals(name) ? 24 : "DES".equals(name) ? 8 : 16;
	}

	public static int blockLength(String name) {
		return name.startsWith("DES") ? 8 : 16;
	}

	/**
	 * Encrypts or decrypts with name (see symmName) in mode ecb or cbc (iv null: zeros); padding
	 * "" or PKCS5/PKCS7 pads, "nopadding" does not.
	 */
	public static byte[] symm(boolean encrypt, String name, String mode, String padding, byte[] key, byte[] iv, byte[] data) throws Exception {
		boolean cbc = "cbc".equalsIgnoreCase(mode);
		boolean pad = !"nopadding".equalsIgnoreCase(String.valueOf(padding).trim());
		if (iv == null) {
			iv = new byte[blockLength(name)];
		}
		if ("SM4".equals(name)) {
			Mechanism mechanism = new Mechanism(cbc ? "SM4_CBC" : "SM4_ECB", cbc ? new CBCParam(iv.clone()) : null);
			mechanism.setPad(pad);
			JKey sm4 = new JKey("SM4", key);
			return encrypt ? Certs.session().encrypt(mechanism, sm4, data) : Certs.session().decrypt(mechanism, sm4, data);
		}
		String jce = "DESEDE".equals(name) ? "DESede" : name;
		Cipher cipher = Cipher.getInstance(jce + (cbc ? "/CBC/" : "/ECB/") + (pad ? "PKCS5Padding" : "NoPadding"), "BC");
		SecretKeySpec spec = new SecretKeySpec(key, jce);
		int op = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
		if (cbc) {
			cipher.init(op, spec, new IvParameterSpec(iv));
		} else {
			cipher.init(op, spec);
		}
		return cipher.doFinal(data);
	}

	// ---------------------------------------------------------------- RFC 3161 time-stamps

	private static final String TST_INFO = "1.2.840.113549.1.9.16.1.4";
	private static final AtomicLong TSA_SERIAL = new AtomicLong(System.currentTimeMillis());

	/**
	 * An RFC 3161 TimeStampToken by an RSA TSA: SignedData (bcmail) of a TSTInfo over the digest,
	 * time in milliseconds, with the signingCertificate attribute and the TSA certificate.
	 */
	public static byte[] timeStamp(SignState.Entry tsa, String digestName, byte[] digest) throws Exception {
		SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss.SSS'Z'");
		time.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The TSTInfo always has a fixed policy, ordering false, and no accuracy, nonce, TSA name
		// or extensions. The method takes only a digest, not a request, so a nonce is never
		// echoed. RFC 3161 requires a TSA to copy the request's nonce into the token when the
		// request has one.
		TSTInfo info = new TSTInfo(new DERObjectIdentifier("1.2.156.1.1"),
				new MessageImprint(new AlgorithmIdentifier(new DERObjectIdentifier(DIGESTS.get(digestName))), digest),
				new DERInteger(BigInteger.valueOf(TSA_SERIAL.incrementAndGet())), new DERGeneralizedTime(time.format(new Date())), null, new DERBoolean(false), null, null, null);
		X509Certificate cert = Certs.javaCert(tsa.cert);
		ASN1EncodableVector attributes = new ASN1EncodableVector();
		attributes.add(new Attribute(PKCSObjectIdentifiers.id_aa_signingCertificate,
				new DERSet(new SigningCertificate(new ESSCertID(MessageDigest.getInstance("SHA-1").digest(cert.getEncoded()))))));
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addSigner(tsa.javaKey(), cert, DIGESTS.get("SHA256"), new AttributeTable(attributes), null);
		gen.addCertificatesAndCRLs(CertStore.getInstance("Collection", new CollectionCertStoreParameters(Collections.singletonList(cert)), "BC"));
		return gen.generate(TST_INFO, new CMSProcessableByteArray(info.getDEREncoded()), true, "BC").getContentInfo().getDEREncoded();
	}

	/** Verifies a TimeStampToken (a SignedData of a TSTInfo) by the given TSA; FF1C0802 if it fails. */
	public static TSTInfo verifyTimeStamp(byte[] token, X509Cert tsaCert) throws Exchange.Fault {
		Verified v = verifyP7(token, null);
		// The token is accepted as coming from tsaCert when the serial numbers match, and the
		// issuers are not compared.
		if (!v.signer.getSerialNumber().equals(tsaCert.getSerialNumber())) {
			throw new Exchange.Fault(Exchange.VERIFY_FAILED, "time-stamp not by that TSA");
		}
		try {
			return TSTInfo.getInstance(ASN1Object.fromByteArray(v.content));
		} catch (Exception e) {
			throw new Exchange.Fault(Exchange.VERIFY_FAILED, "not a time-stamp: " + e);
		}
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}
}
