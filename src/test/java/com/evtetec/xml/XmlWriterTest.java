/*
 * Exercises XmlWriter end to end: it builds a root with two attributes and two child elements,
 * each holding a text leaf, then prints unformatted and formatted output. The test checks only
 * that no exception is thrown, and the printed XML is not compared against anything.
 */
package com.evtetec.xml;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Unit Test for the XmlWriter class
 * 
 */
public class XmlWriterTest extends TestCase {

    public XmlWriterTest(String name) {
		super(name);
	}

    public static void main(String[] args) {
		TestRunner.run(XmlWriterTest.class);
	}

    /**
	 * Test the Basic Functionality of the XMLWriter
	 */
	public void testXmlWriter() {
		try {
            XmlWriter w = XmlWriter.getInstance();
            w.start("RootElement");
            w.attribute("attr1","1st Value");
            w.attribute("attr2","2nd Value");
            
            w.start("ChildElement");
            w.attribute("attr1","1st Child Value");
            // Text with markup characters goes in through createTextNode, so escaping is left to
            // serialization.
            w.leaf("DataElement", "Test Escaped <Data> & special character$.");
            w.end("ChildElement");
            
            w.start("ChildElement");
            // Attribute values with markup characters also rely on the serializer to escape them.
            w.attribute("attr1","2nd Child Value: <$#@%>");
            w.leaf("DataElement", "Test Plain Data.");
            w.end("ChildElement");
            
            // Ending the root returns the cursor to the document node.
            w.end("RootElement");
            
            System.out.println("Here's the unformatted XML:");
            System.out.println(w.toXml());
            System.out.println();
            System.out.println("Here's the formatted XML:");
            System.out.println(w.toXml(true));
            
        } catch (Exception e) {
			e.printStackTrace();
			// Any exception, including XmlException from a mismatched end, fails the test with its
			// message.
			assertTrue(new StringBuffer("Exception thrown!!: ").append(e)
					.toString(), false);
		}
	}
	
}
