package com.evtetec.thread;

import java.util.LinkedList;

/**
 * Simple FIFO queue to store units to be processed by the ThreadPool.
 * <p>
 * When enqueing a WorkUnit, the queue in turn notifies waiting threads that there are
 * items ready to be processed. The pop() operation is tolerant of the possibility
 * that another thread removed the last item before the current one reaches the head;
 * in this case, the pop() invocation returns <code>null</code>, allowing the calling
 * runnable to wait and be broadcast to by the push() operation that enqueued the work
 * that a thread has beaten it to.
 */
public class WorkQueue {
	/**
	 * Guarded by its own monitor for data, while waiting and notification use the WorkQueue
	 * monitor.
	 */
	private LinkedList objects = null;

	/**
	 * Instantiate a new, empty WorkQueue.
	 */
	protected WorkQueue() {
		objects = new LinkedList();
	}

	/**
	 * Enqueue a WorkUnit.
	 * 
	 * @param workunit the WorkUnit to be queued.
	 */
	protected void push(WorkEntry workunit) {
		// Synchronize on the backing list.
		synchronized(objects) {
			// Enqueue the provided object.
			objects.addLast(workunit);
		}

		// Synchronize on this object.
		synchronized(this) {
			// Trigger all threads to initiate pop() functionality.
			notifyAll();
		}
	}

	/**
	 * Dequeue the first WorkUnit in the queue.
	 * 
	 * @return the first WorkUnit in the queue.
	 */
	protected WorkEntry pop() {
		// Declare the return object.
		WorkEntry workunit = null;

		// Determine if there is available data.
		if (!objects.isEmpty()) {
			// Synchronize on the backing list.
			synchronized(objects) {
				// Determine if there is still data to process;
				// another thread could have racked it before this thread got the lock.
				if (!objects.isEmpty()) {
					// Dequeue the provided object.
					workunit = (WorkEntry)objects.removeFirst();
				}
			}
		}

		// Return the data.
		return workunit;
	}

	/**
	 * Obtain the queue depth.
	 * 
	 * @return the number of WorkUnits in the queue.
	 */
	protected int size() {
		// Unsynchronized, so the depth is a monitoring snapshot only.
		return objects.size();
	}

}
