/*
 * Part of the signing-server stand-in (see SignServer) for the security engine (new_vstk/custom/edu):
 * - the header-protocol business types the security engine adds: validateCert, doencrypt,
 *   createtsarequest, createtsaresponse, gettsa (decryptenvelop and verifytsa are CoreHandlers',
 *   which also take edu's form);
 * - the GM form endpoints: those of custom/gm's GMSignClient (/getServerCertificate, /genRandom,
 *   /getCertInfo, /getCertInfoByOid, /getCertUserId, /getCertEntityId) and those of the core GM
 *   former (/SignData, /signMessage, /VerifySignedData, /VerifySignedMessage, /EncryptEnvelop,
 *   /DecryptEnvelop, /SymmEncrypt, /SymmDecrypt, /DigestData, /QueryCert);
 * - the XML mode of the core client: the svcids doDSign, verifyDSign, doEnvelop and verifyEnvelop
 *   that the XML former sends (the same requests the CSS client sends through it in XML mode).
 * Test helper, not product code.
 */
package stubs.signserver;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.tsp.TspRequest;
import cn.com.talvevo.ida.util.pki.tsp.TspResp;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERString;
import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.util.encoders.Base64;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import stubs.pki.Certs;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

public class GmXmlHandlers implements SignServer.HandlerSet {

	/** Error codes of the engine's server (custom/edu ExceptionCodeMapper). */
	static final String CERT_INVALID = "0x04000007", CERT_ENCODE = "0x04000008", CERT_EXPIRED = "0x04000009",
			CERT_NOT_YET_VALID = "0x0400000A", CERT_REVOKED = "0x0400000B", NOT_SUPPORTED = "0x04000013";
	private static final String TSA_POLICY = "1.2.156.1.1";
	private static final AtomicLong TSA_SERIAL = new AtomicLong(System.currentTimeMillis());
	private static final SecureRandom RANDOM = new SecureRandom();

	/** A GM form endpoint: reads the request fields, puts the reply fields after respValue=0. */
	interface FormHandler {
		void handle(Exchange ex, Map<String, String> form, Map<String, String> reply) throws Exception;
	}

