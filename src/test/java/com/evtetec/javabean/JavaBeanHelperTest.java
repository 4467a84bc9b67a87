/*
 * Round-trips objects through JavaBeanHelper's XML: a Period as an ordinary bean, and an
 * AbstractEnum constant that must come back as the same instance. setUp builds an APP_HOME holding
 * the shipped EventTypes.properties plus one line that maps EnumPersistenceDelegate to Colour, and
 * sets the app name.
 */
package com.evtetec.javabean;

import com.evtetec.datatype.AbstractEnum;
import com.evtetec.datatype.Period;
import com.evtetec.util.AbstractInitializer;
import com.evtetec.util.FileUtility;
import com.evtetec.util.InitializerSampleImpl;

import java.io.File;
import java.util.Date;

import junit.framework.TestCase;

/**
 * Its own APP_HOME holds the shipped EventTypes.properties plus the key naming Colour.
 */
public class JavaBeanHelperTest extends TestCase {

    /** An AbstractEnum named in the settings. */
    public static class Colour extends AbstractEnum {
        /**
         * Two constants, so the round trip must restore BLUE exactly and not just any Colour.
         */
        public static final Colour RED = new Colour("RED");
        public static final Colour BLUE = new Colour("BLUE");

        protected Colour(String name) {
            super(name);
        }
    }

    /**
     * Resolved at class load, before setUp replaces APP_HOME, so it still names the original
     * settings file.
     */
    private static final File SHIPPED = new File(System.getProperty("APP_HOME"), "EventTypes.properties");

    protected void setUp() throws Exception {
        // Runs before the first getInitializer() of this JVM.
        File home = new File("target/javabean-home");
        home.mkdirs();
        // The key is appended after the shipped content, so every existing entry stays.
        FileUtility.writeFile(new File(home, "EventTypes.properties"), FileUtility.readFile(SHIPPED)
            + "\nJAVABEAN_com.evtetec.javabean.EnumPersistenceDelegate=" + Colour.class.getName() + "\n");
        System.setProperty("APP_HOME", home.getPath());
        System.setProperty("WAS_APP", "beanApp");
    }

    public void testBeanRoundTrip() {
        Period period = new Period(new Date(1000000000000L), new Date(1000100000000L));
        String xml = JavaBeanHelper.getInstance().writeObject(period);
        assertTrue(xml, xml.indexOf("startDate") > 0);
        // The Period read back must equal the original.
        assertEquals(period, JavaBeanHelper.getInstance().readObject(xml));
    }

    public void testAbstractEnumRoundTrip() {
        // The default settings file is that of the default initializer; the app name is -DWAS_APP.
        AbstractInitializer init = AbstractInitializer.getInitializer();
        assertEquals(InitializerSampleImpl.class, init.getClass());
        assertEquals("beanApp", init.getAppName());

        String xml = JavaBeanHelper.getInstance().writeObject(Colour.BLUE);
        // The XML must contain findBy, and reading it back must yield the BLUE constant itself
        // rather than a new object.
        assertTrue(xml, xml.indexOf("findBy") > 0);
        assertSame(Colour.BLUE, JavaBeanHelper.getInstance().readObject(xml));
    }
}
