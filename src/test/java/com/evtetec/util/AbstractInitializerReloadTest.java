/*
 * Tests AbstractInitializer's settings reload, storeProps and base-directory lookup against a home
 * created once with INITIALIZER_SLEEP=1. The test registers itself as a properties listener, and
 * onPropertiesUpdate keeps the last Properties it received. That field is volatile because the
 * INITIALIZER agent may call it from another thread. rewrite moves a file's modification time two
 * seconds past the loaded one, so the change is seen even when the rewrite lands in the same
 * timestamp tick. The last two tests run AbstractInitializerUnitTest.main, in a child JVM and in
 * this one, and look for its Base Directory line.
 */
package com.evtetec.util;

import com.evtetec.agent.AgentFactory;
import com.evtetec.agent.AgentTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * The settings reload of AbstractInitializer, in a settings folder of the test's own.
 */
public class AbstractInitializerReloadTest extends TestCase implements CachedPropertiesListener {

	/**
	 * Static, so all tests share one home that is created on the first setUp.
	 */
	private static File home;
	private volatile Properties notified;

	public void onPropertiesUpdate(Properties props) {
		notified = props;
	}

	protected void setUp() throws Exception {
		if (home == null) {
			home = AgentTestSupport.createHome();
			AgentTestSupport.write(home, "agent.properties", null, new String[] {"INITIALIZER_SLEEP=1"});
		}
	}

	/** Rewrites the file with a modification time that differs from the loaded one. */
	private static void rewrite(File file, String line) throws Exception {
		long loaded = file.lastModified();
		AgentTestSupport.write(home, file.getName(), null, new String[] {line});
		file.setLastModified(loaded + 2000);
	}

	public void testChangedFilesAreReloadedAndListenersCalled() throws Exception {
		File file = AgentTestSupport.write(home, "reload-test.properties", null, new String[] {"COLOUR=red"});
		AbstractInitializer init = AbstractInitializer.getInitializer();
		assertEquals("red", init.getProps("reload-test.properties").getProperty("COLOUR"));
		init.addPropertiesListener("reload-test.properties", this);
		init.forceReload();
		// Nothing changed since loading, so a forced reload notifies no listener.
		assertNull(notified);

		rewrite(file, "COLOUR=blue");
		// The newer modification time makes this reload read the file again and pass the new
		// values to the listener.
		init.forceReload();
		assertEquals("blue", notified.getProperty("COLOUR"));
		assertEquals("blue", init.getProps("reload-test.properties").getProperty("COLOUR"));

		// The INITIALIZER agent, started as the initializer starts it after its minute's wait.
		AgentFactory.createAgent("INITIALIZER", init);
		AgentFactory.startAgent("INITIALIZER");
		rewrite(file, "COLOUR=green");
		// Polls until the agent's own reload has delivered the green value.
		AgentTestSupport.waitFor("reload by the agent", () -> "green".equals(notified.getProperty("COLOUR")));
		AgentTestSupport.stop("INITIALIZER");
	}

	public void testStorePropsWritesTheValuesInMemoryToTheFile() throws Exception {
		File file = AgentTestSupport.write(home, "store-test.properties", null, new String[] {"# Shapes", "SHAPE=square", "", "SIZE=big"});
		AbstractInitializer init = AbstractInitializer.getInitializer();
		Properties props = init.getProps("store-test.properties");
		props.setProperty("SHAPE", "round");
		props.remove("SIZE");
		props.setProperty("COLOUR", "red");
		init.storeProps("store-test.properties");
		// Comments and blank lines are kept and a changed value is replaced in place. A removed
		// key becomes a REMOVED comment, and new keys are appended under NEW PROPERTIES.
		assertEquals("# Shapes\nSHAPE=round\n\n# REMOVED: SIZE=big\n\n# NEW PROPERTIES: \nCOLOUR=red\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		// The temporary file used while writing must not be left behind.
		assertFalse(new File(home, "store-test.properties.temp").exists());

		// A backslash and a line break read back unchanged.
		props.setProperty("DIR", "C:\\new\nline");
		init.storeProps("store-test.properties");
		Properties back = new Properties();
		try (InputStream in = Files.newInputStream(file.toPath())) {
			// Properties.load applies the standard escapes, so the value reads back intact only if
			// storeProps escaped the backslash and the line break.
			back.load(in);
		}
		assertEquals("C:\\new\nline", back.getProperty("DIR"));
	}

	public void testBaseDirFromTheClasspathWithoutAppHome() throws Exception {
		// A JVM of its own, without APP_HOME, takes the classpath folder of EventTypes.properties.
		File out = new File(home, "unit-test.out");
		// The child runs with this JVM's java binary and classpath. System properties set here are
		// not passed to it.
		Process unitTest = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
			System.getProperty("java.class.path"), AbstractInitializerUnitTest.class.getName()).redirectErrorStream(true).redirectOutput(out).start();
		// Exit code 0 means main finished normally. Standard error was merged into the same file.
		assertEquals(0, unitTest.waitFor());
		String printed = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		// The directory that holds EventTypes.properties on the classpath is the base directory
		// the child is expected to print.
		File classes = new File(getClass().getResource("/EventTypes.properties").toURI()).getParentFile();
		assertTrue(printed, printed.indexOf("Base Directory: " + classes.getPath() + "\n") >= 0);
	}

	public void testUnitTestMainRuns() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush, so everything main prints is in the buffer before it is read.
		System.setOut(new PrintStream(printed, true));
		try {
			AbstractInitializerUnitTest.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Inside this JVM the printed base directory is the test home rather than the classpath
		// folder.
		assertTrue(printed.toString(), printed.toString().indexOf("Base Directory: " + home.getPath() + "\n") >= 0);
	}
}
