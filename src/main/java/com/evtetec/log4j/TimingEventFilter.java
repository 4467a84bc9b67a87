package com.evtetec.log4j;

import com.evtetec.logging.audit.Event;
import com.evtetec.logging.audit.EventType;

import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

/**
 *
 * Log4JFilter that accepts VSR Timing Events.
 *
 * NOTE: this filter will let through any VSR event that ends in "_START" or "_STOP".
 *
 */
public class TimingEventFilter extends Filter {

   /**
    * Only Event messages whose type name ends in _START or _STOP get NEUTRAL; everything else,
    * non-Events included, gets -1 (DENY).
    */
   public int decide(LoggingEvent le) {

      int val = Filter.DENY;

      Object obj = le.getMessage();

      if (obj instanceof Event) {

         Event e = (Event) obj;

         // After a successful instanceof check e is never null, so this check is always true.
         if (e != null) {

            EventType type = e.getType();

            if (type != null) {

               String typeStr = type.toString();

               if (typeStr.endsWith("_START") || typeStr.endsWith("_STOP")) {

                  val = Filter.NEUTRAL;
               }
            }
         }
      }
      return val;   

   }
}
