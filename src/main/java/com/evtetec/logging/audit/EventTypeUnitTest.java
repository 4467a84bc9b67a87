/*
 * Prints each event type and each log4j level with its class, name, integer value and syslog
 * equivalent, for comparing the two scales by eye.
 */
package com.evtetec.logging.audit;

import org.apache.log4j.Level;

public class EventTypeUnitTest
{
	private EventTypeUnitTest()
	{
	}


	public static void main(String[] args)
	{
		System.setProperty("APP_HOME","/wdw/shared/config");
		printLevel(EventType.AUDIT);
		printLevel(EventType.DEBUG);
		printLevel(EventType.EXCEPTION);
		printLevel(EventType.FATAL);
		printLevel(EventType.INFO);
		printLevel(EventType.WARN);

		// EventType constants went through the same printLevel(Level) above, so both groups print
		// in one format.
		printLevel(Level.ALL);
		printLevel(Level.DEBUG);
		printLevel(Level.INFO);
		printLevel(Level.WARN);
		printLevel(Level.ERROR);
		printLevel(Level.FATAL);
		printLevel(Level.OFF);
	}

	private static void printLevel(Level level)
	{
		System.out.println(new StringBuffer(level.getClass().getName()).append(" : ").append(level).append(" : ").append(level.toInt()).append(" : ").append(level.getSyslogEquivalent()).toString());
	}
	
}
