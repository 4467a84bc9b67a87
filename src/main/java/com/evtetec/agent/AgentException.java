package com.evtetec.agent;

import com.evtetec.exception.WrappedException;

/**
 * Specific type of WrappedException that is created
 * by the Agent Framework 
 * 
 *
 */
public class AgentException extends WrappedException
{
	/**
	 * Thrown for failures inside the agent framework.
	 */
	public AgentException (String message)
	{
		super (message);
	}
	/**
	 * Keeps the underlying cause attached to the framework message.
	 */
	public AgentException (String message, Throwable th)
	{
		super(message, th);
	}
}
