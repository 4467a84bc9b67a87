package com.evtetec.log4j.appender.util;

import com.evtetec.logging.audit.Event;

/**
 * DefaultKeyGenerator simply generates a String key used to identify an Event
 * by concatenating:
 *
 * - The EventType
 * - the MessageId
 * - the 'where' location from which the Event originated
 *
 * If any of these is missing, no key (null) is generated.
 *
 */
public class DefaultKeyGenerator implements EventKeyGenerator 
{
	/**
	 * @see com.evtetec.log4j.appender.util.EventKeyGenerator#generateKey(Event)
	 */
	public String generateKey(Event event)
	{
		// StringBuffer.append renders a null type as the text "null", so eventType is never null
		// here and only messageId and where can suppress the key.
		String eventType = new StringBuffer().append(event.getType()).toString();
		String where = event.getWhere();
		String messageId = event.getMessageInfo() == null ? null
								: event.getMessageInfo().getMessageId();
		
		// Parts are joined with no separator, so different splits of the same characters give
		// equal keys.
		return (messageId != null && where != null && eventType != null)
					? new StringBuffer(eventType)
								.append(messageId)
								.append(where)
								.toString()
					: null;
	}

}
