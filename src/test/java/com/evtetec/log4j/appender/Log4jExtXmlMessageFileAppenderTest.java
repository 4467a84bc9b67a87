/*
 * Sends one XML message through an EventLogger configured from log4j-ext-xmlfile.xml, then checks
 * the test directory for a file named after the XML root element plus a millisecond timestamp,
 * holding the message unchanged. It then sends a hundred more copies and checks that none of them
 * overwrote another's file.
 */
package com.evtetec.log4j.appender;

import com.evtetec.log4j.Log4jExtTestSupport;
import com.evtetec.logging.EventLogger;
import com.evtetec.logging.audit.EventType;

import java.text.SimpleDateFormat;

public class Log4jExtXmlMessageFileAppenderTest extends Log4jExtTestSupport {

   public void testEachXmlMessageGoesToAFileNamedAfterItsRoot() throws Exception {

      EventLogger logger = load("log4j-ext-xmlfile.xml");
      String xml = "<?xml version=\"1.0\"?><Order id=\"7\"><Item/></Order>";
      long before = System.currentTimeMillis();
      logger.sendEvent(xml, EventType.INFO, this);
      long after = System.currentTimeMillis();

      String[] names = dir.list();
      // The directory holds log4j.xml and the new message file, so whichever name is not log4j.xml
      // is the message file.
      String name = names[0].equals("log4j.xml") ? names[1] : names[0];
      assertEquals(2, names.length);
      assertTrue(name, name.matches("Order-\\d{8}_\\d{6}_\\d{3}\\.xml"));
      // The timestamp uses the 24-hour clock.
      long stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").parse(name.substring(6, 25)).getTime();
      // The parsed timestamp must fall between the clock readings taken just before and just after
      // the send.
      assertTrue(name, stamp >= before && stamp <= after);
      assertEquals(xml, read(name));

      // Several messages within one millisecond each keep a file of their own.
      for (int i = 0; i < 100; i++) {
         logger.sendEvent(xml, EventType.INFO, this);
      }
      // 102 files means log4j.xml, the first message file and 100 more.
      assertEquals(102, dir.list().length);
   }
}
