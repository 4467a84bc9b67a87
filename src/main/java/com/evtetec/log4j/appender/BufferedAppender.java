package com.evtetec.log4j.appender;

import com.evtetec.log4j.appender.util.DefaultKeyGenerator;
import com.evtetec.log4j.appender.util.EventKeyGenerator;
import com.evtetec.logging.SystemLogger;
import com.evtetec.logging.audit.Event;
import com.evtetec.util.ElapsedTimeMap;
import com.evtetec.util.Loader;

import java.util.Enumeration;
import java.util.Iterator;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.AppenderAttachable;
import org.apache.log4j.spi.LoggingEvent;

/**
 * <p>This Log4j appender aggregates messages from the same context
 * and prevents action in the Layout chain until after either the an
 * unmodified time period has elapsed (default 30 seconds), or until
 * the maximum size of the buffer has been reached (default 100000
 * characters).</p>
 * 
 * <p>The default class for matching similar messages is {@link
 * com.evtetec.log4j.appender.util.DefaultKeyGenerator}.  To provide
 * custom logic as to what events can be aggregated, the <code>
 * keyGenerator</code> property will accept a class name for an
 * implementer of {@link com.evtetec.log4j.appender.util.EventKeyGenerator}
 * to replace the default behavior.
 * 
 * <p>Messages that are aggregated cannot have the XML layout
 * properly generated.  This class should be configured to place it's
 * contents between non-aggregated messages that are in XML format. So
 * for XML message boundaries ("&lt;" and "&gt;" tags) within the
 * aggregated buffer, it shall be the responsibility of the
 * surrounding message XML.  Otherwise the messages will not be parsed
 * properly.</p>
 * 
 * <p>NOTE: When logging events get aggregated, the original
 * LoggingEvent object will be re-used for the hierarchy, but the
 * message and the rendered message will be re-written.  It will be a
 * hybrid of sorts.</p>
 * 
 *
 */
public class BufferedAppender extends AppenderSkeleton implements AppenderAttachable {         

   /**
    * The dispatcher checks for expired buffers at this interval; timeout is six intervals.
    */
   private final static int DEFAULT_INTERVAL = 5000;  // 5 seconds
   private final static int DEFAULT_TIMEOUT = DEFAULT_INTERVAL*6; // 30 seconds
   private final static int DEFAULT_MAX_SIZE = 100000; //100000 characters
   
   private ElapsedTimeMap events = new ElapsedTimeMap();
   private String keyGeneratorClass;
   private EventKeyGenerator keyGenerator = new DefaultKeyGenerator();

   // Timeout and interval in milliseconds
   private long timeout = DEFAULT_TIMEOUT;
   private long interval = DEFAULT_INTERVAL;
   private long maxSize = DEFAULT_MAX_SIZE;

   private OptionalAppenderAttachable oaa = new OptionalAppenderAttachable();

   private Dispatcher dispatcher = new Dispatcher();
   
   /**
    * One aggregate per key: the first LoggingEvent is kept, and later messages are joined onto its
    * Event with newlines.
    */
   private class BufferedEvent {
      
      private LoggingEvent logEvent;
      private Event event;
      private boolean isFull = false;
      
      private BufferedEvent(LoggingEvent logEvent) {
         
         this.logEvent = logEvent;
         this.event = (Event)logEvent.getMessage();
         
         // The first Event could potentially fill the buffer
         this.isFull = (event.getMessage().length()>BufferedAppender.this.maxSize);
      }
      
      private synchronized void append(Event toAppend) {
         
         // The joined message is written back into the first event, changing that Event object for
         // all its holders.
         StringBuffer buff = new StringBuffer(event.getMessage());
         buff.append('\n').append(toAppend.getMessage());
         this.isFull = (buff.length()>BufferedAppender.this.maxSize);
         event.setMessage(buff.toString());
      }
   }
   
   private class Dispatcher implements Runnable {
      
      private boolean active = true;
      private boolean alive = true;
      
      public void run() {
      
         try {
            // active is not volatile, so close() may not be seen by this thread until it syncs;
            // the wait below provides that sync.
            while (active) {
               
               // Grab any that have timed out, remove from internal map
               Iterator expiredEvents = events.removeExpired(timeout).iterator();

               while (expiredEvents.hasNext()) {
               
                  BufferedEvent buff = (BufferedEvent)expiredEvents.next();
                  
                  // Setting the NoAppenderLoop to "true" will prevent looping on this Appender.
                  // A failing appender costs this event only, not the dispatcher.
                  try {
                     oaa.appendLoopOnAppenders(buff.logEvent, true);
                  }
                  catch (RuntimeException e) {
                     SystemLogger.error("Error in BufferedAppender.Dispatcher: ",e);
                  }
               }
               
               synchronized (this) {
                  // wait releases the dispatcher's monitor; no code calls notify, so each pass
                  // waits the full interval.
                  try {this.wait(interval);} catch (InterruptedException e) {}
               }
            }
            
            // Dispatch remaining 
            Iterator allEvents = events.values().iterator();
            while (allEvents.hasNext()) {
            
               BufferedEvent buff = (BufferedEvent)allEvents.next();
               
               // Setting the NoAppenderLoop to "true" will prevent looping on this Appender.
               try {
                  oaa.appendLoopOnAppenders(buff.logEvent, true);
               }
               catch (RuntimeException e) {
                  SystemLogger.error("Error in BufferedAppender.Dispatcher: ",e);
               }
            }
         }
         catch (Exception e) {
            
            SystemLogger.error("Error in BufferedAppender.Dispatcher: ",e);
         }
         finally {
         
            // Set even on error so close() can return.
            alive = false;
         }         
      }
   }
      
