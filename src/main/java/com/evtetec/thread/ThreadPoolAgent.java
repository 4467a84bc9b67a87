package com.evtetec.thread;

import com.evtetec.agent.Agent;
import com.evtetec.logging.audit.ErrorCode;
import com.evtetec.logging.audit.EventType;
import com.evtetec.util.PropertyHelper;

import java.util.StringTokenizer;

/**
 * Monitors the provided set of ThreadPool configurations and reports per pool status.
 * <p>
 * PropertyHelper integration: <br/><b>AGENTNAME</b>_POOLS
 */
public class ThreadPoolAgent extends Agent {
	/**
	 * Scales the busy fraction to a percentage, e.g. 3 busy of 4 gives 75.0.
	 */
	private static final int PERCENTAGE_DIV = 100;

	protected void init() { }

	/** {@inheritDoc}.<br/><br/>
	 * Stops all ThreadPool instances.
	 * @see com.evtetec.agent.Agent#stop()
	 */
	protected void stop() {
		// Perform Agent logic.
		super.stop();

		// Perform our funtion one last time.
		doWork();
	}

	/**
	 * Each listed pool name is resolved and reported independently; one failing pool adds an error
	 * block and the others continue.
	 */
	protected void doWork() {
		// Get the comma-delimited list of ThreadPool instances being monitored.
		String poolNameString = PropertyHelper.readPropsValue(new StringBuffer(String.valueOf(getName())).append("_POOLS").toString(), "agent.properties", null, "");

		// Construct the current instance signature.
		status = new StringBuffer("<P>Monitoring ThreadPools: ").append(poolNameString).append("</P>").toString();

		// Create a tokenizer.
		StringTokenizer poolNames = new StringTokenizer(poolNameString, ",");

		String poolName;

		// Tokens are not trimmed, so "a, b" looks up a pool named " b".
		while (poolNames.hasMoreTokens()) {
			// Obtain the next ThreadPool name from the collection.
			poolName = poolNames.nextToken();

			// Obtain the buffer in which status will be recorded.
			StringBuffer buff = new StringBuffer("<P>Status of ThreadPool: ");
			buff.append(poolName).append("<BR/>");

			try {
				// Obtain the ThreadPool monitored by this agent.
				ThreadPool pool = ThreadPool.getInstance(poolName);

				// Purge the inactive PooledRunnable instances.
				pool.clearStoppedThreads();

				// Report the asynchronous processing status.
				buff.append("Running in Asynchronous Mode: ").append(pool.isRunningAsynch()).append("<BR/>");

				// Obtain the current WorkQueue.
				WorkQueue queue = pool.getQueue();

				// Obtain the current queue depth.
				int queueDepth = queue.size();

				// Report the queue depth.
				buff.append("WorkQueue depth: ").append(queueDepth).append("<BR/>");

				// Are we active yet?
				if (isActive()) {
					// Ensure minimum threads are running.
					pool.startThreads();

					// Obtain the PooledRunnable instances.
					PooledRunnable[] runnables = pool.getRunnables();

					// Obtain the number of runnables. NOTE: The count will always be greater than or equal to the minimum number of threads for this ThreadPool.
					int totalRunnables = runnables.length;

					// Initialize the counter for busy PooledRunnable instances.
					int busyRunnables = 0;

					// Iterate through the PooledRunnable instances, counting the busy ones.
					for (int i=0; i < runnables.length; i++) {
						// Count if this PooledRunnable is busy.
						if (runnables[i].isBusy()) busyRunnables++;
					}

					// Divides in double, so zero runnables gives NaN rather than an exception.
					double utilization = new Integer(busyRunnables).doubleValue() / totalRunnables * PERCENTAGE_DIV;

					// Report the ThreadPool status.
					buff.append("Total Threads: ").append(totalRunnables).append("<BR/>");
					buff.append("Busy Threads: ").append(busyRunnables).append("<BR/>");
					// The raw double is printed, so values like 33.333333333333336 can appear.
					buff.append("Thread Utilization: ").append(utilization).append("%<BR/>");
				}
				else {
					// Create a status indicating that this agent is shutting down.
					status = new StringBuffer("<P>Shutting Down ThreadPools: ").append(poolNameString).append("</P>").toString();

					// Terminate this ThreadPool properly.
					pool.stopPool(poolName);

					// Report the shutdown.
					buff.append("Shut Down ThreadPool: ").append(poolName).append("<BR/>");
				}
			}
			// In case something goes wrong while running this agent, report the status and exception so that it does not die.
			catch(Exception e) {
				// Report the error.
				buff.append("<B>Exception while monitoring!</B>");
				// The error text is appended to the HTML status as is.
				buff.append(e.toString()).append("<BR/>");

				// Post an 'agent-level' exception to the Audit Log.
				evl.sendException("Exception while monitoring ThreadPool.", EventType.EXCEPTION, ErrorCode.APPLICATION_EXCEPTION, e, this, poolName, null);
			}

			// Append this status to the set of status.
			appendToStatus(buff.toString());
		}
	}
}
