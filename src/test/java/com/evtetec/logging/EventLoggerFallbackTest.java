/*
 * Tests how EventLogger chooses a log4j configurator. The first test names a configurator class
 * that cannot be loaded, captures System.out and checks that events from two unrelated loggers
 * still reach the console. The second test calls the private static configurate(URL) through
 * reflection twice, each time checking that a logger level became ERROR. The first call names
 * PropertyConfigurator in the property and passes a properties file; the second clears the
 * property and passes a jar URL to a log4j.xml inside a zip.
 */
package com.evtetec.logging;

import com.evtetec.logging.audit.EventType;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import junit.framework.TestCase;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A log4j.configuratorClass that cannot be created falls back to a DOMConfigurator, which reads
 * log4j.xml from the classpath (the base directory has none) and logs to its console appender.
 */
public class EventLoggerFallbackTest extends TestCase
{
    public void testMistypedConfiguratorClassStillLogs()
    {
        // System properties are JVM-wide, so this value stays set for any test that runs later in
        // the same JVM.
        System.setProperty( "log4j.configuratorClass", "com.evtetec.log4j.MultiServerDOMConfigurater" );
        System.setProperty( "APP_HOME", new File( "target/event-logger-no-settings" ).getAbsolutePath() );
        final Object caller = this;
        String out = EventCaptureAppender.stdoutOf( () -> {
            EventLogger.getLogger( EventLoggerFallbackTest.class ).sendEvent( "first logger", EventType.INFO, caller );
            EventLogger.getLogger( "com.evtetec.fallback.other" ).sendEvent( "second logger", EventType.WARN, caller );
        } );
        // The type line must be followed directly by the message line, which matches the console
        // layout's order.
        assertTrue( out, out.indexOf( "TYPE: INFO\nMESSAGE: first logger\n" ) >= 0 );
        assertTrue( out, out.indexOf( "TYPE: WARN\nMESSAGE: second logger\n" ) >= 0 );
    }

    /** A configurator class named by the property, and a log4j.xml inside a jar, are applied from the URL. */
    public void testConfiguratorClassAndJarUrlAreApplied() throws Exception
    {
        // configurate is private and static, so it is made accessible and invoked with a null
        // receiver.
        Method configurate = EventLogger.class.getDeclaredMethod( "configurate", new Class[] { URL.class } );
        configurate.setAccessible( true );
        File dir = new File( "target/event-logger-configurator" );
        dir.mkdirs();
        File props = new File( dir, "custom.properties" );
        FileOutputStream out = new FileOutputStream( props );
        out.write( "log4j.logger.com.evtetec.configurator.custom=ERROR\n".getBytes( "UTF-8" ) );
        out.close();
        System.setProperty( "log4j.configuratorClass", "org.apache.log4j.PropertyConfigurator" );
        configurate.invoke( null, new Object[] { props.toURI().toURL() } );
        assertEquals( Level.ERROR, Logger.getLogger( "com.evtetec.configurator.custom" ).getLevel() );

        File jar = new File( dir, "settings.jar" );
        ZipOutputStream zip = new ZipOutputStream( new FileOutputStream( jar ) );
        zip.putNextEntry( new ZipEntry( "log4j.xml" ) );
        zip.write( ( "<log4j:configuration xmlns:log4j=\"http://jakarta.apache.org/log4j/\">"
            + "<logger name=\"com.evtetec.configurator.jar\"><level value=\"error\"/></logger></log4j:configuration>" ).getBytes( "UTF-8" ) );
        zip.close();
        // With the property cleared, nothing names a configurator class, so the XML inside the jar
        // has to be applied to produce the level checked below.
        System.clearProperty( "log4j.configuratorClass" );
        // A URL of the form jar:file:.../settings.jar!/log4j.xml points at the log4j.xml entry
        // inside the archive.
        configurate.invoke( null, new Object[] { new URL( "jar:" + jar.toURI() + "!/log4j.xml" ) } );
        assertEquals( Level.ERROR, Logger.getLogger( "com.evtetec.configurator.jar" ).getLevel() );
    }
}
