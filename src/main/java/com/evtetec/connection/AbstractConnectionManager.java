package com.evtetec.connection;

import com.evtetec.logging.audit.EventType;
import com.evtetec.logging.audit.MessageTracker;
import com.evtetec.pool.ObjectPool;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class contains the basic methods used to manage connections.
 * 
 */
public abstract class AbstractConnectionManager implements AbstractConnectionUtility {

    /** Thread safe connection pool */
    protected final ObjectPool  CON_POOL                    = ObjectPool.getInstance();

    /** Default initial pool size */
    protected static final int  DFLT_INITIAL_POOL_SIZE      = 0;

    /** Default maximum pool size -- this will dynamically grow as 
     * necessary; the maximum size is not actually a limit without code 
     * overrides.
     */
    protected static final int  DFLT_MAX_POOL_SIZE          = 0;

    /** Default pool increment size -- defaults to 1 */
    protected static final int  DFLT_POOL_INCREMENT_SIZE    = 1;

    /** Initial pool size */
    protected int               initialPoolSize             = DFLT_INITIAL_POOL_SIZE;

    /** Maximum pool size */
    protected int               maxPoolSize                 = DFLT_MAX_POOL_SIZE;

    /** Pool increment size */
    protected int               poolIncrementSize           = DFLT_POOL_INCREMENT_SIZE;

    /** Pause time (milliseconds) to wait until all connections are closed -- defaults 
     * to 0.5 seconds.  This value is used by the ConnectiopnManager when checking for 
     * connections to become available so they can be closed before the connection 
     * manager finishes.
     */
    protected long              pauseTime                   = 0L;

    /** Maximum time (milliseconds) to wait for all connections to close -- defaults 
     * to 10 minutes.  This value is used by the ConnectionManager when closing all 
     * connections.  If an individual connection is in use for longer than this time, 
     * it will be closed forcibly by the ConnectionMonitor.  In cases where SQL statements are 
     * running, it may be necessary to increase this value by overriding the value 
     * during the ConnectionManager initialization.
     */
    protected long              maxWaitTime                 = 0L;

    /** The pool name */
    protected String            poolName                    = null;

    /*-------------------------------------------*
     * Abstract methods to be implemented        *
     * by the concrete classes                   *
     * --------------------------------          */

    /**
     * Each concrete class will need to load it's own properties.
     *
     * @exception ConnectionException If properties cannot be loaded for whatever reason.
     */
    protected abstract void loadProperties() throws ConnectionException;

    /**
     * Each concrete ConnectionManager class must implement this
     * method to get a Connection.
     *
     * @return AbstractConnection
     * @exception ConnectionException If connection cannot be made.
     */
    protected abstract AbstractConnection createConnection() throws ConnectionException;

    /**
     * By putting the logEvent() method in an abstract impl class, one can 
     * define each custom WrappedEventLogger once, and it will be instantiated 
     * as static instance within the implementation.  The abstract classes can
     * easily handle the WrappedExceptions by posting events with any and all
     * relevant data.
     */
    protected abstract void logEvent(String msgShort, Object obj, EventType type, MessageTracker track);

    /* -- AbstractConnectionUtility interface implementation -- */

