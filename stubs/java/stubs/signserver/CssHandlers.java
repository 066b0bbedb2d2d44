/*
 * Part of the signing-server stand-in (see SignServer): what the CSS client of cn.com.talvevo.assp
 * (DSign, SymmEncrypt, SymmDecrypt) asks beyond CoreHandlers:
 * - the server version: a raw XML "doDigest" request, answered with the digest and the
 *   SS-Server-Version header;
 * - "packagemode: 1" on verify/decrypt calls: a recovered DSign file package
 *   (<DSign><File><name>B64</name><content>B64</content></File></DSign>) comes back as the file
 *   content, with its name in the filename header;
 * - in the XML mode, on the verify replies of GmXmlHandlers (verifyEnvelop, verifyDSign): the same
 *   unwrapping of the plaindata item (its name in the fileName attribute), and a DSInfo /
 *   DSCertInfo block keeps only the items the request's DSBaseInfo / DSCertBaseInfo asks for.
 */
package stubs.signserver;

import org.bouncycastle.util.encoders.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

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
			SignServer.Handler core = server.registered(type);
			server.register(type, ex -> {
				core.handle(ex);
				String[] file = "1".equals(ex.header("packagemode")) ? unpack("detachverifysign".equals(type) ? ex.plain() : ex.replyBody) : null;
				if (file != null) {
					ex.set("filename", file[0]);
					ex.reply(Base64.decode(file[1]));
				}
			});
		}
		for (String svcid : new String[] { "xml:verifyEnvelop", "xml:verifyDSign" }) {
			SignServer.Handler xml = server.registered(svcid);
			if (xml != null) {
				server.register(svcid, ex -> {
					xml.handle(ex);
					xmlReply(ex);
				});
			}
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

	/** Rewrites an XML verify reply: the items asked for, the plaindata of a file package unwrapped. */
	private static void xmlReply(Exchange ex) throws Exception {
		Element request = request(ex.body());
		Document reply = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(ex.replyBody));
		NodeList items = reply.getElementsByTagName("Item");
		for (int i = items.getLength() - 1; i >= 0; i--) {
			Element item = (Element) items.item(i);
			String block = ((Element) item.getParentNode()).getTagName();
			String askedIn = "DSInfo".equals(block) ? "DSBaseInfo" : "DSCertInfo".equals(block) ? "DSCertBaseInfo" : null;
			List<String> asked = askedIn == null ? null : asked(request, askedIn);
			String name = item.getAttribute("name").toLowerCase();
			String[] file = "plaindata".equals(name) && "1".equals(ex.header("packagemode")) ? unpack(Base64.decode(item.getTextContent().trim())) : null;
			if (asked != null && !asked.contains(name)) {
				item.getParentNode().removeChild(item);
			} else if (file != null) {
				item.setAttribute("fileName", file[0]);
				item.setTextContent(file[1]);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(reply), new StreamResult(out));
		ex.reply(out.toByteArray());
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

	/** The item names a RequestRtnContent block asks for, lower case; null without that block. */
	private static List<String> asked(Element request, String block) {
		NodeList blocks = request.getElementsByTagName(block);
		if (blocks.getLength() == 0) {
			return null;
		}
		List<String> names = new ArrayList<String>();
		NodeList items = ((Element) blocks.item(0)).getElementsByTagName("Item");
		for (int i = 0; i < items.getLength(); i++) {
			names.add(((Element) items.item(i)).getAttribute("name").toLowerCase());
		}
		return names;
	}

	private static byte[] response(String svcid, String content) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><DSignContext Version=\"1.0\"><Response svcid=\"" + svcid + "\">" + content
				+ "</Response></DSignContext>").getBytes();
	}

	private static String b64(byte[] data) {
		return new String(Base64.encode(data));
	}
}
