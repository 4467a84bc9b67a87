/*
 * Front end for sending audit Events through log4j. getLogger keeps one EventLogger per name in a
 * static map, and building the first one configures log4j from a log4j.xml in the initializer's
 * base directory, or from classpath resources if that file is missing. Each send method first
 * checks shouldLog against the log4j logger's effective level. createEvent then builds an Event
 * from the message, error code, throwable, caller and optional object, using the mapper and
 * thresholds that Configurator placed in LogManager. sendEvent hands the event to log4j.
 * updateLoggerCache rebinds cached instances after the log4j setup changes.
 */
package com.evtetec.logging;

import com.evtetec.context.BaseContext;
import com.evtetec.context.ContextManager;
import com.evtetec.log4j.MultiServerDOMConfigurator;
import com.evtetec.logging.audit.ErrorCode;
import com.evtetec.logging.audit.ErrorCodeLookup;
import com.evtetec.logging.audit.Event;
import com.evtetec.logging.audit.EventType;
import com.evtetec.logging.audit.EventTypeLookup;
import com.evtetec.logging.audit.MessageInfo;
import com.evtetec.logging.audit.MessageTracker;
import com.evtetec.logging.audit.TraceInfo;
import com.evtetec.util.AbstractInitializer;
import com.evtetec.util.Loader;
import com.evtetec.util.PrintStack;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.OptionConverter;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.RendererSupport;
import org.apache.log4j.xml.DOMConfigurator;

/** 
 * The defining class in this logging system.   This is the interface through which others will
 * send logging events.
 * <br><br>
 * The log4j facilities are used to interact with underlying logging framework, specifically 
 * Category and RendererSupport.
 */
public class EventLogger
{
    /**
     * Passed to Logger.log as the fully qualified caller class name that log4j uses to find
     * location information in the stack.
     */
    private static final String CLASS_NAME = "logging.EventLogger.";

    private static final String LOG4J_CONFIG_FILE = "log4j.xml";

    /**
     * Cache of EventLogger instances keyed by logger name; writers and updateLoggerCache
     * synchronize on this map itself.
     */
    private static ConcurrentHashMap loggers = new ConcurrentHashMap();

    /**
     * Name of the system property that configurate reads to choose a configurator class.
     */
    private static final String CONFIGURATOR_CLASS_KEY = "log4j.configuratorClass";
    
    /**
     * Last fallback, used only when no log4j.xml is found on disk or on the classpath.
     */
    public static final String DEFAULT_CONFIGURATION_FILE = "log4j.properties";

    static final String DEFAULT_XML_CONFIGURATION_FILE = "log4j.xml";    
    
    /**
     * Not final, because updateLoggerCache replaces it with a fresh log4j Logger.
     */
    protected Logger logger = null;

    private String name = null;

    /**
     * Stays null when the repository is not a RendererSupport; createEvent then falls back to
     * toString on logged objects.
     */
    private RendererSupport renderer = null;

    /**
     * Stays null when the logger name cannot be loaded as a class.
     */
    private Class loggedClass = null;

    /**
     * Initialize the logger & renderer variables.
     */
    private EventLogger( String nameIn )
    {
        this.name = nameIn;
        // Built after getLogger has configured log4j, so the Logger comes from the configured
        // repository.
        this.logger = Logger.getLogger( nameIn );

        LoggerRepository repository = logger.getLoggerRepository();
        if ( repository instanceof RendererSupport)
        {
            this.renderer = ( RendererSupport ) repository;
        }
    }

