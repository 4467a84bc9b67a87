package com.evtetec.connection;

import com.evtetec.exception.WrappedException;

import java.util.List;

/**
 * Utility interface that can be implemented by concrete connection
 * classes to generify multiple resource connections.
 */
public interface AbstractConnectionUtility {

    /**
     * Every operation declares WrappedException. Implementations may narrow this to
     * ConnectionException, which is a subclass.
     */
    List getConnectionInfo() throws WrappedException;

    void resetConnections() throws WrappedException;

    void refreshConnections() throws WrappedException;

    void initializeConnections() throws WrappedException;

    void testConnections()  throws WrappedException;

}