    /**
     * Returns a list of maps describing each connection in the connection
     * pool.  Each map has the following entries :<br>
     * "Connection ID" : The connection ID<br>
     * "Connection Use" : "Available", or the elapsed use time if the connection
     * is in use. The time is denoted in milliseconds or seconds.<br>
     * "Connection Last Use" : The last time the connection was used.<br>
     * "Connection Status" : Whether the connection has been connect or not.<br>
     * "Connection Start Time" : When the connection was established.<br>
     *
     * @return A List of connection info maps.
     */
    public List getConnectionInfo() {
        List conInfoList = new ArrayList();

        // All pool access goes by name through the shared ObjectPool.
        List pool = CON_POOL.getPool(poolName);
        AbstractConnection con = null;
        Map conInfoMap = null;

        for (int i = 0; i < pool.size(); i++) {
            con = (AbstractConnection) pool.get(i);

            if (con != null) {
                // The map is sized for the five entries put below.
                conInfoMap = new HashMap(5);

                conInfoList.add(conInfoMap);

                conInfoMap.put("Connection ID", Long.toString(con.getConnectionId()));
                // A connection that is not in use but is disconnected is not available. It reports
                // "0", because the elapsed-time string defaults to "0".
                conInfoMap.put("Connection Use", con.isAvailable() ? "Available" : con.getElapsedInUseTime());
                conInfoMap.put("Connection Last Use", new Date(con.getLastUseTime()));
                conInfoMap.put("Connection Status", con.isConnected() ? "Connected" : "Not Connected");
                conInfoMap.put("Connection Start Time", new Date(con.getConnectionStartTime()));
            }
        }

        return conInfoList;
    }

    /**
     * Initializes the pool of connections.
     *
     * @throws ConnectionException If initialization cannot happen.
     */
    public void initializeConnections() throws ConnectionException {
        initializeConnectionPool();
    }

    public void resetConnections() throws ConnectionException {
        refreshConnectionPool();
    }

    /**
     * Intentionally empty. No connection test is performed.
     */
    public void testConnections()  throws ConnectionException {

    }

    /* -- Other general public methods -- */

    public final void setPoolName(String poolNameIn) throws ConnectionException {
        // A null name keeps the current name. A non-null name is trimmed before use.
        poolName = (poolNameIn != null) ? poolNameIn.trim() : poolName;

        try {
            // Properties are loaded first so that the pool sizes they set apply to the
            // initialization that follows.
            loadProperties();
            initializeConnectionPool();
        } catch (Throwable t) {
            throw wrapException(new StringBuffer("Error initializing AbstractConnectionManager for ").append(poolNameIn).toString(), t);
        }
    }

    public final String getPoolName() {
        return poolName;
    }

    /**
     * Called by subclasses to retrieve an available connection from the
     * internal pool, growing the pool when no connection is available.
     *
     * @return AbstractConnection
     * @exception ConnectionException
     */
    protected synchronized AbstractConnection getConnection() throws ConnectionException {
        // The method is synchronized on the manager, so only one caller at a time can pick and
        // mark a connection. That prevents two callers from getting the same one.
        List pool = CON_POOL.getPool(poolName);

        AbstractConnection con = null;

        try {
            // An empty pool is either rebuilt to its initial size or grown by one increment,
            // depending on whether an initial size is configured.
            if (pool.isEmpty()) {
                // Should this be a toss-up between trying to initialize the
                // connection pool if it was supposed to be initialized at the
                // beginning, or just growing it?
                if (initialPoolSize > 0) {
                    initializeConnectionPool();
                } else {
                    growConnectionPool();
                }
            }

            boolean more = true;
            int trys = 0;

            while (more) {
                // Once every slot has been tried without finding an available connection, the pool
                // is grown and the scan restarts at index 0; a pool that cannot grow, being at its
                // maximum size, has no connection to give.
                if (trys >= pool.size()) {
                    growConnectionPool ();
                    if (trys >= pool.size()) {
                        throw new Exception("No connection available in pool " + poolName);
                    }
                    trys = 0;
                }
                con  =(AbstractConnection) pool.get(trys);
                trys++;
                // Null slots and busy or disconnected connections are skipped, and not kept.
                if(con!=null && con.isAvailable()){
                    more = false;
                } else {
                    con = null;
                }
            }
            if (con != null) {
                // The connection is marked in use before it is returned, so the next caller's scan
                // skips it.
                con.setInUse(true);
            }

            return con;
        } catch (Throwable t) {
            if (con != null) {
                // On failure, the selected connection is disconnected so it cannot be handed out
                // in an unknown state.
                con.disconnect();
            }

            throw wrapException(new StringBuffer("Error getting a connection for ").append(poolName).toString(), t);
        }
    }

