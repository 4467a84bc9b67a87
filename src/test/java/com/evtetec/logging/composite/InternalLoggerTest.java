/*
 * Exercises InternalLogger by building a ServiceTracker with createServiceTracker, attaching it to
 * a logger from CompositeLoggerFactory, and calling one log method per test. Most tests log twice:
 * once with the tracker set on the logger, and once with overriddenTracker passed explicitly, so
 * both overloads run. The testMissing and testNo tests blank out one tracker or security field, or
 * pass a null payload, caller or exception. No test asserts anything, so a test passes unless
 * logging throws or findMethod calls fail. findMethod and getCurrentMethodName supply the method
 * signature strings that are logged.
 */
package com.evtetec.logging.composite;

import com.evtetec.logging.audit.ErrorCode;
import com.evtetec.logging.tracker.SecurityInfo;
import com.evtetec.logging.tracker.ServiceTracker;
import com.evtetec.util.GUIDFactory;

import java.lang.reflect.Method;

import junit.framework.TestCase;
import junit.swingui.TestRunner;

/*
 * InternalLoggerTest.java
 * JUnit based test
 */
public class InternalLoggerTest extends TestCase {
    
		
    /**
     * These values are copied into every tracker built by createServiceTracker, so each log entry
     * carries the same user, role, certificate and version.
     */
    private final String USER_NAME = "testUser";
    private final String USER_ROLE = "testRole";
    private final String URI_CERTIFICATE = "http://www.certs.example/security/certificates/test/testCertificate";
    private final String SERVICE_VERSION = "V2.1.1";
    private final String DEBUG_INFO = "<DEBUG_INFO>Some example debug info</DEBUG_INFO>";
    private final String TRACE_INFO = "<TRACE_INFO>Some example trace info</TRACE_INFO>";
    private final String EXCEPTION_TEXT = "Test Exception Text";
    private final ErrorCode EXCEPTION_ERRORCODE = ErrorCode.GENERAL_EXCEPTION;
    /**
     * Built from the text and code above; field initializers run in declaration order, so
     * EXCEPTION_TEXT and EXCEPTION_ERRORCODE are already set here. testLogException and its
     * overridden call log this one instance.
     */
    private final CompositeLoggerException TEST_EXCEPTION = new CompositeLoggerException(EXCEPTION_TEXT, EXCEPTION_ERRORCODE);
     
    /**
     * These fixed IDs let entries logged through overriddenTracker be told apart from entries with
     * the generated unique IDs.
     */
    private final String OVERRIDE_CONVERSATION_ID = "myOverriddenConversationId";
    private final String OVERRIDE_INTERACTION_ID  = "myOverriddenInteractionId";
    private final String OVERRIDE_WORK_UNIT_ID    = "myOverriddenWorkUnitId";
    
    /**
     * Built by a field initializer. It comes after the constants it reads, so they are set before
     * it runs. JUnit 3 makes a new test instance for each test method, so each test gets its own
     * tracker.
     */
    private final ServiceTracker overriddenTracker = createOverriddenServiceTracker();
    
    /**
     * JUnit 3 uses testName to choose which test method this instance runs.
     */
    public InternalLoggerTest(String testName) {
        super(testName);
    }
    
    public static void main (String[] args) {
        // A first argument of "-gui" opens the Swing runner. Any other argument, or none, runs the
        // tests in the text runner.
        if ( ((args.length > 0)) && ("-gui".equals(args[0])) ) {
            // user interactive GUI test runner
            TestRunner aGUIRunner = new TestRunner();
            aGUIRunner.setLoading(false);
            aGUIRunner.start(new String[] { InternalLoggerTest.class.getName() });
        } else {
            // text-based test runner
            junit.textui.TestRunner.run(InternalLoggerTest.class);
        }        
    }
    
