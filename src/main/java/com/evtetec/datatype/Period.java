package com.evtetec.datatype;

import com.evtetec.util.DateHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Generic representation of a delimited period. A period of time is set by
 * setting non-null values for its Start Date and End Date.
 *
 */
public class Period implements Serializable, Cloneable { 
	/**
	 * Change this whenever the fields' serialized form changes, so older streams are rejected
	 * rather than misread.
	 */
	private static final long serialVersionUID = 2;
	
	/** Start of the period. */
	private Date _startDate = null;
	/** End of the period. */
	private Date _endDate = null;

    /**
     * Default constructor for the Period - machinery only.
     */
    public Period() {
    }

	/**
	 * Creates a period with the given start and end dates.
	 */
	public Period(Date start, Date end) {
		_startDate = start;
		_endDate = end;
	}
	
	/**
	 * Sets the start date of this period. 
	 */
	public final void setStartDate(Date startDate) {
		_startDate = startDate;
	}
	
	/**
	 * Get the start date of the period, or null if not set.
	 */
	public final Date getStartDate() {
		return _startDate;
	}

    /**
     * Sets the end date of this period.
     */
    public final void setEndDate(Date endDate) {
        _endDate = endDate;
    }

    /**
     * Get the end date of the period, or null if not set.
     */
    public final Date getEndDate() {
        return _endDate;
    }

	/**
	 * Clones this instance of Period into a new object.
	 * 
	 * @throws java.lang.CloneNotSupportedException
	 * @return Object
	 */
	public final Object clone() throws CloneNotSupportedException {
		// This is a shallow copy. The clone shares the same Date objects, so mutating a Date
		// through one period changes the other.
		return super.clone();
	}
	
	/**
	 * Test to see if another object is the equivalent of another
	 *  
	 * @param o Object with which to compare
	 *  
	 * @return boolean match
	 */
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null && o instanceof Period) {
			Period period = (Period) o;
			if (period != null) {
				boolean startDateEq = DateHelper.isEqual(_startDate, period.getStartDate());
				boolean endDateEq = DateHelper.isEqual(_endDate, period.getEndDate());
				result = startDateEq && endDateEq;
			}
		}
		return result;
	}
	
	/**
	 * Returns a 32-bit hash code for the object.
	 * <p/>
	 * @return int Hash code for the object.
	 */
	public int hashCode() {	
		long begin = (_startDate == null) 
                ? 0
                : _startDate.getTime();
		long end = (_endDate == null) 
                ? 0
                : _endDate.getTime();
		// Unset dates count as 0. Only the upper 32 bits of begin XOR end survive the shift. For
		// example, begin 0 and end 2^32 ms give a hash of 1.
		return (int) ((begin ^ end) >>> 32);
	}
	
	/**
	 * Returns number of days represented by this period, counting both the
	 * start and the end day.
	 * <p/>
	 * @return Number of days (int).
	 */
	public int getNumberOfDays() {
		int numberOfDays = 0;
		// Unset dates, or an end day before the start day, give 0 rather than a negative count.
		if (_startDate != null && _endDate != null
				&& !DateHelper.getCalendarDate(_endDate).before(DateHelper.getCalendarDate(_startDate))) {
			numberOfDays = DateHelper.getNumberOfDaysBetween(_startDate, _endDate);
		}
		return numberOfDays;
	}
	
	/**
	 * Returns number of nights represented by this period.
	 * <p/>
	 * @return number of nights (int).
	 */
	public int getNumberOfNights() {
        return DateHelper.getNumberOfNightsBetween(_startDate, _endDate);
    }

	/**
	 * Determines whether this period entirely falls within the given period.
	 * A period with no start or end defaults to a maximum and minimum date
	 *
	 * @return boolean within
	 */
	public boolean isWithin(Period givenPeriod) {
		// Both set dates must lie inside the given period. An unset start only fits when the given
		// period is also open at the start, and likewise for the end.
		if ((_startDate != null && !givenPeriod.contains(_startDate))
			|| (_startDate == null && givenPeriod.getStartDate() != null)
			|| (_endDate != null && !givenPeriod.contains(_endDate))
			|| (_endDate == null && givenPeriod.getEndDate() != null)) {
			return false;
		}
		return true;
	}

	/**
	 * Determines whether the given period overlaps with this period even if only partially.
	 * A period with no start or end defaults to min and max dates. 
	 *  
	 * @return boolean if overlap
	 */
	public boolean isOverlap(Period givenPeriod) {
		// Overlap holds if either start lies in the other period, if both are open at the start,
		// or if the periods are equal.
		if (!((_startDate != null && givenPeriod.contains(_startDate))
			|| (givenPeriod.getStartDate() != null && contains(givenPeriod.getStartDate()))
			|| (_startDate == null && givenPeriod.getStartDate() == null))
			&& !equals(givenPeriod)) {
			return false;
		}
		return true;
	}

	/**
	 * Tests whether the given date is within this period.
	 * 
	 * @param date
	 * 
	 * @return boolean contains
	 */
	public boolean contains(Date date) {
		// Comparison is by day through compareDays. Unset bounds are open, so a period with
		// neither date contains every date.
		boolean startDateCondition = (_startDate == null) ? true : DateHelper.compareDays(_startDate, date) <= 0;
		boolean endDateCondition = (_endDate == null) ? true : DateHelper.compareDays(_endDate, date) >= 0;
		if (startDateCondition && endDateCondition) {
			return true;
		}
		return false;
	}

	/**
	 * Checks to see whether the period is valid.
	 * 
	 * @return boolean
	 */
	public boolean isValid() {
		// A period with only one date set counts as valid. With both set, the end day must not
		// precede the start day.
		boolean isStartValid = (_startDate != null && _endDate == null);
		boolean isEndValid = (_startDate == null && _endDate != null);
		if (!isStartValid && !isEndValid && DateHelper.compareDays(_endDate, _startDate) < 0) {
			return false;
		}
		return true;
	}

    /**
     * Exposes a Period as a series of Java.util.Dates representing
     * the individual days covered by a given Period.
     *
     * @return A List containing all Java.util.Dates that exists within a given Period.
     */
    public List asDays() {
        List result = new ArrayList();
        // Adds one date per day counted by getNumberOfDays(), each being the start date shifted by
        // i days. The list is empty when that count is 0.
        int days = getNumberOfDays();
        for (int i = 0; i < days; i++) {
            result.add(DateHelper.shiftDate(getStartDate(), i));
        }
        return result;
    }

    /**
     * Exposes a Period as a series of Java.util.Dates representing
     * the individual nights covered by a given Period.
     * 
     * @return A List containing one Java.util.Date per night, starting at the start date.
     */
    public List asNights() {
        List result = new ArrayList();
        // There is one night fewer than days, so a 3-day period gives 2 nights: the first two
        // days. With 0 days the count is -1 and the loop adds nothing.
        int nights = getNumberOfDays() - 1;
        for (int i = 0; i < nights; i++) {
            result.add(DateHelper.shiftDate(getStartDate(), i));
        }
        return result;
    }
}
