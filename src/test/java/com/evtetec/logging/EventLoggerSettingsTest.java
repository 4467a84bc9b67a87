/*
 * Runs EventLogger against the log4j.xml in the event-logger-settings test resource folder and
 * inspects the Events captured on this class's logger. setUp points APP_HOME at that folder, gets
 * the EventLogger and attaches a capture appender to the log4j logger of the same name; tearDown
 * detaches it. The tests cover three things: objects are added to the message only at or above the
 * LogObjects level, exceptions carry their code description and stack trace, and tracker
 * identifiers reach MessageInfo. Those identifiers may come from a passed Tracker, a passed
 * ServiceTracker or the context stored in ContextManager.
 */
package com.evtetec.logging;

import com.evtetec.context.BaseContext;
import com.evtetec.context.ContextManager;
import com.evtetec.logging.audit.ErrorCode;
import com.evtetec.logging.audit.Event;
import com.evtetec.logging.audit.EventType;
import com.evtetec.logging.audit.LoggingInfoMapperStub;
import com.evtetec.logging.audit.MessageInfo;
import com.evtetec.logging.audit.ServiceMessageInfo;
import com.evtetec.logging.tracker.SecurityInfo;
import com.evtetec.logging.tracker.ServiceTracker;
import com.evtetec.logging.tracker.Tracker;
import com.evtetec.logging.tracker.TrackerHelper;

import java.io.File;
import java.sql.SQLException;
import java.util.Collections;

import junit.framework.TestCase;

/**
 * EventLogger configured from the log4j.xml in the base directory (test resource
 * event-logger-settings), whose Configurator sets LogObjects=30000, a marking
 * LoggingInfoMapper and RetrieveTrackers=true.
 */
public class EventLoggerSettingsTest extends TestCase
{
    /** LoggingInfoMapper named by the test log4j.xml; it marks the log object names. */
    public static class Mapper extends LoggingInfoMapperStub
    {
        /**
         * Adds the "mapped:" prefix to the stub's name, so the assertions can tell that the mapper
         * named in the configuration was used.
         */
        public String getLogObjectName( Object loggedObject )
        {
            return "mapped:" + super.getLogObjectName( loggedObject );
        }
    }

    private EventLogger evl;

    private EventCaptureAppender capture;

    protected void setUp()
    {
        // Takes the file path of the resource URL; its parent directory becomes APP_HOME.
        File settings = new File( getClass().getResource( "/event-logger-settings/log4j.xml" ).getFile() );
        System.setProperty( "APP_HOME", settings.getParent() );
        evl = EventLogger.getLogger( getClass() );
        capture = EventCaptureAppender.attach( getClass().getName() );
    }

    protected void tearDown()
    {
        // Logger.getLogger(getClass()) uses the class name, the same logger that attach used.
        // Without this, each test's appender would keep collecting events from the tests after it.
        org.apache.log4j.Logger.getLogger( getClass() ).removeAppender( capture );
    }

    public void testLogObjectsLevelAndMapper()
    {
        Object data = Collections.singletonMap( "order", "payload-42" );
        // AUDIT is level 25000, below LogObjects=30000, so its data is left out of the message.
        // WARN at 30000 meets the threshold, so the map is appended as " : {order=payload-42}".
        evl.sendEvent( "below", EventType.AUDIT, this, data, null );
        evl.sendEvent( "above", EventType.WARN, this, data, null );

        Event below = capture.event( 0 );
        assertEquals( "below", below.getMessage() );
        assertEquals( 25000, below.getLogLevel() );
        // The LoggingEvent's log4j level is the EventType itself.
        assertEquals( EventType.AUDIT, capture.get( 0 ).getLevel() );
        // The mapper is still given the object when it is below the threshold, so the object's
        // name is recorded even though its content is not.
        assertEquals( "mapped:java.util.Collections$SingletonMap", below.getLogObjectName() );
        Event above = capture.event( 1 );
        assertEquals( "above : {order=payload-42}", above.getMessage() );
        assertEquals( 30000, above.getLogLevel() );
    }

    public void testExceptionCarriesDescriptionAndStack()
    {
        evl.sendException( EventType.EXCEPTION, ErrorCode.DATABASE_SQL_EXCEPTION, new SQLException( "table gone" ), this, null, null );

        Event event = capture.event( 0 );
        // The message is the error code's description, a newline, and then the exception's own
        // message.
        assertEquals( "Database sql exception\ntable gone", event.getMessage() );
        assertEquals( ErrorCode.DATABASE_SQL_EXCEPTION, event.getCode() );
        assertEquals( 40000, event.getLogLevel() );
        assertTrue( event.getStackTrace(), event.getStackTrace().startsWith( "java.sql.SQLException: table gone" ) );
        // The stack trace includes this test method because the exception was created here.
        assertTrue( event.getStackTrace(), event.getStackTrace().indexOf( "testExceptionCarriesDescriptionAndStack" ) > 0 );
        assertNotNull( capture.get( 0 ).getThrowableInformation() );
    }

    public void testTrackerIdentifiersReachMessageInfo()
    {
        // The test does not set a message id; it compares the id that the created tracker already
        // holds.
        Tracker tracker = TrackerHelper.createTracker();
        tracker.setConversationId( "conv-tracker" );
        tracker.setServiceName( "OrderService" );
        evl.sendEvent( "tracker", EventType.INFO, this, null, tracker );

        ServiceTracker serviceTracker = serviceTracker( "conv-service" );
        evl.sendEvent( "service tracker", EventType.INFO, this, null, serviceTracker );

        // With no tracker passed, sendEvent uses the tracker of the stored context. The finally
        // block removes the context so it cannot affect later calls on this thread.
        ContextManager.getInstance().storeContext( new BaseContext( serviceTracker( "conv-context" ) ) );
        try
        {
            evl.sendEvent( "context tracker", EventType.INFO, this );
        }
        finally
        {
            ContextManager.getInstance().removeContext();
        }

        MessageInfo info = capture.event( 0 ).getMessageInfo();
        assertEquals( tracker.getMessageId(), info.getMessageId() );
        assertEquals( "conv-tracker", info.getConversationId() );
        assertEquals( "OrderService", info.getServiceName() );

        // A ServiceTracker gives a ServiceMessageInfo, which also carries the work unit, the
        // interaction and the user name and role from its SecurityInfo.
        ServiceMessageInfo serviceInfo = ( ServiceMessageInfo ) capture.event( 1 ).getMessageInfo();
        assertEquals( "conv-service", serviceInfo.getConversationId() );
        assertEquals( "unit-1", serviceInfo.getWorkUnitId() );
        assertEquals( "interaction-1", serviceInfo.getInteractionId() );
        assertEquals( "alice", serviceInfo.getUserName() );
        assertEquals( "clerk", serviceInfo.getUserRole() );

        assertEquals( "conv-context", capture.event( 2 ).getMessageInfo().getConversationId() );
    }

    /**
     * Only the conversation id varies between calls, which is how the assertions tell the events
     * apart.
     */
    private static ServiceTracker serviceTracker( String conversationId )
    {
        ServiceTracker tracker = new ServiceTracker();
        tracker.setConversationId( conversationId );
        tracker.setWorkUnitId( "unit-1" );
        tracker.setInteractionId( "interaction-1" );
        SecurityInfo security = new SecurityInfo();
        security.setUserName( "alice" );
        security.setUserRole( "clerk" );
        tracker.setSecurityInfo( security );
        return tracker;
    }
}
