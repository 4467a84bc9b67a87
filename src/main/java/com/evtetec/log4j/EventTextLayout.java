package com.evtetec.log4j;

import com.evtetec.log4j.renderer.EventTextRenderer;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Renderer for WDW Events in text format.
 *
 */
public class EventTextLayout extends Layout {

   /**
    * One renderer is made per layout and reused for every event.
    */
   private final EventTextRenderer etr = new EventTextRenderer();

   /**
    * Render the LoggingEvent
    *
    * @return String, the event in text format
    */
   public String format(LoggingEvent le) {

      // The message object itself goes to the renderer, not the rendered string, so the Event's
      // fields are available.
      return etr.doRender(le.getMessage());
   }

   public void activateOptions() {

      //Nothing required to activate
   }

   /**
    * Returning true means the appender writes any throwable itself; this layout only renders the
    * message.
    */
   public boolean ignoresThrowable() {

      return true;
   }

}
