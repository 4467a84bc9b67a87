/*
 * Drops logging events whose message is an Event; every other message gets NEUTRAL, leaving the
 * decision to later filters in the chain.
 */
package com.evtetec.log4j;

import com.evtetec.logging.audit.Event;

import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

/**
 *
 * Log4JFilter that denies (filters out) VSR Events.
 *
 */
public class NonEventFilter extends Filter {

   public int decide(LoggingEvent le) {

      int val = Filter.NEUTRAL;

      Object obj = le.getMessage();

      if (obj instanceof Event) {

         val = Filter.DENY;
      }
      return val;   

   }
}
