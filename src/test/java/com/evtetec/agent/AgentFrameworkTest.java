package com.evtetec.agent;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import junit.framework.TestCase;

/**
 * AgentFactory, the Agent loop, ScheduledAgent and TriggerFileAgent, with agents of the test's own
 * configured in an agent.properties of its own.
 */
public class AgentFrameworkTest extends TestCase {

	/** Agent that records when it works. */
	public static class CountingAgent extends Agent {
		final List passes = new ArrayList();

		protected void init() {
		}

		protected void doWork() {
			passes.add(new Long(System.currentTimeMillis()));
			status = "Passes: " + passes.size() + " on " + Thread.currentThread().getName();
		}
	}

	/** Scheduled agent that counts its runs. */
	public static class CountingScheduledAgent extends ScheduledAgent {
		int runs;

		protected void init() {
		}

		protected void doWork() {
			runs++;
		}
	}

	/** Trigger file agent that keeps the data it was given. */
	public static class RecordingTriggerAgent extends TriggerFileAgent {
		String data;

		public void doTriggeredWork(String data) {
			this.data = data;
		}
	}

	/**
	 * Static and filled only by the first setUp, because JUnit 3 makes a new instance for each
	 * test method. Every test then shares one home and one set of times.
	 */
	private static File home;
	private static Calendar written;

	protected void setUp() throws Exception {
		if (home == null) {
			home = AgentTestSupport.createHome();
			written = Calendar.getInstance();
			// Whole minutes make the written HH:mm times exact. For example, written at 10:15:00
			// makes at(2) 10:17:00, which the scheduled agents compute for themselves.
			written.set(Calendar.SECOND, 0);
			written.set(Calendar.MILLISECOND, 0);
			// HOURLY starts at written+2 each hour. DAILY starts at written+3 and written-3; the
			// second has already passed, so both agents sleep until the nearer later time, as the
			// scheduled test expects.
			AgentTestSupport.write(home, "agent.properties", null, new String[] {
				"AGENTS=COUNTER,IDLE",
				"COUNTER_CLASS=" + CountingAgent.class.getName(),
				"COUNTER_SLEEP=1",
				"IDLE_CLASS=" + CountingAgent.class.getName(),
				"IDLE_SLEEP=1",
				"IDLE_STARTING_STATE=Stopped",
				// Every time of day but the half hour from 30 to 60 minutes from now; it crosses
				// midnight unless that half hour does.
				"IDLE_INACTIVITY_START_TIME=" + time(60, "HH:mm"),
				"IDLE_INACTIVITY_STOP_TIME=" + time(30, "HH:mm"),
				"HOURLY_CLASS=" + CountingScheduledAgent.class.getName(),
				"HOURLY_START_TIMES=*:" + time(2, "mm"),
				"DAILY_CLASS=" + CountingScheduledAgent.class.getName(),
				"DAILY_START_TIMES=" + time(3, "HH:mm") + ", " + time(-3, "HH:mm"),
				"TRIGGER_CLASS=" + RecordingTriggerAgent.class.getName(),
				"TRIGGER_SLEEP=1",
				"TRIGGER_TRIGGER_FILE=" + new File(home, "trigger.txt").getPath()});
		}
	}

	/** The given number of minutes after the whole minute the settings were written in. */
	private static String time(int minutes, String pattern) {
		return new SimpleDateFormat(pattern).format(at(minutes));
	}

	private static Date at(int minutes) {
		// The long literal keeps the multiplication from overflowing int.
		return new Date(written.getTimeInMillis() + minutes * 60000L);
	}

