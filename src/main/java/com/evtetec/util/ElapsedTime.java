package com.evtetec.util;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of the ElapsedTime utility class.  Starts the counter when the
 * object is instantiated, and discloses the elapsed time in varying formats.
 */
public class ElapsedTime {

	/** Start time of this elapsed time instance.  */
	private long startTime = 0;
	/** Save points. */
	private Map savePoints = null;

	/**
	 * Public constructor. 
	 */
	public ElapsedTime() {
		// Start our timer.
		this.reset();
	}

	/**
	 * Reset the start time to the current dttm.
	 */
	public final void reset() {
		// Resetting also empties the save points, so none can refer to an earlier start time.
		this.startTime = System.currentTimeMillis();
		if (savePoints == null) {
			savePoints = new HashMap();
		} else {
			savePoints.clear();
		}
	}

	/**
	 * @return The start time of this elapsed time instance.
	 */
	public final long getStartTime() {
		return this.startTime;
	}

	/**
	 * @return The elapsed time in milliseconds of this elapsed time instance.
	 */
	public final long getElapsedTimeMilliseconds() {
		// Wall-clock based, so a system clock change during timing can skew or even negate the
		// result.
		return System.currentTimeMillis() - this.startTime;
	}

	/**
	 * @return The elapsed time in seconds of this elapsed time instance.
	 */
	public final long getElapsedTimeSeconds() {
		// Integer division truncates: 1,999 ms gives 1 second.
		return (System.currentTimeMillis() - this.startTime) / 1000;
	}

	/**
	 * @return The elapsed time of this elapsed time instance, formatted in
	 * seconds and milliseconds.
	 */
	public final String getElapsedTimeFormatted() {
		return this.formatTime(this.startTime, System.currentTimeMillis());
	}

	// **************************************************************************
	// SAVE POINT METHODS
	// **************************************************************************

	/**
	 * Adds a save point, with the specified identifier.  The save point is
	 * always the current timestamp.
	 * @param identifier The save point identifier.
	 */
	public final void addSavePoint(String identifier) {
		// Reusing an identifier overwrites its earlier timestamp.
		savePoints.put(identifier, new Long(System.currentTimeMillis()));
	}

	/**
	 * @param identifier The save point identifier.
	 * @return The timestamp of the save point.
	 */
	public final long getSavePoint(String identifier) {
		Long value = (Long)savePoints.get(identifier);
		// Returns -1 for an unknown identifier.
		return (value != null ? value.longValue() : -1);
	}

	/**
	 * @return The Set of save point identifiers.
	 */
	public final Set getSavePointIdentifiers() {
		// Returns the map's live key view, which later adds and reset() change.
		return savePoints.keySet();
	}

	/**
	 * @return The Collection of save point values.
	 */
	public final Collection getSavePointValues() {
		// Returns the map's live value view, in no particular order.
		return savePoints.values();
	}
	
	/**
	 * @param identifier The save point identifier.
	 * @return The elapsed time in seconds of the specified save point relative
	 * to the start time of this ElapsedTime instance.
	 */
	public final long getSavePointElapsedTimeSeconds(String identifier) {
		long returnValue = -1;
		Long value = (Long)savePoints.get(identifier);
		if (value != null) {
			// The result is -1 when the identifier is unknown; otherwise it is truncated to whole
			// seconds.
			returnValue = (value.longValue() - this.startTime) / 1000;
		}
		return(returnValue);
	}

	/**
	 * @param identifier The save point identifier.
	 * @return The elapsed time in milliseconds of the specified save point
	 * relative to the start time of this ElapsedTime instance.
	 */
	public final long getSavePointElapsedTimeMilliseconds(String identifier) {
		long returnValue = -1;
		Long value = (Long)savePoints.get(identifier);
		if (value != null) {
			// The result is -1 when the identifier is unknown.
			returnValue = value.longValue() - this.startTime;
		}
		return(returnValue);
	}

