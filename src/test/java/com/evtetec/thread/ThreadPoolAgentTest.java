/*
 * Tests ThreadPool and ThreadPoolAgent, with pools defined in EventTypes.properties and agents in
 * agent.properties; setUp writes both files into a test home once per JVM. RecordingRunnable
 * records the context and thread each value ran with in static maps, refuses values starting with
 * bad, and holds the value held until the latch opens. The first test checks that a synchronous
 * pool runs work on other threads in the caller's context and bundles failures, and that an
 * asynchronous pool returns before the work is done. The second starts agents and reads their
 * status text.
 */
package com.evtetec.thread;

import com.evtetec.agent.Agent;
import com.evtetec.agent.AgentTestSupport;
import com.evtetec.context.BaseContext;
import com.evtetec.context.ContextManager;
import com.evtetec.exception.BundledException;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

/**
 * ThreadPools configured in the initializer's default file, and ThreadPoolAgent started by
 * AgentFactory.
 */
public class ThreadPoolAgentTest extends TestCase {

	/** Worker of the test pools: records the context and thread each value ran with. */
	public static class RecordingRunnable extends PooledRunnable {
		/**
		 * Synchronized because pool threads write these maps while the test thread reads them.
		 */
		static final Map contexts = Collections.synchronizedMap(new HashMap());
		static final Map threads = Collections.synchronizedMap(new HashMap());
		/**
		 * A count of one, so a single countDown releases the held value. The 5-second await bound
		 * keeps a worker from waiting forever if the release never comes.
		 */
		static final CountDownLatch release = new CountDownLatch(1);

		public RecordingRunnable(WorkQueue queue) {
			super(queue);
		}

		public void run(Object value) throws Exception {
			if ("held".equals(value)) {
				release.await(5, TimeUnit.SECONDS);
			}
			if (String.valueOf(value).startsWith("bad")) {
				throw new IllegalArgumentException("Refused " + value);
			}
			// Recorded only after the bad check, so refused values leave no entry.
			contexts.put(value, ContextManager.getInstance().retrieveContext());
			threads.put(value, Thread.currentThread());
		}
	}

	/**
	 * Static, so the settings files are written once even though setUp runs before every test.
	 */
	private static boolean configured;

	protected void setUp() throws Exception {
		if (!configured) {
			configured = true;
			File home = AgentTestSupport.createHome();
			// The leading = joins each _CLASS key to the runnable's class name.
			String runnable = "=" + RecordingRunnable.class.getName();
			AgentTestSupport.write(home, "EventTypes.properties", "EventTypes.properties", new String[] {
				"THREADPOOL_SYNCPOOL_CLASS" + runnable,
				"THREADPOOL_SYNCPOOL_MIN_THREADS=2",
				"THREADPOOL_ASYNCPOOL_CLASS" + runnable,
				"THREADPOOL_ASYNCPOOL_ASYNCH=true"});
			AgentTestSupport.write(home, "agent.properties", null, new String[] {
				"POOLWATCH_CLASS=com.evtetec.thread.ThreadPoolAgent",
				"POOLWATCH_SLEEP=5",
				"POOLWATCH_POOLS=SYNCPOOL",
				"NOPOOLS_CLASS=com.evtetec.thread.ThreadPoolAgent",
				"NOPOOLS_SLEEP=5"});
		}
	}

	public void testPoolsRunEntriesInCallersContextAndBundleFailures() throws Exception {
		BaseContext context = new BaseContext();
		ContextManager.getInstance().storeContext(context);
		ThreadPool pool = ThreadPool.getInstance("SYNCPOOL");
		try {
			pool.process(new Object[] {"a", "bad1", "b", "bad2"});
			fail("failures not raised");
		} catch (BundledException e) {
			// The two bad values give two bundled exceptions, while a and b still ran, as the
			// assertions below show.
			assertEquals(2, e.getExceptions().length);
		}
		assertSame(context, RecordingRunnable.contexts.get("a"));
		assertSame(context, RecordingRunnable.contexts.get("b"));
		// The work ran on a pool thread, not on the caller's thread.
		assertNotSame(Thread.currentThread(), RecordingRunnable.threads.get("a"));
		pool.stopPool("SYNCPOOL");

		// Asynchronous: process returns before the work is done, and failures are not raised.
		ThreadPool asynch = ThreadPool.getInstance("ASYNCPOOL");
		asynch.process(Arrays.asList(new Object[] {"held", "bad3"}));
		// held is still waiting on the latch, so process returned before its work finished, and
		// bad3 raised nothing.
		assertFalse(RecordingRunnable.threads.containsKey("held"));
		RecordingRunnable.release.countDown();
		// Polls until the released value has been recorded.
		AgentTestSupport.waitFor("held entry", () -> RecordingRunnable.threads.containsKey("held"));
		asynch.stopPool("ASYNCPOOL");
		ContextManager.getInstance().removeContext();
	}

	public void testAgentReportsOnItsPoolsAndShutsThemDown() throws Exception {
		Agent agent = AgentTestSupport.start("POOLWATCH", "Thread Utilization: ");
		// Passing the status as the message shows the whole text if the assertion fails.
		assertTrue(agent.getLastStatus(), agent.getLastStatus().indexOf("Status of ThreadPool: SYNCPOOL<BR/>") > 0);
		assertTrue(agent.getLastStatus().indexOf("Total Threads: 2<BR/>") > 0);
		ThreadPool pool = ThreadPool.getInstance("SYNCPOOL");
		AgentTestSupport.stop("POOLWATCH");
		assertTrue(agent.getLastStatus(), agent.getLastStatus().indexOf("Shut Down ThreadPool: SYNCPOOL") > 0);
		// Stopping the agent shut its pool down, so no runnables remain.
		assertEquals(0, pool.getCurrentRunnableCount());

		// Without _POOLS the agent monitors nothing, without failing.
		agent = AgentTestSupport.start("NOPOOLS", "Monitoring ThreadPools: ");
		AgentTestSupport.stop("NOPOOLS");
		// With no pools named, the status holds only the heading.
		assertEquals("<P>Monitoring ThreadPools: </P>", agent.getLastStatus());
	}
}
