package com.evtetec.connection.socket;

import com.evtetec.connection.AbstractConnection;
import com.evtetec.connection.ConnectionException;
import com.evtetec.logging.EventLogger;
import com.evtetec.logging.audit.EventType;
import com.evtetec.logging.audit.MessageTracker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * This class is the socket implementation of the Connection interface, which 
 * defines the methods used to connect, disconnect, and send data to a generic 
 * resource.
 * <p>
 * The resource-specific work (opening and closing the socket, writing the
 * request and reading the response) is done in this class, while the
 * general connection handling is left to <code>AbstractConnection</code>.
 * <p>
 * This class implements "socket read" protocols. A response can be read up
 * to a terminating token (such as "#" as a message separator), as a fixed
 * number of characters, or until the end of the stream. The protocol is read
 * in loops. Each iteration reads up to a certain number of characters (defined
 * by charsToRead member).
 * <p>
 * This is a request-reply protocol, where only one conversation can be
 * taking place at any given time.
 * <p>
 * This class also must deal with the problem of a server/Socket closing a 
 * Socket while the client is idle. In particular, it is theoretically possible
 * that a client will capture a Connection from the ConnectionManager and a 
 * Socket server (that this client communicates with) will decide that it has
 * not received data from this client in awhile, so this server will close the
 * Connection with this client. Unfortunately this client will not know this
 * Connection has been closed (unless it has some sort of heart-beat mechanism)
 * and when the client does try to communicate with the server, the client will
 * get a cryptic <code>SocketException</code> including text like 
 * <code>Caused by: java.net.SocketException: Connection reset by peer</code>.
 * The <code>idleTimeout</code> mechanism is an attempt to work around this
 * problem by closing Connections that have been idle for too long from the
 * client side.
 * 
 * @see EventLogger#getLogger(String)
 * @see EventLogger#sendEvent(String, EventType, Object, Object, MessageTracker)
 * @see MessageTracker
 */
public class SocketConnection extends AbstractConnection {
    
    /**
     * This constant represents the <code>TerminatingToken</code> reading method.
     */
    private static final String READ_METHOD_TERMINATING_TOKEN = "TerminatingToken";
    
    /**
     * This constant represents the <code>FixedLength</code> reading method.
     */
    private static final String READ_METHOD_FIXED_LENGTH = "FixedLength";
    
    /**
     * This constant represents the <code>EndOfStream</code> reading method.
     */    
    private static final String READ_METHOD_END_OF_STREAM = "EndOfStream";
    
    /**
     * The default maximum length of allowable read during the operation of 
     * a read.
     */
    private static final int DEFAULT_MAX_READ_LENGTH = 1000;
    
    /**
     * The default maximum number of Characters to read at a time.
     */
    private static final int DEFAULT_CHARS_TO_READ = 1000;
    
    /**
     * The IP address of the server running this service.
     */
    private String serverIp = null;
    
    /**
     * The TCP port on which this service is listening.
     */
    private int port = -1;
    
    /**
     * The number of milliseconds to wait before timing-out on a socket read
     * (0 means no timeout).
     */
    private int readTimeout = 0;
    
    /**
     * The <code>BufferedReader</code> which reads data from the Socket.
     */
    private BufferedReader reader = null;
    
    /**
     * The <code>PrintWriter</code> to write data to a Socket.
     */
    private PrintWriter writer = null;
    
    /**
     * The actual physical TCP socket used to connect to the server.
     */
    private Socket socket = null;

    /**
     * The read mode which is one of the following: <code>TerminatingToken</code>,
     * <code>FixedLength</code>, or <code>EndOfStream</code>.
     */    
    private String readMethod = READ_METHOD_END_OF_STREAM;
    
    /**
     * The string which this client looks for to know we have received an 
     * entire response from the server.
     * Optional. An EndOfStream is used by default.
     */
    private String termTkn = "\n";
    
    /**
     * The number of milliseconds to pause at the end-of-stream polling method.
     */
    private long endOfStreamPauseTime = 5;
    
    /**
     * The maximum number of Characters to read from the
     * server in one single response.
     * Optional. An EndOfStream is used by default.
     */    
    private int maxReadLength = DEFAULT_MAX_READ_LENGTH;

