package com.evtetec.connection;

import com.evtetec.logging.audit.EventType;
import com.evtetec.logging.audit.MessageTracker;

import java.util.Date;
import java.util.Random;

/**
 * Base class for a pooled connection. It tracks two independent states: connected, and in use. In
 * use means inUseStartTime is greater than 0.
 */
public abstract class AbstractConnection {

    /** Idle timeout in milliseconds; 0 disables the idle check */
    protected long idleTimeout = 0L;
    
    /**
     * This stays 0 until the first setInUse(false). Until then isIdle() measures from the epoch,
     * so a never-used connection counts as idle whenever a timeout is set.
     */
    private long lastUseTime = 0L;
    private long connectionStartTime = 0L;
    private long inUseStartTime = 0L;
    private boolean connected = false;

    private static final Random RANDOM = new Random();
    /**
     * The id is random and only meant for display. Two connections can get the same id.
     */
    private final int CON_ID = createId();

    /* -- Subclasses must implement these methods -- */

    /**
     * This method is responsible for connections to the resource.
     */
    protected abstract void connectToResource() throws ConnectionException;

    /**
     * This method is responsible for disconnecing from the resource.
     */
    protected abstract void disconnectResource() throws ConnectionException;

    /**
     * The AbstractConnection classes needs some way to notify the
     * implementing class that the use status has changed.
     */
    protected abstract void setUseStatus(boolean inUse);

    /**
     * By putting the logEvent() method in an abstract impl class, one can 
     * define each custom WrappedEventLogger once, and it will be instantiated 
     * as static instance within the implementation.  The abstract classes can
     * easily handle the WrappedExceptions by posting events with any and all
     * relevant data. This method must be implemented.
     */
    protected abstract void logEvent(String msgShort, Object obj, EventType type, MessageTracker track);

    /**
     * Check to see if this connection is available.
     *
     * @return boolean True if the connection is available, otherwise false.
     */
    public boolean isAvailable() {
        // A connection is available only when it is connected and not checked out.
        return (this.isConnected() && !this.isInUse());
    }

    /**
     * Connect to the resource.  The <code>connectToResource()</code> method must
     * be implemented in the subclass.
     *
     * @throws ConnectionException If connection cannot be made.
     */
    public final void connect() throws ConnectionException {

        if (!connected) {
            // Only try to connect if the connection is not already connected.  This
            // will help to eliminate recursion when multiple light-weight connection 
            // classes are wrapped within a few heavy weight connection objects.
            connectToResource();

            // The start time and the connected flag are set only after connectToResource()
            // returns. If it throws, the connection stays disconnected and can be retried.
            connectionStartTime = System.currentTimeMillis();

            connected = true;
        }
    }

    /**
     * Disconnect from the resource.  The <code>disconnectResource()</code> method must
     * be implemented in the subclass.
     *
     * @throws ConnectionException If disconnection is not successful.
     */
    public final void disconnect() throws ConnectionException {

        try {
            disconnectResource();
        } catch (Throwable t) {
            throw wrapException("Error disconnecting from resource : " + this.toString(), t);
        } finally {
            // The flag is cleared even when disconnectResource() fails, so the pool never treats a
            // half-closed connection as usable.
            connected = false;
        }
    }

    /**
     * Check to see if this connection is in use
     *
     * @return boolean True if the connection is in use, otherwise false.
     */
    protected final boolean isInUse() {
        return inUseStartTime > 0;
    }

    /**
     * Check to see if this connection is connected
     *
     * @return boolean True if the connection is connected, otherwise false.
     */
    public final boolean isConnected() {
        return connected;
    }

    /**
     * Marks this connection as in use or not in use.
     *
     * @param inUseFlag True if the connection is in use, otherwise false.
     */
    public final void setInUse(boolean inUseFlag) {

        if (inUseFlag) {
            // In-use status is encoded as a non-zero timestamp, so there is no separate boolean to
            // keep in sync.
            inUseStartTime = System.currentTimeMillis();
        } else {
            inUseStartTime = 0L;
            // The release time is what isIdle() measures against.
            lastUseTime = System.currentTimeMillis();
        }

        // The subclass is notified only after the timestamps reflect the new state.
        setUseStatus(inUseFlag);
    }