    public void testLogMethodEntry() {
        InternalLogger internalLogger = initializeInternalLogger(createServiceTracker());
 		// With null parameter types findMethod finds the no-argument test method. Its toString
 		// gives a full signature such as "public void
 		// com.evtetec.logging.composite.InternalLoggerTest.testLogMethodEntry()", which is logged
 		// as the method name.
 		internalLogger.logMethodEntry(findMethod(this, getCurrentMethodName(), null).toString(), this);	
        // The same entry is logged again through the explicit tracker overload, so it carries the
        // fixed OVERRIDE IDs instead of the generated ones.
        internalLogger.logMethodEntry(overriddenTracker, findMethod(this, getCurrentMethodName(), null).toString(), this);
    }	
    
    public void testLogMethodExit() {
        InternalLogger internalLogger = initializeInternalLogger(createServiceTracker());
 		internalLogger.logMethodExit(findMethod(this, getCurrentMethodName(), null).toString(), this);
        internalLogger.logMethodExit(overriddenTracker, findMethod(this, getCurrentMethodName(), null).toString(), this);
    }	
    
    public void testLogMethodCall() {
        InternalLogger internalLogger = initializeInternalLogger(createServiceTracker());
        // These types pick the logMethodCall(String, Object) overload. The logger's own method
        // signature is logged instead of this test's.
        Class[] parameterTypes = new Class[] {String.class, Object.class};
 		// getDeclaredMethod only searches the logger's runtime class, so if that class inherits
 		// logMethodCall rather than declaring it, findMethod fails the test.
 		internalLogger.logMethodCall(findMethod(internalLogger, "logMethodCall", parameterTypes).toString(), this);
        internalLogger.logMethodCall(overriddenTracker, findMethod(internalLogger, "logMethodCall", parameterTypes).toString(), this);
    }	
    
    public void testLogException() {
        InternalLogger internalLogger = initializeInternalLogger(createServiceTracker());
 		internalLogger.logException(TEST_EXCEPTION, this);
        internalLogger.logException(overriddenTracker, TEST_EXCEPTION, this);
    }		
    
    public void testLogDebugInfo() {
        InternalLogger internalLogger = initializeInternalLogger(createServiceTracker());
 		internalLogger.logDebugInfo(DEBUG_INFO, this);
        internalLogger.logDebugInfo(overriddenTracker, DEBUG_INFO, this);
    }	
    
    public void testLogTraceInfo() {
        InternalLogger internalLogger = initializeInternalLogger(createServiceTracker());
 		internalLogger.logTraceInfo(TRACE_INFO, this);
        internalLogger.logTraceInfo(overriddenTracker, TRACE_INFO, this);
    }
    
    public void testMissingServiceTracker() {
        // With a null tracker, the test only checks that logging without tracking data does not
        // throw.
        InternalLogger internalLogger = initializeInternalLogger(null);
        internalLogger.logMethodEntry(findMethod(this, getCurrentMethodName(), null).toString(), this);
    }

    public void testNoSecurityInfo() {
        ServiceTracker serviceTracker = createServiceTracker();
        // Removes the whole SecurityInfo, unlike the tests below that null just one of its fields.
        serviceTracker.setSecurityInfo(null);
        InternalLogger internalLogger = initializeInternalLogger(serviceTracker);
        internalLogger.logMethodExit(findMethod(this, getCurrentMethodName(), null).toString(), this);
    }
    
    public void testMissingUserName() {
        ServiceTracker serviceTracker = createServiceTracker();
        // getSecurityInfo returns the object that createServiceTracker attached, so nulling its
        // user name here changes the tracker the logger will read.
        serviceTracker.getSecurityInfo().setUserName(null);
        InternalLogger internalLogger = initializeInternalLogger(serviceTracker);
        internalLogger.logDebugInfo(DEBUG_INFO, this);
    }

    public void testMissingUserRole() {
        ServiceTracker serviceTracker = createServiceTracker();
        serviceTracker.getSecurityInfo().setUserRole(null);
        
        // From here on, tests repeat the steps of initializeInternalLogger inline. The logger is
        // named after this class, then given the altered tracker.
        CompositeLoggerFactory loggerFactory = CompositeLoggerFactory.getInstance();
        InternalLogger internalLogger = loggerFactory.createInternalLogger(getClass().getName());
        internalLogger.setTracker(serviceTracker);
        
        internalLogger.logTraceInfo(TRACE_INFO, this);
    }
    