    /**
     * The number of Characters to read off each read of the Socket (if we have
     * reached the specified number of characters and there are more).
     */
    private int charsToRead = DEFAULT_CHARS_TO_READ;
    
    /**
     * When set to <code>true</code> the InputStream will be cleared before a 
     * request is sent. It could be beneficial to set this to <code>false</code>
     * for performance reason, assuming the administrator is sure this is safe.
     */    
    private boolean flushInputStream = true;

    /**
     * The String which the logging mechanism uses to determine where to send
     * events to.
     */    
    private String logString = "SocketConnection";    

    
      
    /** -- Methods -- */

    /**
     * Reads data from the <code>Socket</code> into a buffer based on a the length
     * specified in the <code>charsToRead</code> parameter.
     *
     * @param charsToRead the maximum number of characters to read
     * @return the response read from the socket server
     * @exception ConnectionException thrown if there was a problem reading
     * the data
     */
    private final String readData(int charsToRead)
    throws ConnectionException {
        
        String dataStr = null;
        
        try {
            // The buffer is sized to the request, so each call allocates charsToRead characters; a
            // non-positive value cannot come from setCharsToRead, which ignores it.
            char[] charArray = new char[charsToRead];
            // read returns -1 once the peer has closed the stream, and blocks up to readTimeout
            // milliseconds when no data is ready (0 blocks indefinitely).
            int numBytes = reader.read(charArray, 0, charsToRead);
            // A count of -1 makes the String constructor throw IndexOutOfBoundsException, which
            // the first catch turns into a stale-connection error.
            dataStr = new String(charArray, 0, numBytes);
        } catch (IndexOutOfBoundsException ie) {
            // A read of -1 characters means the other side closed the stream.
            disconnect();
            // The socket is dropped before throwing, so the next sendMessage finds it disconnected
            // and reconnects instead of reusing a closed stream.
            throw wrapException("No response from socket, stale connection [ " + 
                this.toString() + " ].", ie);
        } catch (Throwable t) {
            // Attempt to disconnect, but that may not work if the socket
            // server was restarted.
            disconnect();
            // Any other failure, including a SocketTimeoutException from the read timeout, also
            // disconnects, because the stream position is unknown afterwards.
            throw wrapException("Error reading data from socket [ " + this.toString() + " ].", t);
        }
        
        // Never null on return: either a string of at least zero characters is built or an
        // exception is thrown.
        return dataStr;
        
    } // End readData()

    
    /**
     * This method sets the <code>logString</code> which the logging mechanism
     * uses to determine where to send events to.
     *
     * @param logStringIn the <code>String</code> which determines where this 
     * <code>Object</code> will send its events to
     */
    protected final void setLogString(String logStringIn) {
        // Null and empty names are ignored so logEvent always has a non-empty logger name.
        if ((logStringIn != null) && (logStringIn.length() > 0)) {
            this.logString = logStringIn;
        }
    }

    
    /** 
     * The constructor does nothing; no connection is made until connect is
     * called.
     */
    protected SocketConnection() {
        // Do nothing
    }
    

    /**
     * Open a new <code>Socket</code> with the server IP and port 
     * specified.
     *
     * @exception ConnectionException thrown if there was a problem connecting
     * to the server
     */
    protected void connectToResource() 
    throws ConnectionException {

        try {
            // Opening the socket blocks until the TCP connection is made; the constructor takes no
            // connect timeout, so readTimeout does not bound this step.
            socket = new Socket(this.serverIp, this.port);
            
            // Set the timeout period (default to 0 or an infinite time 
            // interval). Note we set this after the connection has been 
            // established.
            socket.setSoTimeout(this.readTimeout);
            
            // Set the input stream to read from the socket.
            InputStream inputStream = socket.getInputStream();
            
            // Set up a buffer to read from the socket.
            reader = new BufferedReader(new InputStreamReader(inputStream));
            
            // Create a new PrintWriter off the socket's OutputStream.
            writer = new PrintWriter(socket.getOutputStream());
            
        } catch (Throwable t) {
            // Any failure, including an unknown host or a refused port, is wrapped so callers see
            // only ConnectionException.
            throw super.wrapException("Error connecting to socket [ " + this.toString() +
                " ].", t);
        }
        
    } // End connectToResource()


