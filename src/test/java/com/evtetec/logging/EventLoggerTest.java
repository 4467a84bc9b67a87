/*
 * JUnit smoke tests that call each EventLogger send overload through a logger for the test class
 * itself. They assert nothing, so a test fails only if a call throws; EventLogger catches errors
 * while building and sending events. main runs the Swing runner when the first argument is "-gui"
 * and the text runner otherwise.
 */
package com.evtetec.logging;

import com.evtetec.logging.audit.ErrorCode;
import com.evtetec.logging.audit.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import junit.framework.TestCase;
import junit.swingui.TestRunner;

/**
 * Test cases for {@link EventLogger}.
 * 
 */
public class EventLoggerTest extends TestCase
{
	
    /**
     * Number of entries in the large list logged by the final test.
     */
    private static final int NUM_ITEMS_IN_CLOB = 300;
    /**
     * Number of times the final test sends that large list.
     */
    private static final int NUM_CLOBS = 5; 

	public EventLoggerTest(String arg0)
	{
		super(arg0);
	}

	public static void main( String[] args )
	{
		// Any other first argument, or none, selects the text runner.
		if( args.length > 0 && "-gui".equals( args[ 0 ]))
		{
			TestRunner runner = new TestRunner();
			runner.setLoading( false );
			
			runner.start( new String[] { EventLoggerTest.class.getName()});
		}
		else
		{
			junit.textui.TestRunner.run( EventLoggerTest.class);
		}
	}

	/*
	 * Test for void sendEvent(String, EventType, Object)
	 */
	public void testSendEventStringEventTypeObject()
	{
		EventLogger evl = EventLogger.getLogger( this.getClass());
		// DEBUG is sent only if the configured level of this class's logger allows it; otherwise
		// shouldLog drops it.
		evl.sendEvent( "This is a test message.", EventType.DEBUG, this );
		
	}

	/*
	 * Test for void sendException(EventType, ErrorCode, Throwable, Object)
	 */
	public void testSendExceptionEventTypeErrorCodeThrowableObject()
	{
		Exception e = new Exception( "This is a test exception.");
		
		EventLogger evl = EventLogger.getLogger( this.getClass());
		// With no message argument, the event text comes from the exception's message and the
		// error code's description.
		evl.sendException( EventType.WARN, ErrorCode.GENERAL_EXCEPTION, e, this );
	}

	/*
	 * Test for void sendException(String, EventType, ErrorCode, Throwable, Object)
	 */
	public void testSendExceptionStringEventTypeErrorCodeThrowableObject()
	{
	    Exception e = new Exception( "This is a test exception.");
	    
	    EventLogger evl = EventLogger.getLogger( this.getClass());
	    evl.sendException( "Testing sendException with a message string...", EventType.EXCEPTION, ErrorCode.APPLICATION_EXCEPTION, e, this );
	}

	/*
	 * Test for void sendEvent(String, EventType, Object, Object, MessageTracker)
	 */
	public void testSendEventStringEventTypeObjectObjectTransactionTracker()
	{
	    HashMap hm = new HashMap();
	    hm.put( "KEY #1", "VALUE Numero Uno");
		
	    EventLogger evl = EventLogger.getLogger( this.getClass());
		// A HashMap is the logged object with a null tracker, so a tracker comes from the context
		// only if retrieval is enabled.
		evl.sendEvent( "This is a test message with an object.", EventType.INFO, this, hm, null );
	}

	/*
	 * Test for void sendException(EventType, ErrorCode, Throwable, Object, Object, MessageTracker)
	 */
	public void testSendExceptionEventTypeErrorCodeThrowableObjectObjectTransactionTracker()
	{
	    List list = new ArrayList();
	    list.add( "List value #1");
	    list.add( "There is no String logged with this message.");
	    list.add( "There is also an unrecognized ErrorCode.");
	    Exception e = new Exception( "This is a test exception.");
		
	    EventLogger evl = EventLogger.getLogger( this.getClass());
	    // The error code is parsed from an arbitrary string, and the list is the logged object
	    // alongside the exception.
	    evl.sendException( EventType.EXCEPTION, ErrorCode.parse( "myError1234"), e, this, list, null );
	}

	/*
	 * Test for void sendException(String, EventType, ErrorCode, Throwable, Object, Object, MessageTracker)
	 */
	public void testSendExceptionStringEventTypeErrorCodeThrowableObjectObjectTransactionTracker()
	{
	    List list = new ArrayList();
	    list.add( "List value #1");
	    Exception e = new Exception( "This is a test exception.");
		
	    EventLogger evl = EventLogger.getLogger( this.getClass());
	    evl.sendException( "Testing sendException with a message string and object...", EventType.FATAL, ErrorCode.XML_PARSE_EXCEPTION, e, this, list, null );		
	}
	
    /*
     * Test for void sendException(String, EventType, ErrorCode, Throwable, Object, Object, MessageTracker)
     */
    public void testSendExceptionClobEventTypeErrorCodeThrowableObjectObjectTransactionTracker()
    {
        List list = new ArrayList();
        for ( int i = 0; i < NUM_ITEMS_IN_CLOB; i++ )
        {
            // Builds 300 distinct entries, "List value #0" through "List value #299", so the
            // rendered message is long.
            list.add( new StringBuffer( "List value #" ).append( i ).toString());
        }
        Exception e = new Exception( "This is a test exception message.");
        
        EventLogger evl = EventLogger.getLogger( this.getClass());
        for ( int i = 0; i < NUM_CLOBS; i++ )
        {
            // Each of the five calls builds a new event and renders the whole list again, at FATAL
            // level with an error code.
            evl.sendException( "Testing sendException with a message string and object...", EventType.FATAL, ErrorCode.XML_PARSE_EXCEPTION, e, this, list, null );        
        }
    }		
}
