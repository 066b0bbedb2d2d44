/*
 * Part of the signing-server stand-in (see SignServer): the business types of the customer clients
 * in new_vstk/custom that CoreHandlers does not already answer: the PBC signed package
 * (genstructure / degenstructure), the anti-tamper envelope of EconomicSpyClient (signenvelopspy /
 * decryptsignenvelopspy) and the IoV asymmetric decryption (asymmdecrypt). querycert,
 * updateInstitutionName, attachsign/detachsign and decryptenvelop are CoreHandlers'.
 */
package stubs.signserver;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import org.bouncycastle.util.encoders.Base64;
import stubs.pki.Certs;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

public class CustomHandlers implements SignServer.HandlerSet {

	private static final int SPY_VERSION = 1;

	public void register(SignServer server) {
		// the package is an attached PKCS#7 SignedData by the id that certid (B64u) names
		server.register("genstructure", ex -> {
			SignState.Entry signer = ex.state().entry(ex.textHeader("certid"));
			ex.reply(SignCrypto.signP7(signer, CoreHandlers.digestName(ex, signer.sm2), ex.body(), true));
			ex.certHeaders("", signer.cert);
		});
		// certid comes as the plain id here; the package must be signed by that id's certificate
		server.register("degenstructure", ex -> {
			SignState.Entry signer = ex.state().entry(ex.header("certid"));
			SignCrypto.Verified v = SignCrypto.verifyP7(ex.body(), null);
			if (!Arrays.equals(v.signer.getEncoded(), signer.cert.getEncoded())) {
				throw new Exchange.Fault(Exchange.VERIFY_FAILED, "package not signed by " + signer.id);
			}
			ex.reply(v.content);
			ex.certHeaders("", signer.cert);
		});
		server.register("signenvelopspy", CustomHandlers::signEnvelopSpy);
		server.register("decryptsignenvelopspy", CustomHandlers::openEnvelopSpy);
		server.register("asymmdecrypt", ex -> {
			SignState.Entry entry = CoreHandlers.signer(ex, "certmode", "certinfo");
			try {
				ex.reply(asymm(false, entry.keys.getPrivateKey(), ex.body()));
			} catch (Exception e) {
				throw new Exchange.Fault(Exchange.DECRYPT_FAILED, "decrypt failed: " + e);
			}
			ex.certHeaders("", entry.cert);
		});
	}

	/**
	 * [1 byte version][u16 LE len][content key encrypted to the recipient][u16 LE len][signer
	 * certificate DER][u16 LE len][P1 signature of the plain data][plain data under the content key,
	 * symmalg / encryptmode / symmpadding, zero IV].
	 */
	private static void signEnvelopSpy(Exchange ex) throws Exception {
		SignState.Entry signer = CoreHandlers.signer(ex, "signcertmode", "signcertinfo");
		List<X509Cert> recipients = ex.state().certs(ex.header("certmode"), ex.header("certinfo"));
		if (recipients.size() != 1) {
			throw new Exchange.Fault(Exchange.OTHER, "the anti-tamper envelope takes one recipient");
		}
		String alg = SignCrypto.symmName(ex.header("symmalg"));
		byte[] key = new byte[SignCrypto.keyLength(alg)];
		new SecureRandom().nextBytes(key);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(SPY_VERSION);
		block(out, asymm(true, recipients.get(0).getPublicKey(), key));
		block(out, signer.cert.getEncoded());
		block(out, SignCrypto.sign(signer, CoreHandlers.digestName(ex, signer.sm2), ex.body()));
		out.write(SignCrypto.symm(true, alg, ex.header("encryptmode"), ex.header("symmpadding"), key, null, ex.body()));
		ex.reply(out.toByteArray());
		ex.certHeaders("", signer.cert);
	}

	/**
	 * The body is the ciphertext part; asymmencdata, signcertinfo and signdata (Base64) carry the
	 * three blocks. signcertinfo holds the signer certificate itself, whatever signcertmode says.
	 */
	private static void openEnvelopSpy(Exchange ex) throws Exception {
		SignState.Entry recipient = CoreHandlers.signer(ex, "certmode", "certinfo");
		X509Cert signer = ex.state().find("dscert", ex.header("signcertinfo")).cert;
		String alg = SignCrypto.symmName(ex.header("symmalg"));
		byte[] plain;
		try {
			byte[] key = asymm(false, recipient.keys.getPrivateKey(), Base64.decode(ex.header("asymmencdata")));
			plain = SignCrypto.symm(false, alg, ex.header("encryptmode"), ex.header("symmpadding"), key, null, ex.body());
		} catch (Exception e) {
			throw new Exchange.Fault(Exchange.ENVELOPE_FAILED, "envelope does not open: " + e);
		}
		boolean sm2 = signer.getPublicKey().getKeyType().startsWith("SM2");
		if (!SignCrypto.verify(signer.getPublicKey(), CoreHandlers.digestName(ex, sm2), plain, Base64.decode(ex.header("signdata")))) {
			throw new Exchange.Fault(Exchange.VERIFY_FAILED, "signature does not verify");
		}
		ex.reply(plain);
		ex.certHeaders("", signer);
		ex.certHeaders("enc_", recipient.cert);
		ex.set("enc_asymmalg", recipient.sm2 ? "SM2" : "RSA");
		ex.set("enc_symmalg", alg);
	}

	private static void block(ByteArrayOutputStream out, byte[] data) throws Exchange.Fault {
		if (data.length > 0xFFFF) {
			throw new Exchange.Fault(Exchange.OTHER, "block too long");
		}
		out.write(data.length & 0xFF);
		out.write(data.length >> 8);
		out.write(data, 0, data.length);
	}

	/**
	 * Asymmetric encryption with a public key or decryption with a private key: RSA PKCS#1 v1.5, or
	 * SM2. Also used by the IoV front service.
	 */
	static byte[] asymm(boolean encrypt, JKey key, byte[] data) throws Exception {
		boolean sm2 = key.getKeyType().startsWith("SM2");
		if (sm2) {
			return encrypt ? Certs.session().encrypt(new Mechanism("SM2_RAW"), key, data)
					: Certs.session().decrypt(new Mechanism("SM2_RAW"), key, data);
		}
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
		if (encrypt) {
			rsa.init(Cipher.ENCRYPT_MODE, Certs.javaPublicKey(key));
		} else {
			rsa.init(Cipher.DECRYPT_MODE, Certs.javaPrivateKey(key));
		}
		return rsa.doFinal(data);
	}
}
