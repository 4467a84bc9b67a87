/*
 * Copies the shipped log4j.xml into a work folder, points APP_HOME at it and names
 * MultiServerDOMConfigurator, so the first EventLogger configures log4j from that copy. After an
 * INFO event is captured, the file is rewritten with the debug priority changed to warn. The test
 * then wakes the watchdog thread and waits for the root level to become WARN. Finally it checks
 * that a further INFO event is dropped while a WARN event passes.
 */
package com.evtetec.logging;

import com.evtetec.logging.audit.EventType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Iterator;

import junit.framework.TestCase;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.helpers.FileWatchdog;

/**
 * With -Dlog4j.configuratorClass=com.evtetec.log4j.MultiServerDOMConfigurator the first
 * EventLogger configures log4j from a copy of the shipped log4j.xml and watches it; an edit that
 * raises the root level to warn is then applied.
 */
public class EventLoggerWatchTest extends TestCase
{
    public void testEditedFileIsApplied() throws Exception
    {
        File dir = new File( "target/event-logger-watch" );
        dir.mkdirs();
        File file = new File( dir, "log4j.xml" );
        InputStream in = getClass().getResourceAsStream( "/log4j.xml" );
        byte[] bytes = new byte[ 8192 ];
        // Copies only what a single read into the 8192-byte buffer returns.
        String shipped = new String( bytes, 0, in.read( bytes ), "UTF-8" );
        in.close();
        write( file, shipped );
        System.setProperty( "APP_HOME", dir.getAbsolutePath() );
        System.setProperty( "log4j.configuratorClass", "com.evtetec.log4j.MultiServerDOMConfigurator" );

        EventLogger evl = EventLogger.getLogger( getClass() );
        EventCaptureAppender capture = EventCaptureAppender.attach( getClass().getName() );
        evl.sendEvent( "before edit", EventType.INFO, this );
        assertEquals( 1, capture.size() );
        assertNotNull( Logger.getRootLogger().getAppender( "CONSOLE" ) );

        // If the shipped file does not contain this exact priority element, nothing changes and
        // the wait below runs out.
        write( file, shipped.replaceAll( "<priority value=\"debug\"/>", "<priority value=\"warn\"/>" ) );
        // Setting the modification time two seconds ahead makes the file newer than the time the
        // watchdog last recorded, even when the rewrite falls within the same clock tick.
        file.setLastModified( System.currentTimeMillis() + 2000 );
        // The watchdog sleeps 60 s between checks; wake it now instead of waiting.
        FileWatchdog watchdog = null;
        // The watchdog is found among all live threads by its class name.
        for ( Iterator it = Thread.getAllStackTraces().keySet().iterator(); it.hasNext(); )
        {
            Object thread = it.next();
            if ( thread.getClass().getName().equals( "com.evtetec.log4j.WDWXMLWatchdog" ) )
            {
                watchdog = ( FileWatchdog ) thread;
            }
        }
        assertNotNull( "no WDWXMLWatchdog running", watchdog );
        // Interrupting the thread cuts its sleep short, so the file check runs now.
        watchdog.interrupt();
        // Polls for at most 30 × 100 ms, which is 3 seconds.
        for ( int i = 0; i < 30 && Logger.getRootLogger().getLevel() != Level.WARN; i++ )
        {
            Thread.sleep( 100 );
        }

        evl.sendEvent( "after edit", EventType.INFO, this );
        evl.sendEvent( "after edit", EventType.WARN, this );
        // The INFO event after the edit is below WARN and is dropped, so only the WARN event is
        // added, giving 2.
        assertEquals( 2, capture.size() );
        assertEquals( EventType.WARN, capture.get( 1 ).getLevel() );
    }

    private static void write( File file, String text ) throws Exception
    {
        FileOutputStream out = new FileOutputStream( file );
        out.write( text.getBytes( "UTF-8" ) );
        out.close();
    }
}