    /**
     * Close the <code>Socket</code> (flushing all Streams
     * between us).
     *
     * @exception ConnectionException thrown if there was a problem disconnecting
     * the socket.
     */
    protected void disconnectResource() 
    throws ConnectionException {

        // Resources close in order writer, reader, socket; closing the writer first flushes
        // pending output while the socket is still open.
        try {
        
            // Close the PrintWriter which writes information to the socket
            // and flush any remaining Strings to the socket before it's
            // closed.        
            try {
                // Each field is set to null after closing so a second disconnect is a no-op rather
                // than a double close.
                if (writer != null) {
                    writer.close();
                    writer = null;
                }
            } catch (Throwable t) {
                // A failure here stops the remaining closes; the reader and socket fields keep
                // their values.
                throw new Exception("Error closing the Writer object : " + t);
            }
            
            // Close the BufferedReader which reads information from the socket.
            try {
                if (reader != null) {
                    reader.close();
                    reader = null;
                }
            } catch (Throwable t) {
                throw new Exception("Error closing the Reader object : " + t);
            }
            
            // Close the socket itself, if there is one.
            try {
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
            } catch (Throwable t) {
                throw new Exception("Error closing the Socket object : " + t);
            }

        } catch (Throwable t) {
            // All close failures surface as one ConnectionException naming this connection.
            throw super.wrapException("Error disconnecting socket [ " + 
                this.toString() + " ].", t);
        }
        
    } // End disconnectResource()


    /**
     * This method has been implemented to satisfy the abstract class 
     * <code>AbstractConnection</code>.
     *
     * @param inUseFlag the use of this connection.
     */
    protected void setUseStatus(boolean inUseFlag) {
	    // Do nothing.
	}
    
    
    /**
     * This method may be overriden by subclasses to use the <code>EventLogger
     * </code> with the appropriate destination configured.
     *
     * @param message the log message
     * @param obj additional notes
     * @param type the level of this event
     * @param msgTkr optional message tracker (could be <code>null</code>)
     * @see EventLogger#getLogger(String)
     * @see EventLogger#sendEvent(String, EventType, Object, Object, MessageTracker)
     * @see MessageTracker
     */
    protected void logEvent(String message, Object obj, EventType type, 
        MessageTracker msgTkr) {    
        
        // The logger is looked up on each call by logString, so a later setLogString takes effect
        // for the next event.
        EventLogger evl = EventLogger.getLogger(this.logString);
        evl.sendEvent(message, type, this, obj, msgTkr);
        
    } // End logEvent()

    
  	/**
  	 * Sets certain parameters for the connection and resets some critical 
  	 * parameters.  
  	 *
  	 * @param serverIpIn the IP address for the connection.
  	 * @param portIn the socket port on which the connections will be checked
  	 *        out.
  	 */
	protected void setConnectionParameters(String serverIpIn, int portIn) {
		
		// Zero read timeout and zero idle timeout; the read method is reset to EndOfStream.
		setConnectionParameters(serverIpIn, portIn, 0, 0, READ_METHOD_END_OF_STREAM);
		
	} // End setConnectionParameters(String, int)


  	/**
  	 * Sets certain parameters for the connection and resets some critical 
  	 * parameters.  
  	 *
  	 * @param serverIpIn the IP address for the connection.
  	 * @param portIn the socket port on which the connections will be checked
  	 *        out.
  	 * @param readTimeoutIn the amount of time to wait for a response from the
  	 *        host system after sending a message.
     * @param idleTimeoutIn the number of inactive milliseconds before a Connection is
     *		  considered for closing
  	 */
	protected void setConnectionParameters(String serverIpIn, int portIn,
        int readTimeoutIn, long idleTimeoutIn) {
		
		// Passes EndOfStream explicitly, so calling this overload overrides any read method set
		// earlier.
		setConnectionParameters(serverIpIn, portIn, readTimeoutIn, idleTimeoutIn, 
            READ_METHOD_END_OF_STREAM);
		
	} // End setConnectionParameters(String, int, int, long)


