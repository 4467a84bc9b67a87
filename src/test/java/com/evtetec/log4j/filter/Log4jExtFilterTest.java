/*
 * Sends one event of each of the ten EventTypes, plus a plain log4j message, through appenders set
 * up by log4j-ext-filters.xml. It then reduces each appender's log file to its types and checks
 * which events each filter let through. types relies on every log line beginning with its type
 * followed by a space.
 */
package com.evtetec.log4j.filter;

import com.evtetec.log4j.Log4jExtTestSupport;
import com.evtetec.logging.EventLogger;
import com.evtetec.logging.audit.EventType;

import org.apache.log4j.Logger;

public class Log4jExtFilterTest extends Log4jExtTestSupport {

   private static final String[] TYPES =
      {"DEBUG", "INFO", "AUDIT", "WARN", "EXCEPTION", "FATAL", "ORDER_START", "ORDER_STOP", "ORDER_MESSAGE", "ORDER_XML"};

   public void testFiltersPassTheirEvents() throws Exception {

      EventLogger logger = load("log4j-ext-filters.xml");
      for (int i = 0; i < TYPES.length; i++) {
         logger.sendEvent("msg", EventType.parse(TYPES[i]), this);
      }
      Logger.getLogger("plain").info("plain text");

      // The event appender passes all ten event types, in the order they were sent.
      assertEquals("DEBUG INFO AUDIT WARN EXCEPTION FATAL ORDER_START ORDER_STOP ORDER_MESSAGE ORDER_XML", types("event"));
      // The plain message is logged at INFO and is the only entry the nonevent appender keeps.
      assertEquals("INFO", types("nonevent"));
      assertTrue(read("nonevent.log").startsWith("INFO - plain text"));
      assertEquals("ORDER_START ORDER_STOP", types("timing"));
      assertEquals("ORDER_MESSAGE ORDER_XML", types("xmlmsg"));
      // Each level filter keeps the Events of its own type and of the types above it.
      assertEquals("DEBUG INFO AUDIT WARN EXCEPTION FATAL", types("debug"));
      assertEquals("INFO AUDIT WARN EXCEPTION FATAL", types("info"));
      assertEquals("AUDIT WARN EXCEPTION FATAL", types("audit"));
      assertEquals("WARN EXCEPTION FATAL", types("warn"));
      assertEquals("EXCEPTION FATAL", types("exception"));
      assertEquals("FATAL", types("fatal"));
   }

   /**
    * Turns a log file into its space-separated first words, for example "INFO - plain text" into
    * "INFO". A line with no space would make indexOf return -1 and substring throw.
    */
   private String types(String appender) throws Exception {

      String[] lines = read(appender + ".log").split("\n");
      StringBuffer types = new StringBuffer();
      for (int i = 0; i < lines.length; i++) {
         // A separator goes before every type except the first.
         types.append(i > 0 ? " " : "").append(lines[i].substring(0, lines[i].indexOf(' ')));
      }
      return types.toString();
   }
}
