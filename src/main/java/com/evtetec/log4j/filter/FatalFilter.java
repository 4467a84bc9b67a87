package com.evtetec.log4j.filter;

import com.evtetec.logging.audit.EventType;

import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This is the Filter used to only pass through Events that
 * are of a Fatal type or higher.
 *
 */
public class FatalFilter extends Filter
{
	/**
	 * @see org.apache.log4j.spi.Filter#decide(LoggingEvent)
	 */
	public int decide(LoggingEvent le) 
	{
		// Throws ClassCastException unless the level is an EventType.
		EventType et = (EventType) le.getLevel();
		if (et.isGreaterOrEqual(EventType.FATAL))
		{
			// NEUTRAL, not ACCEPT, so later filters in the chain still apply.
			return Filter.NEUTRAL;
		}
		else 
		{ 
			return Filter.DENY; 
		}
	}

}
