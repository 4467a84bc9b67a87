/*
 * Checks that WDWRepositorySelector gives a web application its own log4j hierarchy, configured
 * from log4j.xml in APP_HOME, while the thread's context class loader is that application's
 * loader. Also checks that WDWLog4jEntityResolver finds the DTD through a loader whose folder path
 * contains a space.
 */
package com.evtetec.log4j;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.log4j.Logger;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

public class Log4jExtRepositorySelectorTest extends Log4jExtTestSupport {

   public void testWebApplicationGetsItsOwnConfiguredHierarchy() throws Exception {

      prepare("log4j-ext-webapp.xml");
      Thread thread = Thread.currentThread();
      ClassLoader outside = thread.getContextClassLoader();
      // A child loader with no URLs gives the web application a context loader distinct from the
      // outside one.
      ClassLoader webapp = new URLClassLoader(new URL[0], outside);

      thread.setContextClassLoader(webapp);
      try {
         // The servlet context has no such resource: the file in the base directory is read.
         WDWRepositorySelector.init(new MockServletConfig(new MockServletContext("file:/nonexistent")));
         Logger.getLogger("orders").info("inside the web application");
         // The logger factory installs its selector with the same guard; the hierarchies stay.
         assertEquals("orders", new WDWLoggerFactory().makeNewLoggerInstance("orders").getName());
         Logger.getLogger("orders").info("still inside");
      }
      finally {
         // Restoring the outside loader sends later logging to the default hierarchy, so the last
         // line must not reach webapp.log.
         thread.setContextClassLoader(outside);
      }
      Logger.getLogger("orders").info("outside the web application");

      // Only the two lines logged while the web application's loader was current may appear.
      assertEquals("INFO - inside the web application\nINFO - still inside\n", read("webapp.log"));
   }

   public void testDtdIsReadFromAClassFolderWithASpaceInItsPath() throws Exception {

      prepare("log4j-ext-webapp.xml");
      File folder = new File(dir, "dtd folder");
      folder.mkdirs();
      Files.copy(getClass().getResourceAsStream("/wdw_log4j.dtd"), new File(folder, "wdw_log4j.dtd").toPath(),
            StandardCopyOption.REPLACE_EXISTING);
      Thread thread = Thread.currentThread();
      ClassLoader outside = thread.getContextClassLoader();
      // toURI encodes the space as %20, and a null parent keeps the loader from finding the DTD
      // anywhere but that folder.
      thread.setContextClassLoader(new URLClassLoader(new URL[] {folder.toURI().toURL()}, null));
      try {
         // A first byte of '<' shows the stream opened the copied DTD content.
         assertEquals('<', new WDWLog4jEntityResolver().resolveEntity(null, "log4j.dtd").getByteStream().read());
      }
      finally {
         thread.setContextClassLoader(outside);
      }
   }
}
