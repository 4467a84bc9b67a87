package com.evtetec.log4j;

import com.evtetec.util.AbstractInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.RepositorySelector;
import org.apache.log4j.spi.RootCategory;
import org.apache.log4j.xml.DOMConfigurator;
import org.w3c.dom.Document;

/**
 * This class is a Log4j RepositorySelector class.
 * 
 * This class allows Log4j to work with multiple logger hierarchies in
 * a multiple-app environment.
 */
public class WDWRepositorySelector implements RepositorySelector {  

   private static boolean initialized = false;
   /**
    * The guard passed to setRepositorySelector is the root logger; log4j rejects later selector
    * changes unless the same guard is given, so WDWLoggerFactory passes this one too.
    */
   static Object guard = LogManager.getRootLogger();  
   
   // ClassLoader (i.e. application id) to LoggerRepository.
   private static Map repositories = new HashMap();

   private static LoggerRepository defaultRepository;
   
   /**
    * Initializes the WDWRepositorySelector to manage multiple LoggerRepositories.
    */
   public static synchronized void init(ServletConfig config) throws ServletException {   
      
      // The selector is installed only once per JVM, but every call still registers a hierarchy
      // for the caller's class loader.
      if (!initialized) {
         
         // Backup system repository
         defaultRepository = LogManager.getLoggerRepository();

         // Set this class as the custom RepositorySelector
         RepositorySelector theSelector = new WDWRepositorySelector();
         LogManager.setRepositorySelector(theSelector, guard);         

         initialized = true;
      }

      // Set up a logger repository for the current context class loader.
      Hierarchy hierarchy = new Hierarchy(new RootCategory(Level.DEBUG));
      loadLog4JConfig(config, hierarchy);      
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      // This replaces any hierarchy that getLoggerRepository already made for this loader.
      repositories.put(loader, hierarchy);
   }

   /**
    * Entries are keyed by class loader, so they hold a strong reference to the loader until they
    * are removed here.
    */
   public void remove(ClassLoader cl) {

      synchronized (WDWRepositorySelector.class) {
         repositories.remove(cl);
      }
   }

   private static void loadLog4JConfig (ServletConfig config, Hierarchy hierarchy) throws ServletException {
      
      try {
         // The path is built from the initializer's base directory; the file is read when it
         // exists on disk, else the same path is read as a servlet context resource.
         String log4jFile = AbstractInitializer.getInitializer().getBASE_DIR()+"/log4j.xml";

         InputStream log4JConfig = null;

         if (new File(log4jFile).exists()) {
            log4JConfig = new FileInputStream(log4jFile);
         }
         else {
            log4JConfig = config.getServletContext().getResourceAsStream(log4jFile);
         }

         DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
         // The log4j DTD that the file names is found on the classpath, not beside the stream.
         builder.setEntityResolver(new WDWLog4jEntityResolver());
         Document doc = builder.parse(log4JConfig);
         DOMConfigurator configurator = new DOMConfigurator();
         // The parsed config goes to the web application's own hierarchy.
         configurator.doConfigure(doc.getDocumentElement(), hierarchy);
      }
      catch (Exception e) {
         /**
          * Problem getting required File resources from application context.  Abort.
          */
         throw new ServletException(e);
      }
   }   
   
   /* (non-Javadoc)
    * @see org.apache.log4j.spi.RepositorySelector#getLoggerRepository()
    */
   public LoggerRepository getLoggerRepository() {

      // Each caller gets its repository by its context class loader, so threads in one application
      // share a hierarchy.
      ClassLoader cl = Thread.currentThread().getContextClassLoader();

      // The map is shared with init, which holds the same class lock.
      synchronized (WDWRepositorySelector.class) {
         // Look for a partition specific repository
         Hierarchy hierarchy = (Hierarchy) repositories.get(cl);

         // Didn't find a repository for the app, create one.
         if (hierarchy == null) {

           // Create the hierarchy
           hierarchy = new Hierarchy(new RootCategory(Level.DEBUG));
                        
           // Store the hierarchy for loading next time.
           repositories.put(cl, hierarchy);
         }
         return hierarchy;
      }
   }
   
   public WDWRepositorySelector() {

      super();
      // Every selector shares the one static map, so the hierarchies already registered stay.
      if (repositories == null) {
         repositories = new HashMap();
      }
   }
}
