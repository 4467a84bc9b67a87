package com.evtetec.log4j.appender;

import com.evtetec.log4j.Log4jExtTestSupport;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

public class Log4jExtFileAppenderTest extends Log4jExtTestSupport {

   /**
    * A dot, then 8 digits, a dash, 6 digits, a dash and 3 digits.
    */
   private static final String TS = "\\.\\d{8}-\\d{6}-\\d{3}";

   public void testFileNamesCarryTheAppNameAndRolledFilesAreZipped() throws Exception {

      // The space is kept in the roll and daily file names, but becomes an underscore in the arch
      // names.
      System.setProperty("WAS_APP", "Shop App");
      load("log4j-ext-files.xml");
      Logger logger = Logger.getLogger("files");
      for (int i = 0; i < 30; i++) {
         logger.info("line " + i + " of the order log, long enough to fill a kilobyte soon");
      }

      assertTrue(read("roll_Shop App.log").indexOf("INFO - line 29 ") > 0);
      assertTrue(read("daily_Shop App").indexOf("INFO - line 29 ") > 0);

      // 30 lines of 70 bytes pass MaxFileSize 1KB twice; the rolled files go into one zip named
      // with the day rounded down to a multiple of RoundZipTo.
      long day = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date()));
      // Beside log4j.xml, roll and daily: the zip and the open archive log.
      String names = Arrays.asList(dir.list()).toString();
      // Five entries: log4j.xml, roll, daily, the zip and the open archive log.
      assertEquals(names, 5, dir.list().length);
      assertTrue(names, names.matches(".*arch_Shop_App" + TS + "\\.log[,\\]].*"));
      // The yyyyMMdd number is rounded down to a multiple of RoundZipTo (10), so a day ending in 7
      // is filed under the one ending in 0.
      ZipFile zip = new ZipFile(new File(dir, "arch_Shop_App." + (day - day % 10) + ".zip"));
      try {
         assertEquals(2, zip.size());
         ZipEntry entry = (ZipEntry) zip.entries().nextElement();
         // Rolled entry names carry two timestamps.
         assertTrue(entry.getName(), entry.getName().matches("arch_Shop_App" + TS + TS + "\\.log"));
         String first = new String(zip.getInputStream(entry).readAllBytes(), "UTF-8");
         // The first zip entry holds the earliest lines.
         assertTrue(first, first.startsWith("INFO - line 0 "));
      }
      finally {
         zip.close();
      }
   }
}
