package com.evtetec.test;

import java.util.Calendar;
import java.util.Date;

/**
 * This class is the base test case for all tests against core services and provides
 * helper functions to the tests.
 *
 */
public class CoreServiceTest extends DataDrivenTestCase {
		
	public CoreServiceTest(String name) {
		super(name);
	}

	public CoreServiceTest(String name, Object scenario) {
		super(name, scenario);
	}

	/**
	 * This method prints a formatted output to the log when a test case is starting
	 **/
	public void logStart()
	{
		System.out.println("-----------------------------------------------------------------");
		// getName holds the scenario suffix, e.g. "testFoo[row1]", for data driven cases.
		System.out.println("Starting Test: " + getName());
	}
	
	/**
	 * Prints the given message to System.out
	 **/
	public void log(String str)
	{
		System.out.println(str);
	}
	
	/** 
	 * Returns a fixed end date of February 1, 2025
	 **/
	public static Date getEffectiveEndDate()
	{
		Calendar cal = Calendar.getInstance();
		// Only the listed fields are set, so milliseconds keep the current clock value and the
		// time zone is the default one.
		cal.set(2025, Calendar.FEBRUARY, 1, 0, 0, 0);
		return cal.getTime();
	}
}
