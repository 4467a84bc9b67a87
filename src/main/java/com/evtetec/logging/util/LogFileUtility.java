/*
 * Searches a log file, a zip-type archive of log files or a directory tree of them with a regular
 * expression, and writes the matches as an XML Results document. The recursive search method
 * decides per file. Directories go to searchDir, which spreads the children over a named thread
 * pool when it can get one and otherwise recurses on this thread. Archives go to searchZip, whose
 * filter reads and greps each accepted entry, and other files are grepped when their name has a
 * log extension. Files and archive entries both pass the isFileInRange date test first, and the
 * public search overloads and main add the output writing.
 */
package com.evtetec.logging.util;

import com.evtetec.exception.BundledException;
import com.evtetec.exception.WrappedException;
import com.evtetec.thread.ThreadPool;
import com.evtetec.util.Converter;
import com.evtetec.util.DateRange;
import com.evtetec.util.FileUtility;
import com.evtetec.util.StopWatch;
import com.evtetec.util.zip.ZipFilter;
import com.evtetec.util.zip.ZipUtility;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;

/**
 * This class can be used to search a log file or zip file containing
 * multiple log files using a Regular Expression.  A Main method is
 * provided to allow direct execution.
 */
public class LogFileUtility {
   /**
    * Date patterns for file name parts; parseDate picks one by the part's length alone (19, 11 or
    * 8 characters).
    */
   private static final String TIME_STAMP = "yyyyMMdd-HHmmss-SSS";
   private static final String HOUR_TIME_STAMP = "yyyyMMdd-HH";
   private static final String DAILY_TIME_STAMP = "yyyyMMdd";
   private static final String STYLESHEET_NAME = "eventHTML.xsl";
   private static final String THREAD_POOL_NAME = "LOG_FILE_SEARCH";
   /**
    * Comma lists searched with indexOf, so any substring of them counts as a match.
    */
   private static final String LOG_EXTENSIONS = "xml,txt,log";
   private static final String ZIP_EXTENSIONS = "zip,tar,gz";

   private static final String MAIN_FLAG_BEFORE = "-before:";
   private static final String MAIN_FLAG_AFTER = "-after:";
   private static final String MAIN_FLAG_STYLE = "-style:";
   
   /**
    * Zip filter that accepts log-named entries within the date range and greps the text of each
    * accepted entry into the shared results list.
    */
   private static class LogFileZipFilter implements ZipFilter {
      private final static int BYTE_ARRAY_SIZE = 1024;
      private String regexp = null;
      private DateRange range = null;
      private List results = null;
      
      private LogFileZipFilter(String regexp, DateRange range, List results) {
         this.regexp = regexp;
         this.range = range;
         this.results = results;
      }
      
      /**
       * The entry's stored time takes the place of a file's last-modified time in the same range
       * test used for plain files.
       */
      public boolean accept(ZipEntry zipEntry) {
         Date lastModified = new Date(zipEntry.getTime());
      
         if (isLogFile(zipEntry.getName()) &&
             isFileInRange(lastModified, zipEntry.getName(), range)) {
            return true;
         } else {
            return false;
         }
      }

      /**
       * Failures are printed and swallowed, so one unreadable entry adds no matches but does not
       * end the archive search.
       */
      public void searchEntry(InputStream in) {
         try {
            String data = readData(in);
            String[] matches = FileUtility.grep(data, regexp);
            results.addAll(Arrays.asList(matches));
         } catch (Exception e) {
            e.printStackTrace();      
         }
      }
      
      /**
       * Reads the stream to its end, 1024 bytes at a time, and decodes the whole entry with the
       * platform default charset. The stream itself is not closed here.
       */
      private String readData(InputStream in) throws WrappedException {
         ByteArrayOutputStream out = null;
         
         try {
            out = new ByteArrayOutputStream();
      
            byte[] b = new byte[BYTE_ARRAY_SIZE];
            int numBytes = 0;
            
            // read returns -1 at end of stream; a zero-byte read just loops again.
            while ((numBytes = in.read(b)) >= 0) {
               out.write(b, 0, numBytes);
            }
      
            return out.toString();
         } catch (Exception e) {
            throw new WrappedException("Exception trying to read:" + in, e);
         } finally {
            if (out != null) {
               try {out.close();} catch(Exception e) {}
            }
         }
      }

      /**
       * The filter only reads, so updating an entry always throws.
       */
      public void updateEntry(InputStream in, OutputStream out) {
         throw new UnsupportedOperationException("UpdateEntry not supported.");
      }
   }
   
   private LogFileUtility() {
      //do nothing
   }

