/*
 * Exercises the boundary logger obtained from CompositeLoggerFactory by logging through it. No
 * test asserts anything; a test passes as long as no exception escapes. Each test builds a
 * ServiceTracker, optionally blanks one field or passes a null payload, fault or caller, installs
 * the tracker with setTracker, and logs. The six per-type tests also log a second time through the
 * explicit-tracker overload, using a tracker with fixed IDs. Default trackers take their IDs from
 * GUIDFactory, seeded with the test name and the current time.
 */
package com.evtetec.logging.composite;

import com.evtetec.logging.tracker.SecurityInfo;
import com.evtetec.logging.tracker.ServiceTracker;
import com.evtetec.util.GUIDFactory;

import junit.framework.TestCase;
import junit.swingui.TestRunner;

/**
 * Contains test cases for <code>BoundaryLogger</code> objects.
 */
public class BoundaryLoggerTest extends TestCase {

  /**
   * Constants used for testing.
   */
  private final String USER_NAME = "testUser";
  private final String USER_ROLE = "testRole";
  private final String URI_CERTIFICATE = "http://certs.example/security/certificates/test/testCertificate";
  private final String SERVICE_VERSION = "V2.1.1";
  private final String REQUEST_BODY = "<TestRequest/>";
  private final String RESPONSE_BODY = "<TestResponse/>";
  private final String FAULT_BODY = "<Application Fault/>";
  private final String OVERRIDE_CONVERSATION_ID = "myOverriddenConverationId";
  private final String OVERRIDE_INTERACTION_ID = "myOverriddenInteractionId";
  private final String OVERRIDE_WORK_UNIT_ID = "myOverriddenWorkUnitId";


  /**
   * Built from the fixed override IDs when the test instance is constructed, and passed explicitly
   * so the stored tracker is bypassed. JUnit 3 creates one instance per test method, so each test
   * gets its own.
   */
  private final ServiceTracker overriddenTracker = createOverriddenServiceTracker();
  /**
   * Constructs a new instance of the BoundaryLoggerTest class.
   *
   * @param arg0
   */
  public BoundaryLoggerTest(String arg0) {
    super(arg0);
  }

  /**
   * Enables running tests.
   * @param args Indicates whether tests should be run via gui or batch.
   */
  public static void main(String[] args) {
    // Any first argument other than "-gui", or no argument at all, falls through to the text
    // runner.
    if (args.length > 0 && "-gui".equals(args[0])) {
      TestRunner runner = new TestRunner();
      runner.setLoading(false);
      runner.start(new String[] {BoundaryLoggerTest.class.getName()});
    } else {
      junit.textui.TestRunner.run(BoundaryLoggerTest.class);
    }
  }

  public void testLogInboundRequest() {
    BoundaryLogger logger = initializeBoundaryLogger(createServiceTracker());
    logger.logInboundRequest(REQUEST_BODY,this);
    // The second call exercises the explicit-tracker overload, which uses the given tracker for
    // that call only and leaves the one installed by setTracker in place.
    logger.logInboundRequest(overriddenTracker,REQUEST_BODY,this);
  }

  public void testLogOutboundRequest() {
    BoundaryLogger logger = initializeBoundaryLogger(createServiceTracker());
    logger.logOutboundRequest(REQUEST_BODY,this);
    logger.logOutboundRequest(overriddenTracker,REQUEST_BODY,this);
  }

  public void testLogOutboundResponse() {
    BoundaryLogger logger = initializeBoundaryLogger(createServiceTracker());
    logger.logOutboundResponse(RESPONSE_BODY,this);
    logger.logOutboundResponse(overriddenTracker,RESPONSE_BODY,this);
  }

  public void testLogInboundResponse() {
    BoundaryLogger logger = initializeBoundaryLogger(createServiceTracker());
    logger.logInboundResponse(RESPONSE_BODY,this);
    logger.logInboundResponse(overriddenTracker,RESPONSE_BODY,this);
  }

  public void testLogOutboundFault() {
    BoundaryLogger logger = initializeBoundaryLogger(createServiceTracker());
    logger.logOutboundFault(FAULT_BODY,this);
    logger.logOutboundFault(overriddenTracker,FAULT_BODY,this);
  }

  public void testLogInboundFault() {
    BoundaryLogger logger = initializeBoundaryLogger(createServiceTracker());
    logger.logInboundFault(FAULT_BODY,this);
    logger.logInboundFault(overriddenTracker,FAULT_BODY,this);
  }

  public void testMissingServiceTracker() {
    // With no tracker set, validateInputs reports "Inbound Request - ServiceTracker is null" as an
    // exception event, and no request event is sent.
    BoundaryLogger logger = initializeBoundaryLogger(null);
    logger.logInboundRequest(REQUEST_BODY,this);
  }

  public void testNoSecurityInfo() {
    ServiceTracker tracker = createServiceTracker();
    // Whether a tracker missing this field, or any field blanked in the tests below, is accepted
    // depends only on ServiceTracker.validate(). If it passes, the event is logged; otherwise an
    // exception event reports "... - ServiceTracker is not valid.".
    tracker.setSecurityInfo(null);
    BoundaryLogger logger = initializeBoundaryLogger(tracker);
    logger.logOutboundRequest(REQUEST_BODY,this);
  }

