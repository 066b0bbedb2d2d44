/*
 * Stand-in for the SVS/TSS servers of cn.org.bjca.client (see SvsServer): one application.
 */
package stubs.svs;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.softsm.SM2;
import cn.com.talvevo.ida.util.pki.cipher.softsm.Util;
import org.bouncycastle.math.ec.ECPoint;
import stubs.pki.Certs;

import java.math.BigInteger;
import java.security.PrivateKey;

/** An application of the server: its key pair, its certificate and its hash (null: none configured). */
public class App {

	public final String name;

	public final boolean sm2;

	public final X509Cert cert;

	public final byte[] certDer;

	/** "SHA1", "SHA256", "SM3" or null. */
	public final String hashAlg;

	final PrivateKey rsaKey;

	final BigInteger sm2D;

	final ECPoint sm2Q;

	App(String name, boolean sm2, String hashAlg, JKeyPair keys, X509Cert cert) throws Exception {
		this.name = name;
		this.sm2 = sm2;
		this.hashAlg = hashAlg;
		this.cert = cert;
		this.certDer = Certs.der(cert);
		if (sm2) {
			rsaKey = null;
			sm2D = Util.getPrivKeyD(keys.getPrivateKey());
			sm2Q = SM2.Instance().ecc_curve.decodePoint(Util.hardKey2SoftPubKey(keys.getPublicKey()));
		} else {
			rsaKey = Certs.javaPrivateKey(keys.getPrivateKey());
			sm2D = null;
			sm2Q = null;
		}
	}

	/** The hash the application signs with: its configured one, else SHA1 (RSA) or SM3 (SM2). */
	public String signHash() {
		return hashAlg != null ? hashAlg : (sm2 ? "SM3" : "SHA1");
	}
}