    /**
     * Get an instance of an EventLogger for a given name.
     */
    public static EventLogger getLogger( final String name )
    {
        // Lock-free fast-path read; a miss is checked again under the lock before a logger is built.
        if( loggers.containsKey( name ) )
        {
            return ( EventLogger ) loggers.get( name );
        }
        // The class lookup runs outside the lock, and any Throwable it raises is swallowed, so a
        // name that is not a class still gets a logger.
        Class thisLoggedClass = null;
        try
        {
			thisLoggedClass = Loader.loadClass( name );
        }
        catch ( Throwable t)
        {
        	// the name is not a loadable class; leave it unset
        }

        EventLogger logger;
        // Serializes building a logger and the one-time configuration, and excludes
        // updateLoggerCache while a logger is added.
        synchronized ( loggers )
        {
            // Checks again under the lock: another thread may have added this name after the
            // unlocked check failed.
            if ( loggers.containsKey( name ) )
            {
                return ( EventLogger ) loggers.get( name );
            }
            // The configuration step runs only while the cache is empty, that is, just before the
            // first EventLogger is stored.
            if ( loggers.isEmpty() )
            {
                AbstractInitializer init = AbstractInitializer.getInitializer();
                File log4jFile = new File( init.getBASE_DIR(), LOG4J_CONFIG_FILE );
                String fullLog4jFileName = log4jFile.getAbsolutePath();
                File logFile = new File( fullLog4jFileName );
                URL url = null;
    
                // A log4j.xml file in the base directory takes priority over anything on the
                // classpath.
                if ( logFile.isFile() )
                {
                    SystemLogger.debug( new StringBuffer( "Using Log4J Settings File: " ).append( fullLog4jFileName ).toString() );
                    try
                    {
                        url = logFile.toURL();
                    }
                    catch ( MalformedURLException ex )
                    {
                        url = org.apache.log4j.helpers.Loader.getResource( LOG4J_CONFIG_FILE );
                    }
                }
                // Search order: the base-directory file, then log4j.xml on the classpath, then
                // log4j.properties on the classpath.
                if ( url == null )
                {
                    url = org.apache.log4j.helpers.Loader.getResource( LOG4J_CONFIG_FILE );
                    if ( url == null )
                    {
                        url = org.apache.log4j.helpers.Loader.getResource( DEFAULT_CONFIGURATION_FILE );
                    }
                }
    
                if (url == null)
                {
                    SystemLogger.error( new StringBuffer( "Log4J Settings File Not Found: " ).append( fullLog4jFileName ).toString() );
                    // With no configuration found, the log4j configuration is reset instead of
                    // configured.
                    org.apache.log4j.LogManager.resetConfiguration();
                }
                else
                {
                    configurate( url );
                }
            }
            
            logger = new EventLogger( name );
            if ( thisLoggedClass != null )
            {
            	logger.loggedClass = thisLoggedClass;
            }
            // Stored while still holding the lock, so the re-check by a waiting thread finds this
            // instance and no second one is built.
            loggers.put( name, logger );
        }
        return logger;
    }

    /**
     * configurate applies the configuration at the given URL to log4j's default repository.
     */
    private static void configurate( final URL url )
    {
        // use the configurator class from the system property (a DOMConfigurator when that class
        // cannot be created), or DOMConfigurator for XML files, otherwise a PropertyConfigurator.
        String configuratorClassName = OptionConverter.getSystemProperty( CONFIGURATOR_CLASS_KEY, null );

        LogLog.debug(new StringBuffer("Using URL [").append(url).append("] for automatic log4j configuration.").toString());

        org.apache.log4j.spi.Configurator configurator = null;
        String filename = url.getFile();

        // Without the property, a name ending in ".xml" selects the DOM configurator; any other
        // name leaves the name null and takes the PropertyConfigurator branch.
        if ( configuratorClassName == null && filename != null && filename.endsWith( ".xml" )) {
          configuratorClassName = "org.apache.log4j.xml.DOMConfigurator";
        }

        if(configuratorClassName != null)
        {
          LogLog.debug(new StringBuffer("Preferred configurator class: ").
              append(configuratorClassName).toString());

          // OptionConverter returns the supplied DOMConfigurator default when the named class
          // cannot be created as a Configurator.
          configurator = (org.apache.log4j.spi.Configurator)
              OptionConverter.instantiateByClassName(configuratorClassName, org.apache.log4j.spi.Configurator.class, new DOMConfigurator());

          if (configurator == null)
          {
              LogLog.error(new StringBuffer("Could not instantiate configurator [").append(configuratorClassName).append("].").toString());
              return;
          }
          else if (configurator instanceof DOMConfigurator && new File( filename ).isFile())
          {
        	  // These branches configure from the file path, not the URL, and watch it for
        	  // changes; a URL whose file part is not a file, such as a classpath resource inside
        	  // a jar, is read once through the URL below.
        	  DOMConfigurator.configureAndWatch( filename );
          }
          else if ( configurator instanceof MultiServerDOMConfigurator && new File( filename ).isFile() )
          {
        	  // The same watch-the-file rule applies to the multi-server DOM configurator.
        	  MultiServerDOMConfigurator.configureAndWatch( filename );
          }
          else if ( configurator instanceof BasicConfigurator )
          {
        	  // The URL is ignored here; BasicConfigurator sets up log4j's basic console
        	  // configuration.
        	  BasicConfigurator.configure();
          }
          else
          {
        	  // Any other configurator, or a DOM configurator whose URL is not a plain file, reads
        	  // the URL once with no watching.
        	  configurator.doConfigure( url, org.apache.log4j.LogManager.getLoggerRepository() );
          }
        }
        else
        {
          // Reached only when neither the property nor an ".xml" name chose a configurator, for
          // example with log4j.properties from the classpath.
          configurator = new PropertyConfigurator();
          configurator.doConfigure(url, org.apache.log4j.LogManager.getLoggerRepository());
        }
     
    }

