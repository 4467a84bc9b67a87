/*
 * Emits a random burst of events and exceptions through EventLogger. init fills fixed pools of ten
 * callers, messages, error codes and exceptions, plus all event types. Each doWork run sends 20 to
 * 50 events, drawing for each a type, caller, message and text payload, then sending either a
 * plain event or an exception. All events of one run share one tracker and so one conversation id,
 * with a fresh message id set before each send.
 */
package com.evtetec.logging.util;

import com.evtetec.agent.Agent;
import com.evtetec.context.BaseContext;
import com.evtetec.context.ContextManager;
import com.evtetec.logging.EventLogger;
import com.evtetec.logging.audit.ErrorCode;
import com.evtetec.logging.audit.EventType;
import com.evtetec.logging.msgbean.LoggingMessageBean;
import com.evtetec.logging.tracker.Tracker;
import com.evtetec.logging.tracker.TrackerHelper;
import com.evtetec.pool.ObjectPool;
import com.evtetec.util.AbstractInitializer;
import com.evtetec.util.Diagnostics;
import com.evtetec.util.GUIDFactory;
import com.evtetec.util.zip.ZipUtility;
import com.evtetec.xml.XmlException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Random;

import javax.ejb.EJBException;
import javax.jms.JMSException;

public class RandomLoggingAgent extends Agent {
   /**
    * Inclusive bounds passed to random(), which can return either end.
    */
   private static final int MAX_CHAR_INDEX = 89;
   private static final int MIN_CHAR_INDEX = 64;
   private static final int MIN_LOGS = 20;
   private static final int MAX_MSG_PART_LENGTH = 1000;
   private static final int MAX_NUM_MSG_PARTS = 50;
   private static final int MAX_LOGS = 50;
   
   private Random random = new Random();
   private EventLogger logger = EventLogger.getLogger(getClass());
   private EventType[] types = null;
   private Object[] callers = null;
   private String[] messages = null;
   private ErrorCode[] codes = null;
   private Exception[] exceptions = null;
   
   protected void init() {
      types = EventType.instances();
      // Each of the four pools holds exactly ten entries, which the random(0, 9) picks in doWork
      // rely on.
      callers = new Object[10];
      callers[0] = this;
      callers[1] = ObjectPool.getInstance();
      callers[2] = new LoggingMessageBean();
      callers[3] = random;
      callers[4] = logger;
      callers[5] = AbstractInitializer.getInitializer();
      callers[6] = new BaseContext(null);
      callers[7] = ContextManager.getInstance();
      callers[8] = new ZipUtility();
      callers[9] = new Diagnostics();
      messages = new String[10];
      messages[0] = "Testing this thing here:";
      messages[1] = "Entering this place in the code:";
      messages[2] = "Why did this happen?";
      messages[3] = "Leaving this place in the code:";
      messages[4] = "Problem encountered!";
      messages[5] = "WARNING: Look into this.";
      messages[6] = "Too much information (TMI):";
      messages[7] = "This is my log message.";
      messages[8] = "The setting of the thing is:";
      messages[9] = "This may be an issue:";
      codes = new ErrorCode[10];
      // codes and exceptions pair by index: doWork draws one index for both, so codes[2] always
      // goes with exceptions[2].
      codes[0] = ErrorCode.APPLICATION_EXCEPTION;
      codes[1] = ErrorCode.BUSINESS_RULE_EXCEPTION;
      codes[2] = ErrorCode.DATABASE_SQL_EXCEPTION;
      codes[3] = ErrorCode.DATABASE_CONNECTION_EXCEPTION;
      codes[4] = ErrorCode.EJB_BINDING_EXCEPTION;
      codes[5] = ErrorCode.FILE_TRANSFER_EXCEPTION;
      codes[6] = ErrorCode.GENERAL_EXCEPTION;
      codes[7] = ErrorCode.JMS_EXCEPTION;
      codes[8] = ErrorCode.MISSING_REQUIRED_PARAM_EXCEPTION;
      codes[9] = ErrorCode.XML_FORMAT_EXCEPTION;
      exceptions = new Exception[10];
      exceptions[0] = new RuntimeException("Problem with the Application!");
      exceptions[1] = new Exception("Business RULE violated!");
      exceptions[2] = new SQLException("You don't know much about SQL do you?!");
      exceptions[3] = new Exception("Could not connect to database: 'hello-world'!");
      exceptions[4] = new EJBException("There's a problem binding EJB: 'hello-world'!");
      exceptions[5] = new IOException("FTP Exception!");
      exceptions[6] = new RuntimeException("Problem with the Code!");
      exceptions[7] = new JMSException("Messaging Exception! Code:32567");
      exceptions[8] = new RuntimeException("Integrity Constraint Exception!");
      exceptions[9] = new XmlException("Invalid character in the XML!");
   }
   
