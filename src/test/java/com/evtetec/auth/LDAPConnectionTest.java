/*
 * Tests LDAPConnection against a directory. testGetContext binds with credentials from the UNAME
 * and PASS system properties and expects a memberOf attribute. testCloseContext then closes the
 * context left in the shared static field. suite fixes that order and wraps both tests in
 * InMemoryDirectorySetup.
 */
package com.evtetec.auth;

import javax.naming.directory.Attribute;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class LDAPConnectionTest extends TestCase {

    /**
     * Static so testCloseContext reuses the instance created by testGetContext.
     */
    static LDAPConnection   ldapC       = null;

    public LDAPConnectionTest(String name) {
        super(name);
    }

    public static void main(String[] args) {
        TestRunner.run(LDAPConnectionTest.class);
    }

    public void testGetContext() {
        ldapC = new LDAPConnection();

        String pass = System.getProperty("PASS");
        String uname = System.getProperty("UNAME");
        Attribute attr = ldapC.getContext(uname, pass);
        // Null means the bind failed, PASS was unset or empty, or the entry lacks memberOf.
        assertTrue(attr != null);
    }

    public void testCloseContext() {
        ldapC.closeContext();
    }

    /**
     * @return the ordered test suite
     */
    public static Test suite() {
        TestSuite suite = new TestSuite("LDAPConnectionTest");

        suite.addTest(new LDAPConnectionTest("testGetContext"));
        suite.addTest(new LDAPConnectionTest("testCloseContext"));
        return new InMemoryDirectorySetup(suite);
    }
}
