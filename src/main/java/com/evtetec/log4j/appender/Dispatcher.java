package com.evtetec.log4j.appender;

import com.evtetec.logging.SystemLogger;

import org.apache.log4j.helpers.BoundedFIFO;
import org.apache.log4j.spi.LoggingEvent;

/**
 *  Dispatcher thread that takes LoggingEvents from a BoundedFIFO and passes
 *  them to the container's OptionalAppenderAttachable, which supports
 *  "optional" Appenders.
 */
class Dispatcher extends Thread {

    /**
     * Minimum wait, in milliseconds, before the buffer depth is sampled again after the warning
     * threshold was exceeded.
     */
    private static final long THRESHOLD_CHECK_INTERVAL = 60000;
    private BoundedFIFO bf;
    private OptionalAppenderAttachable oaa;
    private boolean interrupted = false;
    private MultiAsyncAppender container;
    
    /**
     * While false, appenders named as optional are skipped for each event.
     */
    private boolean belowThreshold = true;
    private long nextThresholdCheck = System.currentTimeMillis();

    Dispatcher(BoundedFIFO bf, MultiAsyncAppender container, int idx) {
        this.bf = bf;
        this.container = container;
        this.oaa = container.getAppenderAttachable();
        setDaemon(true);
        setPriority(Thread.MIN_PRIORITY);
        setName("Dispatcher" + idx + "-" + getName());
    }

    /**
     * Only wakes the dispatcher if the buffer is empty; otherwise it keeps draining and stops once
     * the buffer is empty and interrupted is set.
     */
    void close() {
        synchronized(bf) {
            interrupted = true;

            if(bf.length() == 0) {
                bf.notifyAll();
            }
        }
    }

    /**
     The dispatcher writes LoggingEvents in the circular buffer
     to all attached appenders.
    */
    public void run() {

        LoggingEvent event;
	// The loop exits only when the buffer is empty and close was called, so queued events are
	// delivered before shutdown.
	while(true) {
	  synchronized(bf) {

            if(bf.length() == 0) { 
	      if(interrupted) {
                break;
              }
	      try { 
                bf.wait(); 
              }
              catch(InterruptedException e) { 
                SystemLogger.error("The dispathcer should not be interrupted.", e);
                break; 
              }
	    }

	    event = bf.get();
	    // Wakes one appending thread that may be waiting for space in this buffer.
	    bf.notify();

            // Wake up any appending threads that found the buffer full.
            if(bf.wasFull()) {
              SystemLogger.error(getName() + " allowed BoundedFIFO to fill up.");
              bf.notifyAll();
            }
	  }

	//
	//   process events after lock on bf is released.
	//
	    if(oaa != null && event != null) {
                try {
                  oaa.appendLoopOnAppenders(event, belowThreshold);
                }
                catch(Throwable e) {
                    // Any failure is logged and swallowed so one bad appender or event cannot kill
                    // the dispatcher thread.
                    SystemLogger.error(getName() + " caught an exception appending event.", e);
                }
            }
          
          // see if we need to check warning threshold
          if(nextThresholdCheck < System.currentTimeMillis()) {
              // Sampled between events; the result stays in effect until the next check.
              belowThreshold = (bf.length() < container.getWarningThreshold());
              if(!belowThreshold) {
                  // Only set when over the threshold, so while below it the depth is sampled after
                  // every event.
                  nextThresholdCheck = System.currentTimeMillis() + THRESHOLD_CHECK_INTERVAL;
                  SystemLogger.warn("Exceeded warning Threshold... skipping optional Appenders for next " + THRESHOLD_CHECK_INTERVAL + " milliseconds.");
              }
          }
	}
    }// run
}// Dispatcher