    /**
     * Called by subclasses to disconnecting idle connections and then fills the pool
     * back up to the minimum connections.
     *
     * @throws ConnectionException
     */
    public final void refreshConnections() throws ConnectionException {
        List pool = CON_POOL.getPool(poolName);

        boolean foundBadConnection = false;

        // The pool list is locked while it is iterated and entries are removed.
        synchronized (pool) {
            int poolSize = pool.size();
            AbstractConnection con;

            for (Iterator itr = pool.iterator(); itr.hasNext(); ) {
                con = (AbstractConnection) itr.next();

                // A null or disconnected entry stops the scan. The whole pool is rebuilt below
                // instead of being patched.
                if (con == null || !con.isConnected()) {
                    // If we find any bad connections, break here and we'll
                    // refresh the connection pool below.
                    foundBadConnection = true;
                    break;
                } else if (poolSize > initialPoolSize && con.isAvailable() && con.isIdle()) {
                    con.disconnect();
                    itr.remove();
                }
            }
        }

        // The rebuild runs outside the lock taken above.
        if (foundBadConnection) {
            refreshConnectionPool();
        }

        // The pool is topped back up to initialPoolSize. For example, initial size 3 with 1 left
        // adds 2. Null results from createConnection() are not added.
        if (pool.size() < initialPoolSize) {
            int connectionsToAdd = initialPoolSize - pool.size();
            AbstractConnection con;

            for (int i = 0; i < connectionsToAdd; i++) {
                con = createConnection();

                if (con != null) {
                    pool.add(con);
                }
            }
        }
    }

    /* -- Everything else that's private or protected -- */

    /**
     * Default constructor.  Can only be called by the subclasses
     */
    protected AbstractConnectionManager() {
        // Reset the default values just to make sure...
        initialPoolSize = DFLT_INITIAL_POOL_SIZE;
        // These reset the field initializers' defaults. Subclasses override them in
        // loadProperties().
        maxPoolSize = DFLT_MAX_POOL_SIZE;
        poolIncrementSize = DFLT_POOL_INCREMENT_SIZE;
    }

    protected AbstractConnectionManager(String poolNameIn) {
        this();

        try {
            // Failures are logged rather than thrown, so construction always completes. The pool
            // may then be missing or empty.
            setPoolName(poolNameIn);
        } catch (Throwable t) {
            logEvent("Error initializing AbstractConnectionManager for " + poolNameIn, 
                     t, 
                     EventType.EXCEPTION, 
                     null);
        }
    }

    /**
     * Initializes the connection pool. The connection pool
     * initializes initialPoolSize connections and
     * puts them in the object pool.
     *
     * @throws ConnectionException
     */
    private void initializeConnectionPool() throws ConnectionException {
        try {
            // Without a name there is no pool to look up, so initialization fails early.
            if (poolName == null || poolName.length() == 0) {
                throw new Exception("Invalid pool name \"" + poolName + "\"");
            }

            List pool = CON_POOL.getPool(poolName);

            if (pool == null) {
                // The pool is created on first use. Later calls add to the existing list.
                pool = CON_POOL.createPool(poolName);
            }

            for (int i = 0; i < initialPoolSize; i++) {
                // Each call adds initialPoolSize more connections to whatever the list already
                // holds.
                pool.add(createConnection());
            }

            logEvent("Initialized connection pool " + poolName, pool, EventType.DEBUG, null);
        } catch (Throwable t) {
            throw wrapException("Error initializing connection pool " + poolName, t);
        }
    }

