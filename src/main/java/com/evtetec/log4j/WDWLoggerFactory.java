package com.evtetec.log4j;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 *
 * Logger factory that installs WDWRepositorySelector to 
 * retrieve/create hierarchies of loggers.
 *  
 */
public class WDWLoggerFactory implements LoggerFactory {

   public WDWLoggerFactory() {
   }

   /**
    * Makes a logger of the given name; Logger's constructor is protected, hence the subclass.
    */
   public Logger makeNewLoggerInstance(String name) {

      Logger logger = new Logger(name) {};
      return logger;   
   }

   protected static final WDWLoggerFactory _factory;

   static {

      _factory = new WDWLoggerFactory();
      // The static block installs the selector when the class loads, with the selector's guard
      // object, so that WDWRepositorySelector.init may install it again.
      LogManager.setRepositorySelector(new WDWRepositorySelector(), WDWRepositorySelector.guard);
   }
   
}
