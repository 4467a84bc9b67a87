package com.evtetec.log4j;

import com.evtetec.log4j.renderer.EventXmlRenderer;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Render <code>LoggingEvent</code>s in XML format.
 *
 */
public class EventXmlLayout extends Layout {

   private final EventXmlRenderer renderer = new EventXmlRenderer();

   /**
    * Render the LoggingEvent
    *
    * @return String, the event in XML format
    */
   public String format(LoggingEvent le) {

      return renderer.doRender(le.getMessage());
   }

   public void activateOptions() {

      //Nothing to activate.
   }

   /**
    * False: the Event already carries its StackTrace element, so the appender must not write the
    * raw stack trace after the event's XML.
    */
   public boolean ignoresThrowable() {

      return false;
   }

   /**
    * The header and footer wrap all rendered events in a single EventLogs root element per file.
    */
   public String getHeader() {

      return "<EventLogs>\n";
   }

   public String getFooter() {

      return "</EventLogs>\n";
   }

}
