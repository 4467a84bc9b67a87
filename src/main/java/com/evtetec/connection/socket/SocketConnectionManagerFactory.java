/*
 * Keeps one process-wide registry of socket connection managers keyed by name, built from the
 * comma-separated SOCKET_MANAGER_LIST in connection.properties. Class initialization creates the
 * singleton, and its constructor loads the registry once. getSocketManager answers from the map
 * and, on a miss, reloads it before giving up. Each listed name gets an instance of its
 * <name>_SOCKET_MANAGER_CLASS (or the default class), tagged with its pool name and registered for
 * property change notices. All public methods synchronize on the class, so loads and lookups never
 * interleave.
 */
package com.evtetec.connection.socket;

import com.evtetec.connection.ConnectionException;
import com.evtetec.logging.EventLogger;
import com.evtetec.logging.audit.ErrorCode;
import com.evtetec.logging.audit.EventType;
import com.evtetec.util.AbstractInitializer;
import com.evtetec.util.Loader;
import com.evtetec.util.PropertyHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This is a factory class that creates @link SocketConnectionManager objects
 * for use in the Connection package.
 *
 */

public class SocketConnectionManagerFactory {

    private static final String PROP_FILE_NAME = "connection.properties";
    private static final String LOG_STRING = "SocketConnectionManagerFactory";

    private static final String DFLT_MGR_CLASS = 
        "com.evtetec.connection.socket.SocketConnectionManager";

    /**
     * Keys are trimmed manager names from SOCKET_MANAGER_LIST and values are their
     * SocketConnectionManager instances; entries are only added, never removed. Declared before
     * INSTANCE, so the map exists when the constructor fills it and is not replaced afterwards.
     */
    private static Map mgrDictionary = new HashMap();

    /**
     * Creating the instance here runs the first dictionary load during class initialization, after
     * mgrDictionary above already exists.
     */
    private static SocketConnectionManagerFactory INSTANCE = 
        new SocketConnectionManagerFactory();


    /** Constructor.
     * 
     */
    private SocketConnectionManagerFactory() {
        // Set before the dictionary loads, so its events name this factory as their source.
        INSTANCE = this;
        try {
            refreshDictionary();
        } catch (Throwable t) {
            // Any failure is logged rather than thrown, so class initialization still completes;
            // names that were not loaded are retried by the next getSocketManager miss.
            EventLogger evl = EventLogger.getLogger(LOG_STRING);
            evl.sendException("Exception caught in the SocketConnectionManagerFactory",
                              EventType.EXCEPTION, ErrorCode.APPLICATION_EXCEPTION,
                              wrapException("Error initializing connection managers.", t), this,
                              null, null);
        }
    }


    /**
     * Gets the connection manager of passed in name.
     *
     * @param managerName       String type manager name.
     * @return                  SocketConnectionManager obj.
     * @throws ConnectionException if no manager of supplied name is found
     *                          or the lookup fails.
     */
    public final synchronized static SocketConnectionManager getSocketManager(String managerName)
        throws ConnectionException {

        SocketConnectionManager conMgr = null;

        try {

            if (mgrDictionary == null) {
                mgrDictionary = new HashMap();
            }

            if (mgrDictionary.containsKey(managerName)) {
                conMgr = (SocketConnectionManager)mgrDictionary.get(managerName);
            } else {
                // On a miss the properties are reread, so names added to SOCKET_MANAGER_LIST after
                // start-up, or ones whose class failed to load earlier, can still be found; a name
                // still absent after the reload is reported as invalid.
                refreshDictionary();
                if (mgrDictionary.containsKey(managerName)) {
                    conMgr = (SocketConnectionManager)mgrDictionary.get(managerName);
                } else {
                    throw new Exception("\"" + managerName + "\" is not a valid manager " +
                                        "name, check the \"SOCKET_MANAGER_LIST\" parameter in the \"" +
                                        PROP_FILE_NAME + "\" file for this entry.");
                }
            }
        } catch (Throwable t) {
            // A ConnectionException from the reload passes through unchanged; any other failure,
            // including the invalid-name Exception above, becomes a ConnectionException with this
            // message.
            throw wrapException
                (("Error while getting a socket manager \"" + managerName + "\"."), t);
        }
        return conMgr;
    }

