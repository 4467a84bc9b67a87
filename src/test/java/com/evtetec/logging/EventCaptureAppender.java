package com.evtetec.logging;

import com.evtetec.logging.audit.Event;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Test appender that keeps every LoggingEvent a logger passes to it.
 */
public class EventCaptureAppender extends AppenderSkeleton
{
    /**
     * All access is guarded by this, since appends can arrive on other threads.
     */
    private final List events = new ArrayList();

    /**
     * Each call adds a new appender, and the caller must remove it when done.
     */
    public static EventCaptureAppender attach( String loggerName )
    {
        EventCaptureAppender appender = new EventCaptureAppender();
        Logger.getLogger( loggerName ).addAppender( appender );
        return appender;
    }

    protected synchronized void append( LoggingEvent event )
    {
        events.add( event );
    }

    public synchronized int size()
    {
        return events.size();
    }

    public synchronized LoggingEvent get( int i )
    {
        return ( LoggingEvent ) events.get( i );
    }

    /**
     * This works only for events whose message is an Event; anything else throws
     * ClassCastException.
     */
    public Event event( int i )
    {
        return ( Event ) get( i ).getMessage();
    }

    /**
     * Waits up to five seconds for at least count events, for events logged on other threads.
     */
    public void waitFor( int count ) throws InterruptedException
    {
        // On timeout it returns without failing, so callers check size() themselves.
        for ( int i = 0; i < 50 && size() < count; i++ )
        {
            Thread.sleep( 100 );
        }
    }

    /**
     * Runs the task with System.out redirected, and returns what it printed there.
     */
    public static String stdoutOf( Runnable task )
    {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Auto-flush makes each print reach the buffer as it happens.
        System.setOut( new PrintStream( captured, true ) );
        try
        {
            task.run();
        }
        finally
        {
            // System.out is restored even when the task throws.
            System.setOut( out );
        }
        return captured.toString();
    }

    /**
     * It keeps raw LoggingEvents, so no layout is needed.
     */
    public boolean requiresLayout()
    {
        return false;
    }

    public void close()
    {
    }
}
