package com.evtetec.log4j.filter;

import com.evtetec.logging.audit.EventType;

import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This is the Filter used to only pass through Events that
 * are of an Audit type or higher.
 *
 */
public class AuditFilter extends Filter
{
	/**
	 * @see org.apache.log4j.spi.Filter#decide(LoggingEvent)
	 */
	public int decide(LoggingEvent le) 
	{
		// The cast assumes every level reaching this filter is an EventType; a plain log4j Level
		// throws ClassCastException.
		EventType et = (EventType) le.getLevel();
		if (et.isGreaterOrEqual(EventType.AUDIT))
		{
			// NEUTRAL lets later filters in the chain still decide; nothing here forces
			// acceptance.
			return Filter.NEUTRAL;
		}
		else 
		{ 
			return Filter.DENY; 
		}
	}

}
