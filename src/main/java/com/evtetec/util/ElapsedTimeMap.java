package com.evtetec.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A synchronized map that records when each key was last put or read, so that the values
 * left untouched for a period can be removed together.
 */
public class ElapsedTimeMap {

    private final Map values = new HashMap();

    /**
     * Holds the same keys as values, each mapped to the millisecond time of its last put or get.
     * remove and removeExpired keep the two maps in step.
     */
    private final Map touched = new HashMap();

    /**
     * Not counted as a read, so the key's time is left unchanged.
     */
    public synchronized boolean containsKey(Object key) {
        return values.containsKey(key);
    }

    public synchronized Object get(Object key) {
        if (values.containsKey(key)) {
            // No time is recorded for an absent key, so touched never holds a key that values
            // lacks.
            touched.put(key, new Long(System.currentTimeMillis()));
        }
        return values.get(key);
    }

    public synchronized Object put(Object key, Object value) {
        touched.put(key, new Long(System.currentTimeMillis()));
        return values.put(key, value);
    }

    public synchronized Object remove(Object key) {
        touched.remove(key);
        return values.remove(key);
    }

    /**
     * @return a copy of the values, so callers may iterate while others modify the map
     */
    public synchronized Collection values() {
        return new ArrayList(values.values());
    }

    /**
     * Removes and returns the values whose key was not put or read for longer than ms.
     */
    public synchronized Collection removeExpired(long ms) {
        Collection expired = new ArrayList();
        long now = System.currentTimeMillis();
        for (Iterator it = touched.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Strictly greater: with ms 1000, a key touched exactly 1000 ms ago stays, and one
            // touched 1001 ms ago goes.
            if (now - ((Long) entry.getValue()).longValue() > ms) {
                it.remove();
                // The value added may be null when null was put under the key.
                expired.add(values.remove(entry.getKey()));
            }
        }
        return expired;
    }
}
