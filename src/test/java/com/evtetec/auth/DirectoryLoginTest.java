/*
 * Starts the in-memory directory once around both tests and logs in through LDAPConnection. The
 * first test checks that a valid login gives an attribute that UserLevel maps to USER. It then
 * checks that a wrong password gives null and logs exactly one SECURITY_EXCEPTION event. The
 * second test checks that an empty or null password is refused.
 */
package com.evtetec.auth;

import com.evtetec.logging.EventCaptureAppender;
import com.evtetec.logging.audit.ErrorCode;

import javax.naming.directory.Attribute;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Logs in through LDAPConnection against the in-memory directory of InMemoryDirectorySetup, as
 * the UNAME/PASS user.
 */
public class DirectoryLoginTest extends TestCase {

    public DirectoryLoginTest(String name) {
        super(name);
    }

    /**
     * Wrapping the suite starts the directory before the first test and shuts it down after the
     * last.
     */
    public static Test suite() {
        return new InMemoryDirectorySetup(new TestSuite(DirectoryLoginTest.class));
    }

    public void testLoginGivesGroupAndWrongPasswordIsLogged() throws Exception {
        LDAPConnection ldapC = new LDAPConnection();
        Attribute attr = ldapC.getContext(System.getProperty("UNAME"), System.getProperty("PASS"));
        ldapC.closeContext();
        assertNotNull(attr);
        assertEquals("USER", UserLevel.parse((String) attr.get()));

        // Capture starts only after the successful login, so the single event counted comes from
        // the failed attempt.
        EventCaptureAppender events = EventCaptureAppender.attach(LDAPConnection.class.getName());
        assertNull(ldapC.getContext(System.getProperty("UNAME"), "wrong-" + System.getProperty("PASS")));
        assertEquals(1, events.size());
        assertEquals(ErrorCode.SECURITY_EXCEPTION, events.event(0).getCode());
    }

    public void testEmptyPasswordIsRefused() {
        LDAPConnection ldapC = new LDAPConnection();
        assertNull(ldapC.getContext(System.getProperty("UNAME"), ""));
        ldapC.closeContext();
        // The null password is tried on the same instance after closeContext, and it must still
        // give null.
        assertNull(ldapC.getContext(System.getProperty("UNAME"), null));
    }
}
