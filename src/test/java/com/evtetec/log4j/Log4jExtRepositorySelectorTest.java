package com.evtetec.log4j;

import java.net.URL;
import java.net.URLClassLoader;

import org.apache.log4j.Logger;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

public class Log4jExtRepositorySelectorTest extends Log4jExtTestSupport {

   public void testWebApplicationGetsItsOwnConfiguredHierarchy() throws Exception {

      prepare("log4j-ext-webapp.xml");
      Thread thread = Thread.currentThread();
      ClassLoader outside = thread.getContextClassLoader();
      ClassLoader webapp = new URLClassLoader(new URL[0], outside);

      thread.setContextClassLoader(webapp);
      try {
         // The servlet context has no such resource: the file in the base directory is read.
         WDWRepositorySelector.init(new MockServletConfig(new MockServletContext("file:/nonexistent")));
         Logger.getLogger("orders").info("inside the web application");
      }
      finally {
         thread.setContextClassLoader(outside);
      }
      Logger.getLogger("orders").info("outside the web application");

      assertEquals("INFO - inside the web application\n", read("webapp.log"));
   }
}