   protected void doWork() {
      int numLogs = random(MIN_LOGS, MAX_LOGS);
      // Status is set before and after the burst, so during the run it shows the planned count.
      status = new StringBuffer("Randomly logging ").append(numLogs).append(" Events.<BR/>").toString();
      Tracker tracker = generateTracker();
      
      for (int i=0; i<numLogs; i++) {
         EventType type = types[random(0, types.length - 1)];
         Object caller = callers[random(0, 9)];
         String message = messages[random(0, 9)];
         Object object = generateObject();
         Tracker thisTracker = updateTracker(tracker);
         
         // About half the events take this path. thisTracker is null about half the time, so some
         // events carry no tracker.
         if (random.nextBoolean()) {
            logger.sendEvent(message, type, caller, object, thisTracker);
         } else {
            int exceptionIndex = random(0, 9);
            ErrorCode code = codes[exceptionIndex];
            Exception exception = exceptions[exceptionIndex];
            logger.sendException(message, type, code, exception, caller, object, tracker);
         }
      }

      status = new StringBuffer("Finished logging ").append(numLogs).append(" Events.<BR/>").toString();
   }
   
   private Object generateObject() {
      Object object = null;
      int type = random(0, 8);
      
      switch (type) {
         case 0:  object = null;
         case 1:  object = new Double(random.nextDouble());
         case 2:  object = new Boolean(random.nextBoolean());
         case 3:  object = new Long(random.nextLong());
         case 4:  object = new Float(random.nextFloat());
         default: break;
      }
      
      // The returned payload is numParts lines, each holding eachPart copies of one character
      // whose code lies between MIN_CHAR_INDEX and MAX_CHAR_INDEX, lower-cased half the time.
      // Example: numParts 3 and eachPart 10 give 3 lines of 11 characters with the newline, 33 in
      // all.
      StringBuffer buff = new StringBuffer();
      int numParts = random(1, MAX_NUM_MSG_PARTS);
      // One length is drawn per call, so every line of a payload has the same length.
      int eachPart = random(10, MAX_MSG_PART_LENGTH);
      
      for (int i=0; i<numParts; i++) {
         char c = (char) random(MIN_CHAR_INDEX, MAX_CHAR_INDEX);
         
         if (random.nextBoolean()) {
            c = Character.toLowerCase(c);
         }

         for (int j=0; j<eachPart; j++) {
            buff.append(c);
         }

         buff.append('\n');
      }
      
      object = buff.toString();
      return object;
   }
   
   private Tracker updateTracker(Tracker tracker) {
      // The same tracker object is changed in place, so the shared tracker always holds the latest
      // message id.
      tracker.setMessageId(GUIDFactory.createGUID(tracker));
      return random.nextBoolean() ? tracker : null;
   }
   
   private Tracker generateTracker() {
      Tracker tracker = TrackerHelper.createTracker();
      // The conversation id is CONV- followed by a GUID, set once per doWork run.
      tracker.setConversationId(new StringBuffer("CONV-").append(GUIDFactory.createGUID(tracker)).toString());
      return tracker;
   }
   
   /**
    * Scales nextFloat, which lies in [0, 1), over max - min and rounds to nearest, so results run
    * from min to max inclusive. Example for random(0, 9): f = 0.04 gives 0.36 and rounds to 0, and
    * f = 0.97 gives 8.73 and rounds to 9. Each end covers only half as wide a span of f as the
    * values between.
    */
   private int random(int min, int max) {
      float range = max - min;
      float f = random.nextFloat();
      return Math.round((range * f) + min);
   }
}
