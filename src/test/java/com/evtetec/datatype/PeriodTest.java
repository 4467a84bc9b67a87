package com.evtetec.datatype;

import java.util.Date;
import java.util.GregorianCalendar;

import junit.framework.TestCase;

public class PeriodTest extends TestCase {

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
        assertEquals(0, new Period(day(3, 3), day(3, 1)).getNumberOfDays());

        assertTrue(period.contains(new Date(day(3, 3).getTime() + 3600000)));
        assertFalse(period.contains(day(3, 4)));
        assertTrue(new Period(null, day(3, 3)).contains(day(1, 1)));

        assertTrue(period.isOverlap(new Period(day(3, 3), day(3, 9))));
        assertTrue(period.isOverlap(new Period(day(2, 1), day(3, 1))));
        assertFalse(period.isOverlap(new Period(day(3, 4), day(3, 9))));
    }
}
