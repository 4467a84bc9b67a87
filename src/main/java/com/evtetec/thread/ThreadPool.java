package com.evtetec.thread;

import com.evtetec.context.BaseContext;
import com.evtetec.context.ContextManager;
import com.evtetec.exception.BundledException;
import com.evtetec.exception.WrappedException;
import com.evtetec.logging.SystemLogger;
import com.evtetec.util.Loader;
import com.evtetec.util.PropertyHelper;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Manages the WorkQueue along with a set of PooledRunnable instances.
 * <p>
 * While the purpose of the WorkQueue is to store the task units to be executed,
 * the ThreadPool is the entry point to scheduling and examining the status of
 * both the WorkQueue and its PooledRunnable instances.
 */
public class ThreadPool {
	/**
	 * Name-keyed registry of pools, created lazily under the ThreadPool class lock.
	 */
	private static Map pools = null;

	private Set runnables;	// active runnables
	private Class pooledRunnableClass;
	private int minThreads;
	private boolean runAsynch = false;
	private WorkQueue queue;

    /**
     * Get a ThreadPool instance based on the provided name.
     * <p>
     * Based on the specified name, the implementing PooledRunnable class configuration is obtained
     * and an instance constructed and configured accordingly.
     *
     * @param name the name of the ThreadPool configuration.
     * @return the ThreadPool instance.
     * @throws WrappedException if the ThreadPool is not correctly configured.
     */
	public static ThreadPool getInstance(String name) throws WrappedException {
		// Class lock makes lookup, creation and registration atomic, so one name maps to one pool.
		synchronized(ThreadPool.class) {
			if (pools == null) pools = new HashMap();

			ThreadPool current = null;

			// Is this guy already been deployed?
			if (pools.containsKey(name)) {
				current = (ThreadPool)pools.get(name);
			}
			else {
				try {
					// A missing _CLASS property passes null to the loader; the failure is wrapped
					// as a configuration error and nothing is registered.
					String className = PropertyHelper.readPropsValue(new StringBuffer("THREADPOOL_").append(name).append("_CLASS").toString(), null);

					Class prClass = Loader.loadClass(className);

					// Defaults: one thread and synchronous mode; a non-numeric _MIN_THREADS value
					// fails configuration.
					int minThreads = Integer.parseInt(PropertyHelper.readPropsValue(new StringBuffer("THREADPOOL_").append(name).append("_MIN_THREADS").toString(), "1"));
					boolean asynch = Boolean.valueOf(PropertyHelper.readPropsValue(new StringBuffer("THREADPOOL_").append(name).append("_ASYNCH").toString(), "false")).booleanValue();

					current = new ThreadPool(prClass, minThreads, asynch);
				}
				catch(Exception e) {
					throw new WrappedException(new StringBuffer("Thread Pool not correctly configured: ").append(name).toString(), e);
				}

				pools.put(name, current);
			}

			// Ensure that runnables exist.
			if (current != null) {
				// Runs on every lookup, topping up threads that were stopped and cleared.
				current.startThreads();
			}

			return current;
		}
	}

	private ThreadPool(Class pooledRunnableClass, int minThreads, boolean runAsynch) {
		super();
		this.runnables = new HashSet();
		this.queue = new WorkQueue();
		this.pooledRunnableClass = pooledRunnableClass;
		this.minThreads = minThreads;
		this.runAsynch = runAsynch;
	}

	/**
	 * Ensure that the minimum number of threads are currently allocated.
	 */
	protected void startThreads() throws WrappedException {
		startThreads(minThreads);
	}

	/**
	 * Ensure that the minimum number of threads are currently allocated.
	 * @param numThreads the number of threads to create.
	 * @throws WrappedException if there are problems creating new PooledRunnable instances.
	 */
	synchronized void startThreads(int numThreads) throws WrappedException {
		PooledRunnable newRunner;
		Thread t;

		// Starts only the shortfall: with 2 runnables and numThreads 5, three new threads start;
		// none when already at or above.
		for (int i=runnables.size(); i < numThreads; i++) {
			// Construct the runner.
			newRunner = createPooledRunnable();

			// Construct a thread and start it.
			t = new Thread(newRunner);
			t.start();

			// Add the runner to the set.
			runnables.add(newRunner);
		}
	}

	/**
	 * Stop the specified number of threads by inactivating the corresponding PooledRunnables.
	 * @param numThreads the number of threads to stop; if greater than those running, nothing is done.
	 */
	public synchronized void stopThreads(int numThreads) {
		PooledRunnable runner;
		Iterator it = runnables.iterator();

		// Inactivates size minus numThreads runnables, e.g. 5 running and numThreads 2 stops
		// three; they stay in the set until clearStoppedThreads.
		for (int i=runnables.size(); i > numThreads; i--) {
			// Obtain the runner.
			runner = (PooledRunnable)it.next();

			// Inactivate it.
			runner.inactivate();
		}
	}