   /**
    * Method to search a single log file or a directory
    * of log files and return the result as an array.
    */
   static String[] search(File file, String regexp, DateRange range) throws WrappedException {
      // Stays null for a path that is neither a directory nor a file, for a file outside the date
      // range, and for a file that is neither a zip type nor a log.
      String[] results = null;
      
      if (file.isDirectory()) {
         results = searchDir(file, regexp, range);
      } else if (file.isFile()) {
         Date lastModified = new Date(file.lastModified());
         
         if (isFileInRange(lastModified, file.getName(), range)) {
            String ext = FileUtility.getExtension(file);
            
            // The extension is matched as a substring of "zip,tar,gz", so parts such as "ip" or
            // "ar" also count as zip types. A name without a dot has no extension and is no zip.
            if (ext != null && ZIP_EXTENSIONS.indexOf(ext.toLowerCase()) >= 0) {
               results = searchZip(file, regexp, range);
            } else if (isLogFile(file.getName())) {
               results = FileUtility.grep(file, regexp);
            }
         }
      }
      
      return results;
   }
   
   private static boolean isLogFile(String name) {
      StringTokenizer extensions = new StringTokenizer(name, ".");
      // The first token is the base name and is never tested, so a name without a dot such as
      // "README" is not a log file.
      extensions.nextToken();
      boolean isLogFile = false;
      
      while (extensions.hasMoreTokens() && !isLogFile) {
         String ext = extensions.nextToken();
         isLogFile = (LOG_EXTENSIONS.indexOf(ext.toLowerCase()) >= 0);
      }

      return isLogFile;      
   }
   
   /**
    * A null range accepts everything, and so does a last-modified time inside the range. Failing
    * that, the first two dated parts of the name form a span, with lastModified as the end when
    * there is only one, and the file is accepted if that span contains the range's begin or end.
    * Example: for app.yyyyMMdd.log whose day part parses, the span runs from that day to
    * lastModified.
    */
   private static boolean isFileInRange(Date lastModified, String filename, DateRange range) {
      boolean inRange = (range == null || range.contains(lastModified));

      if (!inRange) {
         Date begin = null;
         Date end = null;
         StringTokenizer parts = new StringTokenizer(filename, ".");
         
         // Every dot-separated part is tried; any date after the second is ignored.
         while (parts.hasMoreTokens()) {
            String part = parts.nextToken();
            Date date = parseDate(part);
            
            if (date != null) {
               if (begin == null) {
                  begin = date;
               } else if (end == null) {
                  end = date;
               }
            }
         }

         end = (end == null) ? lastModified : end;
         
         // With no dated part in the name the file stays out of range.
         if (begin != null) {
            DateRange nameRange = new DateRange(begin, end);
            // Only the two ends of the search range are tested against the name span.
            inRange = nameRange.contains(range.getBeginDate()) ||
                      nameRange.contains(range.getEndDate());
         }
         
         return inRange;
      }
      
      return inRange;
   }

   /**
    * Returns null for a part whose length fits no pattern or that fails to parse; exceptions are
    * swallowed.
    */
   private static Date parseDate(String part) {
      Date date = null;
      
      try {
         if (part != null) {
            SimpleDateFormat format = null;
            
            // Example: a part shaped like yyyyMMdd-HH has 11 characters, so HOUR_TIME_STAMP is
            // used.
            if (part.length() == TIME_STAMP.length()) {
               format = new SimpleDateFormat(TIME_STAMP);
            } else if (part.length() == HOUR_TIME_STAMP.length()) {
               format = new SimpleDateFormat(HOUR_TIME_STAMP);
            } else if (part.length() == DAILY_TIME_STAMP.length()) {
               format = new SimpleDateFormat(DAILY_TIME_STAMP);
            }
   
            date = (format == null) ? null : format.parse(part);
         }
      } catch (Exception e) {}
   
      return date;      
   }
   
   /**
    * Method to search a single zip file or a
    * zip file containing multiple log files 
    * and return the result as an array.
    */
   private static String[] searchZip(File file, String regexp, DateRange range) throws WrappedException {
      // The filter adds its matches to this list, which becomes an array once searchZip returns.
      List results = new ArrayList();
      ZipFilter filter = new LogFileZipFilter(regexp, range, results);
      ZipUtility zipUtil = new ZipUtility();
      zipUtil.registerFilter(filter);
      zipUtil.searchZip(file);
      return (String[]) results.toArray(new String[0]);
   }

   /**
    * Method to search a directory and return the result as an array.
    */
   private static String[] searchDir(File dir, String regexp, DateRange range) throws WrappedException {
      List results = new ArrayList();
      
      // A non-directory yields an empty array rather than null.
      if (dir.isDirectory()) {
         File[] files = dir.listFiles();
         ThreadPool pool = null;
         
         try {
            // A failure to get the pool is ignored and treated like a missing pool, so the
            // children are then searched one by one on this thread.
            pool = ThreadPool.getInstance(THREAD_POOL_NAME);
         } catch (WrappedException e) {}
         
         if (pool == null) {
            for (int i=0; i<files.length; i++) {
               String[] nextResults = search(files[i], regexp, range);

               if (nextResults != null) {
                  results.addAll(Arrays.asList(nextResults));
               }
            }
         } else {
            // All entries share one results list, so matches from every child land in it in the
            // order the tasks add them.
            Object[] entries = new Object[files.length];
            
            for (int i=0; i<files.length; i++) {
               entries[i] = LogFileSearchRunner.createEntry(files[i], regexp, range, results);
            }

            try {
               pool.process(entries);
            } catch (BundledException be) {
               be.printStackTrace();
            }
         }
      }
      
      return (String[]) results.toArray(new String[0]);
   }

