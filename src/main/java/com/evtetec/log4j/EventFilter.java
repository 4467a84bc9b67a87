/*
 * Drops every logging event whose message is not an Event; Events get NEUTRAL, so later filters in
 * the chain still decide.
 */
package com.evtetec.log4j;

import com.evtetec.logging.audit.Event;

import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

/**
 *
 * Log4JFilter that accepts VSR Events.
 *
 */
public class EventFilter extends Filter {

   public int decide(LoggingEvent le) {

      int val = Filter.DENY;

      Object obj = le.getMessage();

      if (obj instanceof Event) {

         val = Filter.NEUTRAL;
      }
      return val;   

   }
}
