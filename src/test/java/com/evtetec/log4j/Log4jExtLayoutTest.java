/*
 * Loads log4j-ext-layouts.xml and sends one INFO event and one EXCEPTION event with a stack trace,
 * then shuts log4j down. It then checks a text log, an XML file that must parse as a single
 * EventLogs document, and two rendered-message logs that differ only in whether raw stack trace
 * lines follow.
 */
package com.evtetec.log4j;

import com.evtetec.logging.EventLogger;
import com.evtetec.logging.audit.EventType;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.LogManager;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class Log4jExtLayoutTest extends Log4jExtTestSupport {

   public void testLayoutsWriteEventsAndStackTraces() throws Exception {

      EventLogger logger = load("log4j-ext-layouts.xml");
      logger.sendEvent("order accepted", EventType.INFO, this);
      logger.sendException("order failed", EventType.EXCEPTION, null, new IllegalStateException("boom"), this);
      // Closing the appenders writes the EventLogs footer.
      LogManager.shutdown();

      String text = read("text.log");
      assertTrue(text, text.startsWith("<EVENT>\nTYPE: INFO\nMESSAGE: order accepted\nWHEN: "));
      assertTrue(text, text.indexOf("STACK_TRACE: java.lang.IllegalStateException: boom") > 0);

      String xml = read("events.xml");
      // String.split drops trailing empty strings, so a final newline adds no piece and the file
      // must hold exactly four lines.
      assertEquals(xml, 4, xml.split("\n").length);
      // Parsing succeeds only if the footer written at shutdown closed the root element.
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir, "events.xml"));
      assertEquals("EventLogs", doc.getDocumentElement().getTagName());
      assertEquals(2, doc.getElementsByTagName("Event").getLength());
      NodeList stack = doc.getElementsByTagName("StackTrace");
      assertEquals(1, stack.getLength());
      assertTrue(stack.item(0).getTextContent().startsWith("java.lang.IllegalStateException: boom"));

      // The <renderer> for Event renders the message as XML; only RenderedMessageLayout adds the
      // raw stack trace lines.
      String rendered = read("rendered.log");
      String only = read("only.log");
      assertTrue(rendered, rendered.startsWith("<Event ") && only.startsWith("<Event "));
      // "\n\tat " marks a stack frame line in the form Throwable.printStackTrace writes.
      assertTrue(rendered, rendered.indexOf("\n\tat ") > 0);
      assertTrue(only, only.indexOf("<Message>order failed</Message>") > 0 && only.indexOf("\n\tat ") < 0);
   }
}