    public void testMissingUriCertificate() {
        ServiceTracker serviceTracker = createServiceTracker();
        serviceTracker.getSecurityInfo().setUriCertificate(null);
        
        CompositeLoggerFactory loggerFactory = CompositeLoggerFactory.getInstance();
        InternalLogger internalLogger = loggerFactory.createInternalLogger(getClass().getName());
        internalLogger.setTracker(serviceTracker);
        
        internalLogger.logMethodEntry(findMethod(this, getCurrentMethodName(), null).toString(), this);
    }
    
    public void testMissingConversationId() {
        ServiceTracker serviceTracker = createServiceTracker();
        serviceTracker.setConversationId(null);
        
        CompositeLoggerFactory loggerFactory = CompositeLoggerFactory.getInstance();
        InternalLogger internalLogger = loggerFactory.createInternalLogger(getClass().getName());
        internalLogger.setTracker(serviceTracker);
        
        internalLogger.logMethodExit(findMethod(this, getCurrentMethodName(), null).toString(), this);
    }
    
    public void testMissingworkUnitId() {
        ServiceTracker serviceTracker = createServiceTracker();
        serviceTracker.setWorkUnitId(null);
        
        CompositeLoggerFactory loggerFactory = CompositeLoggerFactory.getInstance();
        InternalLogger internalLogger = loggerFactory.createInternalLogger(getClass().getName());
        internalLogger.setTracker(serviceTracker);
        
        internalLogger.logDebugInfo(DEBUG_INFO, this);
    }
    
    public void testMissingInteractionId() {
        ServiceTracker serviceTracker = createServiceTracker();
        serviceTracker.setInteractionId(null);
        
        CompositeLoggerFactory loggerFactory = CompositeLoggerFactory.getInstance();
        InternalLogger internalLogger = loggerFactory.createInternalLogger(getClass().getName());
        internalLogger.setTracker(serviceTracker);
        
        internalLogger.logTraceInfo(TRACE_INFO, this);
    }
    
    public void testMissingServiceVersion() {
        ServiceTracker serviceTracker = createServiceTracker();
        serviceTracker.setServiceVersion(null);
        
        CompositeLoggerFactory loggerFactory = CompositeLoggerFactory.getInstance();
        InternalLogger internalLogger = loggerFactory.createInternalLogger(getClass().getName());
        internalLogger.setTracker(serviceTracker);
        
        internalLogger.logMethodEntry(findMethod(this, getCurrentMethodName(), null).toString(), this);
    }
    
    public void testMissingRequestorName() {
        ServiceTracker serviceTracker = createServiceTracker();
        serviceTracker.setRequestorName(null);
        
        CompositeLoggerFactory loggerFactory = CompositeLoggerFactory.getInstance();
        InternalLogger internalLogger = loggerFactory.createInternalLogger(getClass().getName());
        internalLogger.setTracker(serviceTracker);
        
        internalLogger.logMethodExit(findMethod(this, getCurrentMethodName(), null).toString(), this);
    }

    public void testMissingPayload() {
        InternalLogger internalLogger = initializeInternalLogger(createServiceTracker());
        // A null payload is logged as debug info.
        internalLogger.logDebugInfo(null, this);
    }
    
    public void testMissingCaller() {
        InternalLogger internalLogger = initializeInternalLogger(createServiceTracker());
        // A null caller is passed where other tests pass this.
        internalLogger.logTraceInfo(TRACE_INFO, null);
    }
    
    public void testMissingException() {
        InternalLogger internalLogger = initializeInternalLogger(createServiceTracker());
        // A null exception is passed where testLogException passes TEST_EXCEPTION.
        internalLogger.logException(null, this);
    }
    
    /**
     * Method used for initializing InternalLogger object used by each test.
     * 
     */
    private InternalLogger initializeInternalLogger(ServiceTracker serviceTracker) {
        // Each call creates a new logger named after the test class, so a tracker set by one test
        // does not leak into another.
        CompositeLoggerFactory loggerFactory = CompositeLoggerFactory.getInstance();
        InternalLogger internalLogger = loggerFactory.createInternalLogger(getClass().getName());
        internalLogger.setTracker(serviceTracker);
        return(internalLogger);
    }    
    
