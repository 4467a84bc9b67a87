package com.evtetec.log4j;

import com.evtetec.logging.EventLogger;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import junit.framework.TestCase;

/**
 * Runs a test resource as the log4j.xml of a fresh base directory (APP_HOME), the way an
 * application ships it. Its params may name the directory as ${log4j.ext.dir}.
 */
public abstract class Log4jExtTestSupport extends TestCase {

   protected File dir;

   protected void prepare(String resource) throws Exception {

      // Absolute, so ${log4j.ext.dir} resolves the same way whatever the working directory; there
      // is one folder per test class.
      dir = new File("target/log4j-ext/" + getClass().getSimpleName()).getAbsoluteFile();
      // Clears files from earlier runs. listFiles gives null before the folder first exists.
      File[] old = dir.listFiles();
      for (int i = 0; old != null && i < old.length; i++) {
         old[i].delete();
      }
      dir.mkdirs();
      // Both properties are set before the configuration is loaded, since log4j.xml may use
      // ${log4j.ext.dir}.
      System.setProperty("APP_HOME", dir.getPath());
      System.setProperty("log4j.ext.dir", dir.getPath());
      Files.copy(getClass().getResourceAsStream("/" + resource), new File(dir, "log4j.xml").toPath(),
            StandardCopyOption.REPLACE_EXISTING);
   }

   /**
    * The first EventLogger of the JVM loads the prepared log4j.xml.
    */
   protected EventLogger load(String resource) throws Exception {

      prepare(resource);
      return EventLogger.getLogger(getClass());
   }

   protected String read(String name) throws Exception {

      // Log files are read as UTF-8.
      return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
   }
}
