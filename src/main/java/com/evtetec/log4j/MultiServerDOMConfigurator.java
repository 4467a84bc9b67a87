package com.evtetec.log4j;

import java.io.File;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.Configurator;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.xml.DOMConfigurator;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Configures log4j from an XML file whose DTD is found by WDWLog4jEntityResolver, and can
 * watch the file so that an edit is applied through WDWXMLWatchdog.
 */
public class MultiServerDOMConfigurator implements Configurator {

   /**
    * Configures log4j from the file now, then re-reads it whenever it changes.
    */
   public static void configureAndWatch(String filename) {
      // The watchdog is started here, and configuring and re-reading happen through it.
      WDWXMLWatchdog watchdog = new WDWXMLWatchdog(filename);
      watchdog.start();
   }

   public void doConfigure(String filename, LoggerRepository repository) {
      // A file URI as the system id lets the parser resolve relative references against the file's
      // own location.
      doConfigure(new InputSource(new File(filename).toURI().toString()), repository);
   }

   public void doConfigure(URL url, LoggerRepository repository) {
      doConfigure(new InputSource(url.toString()), repository);
   }

   private void doConfigure(InputSource source, LoggerRepository repository) {
      try {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         // DTD validation is off, but the entity resolver below is still asked for the DOCTYPE's
         // DTD whenever the parser loads it.
         factory.setValidating(false);
         DocumentBuilder builder = factory.newDocumentBuilder();
         builder.setEntityResolver(new WDWLog4jEntityResolver());
         Document doc = builder.parse(source);
         new DOMConfigurator().doConfigure(doc.getDocumentElement(), repository);
      } catch (Exception e) {
         // Any parse or configure failure is reported through LogLog only; the caller never gets
         // an exception.
         LogLog.error("Could not parse log4j configuration [" + source.getSystemId() + "].", e);
      }
   }
}
