/*
 * Size-based rolling file appender that rewrites the configured file name to carry "_" plus the
 * application name from the initializer before the last extension, so the file name differs by
 * application.
 */
package com.evtetec.log4j.appender;

import com.evtetec.util.AbstractInitializer;

import java.io.IOException;

import org.apache.log4j.Layout;
import org.apache.log4j.RollingFileAppender;

/**
 * This subclass of RollingFileAppender writes output to a file. The
 * filename is based on the name of the application.
 *
 */
public class AppNameRollingFileAppender extends RollingFileAppender {

   public AppNameRollingFileAppender() {

      super();
   }

   public AppNameRollingFileAppender(Layout layout, String filename, boolean append) throws IOException {

      super(layout, filename, append);
   }

   public AppNameRollingFileAppender(Layout layout, String filename) throws IOException {

      super(layout, filename);
   }

   public void setFile(String filename) {

      String appName = "_" + AbstractInitializer.getInitializer().getAppName();

      // A null name falls back to "default", which has no dot and so becomes "default_" followed
      // by the application name.
      filename = filename == null ? "default" : filename;
      // For "app.log.txt" the last dot wins, giving "app.log_Shop.txt"; a dot at index 0, as in
      // ".log", is treated as no extension.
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