  	/**
  	 * Sets certain parameters for the connection and resets some critical 
  	 * parameters.  
  	 * <p>
  	 * There are three possibilities for the <code>readMethodIn</code> 
  	 * parameter value, if it is <code>null</code> the <code>readMethod</code>
  	 * will not be set:
  	 * 	<ul>
  	 * 	<li><code>TerminatingToken</code>: read to a termination character.
  	 * 	<li><code>FixedLength</code>: read the number of characters specified
  	 * 	<li><code>EndOfStream</code>: read until the end of the stream, or
  	 * 		the read times out
  	 * 	</ul>
  	 *
  	 * @param serverIpIn the IP address for the connection.
  	 * @param portIn the socket port on which the connections will be checked
  	 *        out.
  	 * @param readTimeoutIn the amount of time to wait for a response from the
  	 *        host system after sending a message.
     * @param idleTimeoutIn the number of inactive milliseconds before a Connection is
     *		  considered for closing
     * @param readMethodIn the method that will be used to read the response
     *		  from the socket
  	 */
	protected void setConnectionParameters(String serverIpIn, int portIn, 
        int readTimeoutIn, long idleTimeoutIn, String readMethodIn) {
		
		// Member variables defined in abstract class.
		super.setIdleTimeout(idleTimeoutIn);
		// Stored only; it takes effect on the next connectToResource, since setSoTimeout is
		// applied when the socket opens.
		this.readTimeout = readTimeoutIn;

		// Host and port are not validated here; a null host or negative port fails only at connect
		// time.
		this.serverIp = serverIpIn;
		this.port = portIn;
		
		// A null read method keeps the current one, which starts as EndOfStream.
		if (readMethodIn != null) {
    		this.readMethod = readMethodIn;
        }
        
	} // End setConnectionParameters(String, int, int, long, String)

	
	/**
	 * Sends a message to the Socket wrapped in the <code>Connection</code>
	 * object, and returns the response from that server.
	 * <p>
	 * Note that if there is unexpected data coming from the Socket, we will
	 * read and log it before sending our message to the Socket.
     * 
     * @param message the data to send to the socket 
     * @param msgTkr optional message tracker (could be <code>null</code>)
     * @return the response read from the socket server
	 * @throws ConnectionException thrown if there is any problem sending a
	 *         message to or from the socket
	 */
	public String sendMessage(String message, MessageTracker msgTkr) 
    throws ConnectionException {
		
		try {
			// A dropped or never-opened connection is opened here, so the first request on a new
			// instance also connects.
			if (!this.isConnected()) {
				// Reconnect to get back up and running.
				connect();
			}
			
			// make sure we read all of the junk that the socket wants to send.
			if (this.flushInputStream && reader.ready()) {
				// Leftover bytes are drained with EndOfStream reading regardless of the configured
				// method, so a late reply from an earlier request is not taken as this one's
				// answer.
				logEvent("Unexpected data was read from the socket [" + 
                    this.toString() + "] before the request was sent.",
					readMessage("EndOfStream", msgTkr), EventType.WARN, msgTkr);
            }
				
			// print sends the message as is; no line terminator is added, so the caller supplies
			// any framing the server expects.
			writer.print(message);
			// PrintWriter swallows IOExceptions, so a failed write is not raised here; it tends to
			// surface on the following read instead.
			writer.flush();
            
            logEvent("Wrote data to the socket [" + this.toString() + ']',
                message, EventType.DEBUG, msgTkr);

            
		} catch (Throwable t) {
			// The message text goes into the exception, so it appears in whatever logs the wrapped
			// error.
			throw wrapException("Error writing message to the Socket [" + this.toString() + "] -- Message: " + message, t);
		}
		
		// Read the response from the server and return it.
		return readMessage(this.readMethod, msgTkr);
		
	} // End sendMessage()

    
	/**
	 * Reads a response from the socket using the given read method.
	 *
	 * @param readMethodToUse the read method (<code>TerminatingToken</code>,
	 *        <code>FixedLength</code>, or <code>EndOfStream</code>)
	 * @param msgTkr optional message tracker (could be <code>null</code>)
	 * @return the response read from the socket
	 * @throws ConnectionException thrown if there was a problem reading
	 *         the response
	 */
	private String readMessage(String readMethodToUse, 
		MessageTracker msgTkr) 
    throws ConnectionException {
        
		// Create a response buffer to collect the response in.
        StringBuffer rspBuffer = null;
        
        // Any failure from a read helper is wrapped again, so callers get nested
        // ConnectionExceptions.
        try {
    		rspBuffer = new StringBuffer();
            
    		// Based on the style of read method to use, read the response.
    		if (readMethodToUse.equals(READ_METHOD_TERMINATING_TOKEN)) {
    			// Unknown method names fall to the final else and read to end of stream; matching
    			// is exact and case-sensitive.
    			readToTermTkn(rspBuffer);
    		} else if (readMethodToUse.equals(READ_METHOD_FIXED_LENGTH)) {
    			readFixedLength(rspBuffer);
    		} else if (readMethodToUse.equals(READ_METHOD_END_OF_STREAM)) {
    			readToStreamEnd(rspBuffer);
    		} else {
    			/* defaulting to end of stream since it is more generic than 
                the others */
    			readToStreamEnd(rspBuffer);
    		}
            
            // The full response is logged at DEBUG level on every read.
            logEvent("Read data from the socket [" + this.toString() + ']',
                rspBuffer.toString(), EventType.DEBUG, msgTkr);
            
        } catch (Throwable t) {
            throw wrapException("Error reading from socket [ " + this.toString() + " ].", t);
        }
        
		// An empty string is possible with EndOfStream when the first read returns zero
		// characters.
		return rspBuffer.toString();
		
	} // End readMessage()

    
	/**
	 * A message from a host system may contain multiple packets containing
	 * valuable data; therefore we must read until we reach a certain termination
	 * token, such as a newline (i.e. "\n"), XML close tag (i.e. "</xml>"), 
	 * or a continue character (i.e. "#").
	 *
	 * @param rspBuffer the <code>StringBuffer</code> in which to store the 
     * entire reply
	 * @throws ConnectionException thrown if there was a problem reading
	 *         the response
	 */
	private void readToTermTkn(StringBuffer rspBuffer) 
    throws ConnectionException {
		
    	// Each pass appends up to charsToRead characters and then checks whether the buffer ends
    	// with the token, so characters after the token in the same read stay in the response.
    	try {
            String rspData = null;
    		
    		// Example: token "#" and reads of "AB" then "C#" give "ABC#" after two passes.
    		do {
    			// A buffer still shorter than the token cannot end with it, so reading goes on.
    			rspData = readData(this.charsToRead);
    			rspBuffer.append(rspData);
    		} while ((rspBuffer.length() < this.termTkn.length()) ||
                !rspBuffer.substring(rspBuffer.length() - this.termTkn.length(), 
                rspBuffer.length()).equals(this.termTkn));
            
    	} catch (Throwable t) {
    		// No upper bound on length applies here; a server that never sends the token keeps
    		// this looping until the read times out or the stream closes.
    		throw wrapException("Error reading from socket [ " + 
                this.toString() + " ].", t);
    	}
		
	} // End readToTermTkn()

    
	/**
	 * This message reads the entire stream from whatever server responds. This
	 * is not a good choice for a multi-request/response socket protocol, but
	 * should work ok for an "01" style protocol.
	 *
	 * @param rspBuffer the <code>StringBuffer</code> in which to store the 
     * entire reply
	 * @throws ConnectionException thrown if there was a problem reading
	 *         the response
	 */
	private void readToStreamEnd(StringBuffer rspBuffer) 
    throws ConnectionException {
  		
    	// Stops only when no data is ready both right after a read and again after a short pause,
    	// so a reply split into packets within that gap is joined.
    	try {
            String rspData = null;
    		boolean more = true;
            
    		while (more) {
    			// The first read blocks until some data arrives, up to readTimeout, so the pause
    			// only matters between later chunks.
    			rspData = readData(this.charsToRead);
    			rspBuffer.append(rspData);
    			// The "ready" flag returns immediately, so we may have sent a request
    			// and the response may not be back yet; we just need to sleep for a bit.
    			if (!reader.ready()) {
                    try {
        				// Example: with the default 5 ms, a gap of more than about 5 ms between
        				// packets ends the response early.
        				Thread.sleep(this.endOfStreamPauseTime);
                    } catch (Throwable t) {
                        // Do nothing, we don't care if we slept or not, but we
                        // should prevent an exception from being thrown.
                    }
    			    
                    // ready reports only buffered or immediately available data; it does not
                    // detect the true end of the stream.
                    if (!reader.ready()){
    			        more = false;
                    }
    			}
    		} 
            
    	} catch (Throwable t) {
    		// A read failure here has already disconnected in readData.
    		throw wrapException("Error reading from socket [ " + 
                this.toString() + " ].", t);
    	}  		  		
       
	} // End readToStreamEnd()

	
	/**
	 * This message reads the exact number of Characters specified by the
	 * maximum read length.
	 *
	 * @param rspBuffer the <code>StringBuffer</code> in which to store the 
     * entire reply
	 * @throws ConnectionException thrown if there was a problem reading
	 *         the response
	 */	
	private void readFixedLength(StringBuffer rspBuffer) 
    throws ConnectionException {
		
    	// Loops until maxReadLength characters have arrived; reads may return fewer than
    	// requested, so the count is kept from actual lengths.
    	try {
            String rspData = null;
    		// Example: maxReadLength 2500 with charsToRead 1000 asks for 1000, 1000, then 500.
    		int charsRemaining = this.maxReadLength;
            
    		while (charsRemaining > 0) {
                // Never read past the number of characters still expected.
                int intToRead = this.charsToRead < charsRemaining ? this.charsToRead : charsRemaining;
                
    			// If the peer closes early, readData throws, so a short response is never returned
    			// from this method.
    			rspData = readData(intToRead);
    			// A read of zero characters leaves the count unchanged and the loop retries.
    			charsRemaining -= rspData.length();
    			rspBuffer.append(rspData);
    		} 
            
    	} catch (Throwable t) {
    		throw wrapException("Error reading from socket [ " + 
                this.toString() + " ].", t);
    	}
		
	} // End readFixedLength()

	
	/**
	 * The port number of the remote server (i.e. the port on which the Socket 
	 * is listening).
	 *
	 * @param portIn the socket port number.
	 */
	public void setPort(int portIn) {
	    this.port = portIn;
	} // End setPort(int)

	
	/**
	 * The port number of the remote server (i.e. the port on which the Socket 
	 * is listening).
	 *
	 * @return the port number.
	 */
	public int getPort() {
	    return this.port;
	} // End getPort()
	

