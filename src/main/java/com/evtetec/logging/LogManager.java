package com.evtetec.logging;

import com.evtetec.logging.audit.LoggingInfoMapper;
import com.evtetec.logging.audit.LoggingInfoMapperStub;

/** Holds the logging settings set through {@link Configurator}.
 * 
 */
public class LogManager
{
	
	/**
	 * Default threshold for rendering logged objects, in the same scale as event log levels.
	 */
	private static final int DEFAULT_LOG_OBJECTS_LEVEL = 35000;

	protected static int logObjects = DEFAULT_LOG_OBJECTS_LEVEL; 
	
	protected static LoggingInfoMapper loggingInfoMapper = new LoggingInfoMapperStub();
	
	protected static boolean retrieveTrackers = false;
	
	private LogManager()
	{		
	}	
	
	/**
	 * Minimum log level at which logged objects are rendered into the message.
	 */
	protected static int getLogObjects()
	{
		return LogManager.logObjects;		
	}
	
	/**
	 * The mapper used to build trace and message info for events.
	 */
	protected static LoggingInfoMapper getLoggingInfoMapper()
	{
		return LogManager.loggingInfoMapper;
	}

	/**
	 * Should I retrieve the MessageTracker from the current Context if none was provided?
	 */
	protected static boolean shouldRetrieveTrackers()
	{
	    return LogManager.retrieveTrackers;	    
	}	
}
