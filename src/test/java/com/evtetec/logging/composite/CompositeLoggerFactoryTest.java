package com.evtetec.logging.composite;

import com.evtetec.logging.tracker.SecurityInfo;
import com.evtetec.logging.tracker.ServiceTracker;
import com.evtetec.util.GUIDFactory;

import junit.framework.TestCase;
import junit.swingui.TestRunner;

/**
 * Basic functional testing of the <code>CompositeLoggerFactory</code> class.
 * This class is comprised of JUnit test cases that can be called by the
 * JUnit framework.
 */
public class CompositeLoggerFactoryTest extends TestCase {
    private final String USER_NAME = "testUser";
    private final String USER_ROLE = "testRole";
    private final String URI_CERTIFICATE
                       = "http://certs.example/security/certificates/test"
                       + "/testCertificate";
    private final String SERVICE_VERSION = "V2.1.1";

    /**
     * Constructor for CompositeLoggerFactoryTest.
     *
     * @param arg0 is the name of the test.
     */
    public CompositeLoggerFactoryTest(String arg0) {
        super(arg0);
    }

    /**
     * command line entry point.
     *
     * @param args arguments passed in on command line.
     */
    public static void main(String[] args) {
        // Only an exact "-gui" first argument starts the Swing runner; any other argument, or
        // none, runs the text runner.
        if (args.length > 0 && "-gui".equals(args[0])) {
            TestRunner runner = new TestRunner();
            // Turning off loading keeps the Swing runner on the already loaded test classes
            // instead of reloading them through its own class loader.
            runner.setLoading(false);
            runner.start(new String[] {CompositeLoggerFactoryTest.class.getName()});
        }
        else {
            junit.textui.TestRunner.run(CompositeLoggerFactoryTest.class);
        }
    }

    /**
     * Unit test for <code>CompositeLoggerFactory#createBoundaryLogger</code>
     *
     * Tests the ability to obtain an instance of the boundary logger class.
     */
    public void testCreateBoundaryLogger() {
        CompositeLoggerFactory loggerFactory = CompositeLoggerFactory
                                               .getInstance();
        // Each test checks only that the factory and the logger are not null; no entry is read
        // back from the log.
        assertNotNull(loggerFactory);
        BoundaryLogger bLogger = loggerFactory.createBoundaryLogger(
                                 this.getClass().getName());
        assertNotNull(bLogger);
    }
    /**
     * Unit test for
     *     <code>CompositeLoggerFactory#createBoundaryLogger</code>
     *
     * Tests the ability to obtain an instance of the boundary logger class.
     */
    public void testCreateBoundaryLoggerWithServiceTracker() {
        CompositeLoggerFactory loggerFactory = CompositeLoggerFactory
                                               .getInstance();
        assertNotNull(loggerFactory);
        // A fully seeded tracker is passed so this overload runs with a tracker in place, unlike
        // the single-argument test above.
        BoundaryLogger bLogger =
                 loggerFactory.createBoundaryLogger(
                                         this.getClass().getName()
                                        ,createServiceTracker());
        assertNotNull(bLogger);
    }
    /**
     * Unit test for <code>CompositeLoggerFactory#createInternalLogger</code>
     *
     * Tests the ability to obtain an instance of the internal logger class.
     */
    public void testCreateInternalLogger() {
        CompositeLoggerFactory loggerFactory = CompositeLoggerFactory
                                               .getInstance();
        assertNotNull(loggerFactory);
        InternalLogger iLogger = loggerFactory.createInternalLogger(
                                 this.getClass().getName());
        assertNotNull(iLogger);
    }
    /**
     * Unit test for
     *      <code>CompositeLoggerFactory#createInternalLogger</code>
     *
     * Tests the ability to obtain an instance of the internal logger class.
     */
    public void testCreateInternalLoggerWithServiceTracker() {
        CompositeLoggerFactory loggerFactory = CompositeLoggerFactory
                                               .getInstance();
        assertNotNull(loggerFactory);
        InternalLogger iLogger =
                 loggerFactory.createInternalLogger(
                                         this.getClass().getName()
                                        ,createServiceTracker());
        assertNotNull(iLogger);
    }
    /**
     * Create a service tracker and seed it with data.
     *
     * @return Object that was seeded with data.
     */
    private ServiceTracker createServiceTracker() {
        ServiceTracker tracker = new ServiceTracker();
        // The three IDs come from separate createUniqueID calls. They can share a timestamp when
        // they run within one millisecond, so they may not differ from each other.
        tracker.setConversationId(createUniqueID());
        tracker.setInteractionId(createUniqueID());
        tracker.setWorkUnitId(createUniqueID());
        // All the tracker fields are filled because InternalLoggerImpl rejects a tracker whose
        // validate() returns false; which fields validate() needs is decided in ServiceTracker.
        tracker.setRequestorName(this.getClass().getName());
        tracker.setServiceVersion(SERVICE_VERSION);

        SecurityInfo securityInfo = new SecurityInfo();
        securityInfo.setUserName(USER_NAME);
        securityInfo.setUserRole(USER_ROLE);
        securityInfo.setUriCertificate(URI_CERTIFICATE);

        // The security info is attached only after all its fields are set, so the tracker never
        // holds a partly filled SecurityInfo here.
        tracker.setSecurityInfo(securityInfo);

        return tracker;
    }
    /**
     * Create a unique ID from the test name and the current time.
     *
     * @return String GUID
     */
    private String createUniqueID() {
        // The seed combines the test name from getName() with the current time, so IDs from
        // different tests differ even when they are made in the same millisecond.
        return GUIDFactory.createGUID(getName()
                                     ,System.currentTimeMillis());
    }    
}
