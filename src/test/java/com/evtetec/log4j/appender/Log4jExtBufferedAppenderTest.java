/*
 * Tests BufferedAppender, which merges events with the same tracker message id and writes them as
 * one event once the timeout passes or MaxSize is exceeded. Events without a key pass straight
 * through. The second test drives the appender directly with a zero timeout and a 20 ms interval,
 * and checks that the dispatcher keeps delivering after a child appender throws.
 */
package com.evtetec.log4j.appender;

import com.evtetec.log4j.Log4jExtTestSupport;
import com.evtetec.logging.EventLogger;
import com.evtetec.logging.audit.Event;
import com.evtetec.logging.audit.EventType;
import com.evtetec.logging.audit.MessageInfo;
import com.evtetec.logging.tracker.Tracker;
import com.evtetec.logging.tracker.TrackerAddress;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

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
      // The unkeyed event is written first, although it was sent after "first".
      assertTrue(out, out.startsWith("<EVENT>\nTYPE: INFO\nMESSAGE: no key\n"));
      // The two m2 messages are joined by a newline into one event's MESSAGE.
      assertTrue(out, out.indexOf("MESSAGE: big part one\ngrows past MaxSize\nWHEN") > 0);
      assertEquals(out, -1, out.indexOf("first"));

      // The dispatcher's first pass comes after the default 5 second interval; later passes use
      // the configured one.
      long end = System.currentTimeMillis() + 10000;
      // Polls for up to 10 seconds until the dispatcher flushes m1.
      while (out.indexOf("first") < 0 && System.currentTimeMillis() < end) {
         Thread.sleep(50);
         out = read("buffered.log");
      }
      // m1's merged event follows m2's. Splitting on "<EVENT>" gives one piece more than there are
      // events, so there are three: unkeyed, m2 and m1.
      assertTrue(out, out.indexOf("MESSAGE: first\nsecond\nWHEN") > out.indexOf("grows past"));
      assertEquals(out, 3, out.split("<EVENT>").length - 1);
      LogManager.shutdown();
   }

   public void testDispatcherKeepsSendingAfterAnAppenderFails() throws Exception {

      final List sent = new Vector();
      BufferedAppender buffer = new BufferedAppender();
      // A zero timeout makes every buffered event due on the next dispatcher pass.
      buffer.setTimeout(0);
      buffer.setInterval(20);
      buffer.addAppender(new AppenderSkeleton() {
         protected void append(LoggingEvent event) {
            sent.add(event.getMessage());
            // Only the first call throws, but it is still recorded first, so a size of 2 proves
            // the second event was delivered after the failure.
            if (sent.size() == 1) {
               throw new IllegalStateException("first event fails");
            }
         }
         public boolean requiresLayout() {
            return false;
         }
         public void close() {
         }
      });
      for (int i = 0; i < 2; i++) {
         Event event = new Event();
         event.setMessage("event" + i);
         event.setWhere("here");
         event.setMessageInfo(new MessageInfo());
         // Distinct message ids keep the two events from merging.
         event.getMessageInfo().setMessageId("m" + i);
         buffer.doAppend(new LoggingEvent("test", Logger.getLogger("buffered"), Level.INFO, event, null));
      }
      long end = System.currentTimeMillis() + 10000;
      while (sent.size() < 2 && System.currentTimeMillis() < end) {
         Thread.sleep(50);
      }
      assertEquals(2, sent.size());
      buffer.close();
   }

   /**
    * The message id is the key the buffer groups by; an empty from address is enough here.
    */
   private Tracker tracker(String messageId) {

      Tracker tracker = new Tracker();
      tracker.setMessageId(messageId);
      tracker.setFrom(new TrackerAddress());
      return tracker;
   }
}
