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
    * Every logger name maps to the root logger, so no named loggers are created through this
    * factory.
    */
   public Logger makeNewLoggerInstance(String name) {

      Logger logger = LogManager.getRootLogger();
      return logger;   
   }

   protected static final WDWLoggerFactory _factory;

   static {

      _factory = new WDWLoggerFactory();
      // The static block installs the selector when the class loads, with the factory instance as
      // the guard object.
      LogManager.setRepositorySelector(new WDWRepositorySelector(), _factory);
   }
   
}
