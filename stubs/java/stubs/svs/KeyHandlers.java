/*
 * Stand-in for the SVS server of cn.org.bjca.client (see SvsServer): key and certificate
 * lifecycle, in memory. getP10 makes a key pair and its PKCS#10 request, getSignData signs a
 * hash with it. generateCert makes a key pair for a uid with a certificate of the stand-in's CA
 * (type 1 RSA of the given bits, 2 SM2); its private key opens envelopes for the uid. The save/get
 * pairs keep what they are given per uid; for a generated uid the get side answers from the key.
 */
package stubs.svs;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2Result;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.math.ec.ECPoint;
import stubs.pki.Certs;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** 5001-5009, 90001-90009, 32; and through IdHandlers 8041-8045, 13001-13009. */
final class KeyHandlers {

	private static final String SHA256_WITH_RSA = "1.2.840.113549.1.1.11";
	private static final String SM3_WITH_SM2 = "1.2.156.10197.1.501";

	private final SvsServer server;
	private final Map<String, App> generated = Collections.synchronizedMap(new HashMap<String, App>());
	private final Map<String, JKeyPair> p10Keys = Collections.synchronizedMap(new HashMap<String, JKeyPair>());
	private final Map<String, byte[]> keyCertInfo = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
	private final Map<String, byte[]> priKeys = Collections.synchronizedMap(new HashMap<String, byte[]>());
	private final Map<String, byte[]> pubKeys = Collections.synchronizedMap(new HashMap<String, byte[]>());
	private final Map<String, byte[]> biddingKeys = Collections.synchronizedMap(new HashMap<String, byte[]>());
	private final Map<String, byte[]> certs = Collections.synchronizedMap(new HashMap<String, byte[]>());

	private KeyHandlers(SvsServer server) {
		this.server = server;
	}

	static void register(SvsServer s) {
		final KeyHandlers k = new KeyHandlers(s);
		s.svs(5005, r -> {
			JKeyPair keys = r.app.sm2 ? Certs.sm2KeyPair() : Certs.rsaKeyPair();
			String id = UUID.randomUUID().toString();
			k.p10Keys.put(id, keys);
			return Reply.items(Arrays.asList(id.getBytes(StandardCharsets.UTF_8), p10(id, keys)));
		});
		s.svs(5009, r -> {
			JKeyPair keys = k.p10Keys.get(r.string(0));
			return keys == null ? Reply.state(Reply.FAILED) : Reply.ok(signDigest(keys, r.bytes(1)));
		});
		// the new key and certificate information saved for a card, handed out when the card is updated
		s.svs(5002, r -> save(k.keyCertInfo, r.string(0), r.bytes(1)));
		s.svs(5001, r -> Reply.ok(k.keyCertInfo.get(r.string(0))));
		s.svs(5003, r -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			synchronized (k.keyCertInfo) {
				for (Map.Entry<String, byte[]> e : k.keyCertInfo.entrySet()) {
					list.add(LogHandlers.record("id", e.getKey(), "info", new String(e.getValue(), StandardCharsets.UTF_8)));
				}
			}
			return Reply.ok(LogHandlers.json(list));
		});
		s.svs(5004, r -> Reply.ok(k.keyCertInfo.remove(r.string(0)) != null ? 0 : -1));
		s.svs(5006, r -> save(k.priKeys, r.string(0), r.bytes(1)));
		s.svs(5007, r -> Reply.ok(k.priKeys.get(r.string(0))));
		s.svs(5008, r -> Reply.ok(k.priKeys.remove(r.string(0)) != null ? 0 : -1));

