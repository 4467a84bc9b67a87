/*
 * A log4j appender that writes nothing: its append and close methods are empty and it needs no
 * layout. Its setters act as configuration hooks, so a log4j configuration can set them as
 * appender properties; each one stores the value and copies it into the static fields of
 * LogManager, which EventLogger reads when it builds events. Setting the mapper class name also
 * loads and creates that class and then rebinds every cached EventLogger to the current log4j
 * loggers.
 */
package com.evtetec.logging;

import com.evtetec.logging.audit.LoggingInfoMapper;
import com.evtetec.util.Loader;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Accept the configurations for logging.
 *
 */
public class Configurator extends AppenderSkeleton
{

    /**
     * Any logObjects value at or below this bound is read as a level on the old scale and
     * converted.
     */
    private static final int OLD_LEVEL_MAX = 50;

    /**
     * Scales an old level to the new one: for example, 10 becomes (50 - 10) * 1000 = 40000.
     */
    private static final int LEVEL_ADJUSTMENT_MULTIPLIER = 1000;

    /**
     * This is only the field's starting value; LogManager keeps its own default until
     * setLogObjects runs.
     */
    private int logObjects = 10;

    private String loggingInfoMapperClassName = "com.evtetec.logging.audit.LoggingInfoMapperStub";

    private boolean retrieveTrackers = false;

    //	DOES NOTHING
    protected void append( LoggingEvent event )
    {

    }

    /**
     * Returning false lets log4j accept this appender with no layout configured.
     */
    public boolean requiresLayout()
    {
        return false;
    }

    public void close()
    {

    }

    public int getLogObjects()
    {
        return logObjects;
    }

    public String getLoggingInfoMapperClassName()
    {
        return loggingInfoMapperClassName;
    }

    public void setLogObjects( int logObjectsIn )
    {
        // The edge cases follow the formula: 50 maps to 0, 0 maps to 50000, and a negative value
        // maps above 50000.
        if ( logObjectsIn <= OLD_LEVEL_MAX )
        {
            // hit an old level, translate
            int newValue = ( OLD_LEVEL_MAX - logObjectsIn ) * LEVEL_ADJUSTMENT_MULTIPLIER;
            SystemLogger.warn( new StringBuffer( "Adjusting old logObjects value: " ).append( logObjectsIn ).append( " to: " ).append( newValue ).toString() );
            this.logObjects = newValue;
        }
        else
        {
            this.logObjects = logObjectsIn;
        }

        // Publishes the threshold that EventLogger.shouldLogObject compares event levels against.
        LogManager.logObjects = logObjects;
    }

    public void setLoggingInfoMapperClassName( String loggingInfoMapperClassNameIn )
    {
        // The name is stored even when the class below cannot be loaded, so the getter can report
        // a name whose mapper is not in use.
        this.loggingInfoMapperClassName = loggingInfoMapperClassNameIn;

        try
        {
            Class loggingInfoMapperClass = Loader.loadClass( loggingInfoMapperClassNameIn );
            LoggingInfoMapper loggingInfoMapper = ( LoggingInfoMapper ) loggingInfoMapperClass.newInstance();
            // LogManager's mapper changes only if loading and creating the class succeed; on any
            // failure the previous mapper stays.
            LogManager.loggingInfoMapper = loggingInfoMapper;

            SystemLogger.debug( new StringBuffer( "Set LoggingInfoMapper to: " ).append( loggingInfoMapperClassNameIn ).toString() );
        }
        catch ( Exception excp )
        {

            SystemLogger.error( new StringBuffer( "Exception trying to instantiate LoggingInfoMapper: " ).append( loggingInfoMapperClassNameIn ).append( " --> " ).append( excp.toString() ).toString() );
        }

        try
        {
            // Runs whether or not the mapper was replaced, and refreshes the log4j Logger held by
            // every cached EventLogger.
            EventLogger.updateLoggerCache();
            SystemLogger.debug( "Updated logger cache." );
        }
        catch ( Exception excp )
        {
            SystemLogger.error( new StringBuffer( "Exception trying to update logger cache --> " ).append( excp ).toString() );
        }
    }

    public boolean shouldRetrieveTrackers()
    {
        return retrieveTrackers;
    }

    public void setRetrieveTrackers( String retrieveTrackersIn )
    {
        // Only the text "true", in any case and with surrounding whitespace, enables retrieval;
        // null or any other text disables it.
        this.retrieveTrackers = retrieveTrackersIn != null && "true".equalsIgnoreCase( retrieveTrackersIn.trim() );

        LogManager.retrieveTrackers = this.retrieveTrackers;
    }

}
