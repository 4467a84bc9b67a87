package com.evtetec.logging.composite;

import com.evtetec.logging.SystemLogger;
import com.evtetec.logging.audit.EventType;
import com.evtetec.util.AbstractInitializer;
import com.evtetec.util.CachedPropertiesListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * This utility class is used to determine the EventType for internal
 * logging methods.
 */
public class CompositeLoggingLookup implements CachedPropertiesListener {
    private static final
    String COMPOSITE_LOGGING_PROPS = "CompositeLogging.properties";
    /* properties used to lookup the eventtype based on the log method
     * name.
     */
    private static Properties _props = null;
    /**
     * This caches method name to event type name. It is rebuilt as an empty map whenever the
     * properties file reloads, so old values are not kept.
     */
    private static Map  _values = null;
    /**
     * Constructor is private to prevent instantiation
     */
    private CompositeLoggingLookup() { }

    /**
     * Get the eventType of the internal logging method that called this
     * log method.
     */
    public static EventType getEventTypeOfCallingMethod() {
        // Index 2 skips getStackTrace and this method, leaving the log method that called it,
        // such as logDebugInfo; both overload forms share that name. Adding or removing a call
        // layer moves the index. Some JVMs leave out stack frames, which can also make this index
        // wrong.
        String callingMethodName =
                Thread.currentThread().getStackTrace()[2].getMethodName();
        return getEventType(callingMethodName);
    }
    /**
     * get the event type by the given log method name
     */
    public static synchronized EventType getEventType(String logMethodName) {
        // The properties and the reload listener are set up on first use, one thread at a time.
        if (_props == null) {
            AbstractInitializer init = AbstractInitializer.getInitializer();
            _props = init.getProps(COMPOSITE_LOGGING_PROPS);
            init.addPropertiesListener(COMPOSITE_LOGGING_PROPS
                                      ,new CompositeLoggingLookup());
        }
        if (_values == null) {
            _values = new HashMap();
        }
        // INFO is used when the name is in neither the cache nor the properties. The miss is
        // reported each time, because a miss is never cached.
        String eventTypeValue = "INFO";
        if (_values.containsKey(logMethodName)) {
            eventTypeValue = (String)_values.get(logMethodName);
        }
        else if (_props != null && _props.containsKey(logMethodName)) {
            // The INFO default here only applies if the key disappears between containsKey and
            // getProperty.
            eventTypeValue = _props.getProperty(logMethodName, "INFO");
            /* save the value so the properties don't need to be looked
             * up again.
             */
            _values.put(logMethodName, eventTypeValue);
        }
        else {
            SystemLogger.error("CompositeLoggingLookup::getEventType"
            + " - EventType value not found for logMethod: "
            + logMethodName);
        }
        // This parses the configured text directly. What happens with a value that is not a valid
        // event type depends on EventType.parse.
        return EventType.parse(eventTypeValue);
    }
    /**
     * callback method when properties file is updated.
     *
     * @param props Properties
     */
    public void onPropertiesUpdate(Properties props) {
         // The properties and the map are replaced as whole objects, under the same lock as the
         // lookups, so a running lookup finishes with the references it read before.
         synchronized (CompositeLoggingLookup.class) {
             _props = props;
             _values = new HashMap();
         }
    }
}
