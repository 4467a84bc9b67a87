/*
 * Exercises the ElapsedTime timer by sleeping one second between five save points, then printing
 * each getter's result to the console for a reader to check. Any Throwable from the sequence is
 * printed and turned into a test failure.
 */
package com.evtetec.util;

import junit.framework.TestCase;
import junit.swingui.TestRunner;

/**
 * Test class for ElapsedTime
 */
public class ElapsedTimeTest extends TestCase {

	public ElapsedTimeTest(String name) {
		super(name);
	}

	/**
	 * @param args ...
	 */
	public static void main(String[] args) {
		// Runs this class in the JUnit Swing runner when started as an application.
		TestRunner.run(ElapsedTimeTest.class);
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Testing method for 'com.evtetec.util.ElapsedTime.getStartTime()'
	 */
	public void testGetStartTime() {
		// There are no assertions; a Throwable is printed and fails the test. The results must be
		// read from the console.
		try {
			/** Elapsed time object. */
			ElapsedTime timer = new ElapsedTime();

			System.out.println("Starting wait sequence....");
			// Each sleep lasts at least one second, so SP1 through SP5 land about 1, 2, 3, 4 and 5
			// seconds after the timer started.
			Thread.sleep(1000);
			timer.addSavePoint("SP1");
			Thread.sleep(1000);
			timer.addSavePoint("SP2");
			Thread.sleep(1000);
			timer.addSavePoint("SP3");
			Thread.sleep(1000);
			timer.addSavePoint("SP4");
			Thread.sleep(1000);
			timer.addSavePoint("SP5");
			System.out.println(
				new StringBuffer("\t....End wait sequence : ").append(
					timer.toString()).append(
					"\n").toString());

			// Seconds come from integer division of the milliseconds, so just over 5,000 ms prints
			// 5.
			System.out.println(
				new StringBuffer(" getElapsedTimeSeconds() --> ").append(
					timer.getElapsedTimeSeconds()).toString());
			System.out.println(
				new StringBuffer(" getElapsedTimeMilliseconds() --> ").append(
					timer.getElapsedTimeMilliseconds()).toString());
			System.out.println(
				new StringBuffer(" getElapsedTimeFormatted() --> ").append(
					timer.getElapsedTimeFormatted()).toString());

			// The identifiers come from a HashMap key set, so SP1 to SP5 may print in any order.
			System.out.println(
				new StringBuffer(" getSavePointIdentifiers() --> ").append(
					timer.getSavePointIdentifiers()).toString());
			System.out.println(
				new StringBuffer(" getSavePointValues() --> ").append(
					timer.getSavePointValues()).toString());
			System.out.println(
				new StringBuffer(" getSavePointElapsedTimeSeconds(\"SP1\") --> ").append(
					timer.getSavePointElapsedTimeSeconds("SP1")).toString());
			// xxx was never saved, so this prints -1.
			System.out.println(
				new StringBuffer(" getSavePointElapsedTimeSeconds(\"xxx\") --> ").append(
					timer.getSavePointElapsedTimeSeconds("xxx")).toString());
			System.out.println(
				new StringBuffer(" getSavePointElapsedTimeMilliseconds(\"SP1\") --> ").append(
					timer.getSavePointElapsedTimeMilliseconds("SP1")).toString());
			System.out.println(
				new StringBuffer(" getSavePointElapsedTimeFormatted(\"SP1\") --> ").append(
					timer.getSavePointElapsedTimeFormatted("SP1")).toString());

			// The between-save-point methods subtract the smaller timestamp from the larger, so
			// both argument orders print the same figure, about 4.
			System.out.println(
				new StringBuffer(
					" getElapsedTimeBetweenSavePointsSeconds(\"SP5\", \"SP1\") --> ").append(
					timer.getElapsedTimeBetweenSavePointsSeconds("SP5", "SP1")).toString());
			System.out.println(
				new StringBuffer(
					" getElapsedTimeBetweenSavePointsSeconds(\"SP1\", \"SP5\") --> ").append(
					timer.getElapsedTimeBetweenSavePointsSeconds("SP1", "SP5")).toString());
			System.out.println(
				new StringBuffer(
					" getElapsedTimeBetweenSavePointsMilliseconds(\"SP1\", \"SP5\") --> ").append(
					timer
						.getElapsedTimeBetweenSavePointsMilliseconds("SP1", "SP5"))
						.toString());
			// Formatted output splits the gap into whole seconds and the remainder, e.g. 4,003 ms
			// prints '4' second(s) and '3' millisecond(s).
			System.out.println(
				new StringBuffer(
					" getElapsedTimeBetweenSavePointsFormatted(\"SP1\", \"SP5\") --> ").append(
					timer.getElapsedTimeBetweenSavePointsFormatted("SP1", "SP5"))
						.toString());
			// A missing identifier makes the formatted method return null, which StringBuffer
			// appends as the text null.
			System.out.println(
				new StringBuffer(
					" getElapsedTimeBetweenSavePointsFormatted(\"SP1\", \"xxx\") --> ").append(
					timer.getElapsedTimeBetweenSavePointsFormatted("SP1", "xxx"))
						.toString());
			System.out.println(
				new StringBuffer(" toString() --> ").append(timer.toString())
					.toString());

		} catch (Throwable t) {
			System.out.println(new StringBuffer("\n*** Throwable caught : ").append(t).append("\n").toString());
			// fail carries the Throwable's text into the JUnit failure message.
			fail(t.toString());
		}

	}

}
