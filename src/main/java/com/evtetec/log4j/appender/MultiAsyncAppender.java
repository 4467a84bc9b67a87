package com.evtetec.log4j.appender;

import com.evtetec.logging.SystemLogger;

import java.util.Enumeration;
import java.util.StringTokenizer;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.helpers.BoundedFIFO;
import org.apache.log4j.spi.AppenderAttachable;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Asynchronous appender that supports multiple buffers and corresponding
 * dispatchers.  Events are distributed between the buffers in a
 * round-robin fashion so events can be logged even in very high volume
 * environments.
 * Appenders can also be marked as "optional"; these are skipped by the
 * dispatchers while a buffer exceeds the warning threshold.
 */
public class MultiAsyncAppender extends AppenderSkeleton
  implements AppenderAttachable {

  public static final int DEFAULT_BUFFER_SIZE = 2000;
  public static final int DEFAULT_THRESHOLD = 1000;
  public static final int DEFAULT_THREAD_COUNT = 1;

  private int threadIndex = 0;
  private boolean waitWhenFull = true;
  private int threadCount = DEFAULT_THREAD_COUNT;
  private int warningThreshold = DEFAULT_THRESHOLD;
  private int bufferSize = DEFAULT_BUFFER_SIZE;
  /**
   * Both arrays start sized for the default thread count; configureDispatchers replaces them with
   * arrays sized for threadCount.
   */
  private BoundedFIFO[] bf = new BoundedFIFO[threadCount];
  private OptionalAppenderAttachable oaa;
  private Dispatcher[] dispatcher = new Dispatcher[threadCount];
  private boolean locationInfo = false;
  private boolean interruptedWarningMessage = false;

  public MultiAsyncAppender() {
    oaa = new OptionalAppenderAttachable();
    configureDispatchers();
  }

  /**
   * Creates and starts the requested number of Dispatchers.
   * This method is called initially by the constructor and can
   * also be called when the threadCount property is set.  The method
   * will stop any pre-existing dispatchers.
   */
  public void configureDispatchers() {
    // create temp vars
    Dispatcher[] dtmp = new Dispatcher[threadCount];
    BoundedFIFO[] btmp = new BoundedFIFO[threadCount];

    // close any dispatchers if they exist
    closeDispatchers();

    // now loop through with fresh dispatchers
    for (int i = 0; i < threadCount; i++) {
      // Existing buffers, and any events still queued in them, are reused; only new indexes get a
      // fresh buffer. When the count shrinks, buffers beyond the new count are dropped along with
      // their contents.
      if ( (bf != null) && (bf.length > i) && (bf[i] != null)) {
        btmp[i] = bf[i];
      }
      else {
        btmp[i] = new BoundedFIFO(bufferSize);
      }
      dtmp[i] = new Dispatcher(btmp[i], this, i);
      dtmp[i].start();
    }
    // store the new references
    bf = btmp;
    dispatcher = dtmp;
  }

  /**
   * Gets the next BoundedFIFO and Dispatcher to be used
   * for assigning the current LoggingEvent.
   * 
   * This method is synchronized for each instance to enforce
   * a strict round robin model.
   */
  public int getNextThreadIndex() {
    // Advances before reading, so the first event after construction goes to buffer 1 when
    // threadCount is 2, or 0 when it is 1.
    synchronized (this) {
      threadIndex++;
      if (threadIndex >= threadCount)
        threadIndex = 0;
      return threadIndex;
    }
  }

    /**
     * Add an appender to the list of appenders of this
     * appender instance.
     */
    public void addAppender(Appender newAppender) {

      // The requirement that the same appender be added only once is
      // enforced by the addAppender method in AppenderAttachableImpl class.
      synchronized(oaa) {
        oaa.addAppender(newAppender);
      }
    }

  /**
   * Called by log4j to queue an event for asynchronous appending.
   */
  public void append(LoggingEvent event) {

      // force this info into the event before placing it on our Q
      try {
          // These calls capture thread-bound context while still on the logging thread; the
          // dispatcher runs on another thread and would see the wrong values.
          event.getNDC();
          event.getThreadName();
          // Get a copy of this thread's MDC.
          event.getMDCCopy();
      }
      catch(Throwable t) {
      }
      
    if (locationInfo)
      event.getLocationInformation();

    // Add the event to the next BoundedFIFO; the index and its buffer are taken under the lock
    // that setThreadCount holds, so a smaller count cannot leave a stale index.
    int idx;
    BoundedFIFO buffer;
    synchronized (this) {
      idx = getNextThreadIndex();
      buffer = bf[idx];
    }
    // The buffer is both the lock and the monitor the dispatcher waits on.
    synchronized (buffer) {
      boolean firstTime = true;
      // A loop, not an if, because another producer may refill the buffer between a wakeup and
      // this check.
      while (buffer.isFull()) {
        if (!waitWhenFull) {
          
          // drop this message on the floor  
          return;
        }
        try {
            if(firstTime) {
                SystemLogger.warn("Waiting for free space in buffer[" + idx + "], " + buffer.length());
            }
          // Timed so a missed notification can delay a producer by at most one second per retry.
          buffer.wait(1000); // Wait for Dispatcher to notify
        }
        catch (InterruptedException e) {
            // Interrupts are logged and the wait is retried; the event is not dropped.
            if(!interruptedWarningMessage) {
                interruptedWarningMessage = true;
                SystemLogger.error("AsyncAppender interrupted.", e);
            }
            else {
                SystemLogger.warn("AsyncAppender interrupted again.");
            }
        }
        firstTime = false;
      }

      // We are guaranteed that there is room
      buffer.put(event);
      buffer.notify(); // There is at least one event in this BoundedFIFO

      // if we discover that this is the first event in the FIFO, then
      // the dispatcher may have already decided to park itself.
      if (buffer.wasEmpty()) {
        buffer.notifyAll(); // Notify Dispatchers to start dispatching
      }
    }
  }

  /**
   * Closes each dispatcher and waits for it to finish.
   */
  public void closeDispatchers() {
    // Closes and joins sequentially, so total time is the sum of every dispatcher's drain time.
    for (int i = 0; ( ( (dispatcher != null) && (i < dispatcher.length))); i++) {
      if (dispatcher[i] != null) {
        dispatcher[i].close();
        try {
          dispatcher[i].join();
        }
        catch (InterruptedException e) {
            SystemLogger.error("Got an InterruptedException while waiting for the dispatcher to finish.", e);
        }
        dispatcher[i] = null;
      }
    }

  }

  /**
   * Close all of the Dispatchers.
   */
  public void close() {
    // Guarded so repeated close calls stop the dispatchers only once.
    synchronized(this) {
      if(closed)
        return;
      closed = true;
    }
    
    closeDispatchers();
    // The appenders are shared by all dispatchers, so they are removed only once every buffer is
    // drained.
    removeAllAppenders();
  }

  public Enumeration getAllAppenders() {
    synchronized (oaa) {
        return oaa.getAllAppenders();
    }
  }

  /* (non-Javadoc)
   * @see org.apache.log4j.spi.AppenderAttachable#getAppender(java.lang.String)
   */
  public Appender getAppender(String name) {
    synchronized (oaa) {
        return oaa.getAppender(name);
    }
  }

  /**
   * The <b>LocationInfo</b> option takes a boolean value. By default,
   * it is set to false which means there will be no effort to extract
   * the location information related to the event. As a result, the
   * layout that formats the events as they are written to the output
   * file will not be able to display the caller's file name and line
   * number.
   *
   <p>Location information extraction is comparatively very slow and
   should be avoided unless performance is not a concern.
   */
  public boolean getLocationInfo() {
    return locationInfo;
  }

  /* (non-Javadoc)
   * @see org.apache.log4j.spi.AppenderAttachable#isAttached(org.apache.log4j.Appender)
   */
  public boolean isAttached(Appender appender) {
    return oaa.isAttached(appender);
  }

  public boolean requiresLayout() {
    return false;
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
    synchronized(oaa) {
        oaa.removeAppender(name);
    }
  }

  /**
   * The <b>LocationInfo</b> option takes a boolean value. By default,
   * it is set to false which means there will be no effort to extract
   * the location information related to the event. As a result, the
   * layout that formats the events as they are written to the output
   * file will not be able to display the caller's file name and line
   * number.
   *
   <p>Location information extraction is comparatively very slow and
   should be avoided unless performance is not a concern.
   */
  public void setLocationInfo(boolean flag) {
    locationInfo = flag;
  }

  /**
   * Each individual {@link BoundedFIFO} will be re-sized to this new size.
   * If multiple Dispatchers are used, then this could result in a larger
   * memory footprint than expected!
   */
  public void setBufferSize(int size) {
    // Non-positive sizes are ignored. Every buffer takes this size, so 4 threads at 2000 hold up
    // to 8000 events.
    if (size > 0) {
      bufferSize = size;
      for (int i = 0; i < bf.length; i++) {
        bf[i].resize(size);
      }
    }
  }
  
  public int getBufferSize() {
    return bufferSize;
  }

  /**
   * Get the current max buffer size (in events)
   */
  public int getCurrentMaxBufferDepth() {
    int numElements = 0;
    int max = 0;
    for (int i = 0; i < bf.length; i++) {
      numElements = bf[i].length();
      max = (numElements > max) ? numElements : max;
    }
    return max;
  }

  /**
   * Set the number of Threads to be generated and,
   * thus, the number of {@link Dispatcher}s and {@link BoundedFIFO}s.
   */
  public synchronized void setThreadCount(int count) {
    // Non-positive counts are ignored; any accepted value restarts all dispatchers even if
    // unchanged.
    if (count > 0) {
      threadCount = count;
      configureDispatchers();
    }
  }

  public int getThreadCount() {
    return threadCount;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer("");
    sb.append(this.getClass().getName() + '\n');
    sb.append("Thread Count: " + threadCount + '\n');
    sb.append("Number of Dispatchers: " + dispatcher.length + '\n');
    sb.append("Number of BoundedFIFOs: " + bf.length + '\n');
    // Assumes at least one buffer, which holds because threadCount is always positive.
    sb.append("Max Buffer Size: " + bf[0].getMaxSize() + '\n');
    sb.append("Wait When Full: " + waitWhenFull + '\n');
    sb.append("Warning Threshold: " + warningThreshold + '\n');
    sb.append("Optional Appenders: " + oaa.getOptionalAppenders() + '\n');
    for (int i = 0; i < bf.length; i++) {
      sb.append( "BF#" + i + " size: " + bf[i].length() + '\n');
    }
    return sb.toString();
  }

  OptionalAppenderAttachable getAppenderAttachable() {
    return oaa;
  }

  public int getWarningThreshold() {
    return warningThreshold;
  }

    public void setWarningThreshold(int i) {
      // Non-positive values are ignored and the previous threshold is kept.
      if(i > 0){
          warningThreshold = i;
      }
    }
    
    public void setOptionalAppenders(String nameList){
        // Replaces the whole list. Names are split on commas and trimmed; a name like "a,,b"
        // yields only "a" and "b".
        oaa.clearOptionalAppenders();
        StringTokenizer names = new StringTokenizer(nameList, ",");
        while(names.hasMoreTokens()){
            oaa.addOptionalAppender(names.nextToken().trim());
        }
    }


    public boolean shouldWaitWhenFull() {
        return waitWhenFull;
    }

    public void setWaitWhenFull(boolean waitWhenFull) {
        this.waitWhenFull = waitWhenFull;
    }

}
