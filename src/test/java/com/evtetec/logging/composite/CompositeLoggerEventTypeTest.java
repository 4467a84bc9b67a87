/*
 * Tests the internal and boundary loggers that CompositeLoggerFactory creates, capturing their
 * output on one logger name. The first test calls each of the twelve methods twice, once relying
 * on the tracker given at creation and once passing another. Each Event's type must match
 * CompositeLogging.properties, and its conversation id must match the tracker used. The second
 * test supplies a tracker without a user role, or no tracker at all, and checks that each call is
 * logged as an APPLICATION_EXCEPTION Event naming the problem, rather than throwing.
 */
package com.evtetec.logging.composite;

import com.evtetec.logging.EventCaptureAppender;
import com.evtetec.logging.audit.ErrorCode;
import com.evtetec.logging.audit.Event;
import com.evtetec.logging.audit.EventType;
import com.evtetec.logging.tracker.SecurityInfo;
import com.evtetec.logging.tracker.ServiceTracker;
import com.evtetec.util.AbstractInitializer;

import java.util.Properties;

import junit.framework.TestCase;

/**
 * Internal and boundary loggers log each method at the EventType that CompositeLogging.properties
 * names for it, with the stored or the passed tracker, and report bad trackers as exception
 * events.
 */
public class CompositeLoggerEventTypeTest extends TestCase
{
    /**
     * Both loggers are created under this name, and the capture appender is attached to it.
     */
    private static final String NAME = "com.evtetec.composite";

    /**
     * The order matches the calls below, so event i belongs to METHODS[i / 2], and each name is
     * also the key of its EventType in CompositeLogging.properties.
     */
    private static final String[] METHODS = { "logMethodEntry", "logMethodExit", "logMethodCall",
        "logException", "logDebugInfo", "logTraceInfo", "logInboundRequest", "logOutboundRequest",
        "logInboundResponse", "logOutboundResponse", "logInboundFault", "logOutboundFault" };

    public void testEachMethodLogsItsConfiguredType()
    {
        ServiceTracker stored = tracker( "stored" );
        ServiceTracker passed = tracker( "passed" );
        // Each test attaches a new appender, so its indices start at that test's first call.
        EventCaptureAppender capture = EventCaptureAppender.attach( NAME );
        InternalLogger internal = CompositeLoggerFactory.getInstance().createInternalLogger( NAME, stored );
        BoundaryLogger boundary = CompositeLoggerFactory.getInstance().createBoundaryLogger( NAME, stored );
        Exception problem = new IllegalStateException( "boom" );

        // The calls alternate: even indices use the stored tracker and odd indices pass one.
        internal.logMethodEntry( "entry", this );
        internal.logMethodEntry( passed, "entry", this );
        internal.logMethodExit( "exit", this );
        internal.logMethodExit( passed, "exit", this );
        internal.logMethodCall( "call", this );
        internal.logMethodCall( passed, "call", this );
        internal.logException( problem, this );
        internal.logException( passed, problem, this );
        internal.logDebugInfo( "debug", this );
        internal.logDebugInfo( passed, "debug", this );
        internal.logTraceInfo( "trace", this );
        internal.logTraceInfo( passed, "trace", this );
        boundary.logInboundRequest( "<in/>", this );
        boundary.logInboundRequest( passed, "<in/>", this );
        boundary.logOutboundRequest( "<out/>", this );
        boundary.logOutboundRequest( passed, "<out/>", this );
        boundary.logInboundResponse( "<in/>", this );
        boundary.logInboundResponse( passed, "<in/>", this );
        boundary.logOutboundResponse( "<out/>", this );
        boundary.logOutboundResponse( passed, "<out/>", this );
        boundary.logInboundFault( "<fault/>", this );
        boundary.logInboundFault( passed, "<fault/>", this );
        boundary.logOutboundFault( "<fault/>", this );
        boundary.logOutboundFault( passed, "<fault/>", this );

        // The expected types are read from the same properties file the loggers use, so the test
        // follows whatever that file says.
        Properties types = AbstractInitializer.getInitializer().getProps( "CompositeLogging.properties" );
        assertEquals( 2 * METHODS.length, capture.size() );
        for ( int i = 0; i < capture.size(); i++ )
        {
            Event event = capture.event( i );
            // For example, i = 6 gives METHODS[3], logException, called without a tracker, so i %
            // 2 == 0 expects "stored".
            String method = METHODS[ i / 2 ];
            assertEquals( method, types.getProperty( method ), event.getType().toString() );
            assertEquals( method, i % 2 == 0 ? "stored" : "passed", event.getMessageInfo().getConversationId() );
        }
        // Event 6 is logException(problem, this), which carries APPLICATION_EXCEPTION and the
        // stack trace of "boom".
        assertEquals( ErrorCode.APPLICATION_EXCEPTION, capture.event( 6 ).getCode() );
        assertTrue( capture.event( 6 ).getStackTrace().startsWith( "java.lang.IllegalStateException: boom" ) );
    }

    public void testBadTrackerIsLoggedNotThrown()
    {
        ServiceTracker noRole = tracker( "bad" );
        // A missing user role makes the tracker "not valid", as distinct from a null tracker.
        noRole.getSecurityInfo().setUserRole( null );
        EventCaptureAppender capture = EventCaptureAppender.attach( NAME );

        CompositeLoggerFactory.getInstance().createInternalLogger( NAME, noRole ).logTraceInfo( "trace", this );
        // Created with no tracker, and none is passed, so this call reports "ServiceTracker is
        // null".
        CompositeLoggerFactory.getInstance().createInternalLogger( NAME ).logException( new Exception( "x" ), this );
        BoundaryLogger boundary = CompositeLoggerFactory.getInstance().createBoundaryLogger( NAME );
        boundary.logInboundRequest( "<in/>", this );
        boundary.logOutboundFault( noRole, "<fault/>", this );

        // Each reason begins with the label of the method that was called and is listed in call
        // order.
        String[] reasons = { "Trace - ServiceTracker is not valid.", "Exception - ServiceTracker is null",
                             "Inbound Request - ServiceTracker is null", "Outbound Fault - ServiceTracker is not valid." };
        assertEquals( reasons.length, capture.size() );
        for ( int i = 0; i < reasons.length; i++ )
        {
            Event event = capture.event( i );
            assertEquals( EventType.EXCEPTION, event.getType() );
            assertEquals( ErrorCode.APPLICATION_EXCEPTION, event.getCode() );
            // The message starts with the APPLICATION_EXCEPTION description, then a newline, then
            // the reason.
            assertTrue( event.getMessage(), event.getMessage().startsWith( "Application exception\n" + reasons[ i ] ) );
        }
    }

    /**
     * Fills in every tracker and security field; the second test clears only the role to make the
     * tracker invalid.
     */
    private static ServiceTracker tracker( String conversationId )
    {
        ServiceTracker tracker = new ServiceTracker();
        tracker.setConversationId( conversationId );
        tracker.setWorkUnitId( "unit" );
        tracker.setInteractionId( "interaction" );
        tracker.setRequestorName( "requestor" );
        tracker.setServiceVersion( "V1" );
        SecurityInfo security = new SecurityInfo();
        security.setUserName( "alice" );
        security.setUserRole( "clerk" );
        security.setUriCertificate( "cert" );
        tracker.setSecurityInfo( security );
        return tracker;
    }
}