    /**
     * Update the cached loggers in the event a new logger factory is installed.
     */
    static void updateLoggerCache()
    {
        // Takes the same lock as getLogger, so no logger is added while the values are iterated.
        synchronized ( loggers )
        {
            for ( Iterator eLoggers = loggers.values().iterator(); eLoggers.hasNext(); )
            {

                EventLogger eLogger = ( EventLogger ) eLoggers.next();
                
                // Looks the name up again so the instance uses whatever logger the current log4j
                // setup returns for that name.
                eLogger.logger = Logger.getLogger( eLogger.name );

                LoggerRepository repository = eLogger.logger.getLoggerRepository();
                // If the new repository is not a RendererSupport, the old renderer is kept rather
                // than cleared.
                if ( repository instanceof RendererSupport )
                {
                    eLogger.renderer = ( RendererSupport ) repository;
                }
            }
        }
    }

    /**
     * Get an instance of an EventLogger for a given class.
     */
    public static EventLogger getLogger( Class clazz )
    {
        // Uses the class name as the key, so getLogger(SomeClass.class) and getLogger of that
        // class's name return the same instance.
        return EventLogger.getLogger( clazz.getName() );
    }

    /**
     * Whether or not this category is enabled for a given {@link EventType}.
     */
    public boolean shouldLog( EventType eventType )
    {
        // EventType is compared as a log4j level: a type at or above the logger's effective level
        // is allowed.
        return eventType.isGreaterOrEqual( logger.getEffectiveLevel() );
    }

    /**
     * Whether or not to log the objects.
     */
    public boolean shouldLogObject( EventType eventType )
    {
        // Objects are rendered only at high levels: with a threshold of 35000, an event type
        // mapped to 40000 includes its object and one mapped to 30000 does not.
        int eventLogLevel = EventTypeLookup.getLogLevel( eventType );
        if ( eventLogLevel >= LogManager.getLogObjects() )
        {
            return true;
        }
        return false;
    }

    /**
     * Type, location, date and level are set before the try block. If anything inside it throws,
     * the error goes to SystemLogger and the event is still returned, with whatever was filled in
     * so far.
     */
    private Event createEvent( String inputMessage, EventType type, ErrorCode code, Object caller, Throwable th, Object logData, MessageTracker inputMsgTracker )
    {
        Event event = new Event();
        event.setType( type );

        if ( caller != null )
        {
            // The location is only the caller's runtime class name; a null caller gives the fixed
            // text "Unknown".
            event.setWhere( caller.getClass().getName() );
        }
        else
        {
            event.setWhere( "Unknown" );
        }

        event.setCreationDate( new Date() );
        event.setLogLevel( EventTypeLookup.getLogLevel( type ) );

        try
        {
            TraceInfo tInfo = LogManager.getLoggingInfoMapper().createTraceInfo( caller );
            event.setTraceInfo( tInfo );

            // The explicit tracker wins; otherwise one may come from the current context,
            // depending on LogManager's setting.
            MessageTracker msgTracker = findMessageTracker( inputMsgTracker );
            if ( msgTracker != null )
            {
                MessageInfo msgInfo = LogManager.getLoggingInfoMapper().createMessageInfo( msgTracker );
                event.setMessageInfo( msgInfo );
            }

            // A null message becomes empty so the steps below can append to it and test it.
            String message = inputMessage == null ? "" : inputMessage;
            if ( code != null )
            {
                event.setCode( code );
                String errorDesc = ErrorCodeLookup.getDesc( code );
                // A known error code's description comes first on its own line: description "Parse
                // failed" with message "bad input" gives "Parse failed\nbad input".
                if ( errorDesc.length() > 0 )
                {
                    message = new StringBuffer( errorDesc ).append( '\n' ).append( message ).toString();
                }
            }
            if ( th != null )
            {
                // The throwable's message is used only when there is no caller text and no error
                // description was added.
                if ( "".equals( message ) )
                {
                    message = th.getMessage();
                }
                String stack = PrintStack.getTraceString( th );
                event.setStackTrace( stack );
            }
            if ( logData != null )
            {
                // A failure to get the object name is logged and skipped, so the object can still
                // be rendered below.
                try
                {
                    String logObjectName = LogManager.getLoggingInfoMapper().getLogObjectName( logData );
                    event.setLogObjectName( logObjectName );
                }
                catch ( Throwable t )
                {
                    SystemLogger.error( new StringBuffer( "Error retrieving Log Object Name.." ).append( logData.getClass().getName() ).append( ": " ).append( t.toString() ).toString() );
                }

                if ( shouldLogObject( type ) )
                {
                    // The renderer map chooses a renderer by the object's class; with no renderer,
                    // toString is used.
                    String renderedMsg = renderer == null ? logData.toString() : renderer.getRendererMap().findAndRender( logData );
                    // An empty or blank message is replaced by the rendered object; otherwise they
                    // are joined, so "Saving" and "[a, b]" give "Saving : [a, b]".
                    message = message.trim().length() == 0 ? renderedMsg : new StringBuffer( message ).append( " : " ).append( renderedMsg ).toString();
                }
            }

            // Reached only if every step above succeeded; after an exception the returned event
            // has no message.
            event.setMessage( message );
        }
        catch (Exception ex )
        {
            SystemLogger.error("Error trying to create log Event: ", ex);
        }

        return event;
    }

