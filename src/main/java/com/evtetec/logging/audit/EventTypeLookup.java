/*
 * Maps event type names to integer log levels read from EventTypes.properties, converting values
 * on the old scale and caching each result by name. The first lookup loads the properties through
 * the shared initializer and registers an instance of this class as their listener. A properties
 * update swaps in the new set and empties the cache. All access to the two static fields runs
 * under the class lock.
 */
package com.evtetec.logging.audit;

import com.evtetec.logging.SystemLogger;
import com.evtetec.util.AbstractInitializer;
import com.evtetec.util.CachedPropertiesListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class EventTypeLookup implements CachedPropertiesListener
{
	private static final int OLD_LEVEL_MAX = 50;
	private static final int LEVEL_ADJUSTMENT_MULTIPLIER = 1000;
	private static final String EVENT_TYPES_PROPS = "EventTypes.properties";
	private static Properties _props = null;
	private static Map _values = null;
	
	
	/**
	 * Instances are only created inside this class, as the registered properties listener.
	 */
	private EventTypeLookup() 
	{
	}


	public static int getLogLevel(EventType eventType)
	{
		return getLogLevel(eventType.toString());
	}

	/**
	 * Returns 0 when the name is in neither the cache nor the properties; such misses are not
	 * cached, so each one logs the error again.
	 */
	public static synchronized int getLogLevel(String eventTypeName)
	{
		if (_props == null)
		{
			// Lazily load the event type properties and listen for later updates
			AbstractInitializer init = AbstractInitializer.getInitializer();
			_props = init.getProps(EVENT_TYPES_PROPS);

			init.addPropertiesListener(EVENT_TYPES_PROPS, new EventTypeLookup());
		}

		if (_values == null)
		{
			_values = new HashMap();
		}

		int value = 0;

		if (_values.containsKey(eventTypeName))
		{
			Integer logLevelInt = (Integer) _values.get(eventTypeName);
			value = logLevelInt.intValue();
		}
		else if (_props != null && _props.containsKey(eventTypeName))
		{
			String logLevelStr = _props.getProperty(eventTypeName, "0");
			// A non-numeric value makes Integer.valueOf throw NumberFormatException out of this
			// method.
			Integer logLevelInt = Integer.valueOf(logLevelStr);

			if (logLevelInt.intValue() <= OLD_LEVEL_MAX) // values up to OLD_LEVEL_MAX are on the old scale
			{
				// Example: 20 becomes (50 - 20) * 1000 = 30000, and 50 becomes 0; values above 50
				// are kept as they are.
				int newValue = (OLD_LEVEL_MAX - logLevelInt.intValue()) * LEVEL_ADJUSTMENT_MULTIPLIER;
				SystemLogger.warn(new StringBuffer("EventType::").append(eventTypeName).append(" adjusting old value: ").append(logLevelInt.intValue()).append(" to: ").append(newValue).toString());

				logLevelInt = new Integer(newValue);
			}

			_values.put(eventTypeName, logLevelInt);

			value = logLevelInt.intValue();
		}
		else
		{
			SystemLogger.error(new StringBuffer("EventType::getLogLevel - log level not found for event type: ").append(eventTypeName).toString());
		}

		return value;
	}


	/**
	 * @see com.evtetec.util.CachedPropertiesListener#onPropertiesUpdate(Properties)
	 */
	public void onPropertiesUpdate(Properties props)
	{
		// Clearing the cache makes later lookups convert again from the new properties; the lock is
		// the one the lookups hold.
		synchronized (EventTypeLookup.class)
		{
			_props = props;
			_values = new HashMap();
		}
	}
}
