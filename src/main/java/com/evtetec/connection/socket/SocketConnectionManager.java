package com.evtetec.connection.socket;

import com.evtetec.connection.AbstractConnection;
import com.evtetec.connection.AbstractConnectionManager;
import com.evtetec.connection.ConnectionException;
import com.evtetec.exception.WrappedException;
import com.evtetec.logging.EventLogger;
import com.evtetec.logging.audit.EventType;
import com.evtetec.logging.audit.MessageTracker;
import com.evtetec.util.AbstractInitializer;
import com.evtetec.util.CachedPropertiesListener;
import com.evtetec.util.Loader;
import com.evtetec.util.PropertyHelper;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * This class provides the basis for managing a "pool" of socket connections. 
 * This class may be extended with pre-configured parameters to support 
 * connections to the host system using socket connections.
 * 
 */
public class SocketConnectionManager 
extends AbstractConnectionManager 
implements CachedPropertiesListener {
	
	
	/** -- Constants -- */
	
    /**
     * The connection class used when none is configured.
     */
    protected static final String DFLT_CON_CLASS = 
		"com.evtetec.connection.socket.SocketConnection";
    
	/**
	 * This is the name of the properties file used to look up the connection
	 * parameters.
	 */
	protected static final String CONNECTION_PROPS_FILE = 
		"connection.properties";

	/**
	 * This is the default read timeout, which means not to timeout.
	 */
	protected static final int DFLT_READ_TIMEOUT = 0;

	/**
	 * This is the default idle timeout.
	 */
	protected static final int DFLT_IDLE_TIMEOUT = 0;
	
    /**
     * The default pool name.
     */
    protected String DFLT_POOL = "DEFAULT";
    
	/**
	 * This is the fully-qualified name of the class that extends the 
	 * <code>com.evtetec.connection.socket.SocketConnection</code> class
	 * that will be dynamically loaded in this connection manager 
	 * implementation.
	 */
    protected String connectionClass = null;

	/**
	 * The IP address of the host system.
	 */
    protected String serverIp = null;
    
	/**
	 * The method used to read the response from the host system.
	 */
    protected String readMethod = null;
    
	/**
	 * The terminating token of a response from the host system.
	 */
    protected String termTkn = null;

	/**
	 * The port of the host system.
	 */
	protected int port = -1;

	/**
	 * The length of time in milliseconds to wait for data to be returned.
	 */
    protected int readTimeout = DFLT_READ_TIMEOUT;

	/**
	 * The length of time in milliseconds for which the connection will be 
	 * idle before it is closed or reset.
	 */
    protected int idleTimeout = DFLT_IDLE_TIMEOUT;

	/**
	 * The maximum number of Characters to read from the
	 * server in one single response.
	 */    
	protected int maxReadLength = -1;
    
	/**
	 * This is the time in milliseconds which the Connection should pause
	 * at the end-of-stream poll methods.
	 */
	protected int endOfStreamPauseTime = -1;
	
	/**
	 * The flag that indicates whether the InputStream socket will be read
	 * before writing to the OutputStream socket. The default is set to true.
	 */
	protected boolean flushInputStream = true;
	
	/**
	 * This is an optional test message that can be sent to the socket server.
	 */
	protected String testMsg = null;
    

    /** -- Methods -- */
    
    /**
     * Sends the request on a pooled connection and returns the response.
     * 
     * @param request the data to send across the socket.
     * @param msgTkr optional message tracker (could be <code>null</code>)
     * @return the response from the socket server.
     * @throws ConnectionException thrown if any errors occur during the 
     * attempt to "forward" this data
     */
    private final String forwardRequest(String request, 
        MessageTracker msgTkr) 
    throws ConnectionException {
        
        // con stays null if getConnection fails, so neither the disconnect nor the release below
        // runs for a connection never taken.
        SocketConnection con = null;
        String response = null;
        
        try {
            // Get the connection.
            con = (SocketConnection) super.getConnection();

            // forward the request and get the response.
            response = con.sendMessage(request, msgTkr);
            
        } catch (Throwable t) {
            // If the connection has been affected we should close it.
            if (con != null) {                
                // A connection that failed mid-request is closed so its stream state cannot leak
                // into the next request on it.
                try {
                    // If the read or write fails, we must disconnect.
                    con.disconnect();
                    
                } catch (Throwable tt) {
                    // Although it is ugly to ignore an error like this,
                    // we can do nothing so we'd might as well continue
                    // with our recovery.
                    logEvent("Error disconnecting corrupted connection [" + con + "].", 
                        tt, EventType.EXCEPTION, msgTkr);
                }
            }
            
            // The original failure is thrown, not any disconnect error, which is only logged.
            throw super.wrapException("Error sending request message [" + con + 
                "] -- " + request, t);
        	
        } finally {
            // Release the connection back to the pool.
            if (con != null) {
                // The connection always goes back to the pool, even after failure; being
                // disconnected, it reconnects on its next sendMessage.
                con.setInUse(false);
            }
        }
        
        // Null only if sendMessage returned null.
        return response;
        
    } // End forwardRequest(String, MessageTracker)
 
    
	/**
     * The default constructor.
     *
     */
	protected SocketConnectionManager() {
        // Do nothing.
    }

    
	/**
     * This method just calls the super constructor.
     *
     * @param poolNameIn the name of the pool
     */
	protected SocketConnectionManager(String poolNameIn) {
        // The pool name chosen here is the prefix used for every property lookup.
        super(poolNameIn);
    }

    
    /**
     * This method is called when the associated <code>Properties</code> file 
     * is updated. It resets the connections.
     * 
     * @param props the <code>Properties</code> object which has been reloaded
     */
    public void onPropertiesUpdate(Properties props) {
        
        // Errors are logged and not thrown, so the caller that delivers the reload is not
        // interrupted.
        try { 
            logEvent("INFO - Received notification; loading the updated " +
                "properties file and resetting the connections.", 
                props, EventType.INFO, null);
            
            // Reset the connections since some of them will have been configured
            // with outdated connection paramters.
            this.resetConnections();
            
        } catch (Throwable t) {
            // The thrown error is wrapped only so it can be logged with context.
            logEvent("ERROR - Loading the properties values for " + 
                CONNECTION_PROPS_FILE, super.wrapException("Error loading " + 
                    "updated properties file " + CONNECTION_PROPS_FILE + 
                    ", the current connection parameters may not be accurate.",
                    t), EventType.EXCEPTION, null);
        }
    }


    /**
     * Loads the properties for this class by a call to the loadProperties()
     * method with the initialized properties file (i.e. connection.properties).
     * @throws ConnectionException thrown if there is a problem loading
     * the connection properties file (CONNECTION_PROPS_FILE)
     */
    protected void loadProperties()
    throws ConnectionException {
        // The properties come from the shared initializer under the connection properties file
        // name.
        this.loadProperties(AbstractInitializer.getInitializer().getProps
            (CONNECTION_PROPS_FILE));
    }

    
    /**
     * Send a test message to the Socket Connection.
     *
     * @throws ConnectionException thrown if any errors occur during the testing
     * of the connections.
     */
    public void testConnections()
    throws ConnectionException {
        // Does nothing when no test message is configured.
        try {
            this.sendTestMessage();
        } catch (Throwable t) {
            // Wrapping makes the errors from sendTestMessage come out as ConnectionException.
            throw this.wrapException("Error occured while testing the " + 
                "connections.", t);
        }
    } // End testConnections()
    
    
    /**
     * This method is used to return core information regarding the 
     * <code>SocketConnectionManager</code> and its attached connections. Each 
     * <code>Map</code> in the list returned will be a unique connection.
     * @return a list of information about the connection(s) associated with
     * this manager instance
     */
    public List getConnectionInfo() {
        List conInfoList = new ArrayList();
        // The pool is read without locking; entries may change in use while this runs.
        List pool = CON_POOL.getPool(this.poolName);
        
        SocketConnection con = null;
        Map conInfoMap = null;
        for (int i = 0, poolSize = pool.size(); i < poolSize; i++) {
            con = (SocketConnection) pool.get(i);
            if (con != null) {
                conInfoMap = new HashMap(5);
                conInfoList.add(conInfoMap);
                
                conInfoMap.put("Connection ID", Long.toString(
                    con.getConnectionId()));
                conInfoMap.put("Connection Address", 
                    new StringBuffer(String.valueOf(con.getServerIp())).append(
                    ':').append(con.getPort()).toString());
                // An in-use connection reports its elapsed in-use time in place of "Available".
                conInfoMap.put("Connection Use", con.isAvailable() ?
                	"Available" : con.getElapsedInUseTime());
                conInfoMap.put("Connection Last Use", new Date(
                    con.getLastUseTime()));
		        conInfoMap.put("Connection Status", con.isConnected() ? 
            		"Connected" : "Not Connected");
                conInfoMap.put("Connection Start Time", new Date(
                    con.getConnectionStartTime()));

            }
        }

        return conInfoList;
    }
    
	
	/**
     * Loads the following properties for this class:
     * <p><code>SERVER_IP</code> : the <code>String</code> representing
     * the IP address of the remote server
     * <p><code>SERVER_PORT</code> : the <code>String</code> representing
     * the port of a server on the remote server
     * <p><code>CONNECTION_OBJECT</code> : the <code>String</code> representing
     * the class of the connection object
     * <p><code>READ_TIMEOUT</code> : the <code>String</code> representing
     * the length of time in milliseconds to wait for data to be returned.
     * <p><code>IDLE_TIMEOUT</code> : the length of time in milliseconds for
     * which the connection will be idle before it is closed or reset.
     * <p><code>TERMINATING_TKN</code> : the response will be read up to
     * this terminating token.
     * <p><code>MAX_READ_LENGTH</code> : The maximum number of Characters to read
     * from the server in one single response.
     * <p><code>END_OF_STREAM_PAUSE_TIME</code>This is the time in milliseconds
     * which the Connection should pause at the end-of-stream poll methods.
     * <p><code>SOCKET_READ_METHOD</code> : the read method which is one of the 
     * following: <code>TerminatingToken</code>, <code>FixedLength</code>, or 
     * <code>EndOfStream</code>.
     *
     * @param props the <code>Properties</code> object that contains the 
     * properties to be loaded when building this object
     * @throws ConnectionException thrown if the properties could not be loaded
     */
    protected void loadProperties(Properties props) 
    throws ConnectionException {

        try {
            
            // Every key is built from the pool name, so without it no lookup can match.
            if (this.poolName == null) {
                throw new Exception("Invalid pool name \"" + this.poolName + 
                    '"');
            }

            String appName = AbstractInitializer.getInitializer().getAppName();
            String nodeName = AbstractInitializer.getNodeName();
			
            // This parameter is initialized to false which means that by default 
            // leading and trailing whitespace will be removed from all entries.
            String keepWSString = readPropsValue("_PRESERVE_WHITESPACE", props, appName, nodeName, Boolean.FALSE);
            // Whitespace flag: the lookup for it is always trimmed, since Boolean.FALSE is passed;
            // any text other than "true" in any case means trim.
            Boolean keepWS = keepWSString != null ? Boolean.valueOf(keepWSString) : Boolean.FALSE;
            
			// Set the minimum pool size.
            String initPoolSize = readPropsValue("_INITIAL_POOL_SIZE", props, appName, nodeName, keepWS);
			// Integer.parseInt throws on non-numeric text, and the catch fails the whole load.
			this.initialPoolSize = (initPoolSize != null) ?
                Integer.parseInt(initPoolSize) : DFLT_INITIAL_POOL_SIZE;

			// Set the pool increment size.
            String poolIncSize = readPropsValue("_POOL_INCREMENT_SIZE", props, appName, nodeName, keepWS);
			// The increment defaults to 1 when unset.
			this.poolIncrementSize = (poolIncSize != null) ?
                Integer.parseInt(poolIncSize) : DFLT_POOL_INCREMENT_SIZE;

			// Set the maximum pool size.
            String maxPoolSizeProps = readPropsValue("_MAX_POOL_SIZE", props, appName, nodeName, keepWS);
			this.maxPoolSize = (maxPoolSizeProps != null) ? 
                Integer.parseInt(maxPoolSizeProps) : DFLT_MAX_POOL_SIZE;
                
            // May stay null, and createConnection then refuses to create connections.
            this.serverIp = readPropsValue("_SERVER_IP", props, appName, nodeName, keepWS);
			
            String portString = readPropsValue("_SERVER_PORT", props, appName, nodeName, keepWS);
			// An unset port keeps the earlier value, initially -1, which also blocks connection
			// creation.
			if (portString != null) {
                this.port = Integer.parseInt(portString);
            }
			
            String readTimeoutString = readPropsValue("_READ_TIMEOUT", props, appName, nodeName, keepWS);
			this.readTimeout = readTimeoutString != null ? 
            	Integer.parseInt(readTimeoutString) : DFLT_READ_TIMEOUT;

            String idleTimeoutString = readPropsValue("_IDLE_TIMEOUT", props, appName, nodeName, keepWS);
    		this.idleTimeout = idleTimeoutString != null ?
            	Integer.parseInt(idleTimeoutString) : DFLT_IDLE_TIMEOUT;

            // Pause and wait times keep their earlier values when unset, unlike the timeouts,
            // which reset to defaults.
            String pauseTimeString = readPropsValue("_PAUSE_TIME", props, appName, nodeName, keepWS);
			if (pauseTimeString != null) {
                this.pauseTime = Long.parseLong(pauseTimeString);
            }
            
            String maxWaitString = readPropsValue("_MAX_WAIT_TIME", props, appName, nodeName, keepWS);
			if (maxWaitString != null) {
                this.maxWaitTime = Long.parseLong(maxWaitString);
            }
			
            String flushStream = readPropsValue("_FLUSH_INPUT_STREAM", props, appName, nodeName, keepWS);
            // Only a value starting with uppercase 'F' disables flushing; "false" in lower case
            // keeps flushing on.
            if ((flushStream != null) && (flushStream.length() > 0) &&
                (flushStream.charAt(0) == 'F')) {
    	    	this.flushInputStream = false;
            } else {
                // The default is to flush.
                this.flushInputStream = true;
            }            
            
            // Null means each connection keeps its own default, EndOfStream.
            this.readMethod = readPropsValue("_SOCKET_READ_METHOD", props, appName, nodeName, keepWS);
    		
            String eosString = readPropsValue("_END_OF_STREAM_PAUSE_TIME", props, appName, nodeName, keepWS);
			if (eosString != null) {
                // Stays -1 when unset; createConnection then leaves the connection's 5 ms default.
                this.endOfStreamPauseTime = Integer.parseInt(eosString);
            }
			
            this.termTkn = readPropsValue("_TERMINATING_TKN", props, appName, nodeName, keepWS);

    		String maxReadLenString = readPropsValue("_MAX_READ_LENGTH", props, appName, nodeName, keepWS);
    		if (maxReadLenString != null) {
                this.maxReadLength = Integer.parseInt(maxReadLenString);
            }
			
            // Use the default connection class unless one is configured.
            String conObjStr = readPropsValue("_CONNECTION_OBJECT", props, appName, nodeName, keepWS);
			// The configured class must extend SocketConnection, or the cast in createConnection
			// fails.
			this.connectionClass = conObjStr != null ? conObjStr :
                SocketConnectionManager.DFLT_CON_CLASS;
            
            // An unset or empty message makes sendTestMessage a no-op.
            this.testMsg = readPropsValue("_TEST_MESSAGE", props, appName, nodeName, keepWS);
            
            this.logEvent("DEBUG - Loaded properties for pool \"" + this.poolName + 
                "\".", props, EventType.DEBUG, null);
            
        } catch (Throwable t) {
            // Any parse or lookup error fails the whole load; fields set before the error keep
            // their new values.
            throw super.wrapException("Error loading properties from file " + 
                "\"" + CONNECTION_PROPS_FILE + "\".", t);
        }

	} // End loadProperties(Properties)
	
	
	/**
	 * This method can be called to create another connection for the Pool.
	 * This gives the subclass an opportunity to pass the arguments that
	 * they require for their Connection instance, if required.
	 * 
	 * @return the newly created connection instance
     * @throws ConnectionException thrown if any errors occur while 
     * instantiating this object
	 */
	protected AbstractConnection createConnection() 
    throws ConnectionException {
		
        // Returns only a connected instance, or throws.
        SocketConnection con = null;
        
        // Only create the connection if the server parameters are valid.
        if ((this.serverIp != null) && (this.port >= 0)) {
    			
        	try {
                // The class needs a public no-argument constructor; a subclass with a non-public
                // one fails here.
                Object conObj = Loader.loadClass(this.connectionClass).newInstance();
                con = (SocketConnection) conObj;
                con.setFlushInputStream(this.flushInputStream);
    			// Parameters are copied at creation, so later property reloads reach only
    			// connections made after resetConnections.
    			con.setConnectionParameters(this.serverIp, this.port, this.readTimeout, 
    				this.idleTimeout, this.readMethod);
                
                // Set the time between reads at the end-of-stream poll
                // methods.
                if (this.endOfStreamPauseTime >= 0) {
                    // A value of 0 passes this check but is dropped by the setter.
                    con.setEndOfStreamReadPauseTime(this.endOfStreamPauseTime);
                }
                
                // Set the terminating token.
                if (this.termTkn != null) {
                    // An empty token passes this check but is dropped by the setter.
                    con.setTermTkn(this.termTkn);
                }
                
                if (this.maxReadLength > 0) {
                    con.setMaxReadLength(this.maxReadLength);
                }
                
                // Finally, open the connection to the server.
                con.connect();
                
            } catch (Throwable t) {
            	// The message names the class only; the cause may be a load, cast or connect
            	// failure.
            	throw super.wrapException("Error dynamically creating the SocketConnection object \"" + 
                    this.connectionClass + "\".", t);
            }
	        
		} else {
			// Port 0 counts as valid here; only a negative port or null host is refused.
			throw super.wrapException("Error creating connection, invalid parameters.", 
				new InvalidParameterException("Invalid connection parameters -- " + 
				"serverIp: " + this.serverIp + ", port: " + this.port));
		}

        return con;
        
	} // End createConnection()


	/**
	 * Logs the given event to the event logging mechanism. This method is 
	 * provided as a convenience.
	 *
	 * @param message the message indicating the reason for the event
	 * @param obj additional information
	 * @param type the type of event:  DEBUG, ERROR, or WARN
	 * @param msgTkr optional message tracker (could be <code>null</code>)
	 * @see EventLogger#getLogger(String)
	 * @see EventLogger#sendEvent(String, EventType, Object, Object, MessageTracker)
	 * @see MessageTracker
     */
	protected void logEvent(String message, Object obj, EventType type, 
        MessageTracker msgTkr) {
		
		// Events go to the logger named by the pool, not by the connection's logString.
		EventLogger evl = EventLogger.getLogger(getPoolName());
		evl.sendEvent(message, type, this, obj, msgTkr);
		
	}  // End logEvent()
    
    
    /**
     * This method gets the associated value for a given property by
	 * reading it from different places. Namely, it will try to read the 
	 * following targets looking for the first instance of a value for the 
	 * given property (in their respective order). Note the 
	 * <code>Properties</code> file passed in will be the only one searched.
	 * <p>
	 * 1. applicationname<code>_</code>poolName propName
	 * <br>
	 * 2. nodeName<code>_</code>poolName propName
	 * <br>
	 * 3. poolName propName
	 * <br>
	 * 4. applicationname<code>_</code>DEFAULT propName
	 * <br>
	 * 5. nodeName<code>_</code>DEFAULT propName
	 * <br>
	 * 6. DEFAULT propName
     *
     * @param param the name of the property that will be searched
     * @param props the <code>Properties</code> file that will be searched 
     * @param appName the application name
     * @param nodeName the name of this node (i.e. server name)
     * @param preserveWhiteSpace a flag that indicates whether or not we should
     * preserve whitespace
     * @return the String value for the property specified by the given 
     * parameter, or null if not found
     */
    private String readPropsValue(String param, Properties props,
        String appName, String nodeName, Boolean preserveWhiteSpace) {
    	    	    	
		// appName_poolName_PROPERTY
    	String value = PropertyHelper.readPropsValue(
    		new StringBuffer(String.valueOf(appName)).append('_').append(
    		this.poolName).append(param).toString(), props, null, null, preserveWhiteSpace);
    	        
        // If we couldn't find anything try the node name before the
        // "DEFAULT" entries.
        // nodeName_poolName_PROPERTY
    	if (value == null) {
     	    
            // Example: pool "P", param "_SERVER_IP", node "n1" looks up "n1_P_SERVER_IP".
            value = PropertyHelper.readPropsValue(
            	new StringBuffer(String.valueOf(nodeName)).append('_').append(
                this.poolName).append(param).toString(), props, null, null, preserveWhiteSpace);
                
            // poolName_PROPERTY
            if (value == null) {
                
                // The pool name is used directly, with no separator, since params start with '_'.
                value = PropertyHelper.readPropsValue(
                	new StringBuffer(String.valueOf(this.poolName)).append(param)
                    .toString(), props, null, null, preserveWhiteSpace);
                
                // applicationname_DEFAULT_PROPERTY
                if (value == null) {
                    
                    // DFLT_POOL is an instance field, so a subclass can change the fallback
                    // prefix.
                    value = PropertyHelper.readPropsValue(
                    	new StringBuffer(String.valueOf(appName)).append('_').append(
                    	DFLT_POOL).append(param).toString(), props, null, null, preserveWhiteSpace);
                    
                    // nodeName_DEFAULT_PROPERTY
                    if (value == null) {
                		value = PropertyHelper.readPropsValue(
                				new StringBuffer(
            					String.valueOf(nodeName)).append('_')
            					.append(DFLT_POOL).append(param)
                                .toString(), props, null, null, preserveWhiteSpace);
                    	// DEFAULT_PROPERTY
                        if (value == null) {
                        	// Last fallback; null here means the property is unset everywhere.
                        	value = PropertyHelper.readPropsValue(
                        			new StringBuffer(
                            		String.valueOf(DFLT_POOL)).append(param)
                                    .toString(), props, null, null, preserveWhiteSpace);
                        }
                    }
                }
            }
	    }
        
        // If we found something, but the user specified not to include 
        // whitespace, then trim the value.
        if ((value != null) && (preserveWhiteSpace != null) && 
            (!preserveWhiteSpace.booleanValue())) {
            // Trimming applies after the lookup, so a value of only spaces becomes empty, not
            // null.
            value = value.trim();
        }
    	
    	return value;        
        
    } // End readPropsValue(String, Properties, String, String, Boolean)
    

    /**
     * Sends the request on a pooled connection and returns the response.
     * 
     * @param request the data to send across the socket
     * @param msgTkr optional message tracker (could be <code>null</code>)
     * @return the response from the socket server
     * @throws ConnectionException thrown if any errors occur during the 
     * attempt to "forward" this data
     */
    public String sendRequest(String request, MessageTracker msgTkr) 
    throws ConnectionException {
    	// Each call takes one pooled connection for one request and reply.
    	return this.forwardRequest(request, msgTkr);     
    } // End sendRequest()


    /**
     * This method sends the configured test message, if any, to the socket
     * server. On failure the pool is refreshed and the message is sent again.
     */
    public void sendTestMessage() 
    throws WrappedException {
        // An empty or null message skips the test.
        if ((this.testMsg == null) || (this.testMsg.length() < 1)) {
            return;
        }
        
        try {
            // The test message goes through the same path as a real request, so it also
            // disconnects a failed connection.
            this.forwardRequest(this.testMsg, null);
        } catch (Throwable t) {
            // Tell the user what happened before attempting recovery.
            logEvent("Error returned during send of test message, attempting " + 
                "to refresh pool \"" + this.poolName + "\" and test again.", 
                t, EventType.EXCEPTION, null);
            
            // One retry only, after refreshing the whole pool.
            try {
                // We do this in case of connection errors.
                super.refreshConnectionPool();

                // Now try again and if it fails return this error.
                this.forwardRequest(this.testMsg, null);
                
            } catch (Throwable th) {
                // This is actually the second time that we've tried this.
                throw super.wrapException("Recovery failed, error sending " +
                    "second test message to " + this.poolName, th);
            }
                        
            // Logged only when the retry succeeds.
            logEvent("Successfully reccovered from initial test message failure, the " +
                "connection pool " + this.poolName + " has been refreshed and a second " + 
                "test message successfully sent.", this.poolName, EventType.INFO, null);
        }
        
    } // End sendTestMessage()
    
} // End SocketConnectionManager
