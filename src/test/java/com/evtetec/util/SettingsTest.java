/*
 * Points the settings code at a scratch base directory through the APP_HOME and INITIALIZER system
 * properties, then checks which initializer class AbstractInitializer builds, where its properties
 * files are read from and how PropertyHelper picks among prefixed keys. Both properties are set in
 * setUp, ahead of every getInitializer() call. readPropsValue tries the app-name-prefixed key,
 * then the node-name-prefixed key, then the plain key, then the same three with DEFAULT_ before
 * the name.
 */
package com.evtetec.util;

import java.io.File;
import java.util.Properties;

import com.evtetec.logging.audit.MessageTracker;

import junit.framework.TestCase;

/**
 * Its own APP_HOME holds app-name.properties and a test.properties that shadows the classpath one.
 */
public class SettingsTest extends TestCase {

    /** The initializer named by -DINITIALIZER. */
    public static class NamedInitializer extends InitializerSampleImpl {
        public NamedInitializer() {
        }
    }

    private static final File HOME = new File("target/settings-home");

    protected void setUp() throws Exception {
        // Runs before the first getInitializer() of this JVM.
        HOME.mkdirs();
        // WAS_APP in this file supplies the app name that getAppName() returns.
        FileUtility.writeFile(new File(HOME, "app-name.properties"), "WAS_APP=fileApp\n");
        FileUtility.writeFile(new File(HOME, "test.properties"), "TEST1=fromHome\n");
        System.setProperty("APP_HOME", HOME.getPath());
        System.setProperty("INITIALIZER", NamedInitializer.class.getName());
    }

    public void testInitializerAndProps() throws Exception {
        AbstractInitializer init = AbstractInitializer.getInitializer();
        assertEquals(NamedInitializer.class, init.getClass());
        assertEquals("fileApp", init.getAppName());

        // The base directory wins over the classpath, which is still searched; missing gives null.
        Properties props = init.getProps("test.properties");
        assertEquals("fromHome", props.getProperty("TEST1"));
        // A second read of the same file gives back the cached Properties instance, not a fresh
        // load.
        assertSame(props, init.getProps("test.properties"));
        // ErrorCodes.properties is not in the base directory, so it comes from the classpath, and
        // the cache entry records the file it was read from.
        assertEquals(new File(getClass().getClassLoader().getResource("ErrorCodes.properties").getFile()),
            init.getCachedProps("ErrorCodes.properties").getPropsFile());
        // A file absent from both places gives null rather than an exception.
        assertNull(init.getProps("no-such-settings.properties"));

        // A classpath folder whose name has a space.
        File spaced = new File(new File(getClass().getResource("SettingsTest.class").toURI()).getParentFile(), "with space");
        spaced.mkdirs();
        FileUtility.writeFile(new File(spaced, "spaced.properties"), "K=v\n");
        assertEquals("v", init.getProps("com/evtetec/util/with space/spaced.properties").getProperty("K"));
    }

    public void testReadPropsValueOrder() {
        // Prefixed keys are the app or node name, an underscore, then the key.
        String app = AbstractInitializer.getInitializer().getAppName() + "_";
        String node = AbstractInitializer.getNodeName() + "_";
        Properties p = new Properties();
        p.setProperty(app + "K1", " app ");
        p.setProperty(node + "K1", "node");
        p.setProperty("K1", "plain");
        p.setProperty(node + "K2", "node");
        p.setProperty("K2", "plain");
        p.setProperty("K3", "plain");
        p.setProperty(app + "DEFAULT_K3", "appDefault");
        p.setProperty(app + "DEFAULT_K4", "appDefault");
        p.setProperty(node + "DEFAULT_K4", "nodeDefault");
        p.setProperty(node + "DEFAULT_K5", "nodeDefault");
        p.setProperty("DEFAULT_K5", "default");
        p.setProperty("DEFAULT_K6", "default");
        p.setProperty("DFLT_K5", "dflt");

        // The plain form trims: " app " comes back as "app", and the app key wins over the node
        // and plain K1.
        assertEquals("app", PropertyHelper.readPropsValue("K1", p, false));
        // With Boolean.TRUE in this form the surrounding spaces are kept.
        assertEquals(" app ", PropertyHelper.readPropsValue("K1", p, (MessageTracker) null, "x", Boolean.TRUE));
        assertEquals("node", PropertyHelper.readPropsValue("K2", p, false));
        assertEquals("plain", PropertyHelper.readPropsValue("K3", p, false));
        // K4 has no direct key in any form, so the lookup falls to the DEFAULT_ keys, where the
        // app prefix beats the node prefix.
        assertEquals("appDefault", PropertyHelper.readPropsValue("K4", p, false));
        assertEquals("nodeDefault", PropertyHelper.readPropsValue("K5", p, false));
        assertEquals("default", PropertyHelper.readPropsValue("K6", p, false));
        // The prefix DFLT takes the place of DEFAULT, so DFLT_K5 is found and the node DEFAULT_K5
        // is passed over.
        assertEquals("dflt", PropertyHelper.readPropsValue("K5", p, "DFLT", (MessageTracker) null));
        // K7 exists in no form, so the fourth argument is returned.
        assertEquals("zz", PropertyHelper.readPropsValue("K7", p, false, "zz"));
        // Naming the file makes the helper load it itself, and the base directory copy wins.
        assertEquals("fromHome", PropertyHelper.readPropsValue("TEST1", "test.properties", false));
    }
}