    /**
     * Reloads the socket manager dictionary.
     *
     * @throws ConnectionException
     */
    public final synchronized static void refreshDictionary() throws ConnectionException {
        try {
            String mgrList = null;

                AbstractInitializer init = AbstractInitializer.getInitializer();
                Properties props = init.getProps(PROP_FILE_NAME);
                // A missing list yields the empty default, which produces no tokens and leaves the
                // map as it is.
                mgrList = PropertyHelper.readPropsValue("SOCKET_MANAGER_LIST",
                                                        props, true, "");

            // Parse the list into individual names
            StringTokenizer strTok = new StringTokenizer(mgrList);

            String mgrName = null;
            String managerClass = null;

            while (strTok.hasMoreTokens()) {
                // The first hasMoreTokens uses whitespace delimiters, but nextToken(",") switches
                // the tokenizer to commas for the rest of the loop, so "A, B" yields "A" and " B";
                // a list of only whitespace yields nothing.
                mgrName = strTok.nextToken(",");

                if (mgrName == null) {
                    continue;
                }
                mgrName = mgrName.trim();
                // Names already present are skipped, so a reload never replaces an existing
                // manager or picks up a changed class for it.
                if (!mgrDictionary.containsKey(mgrName)) {
                    managerClass = PropertyHelper.readPropsValue
                        ((mgrName + "_SOCKET_MANAGER_CLASS"), props, true);
                    if (managerClass == null) {
                        EventLogger evl = EventLogger.getLogger(LOG_STRING);
                        evl.sendEvent(("WARNING - No class defined for manager " +
                                       "\"" + mgrName + "\". To specify a class add a property " +
                                       "value for " + mgrName + "_SOCKET_MANAGER_CLASS. " +
                                       "Using default class " +
                                       "com.evtetec.connection.socket.SocketConnectionManager"),
                                      EventType.WARN, INSTANCE, null, null);
                        managerClass = DFLT_MGR_CLASS;
                    }
                    try {
                        // The class must have an accessible no-arg constructor and be a
                        // SocketConnectionManager; otherwise the instantiation or cast throws into
                        // the catch below and the name stays unregistered.
                        Object mgrObj = Loader.loadClass(managerClass).newInstance();
                        SocketConnectionManager mgr = (SocketConnectionManager)mgrObj;
                        mgr.setPoolName(mgrName);
                        mgrDictionary.put(mgrName, mgr);
                        // Registration happens after the put, so if it throws, the manager stays
                        // in the map even though the failure is logged.
                        AbstractInitializer.getInitializer().
                            addPropertiesListener(PROP_FILE_NAME, mgr);
                    } catch (Throwable t) {
                        // A failure here affects only this name; the loop goes on with the
                        // remaining names.
                        EventLogger evl = EventLogger.getLogger(LOG_STRING);
                        evl.sendException(("FAILURE - Failed to initialize connection pool " +
                                           "\"" + mgrName + "\", validate the settings in " +
                                           "\"" + PROP_FILE_NAME + "\"."), EventType.EXCEPTION,
                                          ErrorCode.APPLICATION_EXCEPTION, t, INSTANCE);
                    }
                }
            }
        } catch (Throwable t) {
            throw wrapException("Error refreshing Socket Connection Manager dictionary.", t);
        }
    }

    /**
     * Returns name set for contained Managers
     *
     * @return Set  Set of names of contained Managers
     */
    public static final synchronized Set getManagers() {
        // Returns a copy, so callers can change the set without touching the registry.
        return (mgrDictionary != null) ? new HashSet(mgrDictionary.keySet()) : null;
    }

    private static final ConnectionException wrapException(String msg, Throwable t) {
        ConnectionException ce = null;
        // Existing ConnectionExceptions are returned as they are, so messages do not nest on each
        // rethrow.
        if (t instanceof ConnectionException) {
            ce = (ConnectionException)t;
        } else {
            ce = new ConnectionException(msg, t);
        }
        return ce;
    }
}
