package com.evtetec.log4j.appender;

import com.evtetec.log4j.Log4jExtTestSupport;
import com.evtetec.logging.EventLogger;
import com.evtetec.logging.audit.Event;
import com.evtetec.logging.audit.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.LogManager;
import org.apache.log4j.spi.LoggingEvent;

public class Log4jExtMultiAsyncAppenderTest extends Log4jExtTestSupport {

   /**
    * Records "thread message" per appender name; MAIN first waits until GATE opens.
    */
   public static class Probe extends AppenderSkeleton {

      /**
       * Static, so the lines are shared across the Probe instances log4j creates. lines() is
       * synchronized because each dispatcher calls it from its own thread.
       */
      static final Map LINES = new HashMap();
      static final CountDownLatch GATE = new CountDownLatch(1);
      protected void append(LoggingEvent event) {

         try {
            if ("MAIN".equals(getName())) {
               // MAIN blocks until the test has queued all ten events.
               GATE.await();
            }
         }
         catch (InterruptedException e) {
         }
         // The thread name records which dispatcher delivered the event.
         lines(getName()).add(Thread.currentThread().getName() + " " + ((Event) event.getMessage()).getMessage());
      }

      static synchronized List lines(String name) {

         if (!LINES.containsKey(name)) {
            LINES.put(name, new ArrayList());
         }
         return (List) LINES.get(name);
      }

      public void close() {
      }

      public boolean requiresLayout() {
         return false;
      }
   }

   public void testDispatchersDeliverAndSkipOptionalAppendersOverThreshold() throws Exception {

      EventLogger logger = load("log4j-ext-async.xml");
      // Each dispatcher holds its first event in MAIN while the others queue: 4 wait in each
      // buffer, over the WarningThreshold of 3.
      for (int i = 0; i < 10; i++) {
         logger.sendEvent("event" + i, EventType.INFO, this);
      }
      // The gate opens only after all ten events are queued.
      Probe.GATE.countDown();
      // Closing drains both buffers.
      LogManager.shutdown();

      List main = Probe.lines("MAIN");
      assertEquals(main.toString(), 10, main.size());
      String all = main.toString();
      // Every line starts with a dispatcher thread name, and both dispatchers delivered events.
      assertTrue(all, all.indexOf("[Dispatcher") == 0 && all.indexOf("Dispatcher0-") > 0 && all.indexOf("Dispatcher1-") > 0);
      // Only the first event of each dispatcher, taken while under the threshold, reaches OPTIONAL.
      List optional = Probe.lines("OPTIONAL");
      // Two lines: one per dispatcher.
      assertEquals(optional.toString(), 2, optional.size());
   }
}