  public void testMissingUserName() {
    ServiceTracker tracker = createServiceTracker();
    tracker.getSecurityInfo().setUserName(null);
    BoundaryLogger logger = initializeBoundaryLogger(tracker);
    logger.logOutboundResponse(RESPONSE_BODY,this);
  }

  public void testMissingUserRole() {
    ServiceTracker tracker = createServiceTracker();
    tracker.getSecurityInfo().setUserRole(null);
    BoundaryLogger logger = initializeBoundaryLogger(tracker);
    logger.logInboundResponse(RESPONSE_BODY,this);
  }

  public void testMissingUriCertificate() {
    ServiceTracker tracker = createServiceTracker();
    tracker.getSecurityInfo().setUriCertificate(null);
    BoundaryLogger logger = initializeBoundaryLogger(tracker);
    logger.logInboundRequest(REQUEST_BODY,this);
  }

  public void testMissingConversationId() {
    ServiceTracker tracker = createServiceTracker();
    tracker.setConversationId(null);
    BoundaryLogger logger = initializeBoundaryLogger(tracker);
    logger.logOutboundRequest(REQUEST_BODY,this);
  }

  public void testMissingworkUnitId() {
    ServiceTracker tracker = createServiceTracker();
    tracker.setWorkUnitId(null);
    BoundaryLogger logger = initializeBoundaryLogger(tracker);
    logger.logOutboundResponse(RESPONSE_BODY,this);
  }

  public void testMissingInteractionId() {
    ServiceTracker tracker = createServiceTracker();
    tracker.setInteractionId(null);
    BoundaryLogger logger = initializeBoundaryLogger(tracker);
    logger.logInboundResponse(RESPONSE_BODY,this);
  }

  public void testMissingServiceVersion() {
    ServiceTracker tracker = createServiceTracker();
    tracker.setServiceVersion(null);
    BoundaryLogger logger = initializeBoundaryLogger(tracker);
    logger.logInboundRequest(REQUEST_BODY,this);
  }

  public void testMissingRequestorName() {
    ServiceTracker tracker = createServiceTracker();
    tracker.setRequestorName(null);
    BoundaryLogger logger = initializeBoundaryLogger(tracker);
    logger.logOutboundRequest(REQUEST_BODY,this);
  }

  public void testMissingPayload() {
    BoundaryLogger logger = initializeBoundaryLogger(createServiceTracker());
    // A null payload fails the message check and is reported as "Outbound Response - Payload is
    // null or nullObject".
    logger.logOutboundResponse(null,this);
  }

  public void testMissingCaller() {
    BoundaryLogger logger = initializeBoundaryLogger(createServiceTracker());
    // Tracker and payload are valid, so only the caller check fails, reporting "Inbound Response -
    // Caller is null".
    logger.logInboundResponse(RESPONSE_BODY,null);
  }

  public void testMissingFault() {
    BoundaryLogger logger = initializeBoundaryLogger(createServiceTracker());
    // A fault type switches the wording, so this reports "Outbound Fault - Fault is null or
    // nullObject".
    logger.logOutboundFault(null,this);
  }

  private BoundaryLogger initializeBoundaryLogger(ServiceTracker tracker) {
    CompositeLoggerFactory loggerFactory = CompositeLoggerFactory.getInstance();
    // The logger is keyed by this test class's name and requested from the factory on every call.
    // It is then given the tracker, which may be null.
    BoundaryLogger logger = loggerFactory.createBoundaryLogger(getClass().getName());

    logger.setTracker(tracker);

    return logger;
  }

  private ServiceTracker createServiceTracker() {
    return createServiceTracker(false);
  }

  private ServiceTracker createOverriddenServiceTracker() {
    return createServiceTracker(true);
  }

  /**
   * override selects fixed conversation, interaction and work-unit IDs instead of generated ones.
   * Requestor name, service version and a complete SecurityInfo are set either way, so a test can
   * null out exactly one field.
   */
  private ServiceTracker createServiceTracker(boolean override) {
    ServiceTracker tracker = new ServiceTracker();

    if(override) {
      tracker.setConversationId(OVERRIDE_CONVERSATION_ID);
      tracker.setInteractionId(OVERRIDE_INTERACTION_ID);
      tracker.setWorkUnitId(OVERRIDE_WORK_UNIT_ID);
    }
    else {
      tracker.setConversationId(createUniqueID());
      tracker.setInteractionId(createUniqueID());
      tracker.setWorkUnitId(createUniqueID());
    }

    tracker.setRequestorName(getClass().getName());
    tracker.setServiceVersion(SERVICE_VERSION);

    SecurityInfo securityInfo = new SecurityInfo();
    securityInfo.setUserName(USER_NAME);
    securityInfo.setUserRole(USER_ROLE);
    securityInfo.setUriCertificate(URI_CERTIFICATE);

    tracker.setSecurityInfo(securityInfo);

    return tracker;
  }

  private String createUniqueID() {
    // Seeds the ID with the current test's name and the current time in milliseconds.
    return GUIDFactory.createGUID(this.getName(), System.currentTimeMillis());
  }
}
