/*
 * Checks DateHelper's day counting, shifting, parsing, comparison and period subtraction,
 * DateRange's bounds, and Converter's ISO dates and string replacement. Dates come from day, which
 * builds midnight of a day in 2004 in the default time zone. 2004 is a leap year, so 29 February
 * exists. One test switches the default zone to America/New_York and restores it in finally so
 * that later tests are unaffected.
 */
package com.evtetec.util;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import com.evtetec.datatype.Period;

import junit.framework.TestCase;

public class DateHelperTest extends TestCase {

    static Date day(int month, int date) {
        // GregorianCalendar months start at 0, so March, given as 3, becomes 2.
        return new GregorianCalendar(2004, month - 1, date).getTime();
    }

    public void testDateHelper() {
        // Noon on 1 March.
        Date noon = new Date(day(3, 1).getTime() + 12 * DateHelper.ONE_HOUR);
        // Noon on 1 March to midnight on 3 March is 1.5 days apart but counts 3, one for each
        // calendar date 1, 2 and 3. Here the later date is given first.
        assertEquals(3, DateHelper.getNumberOfDaysBetween(day(3, 3), noon));
        // The nights of 1 and 2 March lie between noon on 1 March and 3 March; the same day gives
        // 0.
        assertEquals(2, DateHelper.getNumberOfNightsBetween(noon, day(3, 3)));
        assertEquals(0, DateHelper.getNumberOfNightsBetween(noon, day(3, 1)));
        // Two days after 28 February 2004 is 1 March, because the leap day 29 February comes in
        // between.
        assertEquals(day(3, 1), DateHelper.shiftDate(day(2, 28), 2));
        assertEquals(day(3, 1), DateHelper.trimTime(noon));

        // The text is month/day/year.
        assertEquals(day(2, 29), DateHelper.parseDate("02/29/2004"));
        assertEquals(day(2, 29), DateHelper.parseDateOrNull("02/29/2004"));
        // Text that cannot be parsed gives null here.
        assertNull(DateHelper.parseDateOrNull("not a date"));

        // Two nulls count as equal, but a null and a date do not.
        assertTrue(DateHelper.isEqual(null, null));
        assertFalse(DateHelper.isEqual(null, noon));
        // assertSame shows the earlier argument object itself is returned.
        assertSame(noon, DateHelper.getEarliestDate(day(3, 2), noon));
        assertSame(noon, DateHelper.getLatestDate(day(3, 1), noon));
        // If either argument is null, the result is null.
        assertNull(DateHelper.getEarliestDate(null, noon));

        // The days of period2 outside period1, on the sides where period2 reaches past it.
        Period period1 = new Period(day(3, 3), day(3, 5));
        assertEquals(Arrays.asList(new Date[] {day(3, 1), day(3, 2), day(3, 6), day(3, 7)}),
            DateHelper.getDateListFromPeriod(period1, new Period(day(3, 1), day(3, 7))));
        assertEquals(Arrays.asList(new Date[] {day(3, 6), day(3, 7)}),
            DateHelper.getDateListFromPeriod(period1, new Period(day(3, 4), day(3, 7))));
        assertEquals(Arrays.asList(new Date[] {day(3, 1), day(3, 2)}),
            DateHelper.getDateListFromPeriod(period1, new Period(day(3, 1), day(3, 4))));
        // A period2 inside period1 (4 to 5 March within 3 to 5) leaves no days outside it.
        assertTrue(DateHelper.getDateListFromPeriod(period1, new Period(day(3, 4), day(3, 5))).isEmpty());
        // A period2 wholly before or after period1 gives just its own days.
        assertEquals(Arrays.asList(new Date[] {day(2, 28), day(2, 29)}),
            DateHelper.getDateListFromPeriod(period1, new Period(day(2, 28), day(2, 29))));
        assertEquals(Arrays.asList(new Date[] {day(3, 8), day(3, 9)}),
            DateHelper.getDateListFromPeriod(period1, new Period(day(3, 8), day(3, 9))));
    }

    public void testDaysAcrossDaylightSavingChange() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // The two midnights of 9 and 11 Mar 2024 are 47 hours apart across the spring change.
            assertEquals(3, DateHelper.getNumberOfDaysBetween(new GregorianCalendar(2024, Calendar.MARCH, 9).getTime(),
                                                              new GregorianCalendar(2024, Calendar.MARCH, 11).getTime()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    public void testDateRange() {
        DateRange range = new DateRange(day(3, 1), day(3, 3));
        assertTrue(range.contains(day(3, 1)));
        assertTrue(range.contains(day(3, 3)));
        // One millisecond past midnight of 3 March falls outside, so the end bound is that exact
        // instant.
        assertFalse(range.contains(new Date(day(3, 3).getTime() + 1)));
        // A null bound leaves that side open.
        assertTrue(new DateRange(null, day(3, 3)).contains(day(1, 1)));
        assertTrue(new DateRange(day(3, 1), null).contains(day(12, 31)));
    }

    public void testConverter() {
        Calendar cal = new GregorianCalendar(2004, 0, 2, 3, 4, 5);
        Date date = cal.getTime();
        String iso = Converter.printISODate(date);
        assertTrue(iso, iso.startsWith("2004-01-02T03:04:05-"));
        assertEquals(date, Converter.parseISODate(iso));
        // Surrounding blanks and a missing offset are still accepted.
        assertEquals(date, Converter.parseISODate(" 2004-01-02T03:04:05 "));
        // Slashes instead of dashes give null.
        assertNull(Converter.parseISODate("2004/01/02"));
        cal.set(Calendar.MILLISECOND, 678);
        // The MS variants keep the 678 milliseconds through a round trip.
        assertEquals(cal.getTime(), Converter.parseISODateMS(Converter.printISODateMS(cal.getTime())));

        assertEquals("a--b--c", Converter.findAndReplace("a-b-c", "-", "--"));
        // Replaced text is not scanned again, so "aa" becomes "xaxa" rather than growing without
        // end.
        assertEquals("xaxa", Converter.findAndReplace("aa", "a", "xa"));
        // An empty search string and a null input both give an empty string.
        assertEquals("", Converter.findAndReplace("abc", "", "y"));
        assertEquals("", Converter.findAndReplace(null, "a", "y"));
    }
}