	public void testFactoryStartsReportsAndStopsAgents() throws Exception {
		assertTrue(AgentFactory.shouldStartAgentOnInitialization("COUNTER"));
		assertFalse(AgentFactory.shouldStartAgentOnInitialization("IDLE"));

		AgentFactory.startAgent("COUNTER");
		Agent first = AgentFactory.getAgent("COUNTER");
		// A second start before the first thread has run starts no second agent.
		AgentFactory.startAgent("COUNTER");
		final CountingAgent agent = (CountingAgent) AgentFactory.getAgent("COUNTER");
		assertSame(first, agent);
		AgentTestSupport.waitFor("first pass", () -> AgentTestSupport.hasStatus(agent, "Passes: 1 on "));
		assertTrue(agent.isActive());
		// The pass ran on the agent's own thread, not on the test's.
		assertFalse(agent.getLastStatus().endsWith(" on " + Thread.currentThread().getName()));
		List names = AgentFactory.getAgentNameList();
		// indexOf equals lastIndexOf only when the name appears once, so the second start
		// registered no duplicate.
		assertEquals(names.indexOf("COUNTER"), names.lastIndexOf("COUNTER"));
		assertTrue(names.contains("IDLE"));
		AgentTestSupport.stop("COUNTER");

		// A one-shot run works once and stops, without replacing the registered agent.
		AgentFactory.executeProvisionalAgent("COUNTER");
		Agent[] provisional = AgentFactory.getProvisionalAgents();
		final CountingAgent once = (CountingAgent) provisional[provisional.length - 1];
		AgentTestSupport.waitFor("one-shot run", () -> once.passes.size() == 1 && !once.isActive() && once.getLastWorkElapsedTime() >= 0);
		// Time for an unwanted second pass to show; a one-shot run must still have worked exactly
		// once.
		Thread.sleep(200);
		assertEquals(1, once.passes.size());
		assertSame(agent, AgentFactory.getAgent("COUNTER"));

		try {
			AgentFactory.startAgent("UNKNOWN");
			fail("unknown agent started");
		} catch (AgentException e) {
			assertNull(AgentFactory.getAgent("UNKNOWN"));
		}
		try {
			AgentFactory.stopAgent("UNKNOWN");
			fail("unknown agent stopped");
		} catch (AgentException e) {
		}
	}

	public void testLoopSleepsBetweenPassesAndRestsInItsInactivityWindow() throws Exception {
		final CountingAgent agent = (CountingAgent) AgentTestSupport.start("COUNTER", "Passes: 2 ");
		AgentTestSupport.stop("COUNTER");
		long gap = ((Long) agent.passes.get(1)).longValue() - ((Long) agent.passes.get(0)).longValue();
		// A SLEEP of 1 gives about a second between passes. 950 ms allows for coarse timers.
		assertTrue("gap " + gap, gap >= 950);

		// IDLE's inactivity window covers now, so it sleeps until the window's stop time,
		// written+30, without doing a pass.
		CountingAgent idle = (CountingAgent) AgentTestSupport.start("IDLE", "Inactive Window encountered.. sleeping until " + at(30));
		AgentTestSupport.stop("IDLE");
		assertEquals(0, idle.passes.size());
	}

	public void testScheduledAndTriggerFileAgentsWork() throws Exception {
		File trigger = new File(home, "trigger.txt");
		// CRLF breaks and no break after the last line; the agent must hand over each line
		// followed by a single \n.
		Files.write(trigger.toPath(), "first line\r\nsecond line".getBytes("UTF-8"));
		final RecordingTriggerAgent triggered = (RecordingTriggerAgent) AgentTestSupport.start("TRIGGER", "deleted file");
		AgentTestSupport.stop("TRIGGER");
		assertEquals("first line\nsecond line\n", triggered.data);
		// The agent deletes the trigger file after reading it.
		assertFalse(trigger.exists());

		String[] names = {"HOURLY", "DAILY"};
		for (int i = 0; i < names.length; i++) {
			// HOURLY (i 0) sleeps until written+2, DAILY (i 1) until written+3.
			final CountingScheduledAgent agent = (CountingScheduledAgent) AgentTestSupport.start(names[i], "Sleeping until: " + at(2 + i));
			assertEquals(0, agent.runs);
			// Cutting the sleep short stands for reaching the start time.
			AgentTestSupport.waitFor(names[i] + " run", () -> {
				synchronized (agent) {
					agent.notifyAll();
				}
				return agent.runs > 0;
			});
			AgentTestSupport.stop(names[i]);
		}
	}
}
