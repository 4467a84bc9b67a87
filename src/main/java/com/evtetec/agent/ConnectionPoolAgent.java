package com.evtetec.agent;

import com.evtetec.connection.ConnectionException;
import com.evtetec.connection.socket.SocketConnectionManager;
import com.evtetec.connection.socket.SocketConnectionManagerFactory;
import com.evtetec.logging.audit.ErrorCode;
import com.evtetec.logging.audit.EventType;

import java.util.Iterator;
import java.util.Set;

/**
 * Typical Agent Implementation that will recycle all of the Pools every
 * sleep interval.
 * 
 */
public class ConnectionPoolAgent extends Agent 
{

	/**
	 * This method has nothing to initialize
	 * 
	 */
	protected void init()
	{
		// Nothing to do here..
	}
	
	/**
	 * Cycle all of the connection pools and recycle their entire pools.
	 * Records in the status whether each pool was refreshed or threw an error.
	 * 
	 */
	protected void doWork()
	{
		// Recycle all of the connection pools again.
		status = "Attempting to refresh all Connection Pools...";
		// Each pool adds its own result line, and the status is replaced once every pool has been
		// handled.
		String thisStatus = "";
		String poolName = null;
		
		Set poolNames = SocketConnectionManagerFactory.getManagers ();
		Iterator itr = poolNames.iterator();
		while (itr.hasNext ())
		{
			// Errors are caught per pool, so a failing pool does not stop the rest from being
			// refreshed.
			try
			{
				poolName = (String) itr.next();

				SocketConnectionManager mgr = SocketConnectionManagerFactory.getSocketManager(poolName);
				mgr.refreshConnections();
				mgr.testConnections();

				thisStatus += "<BR>Pool <B>" + poolName + "</B> Refreshed Successfully.";
			}
			catch (Throwable t)
			{
				ConnectionException ce = null;
				// Existing ConnectionExceptions are logged as they are; other throwables are
				// wrapped with the pool name.
				if (t instanceof ConnectionException)
				{
					ce = (ConnectionException) t;
				}
				else
				{
					ce = new ConnectionException ("Throwable caught during refresh of: " + poolName, t);
				}
				evl.sendException(EventType.EXCEPTION, ErrorCode.APPLICATION_EXCEPTION, ce, this);
				thisStatus += "<BR>Refresh of <B>" + poolName + "</B> threw an Error: " + ce;
			}
		}
		
		status = thisStatus;
	}
}
