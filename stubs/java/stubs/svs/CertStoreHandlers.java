/*
 * Stand-in for the SVS server of cn.org.bjca.client (see SvsServer): the certificate store, in
 * memory. Certificates are keyed by serial number, given as hex digits (as getCertInfo type 2
 * gives it). validateAndSaveCert stores a valid certificate and keeps any other in the temporary
 * store. Lists are JSON arrays of {sn, subject, cert}; positions count from 0.
 * getJks/P7bByAppName give the named application's certificate and its CA's: the JKS (trusted
 * entries, empty password) for RSA applications only, as the JDK reads no SM2 certificate.
 */
package stubs.svs;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.util.encoders.Base64;
import stubs.pki.Certs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 3001-3013 (3002 also on the TSS port), 4051, 4052. */
final class CertStoreHandlers {

	/** verifySignatureByCertSN and verifySignedDataByCertSN: the signature does not hold. */
	static final int BAD_SIGNATURE = -1;
	/** The certificate is not valid here (untrusted, expired or revoked). */
	static final int INVALID_CERT = -2;
	/** No certificate with that serial number. */
	static final int NO_CERT = -5;

	private final Map<BigInteger, byte[]> certs = Collections.synchronizedMap(new LinkedHashMap<BigInteger, byte[]>());
	private final Map<BigInteger, byte[]> temp = Collections.synchronizedMap(new LinkedHashMap<BigInteger, byte[]>());

	private CertStoreHandlers() {
	}

	static void register(SvsServer s) {
		final CertStoreHandlers store = new CertStoreHandlers();
		s.svs(3001, r -> {
			store.certs.put(serial(r.bytes(0)), r.bytes(0));
			return Reply.ok(true);
		});
		SvsServer.both(s, 3002, r -> Reply.ok(store.certs.get(sn(r.string(0)))));
		s.svs(3003, r -> Reply.ok(store.certs.containsKey(sn(r.string(0)))));
		s.svs(3004, r -> Reply.ok(store.verify(r.server, store.find(r.server, r.string(0)), r.bytes(1), r.bytes(2))));
		s.svs(3005, r -> {
			int valid = CertHandlers.validate(r.server, r.bytes(0));
			(valid == CertHandlers.VALID ? store.certs : store.temp).put(serial(r.bytes(0)), r.bytes(0));
			return Reply.ok(valid);
		});
		// the certificate when given, else the one with the serial number
		s.svs(3006, r -> Reply.ok(store.verify(r.server, r.bytes(0) != null ? r.bytes(0) : store.find(r.server, r.string(3)),
				r.bytes(1), r.bytes(2))));
		s.svs(3007, r -> Reply.ok(LogHandlers.json(list(store.certs, null, null, null))));
		s.svs(3008, r -> Reply.ok(store.certs.remove(sn(r.string(0))) != null ? 0 : -1));
		s.svs(3009, r -> Reply.ok(LogHandlers.json(list(store.temp, null, null, null))));
		s.svs(3010, r -> Reply.ok(store.temp.remove(sn(r.string(0))) != null ? 0 : -1));
		s.svs(3011, r -> Reply.ok(LogHandlers.json(LogHandlers.page(list(store.certs, null, null, null), r.integer(0), r.integer(1)))));
		// user name: the subject CN; unique id: any subject attribute value; serial number: hex
		s.svs(3012, r -> Reply.ok(LogHandlers.json(LogHandlers.page(list(store.certs, r.string(0), r.string(1), r.string(2)),
				r.integer(3), r.integer(4)))));
		s.svs(3013, r -> Reply.ok(list(store.certs, r.string(0), r.string(1), r.string(2)).size()));
		s.svs(4051, r -> {
			KeyStore jks = KeyStore.getInstance("JKS");
			jks.load(null, null);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			byte[][] chain = chain(r.server, r.string(0));
			for (int i = 0; i < chain.length; i++) {
				jks.setCertificateEntry(i == 0 ? "cert" : "ca", cf.generateCertificate(new ByteArrayInputStream(chain[i])));
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			jks.store(out, new char[0]);
			return Reply.ok(out.toByteArray());
		});
		s.svs(4052, r -> {
			ASN1EncodableVector v = new ASN1EncodableVector();
			for (byte[] c : chain(r.server, r.string(0))) {
				v.add(Keys.cert(c));
			}
			SignedData sd = new SignedData(new DERSet(), new ContentInfo(Cms.oid(Cms.DATA), null), new DERSet(v), null, new DERSet());
			return Reply.ok(new ContentInfo(Cms.oid(Cms.SIGNED_DATA), sd).getDEREncoded());
		});
	}

	private static BigInteger serial(byte[] cert) throws Exception {
		return Keys.cert(cert).getSerialNumber().getValue();
	}

	private static BigInteger sn(String hex) {
		return new BigInteger(hex.trim(), 16);
	}

	/** The stored certificate with that serial number, else an application's, else null. */
	private byte[] find(SvsServer server, String hex) throws Exception {
		byte[] cert = certs.get(sn(hex));
		return cert != null ? cert : server.certBySerial(sn(hex));
	}

	private int verify(SvsServer server, byte[] cert, byte[] data, byte[] sig) throws Exception {
		if (cert == null) {
			return NO_CERT;
		}
		if (CertHandlers.validate(server, cert) != CertHandlers.VALID) {
			return INVALID_CERT;
		}
		return SignHandlers.verify(cert, data, sig) ? 0 : BAD_SIGNATURE;
	}

	/** The certificates matching the conditions (null matches any), as records. */
	private static List<Map<String, String>> list(Map<BigInteger, byte[]> store, String user, String uniqId, String hex)
			throws Exception {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		List<byte[]> all;
		synchronized (store) {
			all = new ArrayList<byte[]>(store.values());
		}
		for (byte[] der : all) {
			X509CertificateStructure c = Keys.cert(der);
			if ((user == null || user.equals(CertHandlers.infoByOid(c, "2.5.4.3")))
					&& (uniqId == null || c.getSubject().getValues().contains(uniqId))
					&& (hex == null || sn(hex).equals(c.getSerialNumber().getValue()))) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("sn", c.getSerialNumber().getValue().toString(16));
				m.put("subject", c.getSubject().toString());
				m.put("cert", new String(Base64.encode(der)));
				out.add(m);
			}
		}
		return out;
	}

	/** The application's certificate and its CA's. */
	private static byte[][] chain(SvsServer server, String appName) throws Exception {
		App app = server.apps.get(appName);
		if (app == null) {
			throw new IllegalArgumentException("no application " + appName);
		}
		return new byte[][] { app.certDer, Certs.der(app.sm2 ? server.sm2Ca : server.rsaCa) };
	}
}
