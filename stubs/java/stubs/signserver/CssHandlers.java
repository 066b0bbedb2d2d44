/*
 * Part of the signing-server stand-in (see SignServer): what the CSS client of cn.com.talvevo.assp
 * (DSign, SymmEncrypt, SymmDecrypt) asks beyond CoreHandlers, gaps/assp-tsa-miletro.md §4.1:
 * - the server version: a raw XML "doDigest" request, answered with the digest and the
 *   SS-Server-Version header;
 * - "packagemode: 1" on verify/decrypt calls: a recovered DSign file package
 *   (<DSign><File><name>B64</name><content>B64</content></File></DSign>) comes back as the file
 *   content, with its name in the filename header;
 * - the XML mode's envelope requests written by assp's assemble classes: doEnvelop and
 *   verifyEnvelop (the verify reply carries the DSBaseInfo / DSCertBaseInfo items asked for).
 */
package stubs.signserver;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import org.bouncycastle.util.encoders.Base64;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class CssHandlers implements SignServer.HandlerSet {

	static final String SERVER_VERSION = "2.0 (stand-in)";

	public void register(SignServer server) {
		server.register("xml:doDigest", ex -> {
			Element request = request(ex.body());
			String alg = SignCrypto.digestName(text(request, "DigestALG"), false);
			byte[] digest = SignCrypto.digest(alg, Base64.decode(text(request, "PlainText")));
			ex.set("SS-Server-Version", SERVER_VERSION);
			ex.reply(response("doDigest", "<DigestData>" + b64(digest) + "</DigestData>"));
		});
		for (String type : new String[] { "attachverifysign", "detachverifysign", "decryptenvelop", "symmdecrypt" }) {
			SignServer.Handler core = core(server, type);
			server.register(type, ex -> {
				core.handle(ex);
				String[] file = "1".equals(ex.header("packagemode")) ? unpack("detachverifysign".equals(type) ? ex.plain() : ex.replyBody) : null;
				if (file != null) {
					ex.set("filename", file[0]);
					ex.reply(Base64.decode(file[1]));
				}
			});
		}
		server.register("xml:doEnvelop", ex -> {
			Element request = request(ex.body());
			List<X509Cert> recipients = new ArrayList<X509Cert>();
			NodeList aliases = request.getElementsByTagName("alias");
			for (int i = 0; i < aliases.getLength(); i++) {
				recipients.add(cert(ex.state(), aliases.item(i).getTextContent().trim()));
			}
			if (recipients.isEmpty()) {
				throw new Exchange.Fault(Exchange.NOT_FOUND, "no recipient certificate");
			}
			byte[] envelope = SignCrypto.envelop(recipients, text(request, "EncAlg"), Base64.decode(text(request, "PlainData")));
			ex.reply(response("doEnvelop", "<EnvelopData>" + b64(envelope) + "</EnvelopData>"));
		});
		server.register("xml:verifyEnvelop", ex -> {
			Element request = request(ex.body());
			SignCrypto.Opened opened = SignCrypto.openEnvelope(Base64.decode(text(request, "EnvelopData")), ex.state());
			String[] file = "1".equals(ex.header("packagemode")) ? unpack(opened.plain) : null;
			X509Cert cert = opened.recipient.cert;
			StringBuilder items = new StringBuilder("<ReturnContent><DSInfo>");
			for (String name : asked(request, "DSBaseInfo")) {
				if ("plaindata".equals(name)) {
					items.append("<Item name=\"plaindata\"").append(file == null ? "" : " fileName=\"" + file[0] + "\"").append(">")
							.append(file == null ? b64(opened.plain) : file[1]).append("</Item>");
				} else if ("dscert".equals(name)) {
					items.append(item(name, b64(cert.getEncoded())));
				}
			}
			items.append("</DSInfo><DSCertInfo>");
			for (String name : asked(request, "DSCertBaseInfo")) {
				String value = certItem(cert, name);
				if (value != null) {
					items.append(item(name, value));
				}
			}
			ex.reply(response("verifyEnvelop", items.append("</DSCertInfo></ReturnContent>").toString()));
		});
	}

	/** The handler CoreHandlers registered for a business type (SignServer keeps no getter for it). */
	@SuppressWarnings("unchecked")
	private static SignServer.Handler core(SignServer server, String type) {
		try {
			Field handlers = SignServer.class.getDeclaredField("handlers");
			handlers.setAccessible(true);
			return ((Map<String, SignServer.Handler>) handlers.get(server)).get(type);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * {name as sent (Base64), content (Base64)} of the first File of a DSign file package; null
	 * when the data is not one.
	 */
	static String[] unpack(byte[] data) {
		String start = new String(data, 0, Math.min(data.length, 100)).trim();
		if (!start.startsWith("<?xml") && !start.startsWith("<DSign")) {
			return null;
		}
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(data)).getDocumentElement();
			NodeList names = root.getElementsByTagName("name");
			NodeList contents = root.getElementsByTagName("content");
			if (!"DSign".equals(root.getTagName()) || names.getLength() == 0 || contents.getLength() == 0) {
				return null;
			}
			return new String[] { names.item(0).getTextContent().replaceAll("\\s", ""), contents.item(0).getTextContent().replaceAll("\\s", "") };
		} catch (Exception e) {
			return null;
		}
	}

	/** A recipient named by id, by Base64 certificate, or by "issuer DN;SERIALHEX". */
	private static X509Cert cert(SignState state, String alias) throws Exchange.Fault {
		try {
			return state.entry(alias).cert;
		} catch (Exchange.Fault f) {
			if (alias.indexOf(';') > 0) {
				return state.find("issuerdnandsn", Exchange.b64(alias)).cert;
			}
			return state.certs("dscert", alias).get(0);
		}
	}

	private static String certItem(X509Cert cert, String name) throws Exception {
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		switch (name) {
		case "subjectdn":
			return cert.getSubject();
		case "issuerdn":
			return cert.getIssuer();
		case "serialnumber":
			return cert.getStringSerialNumber().toUpperCase();
		case "version":
			return String.valueOf(cert.getVersion());
		case "notbefore":
			return time.format(cert.getNotBefore());
		case "notafter":
			return time.format(cert.getNotAfter());
		default:
			return null;
		}
	}

	/** The Request element of an XML request. */
	private static Element request(byte[] body) throws Exchange.Fault {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
			return (Element) root.getElementsByTagName("Request").item(0);
		} catch (Exception e) {
			throw new Exchange.Fault(Exchange.OTHER, "bad XML request: " + e);
		}
	}

	private static String text(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}

	/** The item names of a RequestRtnContent block, lower case. */
	private static List<String> asked(Element request, String block) {
		List<String> names = new ArrayList<String>();
		NodeList blocks = request.getElementsByTagName(block);
		NodeList items = blocks.getLength() == 0 ? null : ((Element) blocks.item(0)).getElementsByTagName("Item");
		for (int i = 0; items != null && i < items.getLength(); i++) {
			names.add(((Element) items.item(i)).getAttribute("name").toLowerCase());
		}
		return names;
	}

	private static String item(String name, String value) {
		return "<Item name=\"" + name + "\">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</Item>";
	}

	private static byte[] response(String svcid, String content) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><DSignContext Version=\"1.0\"><Response svcid=\"" + svcid + "\">" + content
				+ "</Response></DSignContext>").getBytes();
	}

	private static String b64(byte[] data) {
		return new String(Base64.encode(data));
	}
}
