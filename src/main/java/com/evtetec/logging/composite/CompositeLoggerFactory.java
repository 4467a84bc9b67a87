package com.evtetec.logging.composite;

import com.evtetec.logging.tracker.ServiceTracker;

/**
 * This class can be used to create an instance of the composite logging classes.
 *
 * @see BoundaryLogger
 * @see InternalLogger
 */
public class CompositeLoggerFactory {
    /* private - singleton instance of CompositeLoggerFactory */
    private static CompositeLoggerFactory instance = null;
    /**
     * Get an instance of a CompositeLoggerFactory instance
     *
     * @return CompositeLoggerFactory used to create an instance of a boundary
     * or internal logger.
     */
    public static CompositeLoggerFactory getInstance() {
        // Lazy creation with no synchronization: two threads calling this at the same time can
        // each build an instance, and the last one assigned wins. The factory holds no state, so
        // any of them works the same.
        if (instance == null) {
            instance = new CompositeLoggerFactory();
        }
        return instance;
    }
    /**
     * Private constructor to enforce singleton-ness.
     */
    private CompositeLoggerFactory() {}

    /**
     * Obtain a boundary logger instance.
     *
     * @param name is the name of the specific <code>EventLogger</code> to
     *             be used by the boundary logger to write entries to the log.
     *
     * @return BoundaryLogger instance.
     */
    public BoundaryLogger createBoundaryLogger(String name) {
        // Every call returns a new logger with no tracker set, so calls that take no tracker are
        // rejected until setTracker is called.
        return new BoundaryLoggerImpl(name);
    }
    /**
     * Obtain a boundary logger instance and seed it with the given tracker.
     *
     * @param name is the name of the specific <code>EventLogger</code> to
     *             be used by the boundary logger to write entries to the log.
     * @param aTracker to set for the BoundaryLogger
     *
     * @return BoundaryLogger instance.
     */
    public BoundaryLogger createBoundaryLogger(String name
                                              ,ServiceTracker aTracker) {
        // The tracker is stored as given; a null tracker makes every call that takes no tracker
        // fail validation and log an exception instead.
        return new BoundaryLoggerImpl(name, aTracker);
    }
    /**
     * Obtain an internal logger instance.
     *
     * @param name is the name of the specific <code>EventLogger</code> to
     *             be used by the internal logger to write entries to the log.
     *
     * @return InternalLogger instance.
     */
    public InternalLogger createInternalLogger(String name) {
        // Every call returns a new logger with no tracker; the overloads that take no tracker log
        // a "ServiceTracker is null" exception until setTracker is called.
        return new InternalLoggerImpl(name);
    }
    /**
     * Obtain an internal logger instance and seed it with the given tracker.
     *
     * @param name is the name of the specific <code>EventLogger</code> to
     *             be used by the internal logger to write entries to the log.
     * @param aTracker to set for the InternalLogger.
     *
     * @return InternalLogger instance.
     */
    public InternalLogger createInternalLogger(String name
                                             , ServiceTracker aTracker) {
        // The logger keeps a reference to this tracker and does not copy it, so later changes to
        // the tracker are seen by later log calls.
        return new InternalLoggerImpl(name, aTracker);
    }
}
