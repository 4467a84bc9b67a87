/*
 * Extends the log4j Level with named event types, and each one registers by name in a shared
 * table. A type's integer level comes from EventTypeLookup.getLogLevel for its name, and its
 * syslog value comes from a base log4j Level. parse returns the registered type or creates and
 * registers one. The toLevel variants try registered types before log4j's own levels. instances()
 * lists every registered type sorted by integer level.
 */
package com.evtetec.logging.audit;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.log4j.Level;

public class EventType extends Level implements Serializable
{
    private static final long serialVersionUID = -6434438592831283594L;

    private static class EventTypeLevelComparator implements Comparator
    {
        public int compare(Object thing1, Object thing2)
        {
            EventType type1 = (EventType) thing1;
            EventType type2 = (EventType) thing2;
            // Sorts in ascending integer level.
            return type1.toInt() - type2.toInt();
        }
    }

    /**
     * Keyed by name, and created by the first constructor call, which the constants below make at
     * class load.
     */
    private static Hashtable instances = null;

    /**
     * AUDIT borrows INFO's syslog value, but its integer level comes from the lookup for the name
     * AUDIT.
     */
    public static final EventType AUDIT = new EventType("AUDIT", Level.INFO);
    public static final EventType DEBUG = new EventType("DEBUG", Level.DEBUG);
    public static final EventType INFO = new EventType("INFO", Level.INFO);
    public static final EventType WARN = new EventType("WARN", Level.WARN);
    public static final EventType EXCEPTION =
        new EventType("EXCEPTION", Level.ERROR);
    public static final EventType FATAL = new EventType("FATAL", Level.FATAL);

    protected EventType(String name, Level level, int offset)
    {
        // The integer level is offset; only the syslog equivalent is taken from level.
        super(offset, name, level.getSyslogEquivalent());

        synchronized (EventType.class)
        {
            if (instances == null)
                instances = new Hashtable();
            // A later type with the same name replaces the earlier entry.
            instances.put(name, this);
        }
    }

    protected EventType(String name, Level level)
    {
        this(name, level, EventTypeLookup.getLogLevel(name));
    }

    public static EventType parse(String value)
    {
        EventType eventType = null;
        // Throws NullPointerException for a null value, since Hashtable rejects null keys.
        if (instances.containsKey(value))
        {
            eventType = (EventType) instances.get(value);
        }
        else
        {
            // An unknown name is built through the constructor, which registers it. It is then
            // read back from the table, and INFO is returned only if it is absent.
            new EventType(
                value,
                EventType.toLevel(EventTypeLookup.getLogLevel(value)));
            if (instances.containsKey(value))
                eventType = (EventType) instances.get(value);
            else
                eventType = EventType.INFO;
        }

        return eventType;
    }

    public static EventType[] instances()
    {
        // Copies the current values into a new array, so sorting it leaves the table unchanged.
        EventType[] types =
            (EventType[]) instances.values().toArray(new EventType[0]);
        Arrays.sort(types, new EventTypeLevelComparator());
        return types;
    }

    public static Level toLevel(String sArg)
    {
        return toLevel(sArg, EventType.DEBUG);
    }

    public static Level toLevel(String name, Level defaultValue)
    {
        // Names resolve through parse, so an unknown name becomes a newly registered type rather
        // than defaultValue.
        EventType eType = parse(name);
        if (eType != null)
        {
            return eType;
        }
        else
            return Level.toLevel(name, defaultValue);
    }

    public static Level toLevel(int i) throws IllegalArgumentException
    {
        // Returns the first registered type whose integer level equals i. When several share a
        // level, Hashtable iteration order decides which one comes back. With no match, log4j's
        // Level.toLevel decides.
        for (Iterator it = instances.values().iterator(); it.hasNext();)
        {
            EventType eType = (EventType) it.next();
            if (eType.toInt() == i)
            {
                return eType;
            }
        }
        return Level.toLevel(i);
    }
}
