package com.evtetec.log4j;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A Layout that doesn't add any extra information to the original 
 * message except for the Throwable stack trace.  If there is a
 * Throwable, it is appended to the message.
 */
public class RenderedMessageLayout extends Layout {
   /**
    * Only the rendered message is returned; no level, time or logger name is added.
    */
   public String format(LoggingEvent event) {

      return event.getRenderedMessage();
   }

   /**
    * True tells the appender the layout does not handle the throwable, so the appender writes the
    * stack trace after the message.
    */
   public boolean ignoresThrowable() {

      return true;
   }

   public void activateOptions() {
   }

}