	/**
	 * Remove all PooledRunnable instances that have been inactivated.
	 */
	protected void clearStoppedThreads() {
		synchronized(this) {
			// Obtain an iterator to traverse the runnables.
			Iterator it = runnables.iterator();
			PooledRunnable runnable;

			// Traverse the runnables.
			while (it.hasNext()) {
				runnable = (PooledRunnable) it.next();

				// Is the current runnable inactive?
				if (!runnable.isActive()) {
					// Remove it.
					it.remove();
				}
			}
		}
	}

	/**
	 * Cleanly shut down the ThreadPool.
	 * @param name the name of the ThreadPool configuration.
	 */
	public void stopPool(String name) {
		// Stop all threads.
		stopThreads(0);

		// Remove any stopped threads.
		clearStoppedThreads();

		// Remove the pool if it exists.
		synchronized(ThreadPool.class) {
			if (pools.containsKey(name)) pools.remove(name);
		}
	}

	/**
	 * Creates a runnable from the configured PooledRunnable class.
	 * @return a new PooledRunnable instance that is prepared.
	 * @throws WrappedException if problems occur in the reflective process of creating the new instance.
	 */
	private PooledRunnable createPooledRunnable() throws WrappedException {
		try {
			// The PooledRunnable subclass must declare a public constructor taking a WorkQueue.
			Class[] params = new Class[] { WorkQueue.class };
			Object[] args = new Object[] { queue };
			Constructor prConstructor = pooledRunnableClass.getConstructor(params);

			return (PooledRunnable)prConstructor.newInstance(args);
		}
		catch(Exception e) {
			throw new WrappedException(
				new StringBuffer("Exception trying to construct PooledRunnable: ").append(pooledRunnableClass).toString(), e);
		}
	}

	/**
	 * Wraps the provided value in an array for class consistency and passes it along to process(Object[]).
	 * @param value the unit of work to be processed.
	 * @throws BundledException if any problems occur during processing.
	 */
	public void process(Object value) throws BundledException {
		// Use composition.
		process(new Object[] { value });
	}

	/**
	 * Obtains the elements of the collection and passes them along to process(Object[]).
	 * @param collection the collection of items to be processed.
	 * @throws BundledException if any problems occur during processing.
	 */
	public void process(Collection collection) throws BundledException {
		if (collection != null) {
			// Transform the collection to an array and then process it.
			process(collection.toArray());
		}
	}

	/**
	 * Throws the items in the array over the fence for the configured PooledRunnable instances
	 * to process. The manner in which they will be worked (how they will block) are determined
	 * by this ThreadPool's configuration.
	 * @param values the array of units to process.
	 * @throws BundledException if any problems occur during processing.
	 */
	public void process(Object[] values) throws BundledException {
		// Retrieve the context for this thread.
		BaseContext context = ContextManager.getInstance().retrieveContext();

		// Instantiate a new counting semaphore.
		CountingSemaphore semaphore = new CountingSemaphore();

		// Enqueue the work units.
		for (int i=0; i < values.length; i++) {
			// Construct the work unit.
			WorkEntry entry = new WorkEntry(values[i], semaphore, context);

			// Enqueue the work unit.
			queue.push(entry);
		}

		// Synchronous mode blocks until every entry of this call is counted; asynchronous mode
		// returns at once and failures are never raised.
		if (!runAsynch) {
			while (semaphore.getCount() < values.length) {
				try {
					synchronized(semaphore) {
						// Rechecked under the semaphore lock because incrementCount notifies under
						// the same lock, so a notify between check and wait is not lost.
						if (semaphore.getCount() < values.length)
							semaphore.wait();	// Wait & recheck, in case we are delayed.
					}
				}
				catch (InterruptedException ie) {
					// An interrupt is logged and waiting continues; the caller is not released
					// early.
					SystemLogger.error("Error waiting for PooledRunners to finish.", ie);
				}
			}

			// Check for any exceptions waiting.
			BundledException be = semaphore.getBundledException();
			// Thrown only after all entries finish, so every failure of the batch is reported
			// together.
			if (be != null) be.enforce();
		}
	}

	/**
	 * Obtain a reference to this ThreadPool's WorkQueue instance.
	 */
	WorkQueue getQueue() {
		return queue;
	}

	/**
	 * Obtain a snapshot of the current PooledRunnable instances.
	 * @return an array of PooledRunnable instances.
	 */
	synchronized PooledRunnable[] getRunnables() {
		return (PooledRunnable[])runnables.toArray(new PooledRunnable[runnables.size()]);
	}

	/**
	 * Obtain the configured minimum number of threads maintained by this ThreadPool.
	 * @return the minimum thread count.
	 */
	public int getMinThreads() {
		return minThreads;
	}

	/**
	 * Return if this is configured to process in asynchronous mode.
	 * @return <code>true</code> if implementing PooledRunnable instances are processing in asynchronous mode; <code>false</code> otherwise.
	 */
	public boolean isRunningAsynch() {
		return runAsynch;
	}

	/**
	 * Obtain the current number of created PooledRunnable instances.
	 * @return the total number of PooledRunnable instances.
	 */
	public int getCurrentRunnableCount() {
		return runnables.size();
	}

}
