package com.evtetec.log4j;

import com.evtetec.logging.SystemLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class is an implementation of the org.xml.sax.EntityResolver
 * interface. 
 * 
 * This implementation helps WDW's Log4j to locate the log4j dtd file (wdw_log4j.dtd)
 * regardless of where it is physically located on the file system.
 *
 */
public class WDWLog4jEntityResolver implements EntityResolver {

   private static final String WDWLOG4JDTD ="wdw_log4j.dtd";

   /**
    * The DTD name is looked up first on the context class loader and then the systemId on the
    * system loader; publicId is unused.
    */
   public InputSource resolveEntity (String publicId, String systemId) throws SAXException, IOException {
      
      InputSource in = null;
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      URL url = loader.getResource(WDWLOG4JDTD);

      // Search the system...
      if (url == null) {
         url = ClassLoader.getSystemResource(systemId);
      }
      
      if (url != null) {

         SystemLogger.debug("Loading "+url.toExternalForm());
         
         // Read through the URL, so a file, a jar entry or an encoded path all open.
         InputStream is = url.openStream();
         in = new InputSource(is);

      }
      // A null return makes the SAX parser open the systemId itself.
      return in;
   }

}