    /**
     * sendEvent passes the whole Event to log4j as the message, with its type as the level. The
     * shouldLog check is left to the callers, and exceptions are written to SystemLogger instead
     * of reaching the caller.
     */
    public void sendEvent( Event event, Throwable th )
    {
        try
        {

            EventType type = event.getType();
            
            logger.log(CLASS_NAME, type, event, th);
        }
        catch ( Exception ex )
        {
            SystemLogger.error( "Error trying to send log Event.", ex );
        }
    }

    public void sendEvent( Event event )
    {
        this.sendEvent( event, null );
    }

    public void sendEvent( String msg, EventType type, Object caller )
    {
        // The level is checked before the event is built, so a disabled type costs no mapper calls
        // or rendering.
        if ( this.shouldLog( type ) )
        {
            Event event = createEvent( msg, type, null, caller, null, null, null );
            this.sendEvent( event );
        }
    }

    public void sendException( EventType type, ErrorCode code, Throwable th, Object caller )
    {
        String message = null;
        if ( th != null )
        {
            // The throwable's message may be null; createEvent turns a null message into an empty
            // one.
            message = th.getMessage();
        }
        this.sendException( message, type, code, th, caller );
    }

    public void sendException( String message, EventType type, ErrorCode code, Throwable th, Object caller )
    {
        if ( this.shouldLog( type ) )
        {
            Event event = createEvent( message, type, code, caller, th, null, null );
            this.sendEvent( event, th );
        }
    }

    public void sendEvent( String msg, EventType type, Object caller, Object logData, MessageTracker msgTracker )
    {
        if ( this.shouldLog( type ) )
        {
            Event event = createEvent( msg, type, null, caller, null, logData, msgTracker );
            this.sendEvent( event );
        }
    }

    public void sendException( EventType type, ErrorCode code, Throwable th, Object caller, Object logData, MessageTracker msgTracker )
    {
        String message = null;
        if ( th != null )
        {
            message = th.getMessage();
        }
        // Same derivation as the shorter overload, forwarding the logged object and tracker as
        // well.
        this.sendException( message, type, code, th, caller, logData, msgTracker );
    }

    public void sendException( String message, EventType type, ErrorCode code, Throwable th, Object caller, Object logData, MessageTracker msgTracker )
    {
        if ( this.shouldLog( type ) )
        {
            Event event = createEvent( message, type, code, caller, th, logData, msgTracker );
            this.sendEvent( event, th );
        }
    }

    private MessageTracker findMessageTracker( MessageTracker tracker )
    {
        // The context is consulted only when no tracker was passed in and retrieval is enabled;
        // with no current context the result is null.
        if ( tracker == null && LogManager.shouldRetrieveTrackers() )
        {
            BaseContext context = ContextManager.getInstance().retrieveContext();
            if ( context != null )
            {
                return context.getMessageTracker();
            }
        }
        return tracker;
    }

}
