/*
 * Checks three things. ContextManager keeps one context per thread. DateHelper.now() returns the
 * stored tracker's timestamp while a context exists and the clock time otherwise. A ContextAgent
 * started through AgentTestSupport expires contexts older than its timeout. CONTEXTS has a 200 ms
 * timeout, and BADTIMEOUT has a timeout that is not a number.
 */
package com.evtetec.context;

import com.evtetec.agent.AgentTestSupport;
import com.evtetec.logging.tracker.Tracker;
import com.evtetec.logging.tracker.TrackerHelper;
import com.evtetec.util.DateHelper;

import java.util.Date;

import junit.framework.TestCase;

/**
 * Per-thread contexts: ContextManager, DateHelper.now() and ContextAgent started by AgentFactory.
 */
public class ContextAgentTest extends TestCase {

	/**
	 * Static, so agent.properties is written once for the class rather than before every test.
	 */
	private static boolean configured;

	protected void setUp() throws Exception {
		if (!configured) {
			configured = true;
			AgentTestSupport.write(AgentTestSupport.createHome(), "agent.properties", null, new String[] {
				"CONTEXTS_CLASS=com.evtetec.context.ContextAgent",
				"CONTEXTS_SLEEP=5",
				"CONTEXTS_TIMEOUT=200",
				"BADTIMEOUT_CLASS=com.evtetec.context.ContextAgent",
				"BADTIMEOUT_SLEEP=5",
				"BADTIMEOUT_TIMEOUT=soon"});
		}
	}

	public void testManagerKeepsOneContextPerThreadAndDateHelperFollowsIt() throws Exception {
		final ContextManager manager = ContextManager.getInstance();
		Tracker tracker = TrackerHelper.createTracker();
		// One day after the epoch, far from the current clock, so a fallback to the clock time
		// could not pass this check by accident.
		Date transactionTime = new Date(86400000L);
		tracker.setTimestamp(transactionTime);
		ApplicationContext context = new ApplicationContext(tracker);
		manager.storeContext(context);
		assertSame(context, manager.retrieveContext());
		assertEquals(transactionTime, DateHelper.now());

		final Object[] seen = new Object[2];
		Thread other = new Thread() {
			public void run() {
				seen[0] = manager.retrieveContext();
				seen[1] = DateHelper.now();
			}
		};
		other.start();
		other.join();
		assertNull(seen[0]);
		// The other thread has no context, so now() falls back to the clock; the 60 second window
		// absorbs scheduling delay.
		assertTrue(System.currentTimeMillis() - ((Date) seen[1]).getTime() < 60000);

		manager.removeContext();
		assertNull(manager.retrieveContext());
		assertTrue(System.currentTimeMillis() - DateHelper.now().getTime() < 60000);
	}

	public void testAgentExpiresContextsOlderThanItsTimeout() throws Exception {
		final ContextManager manager = ContextManager.getInstance();
		final BaseContext old = new BaseContext();
		// Starting BADTIMEOUT is expected only to log the parse error for "soon".
		AgentTestSupport.start("BADTIMEOUT", "Error trying to parse the Context Timeout: soon");
		AgentTestSupport.stop("BADTIMEOUT");

		// old is created before the 300 ms sleep and young after it. With the 200 ms timeout, the
		// agent must report exactly one expired context and leave the current thread's young
		// context in place.
		Thread.sleep(300);
		Thread other = new Thread() {
			public void run() {
				manager.storeContext(old);
			}
		};
		other.start();
		other.join();
		BaseContext young = new BaseContext();
		manager.storeContext(young);
		AgentTestSupport.start("CONTEXTS", "Successfully Finished expiring 1 old contexts.");
		AgentTestSupport.stop("CONTEXTS");
		assertSame(young, manager.retrieveContext());
		manager.removeContext();
	}
}
