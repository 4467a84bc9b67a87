package com.evtetec.thread;

import com.evtetec.context.BaseContext;
import com.evtetec.context.ContextManager;
import com.evtetec.logging.EventLogger;
import com.evtetec.logging.audit.ErrorCode;
import com.evtetec.logging.audit.EventType;

/**
 * Monitors and executes the data in the WorkUnit queue of the ThreadPool instance.
 * <p>
 * Implementations of PooledRunnable are instantiated by the ThreadPool framework
 * on an as-needed basis. On construction, each instance will be provided
 * a reference to the WorkQueue. The framework will cause each instance to behave
 * continually as a runnable.
 */
public abstract class PooledRunnable implements Runnable {
	private WorkQueue queue = null;
	/**
	 * Per-subclass logger, since getClass() returns the concrete runnable type.
	 */
	private EventLogger logger = EventLogger.getLogger(getClass());
	private volatile boolean active = true;
	private boolean busy = false;

	/** {@inheritDoc}.<br/>
	 * Continually blocks until enqueued WorkEntry is available.
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Execute only while active.
		while (active) {
			// Any exception here is logged and the loop continues, so a worker thread only ends
			// through inactivate().
			try {
				// Obtain the next work entry from the queue.
				WorkEntry entry = queue.pop();

				// If the entry is non-null then process; otherwise wait for further instructions.
				if (entry != null) {
					// Failures in the work are captured and handed to the semaphore rather than
					// thrown, so the submitting thread sees them.
					Throwable whammy = null;

					// We're busy...
					busy = true;

					// Obtain the required context for processing this entry.
					BaseContext context = entry.getContext();

					try {
						// Store the context if processing within the context of a workflow.
						if (context != null) ContextManager.getInstance().storeContext(context);

						// Execute this unit of work.
						run(entry.getValue());
					}
					catch (Throwable t) {
						// Throwable includes Errors, so they too are reported through the batch
						// instead of killing the thread.
						whammy = t;
					}
					finally {
						// Delete the saved context lest it be reused.
						if (context != null) ContextManager.getInstance().removeContext();

						// Increment the count of completed WorkEntry instances.
						entry.getSemaphore().incrementCount(whammy);

						// We're available again...
						busy = false;
					}
				}
				else {
					// Acquire the lock.
					synchronized(queue) {
						// Sleep until triggered by the queue, unless work or inactivation came since
						// the pop; push() and inactivate() notify under this lock.
						if (active && queue.size() == 0) queue.wait();
					}
				}
			}
			catch (Exception e) {
				logger.sendException("Exception in PooledRunner framework!", EventType.EXCEPTION, ErrorCode.APPLICATION_EXCEPTION, e, this);
			}
		}
	}

	/**
	 * ThreadPool creates instances reflectively through exactly this (WorkQueue) constructor
	 * signature; subclasses must keep it public.
	 */
	public PooledRunnable(WorkQueue queue) {
		super();
		this.queue = queue;
	}

	/**
	 * The unit of work for this framework to process.
	 * 
	 * @param value the value to process.
	 * @throws Exception - Subclasses are encouraged to bundle extraneous Exceptions
	 * under BundledException.
	 */
	public abstract void run(Object value) throws Exception;

	/**
	 * Causes this Runnable to flag itself as inactive,
	 * returning after all synchronization is complete.
	 */
	void inactivate() {
		// Inactivate this Runnable.
		active = false;

		// Synchronize on the queue.
		synchronized(queue) {
			// Notify all threads in case this one is waiting.
			queue.notifyAll();
		}
	}

	/**
	 * Answers if this Runnable is still active.
	 * 
	 * @return <code>true</code> if this Runnable is still active; otherwise, <code>false</code>.
	 */
	boolean isActive() {
		return active;
	}

	/**
	 * Returns if this Runnable is busy performing work as enqueued in the WorkQueue.
	 * 
	 * @return <code>true</code> if this Runnable is busy; otherwise, <code>false</code>.
	 */
	boolean isBusy() {
		// Read unsynchronized by the monitoring agent, so it is an approximate snapshot.
		return busy;
	}

}
