/*
 * Builds an XML document through a cursor. start appends an element under the current node and
 * moves into it, attribute sets attributes on it, leaf adds a text-only child without moving, and
 * end climbs back to the parent. getInstance creates the empty DOM with the cursor on the document
 * node, and toXml serializes it through DOMHelper.
 */
package com.evtetec.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * This class will create XML Data from scratch
 * 
 */
public class XmlWriter {

	// ===================== Member Fields =========================
	private Document doc = null;
	private Node currentNode = null;

	// ===================== Constructor =========================

	// Private, only Constructed via getInstance() (for now).
	private XmlWriter() {
	}

	public static XmlWriter getInstance() throws XmlException {
		XmlWriter writer = new XmlWriter();
		writer.doc = DOMHelper.createNewDom();
		// The cursor starts at the document, so the first start creates the root element; DOM
		// rejects a second root element.
		writer.currentNode = writer.doc;
		return writer;
	}

	// ===================== Public Methods =========================

	public void start(String elemName) {
		Element elem = doc.createElement(elemName);
		currentNode.appendChild(elem);
		currentNode = elem;
	}

	/**
	 * The current Node must be an Element, in order for this method to work.
	 * 
	 */
	public void attribute(String attrName, String attrValue)
			throws XmlException {
		// This fails right after getInstance, or after the root has been ended, because the cursor
		// is then the document.
		if (currentNode instanceof Element) {
			Element elem = (Element) currentNode;
			elem.setAttribute(attrName, attrValue);
		} else {
			throw new XmlException(
					"Current Node is not of type: Element; cannot add attribute.");
		}
	}

	public void end(String elemName) throws XmlException {
		String name = currentNode.getNodeName();

		// The name must match the innermost open element. Example: start a, start b, end a throws
		// and leaves the cursor on b.
		if (elemName.equals(name)) {
			currentNode = currentNode.getParentNode();
		} else {
			throw new XmlException(new StringBuffer("Cannot end Element: ")
					.append(elemName).append(",; it is not the current Node.")
					.toString());
		}
	}

	public void leaf(String elemName, String elemData) {
		Element elem = doc.createElement(elemName);
		Text text = doc.createTextNode(elemData);
		elem.appendChild(text);
		currentNode.appendChild(elem);
	}

	public String toXml() throws XmlException {
		return toXml(false);
	}

	public String toXml(boolean format) throws XmlException {
		return DOMHelper.toXml(doc, format);
	}
}
