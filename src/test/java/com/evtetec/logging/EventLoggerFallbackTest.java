package com.evtetec.logging;

import com.evtetec.logging.audit.EventType;

import java.io.File;

import junit.framework.TestCase;

/**
 * A log4j.configuratorClass that cannot be created falls back to a DOMConfigurator, which reads
 * log4j.xml from the classpath (the base directory has none) and logs to its console appender.
 */
public class EventLoggerFallbackTest extends TestCase
{
    public void testMistypedConfiguratorClassStillLogs()
    {
        System.setProperty( "log4j.configuratorClass", "com.evtetec.log4j.MultiServerDOMConfigurater" );
        System.setProperty( "APP_HOME", new File( "target/evtetec-issue3-no-settings" ).getAbsolutePath() );
        final Object caller = this;
        String out = EventCaptureAppender.stdoutOf( () -> {
            EventLogger.getLogger( EventLoggerFallbackTest.class ).sendEvent( "first logger", EventType.INFO, caller );
            EventLogger.getLogger( "com.evtetec.issue3.other" ).sendEvent( "second logger", EventType.WARN, caller );
        } );
        assertTrue( out, out.indexOf( "TYPE: INFO\nMESSAGE: first logger\n" ) >= 0 );
        assertTrue( out, out.indexOf( "TYPE: WARN\nMESSAGE: second logger\n" ) >= 0 );
    }
}
