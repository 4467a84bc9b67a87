package com.evtetec.connection;

import com.evtetec.exception.WrappedException;

public class ConnectionException extends WrappedException {

    private static final long serialVersionUID = 1L;

    /**
     * The message and cause are kept here for use by toString().
     */
    private String msg = null;
    private Throwable t = null;

    /**
     * Constructor for ConnectionException.
     *
     * @param msgIn
     * @param thIn
     */
    public ConnectionException(String msgIn, Throwable thIn) {
        super(msgIn, thIn);

        msg = msgIn;
        t = thIn;
    }

    /**
     * Provides a more friendly toString() method so we can see the original exception 
     * type, which will really show up in the stack trace.
     * 
     * @return String The new toString() format.
     */
    public final String toString() {

        // This gives "msg -- Wrapped Exception : " followed by the cause's own toString(). A null
        // message prints as "null".
        return new StringBuffer(String.valueOf(msg)).append(" -- Wrapped Exception : ").append(t).toString();

    }

}
