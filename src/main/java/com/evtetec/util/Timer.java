/*
 * Counts down from a millisecond limit fixed at construction, measuring remaining time against the
 * wall clock and clamping it at zero.
 */
package com.evtetec.util;

public class Timer {

	/**
	 * 1000 * 60 * 5 = 300000 ms, five minutes.
	 */
	private static long DEFAULT_TIME_LIMIT = 1000 * 60 * 5;

	private long endTime;
	private long timeLimit;

	public Timer() {
		this(DEFAULT_TIME_LIMIT);
	}

	public Timer(long aTimeLimit) {
		this.timeLimit = aTimeLimit;
		this.endTime = aTimeLimit + System.currentTimeMillis();
	}

	public long getTimeRemaining() {
		long timeRemaining = endTime - System.currentTimeMillis();
		if (timeRemaining < 0) {
			return 0;
		}
		return timeRemaining;
	}

	public boolean isTimeElapsed() {
		if (this.getTimeRemaining() > 0) {
			return false;
		}
		return true;
	}
	
	public long getTimeLimit() {
		return this.timeLimit;
	}

}
