package com.evtetec.logging.audit;

import com.evtetec.logging.EventCaptureAppender;

import junit.framework.TestCase;

/**
 * EventTypeUnitTest's main points APP_HOME at a folder that does not exist here, so the levels it
 * prints come from the EventTypes.properties on the classpath.
 */
public class EventTypeLevelsMainTest extends TestCase
{
    public void testMainPrintsConfiguredLevels()
    {
        // main sets APP_HOME itself, and it stays set for the rest of the JVM.
        String out = EventCaptureAppender.stdoutOf( () -> EventTypeUnitTest.main( new String[ 0 ] ) );
        assertEquals( "/wdw/shared/config", System.getProperty( "APP_HOME" ) );
        String[] expected = { "AUDIT : 25000 : 6", "DEBUG : 10000 : 7", "EXCEPTION : 40000 : 3",
                              "FATAL : 50000 : 0", "INFO : 20000 : 6", "WARN : 30000 : 4" };
        // Each line may appear anywhere in the output, so the print order does not matter.
        for ( int i = 0; i < expected.length; i++ )
        {
            assertTrue( out, out.indexOf( "com.evtetec.logging.audit.EventType : " + expected[ i ] + "\n" ) >= 0 );
        }
    }
}