   /**
    * Search the inputFile using the regexp and output the result as an XML file
    */
   public static void search(File inputFile, String regexp, DateRange range,
                             File outputFile, String stylesheetName) throws WrappedException {
      FileOutputStream out = null;
      
      try {
         out = new FileOutputStream(outputFile);
         
         // A null stylesheet name leaves out the processing instruction.
         if (stylesheetName != null) {
            String stylesheetDecl = new StringBuffer("<?xml-stylesheet type=\"text/xsl\" href=\"").
                                       append(stylesheetName).append("\"?>\n").toString();
            out.write(stylesheetDecl.getBytes());
         }
         
         // The overload below wraps this stream in a writer and closes it, which also closes out.
         // The close in finally covers failures before that point.
         search(inputFile, regexp, range, out);
      } catch (WrappedException we) {
         throw we;
      } catch (Exception e) {
         throw new WrappedException("Exception while trying to write search results.", e);
      } finally {
         if (out != null) {
            try {out.close();} catch (Exception e) {}
         }
      }
   }

   /**
    * Search the inputFile using the regexp and output the result 
    * to the specified OutputStream
    */
   public static void search(File inputFile, String regexp, DateRange range,
                             OutputStream out) throws WrappedException {
      BufferedWriter writer = null;
      
      try {
         // Only the search is timed, not the writing of its results.
         StopWatch watch = new StopWatch();
         watch.start();
         String[] results = search(inputFile, regexp, range);
         watch.stop();

         writer = new BufferedWriter(new OutputStreamWriter(out));

         StringBuffer buff = new StringBuffer("<Results regexp=\"");
         buff.append(regexp);
         buff.append("\" matches=\"");
         // matches is 0 when search returned null.
         buff.append(results == null ? 0 : results.length);
         buff.append("\" time=\"");
         buff.append(watch.getTotalTime());
         buff.append("\">");
         writer.write(buff.toString());
         writer.newLine();

         // Each match is written on its own line exactly as the grep returned it.
         for (int i=0; (results != null) && (i<results.length); i++) {
            writer.write(results[i]);
            writer.newLine();
         }
            
         writer.write("</Results>");
         writer.newLine();
         writer.flush();
      } catch (Exception e) {
         throw new WrappedException("Exception while trying to write search results.", e);
      } finally {
        if (writer != null) {
           try {
              writer.flush();
              writer.close();
           } catch(Exception e) {}
        }
      }
   }
   
   public static void main(String[] args) {
      // Fewer than three arguments prints the usage text and does nothing else.
      if (args.length < 3) {
         PrintStream out = System.out;
         
         out.println("Usage: LogFileUtility [regexp] [searchFile] [resultsFile] [OPTIONAL FLAGS]");
         out.println("[regexp] = Regular Expression to search for.");
         out.println("[searchFile] = Full path to Log File or Directory. (ZIP files supported)");
         out.println("[resultsFile] = Full path to results XML file.");
         out.println("OPTIONAL FLAGS:");
         out.println(MAIN_FLAG_BEFORE + "[ISO DATE & TIME] = Beginning of Date Range to search.");
         out.println(MAIN_FLAG_AFTER + "[ISO DATE & TIME] = End of Date Range to search.");
         out.println("--> NOTE: Dates should be of the format: yyyy-MM-dd'T'HH:mm:ss");
         out.println(MAIN_FLAG_STYLE + "[stylesheetName] = Relative path or URL to stylesheet.");
      } else {
         try {
            String regexp = args[0];
            File inFile = new File(args[1]);
            File outFile = new File(args[2]);
            String stylesheetName = STYLESHEET_NAME;
            DateRange range = null;
            Date before = null;
            Date after = null;

            // Flags after the three positional arguments are matched by prefix. Unknown ones are
            // ignored, and a repeated flag keeps its last value.
            for (int i=3; i<args.length; i++) {
               if (args[i].startsWith(MAIN_FLAG_BEFORE)) {
                  before = Converter.parseISODate(args[i].substring(MAIN_FLAG_BEFORE.length()));
               } else if (args[i].startsWith(MAIN_FLAG_AFTER)) {
                  after = Converter.parseISODate(args[i].substring(MAIN_FLAG_AFTER.length()));
               } else if (args[i].startsWith(MAIN_FLAG_STYLE)) {
                  stylesheetName = args[i].substring(MAIN_FLAG_STYLE.length());
               }
            }
            
            // -before: supplies the range's begin date and -after: its end. With neither, range
            // stays null and every file's date passes.
            if ((before != null) || (after != null)) {
               range = new DateRange(before, after);
            }
            
            search(inFile, regexp, range, outFile, stylesheetName);
         } catch (Exception e) {
            // Errors are printed rather than rethrown.
            e.printStackTrace();
         }
      }           
   }
}
