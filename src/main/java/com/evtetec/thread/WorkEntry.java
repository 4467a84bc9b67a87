package com.evtetec.thread;

import com.evtetec.context.BaseContext;

/**
 * Unit of work to be processed by the ThreadPool framework.
 */
public class WorkEntry {
	/**
	 * Value, semaphore and context are set once at construction and never reassigned.
	 */
	private Object value;
	private CountingSemaphore semaphore;
	private BaseContext context;

	/**
	 * Instantiate a new WorkUnit instance to be queued for the ThreadPool to load balance.
	 * @param value the value to process.
	 * @param semaphore a semaphore with which to track the number of completed WorkUnits.
	 * @param context the context of this unit of work.
	 */
	protected WorkEntry(Object value, CountingSemaphore semaphore, BaseContext context) {
		// The context is captured from the submitting thread so the worker can install it while
		// running this entry.
		this.value = value;
		this.semaphore = semaphore;
		this.context = context;
	}

	/**
	 * Obtain the CountingSemaphore associated with the co-worker WorkUnit instances.
	 * 
	 * @return the associated CountingSemaphore.
	 */
	protected CountingSemaphore getSemaphore() {
		return semaphore;
	}

	/**
	 * Obtain the value to be processed.
	 * 
	 * @return the value.
	 */
	protected Object getValue() {
		return value;
	}

	/**
	 * Obtain the context to be used for this entry.
	 *
	 * @return the context to be used for this entry.
	 */
	public BaseContext getContext() {
		return context;
	}

}