	public void register(SignServer s) {
		// ---- header protocol: the engine's business types
		s.register("validateCert", GmXmlHandlers::validateCert);
		s.register("doencrypt", ex -> {
			List<X509Cert> to = ex.state().certs(ex.header("certmode"), ex.header("certinfo"));
			ex.reply(SignCrypto.envelop(to, ex.header("symmalg"), ex.body()));
			ex.certHeaders("", to.get(0));
		});
		s.register("createtsarequest", ex -> {
			TspRequest req = new TspRequest(Certs.session(), ex.body(), true, new Mechanism(SignCrypto.digestName(ex.header("digestalg"), false)));
			req.setCertReq(Boolean.parseBoolean(ex.header("withcert")));
			ex.reply(req.genReq());
		});
		s.register("createtsaresponse", ex -> {
			SignState.Entry tsa = ex.state().entry(ex.textHeader("certid"));
			P7Param param = new P7Param();
			param.SetSignParam(tsa.keys.getPrivateKey(), null, new X509Cert[] { tsa.cert }, null, null, null);
			ex.reply(new TspResp(Certs.session()).genResp(ex.body(), TSA_POLICY, BigInteger.valueOf(TSA_SERIAL.incrementAndGet()), new Date(), null,
					null, new PKIStatusInfo(PKIStatus.GRANTED), null, null, new P7Param[] { param }, null));
		});
		s.register("gettsa", GmXmlHandlers::getTsa);

		// ---- GM form: custom/gm (GMSignClient)
		form(s, "/getServerCertificate", (ex, f, r) -> r.put("cert", b64(ex.state().entry(f.get("certId")).cert.getEncoded())));
		form(s, "/genRandom", (ex, f, r) -> {
			byte[] random = new byte[Integer.parseInt(f.get("randomLen"))];
			RANDOM.nextBytes(random);
			r.put("random", b64(random));
		});
		form(s, "/getCertInfo", (ex, f, r) -> r.put("info", certInfo(cert(f.get("base64EncodeCert")), Integer.parseInt(f.get("infoType")))));
		for (String name : new String[] { "/getCertInfoByOid", "/getCertUserId", "/getCertEntityId" }) {
			form(s, name, (ex, f, r) -> r.put("info", infoByOid(cert(f.get("base64EncodeCert")), f.get("oid"))));
		}

		// ---- GM form: the core GM former
		form(s, "/SignData", (ex, f, r) -> {
			SignState.Entry signer = keyOf(ex, f);
			r.put("signature", b64(SignCrypto.sign(signer, digest(f, signer.sm2), data(f, "inData"))));
			certFields(r, signer.cert);
			ex.set("svs-response-type", "SignData");
		});
		form(s, "/signMessage", (ex, f, r) -> {
			SignState.Entry signer = keyOf(ex, f);
			r.put("signedMessage", b64(SignCrypto.signP7(signer, digest(f, signer.sm2), data(f, "inData"), "true".equals(f.get("originalText")))));
			certFields(r, signer.cert);
		});
		form(s, "/VerifySignedData", (ex, f, r) -> {
			X509Cert cert = certOf(ex, f);
			String digest = digest(f, cert.getPublicKey().getKeyType().startsWith("SM2"));
			if (!SignCrypto.verify(cert.getPublicKey(), digest, data(f, "inData"), data(f, "signature"))) {
				throw new Exchange.Fault(Exchange.VERIFY_FAILED, "signature does not verify");
			}
			r.put("digestalg", digest);
			certFields(r, cert);
		});
		form(s, "/VerifySignedMessage", (ex, f, r) -> {
			byte[] plain = data(f, "inData");
			SignCrypto.Verified v = SignCrypto.verifyP7(data(f, "signedMessage"), plain.length == 0 ? null : plain);
			r.put("inData", b64(v.content));
			r.put("digestalg", v.digestAlg);
			certFields(r, v.signer);
		});
		form(s, "/EncryptEnvelop", (ex, f, r) -> {
			X509Cert to = certOf(ex, f);
			r.put("envelopedData", b64(SignCrypto.envelop(Arrays.asList(to), f.get("symmalg"), data(f, "inData"))));
			certFields(r, to);
		});
		form(s, "/DecryptEnvelop", (ex, f, r) -> {
			SignCrypto.Opened opened = SignCrypto.openEnvelope(data(f, "envelopedData"), ex.state());
			r.put("inData", b64(opened.plain));
			certFields(r, opened.recipient.cert);
		});
		form(s, "/SymmEncrypt", (ex, f, r) -> r.put("symmedData", b64(symm(ex, f, true, data(f, "inData")))));
		form(s, "/SymmDecrypt", (ex, f, r) -> r.put("inData", b64(symm(ex, f, false, data(f, "symmedData")))));
		form(s, "/DigestData", (ex, f, r) -> r.put("digestedData", b64(SignCrypto.digest(SignCrypto.digestName(f.get("digestAlg"), false), data(f, "inData")))));
		form(s, "/QueryCert", (ex, f, r) -> certFields(r, certOf(ex, f)));

		// ---- XML mode
		s.register("xml:doDSign", ex -> {
			Element req = request(ex);
			SignState.Entry signer = ex.state().entry(text(req, "ApplyID"));
			String digest = signer.sm2 ? "SM3" : SignCrypto.digestName(text(req, "DSDigestALG"), false);
			byte[] plain = Base64.decode(text(req, "PlainData"));
			String mode = text(req, "DSignMode");
			byte[] signed = "0".equals(mode) ? SignCrypto.sign(signer, digest, plain) : SignCrypto.signP7(signer, digest, plain, "3".equals(mode));
			xmlReply(ex, "doDSign", "<DSignData>" + b64(signed) + "</DSignData>");
		});
		s.register("xml:verifyDSign", GmXmlHandlers::verifyDSign);
		s.register("xml:doEnvelop", ex -> {
			Element req = request(ex);
			List<X509Cert> to = new ArrayList<X509Cert>();
			NodeList aliases = req.getElementsByTagName("alias");
			for (int i = 0; i < aliases.getLength(); i++) {
				to.add(certNamed(ex.state(), aliases.item(i).getTextContent().trim()));
			}
			byte[] envelope = SignCrypto.envelop(to, text(req, "EncAlg"), Base64.decode(text(req, "PlainData")));
			xmlReply(ex, "doEnvelop", "<EnvelopData>" + b64(envelope) + "</EnvelopData>");
		});
		s.register("xml:verifyEnvelop", ex -> {
			SignCrypto.Opened opened = SignCrypto.openEnvelope(Base64.decode(text(request(ex), "EnvelopData")), ex.state());
			xmlReply(ex, "verifyEnvelop", returnContent(opened.plain, null, opened.recipient.cert));
		});
	}

