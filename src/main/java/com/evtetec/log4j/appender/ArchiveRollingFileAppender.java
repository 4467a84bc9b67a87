package com.evtetec.log4j.appender;

import com.evtetec.util.AbstractInitializer;
import com.evtetec.util.zip.ZipUtility;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Layout;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.CountingQuietWriter;
import org.apache.log4j.helpers.LogLog;

/**
 * 
 * The base filename is used to generate both open logs and compressed archives.
 * The following constraints apply:
 * <ol>
 * <li>If the file name contains a '.' character, the section before the last '.'
 *    character is used to store the actual name of the file.
 * <li>Following the file name is the application name proceeded by an underscore '_'
 * <li>Timestamps using the format yyyyMMdd-HHmmss-SSS are then inserted.
 * <li>The file type/extension is inserted.
 * </ol>
 * 
 * For example, a filename of <b>ExampleLog.log</b> under the application <b>Example</b> would result as follows.
 * <pre>How the log file names are created</pre>
 *    <ul>
 *    <li>File Base Name: ExampleLog
 *    <li>File Extenstion: .log
 *    <li>Application Name: Example
 *    <li>Time Format Template: yyyyMMdd-HHmmss-SSS
 *    <li>Generated File Name: ExampleLog_Example.<b>20090113-123456-231</b>.log
 *    </ul>
 *    
 * By default, the ZIP files are created every day (format: yyyyMMdd).  This format can be changed might be changed to a finer granularity if heavy logging
 * on the server is taking place. If the ZIP formats are too fine (i.e. per seconds), then the amount of ZIP files on the system may be excessive
 * 
 */
public class ArchiveRollingFileAppender extends RollingFileAppender {

   /**
    * SimpleDateFormat is not thread safe; these per-instance formatters rely on the appender's own
    * locking.
    */
   private final SimpleDateFormat TIME_STAMP = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS");
   private SimpleDateFormat ZIP_TIME_STAMP = new SimpleDateFormat("yyyyMMdd");
   private String baseFileName;//Original filename passed by the appender
   private String zipTimestamp;
   /**
    * The default 0 makes number % 0 throw ArithmeticException, so createZipTimestamp returns the
    * unrounded timestamp until this is set.
    */
   private int roundZipTo;//Defaults to no rounding
   
   public ArchiveRollingFileAppender() {

      super();
   }

   public ArchiveRollingFileAppender(Layout layout, String filename, boolean append) throws IOException {

      super(layout, filename, append);
   }

   public ArchiveRollingFileAppender(Layout layout, String filename) throws IOException {

      super(layout, filename);
   }

   /**
    * Rollover the current file to a new file.
    */
   public void rollOver() {

      // The cast assumes setFile has already wrapped the writer in a CountingQuietWriter, as
      // RollingFileAppender does.
      LogLog.debug("rolling over count="+((CountingQuietWriter)qw).getCount());

      // Close the old file
      this.closeFile();
           
      // Generate the next available file name
      fileName = generateOpenFileName();
      
      try {
         // This will also close the file. This is OK since multiple
         // close operations are safe.
         this.setFile(fileName, false, bufferedIO, bufferSize);
      }
      catch(IOException e){
         LogLog.error("setFile("+fileName+", false) call failed.", e);
      }
   }

   /**
    * Renames and compresses log files.  If the renamed file isn't empty, it is compressed
    * with ZIP compression and the uncompressed file is then deleted
    */
   private void finishFile() {

      File file = new File(fileName);

      if (file.exists()) {

        // Build the closed filename with a new timestamp
        String targetName = generateClosedFileName();

        // Rename the current file to the closed file
        File target = new File(targetName);
        LogLog.debug("Renaming file "+file+" to "+target);
        // Even when the rename fails, addToZip is still called on the target; that target does not
        // exist, so nothing is zipped and the old file stays.
        boolean success = file.renameTo(target);

        if (!success) {

           LogLog.error("Couldn't rename: "+file+" to: "+target);
        }
        // Add the closed (new) file to the zip
        addToZip(target);
      }
   }


   /**
    * Compresses logs.  If the log file exists and isn't empty, it is added to a zip
    * (compressed) and then deleted.  This method slows down the closure of log files.
    */
   private void addToZip(File target) {

      try {

        // Empty files are not zipped and are left on disk after the rename.
        if (target.exists() && target.length() > 0) {
           
           // Generate the zip file name
           String zipFileName = generateZipFileName();                
           
           // Build a new File for the zipFileName
           File zipFile = new File(zipFileName);

           // Add the target to the zipFile (creates it if it doesn't exist)
           ZipUtility.addFileToZip(zipFile, target);
           
           // Delete the compressed uncompressed file, we don't want extra logs
           target.delete();
        }
      }
      catch (Exception e) {
         LogLog.error("addToZip() failed! :",e);
      }
   }

