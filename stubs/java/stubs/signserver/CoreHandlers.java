/*
 * Part of the signing-server stand-in (see SignServer): the business types of the core client
 * (new_vstk SignClient / AdvanceSignClient and its formers), and the health probe.
 */
package stubs.signserver;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.asn1.tsp.TimeStampResp;
import org.bouncycastle.util.encoders.Base64;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CoreHandlers implements SignServer.HandlerSet {

	public void register(SignServer server) {
		server.register("server.state.tester", ex -> ex.reply(SignCrypto.digest("SHA1", ex.body())));
		server.register("p1sign", ex -> {
			SignState.Entry signer = signer(ex, "certmode", "certinfo");
			ex.reply(SignCrypto.sign(signer, digestName(ex, signer.sm2), ex.body()));
			ex.certHeaders("", signer.cert);
		});
		server.register("p1verifysign", ex -> {
			X509Cert cert = ex.state().certs(ex.header("certmode"), ex.header("certinfo")).get(0);
			verify(ex, cert.getPublicKey());
			ex.certHeaders("", cert);
			ex.set("digestalg", ex.header("digestalg"));
		});
		server.register("p1vsignbykey", ex -> verify(ex, SignCrypto.publicKey(ex.header("keyinfo"), "rsapass".equalsIgnoreCase(ex.header("ecctype")))));
		server.register("attachsign", ex -> signP7(ex, signer(ex, "certmode", "certinfo"), true));
		server.register("detachsign", ex -> signP7(ex, signer(ex, "certmode", "certinfo"), false));
		server.register("apksign", ex -> signP7(ex, ex.state().entry(ex.textHeader("certid")), false));
		server.register("attachverifysign", ex -> {
			byte[] p7 = ex.body();
			SignCrypto.Verified v = SignCrypto.verifyP7(p7.length > 0 && p7[0] == 0x30 ? p7 : Base64.decode(p7), null);
			ex.reply(v.content);
			verified(ex, v);
		});
		server.register("detachverifysign", ex -> verified(ex, SignCrypto.verifyP7(ex.signature(), ex.plain())));
		server.register("apkverifysign", ex -> {
			verified(ex, SignCrypto.verifyP7(ex.signature(), ex.plain()));
			ex.reply(Exchange.b64("verify success").getBytes());
		});
		server.register("envelop", ex -> {
			List<X509Cert> recipients = ex.state().certs(ex.header("certmode"), ex.header("certinfo"));
			ex.reply(SignCrypto.envelop(recipients, ex.header("symmalg"), ex.body()));
			ex.certHeaders("", recipients.get(0));
		});
		server.register("decryptenvelop", ex -> {
			byte[] env = ex.body(); // DER, or its Base64 text (custom/edu decryptData)
			SignCrypto.Opened opened = SignCrypto.openEnvelope(env.length > 0 && env[0] == 0x30 ? env : Base64.decode(env), ex.state());
			ex.reply(opened.plain);
			ex.set("asymmalg", opened.recipient.sm2 ? "SM2" : "RSA");
			ex.set("symmalg", opened.symmAlg);
			ex.certHeaders("", opened.recipient.cert);
		});
		server.register("signenvelop", ex -> {
			SignState.Entry signer = signer(ex, "signcertmode", "signcertinfo");
			List<X509Cert> recipients = ex.state().certs(ex.header("certmode"), ex.header("certinfo"));
			ex.reply(SignCrypto.signEnvelop(signer, recipients, ex.header("symmalg"), digestName(ex, signer.sm2), ex.body()));
			ex.certHeaders("", signer.cert);
		});
		server.register("decryptsignenvelop", ex -> {
			SignCrypto.Opened opened = SignCrypto.openSignEnvelop(ex.body(), ex.state());
			ex.reply(opened.plain);
			ex.certHeaders("", opened.signer);
			ex.certHeaders("enc_", opened.recipient.cert);
			ex.set("enc_asymmalg", opened.recipient.sm2 ? "SM2" : "RSA");
			ex.set("enc_digestalg", opened.digestAlg);
			ex.set("digestalg", opened.digestAlg);
		});
		server.register("digest", ex -> ex.reply(SignCrypto.digest(digestName(ex, false), ex.body())));
		server.register("symmencrypt", ex -> ex.reply(Base64.encode(symm(ex, true, ex.body()))));
		server.register("symmdecrypt", ex -> {
			boolean text = isBase64(ex.body());
			byte[] plain = symm(ex, false, text ? Base64.decode(ex.body()) : ex.body());
			ex.reply(text ? Base64.encode(plain) : plain);
		});
		server.register("querycert", CoreHandlers::queryCert);
		server.register("updateInstitutionName", ex -> {
			String id = ex.state().entry(ex.textHeader("certid")).id;
			ex.state().items.put("institution:" + id, ex.textHeader("institution"));
		});
		server.register("verifytsa", CoreHandlers::verifyTsa);
	}

	/** The entry a certmode/certinfo header pair names. */
	static SignState.Entry signer(Exchange ex, String modeHeader, String infoHeader) throws Exchange.Fault {
		return ex.state().find(ex.header(modeHeader), ex.header(infoHeader));
	}

	/** The digestalg header as a digest name; SM2 keys always take SM3. */
	static String digestName(Exchange ex, boolean sm2) throws Exchange.Fault {
		return sm2 ? "SM3" : SignCrypto.digestName(ex.header("digestalg"), false);
	}

	/** Verifies the P1 signature (first signdatalength bytes) over the rest of the body. */
	private static void verify(Exchange ex, JKey key) throws Exchange.Fault {
		if (!SignCrypto.verify(key, digestName(ex, key.getKeyType().startsWith("SM2")), ex.plain(), ex.signature())) {
			throw new Exchange.Fault(Exchange.VERIFY_FAILED, "signature does not verify");
		}
	}

	private static void signP7(Exchange ex, SignState.Entry signer, boolean attach) throws Exception {
		ex.reply(SignCrypto.signP7(signer, digestName(ex, signer.sm2), ex.body(), attach));
		ex.certHeaders("", signer.cert);
	}

	private static void verified(Exchange ex, SignCrypto.Verified v) throws Exception {
		ex.certHeaders("", v.signer);
		ex.set("digestalg", v.digestAlg);
	}

	/**
	 * The header form: symmkeymode, symmkeyinfo (Base64 of the id, or the key), symmalg,
	 * encryptmode, symmpadding. symmencrypt takes the plain data and answers the ciphertext as
	 * Base64 text; symmdecrypt takes the ciphertext as Base64 text (SignClient) or as bytes
	 * (SymmDecrypt's file calls) and answers the plain data in the same form.
	 */
	private static byte[] symm(Exchange ex, boolean encrypt, byte[] data) throws Exception {
		boolean id = "keyid".equals(ex.header("symmkeymode"));
		String info = ex.header("symmkeyinfo");
		return symm(ex, encrypt, id ? Exchange.text(Base64.decode(info)) : null, info, ex.header("symmalg"), ex.header("encryptmode"),
				ex.header("symmpadding"), data);
	}

	private static boolean isBase64(byte[] data) {
		return data.length > 0 && data.length % 4 == 0 && new String(data, StandardCharsets.ISO_8859_1).matches("[A-Za-z0-9+/]*={0,2}");
	}

	/**
	 * id: the key held under the id (alg, else SM4 for an SM2 id and AES otherwise); else key: the
	 * Base64-decoded value when it has a key length of alg, else its UTF-8 bytes. ecb unless mode
	 * says cbc; CBC takes a zero IV.
	 */
	static byte[] symm(Exchange ex, boolean encrypt, String id, String key, String alg, String mode, String padding, byte[] data) throws Exception {
		byte[] keyBytes;
		if (id != null) {
			alg = SignCrypto.symmName(alg != null ? alg : id.toLowerCase().contains("sm2") ? "SM4" : "AES");
			keyBytes = ex.state().symmKey(id, SignCrypto.keyLength(alg));
		} else {
			alg = SignCrypto.symmName(alg);
			keyBytes = key.getBytes("UTF-8");
			try {
				byte[] decoded = Base64.decode(key);
				if (decoded.length == SignCrypto.keyLength(alg) || ("AES".equals(alg) && decoded.length == 32)) {
					keyBytes = decoded;
				}
			} catch (RuntimeException e) {
				// not Base64: the text itself is the key
			}
		}
		try {
			return SignCrypto.symm(encrypt, alg, mode, padding, keyBytes, null, data);
		} catch (Exception e) {
			throw new Exchange.Fault(Exchange.DECRYPT_FAILED, (encrypt ? "encrypt" : "decrypt") + " failed: " + e);
		}
	}

	/**
	 * Either uniqueid (B64u) with type certId / issuerDNAndSN, or certmode/certinfo; keyalgorithm
	 * (SM/RSA or sm2/rsa), when given, must match the certificate's key.
	 */
	private static void queryCert(Exchange ex) throws Exception {
		X509Cert cert;
		String uniqueId = ex.textHeader("uniqueid");
		if (uniqueId != null) {
			String mode = "issuerDNAndSN".equals(ex.header("type")) ? "issuerdnandsn" : "certid";
			cert = ex.state().find(mode, Exchange.b64(uniqueId)).cert;
		} else {
			cert = ex.state().certs(ex.header("certmode"), ex.header("certinfo")).get(0);
		}
		String alg = String.valueOf(ex.header("keyalgorithm")).toUpperCase();
		boolean sm2 = cert.getPublicKey().getKeyType().startsWith("SM2");
		if ((alg.startsWith("SM") && !sm2) || ("RSA".equals(alg) && sm2)) {
			throw new Exchange.Fault(Exchange.NOT_FOUND, "no " + alg + " certificate for that id");
		}
		ex.certHeaders("", cert);
	}

	/**
	 * Verifies an RFC 3161 token against the TSA certificate certinfo names (blank: the held
	 * certificate that signed it). Reply: the imprint, its digestalg, signeddate
	 * (yyyyMMddHHmmss+zone) and signeddatems (yyyyMMddHHmmss + 4-digit ms), the TSA's CH.
	 * custom/edu's form: tsadatalength = the length of the time-stamp response (or token) that
	 * starts the body; the rest is the data, whose digest must be the token's imprint.
	 */
	private static void verifyTsa(Exchange ex) throws Exception {
		byte[] token = ex.body();
		byte[] data = null;
		if (ex.header("tsadatalength") != null) {
			int n = Math.min(Integer.parseInt(ex.header("tsadatalength").trim()), token.length);
			data = Arrays.copyOfRange(token, n, token.length);
			token = token(Arrays.copyOfRange(token, 0, n));
		}
		String id = ex.textHeader("certinfo");
		X509Cert tsa = id == null || id.isEmpty() ? SignCrypto.verifyP7(token, null).signer
				: ex.state().find(ex.header("certmode"), ex.header("certinfo")).cert;
		tsa = ex.state().entry(tsa.getCertStructure().getIssuer(), tsa.getSerialNumber()).cert;
		TSTInfo info = SignCrypto.verifyTimeStamp(token, tsa);
		if (data != null && !Arrays.equals(info.getMessageImprint().getHashedMessage(),
				SignCrypto.digest(SignCrypto.digestName(info.getMessageImprint().getHashAlgorithm().getObjectId()), data))) {
			throw new Exchange.Fault(Exchange.VERIFY_FAILED, "the time-stamp is not over that data");
		}
		Date time = info.getGenTime().getDate();
		ex.reply(info.getMessageImprint().getHashedMessage());
		ex.set("digestalg", SignCrypto.digestName(info.getMessageImprint().getHashAlgorithm().getObjectId()));
		ex.set("signeddate", new SimpleDateFormat("yyyyMMddHHmmssZ").format(time));
		ex.set("signeddatems", new SimpleDateFormat("yyyyMMddHHmmss").format(time) + String.format("%04d", time.getTime() % 1000));
		ex.certHeaders("", tsa);
	}

	/** The TimeStampToken of an RFC 3161 TimeStampResp; a token (ContentInfo) as it is. */
	static byte[] token(byte[] respOrToken) throws Exception {
		ASN1Sequence seq = ASN1Sequence.getInstance(ASN1Object.fromByteArray(respOrToken));
		if (seq.getObjectAt(0) instanceof ASN1Sequence) {
			return TimeStampResp.getInstance(seq).getTimeStampToken().getDEREncoded();
		}
		return respOrToken;
	}
}