	/**
	 * @param identifier The save point identifier.
	 * @return The elapsed time of the specified save point formatted in
	 * seconds, and milliseconds relative to the start time of this ElapsedTime
	 * instance.
	 */
	public final String getSavePointElapsedTimeFormatted(String identifier) {
		String returnValue = null;
		Long value = (Long)savePoints.get(identifier);
		if (value != null) {
			// The result is null, not a string, when the identifier is unknown.
			returnValue = this.formatTime(this.startTime, value.longValue());
		}
		return(returnValue);
	}

	/**
	 * @param identifier1 The 1st save point identifier.
	 * @param identifier2 The 2nd save point identifier.
	 * @return The elapsed time in seconds between the two save points.
	 */
	public final long getElapsedTimeBetweenSavePointsSeconds(
		String identifier1, String identifier2) {
		long returnValue = -1;
		Long value1 = (Long)savePoints.get(identifier1);
		Long value2 = (Long)savePoints.get(identifier2);
		// Returns -1 if either identifier is missing; otherwise the absolute difference, so
		// argument order does not matter.
		if (value1 != null && value2 != null) {
			long long1 = value1.longValue();
			long long2 = value2.longValue();
			if (long1 > long2) {
				returnValue = (long1 - long2) / 1000;
			} else {
				returnValue = (long2 - long1) / 1000;
			}
		}
		return(returnValue);
	}

	/**
	 * @param identifier1 The 1st save point identifier.
	 * @param identifier2 The 2nd save point identifier.
	 * @return The elapsed time in milliseconds between the two save points.
	 */
	public final long getElapsedTimeBetweenSavePointsMilliseconds(
		String identifier1, String identifier2) {
		long returnValue = -1;
		Long value1 = (Long)savePoints.get(identifier1);
		Long value2 = (Long)savePoints.get(identifier2);
		// Returns -1 if either identifier is missing; otherwise the absolute difference in
		// milliseconds.
		if (value1 != null && value2 != null) {
			long long1 = value1.longValue();
			long long2 = value2.longValue();
			if (long1 > long2) {
				returnValue = (long1 - long2);
			} else {
				returnValue = (long2 - long1);
			}
		}
		return(returnValue);
	}

	/**
	 * @param identifier1 The 1st save point identifier.
	 * @param identifier2 The 2nd save point identifier.
	 * @return The elapsed time formatted in seconds and milliseconds between
	 * the two save points.
	 */
	public final String getElapsedTimeBetweenSavePointsFormatted(
		String identifier1, String identifier2) {
		String returnValue = null;
		Long value1 = (Long)savePoints.get(identifier1);
		Long value2 = (Long)savePoints.get(identifier2);
		if (value1 != null && value2 != null) {
			long long1 = value1.longValue();
			long long2 = value2.longValue();
			// The earlier value is always passed first, so the formatted figures are never
			// negative.
			if (long1 > long2) {
				returnValue = this.formatTime(long2, long1);
			} else {
				returnValue = this.formatTime(long1, long2);
			}
		}
		return(returnValue);
	}

	/**
	 * @param beginTime The begin time.
	 * @param endTime The end time.
	 * @return A formatted string representing the elapsed time between the
	 * begin and end times.
	 */
	private final String formatTime(long beginTime, long endTime) {
		StringBuffer elapsedTime = null;
		elapsedTime = new StringBuffer();
		elapsedTime.append("'");
		// Example: 2,345 ms formats as "'2' second(s) and '345' millisecond(s)".
		elapsedTime.append((endTime - beginTime) / 1000);
		elapsedTime.append("' second(s) and '");
		elapsedTime.append((endTime - beginTime) % 1000);
		elapsedTime.append("' millisecond(s)");
		return(elapsedTime.toString());
	}

	/**
	 * Overrides Object.toString() to log elapsed time.
	 * @return A String representing the elapsed time since construction.
	 */
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("Started at: ");
		s.append(new Date(this.startTime));
		s.append(" -- Elapsed Time: ");
		s.append(this.getElapsedTimeFormatted());
		s.append("");
		return(s.toString());
	}
}