	/**
	 * The host is an IP address or a host name that resolves to an IP 
	 * address.
	 * 
	 * @param serverIpIn sets the IP address or host name of the remote server 
	 * (i.e. the server on which the Socket is running).
	 */
	public void setServerIp(String serverIpIn) {
	    this.serverIp = serverIpIn;
	} // End setServerIp(String)
	

	/**
	 * Gets the IP address or host name of the remote server (i.e. the server 
	 * associated with this connection object).
	 * 
	 * @return the IP Address or host name.
	 */
	public String getServerIp() {
	    return this.serverIp;
	} // End getServerIp()
	

	/**
	 * @param readTimeoutIn sets the length of time in milliseconds to wait for
	 *        data to return from the Socket.
	 */
	public void setReadTimeout(int readTimeoutIn) {
	    this.readTimeout = readTimeoutIn;
	} // End setReadTimeout(int)


	/**
	 * @return returns the length of time in milliseconds to wait for
	 *         data to return from the Socket.
	 */
	public int getReadTimeout() {
	    return this.readTimeout;
	} // End getReadTimeout()

	
	/**
	 * This method is used to indicate whether the <code>SocketConnection</code>
	 * should try to read any &quot;pending&quot; data from the Socket before
	 * <code>sendMessage(String, MessageTracker)</code> writes anything new on
	 * the Socket. The default is <code>true</code>; it may be set to
	 * <code>false</code> to avoid the overhead when an &quot;out-of-band&quot;
	 * interrupt is not expected.
	 * 
	 * @return &quot;will the connection be flushed&quot; flag
	 */
	public boolean getFlushInputStream() {
		return this.flushInputStream;
	}
	

