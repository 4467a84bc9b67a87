package com.evtetec.thread;

import com.evtetec.exception.BundledException;

/**
 * Counts completed entries of one process() call and collects their failures; waiters sleep on
 * this object's monitor.
 */
public class CountingSemaphore {
	private int count = 0;
	private BundledException bundledException = null;

	/**
	 * Restricted access to construction.
	 */
	protected CountingSemaphore() {
		super();
	}

	/**
	 * Increments the count by 1.
	 * Stores any Throwable in supplied argument.
	 * 
	 * @param whammy the error/excpetion to enqueue.
	 */
	protected void incrementCount(Throwable whammy) {
		// The increment, exception bundling and notifyAll share this monitor so a waiter
		// rechecking under it sees a consistent count.
		synchronized(this) {
			// Increment the count.
			count++;

			// Was there a problem?
			if (whammy != null) {
				if (bundledException == null) {
					// Lazily instantiate and store the thrown exception.
					bundledException = new BundledException("Exceptions reported from PooledRunner.");
				}

				// Each failure is appended, so one bundle reports every failed entry of the batch.
				bundledException.addException(whammy);
			}

			// Clear all waiting threads.
			notifyAll();
		}
	}

	/**
	 * Obtain the current count.
	 * 
	 * @return the number of completed WorkUnits.
	 */
	protected int getCount() {
		// Read without locking; callers recheck under the monitor before waiting.
		return count;
	}

	/**
	 * Obtain the current Throwable queue.
	 * 
	 * @return the exceptions reported as a result of work performed; otherwise, <code>null</code>.
	 */
	protected BundledException getBundledException() {
		return bundledException;
	}

}
