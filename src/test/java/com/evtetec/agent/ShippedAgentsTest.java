/*
 * Records the events of the Agent logger and of RandomLoggingAgent's logger into one shared list
 * through a single appender. The tests then check that list after starting shipped agents through
 * AgentFactory. setUp runs before each test but attaches the appender only once per JVM. Each test
 * matches recorded messages by the "logger name: message" prefix.
 */
package com.evtetec.agent;

import com.evtetec.logging.EventLogger;
import com.evtetec.logging.audit.Event;
import com.evtetec.logging.util.RandomLoggingAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * The agents of the shipped agent.properties, started by AgentFactory.
 */
public class ShippedAgentsTest extends TestCase {

	/** "logger name: message" of each event of the agents and of RandomLoggingAgent's own logger. */
	private static final List messages = Collections.synchronizedList(new ArrayList());

	protected void setUp() throws Exception {
		// This guard matters because a second RECORDER would record each event twice, which would
		// break the count compared at 747.
		if (Logger.getLogger(Agent.class.getName()).getAppender("RECORDER") == null) {
			EventLogger.getLogger(getClass());
			AppenderSkeleton recorder = new AppenderSkeleton() {
				protected void append(LoggingEvent event) {
					// Every message on these loggers is cast to Event, so a message of any other
					// type would throw ClassCastException here.
					messages.add(event.getLoggerName() + ": " + ((Event) event.getMessage()).getMessage());
				}

				public void close() {
				}

				public boolean requiresLayout() {
					return false;
				}
			};
			recorder.setName("RECORDER");
			Logger.getLogger(Agent.class.getName()).addAppender(recorder);
			// RandomLoggingAgent's events are recorded here instead of filling the console.
			Logger random = Logger.getLogger(RandomLoggingAgent.class.getName());
			random.setAdditivity(false);
			random.addAppender(recorder);
		}
	}

	/** The recorded messages that start with the text. */
	private static List recorded(String start) {
		List found = new ArrayList();
		// Iterating a synchronizedList needs the list's own lock held, because agent threads keep
		// adding to it while the loop runs.
		synchronized (messages) {
			for (Iterator it = messages.iterator(); it.hasNext();) {
				String message = (String) it.next();
				if (message.startsWith(start)) {
					found.add(message);
				}
			}
		}
		return found;
	}

	public void testRandomLoggingAgentLogsItsEvents() throws Exception {
		Agent agent = AgentTestSupport.start("RandomLoggingAgent", "Finished logging ");
		AgentTestSupport.stop("RandomLoggingAgent");
		String status = agent.getLastStatus();
		// The count is read from the status, for example "Finished logging 37 Events." gives 37.
		int events = Integer.parseInt(status.substring("Finished logging ".length(), status.indexOf(" Events.")));
		assertTrue(status, events >= 20 && events <= 50);
		// Each event of that logger is recorded once, so the number recorded must equal the number
		// the agent reported.
		assertEquals(events, recorded(RandomLoggingAgent.class.getName() + ": ").size());
	}

	public void testEachShippedAgentStartsReportsAndStops() throws Exception {
		List names = AgentFactory.getAgentNameList();
		// Exactly five agents are expected in the shipped settings.
		assertEquals(5, names.size());
		assertTrue(names.containsAll(Arrays.asList(new String[] {"ContextAgent", "ThreadPoolAgent", "ConnectionPoolAgent", "MultiAsyncAppenderAgent", "RandomLoggingAgent"})));
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.get(i);
			final String report = Agent.class.getName() + ": " + name + " Agent finished work in ";
			// Clearing the list first makes the wait match only this run's report, not one left
			// over from an earlier test.
			messages.clear();
			AgentFactory.startAgent(name);
			AgentTestSupport.waitFor(report, () -> !recorded(report).isEmpty());
			AgentTestSupport.stop(name);
			String message = (String) recorded(report).get(0);
			// Only the first matching report is checked, and it must not mention a caught
			// Throwable.
			assertTrue(message, message.indexOf("Throwable caught") < 0);
		}
	}
}
