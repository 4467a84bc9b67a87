/*
 * Runs one file search as a pool task. For a directory, LogFileUtility's searchDir wraps each
 * child file in an entry through createEntry, and run searches that file and appends any matches
 * to the list the entry carries. Every entry of one directory shares that list.
 */
package com.evtetec.logging.util;

import com.evtetec.exception.WrappedException;
import com.evtetec.thread.PooledRunnable;
import com.evtetec.thread.WorkQueue;
import com.evtetec.util.DateRange;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class LogFileSearchRunner extends PooledRunnable {
   /**
    * Holds one file search request and the caller's results list, which all entries of one
    * directory share.
    */
   private static class LogFileSearchEntry {
      private File file = null;
      private String regexp = null;
      private DateRange range = null;
      private List results = null;

      private LogFileSearchEntry(File file, String regexp, DateRange range, List results) {
         this.file = file;
         this.regexp = regexp;
         this.range = range;
         this.results = results;
      }      
      
      public File getFile() {
         return this.file;
      }

      public String getRegexp() {
         return this.regexp;
      }

      public List getResults() {
         return this.results;
      }
      
      public DateRange getRange() {
         return this.range;
      }
   }
   
   public LogFileSearchRunner(WorkQueue queue) {
      super(queue);
   }

   public static LogFileSearchEntry createEntry(File file, String regexp, DateRange range, List results) {
      return new LogFileSearchEntry(file, regexp, range, results);
   }
   
   /**
    * Anything other than a LogFileSearchEntry fails here with ClassCastException.
    */
   public void run(Object object) throws WrappedException {
      run((LogFileSearchEntry) object);
   }
      
   public void run(LogFileSearchEntry entry) throws WrappedException {
      String[] results = LogFileUtility.search(entry.getFile(), entry.getRegexp(), entry.getRange());         
      // A null result adds nothing: the file was out of the date range, or was neither a zip type
      // nor a log file.
      if (results != null) {
         entry.getResults().addAll(Arrays.asList(results));
      }
   }
}
