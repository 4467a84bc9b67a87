package com.evtetec.util;

import javax.naming.NamingException;

import junit.framework.TestCase;

/**
 * Binds, looks up and lists names through a JndiManager built from simplejndi.properties, which
 * names simple-jndi's in-memory provider.
 */
public class JndiManagerTest extends TestCase {

    public JndiManagerTest(String name) {
        super(name);
    }

    public void testBindLookupAndListing() throws Exception {
        JndiManager mgr = JndiManagerFactory.createJndiManager("simplejndi.properties");
        // A name of its own, set up in this test.
        mgr.bind("evtetecGreeting", "hello");
        assertEquals("hello", mgr.lookup("evtetecGreeting"));
        assertTrue(mgr.getCompleteListing().contains("evtetecGreeting"));
        // A name never bound makes lookup throw NamingException, not return null.
        try {
            mgr.lookup("neverBound");
            fail("lookup of a name never bound");
        } catch (NamingException expected) {
        }
    }
}
