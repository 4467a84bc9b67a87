package com.evtetec.log4j;

import org.apache.log4j.LogManager;
import org.apache.log4j.helpers.FileWatchdog;

/**
 *
 * Reloads a Log4j Hierarchy at a configured interval,
 * assuming that the log4j.xml file has been modified.
 */
class WDWXMLWatchdog extends FileWatchdog {

   WDWXMLWatchdog(String filenameIn) {

      super(filenameIn);
   }

   /**
    Call {@link MultiServerDOMConfigurator#doConfigure(String, org.apache.log4j.spi.LoggerRepository)} with
    the <code>filename</code> to reconfigure log4j.
    */
   public
   void doOnChange() {

      // This reconfigures whatever repository the selector returns for the watchdog thread's
      // context class loader.
      new MultiServerDOMConfigurator().doConfigure(filename, LogManager.getLoggerRepository());
   }

}
