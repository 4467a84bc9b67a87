/*
 * Exercises Period over calendar days in 2004: day and night counts, the per-day and per-night
 * lists, containment, overlap and within checks with open ends given as null, and day listing
 * across a daylight-saving change.
 */
package com.evtetec.datatype;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import junit.framework.TestCase;

public class PeriodTest extends TestCase {

    /**
     * Gives midnight in the default time zone, with month 1-based here and turned into Calendar's
     * 0-based month.
     */
    static Date day(int month, int date) {
        return new GregorianCalendar(2004, month - 1, date).getTime();
    }

    public void testContainsOverlapDaysAndNights() {
        Period period = new Period(day(3, 1), day(3, 3));
        // Days count both ends, nights one fewer.
        assertEquals(3, period.getNumberOfDays());
        assertEquals(2, period.getNumberOfNights());
        assertEquals(period.getNumberOfDays(), period.asDays().size());
        assertEquals(day(3, 3), period.asDays().get(2));
        assertEquals(period.getNumberOfNights(), period.asNights().size());
        // A reversed period, with its start after its end, counts zero days.
        assertEquals(0, new Period(day(3, 3), day(3, 1)).getNumberOfDays());

        // One hour past the end day's midnight is still inside, so the end day counts whole, while
        // midnight of 4 March is outside.
        assertTrue(period.contains(new Date(day(3, 3).getTime() + 3600000)));
        assertFalse(period.contains(day(3, 4)));
        assertTrue(new Period(null, day(3, 3)).contains(day(1, 1)));

        assertTrue(period.isOverlap(new Period(day(3, 3), day(3, 9))));
        // Periods that meet on one day, 1 March, count as overlapping.
        assertTrue(period.isOverlap(new Period(day(2, 1), day(3, 1))));
        assertFalse(period.isOverlap(new Period(day(3, 4), day(3, 9))));
        // A missing start or end stands for the minimum or maximum date.
        assertTrue(new Period(null, day(3, 3)).isOverlap(new Period(null, day(3, 9))));
        // An open start, and at the next line an open end, cannot fit inside a period with both
        // ends bounded.
        assertFalse(new Period(null, day(3, 3)).isWithin(period));
        assertFalse(new Period(day(3, 2), null).isWithin(period));
        assertTrue(new Period(day(3, 2), day(3, 3)).isWithin(period));
        assertTrue(new Period(null, day(3, 3)).isWithin(new Period(null, day(3, 9))));
    }

    /**
     * America/New_York moves its clocks forward on 10 March 2024, so that day lasts 23 hours. The
     * period from 9 to 11 March must still count three days and list exactly the three midnights.
     * The default zone is JVM-wide, so finally restores it.
     */
    public void testDaysAcrossDaylightSavingChange() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Date[] days = new Date[3];
            for (int i = 0; i < days.length; i++) {
                days[i] = new GregorianCalendar(2024, Calendar.MARCH, 9 + i).getTime();
            }
            Period period = new Period(days[0], days[2]);
            assertEquals(3, period.getNumberOfDays());
            assertEquals(Arrays.asList(days), period.asDays());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
