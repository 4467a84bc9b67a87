package com.evtetec.context;

import com.evtetec.logging.audit.MessageTracker;

/**
 * BaseContext standalone POJO.
 *
 */
public class BaseContext implements java.io.Serializable
{
   /**
    * serialVersionUID
    */
   private static final long serialVersionUID = 4784978724591864766L;

	/**
	 * TimeStamp when this object was created.
	 */
	private final long timestamp = System.currentTimeMillis();

	/**
	 * Tracker attached
	 */
	private MessageTracker tracker;

	/**
	 * NO-ARG Constructor
	 */
	public BaseContext(){}

	/**
	 * Constructor with a tracker.
	 * 
	 * @param messageTracker
	 */
	public BaseContext(com.evtetec.logging.audit.MessageTracker messageTracker)
	{
		// Calling this() keeps the timestamp field initializer running for this constructor too.
		this();
		this.tracker = messageTracker;
	}

	/**
	 * @return the BaseContext timestamp
	 */
	public long getTimestamp()
	{
		// Creation time in milliseconds since the epoch, fixed when the object is built.
		return this.timestamp;
	}

	/**
	 * @return Returns the messageTracker.
	 */
	public com.evtetec.logging.audit.MessageTracker getMessageTracker()
	{
		return this.tracker;
	}

	/**
	 * @param messageTracker
	 *            The messageTracker to set.
	 */
	public void setMessageTracker(
			com.evtetec.logging.audit.MessageTracker messageTracker)
	{
		this.tracker = messageTracker;
	}
}
