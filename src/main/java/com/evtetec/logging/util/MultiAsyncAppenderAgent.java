/*
 * Watches the root logger's MultiAsyncAppenders and empties their buffers when they grow too full.
 * On each run doWork reads a threshold percentage and a comma list of appender names from
 * agent.properties, both keyed by the agent's name. process then measures each matching appender's
 * buffer depth against its capacity and, at or over the threshold, sets the buffer size to one and
 * back. Each pass replaces the status text with its report.
 */
package com.evtetec.logging.util;

import com.evtetec.agent.Agent;
import com.evtetec.exception.WrappedException;
import com.evtetec.log4j.appender.MultiAsyncAppender;
import com.evtetec.logging.audit.ErrorCode;
import com.evtetec.logging.audit.EventType;
import com.evtetec.util.AbstractInitializer;
import com.evtetec.util.PropertyHelper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Appender;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MultiAsyncAppenderAgent extends Agent {
   private static final String OVERALL_THRESHOLD = "_THRESHOLD";
   private static final String APPENDERS = "_APPENDERS";

   protected void init() {}
   
   protected void doWork() {
      try {
         Properties props = AbstractInitializer.getInitializer().getProps("agent.properties");
         // The key is the agent name plus _THRESHOLD. A missing value defaults to 70; a
         // non-numeric one throws and is reported by the catch below.
         int overallThreshold = Integer.parseInt(PropertyHelper.readPropsValue(
                                    new StringBuffer(String.valueOf(getName())).append(OVERALL_THRESHOLD).toString(), props, true, "70"));
         String appenderNameList = PropertyHelper.readPropsValue(
                                      new StringBuffer(String.valueOf(getName())).append(APPENDERS).toString(), props, true, "");
         
         List appenderNames = new ArrayList();
         StringTokenizer names = new StringTokenizer(appenderNameList, ","); 
         
         while (names.hasMoreTokens()) {
            // Names are upper-cased, as are appender names in process, so matching ignores case.
            appenderNames.add(names.nextToken().toUpperCase());    
         }
         
         process(overallThreshold, appenderNames);
      } catch (Throwable th) {
         WrappedException we = new WrappedException("Logging Watcher Failure", th, ErrorCode.APPLICATION_EXCEPTION);
         evl.sendException("Throwable caught during process(): ",
                           EventType.EXCEPTION, ErrorCode.APPLICATION_EXCEPTION, 
                           we, this);
         StringBuffer buff = new StringBuffer(status);
         buff.append("Throwable caught during last process(): ");
         buff.append(th.toString());
         status = buff.toString();
      }
   }

   private void process(int overallThreshold, List appenderNames) {
      status = "Watching...";
      StringBuffer buff = new StringBuffer();
      Logger logger = LogManager.getRootLogger();
      Enumeration appenders = logger.getAllAppenders();
      
      if (appenders.hasMoreElements()) {
         while (appenders.hasMoreElements()) {
            Appender appender = (Appender) appenders.nextElement();
            String appenderName = appender.getName().toUpperCase();
            // An empty name list selects every appender.
            boolean nameMatches = (appenderNames.size() == 0) || appenderNames.contains(appenderName);
            
            if (nameMatches && (appender instanceof MultiAsyncAppender)) {
               MultiAsyncAppender mAppender = (MultiAsyncAppender) appender;
               int maxBufferSize = mAppender.getBufferSize();
               int currentMaxBufferDepth = mAppender.getCurrentMaxBufferDepth();
               // Integer percentage, rounded down: a depth of 35 in a buffer of 50 gives 70. A
               // buffer size of 0 throws ArithmeticException, which doWork catches.
               int percentage = (currentMaxBufferDepth*100)/maxBufferSize;
               
               buff.append(new StringBuffer("<BR/>").append(appenderName).append(" Buffers are ").append(percentage).append("% full.").toString());
               
               if ((percentage >= overallThreshold)) {
                  //Flush the buffers
                  buff.append(new StringBuffer("Based on the set max ").append(overallThreshold).append("% threshold, flushing the buffers.").toString());
                  // maxBufferSize was read before this change, so the configured size is restored
                  // afterwards.
                  mAppender.setBufferSize(1);
                  mAppender.setBufferSize(maxBufferSize);
               }
            }
         }
      }
      
      // With no matching appenders the status becomes empty.
      status = buff.toString();
   }
}