    /**
     * Check to see if this connection is idle.
     *
     * @return boolean True if this connection is idle, otherwise false.
     */
    public final boolean isIdle() {
        boolean isIdle = false;

        if (!isInUse() && idleTimeout > 0) {
            // With idleTimeout 60000 and a release at time T, the connection becomes idle at
            // T+60000. A checked-out connection is never idle.
            isIdle = ((System.currentTimeMillis() - lastUseTime) >= idleTimeout);
        }

        return isIdle;
    }

    /**
     * Returns a string in the format :
     * "<number> second(s)" or "<number> millisecond(s)"
     * depending on how long the connection has been in use.
     *
     * @return Elapsed time in seconds or milliseconds.
     */
    public final String getElapsedInUseTime() {
        long time;
        String timeStr = "0";

        if (inUseStartTime > 0) {
            time = System.currentTimeMillis() - inUseStartTime;

            // Integer division truncates. An elapsed time of 999 gives "\"999\" millisecond(s)",
            // and 2500 gives "\"2\" second(s)".
            timeStr = (time < 1000) ?
                new StringBuffer("\"").append(time).append("\" millisecond(s)").toString() :
                new StringBuffer("\"").append(time / 1000).append("\" second(s)").toString();
        }

        return timeStr;
    }

    /**
     * Create a WrappedException
     *
     * @param msg A message to be logged or caught
     * @param t The Throwable original exception.
     */
    protected final ConnectionException wrapException(String msg, Throwable t) {
        ConnectionException ce = null;

        // An existing ConnectionException is returned as is, so it is never wrapped twice.
        if (t instanceof ConnectionException) {
            ce = (ConnectionException) t;
        } else {
            ce = new ConnectionException(msg, t);
        }

        return ce;
    }

    /**
     * Create a connection ID.
     *
     * @return An absolute, random int.
     */
    private final int createId() {
        return Math.abs(RANDOM.nextInt());
    }

    /**
     * Returns a string in the format :
     * "Connection ID <id> started date/time is/is not connected and is/is not in use."
     *
     * @return String A string representation of the connection as an Object.
     */
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("Connection ID ");
        b.append("\"");
        b.append(CON_ID);
        b.append("\" started on ");
        b.append("\"");
        // A connection that never connected shows the epoch date here.
        b.append(new Date(connectionStartTime));
        b.append(new StringBuffer("\"").append(connected ? " is " : " is NOT ").toString());
        b.append("connected and");
        b.append(isInUse() ? new StringBuffer(" in use for ").append(getElapsedInUseTime()).toString() : " is NOT in use.");

        return b.toString();
    }

    /**
     * Returns the connection start time.
     *
     * @return The connection start time.
     */
    public long getConnectionStartTime() {
        return connectionStartTime;
    }

    /**
     * Gets the idle timeout.
     * @return The idle timeout.
     */
    public long getIdleTimeout() {
        return idleTimeout;
    }

    /**
     * Gets the in use start time.
     * @return The in use start time.
     */
    public long getInUseStartTime() {
        return inUseStartTime;
    }

    /**
     * Gets the last use time.
     * @return The last use time.
     */
    public long getLastUseTime() {
        return lastUseTime;
    }

    /**
     * Sets the connection start time.
     * @param connectionStartTimeIn
     */
    public void setConnectionStartTime(long connectionStartTimeIn) {
        this.connectionStartTime = connectionStartTimeIn;
    }

    /**
     * Sets the idle timeout.
     *
     * @param idleTimeoutIn The idle timeout.
     */
    public void setIdleTimeout(long idleTimeoutIn) {
        this.idleTimeout = idleTimeoutIn;
    }

    /**
     * Gets the connection ID.
     * 
     * @return The connection ID.
     */
    public long getConnectionId() {
        // The int id is widened to long.
        return CON_ID;
    }
}
