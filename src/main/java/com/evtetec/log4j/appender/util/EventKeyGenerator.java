package com.evtetec.log4j.appender.util;

import com.evtetec.logging.audit.Event;

/**
 * Interface to create String keys to identify Events.  Two
 * Event objects can be compared by the keys generated for them;
 * if these keys match, then these Events are duplicates.
 *
 */
public interface EventKeyGenerator
{

	/**
	 * Should generate a unique key for the incoming Event.
	 * 
	 * @param evt
	 * @return String - unique identifier for the Event.
	 */
	public String generateKey(Event evt);

}
