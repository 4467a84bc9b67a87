package com.evtetec.log4j.appender;

import com.evtetec.log4j.Log4jExtTestSupport;
import com.evtetec.logging.EventLogger;
import com.evtetec.logging.audit.EventType;
import com.evtetec.logging.tracker.Tracker;
import com.evtetec.logging.tracker.TrackerAddress;

import org.apache.log4j.LogManager;

public class Log4jExtBufferedAppenderTest extends Log4jExtTestSupport {

   public void testEventsWithOneKeyAreMergedUntilTimeoutOrMaxSize() throws Exception {

      EventLogger logger = load("log4j-ext-buffered.xml");
      logger.sendEvent("first", EventType.INFO, this, null, tracker("m1"));
      logger.sendEvent("no key", EventType.INFO, this);
      logger.sendEvent("second", EventType.INFO, this, null, tracker("m1"));
      logger.sendEvent("big part one", EventType.INFO, this, null, tracker("m2"));
      logger.sendEvent("grows past MaxSize", EventType.INFO, this, null, tracker("m2"));

      // An event without a key passes at once, and m2 went past MaxSize; m1 waits for Timeout.
      String out = read("buffered.log");
      assertTrue(out, out.startsWith("<EVENT>\nTYPE: INFO\nMESSAGE: no key\n"));
      assertTrue(out, out.indexOf("MESSAGE: big part one\ngrows past MaxSize\nWHEN") > 0);
      assertEquals(out, -1, out.indexOf("first"));

      // The dispatcher's first pass comes after the default 5 second interval; later passes use
      // the configured one.
      long end = System.currentTimeMillis() + 10000;
      while (out.indexOf("first") < 0 && System.currentTimeMillis() < end) {
         Thread.sleep(50);
         out = read("buffered.log");
      }
      assertTrue(out, out.indexOf("MESSAGE: first\nsecond\nWHEN") > out.indexOf("grows past"));
      assertEquals(out, 3, out.split("<EVENT>").length - 1);
      LogManager.shutdown();
   }

   private Tracker tracker(String messageId) {

      Tracker tracker = new Tracker();
      tracker.setMessageId(messageId);
      tracker.setFrom(new TrackerAddress());
      return tracker;
   }
}
