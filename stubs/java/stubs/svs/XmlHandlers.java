/*
 * Stand-in for the SVS server of cn.org.bjca.client (see SvsServer): XML signatures. Enveloped
 * XML-DSig through the JDK's javax.xml.crypto.dsig (RSA-SHA256, so RSA applications only: the
 * JDK has no SM2 signature method), and the "all info" XML that carries data, signature and
 * certificate (raw signature, any application).
 */
package stubs.svs;

import org.bouncycastle.util.encoders.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;

/** 5, 6, 17, 4001, 4002. */
final class XmlHandlers {

	private static final String RSA_SHA256 = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";

	private XmlHandlers() {
	}

	static void register(SvsServer s) {
		s.svs(5, r -> r.app.sm2 ? Reply.state(Reply.FAILED) : Reply.ok(sign(r.app, r.bytes(0))));
		s.svs(6, r -> Reply.ok(verify(r.server, r.bytes(0))));
		s.svs(17, r -> Reply.ok(info(r.bytes(0), r.integer(1))));
		s.svs(4001, r -> Reply.ok(allInfo(r.app, r.bytes(0))));
		s.svs(4002, r -> Reply.ok(verifyAllInfo(r.server, r.bytes(0))));
	}

	static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	static String serialize(Node node) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		StringWriter out = new StringWriter();
		t.transform(new DOMSource(node), new StreamResult(out));
		return out.toString();
	}

	private static X509Certificate javaCert(byte[] der) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
	}

	/** The document with an enveloped signature over it as the last child of its root element. */
	private static String sign(App app, byte[] xml) throws Exception {
		Document doc = parse(xml);
		XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
		Reference ref = fac.newReference("", fac.newDigestMethod(DigestMethod.SHA256, null),
				Collections.singletonList(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null);
		SignedInfo si = fac.newSignedInfo(fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE,
				(C14NMethodParameterSpec) null), fac.newSignatureMethod(RSA_SHA256, null), Collections.singletonList(ref));
		KeyInfoFactory kif = fac.getKeyInfoFactory();
		KeyInfo ki = kif.newKeyInfo(Collections.singletonList(kif.newX509Data(Collections.singletonList(javaCert(app.certDer)))));
		fac.newXMLSignature(si, ki).sign(new DOMSignContext(app.rsaKey, doc.getDocumentElement()));
		return serialize(doc);
	}

	private static Element signature(Document doc) {
		NodeList list = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
		if (list.getLength() == 0) {
			throw new IllegalArgumentException("no Signature element");
		}
		return (Element) list.item(0);
	}

	private static String text(Element parent, String localName) {
		NodeList list = parent.getElementsByTagNameNS(XMLSignature.XMLNS, localName);
		return list.getLength() == 0 ? null : list.item(0).getTextContent();
	}

	/** The signature checks out with the certificate it carries, and that certificate is valid here. */
	private static boolean verify(SvsServer server, byte[] xml) throws Exception {
		Element sig = signature(parse(xml));
		byte[] cert = Base64.decode(clean(text(sig, "X509Certificate")));
		if (CertHandlers.validate(server, cert) != CertHandlers.VALID) {
			return false;
		}
		final X509Certificate c = javaCert(cert);
		DOMValidateContext ctx = new DOMValidateContext(new KeySelector() {
			public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method, XMLCryptoContext context) {
				return () -> c.getPublicKey();
			}
		}, sig);
		return XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx).validate(ctx);
	}

	/**
	 * 1 the document without its signature, 2 the signer certificate, 3 the signature value, 4 the
	 * digest value (base64), 5 the signature method.
	 */
	private static String info(byte[] xml, int type) throws Exception {
		Document doc = parse(xml);
		Element sig = signature(doc);
		switch (type) {
		case 1:
			sig.getParentNode().removeChild(sig);
			return serialize(doc);
		case 2:
			return clean(text(sig, "X509Certificate"));
		case 3:
			return clean(text(sig, "SignatureValue"));
		case 4:
			return clean(text(sig, "DigestValue"));
		case 5:
			return ((Element) sig.getElementsByTagNameNS(XMLSignature.XMLNS, "SignatureMethod").item(0)).getAttribute("Algorithm");
		default:
			throw new IllegalArgumentException("type " + type);
		}
	}

	private static String clean(String base64) {
		return base64 == null ? null : base64.replaceAll("\\s", "");
	}

	/** The data, its raw signature by the application and the application's certificate, in one XML. */
	private static byte[] allInfo(App app, byte[] data) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("AllInfo");
		doc.appendChild(root);
		String[][] fields = { { "OriginalData", b64(data) }, { "SignedValue", b64(Keys.sign(app, data)) },
				{ "Certificate", b64(app.certDer) } };
		for (String[] f : fields) {
			root.appendChild(doc.createElement(f[0])).setTextContent(f[1]);
		}
		return serialize(doc).getBytes("UTF-8");
	}

	/** 0 valid, -1 bad signature, -2 the certificate is not valid here. */
	private static int verifyAllInfo(SvsServer server, byte[] xml) throws Exception {
		Element root = parse(xml).getDocumentElement();
		byte[] cert = Base64.decode(field(root, "Certificate"));
		if (!SignHandlers.verify(cert, Base64.decode(field(root, "OriginalData")), Base64.decode(field(root, "SignedValue")))) {
			return -1;
		}
		return CertHandlers.validate(server, cert) == CertHandlers.VALID ? 0 : -2;
	}

	private static String field(Element root, String name) {
		NodeList list = root.getElementsByTagName(name);
		if (list.getLength() == 0) {
			throw new IllegalArgumentException("no " + name);
		}
		return list.item(0).getTextContent();
	}

	private static String b64(byte[] data) {
		return new String(Base64.encode(data));
	}
}