   public BufferedAppender() {

      // The dispatcher thread starts in the constructor and is not a daemon, so the JVM will not
      // exit until close() is called.
      Thread thread = new Thread(dispatcher);
      thread.start();
   }
   
   protected void append(LoggingEvent logEvent) {
            
      Object msg = logEvent.getMessage();
      
      if (msg instanceof Event) {
         
         Event event = (Event)msg;         
         String key = keyGenerator.generateKey(event);
     
         if (key!=null) {
            
            BufferedEvent buff = null;
            
            // Holding the map's own lock, the dispatcher cannot remove the entry between the
            // lookup and the append.
            synchronized (events) {

               if (events.containsKey(key)) {

                  buff = (BufferedEvent)events.get(key);
                  buff.append(event);
               }
               else {

                  buff = new BufferedEvent(logEvent);
                  events.put(key, buff);
               }
            }
            
            // If the message queue is too big
            if (buff.isFull) {
            
               // The remove can return null if the dispatcher already expired the entry.
               BufferedEvent full = (BufferedEvent)events.remove(key);
               
               // In case the Dispatcher already dispatched the entry, null check
               if (full!=null) {
                  
                  // Dispatch the full entry
                  oaa.appendLoopOnAppenders(full.logEvent, true);            
               }
            }
            return;
         }
      }
      
      // Non-Event messages and messages without a Aggregation Key get immediately dispatched
      oaa.appendLoopOnAppenders(logEvent, true);      
   }   

   public void close() {

      this.dispatcher.active = false;
      // Polls until the dispatcher has dispatched the rest and finished; nothing notifies, so it
      // checks once per interval.
      while (dispatcher.alive) {
      
         synchronized (BufferedAppender.this) {
            
            try {BufferedAppender.this.wait(this.interval);} catch (InterruptedException e) {}
         }
      }
   }   
   
   public boolean requiresLayout() {
      // No layout is needed; attached appenders format the events.
      return false;
   }
   
   /* (non-Javadoc)
    * @see org.apache.log4j.spi.AppenderAttachable#addAppender(org.apache.log4j.Appender)
    */
   public void addAppender(Appender newAppender) {

      synchronized(oaa) {

         oaa.addAppender(newAppender);
      }
   }

   /* (non-Javadoc)
    * @see org.apache.log4j.spi.AppenderAttachable#getAllAppenders()
    */
   public Enumeration getAllAppenders() {

      synchronized(oaa) {

         return oaa.getAllAppenders();
      }
   }

   /* (non-Javadoc)
    * @see org.apache.log4j.spi.AppenderAttachable#getAppender(java.lang.String)
    */
   public Appender getAppender(String name) {

      synchronized(oaa) {

         return oaa.getAppender(name);
      }
   }

   /* (non-Javadoc)
    * @see org.apache.log4j.spi.AppenderAttachable#isAttached(org.apache.log4j.Appender)
    */
   public boolean isAttached(Appender appender) {

      // Unlike the other delegates, this one does not lock oaa.
      return oaa.isAttached(appender);
   }

   /* (non-Javadoc)
    * @see org.apache.log4j.spi.AppenderAttachable#removeAllAppenders()
    */
   public void removeAllAppenders() {

      synchronized (oaa) {

         oaa.removeAllAppenders();
      }
   }

   /* (non-Javadoc)
    * @see org.apache.log4j.spi.AppenderAttachable#removeAppender(org.apache.log4j.Appender)
    */
   public void removeAppender(Appender appender) {

      synchronized (oaa) {

         oaa.removeAppender(appender);
      }
   }

   /* (non-Javadoc)
    * @see org.apache.log4j.spi.AppenderAttachable#removeAppender(java.lang.String)
    */
   public void removeAppender(String name) {

      synchronized (oaa) {

         oaa.removeAppender(name);
      }
   }
   
   public long getInterval() {
      return interval;
   }
   
   public long getTimeout() {
      return timeout;
   }
   
   public void setInterval(long value) {
      this.interval = value;
   }
   
   public void setTimeout(long value) {
      this.timeout = value;
   }

   public String getKeyGeneratorClass() {
      return keyGeneratorClass;
   }

   /**
    * If the class cannot be loaded or created, DefaultKeyGenerator is used and the given name is
    * still stored.
    */
   public void setKeyGeneratorClass(String keyGeneratorClassName) {
      
      this.keyGeneratorClass = keyGeneratorClassName;
      
      try {
      
         Class keyGeneratorClazz = Loader.loadClass(keyGeneratorClass);

         this.keyGenerator = (EventKeyGenerator)keyGeneratorClazz.newInstance();         
      }
      catch (Exception e) {
         
         SystemLogger.warn("Could not load EventKeyGenerator: ["+keyGeneratorClass+"], defaulting to DefaultKeyGenerator.");
         
         keyGenerator = new DefaultKeyGenerator();
      }
   }
   
   public EventKeyGenerator getKeyGenerator() {
      return keyGenerator;
   }

   public long getMaxSize() {
      return maxSize;
   }

   /**
    * Used as a message length in characters; the first buffer to go past it is sent at once.
    */
   public void setMaxSize(long value) {
      this.maxSize = value;
   }
}
