package cn.com.talvevo.assp.css.util.parser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * One element of a document read by SimpleDOMParser.
 */
public class SimpleElement {

	private final Element element;

	/**
	 * The constructor is package-private, so elements are only made within this package.
	 */
	SimpleElement(Element element) {
		this.element = element;
	}

	public String getTagName() {
		return element.getTagName();
	}

	/**
	 * @return the attribute's value, or null when the element has no such attribute
	 */
	public String getAttribute(String name) {
		// DOM returns "" for a missing attribute, and hasAttribute keeps missing and empty apart.
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/**
	 * @return the child elements in document order, never null
	 */
	public Object[] getChildElements() {
		// Text, comment and other non-element nodes are skipped.
		List<SimpleElement> children = new ArrayList<SimpleElement>();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				children.add(new SimpleElement((Element) nodes.item(i)));
			}
		}
		// Returns Object[], and each entry is a SimpleElement that must be cast.
		return children.toArray();
	}

	/**
	 * @return the element's own text, trimmed; "" when it has none
	 */
	public String getText() {
		StringBuilder text = new StringBuilder();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			short type = nodes.item(i).getNodeType();
			// CDATA counts as text, but the text of child elements is not included.
			if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
				text.append(nodes.item(i).getNodeValue());
			}
		}
		return text.toString().trim();
	}
}
