/*
 * Checks the XML helpers: XmlWriter's escaping and element nesting, SchemaWriter's output and its
 * duplicate check, XSLTManager's transformer pool, and XmlHelper's root-element search.
 * XSLTManager is used only through static methods keyed by stylesheet name, so a transformer
 * handed back under a name is what the next get for that name returns.
 */
package com.evtetec.xml;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import junit.framework.TestCase;

public class XmlToolsTest extends TestCase {

    public void testXmlWriterEscapes() throws Exception {
        XmlWriter w = XmlWriter.getInstance();
        w.start("order");
        // Attribute values escape <, & and the double quote, as the expected string at the end
        // shows.
        w.attribute("note", "a<b & \"c\"");
        w.leaf("item", "<x> & y");
        try {
            // leaf() has already closed item, so order is the open element and ending item is
            // refused.
            w.end("item");
            fail("item is not the current node");
        } catch (XmlException e) {
            assertTrue(e.getMessage().startsWith("Cannot end Element: item"));
        }
        w.end("order");
        String xml = w.toXml();
        // Text content escapes both < and >, while the attribute needed no escaped >.
        assertEquals("<order note=\"a&lt;b &amp; &quot;c&quot;\"><item>&lt;x&gt; &amp; y</item></order>", xml);
    }

    public void testSchemaWriterOutputIsAValidSchema() throws Exception {
        SchemaWriter sw = new SchemaWriter("com.evtetec.sample");
        sw.addComplexTypeDefinition("AddressType").addElement("street", "xs:string", SchemaWriter.ONE);
        SchemaWriter.SchemaElementWriter customer = sw.addElementDefinition("Customer");
        customer.addAttribute("id", "xs:int");
        customer.addElement("address", "AddressType", SchemaWriter.ZERO_TO_MANY);
        try {
            // Naming an element a second time throws instead of replacing the first definition.
            sw.addElementDefinition("Customer");
            fail("duplicate element");
        } catch (XmlException e) {
            assertEquals("Duplicate Element Not Allowed: Customer", e.getMessage());
        }

        // newSchema throws on a document that is not a valid W3C schema, so reaching the end of
        // this test is the check.
        SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
            .newSchema(new StreamSource(new StringReader(sw.toXml(true))));
    }

    public void testXsltManagerPoolsTransformers() throws Exception {
        String name = "xmltools-names.xsl";
        Transformer xformer = XSLTManager.getTransformer(name);
        StringWriter out = new StringWriter();
        xformer.transform(new StreamSource(new StringReader("<list><item name=\"a\"/><item name=\"b\"/></list>")),
            new StreamResult(out));
        assertEquals("a;b;", out.toString());
        XSLTManager.returnTransformer(name, xformer);
        // The transformer just returned is the one the next get hands out.
        assertSame(xformer, XSLTManager.getTransformer(name));
        // Nothing was returned after that get, so a different instance comes back.
        assertNotSame(xformer, XSLTManager.getTransformer(name));
    }

    public void testXmlHelperRootElement() throws Exception {
        // The XML declaration and the comment are skipped, and a hyphen stays in the name.
        assertEquals("foo-baz", XmlHelper.getRootElement(
            "<?xml version=\"1.0\"?>\n<!-- note -->\n<foo-baz><a/></foo-baz>"));
        // The name ends at the space before the first attribute.
        assertEquals("transactions", XmlHelper.getRootElement("<transactions foo=\"baz\">x</transactions>"));
        // A newline after the name ends it just as a space does.
        assertEquals("order", XmlHelper.getRootElement("<order\n\tid=\"1\">x</order>"));
        try {
            XmlHelper.getRootElement("no markup");
            fail("no root element");
        } catch (XmlException e) {
            // Text with no markup at all gives this exact message, which quotes the input.
            assertEquals("Could not find Root Element of: no markup", e.getMessage());
        }
    }
}