	// ------------------------------------------------------------------ header protocol

	/**
	 * The certificate (Base64 text or DER) must be one the server holds, or be signed by a CA
	 * certificate kept in state.items under a key "ca:..."; then within its validity, and not
	 * listed under "revoked:" + its serial number (hex, upper case). Each failure has its code.
	 */
	private static void validateCert(Exchange ex) throws Exception {
		X509Cert cert = cert(ex.body());
		if (!trusted(ex.state(), cert)) {
			throw new Exchange.Fault(CERT_INVALID, "not issued by a trusted CA");
		}
		Date now = new Date();
		if (now.after(cert.getNotAfter())) {
			throw new Exchange.Fault(CERT_EXPIRED, "certificate has expired");
		}
		if (now.before(cert.getNotBefore())) {
			throw new Exchange.Fault(CERT_NOT_YET_VALID, "certificate is not yet valid");
		}
		if (ex.state().items.containsKey("revoked:" + cert.getStringSerialNumber().toUpperCase())) {
			throw new Exchange.Fault(CERT_REVOKED, "certificate is revoked");
		}
	}

	private static boolean trusted(SignState state, X509Cert cert) throws Exception {
		for (SignState.Entry e : state.entries()) {
			if (Arrays.equals(e.cert.getEncoded(), cert.getEncoded())) {
				return true;
			}
		}
		X509CertificateStructure s = cert.getCertStructure();
		for (Map.Entry<String, Object> item : state.items.entrySet()) {
			if (item.getKey().startsWith("ca:") && item.getValue() instanceof X509Cert) {
				X509Cert ca = (X509Cert) item.getValue();
				boolean sm2 = ca.getPublicKey().getKeyType().startsWith("SM2");
				String digest = sm2 ? "SM3" : s.getSignatureAlgorithm().getObjectId().getId().endsWith(".5") ? "SHA1" : "SHA256";
				if (ca.getCertStructure().getSubject().equals(s.getIssuer(), false)
						&& SignCrypto.verify(ca.getPublicKey(), digest, s.getTBSCertificate().getDEREncoded(), s.getSignature().getBytes())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * returntype 1: time as yyyyMMddHHmmss + zone name (GMT); 2: the imprint (binary); 3: the TSA
	 * certificate (DER); 4: the TSA certificate's serial number (hex text).
	 */
	private static void getTsa(Exchange ex) throws Exception {
		SignCrypto.Verified v = SignCrypto.verifyP7(CoreHandlers.token(ex.body()), null);
		TSTInfo info = TSTInfo.getInstance(ASN1Object.fromByteArray(v.content));
		String type = String.valueOf(ex.header("returntype"));
		if ("1".equals(type)) {
			SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmssz", Locale.ENGLISH);
			time.setTimeZone(TimeZone.getTimeZone("GMT"));
			ex.reply(time.format(info.getGenTime().getDate()).getBytes("UTF-8"));
		} else if ("2".equals(type)) {
			ex.reply(info.getMessageImprint().getHashedMessage());
		} else if ("3".equals(type)) {
			ex.reply(v.signer.getEncoded());
		} else if ("4".equals(type)) {
			ex.reply(v.signer.getStringSerialNumber().getBytes("UTF-8"));
		} else {
			throw new Exchange.Fault(NOT_SUPPORTED, "returntype " + type);
		}
	}

	// ------------------------------------------------------------------ GM form

	/**
	 * Registers a GM form endpoint. The body k=v&... is split at '&', then at the first '=', values
	 * kept as sent (no URL decoding). Reply: respValue=0&k=v&... (UTF-8); a failure answers
	 * respValue=<its code> alone.
	 */
	private static void form(SignServer s, String path, FormHandler handler) {
		s.register(path, ex -> {
			Map<String, String> form = new LinkedHashMap<String, String>();
			for (String piece : new String(ex.body(), "ISO-8859-1").split("&")) {
				int eq = piece.indexOf('=');
				if (eq > 0) {
					form.put(piece.substring(0, eq), piece.substring(eq + 1));
				}
			}
			Map<String, String> reply = new LinkedHashMap<String, String>();
			reply.put("respValue", "0");
			try {
				handler.handle(ex, form, reply);
			} catch (Exchange.Fault f) {
				reply.clear();
				reply.put("respValue", f.code);
			} catch (Exception e) {
				reply.clear();
				reply.put("respValue", Exchange.OTHER);
			}
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> field : reply.entrySet()) {
				body.append(body.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
			}
			ex.reply(body.toString().getBytes("UTF-8"));
		});
	}

	private static byte[] data(Map<String, String> form, String name) {
		String value = form.get(name);
		return value == null || value.isEmpty() ? new byte[0] : Base64.decode(value);
	}

	/** symmtype 2: the key held under keyid, else the key in keycontent (both Base64); symmalg, encryptmode. */
	private static byte[] symm(Exchange ex, Map<String, String> form, boolean encrypt, byte[] data) throws Exception {
		boolean id = "2".equals(form.get("symmtype"));
		String key = Exchange.text(data(form, id ? "keyid" : "keycontent"));
		return CoreHandlers.symm(ex, encrypt, id ? key : null, key, form.get("symmalg"), form.get("encryptmode"), null, data);
	}

	/** signMethod 65537 SM3, 65538 SHA1, 65540 SHA256; an SM2 key always takes SM3. */
	private static String digest(Map<String, String> form, boolean sm2) {
		String method = String.valueOf(form.get("signMethod"));
		return sm2 || "65537".equals(method) ? "SM3" : "65538".equals(method) ? "SHA1" : "SHA256";
	}

	private static final String[] MODES = { null, "dscert", "issuerdnandsn", "certid" };

	/** The key keyIndex (hash + mode digit 3 id, 2 issuer;SN, 1 certificate) and keyValue name. */
	private static SignState.Entry keyOf(Exchange ex, Map<String, String> form) throws Exchange.Fault {
		String index = String.valueOf(form.get("keyIndex"));
		return ex.state().find(MODES[index.charAt(index.length() - 1) - '0'], form.get("keyValue"));
	}

	/** The certificate type (3 certId, 2 certSN, 1 cert) and its field name. */
	private static X509Cert certOf(Exchange ex, Map<String, String> form) throws Exception {
		String type = form.get("type");
		if ("1".equals(type)) {
			return cert(form.get("cert"));
		}
		return ex.state().find("2".equals(type) ? "issuerdnandsn" : "certid", form.get("2".equals(type) ? "certSN" : "certId")).cert;
	}

	private static void certFields(Map<String, String> reply, X509Cert cert) throws Exception {
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		reply.put("dscert", b64(cert.getEncoded()));
		reply.put("dn", Exchange.b64(cert.getSubject()));
		reply.put("issdn", Exchange.b64(cert.getIssuer()));
		reply.put("sn", cert.getStringSerialNumber().toUpperCase());
		reply.put("notbefore", time.format(cert.getNotBefore()));
		reply.put("notafter", time.format(cert.getNotAfter()));
	}

	/**
	 * infoType in the GM/T 0006 SGD_CERT_* numbering: 1 version, 2 serial (hex), 5 issuer DN,
	 * 7 subject DN, 8 public key (Base64 DER), 9 extensions (Base64 DER), 33/34/35 issuer CN/O/OU,
	 * 49/50/51/52 subject CN/O/OU/E, 53/54 notBefore/notAfter.
	 */
	private static String certInfo(X509Cert cert, int type) throws Exception {
		X509CertificateStructure s = cert.getCertStructure();
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		switch (type) {
		case 1:
			return String.valueOf(cert.getVersion());
		case 2:
			return cert.getStringSerialNumber().toUpperCase();
		case 5:
			return cert.getIssuer();
		case 7:
			return cert.getSubject();
		case 8:
			return b64(s.getSubjectPublicKeyInfo().getDEREncoded());
		case 9:
			return b64(s.getTBSCertificate().getExtensions().getDEREncoded());
		case 33: case 34: case 35:
			return attribute(s.getIssuer(), new DERObjectIdentifier[] { X509Name.CN, X509Name.O, X509Name.OU }[type - 33]);
		case 49: case 50: case 51: case 52:
			return attribute(s.getSubject(), new DERObjectIdentifier[] { X509Name.CN, X509Name.O, X509Name.OU, X509Name.E }[type - 49]);
		case 53:
			return time.format(cert.getNotBefore());
		case 54:
			return time.format(cert.getNotAfter());
		default:
			throw new Exchange.Fault(NOT_SUPPORTED, "infoType " + type);
		}
	}

	private static String attribute(X509Name name, DERObjectIdentifier oid) throws Exchange.Fault {
		Vector<?> values = name.getValues(oid);
		if (values.isEmpty()) {
			throw new Exchange.Fault(NOT_SUPPORTED, "no " + oid.getId() + " in " + name);
		}
		return String.valueOf(values.get(0));
	}

	/** A subject DN attribute of that OID, else an extension's value (a string as text, else Base64 DER). */
	private static String infoByOid(X509Cert cert, String oid) throws Exception {
		if (oid == null || !oid.matches("[0-9]+(\\.[0-9]+)+")) {
			throw new Exchange.Fault(NOT_SUPPORTED, "bad oid " + oid);
		}
		X509CertificateStructure s = cert.getCertStructure();
		DERObjectIdentifier id = new DERObjectIdentifier(oid);
		if (!s.getSubject().getValues(id).isEmpty()) {
			return attribute(s.getSubject(), id);
		}
		X509Extensions extensions = s.getTBSCertificate().getExtensions();
		X509Extension ext = extensions == null ? null : extensions.getExtension(id);
		if (ext == null) {
			throw new Exchange.Fault(NOT_SUPPORTED, "no " + oid + " in the certificate");
		}
		DERObject value = ASN1Object.fromByteArray(ext.getValue().getOctets());
		return value instanceof DERString ? ((DERString) value).getString() : b64(value.getDEREncoded());
	}

	// ------------------------------------------------------------------ XML mode

	/**
	 * VerifyMode 3: P1 signature (DSignData) over PlainData by the certificate that IssuerAndSN
	 * names (P1VerifyCertId issuerDNAndSN: "issuer DN;decimal SN"; else the certificate or a
	 * certificate id). Otherwise a PKCS#7, attached, or detached over PlainData.
	 */
	private static void verifyDSign(Exchange ex) throws Exception {
		Element req = request(ex);
		byte[] signed = Base64.decode(text(req, "DSignData"));
		byte[] plain = text(req, "PlainData") == null ? null : Base64.decode(text(req, "PlainData"));
		if ("3".equals(text(req, "VerifyMode"))) {
			String named = text(req, "IssuerAndSN");
			X509Cert cert;
			if ("issuerDNAndSN".equals(text(req, "P1VerifyCertId"))) {
				int cut = named.lastIndexOf(';');
				cert = ex.state().entry(new X509Name(named.substring(0, cut)), new BigInteger(named.substring(cut + 1).trim())).cert;
			} else {
				cert = certNamed(ex.state(), named);
			}
			String digest = cert.getPublicKey().getKeyType().startsWith("SM2") ? "SM3" : SignCrypto.digestName(text(req, "DSDigestALG"), false);
			if (!SignCrypto.verify(cert.getPublicKey(), digest, plain, signed)) {
				throw new Exchange.Fault(Exchange.VERIFY_FAILED, "signature does not verify");
			}
			xmlReply(ex, "verifyDSign", returnContent(plain, digest, cert));
		} else {
			SignCrypto.Verified v = SignCrypto.verifyP7(signed, plain);
			xmlReply(ex, "verifyDSign", returnContent(v.content, v.digestAlg, v.signer));
		}
	}

	/** A certificate id the server holds, else a Base64 certificate. */
	private static X509Cert certNamed(SignState state, String name) throws Exception {
		for (SignState.Entry e : state.entries()) {
			if (e.id.equals(name)) {
				return e.cert;
			}
		}
		return cert(name);
	}

	private static Element request(Exchange ex) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(ex.body())).getDocumentElement();
		return (Element) root.getElementsByTagName("Request").item(0);
	}

	private static String text(Element e, String tag) {
		NodeList nodes = e.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}

	/** ReturnContent: DSInfo (plaindata, dscert, digestalg) and DSCertInfo of the certificate. */
	private static String returnContent(byte[] plain, String digestAlg, X509Cert cert) throws Exception {
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuilder sb = new StringBuilder("<ReturnContent><DSInfo>");
		item(sb, "plaindata", b64(plain));
		item(sb, "dscert", b64(cert.getEncoded()));
		if (digestAlg != null) {
			item(sb, "digestalg", digestAlg);
		}
		sb.append("</DSInfo><DSCertInfo>");
		item(sb, "serialnumber", cert.getStringSerialNumber().toUpperCase());
		item(sb, "subjectdn", cert.getSubject());
		item(sb, "issuerdn", cert.getIssuer());
		item(sb, "notbefore", time.format(cert.getNotBefore()));
		item(sb, "notafter", time.format(cert.getNotAfter()));
		item(sb, "version", String.valueOf(cert.getVersion()));
		return sb.append("</DSCertInfo></ReturnContent>").toString();
	}

	private static void item(StringBuilder sb, String name, String value) {
		sb.append("<Item name=\"").append(name).append("\">")
				.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</Item>");
	}

	private static void xmlReply(Exchange ex, String svcid, String content) throws Exception {
		ex.reply(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><DSignContext Version=\"1.0\"><Response svcid=\"" + svcid + "\">" + content
				+ "</Response></DSignContext>").getBytes("UTF-8"));
	}

	// ------------------------------------------------------------------ shared

	/** A certificate from DER or Base64 text; 0x04000008 when it does not parse. */
	private static X509Cert cert(byte[] derOrBase64) throws Exchange.Fault {
		try {
			return new X509Cert(derOrBase64.length > 0 && derOrBase64[0] == 0x30 ? derOrBase64 : Base64.decode(derOrBase64));
		} catch (Exception e) {
			throw new Exchange.Fault(CERT_ENCODE, "certificate does not parse: " + e);
		}
	}

	private static X509Cert cert(String base64) throws Exchange.Fault {
		return cert(String.valueOf(base64).getBytes());
	}

	private static String b64(byte[] data) {
		return new String(Base64.encode(data));
	}
}