	/**
	 * This method is used to indicate whether the <code>SocketConnection</code>
	 * should try to read any &quot;pending&quot; data from the Socket before
	 * <code>sendMessage(String, MessageTracker)</code> writes anything new on
	 * the Socket. The default is <code>true</code>; it may be set to
	 * <code>false</code> to avoid the overhead when an &quot;out-of-band&quot;
	 * interrupt is not expected.
	 * 
	 * @param flushInputStreamIn &quot;will this Stream be flushed&quot; flag
	 */
	public void setFlushInputStream(boolean flushInputStreamIn) {
		this.flushInputStream = flushInputStreamIn;
	}
	

	/**
	 * @return how the socket represented by the <code>Connection</code>  should
	 * 		read its data (<code>TerminatingToken</code>, <code>FixedLength</code>,
	 * 		or <code>EndOfStream</code>).
	 */
    public String getReadMethod() {
        return this.readMethod;
    }

    
	/**
     * @param readMethodIn how the  socket represented by this
     *       Connection object should   read its data (TerminatingToken, 
     * 		 FixedLength, 			or EndOfStream).
	 */
    public void setReadMethod(String readMethodIn) {
    	if (readMethodIn != null) {
        	this.readMethod = readMethodIn;
        }
    }


    /**
     * @return the number of milliseconds to pause per iteration at the end-of-stream
     *			poll methods
     */
    public long getEndOfStreamReadPauseTime() {
        return this.endOfStreamPauseTime;
    }
    

