package com.evtetec.agent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import junit.framework.Assert;

/**
 * Shared by the agent, context, thread and reload tests: a settings folder of the test's own, and
 * waiting on and stopping agents.
 */
public final class AgentTestSupport {

	private AgentTestSupport() {
	}

	/** Points APP_HOME at a new folder under target/; call before the first getInitializer(). */
	public static File createHome() throws Exception {
		// target/ must already exist under the working directory, or createTempDirectory throws.
		File home = Files.createTempDirectory(Paths.get("target"), "agent-home").toFile();
		System.setProperty("APP_HOME", home.getPath());
		return home;
	}

	/** Writes the text of the classpath resource base, if any, then the lines, to home/name. */
	public static File write(File home, String name, String base, String[] lines) throws Exception {
		StringBuffer text = new StringBuffer();
		if (base != null) {
			// Paths.get works only while the resource is a plain file; a resource inside a jar
			// makes it throw, and a missing one fails with NullPointerException.
			text.append(new String(Files.readAllBytes(Paths.get(AgentTestSupport.class.getResource("/" + base).toURI())), "UTF-8")).append('\n');
		}
		for (int i = 0; i < lines.length; i++) {
			text.append(lines[i]).append('\n');
		}
		File file = new File(home, name);
		Files.write(file.toPath(), text.toString().getBytes("UTF-8"));
		return file;
	}

	/** Polls for up to 10 seconds until the condition holds. */
	public static void waitFor(String message, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// Checked only after the condition is false, so a condition that holds at once passes
			// even past the deadline.
			Assert.assertTrue("Timed out waiting for: " + message, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Whether the agent's last status contains the text. */
	public static boolean hasStatus(Agent agent, String text) {
		String status = agent.getLastStatus();
		return status != null && status.indexOf(text) >= 0;
	}

	/** Starts the named agent through AgentFactory and waits until its status contains text. */
	public static Agent start(String name, String text) throws Exception {
		AgentFactory.startAgent(name);
		final Agent agent = AgentFactory.getAgent(name);
		// The lambda polls the agent object that startAgent registered.
		waitFor(name + " status " + text, () -> hasStatus(agent, text));
		return agent;
	}

	/** Stops the named agent and cuts its sleep short, so its thread ends. */
	public static void stop(String name) throws Exception {
		Agent agent = AgentFactory.getAgent(name);
		AgentFactory.stopAgent(name);
		// stopAgent must already have cleared isActive when it returns.
		Assert.assertFalse(agent.isActive());
		// notifyAll needs the agent's monitor. It wakes a sleeping agent, so its loop sees the
		// stop without waiting out the sleep.
		synchronized (agent) {
			agent.notifyAll();
		}
	}
}