   /**
    * Set the base file name for this RollingFileAppender.
    * The base filename is used to generate both open logs and
    * compressed archives.
    */
   public void setFile(String filename) {

      // Save the base filename
      baseFileName = filename == null ? "default.log" : filename;

      // Set the fileName variable for this and parent class
      String newFileName = generateOpenFileName();
      // The superclass opens the timestamped name, not the base name.
      super.setFile(newFileName);
   }

   /**
    * Closes the previous active file and, if non-emtpy, adds it to the
    * zip archive.
    */
   protected void closeFile() {
      // The writer must be closed first so the file can be renamed and read completely.
      super.closeFile();
      finishFile();
   }
   
    /**
     * Example: ExampleLog.log under app My App gives ExampleLog_My_App.20090113-123456-231.log.
     * With no extension, .log is used.
     */
    private String generateOpenFileName() {

       // Get the basename without the extension
       int dot = baseFileName.lastIndexOf('.');
       String name = dot>0 ? baseFileName.substring(0, dot) : baseFileName;
       String ext = dot>0 ? baseFileName.substring(dot) : ".log";
       String appName = generateAppName();
      
       String timestamp = '.' + TIME_STAMP.format(new Date());
       return name + appName + timestamp + ext;
    }

    /**
     * A second timestamp is added to the open name: X.20090113-123456-231.log becomes
     * X.20090113-123456-231.20090113-130000-002.log.
     */
    private String generateClosedFileName() {

       // Get the basename without the extension
       int dot = fileName.lastIndexOf('.');
       String name = dot>0 ? fileName.substring(0, dot) : fileName;
       String ext = dot>0 ? fileName.substring(dot) : ".log";
       String timestamp = '.' + TIME_STAMP.format(new Date());
       return name + timestamp + ext;
    }

    /**
     * Example: base ExampleLog.log under app Example with the day format gives
     * ExampleLog_Example.20090113.zip.
     */
    private String generateZipFileName() {

       // Get the basename without the extension
       int dot = baseFileName.lastIndexOf('.');
       String name = dot>0 ? baseFileName.substring(0, dot) : baseFileName;
       String ext = ".zip";
       String appName = generateAppName();
       
       String timestamp = '.' + createZipTimestamp();
       
       return name + appName + timestamp + ext;
    }

    /**
     * This method manipulates the timestamp to do a very coarse rounding to 10s, 100s, 1000s, etc (based on configuration).
     * 
     * If the timestamp can't be rounded, it is returned unchanged.
     */
    private String createZipTimestamp() {
       
       String timestamp = ZIP_TIME_STAMP.format(new Date());
       try {
          // Parsing fails for formats with non-digits, such as yyyyMMdd-HH, and the raw timestamp
          // is then used.
          long number = Long.parseLong(timestamp);
          // With roundZipTo 10, 20090113 becomes 20090110, so about ten days go into one zip.
          long remainder = number % roundZipTo;                 
          
          return number-remainder + "";
       }
       catch (Exception e) {
          
          return timestamp;
       }
    }

    private String generateAppName() {

       // Spaces become underscores so the application name fits in a file name.
       return '_' + AbstractInitializer.getInitializer().getAppName().replace(' ', '_');
    }

   public String getZipTimestamp() {
      return zipTimestamp;
   }

   /**
    * This only changes zip grouping; the timestamps on the log file names keep their fixed format.
    */
   public void setZipTimestamp(String format) {
      
      this.zipTimestamp = format;      
      this.ZIP_TIME_STAMP = new SimpleDateFormat(format);
   }
   
   public String toString() {

      StringBuffer buff = new StringBuffer();
      buff.append(this.getClass().getName() + "<BR/>");
      buff.append("Current Filename: " + fileName + "<BR/>");
      // Calling toString works out the zip name from the current time.
      buff.append("Current ZIP Filename: " + generateZipFileName() + "<BR/>");
      return buff.toString();
   }

   /**
    * @return the roundZipTo
    */
   public int getRoundZipTo() {
      return roundZipTo;
   }

   /**
    * @param value the roundZipTo to set
    */
   public void setRoundZipTo(int value) {
      this.roundZipTo = value;
   }
   
   
}
