/*
 * Passes only Event messages whose type name ends in "_MESSAGE" or "_XML", returning NEUTRAL so
 * later filters still decide; any other message, including non-Event messages and Events without a
 * type, is denied.
 */
package com.evtetec.log4j;

import com.evtetec.logging.audit.Event;
import com.evtetec.logging.audit.EventType;

import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

/**
 *
 * Log4JFilter that accepts (allows) XML string messages.
 * Filters everything but XML messages.
 *
 */
public class XmlMessageFilter extends Filter {

   public int decide(LoggingEvent le) {

      int val = Filter.DENY;

      Object obj = le.getMessage();

      if (obj instanceof Event) {

         Event e = (Event) obj;

         if (e != null) {

            EventType type = e.getType();

            if (type != null) {

               String typeStr = type.toString();

               // Only the suffix counts: a type whose toString is "A_XML" passes, while "XML_A" is
               // denied.
               if (typeStr.endsWith("_MESSAGE") || typeStr.endsWith("_XML")) {

                  val = Filter.NEUTRAL;
               }
            }
         }
      }
      return val;   

   }
}