    /**
     * Private method to get currently running method name.
     * 
     */     
    private String getCurrentMethodName() {
        // Index 0 is getStackTrace itself, 1 is this helper, and 2 is its caller. Called from
        // testLogMethodEntry, it returns "testLogMethodEntry". Calling it through another helper
        // would return that helper's name instead.
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        return(methodName);
    }

    
    /**
     * Method used for returning a method for a class.
     * 
     *
     */   
    private Method findMethod(Object object, String methodName, Class[] parameterTypes) {  
        Method theMethod = null;
        
        try {
            // A null parameterTypes is treated as an empty array, so this matches a no-argument
            // method. Only methods declared directly on the runtime class are found.
            theMethod = object.getClass().getDeclaredMethod(methodName, parameterTypes);
        } 
        catch (NoSuchMethodException exception) {
            // The message is built from the runtime class name, for example "Could not find
            // <class>.logMethodCall() ". The parameter types are left out.
            StringBuffer errorMessage = new StringBuffer("Could not find ");
            errorMessage.append(object.getClass().getName());
            errorMessage.append(".");
            errorMessage.append(methodName);
            errorMessage.append("() ");
        	// fail throws, so the null theMethod is never returned to a caller that would call
        	// toString on it.
        	fail(errorMessage.toString());
        }
        
        return(theMethod);
    }     
 
    private ServiceTracker createServiceTracker() {
        return(createServiceTracker(false));
    }

    private ServiceTracker createOverriddenServiceTracker() {
        return(createServiceTracker(true));
    }
    
    /**
     * Creates an instance of a ServiceTracker for the currently running test.
     * 
     * <p>If false is passed for the overrideDefault, then the conversationID, interactionID
     * and workUnitID all get generated as unique.
     * 
     * <p>If true is passed for the overrideDefault, then the conversationID, interactionID
     * and workUnitID all get set to the predefined OVERRIDE_CONVERSATION_ID, 
     * OVERRIDE_INTERACTION_ID, and OVERRIDE_WORK_UNIT_ID String objects.
     * 
     * @param overrideDefaults boolean (default is false)
     * @return ServiceTracker
     */       
    private ServiceTracker createServiceTracker(boolean overrideDefaults) {
        ServiceTracker serviceTracker = new ServiceTracker();

        // true fills in the fixed OVERRIDE IDs. false generates a new ID for each of the three
        // fields.
        if (overrideDefaults) {
            serviceTracker.setConversationId(OVERRIDE_CONVERSATION_ID);
            serviceTracker.setInteractionId(OVERRIDE_INTERACTION_ID);
            serviceTracker.setWorkUnitId(OVERRIDE_WORK_UNIT_ID);
        } else {
            // Each call passes this test's name and the current time to GUIDFactory.
            serviceTracker.setConversationId(createUniqueID());
            serviceTracker.setInteractionId(createUniqueID());
            serviceTracker.setWorkUnitId(createUniqueID());
        }
        // The requestor name is this class's fully qualified name, matching the logger name used
        // in initializeInternalLogger.
        serviceTracker.setRequestorName(getClass().getName());
        serviceTracker.setServiceVersion(SERVICE_VERSION);


        // A new SecurityInfo is made for each tracker, so a test that nulls one of its fields
        // affects only its own tracker.
        SecurityInfo securityInfo = new SecurityInfo();
        securityInfo.setUserName(USER_NAME);
        securityInfo.setUserRole(USER_ROLE);
        securityInfo.setUriCertificate(URI_CERTIFICATE);
        serviceTracker.setSecurityInfo(securityInfo);

        return(serviceTracker);
    }

    /**
     * Method for generating a unique id.
     * @return String
     */    
    private String createUniqueID() {
        // The ID is built from the running test's name, as given by getName, and the current time
        // in milliseconds.
        String uniqueId = GUIDFactory.createGUID(getName(), System.currentTimeMillis());
        return(uniqueId);
    }
   
}
