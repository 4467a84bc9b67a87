package com.evtetec.xml;

import java.io.OutputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Creates DOM documents and writes them out as XML text through JAXP. The text has no XML
 * declaration, so that one document can be written per line inside another.
 */
public class DOMHelper {

    public static Document createNewDom() throws XmlException {
        try {
            // Each call uses a new factory. Any configuration failure reaches the caller as
            // XmlException.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new XmlException("Cannot create a new DOM Document", e);
        }
    }

    /**
     * @param format true indents the elements, false adds no whitespace
     */
    public static String toXml(Document doc, boolean format) throws XmlException {
        StringWriter out = new StringWriter();
        transform(doc, new StreamResult(out), format);
        return out.toString();
    }

    public static void toXml(Document doc, OutputStream out, boolean format) throws XmlException {
        // out is not closed here; closing it is left to the caller.
        transform(doc, new StreamResult(out), format);
    }

    private static void transform(Document doc, Result result, boolean format) throws XmlException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Without the declaration, the text can be written inside another document.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.INDENT, format ? "yes" : "no");
            if (format) {
                // This namespaced property sets a two-space indent; a transformer that does not
                // know it may ignore it.
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            }
            transformer.transform(new DOMSource(doc), result);
        } catch (Exception e) {
            throw new XmlException("Cannot write the DOM Document as XML", e);
        }
    }
}
