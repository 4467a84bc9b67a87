/*
 * Daily rolling file appender that inserts "_" plus the application name, read from the
 * initializer, into the configured file name before its last extension, so the file name carries
 * the application's name.
 */
package com.evtetec.log4j.appender;

import com.evtetec.util.AbstractInitializer;

import java.io.IOException;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Layout;

/**
 * This subclass of DailyRollingFileAppender writes output to a file. The
 * file name is based on the name of the application.
 *
 */
public class AppNameDailyRollingFileAppender extends DailyRollingFileAppender {

   public AppNameDailyRollingFileAppender() {

      super();
   }

   public AppNameDailyRollingFileAppender(Layout layout, String filename, String datePattern) throws IOException {

      super(layout, filename, datePattern);
   }

   public void setFile(String filename) {

      String appName = "_" + AbstractInitializer.getInitializer().getAppName();

      // With "server.log" and application "Shop", the last dot at index 6 splits off ".log",
      // giving "server_Shop.log"; a null name becomes "default" and, like any name with no dot
      // past index 0, gets the suffix appended.
      filename = filename == null ? "default" : filename;
      int dot = filename.lastIndexOf('.');
      if (dot > 0) {

         String name = filename.substring(0, dot);
         String ext = filename.substring(dot);
         filename = name + appName + ext;
      }
      else {

         //No extension
         filename = filename + appName;                  
      }
      super.setFile(filename);      
   }

   public String toString() {

      StringBuffer buff = new StringBuffer();
      buff.append(this.getClass().getName() + "\n");
      buff.append("Current Filename: " + fileName);
      return buff.toString();
   }
}
