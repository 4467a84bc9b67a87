/*
 * Exercises ElapsedTime save points, StopWatch laps and Timer countdowns against real 50 ms
 * sleeps, so only lower bounds on times are checked.
 */
package com.evtetec.util;

import junit.framework.TestCase;

public class ElapsedTimingTest extends TestCase {

    public void testElapsedTimeStopWatchAndTimer() throws Exception {
        ElapsedTime elapsed = new ElapsedTime();
        StopWatch watch = new StopWatch();
        watch.start();
        // The 20 ms timer has run out after the sleeps, while the 60-second one has not.
        Timer timer = new Timer(20);
        Timer longTimer = new Timer(60000);
        assertFalse(longTimer.isTimeElapsed());
        assertTrue(longTimer.getTimeRemaining() > 0 && longTimer.getTimeRemaining() <= 60000);

        Thread.sleep(50);
        elapsed.addSavePoint("first");
        // The second start begins a lap while the total keeps running from the first: total is at
        // least 100 and the lap at least 50.
        watch.start();
        Thread.sleep(50);
        elapsed.addSavePoint("second");
        long total = watch.stop();

        assertTrue(total >= 100);
        assertTrue(watch.getLapTime() >= 50 && watch.getLapTime() < total);
        assertTrue(timer.isTimeElapsed());
        assertEquals(0, timer.getTimeRemaining());

        assertTrue(elapsed.getSavePointElapsedTimeMilliseconds("first") >= 50);
        long between = elapsed.getElapsedTimeBetweenSavePointsMilliseconds("second", "first");
        assertTrue(between >= 50);
        // The order of the two save points does not change the gap.
        assertEquals(between, elapsed.getElapsedTimeBetweenSavePointsMilliseconds("first", "second"));
        // The gap is split into whole seconds and leftover milliseconds; for example, 1234 gives
        // '1' second(s) and '234' millisecond(s).
        assertEquals("'" + between / 1000 + "' second(s) and '" + between % 1000 + "' millisecond(s)",
            elapsed.getElapsedTimeBetweenSavePointsFormatted("second", "first"));
        // Unknown save points give -1, or null for the formatted form.
        assertEquals(-1, elapsed.getSavePointElapsedTimeSeconds("none"));
        assertNull(elapsed.getElapsedTimeBetweenSavePointsFormatted("first", "none"));

        elapsed.reset();
        assertTrue(elapsed.getSavePointIdentifiers().isEmpty());
        assertEquals(-1, elapsed.getSavePointElapsedTimeMilliseconds("first"));
    }
}
