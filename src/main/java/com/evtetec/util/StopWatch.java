package com.evtetec.util;

/**
 * <p>
 * Provides a simple stop watch implementation.
 * </p>
 * 
 */
public class StopWatch {
    /**
     * -1 marks "not started", so only the first start() fixes the start time.
     */
    private long start = -1;

    private long stop;

    private long lap;

    /**
     * <p>
     * Stops the clock. Computes and returns the total amount of time.
     * </p>
     * 
     * @return long time total time
     */
    public long stop() {
        // Stop can be called more than once; each call moves the end time, and lap and total are
        // both measured from it.
        this.stop = System.currentTimeMillis();
        return getTotalTime();
    }

    /**
     * <p>
     * Starts a stop watch. If the stop watch has already started simply sets a new lap waypoint.
     * </p>
     */
    public void start() {
        if (this.start < 0) {
            this.start = System.currentTimeMillis();
            this.lap = this.start;
        } else {
            this.lap = System.currentTimeMillis();
        }
    }

    /**
     * <p>
     * Returns the lap time, time between the last waypoint and the stop.
     * </p>
     * 
     * @return long lap time
     */
    public long getLapTime() {
        // Before stop() is called, stop is still 0, so this gives a negative number.
        return (this.stop - this.lap);
    }

    /**
     * <p>
     * Returns the total amount of time.
     * </p>
     * 
     * @return long total time
     */
    public long getTotalTime() {
        return (this.stop - this.start);
    }

}