		s.svs(90001, r -> {
			int type = r.integer(1);
			if (type != 1 && type != 2) {
				return Reply.state(Reply.INVALID);
			}
			App key = k.generate(r.string(0), type == 2, r.integer(2));
			k.generated.put(key.name, key);
			return Reply.ok(key.certDer);
		});
		s.svs(90002, r -> Reply.ok(k.fromKey(k.pubKeys, r.string(0), 0)));
		s.svs(90003, r -> Reply.ok(k.fromKey(k.biddingKeys, r.string(0), 1)));
		s.svs(90004, r -> Reply.ok(k.fromKey(k.certs, r.string(0), 2)));
		s.svs(90006, r -> save(k.pubKeys, r.string(0), r.bytes(1)));
		s.svs(90007, r -> save(k.biddingKeys, r.string(0), r.bytes(1)));
		s.svs(90008, r -> save(k.certs, r.string(0), r.bytes(1)));
		s.svs(90005, r -> Reply.ok(Cms.openEnvelope(k.generatedKey(r.string(0)), r.bytes(1))));
		s.svs(90009, r -> Reply.ok(Keys.decrypt(k.generatedKey(r.string(0)), r.bytes(1))));
		// the enveloped data of the MOF form is the PKCS#7 envelope of code 31
		s.svs(32, r -> Reply.ok(Cms.openEnvelope(r.app, r.bytes(0))));
		IdHandlers.register(s, k);
	}

	private static Reply save(Map<String, byte[]> store, String uid, byte[] value) {
		if (uid == null || value == null) {
			throw new IllegalArgumentException("uid and value");
		}
		store.put(uid, value);
		return Reply.ok(true);
	}

	/** A new key pair for uid with a certificate of the stand-in's CA (RSA of bits, 2048 when not given; or SM2). */
	App generate(String uid, boolean sm2, int bits) throws Exception {
		JKeyPair keys = sm2 ? Certs.sm2KeyPair() : Certs.rsaKeyPair(bits > 0 ? bits : 2048);
		X509Cert cert = Certs.issue("CN=" + uid.replaceAll("([,+=\"\\\\<>;#])", "\\\\$1") + ",O=Stand-in,C=CN",
				keys.getPublicKey(), sm2 ? server.sm2Ca : server.rsaCa, (sm2 ? server.sm2CaKeys : server.rsaCaKeys).getPrivateKey(),
				Certs.SIGN_USAGE | Certs.ENC_USAGE);
		return new App(uid, sm2, null, keys, cert);
	}

	/** The key generated for uid (generateCert, or for the ID jobs on first use as RSA). */
	synchronized App keyFor(String uid) throws Exception {
		App key = generated.get(uid);
		if (key == null) {
			key = generate(uid, false, 0);
			generated.put(uid, key);
		}
		return key;
	}

	private App generatedKey(String uid) {
		App key = generated.get(uid);
		if (key == null) {
			throw new IllegalStateException("no key generated for " + uid);
		}
		return key;
	}

	/** What was saved for uid, else of its generated key: 0 public key, 1 private key, 2 certificate. */
	private byte[] fromKey(Map<String, byte[]> saved, String uid, int what) throws Exception {
		byte[] value = saved.get(uid);
		App key = generated.get(uid);
		if (value != null || key == null) {
			return value;
		}
		switch (what) {
		case 0:
			return Keys.cert(key.certDer).getSubjectPublicKeyInfo().getDEREncoded();
		case 1:
			return key.sm2 ? Util.byteconvert32(key.sm2D) : key.rsaKey.getEncoded();
		default:
			return key.certDer;
		}
	}

	/** The PKCS#10 request of the key pair, subject CN=id. */
	private static byte[] p10(String id, JKeyPair keys) throws Exception {
		boolean sm2 = keys.getPublicKey().getKeyType().startsWith("SM2");
		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo((ASN1Sequence) Cms.der(keys.getPublicKey().getKey()));
		CertificationRequestInfo info = new CertificationRequestInfo(new X509Name("CN=" + id + ",O=Stand-in,C=CN"), spki,
				new DERSet());
		byte[] tbs = info.getDEREncoded();
		byte[] sig;
		if (sm2) {
			sig = sm2Sign(keys, Keys.sm2E(point(keys), tbs));
		} else {
			Signature s = Signature.getInstance("SHA256withRSA");
			s.initSign(Certs.javaPrivateKey(keys.getPrivateKey()));
			s.update(tbs);
			sig = s.sign();
		}
		return new CertificationRequest(info, new AlgorithmIdentifier(Cms.oid(sm2 ? SM3_WITH_SM2 : SHA256_WITH_RSA),
				new DERNull()), new DERBitString(sig)).getDEREncoded();
	}

	/** A signature over a hash made by the caller: RSA DigestInfo by length (20 SHA1, else SHA256); SM2 e = hash. */
	private static byte[] signDigest(JKeyPair keys, byte[] hash) throws Exception {
		if (keys.getPublicKey().getKeyType().startsWith("SM2")) {
			return sm2Sign(keys, hash);
		}
		Signature s = Signature.getInstance("NONEwithRSA");
		s.initSign(Certs.javaPrivateKey(keys.getPrivateKey()));
		s.update(new org.bouncycastle.asn1.x509.DigestInfo(new AlgorithmIdentifier(Cms.oid(hash.length == 20 ? Keys.SHA1_OID
				: Keys.SHA256_OID), new DERNull()), hash).getDEREncoded());
		return s.sign();
	}

	private static ECPoint point(JKeyPair keys) throws Exception {
		return SM2.Instance().ecc_curve.decodePoint(Util.hardKey2SoftPubKey(keys.getPublicKey()));
	}

	private static byte[] sm2Sign(JKeyPair keys, byte[] e) throws Exception {
		SM2Result r = new SM2Result();
		SM2.Instance().Sm2Sign(e, Util.getPrivKeyD(keys.getPrivateKey()), point(keys), r);
		return Util.soft2HardSignData(r.r, r.s);
	}
}