    /**
     * Terminates and empties the connection pool.  This method
     * is recommended to be called only when the application
     * exits, or the connection manager is somehow unable to
     * provide a connection from the object pool and must be
     * refreshed
     *
     * @throws ConnectionException
     */
    private void destroyConnectionPool() throws ConnectionException {
        try {
            List pool = CON_POOL.getPool(poolName);

            if (pool == null) {
                return;
            }

            synchronized (pool) {
                AbstractConnection con;
                Thread thread;
                int poolSize = pool.size();

                for (int i = 0; i < poolSize; i++) {
                    con = (AbstractConnection) pool.get(i);

                    if (con != null) {
                        try {
                            // Free connections are closed at once. Connections in use are handed
                            // to a background monitor that closes them later.
                            if (!con.isInUse()) {
                                con.disconnect();
                            } else {
                                thread = new Thread(new ConnectionMonitor(con, pauseTime, maxWaitTime));
                                thread.start();
                            }
                        } catch (Throwable t) {
                            // The first failure ends the loop. Connections after it are neither
                            // closed nor given to a monitor.
                            throw wrapException("Error terminating connection in pool " + poolName + " -- " + con.toString(), t);
                        }
                    }
                }

                // The pool is emptied immediately, even while monitors are still waiting on busy
                // connections.
                CON_POOL.emptyPool(poolName);
            }

            logEvent("Destroyed connection pool " + poolName, pool, EventType.INFO, null);
        } catch (Throwable t) {
            throw wrapException("Error destroying connection pool " + poolName, t);
        }
    }

    /**
     * Meant for internal use, this method will perform a poolName re-initialization
     * if the manager data has been modified and an existing pool needs
     * to be renewed.
     *
     * @throws ConnectionException
     */
    protected final void refreshConnectionPool() throws ConnectionException {
        // A failure to load properties propagates before anything is destroyed.
        loadProperties(); // Load properties -- just to be safe on restarts

        // Destroy failures are only logged, so a refresh still rebuilds the pool.
        try {
            // Destroy the connection pool
            destroyConnectionPool();
        } catch (Throwable t) {
            // Log an event that says something happened, but this won't prevent
            // the refresh attempt from happening.
            StringBuffer b = new StringBuffer();
            b.append("WARNING - Exception caught while destroying connection pool ");
            b.append(poolName);
            b.append(", this exception will not be re-thrown.");

            logEvent(b.toString(), t, EventType.WARN, null);
        }

        try {
            // Re-initialize the connection pool.
            initializeConnectionPool();
        } catch (Throwable t) {
            throw wrapException("Error refreshing connection pool " + poolName, t);
        }
    }

    /**
     * Grows the object pool by N number of additional connections,
     * where N is poolIncrementSize.
     *
     * @throws ConnectionException
     */
    private void growConnectionPool() throws ConnectionException {
        List pool = CON_POOL.getPool(poolName);

        int initPoolSize = pool.size();
        // A maxPoolSize of 0 means no cap: a pool of 3 with increment 1 may grow to 4 on every
        // call. With maxPoolSize 5 and 5 connections, nothing is added and the limit is logged.
        int maxConnections = (maxPoolSize == 0) ? (initPoolSize + poolIncrementSize) : maxPoolSize;

        for (int i = 0; i < poolIncrementSize; i++) {
            if (pool.size() < maxConnections) {
                try {
                    // The first creation failure stops growth. Connections already added stay in
                    // the pool.
                    pool.add(createConnection());
                } catch (Throwable t) {
                    throw wrapException("Error growing connection pool " + poolName, t);
                }
            } else {
                logEvent("Maximum size reached for connection pool : " + poolName, pool, EventType.INFO, null);

                break;
            }
        }

        logEvent(
            new StringBuffer("Increased connection pool ").append(poolName).append(" from ").append(initPoolSize).append(" connections to a total of ").append(pool.size()).append(" connections.").toString(),
            pool,
            EventType.DEBUG, 
            null);
    }

