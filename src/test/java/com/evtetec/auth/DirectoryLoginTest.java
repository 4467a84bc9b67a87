package com.evtetec.auth;

import com.evtetec.logging.audit.ErrorCode;
import com.evtetec.logging.audit.Event;

import java.util.ArrayList;
import java.util.List;

import javax.naming.directory.Attribute;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Logs in through LDAPConnection against the in-memory directory of InMemoryDirectorySetup, as
 * the UNAME/PASS user.
 */
public class DirectoryLoginTest extends TestCase {

    public DirectoryLoginTest(String name) {
        super(name);
    }

    public static Test suite() {
        return new InMemoryDirectorySetup(new TestSuite(DirectoryLoginTest.class));
    }

    public void testLoginGivesGroupAndWrongPasswordIsLogged() throws Exception {
        LDAPConnection ldapC = new LDAPConnection();
        Attribute attr = ldapC.getContext(System.getProperty("UNAME"), System.getProperty("PASS"));
        ldapC.closeContext();
        assertNotNull(attr);
        assertEquals("USER", UserLevel.parse((String) attr.get()));

        final List events = new ArrayList();
        Logger.getLogger(LDAPConnection.class.getName()).addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                events.add(event.getMessage());
            }
            public void close() {
            }
            public boolean requiresLayout() {
                return false;
            }
        });
        assertNull(ldapC.getContext(System.getProperty("UNAME"), "wrong-" + System.getProperty("PASS")));
        assertEquals(1, events.size());
        assertEquals(ErrorCode.SECURITY_EXCEPTION, ((Event) events.get(0)).getCode());
    }
}
