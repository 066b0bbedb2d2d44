/*
 * Part of the signing-server stand-in (see SignServer): what the server holds. For each
 * certificate id a key pair and a certificate issued by the server's own CA (RSA, or SM2 when the
 * id contains "sm2"), a 32-byte
 * symmetric key of the same id, and a store for whatever handlers keep (institutions, tokens, ...).
 */
package stubs.signserver;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.util.encoders.Base64;
import stubs.pki.Certs;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SignState {

	/** A certificate id: its key pair, its certificate, and whether it is SM2. */
	public static class Entry {
		public final String id;
		public final boolean sm2;
		public final JKeyPair keys;
		public final X509Cert cert;

		Entry(String id, boolean sm2, JKeyPair keys, X509Cert cert) {
			this.id = id;
			this.sm2 = sm2;
			this.keys = keys;
			this.cert = cert;
		}

		/** The RSA private key in java.security form. */
		public PrivateKey javaKey() throws PKIException {
			return Certs.javaPrivateKey(keys.getPrivateKey());
		}
	}

	private final JKeyPair rsaCaKeys = Certs.rsaKeyPair();
	private final X509Cert rsaCa = Certs.selfSignedCa("CN=Stand-in RSA CA,O=Security,C=CN", rsaCaKeys);
	private final JKeyPair sm2CaKeys = Certs.sm2KeyPair();
	private final X509Cert sm2Ca = Certs.selfSignedCa("CN=Stand-in SM2 CA,O=Security,C=CN", sm2CaKeys);
	private final Map<String, Entry> entries = new ConcurrentHashMap<String, Entry>();
	private final Map<String, byte[]> symmKeys = new ConcurrentHashMap<String, byte[]>();
	/** Whatever handlers keep between requests, under keys of their choosing. */
	public final Map<String, Object> items = new ConcurrentHashMap<String, Object>();

	public SignState(String... ids) throws Exception {
		for (String id : ids) {
			add(id);
		}
	}

	/** Makes the key pair, certificate and symmetric key of a certificate id. */
	public Entry add(String id) throws Exception {
		String subject = "CN=" + id + ",O=Security,C=CN";
		boolean sm2 = id.toLowerCase().contains("sm2");
		JKeyPair keys = sm2 ? Certs.sm2KeyPair() : Certs.rsaKeyPair();
		X509Cert cert = Certs.issue(subject, keys.getPublicKey(), sm2 ? sm2Ca : rsaCa, (sm2 ? sm2CaKeys : rsaCaKeys).getPrivateKey(),
				Certs.SIGN_USAGE | Certs.ENC_USAGE);
		Entry entry = new Entry(id, sm2, keys, cert);
		entries.put(id, entry);
		byte[] key = new byte[32];
		new SecureRandom().nextBytes(key);
		symmKeys.put(id, key);
		return entry;
	}

	public Collection<Entry> entries() {
		return entries.values();
	}

	/** The entry of a certificate id; NOT_FOUND when there is none. */
	public Entry entry(String id) throws Exchange.Fault {
		Entry entry = id == null ? null : entries.get(id);
		if (entry == null) {
			throw new Exchange.Fault(Exchange.NOT_FOUND, "certificate not found: " + id);
		}
		return entry;
	}

	/** The entry whose certificate has this issuer (matched as a name) and serial number. */
	public Entry entry(X509Name issuer, BigInteger serial) throws Exchange.Fault {
		for (Entry e : entries.values()) {
			if (e.cert.getSerialNumber().equals(serial) && e.cert.getCertStructure().getIssuer().equals(issuer, false)) {
				return e;
			}
		}
		throw new Exchange.Fault(Exchange.NOT_FOUND, "certificate not found: " + issuer + ";" + serial.toString(16));
	}

	/**
	 * The entry a certmode/certinfo pair names: certid = B64u(id), issuerdnandsn = B64u("issuer
	 * DN;SERIALHEX"), dscert = Base64 DER of the certificate.
	 */
	public Entry find(String certMode, String certInfo) throws Exchange.Fault {
		if (certInfo == null) {
			throw new Exchange.Fault(Exchange.NOT_FOUND, "no certinfo");
		}
		if ("dscert".equalsIgnoreCase(certMode)) {
			X509Cert cert = cert(certInfo);
			return entry(cert.getCertStructure().getIssuer(), cert.getSerialNumber());
		}
		String text = Exchange.text(Base64.decode(certInfo));
		if ("issuerdnandsn".equalsIgnoreCase(certMode)) {
			int cut = text.lastIndexOf(';');
			return entry(new X509Name(text.substring(0, cut)), new BigInteger(text.substring(cut + 1).trim(), 16));
		}
		return entry(text);
	}

	/** The certificates a certmode/certinfo pair names, several joined with ';'. */
	public List<X509Cert> certs(String certMode, String certInfo) throws Exchange.Fault {
		List<X509Cert> certs = new ArrayList<X509Cert>();
		for (String one : String.valueOf(certInfo).split(";")) {
			certs.add("dscert".equalsIgnoreCase(certMode) ? cert(one) : find(certMode, one).cert);
		}
		return certs;
	}

	private static X509Cert cert(String base64) throws Exchange.Fault {
		try {
			return new X509Cert(Base64.decode(base64));
		} catch (Exception e) {
			throw new Exchange.Fault(Exchange.NOT_FOUND, "bad certificate: " + e.getMessage());
		}
	}

	/** The first length bytes of the symmetric key of a certificate id. */
	public byte[] symmKey(String id, int length) throws Exchange.Fault {
		byte[] key = symmKeys.get(id);
		if (key == null) {
			throw new Exchange.Fault(Exchange.NOT_FOUND, "symmetric key not found: " + id);
		}
		byte[] part = new byte[length];
		System.arraycopy(key, 0, part, 0, length);
		return part;
	}
}
