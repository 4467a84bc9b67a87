package com.evtetec.logging;

import com.evtetec.util.PrintStack;

import java.io.PrintStream;

/** the raw logging system, to be used <b>ONLY</b> by 
 * systems code that is involved in the logging process
 * <hr/><hr/><b>WARNING</b> - NEVER USE THIS CLASS
 * <hr/><hr/>
 *
 */
public class SystemLogger
{
	/**
	 * All levels go to standard output with no level prefix, so this never recurses into the
	 * log4j-based logging it supports.
	 */
	private static PrintStream log = System.out;
	
	/** <b>DO NOT USE</b> - ctor
	 * 
	 */
	private SystemLogger()
	{		
	}
	
	/** debug level
	 * @param msg string to log
	 */
	public static final void debug(String msg)
	{
		writeToSystemOut( msg );
	}
	
	/** warn level
	 * @param msg string to log
	 */
	public static final void warn(String msg)
	{
		writeToSystemOut( msg );
	}
	
	/** error level
	 * @param msg string to log
	 */
	public static final void error(String msg)
	{
		writeToSystemOut( msg );
	}	

	/** error level
	 * @param msg string to log
	 * @param th throwable whose stack trace is appended
	 */
	public static final void error(String msg, Throwable th)
	{
	    String stack = PrintStack.getTraceString( th );
		// String.valueOf turns a null message into "null" instead of failing, and the stack
		// follows with no separator.
		error( new StringBuffer( String.valueOf( msg ) ).append( stack ).toString());
	}

	private static final void writeToSystemOut( String msg )
	{
		log.println( msg );
	}

}