    /**
     * Create a WrappedException
     *
     * @param msg The exception message
     * @param t The Throwable thrown
     * @return ConnectionException The wrapped exception is NOT logged.
     */
    protected final ConnectionException wrapException(String msg, Throwable t) {
        ConnectionException ce = null;

        // An existing ConnectionException is returned unchanged to avoid double wrapping.
        if (t instanceof ConnectionException) {
            ce = (ConnectionException) t;
        } else {
            ce = new ConnectionException(msg, t);
        }

        return ce;
    }

    /**
     * This class is an inner class responsible for thread control.
     * It will periodically check a connection to determine if it is
     * in use.  If the connection is currently not in use,
     * the ConnectionMonitor will immediately disconnect.  Otherwise, it will periodically
     * check to see if the resource has become available and will disconnect at that time.
     * If max wait time configured is exceeded while waiting for a busy connection
     * to close, the ConnectionMonitor will close the resoruce, whether or not it is in
     * use or not.
     *
     * The following parameters should be set :
     * pauseTime : The pause time (in milliseconds) that you want to wait between polls on
     * the connection to check for it's connectivity status.
     * maxWaitTime : The maximum time that the ConnectionMonitor should sit and wait for the
     * connection to a resource before disconnecting.  Generally speaking, this would have to
     * be an extremely high number, especially in cases where the connection might be busy
     * running a SQL query that returns a large result set.
     */
    private final class ConnectionMonitor implements Runnable {

        /**
         * Fallbacks apply when the manager's pauseTime or maxWaitTime is 0 or negative. Both
         * fields start at 0.
         */
        private static final long DFLT_PAUSE_TIME = 500L; // 0.5 seconds
        private static final long DFLT_MAX_WAIT_TIME = 600000L; // 10 minutes.
        private long PAUSE_TIME = 0L;
        private long MAX_WAIT_TIME = 0L;

        private AbstractConnection con = null;

        /**
         * Sets the connection to disconnect; non-positive pause and max wait
         * times fall back to default values.
         *
         * @param conIn The AbstractConnection to disconnect
         */
        private ConnectionMonitor(AbstractConnection conIn, long pauseTimeIn, long maxWaitTimeIn) {
            con = conIn;

            // Non-positive arguments select the defaults: 500 ms between polls and a wait of
            // 600000 ms.
            PAUSE_TIME = (pauseTimeIn > 0L) ? pauseTimeIn : DFLT_PAUSE_TIME;
            MAX_WAIT_TIME = (maxWaitTimeIn > 0L) ? maxWaitTimeIn : DFLT_MAX_WAIT_TIME;
        }

        /**
         * Waits until the connection is no longer in use, or the maximum wait
         * time has passed, and then disconnects it.
         */
        public void run() {
            try {
                // This loop will ensure that the connection can either disconnect 
                // immediately, or it will wait until the connection is not in use.
                // If the connection cannot be closed within MAX_WAIT_TIME milliseconds
                // because it is in use, the connection will terminate regardless
                // of it's in use status.
                long maxWait = System.currentTimeMillis() + MAX_WAIT_TIME;

                while (con != null && con.isInUse()) {
                    if (System.currentTimeMillis() >= maxWait) {
                        // Break the loop if we've waited long enough
                        break;
                    }

                    try {
                        // wait() requires holding this object's monitor. Nothing notifies it, so
                        // it acts as a timed pause of PAUSE_TIME.
                        synchronized (this) {
                            wait(PAUSE_TIME);
                        }
                    } catch (InterruptedException ie) { /* no op -- ready to continue */ }
                }
            } catch (Throwable t) { /* catach everything, no matter what! */
            } finally {
                // The disconnect always runs, whether the connection was released, the deadline
                // passed, or something failed.
                if (con != null) {
                    try {
                        con.disconnect();
                    } catch (Throwable t) { /* ignored */
                    }
                }
            }
        } /* -- End run() method -- */

    } /* -- End ConnectionMonitor inner class -- */

}
