package com.evtetec.logging.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import junit.framework.TestCase;

/**
 * Runs LogFileUtility's main on a folder it builds: a log file, a subfolder, a zip, a file without
 * a dot, and two files whose modification time lies before the searched range.
 */
public class LogFileUtilityTest extends TestCase {

   private static void write(File file, String text) throws Exception {
      Files.write(file.toPath(), text.getBytes());
   }

   public void testMainSearchesFilesFoldersAndZipsInRange() throws Exception {
      // The target folder must already exist, because createTempDirectory does not create parent
      // folders.
      File work = Files.createTempDirectory(new File("target").toPath(), "LogFileUtilityTest").toFile();
      File dir = new File(work, "logs");
      dir.mkdirs();
      File sub = new File(dir, "sub");
      sub.mkdirs();
      // Matches on the first line and on a last line without a newline.
      write(new File(dir, "app.log"), "ERROR first\nok\nlast ERROR");
      write(new File(sub, "deep.txt"), "info\ndeep ERROR\n");
      write(new File(dir, "README"), "readme ERROR\n");
      ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "logs.zip")));
      zip.putNextEntry(new ZipEntry("zipped.log"));
      zip.write("zipped ERROR\nok\n".getBytes());
      zip.close();
      // This time lies far before the -before bound, so only a date range in the file name can
      // bring a file into range.
      long year2000 = 946728000000L;
      // Out of range by its time and without a date in its name.
      File old = new File(dir, "old.log");
      write(old, "old ERROR\n");
      old.setLastModified(year2000);
      // Out of range by its time, but the dates in its name span the range's start.
      File span = new File(dir, "span.20191231.20200102.log");
      write(span, "span ERROR\n");
      span.setLastModified(year2000);

      File results = new File(work, "results.xml");
      // The arguments are the regexp, the folder to search, the results file and then the range
      // option.
      LogFileUtility.main(new String[] {"ERROR", dir.getPath(), results.getPath(),
                                        "-before:2020-01-01T00:00:00"});

      List lines = Files.readAllLines(results.toPath());
      assertEquals("<?xml-stylesheet type=\"text/xsl\" href=\"eventHTML.xsl\"?>", lines.get(0));
      // Five matches are expected: two from app.log, plus deep, zipped and span. README has no dot
      // and old.log is out of range, so neither is counted.
      assertTrue(lines.get(1).toString(), ((String) lines.get(1)).startsWith("<Results regexp=\"ERROR\" matches=\"5\" time=\""));
      // These are the lines between the header and the closing tag; their order is not checked.
      List found = lines.subList(2, lines.size() - 1);
      assertTrue(found.toString(), found.containsAll(Arrays.asList(new String[] {
            "ERROR first", "last ERROR", "deep ERROR", "zipped ERROR", "span ERROR"})));
      assertEquals("</Results>", lines.get(lines.size() - 1));

      PrintStream stdout = System.out;
      ByteArrayOutputStream usage = new ByteArrayOutputStream();
      System.setOut(new PrintStream(usage));
      try {
         // With too few arguments the usage text goes to System.out. The finally block restores
         // System.out for later tests.
         LogFileUtility.main(new String[] {"ERROR", dir.getPath()});
      } finally {
         System.setOut(stdout);
      }
      assertTrue(usage.toString(), usage.toString().startsWith("Usage: LogFileUtility"));
   }
}
