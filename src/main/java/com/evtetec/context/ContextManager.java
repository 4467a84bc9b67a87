package com.evtetec.context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds one BaseContext for each thread that stores one. The contexts are kept by thread in one
 * map, so that ContextAgent can expire old contexts from its own thread.
 */
public class ContextManager {

    /**
     * One shared instance, so every thread and ContextAgent work on the same map.
     */
    private static final ContextManager INSTANCE = new ContextManager();

    /**
     * Keyed by Thread. Every access locks this map, because contexts are stored from their own
     * threads and expired from ContextAgent's thread.
     */
    private final Map contexts = new HashMap();

    private ContextManager() {
    }

    public static ContextManager getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the context for the calling thread, replacing any it had.
     */
    public void storeContext(BaseContext context) {
        synchronized (contexts) {
            contexts.put(Thread.currentThread(), context);
        }
    }

    /**
     * @return the calling thread's context, or null when it has none
     */
    public BaseContext retrieveContext() {
        synchronized (contexts) {
            return (BaseContext) contexts.get(Thread.currentThread());
        }
    }

    public void removeContext() {
        synchronized (contexts) {
            contexts.remove(Thread.currentThread());
        }
    }

    /**
     * Removes and returns the contexts created more than ms milliseconds ago.
     */
    public Collection expireContexts(long ms) {
        Collection expired = new ArrayList();
        // Only contexts stamped strictly before this instant go. With ms 60000 at time T, a
        // context stamped at T-60000 stays.
        long oldest = System.currentTimeMillis() - ms;
        synchronized (contexts) {
            for (Iterator it = contexts.values().iterator(); it.hasNext();) {
                BaseContext context = (BaseContext) it.next();
                if (context.getTimestamp() < oldest) {
                    // Removing through the iterator is the only way to drop entries mid-loop;
                    // contexts.remove here would throw ConcurrentModificationException.
                    it.remove();
                    expired.add(context);
                }
            }
        }
        return expired;
    }
}
