/*
 * Checks that the watcher agent reports how full the BUFFERED appender is, and flushes it when it
 * is above the 50% threshold. The test writes its own log4j.xml and agent.properties into a new
 * home. It then fills the buffer while the console appender is held, and waits for a flushing
 * pass. After releasing the appender, it waits for a pass that no longer flushes.
 */
package com.evtetec.agent;

import com.evtetec.log4j.appender.MultiAsyncAppender;
import com.evtetec.logging.EventLogger;
import com.evtetec.logging.audit.EventType;

import java.io.File;

import junit.framework.TestCase;

import org.apache.log4j.Appender;
import org.apache.log4j.Logger;

/**
 * MultiAsyncAppenderAgent started by AgentFactory, watching the MultiAsyncAppender that the
 * test's own log4j.xml puts on the root logger.
 */
public class MultiAsyncAppenderAgentTest extends TestCase {

	public void testAgentReportsBufferFillAndFlushesAboveThreshold() throws Exception {
		File home = AgentTestSupport.createHome();
		// The log4j.xml is copied from the classpath resource, with no extra lines added.
		AgentTestSupport.write(home, "log4j.xml", "multiasync-agent-log4j.xml", new String[0]);
		AgentTestSupport.write(home, "agent.properties", null, new String[] {
			"WATCHER_CLASS=com.evtetec.logging.util.MultiAsyncAppenderAgent",
			"WATCHER_SLEEP=1",
			"WATCHER_THRESHOLD=50",
			"WATCHER_APPENDERS=buffered"});
		EventLogger evl = EventLogger.getLogger(getClass());
		MultiAsyncAppender buffered = (MultiAsyncAppender) Logger.getRootLogger().getAppender("BUFFERED");
		Appender console = buffered.getAppender("CONSOLE");

		// Holding the console appender's lock stalls the buffer's dispatcher, so the buffer fills.
		Agent agent;
		synchronized (console) {
			for (int i = 0; i < 12; i++) {
				evl.sendEvent("Filling the buffer " + i, EventType.INFO, this);
			}
			// This is started while the lock is still held, so the buffer is still full when the
			// first pass runs.
			agent = AgentTestSupport.start("WATCHER", "flushing the buffers.");
			assertTrue(agent.getLastStatus(), agent.getLastStatus().startsWith("<BR/>BUFFERED Buffers are 100% full.Based on the set max 50% threshold"));
			// Twelve events went in, so a depth below 10 shows that the agent's flush drained the
			// buffer even though the dispatcher was stalled.
			assertTrue(buffered.getCurrentMaxBufferDepth() < 10);
		}
		final Agent watcher = agent;
		// Once the lock is released the dispatcher can drain again, so a later pass stays under
		// 50% and no longer flushes.
		AgentTestSupport.waitFor("a pass below the threshold", () -> !AgentTestSupport.hasStatus(watcher, "flushing"));
		assertTrue(agent.getLastStatus(), agent.getLastStatus().startsWith("<BR/>BUFFERED Buffers are "));
		AgentTestSupport.stop("WATCHER");
	}
}
