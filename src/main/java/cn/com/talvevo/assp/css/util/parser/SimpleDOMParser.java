/*
 * Parses XML from a Reader with the JDK DOM builder and wraps the root element. SAX and
 * parser-configuration errors are both rethrown as IOException, with the original kept as the
 * cause.
 */
package cn.com.talvevo.assp.css.util.parser;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads an XML document into SimpleElements; malformed XML is an IOException.
 */
public class SimpleDOMParser {

	public SimpleElement parse(Reader reader) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External general entities, external parameter entities and external DTD loading are
			// switched off, so the parse does not fetch outside resources. If the parser lacks one
			// of these features, setFeature throws ParserConfigurationException, which surfaces
			// here as IOException.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document document = factory.newDocumentBuilder().parse(new InputSource(reader));
			return new SimpleElement(document.getDocumentElement());
		} catch (SAXException e) {
			throw new IOException(e.getMessage(), e);
		} catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * The parser holds no resources, so there is nothing to release.
	 */
	public void destroy() {
	}
}