    /**
     * @param endOfStreamPauseTimeIn the number of milliseconds to pause per iteration 
     * at the end-of-stream poll methods
     */
    public void setEndOfStreamReadPauseTime(long endOfStreamPauseTimeIn) {
        // Zero and negative values are ignored, so the pause is always at least 1 ms.
        if (endOfStreamPauseTimeIn > 0) {
            this.endOfStreamPauseTime = endOfStreamPauseTimeIn;
        }
    }
    

    /**
     * @return the number of characters to read during a read operation
     *		   while communicating with the socket.
     */
    public int getCharsToRead() {
        return this.charsToRead;
    }
    

    /**
     * @param charsToReadIn the number of characters to read during a read operation
     *		  while communicating with the socket.
     */
    public void setCharsToRead(int charsToReadIn) {
        // Non-positive values are ignored, keeping readData's buffer size positive.
        if (charsToReadIn > 0) {
            this.charsToRead = charsToReadIn;
        }
    }
    

	/**
	 * @return the maximum length for the message
     */
    public int getMaxReadLength() {
		return this.maxReadLength;
	}
	

    /** 			
	 * @param maxReadLengthIn the maximum length of the message
     */
    public void setMaxReadLength(int maxReadLengthIn) {
        // Non-positive values are ignored, so FixedLength always reads at least one character.
        if (maxReadLengthIn > 0) {
            this.maxReadLength = maxReadLengthIn;
        }
    }
	

	/**
     * @return the termination token for the message
     */
    public String getTermTkn() {
		return this.termTkn;
	}
	

    /**
	 * @param termTknIn the termination token for the message
	 */ 
    public void setTermTkn(String termTknIn) {
        // An empty token would match every buffer and end reading after one read, so null and
        // empty are ignored.
        if ((termTknIn != null) && (termTknIn.length() > 0)) {
    	    this.termTkn = termTknIn;
        }
	}
	
 
    /**
     * This method has been overridden to return relevant connection
     * information. 
     *
     * @return the connection information for alarm logging and debugging
     */
    public String toString() {
        
        StringBuffer buff = new StringBuffer();
        buff.append("Socket \"");
        buff.append(this.serverIp);
        buff.append(":");
        buff.append(this.port);
        buff.append("\" -- ");
        // The superclass text is appended after host and port; a null host prints as "null".
        buff.append(super.toString());
        
        return buff.toString();
        
    } // End toString()


} // End SocketConnection Class
