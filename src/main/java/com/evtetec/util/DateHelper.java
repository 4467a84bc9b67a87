package com.evtetec.util;

import com.evtetec.context.ApplicationContext;
import com.evtetec.context.ContextManager;
import com.evtetec.datatype.Period;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Contains a number of static utility constants and methods for dealing with
 * dates in Java. This class, when necessary, will use a Java Calendar instance
 * to perform date functions.
 */
public class DateHelper {

	/**
	 * Every unit is built from ONE_SECOND in milliseconds, so these values plug straight into
	 * Date.getTime() arithmetic.
	 */
	public static final int ONE_SECOND = 1000;
	public static final int ONE_MINUTE = 60 * ONE_SECOND;
	public static final int ONE_HOUR = 60 * ONE_MINUTE;
	/**
	 * The product is computed in int (86,400,000 fits) and only then widened to long.
	 */
	public static final long ONE_DAY = 24 * ONE_HOUR;

	/** Constant for a common date format, "MM/dd/yyyy". */
	public static final String DATE_FORMAT_MMddyyyy = "MM/dd/yyyy";

	/**
	 * This private constructor is needed to prevent instantiation.
	 */
	private DateHelper() {
	}

	/**
	 * Returns a DateFormat instance formatted for "MM/dd/yyyy" style dates.
	 * This date format is not lenient, meaning that "13/13/2003" will not parse
	 * correctly.
	 * 
	 * @return a DateFormat instance appropriately constructed.
	 */
	public static DateFormat getDateFormat() {
		// A new instance per call, because SimpleDateFormat is not thread-safe and callers may
		// keep or share the result.
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_MMddyyyy);
		format.setLenient(false);

		return format;
	}

	/**
	 * @param date
	 *            is the date/time to "zero out".
	 * @return the date at the "zeroed-out" time (e.g. midnight).
	 */
	public static Date getCalendarDate(Date date) {
		// Uses the default time zone, so "midnight" means local midnight.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Both the 24-hour and 12-hour fields are reset so neither can carry the old hour into the
		// recomputed time.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.clear(Calendar.HOUR);
		cal.clear(Calendar.MINUTE);
		cal.clear(Calendar.SECOND);
		cal.clear(Calendar.MILLISECOND);

		return cal.getTime();
	}

	/**
	 * Compares the date portions of two dates.
	 * 
	 * @param date1 ...
	 * @param date2 ...
	 * @return int representing comparison date using Comparable convention.
	 */
	public static int compareDays(Date date1, Date date2) {

		// Truncating both first makes two times on the same local day compare as 0.
		Date day1 = getCalendarDate(date1);
		Date day2 = getCalendarDate(date2);

		return day1.compareTo(day2);

	}

	/**
	 * Adds numberOfDates (positive or negative) to date
	 * 
	 * @param date ...
	 * @param numberOfDates ...
	 * @return Date
	 */
	public static Date shiftDate(Date date, int numberOfDates) {

		Calendar cal = Calendar.getInstance();

		cal.setTime(date);
		cal.add(Calendar.DATE, numberOfDates);

		return cal.getTime();
	}

	/**
	 * Gets the number of days (inclusive) between begin and end parameters.
	 * Guarantees a positive result even if order parameters are specified
	 * backwards.
	 * 
	 * <p>
	 * Examples:
	 * <ul>
	 * <li>3/1/03, 3/1/03 = 1</li>
	 * <li>3/1/03, 3/2/03 = 2</li>
	 * </ul>
	 * 
	 * @param begin start day
	 * @param end end day
	 * @return number of days between, inclusive.
	 */
	public static int getNumberOfDaysBetween(Date begin, Date end) {

		// Guarantee we are at the same time of day
		// without regard to intervening DST.
		long beginTime = getCalendarDate(begin).getTime();
		long endTime = getCalendarDate(end).getTime();

		// abs makes argument order irrelevant. Example: 3/1 to 3/3, both at midnight, is
		// 172,800,000 ms, divided by 86,400,000 gives 2, plus 1 gives 3.
		long diffInMilliseconds = Math.abs(endTime - beginTime);

		// Rounding to the nearest whole day absorbs the hour that a daylight-saving change adds
		// to or takes from the span between the two midnights.
		return new Long(Math.round((double) diffInMilliseconds / ONE_DAY) + 1).intValue();
	}

	/**
	 * Gets the number of nights between the two days. Equivalent to
	 * <code>getNumberOfDaysBetween(begin, end) - 1</code>.
	 * 
	 * @see #getNumberOfDaysBetween(Date, Date)
	 * 
	 * @param begin ...
	 * @param end ...
	 * @return Number of nights
	 */
	public static int getNumberOfNightsBetween(Date begin, Date end) {
		// The same day gives 0 nights, and 3/1 to 3/2 gives 1.
		return getNumberOfDaysBetween(begin, end) - 1;
	}

	/**
	 * @param dateStr  represents the date in a string. 
	 * @return <code>Date</code> if it can parse the date in the string,
	 * 		returns null otherwise
	 */
	public static Date parseDateOrNull(String dateStr) {
		try {
			// This format stays lenient, unlike getDateFormat(). Any exception, including one from
			// null input, becomes a null result.
			return new java.text.SimpleDateFormat(DATE_FORMAT_MMddyyyy).parse(dateStr);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * @param dateStr represents the date in a string
	 * @return Date returned if it can parse the date in the string,
	 * 		calls e.printStackTrace() and returns the current date otherwise.
	 */
	public static Date parseDate(String dateStr) {
		try {
			// On failure the current time is returned, so callers cannot tell a bad string from
			// today's date except by the printed stack trace.
			return new java.text.SimpleDateFormat(DATE_FORMAT_MMddyyyy).parse(dateStr);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return new Date();
	}

	/**
	 * Checks for equality between the two time-stamps, including null.
	 * 
	 * @param timeStamp1 time-stamp 1
	 * @param timeStamp2 time-stamp 2
	 * @return true if both are null, or if both have the same underlying
	 *         time-stamp, otherwise false.
	 */
	public static boolean isEqual(Date timeStamp1, Date timeStamp2) {
		// Two nulls count as equal; exactly one null is never equal.
		boolean isEqual = (timeStamp1 == null) && (timeStamp2 == null);

		if (!isEqual && (timeStamp1 != null) && (timeStamp2 != null)) {
			isEqual = timeStamp1.getTime() == timeStamp2.getTime();
		}

		return (isEqual);
	}

	/**
	 * @param timeStamp1 ...
	 * @param timeStamp2 ...
	 * @return earlier of two time-stamps or null if both parameters are null or
	 *         either of the time-stamp is null.
	 */
	public static Date getEarliestDate(Date timeStamp1, Date timeStamp2) {
		boolean isEqual = (timeStamp1 == null) && (timeStamp2 == null);
		if (!isEqual && (timeStamp1 != null) && (timeStamp2 != null)) {
			// If either argument is null the result is null. With equal times, timeStamp2 is
			// returned.
			return (timeStamp1.before(timeStamp2) ? timeStamp1 : timeStamp2);
		}
		return (null);
	}

	/**
	 * @param timeStamp1 ...
	 * @param timeStamp2 ...
	 * @return later of two time-stamps or null if both parameters are null or
	 *         either of the time-stamp is null.
	 */
	public static Date getLatestDate(Date timeStamp1, Date timeStamp2) {
		boolean isEqual = (timeStamp1 == null) && (timeStamp2 == null);
		if (!isEqual && (timeStamp1 != null) && (timeStamp2 != null)) {
			// If either argument is null the result is null. With equal times, timeStamp2 is
			// returned.
			return (timeStamp1.after(timeStamp2) ? timeStamp1 : timeStamp2);
		}
		return (null);
	}

	/**
	 * Create a List of the dates from period2 which are not a part of
	 * period1.
	 * 
	 * @param period1 ...
	 * @param period2 ...
	 * @return List containing java.util.Date
	 */
	public static List getDateListFromPeriod(Period period1, Period period2) {
		// Collects days of period2 before period1's start, then days after period1's end. Example:
		// period1 3/3-3/5 and period2 3/1-3/7 give 3/1, 3/2, 3/6, 3/7.
		Calendar aCal = Calendar.getInstance();
		List inventoryDateList = new ArrayList();
		// When period2 lies inside period1, the empty list is returned.
		if (period2.getStartDate().before(period1.getStartDate())
			|| period2.getEndDate().after(period1.getEndDate())) {
			// Each side counts only when period2 reaches past period1 there, and only up to
			// period2's own other end when period2 lies wholly on that side.
			int numOfDays = period2.getStartDate().before(period1.getStartDate())
				? getNumberOfNightsBetween(
					period2.getStartDate(),
					getEarliestDate(period1.getStartDate(), shiftDate(period2.getEndDate(), 1)))
				: 0;
			aCal.setTime(period2.getStartDate());
			for (int i = 0; i < numOfDays; i++) {
				// The first pass adds period2's start day itself, then one further day per
				// iteration.
				if (i != 0)
					aCal.add(Calendar.DATE, 1);
				inventoryDateList.add(aCal.getTime());
			}
			Date afterEnd = getLatestDate(period1.getEndDate(), shiftDate(period2.getStartDate(), -1));
			numOfDays = period2.getEndDate().after(period1.getEndDate())
				? getNumberOfDaysBetween(afterEnd, period2.getEndDate())
				: 0;
			aCal.setTime(afterEnd);
			for (int i = 0; i < numOfDays; i++) {
				// Skipping i == 0 leaves period1's end day, or the day before period2, out of the
				// list.
				if (i != 0) {
					aCal.add(Calendar.DATE, 1);
					inventoryDateList.add(aCal.getTime());
				}
			}
			return (inventoryDateList);
		}
		return (inventoryDateList);
	}

	public static Date today() {
		// Derived from now(), so within a transaction "today" follows the transaction time, not
		// the wall clock.
		return trimTime(now());
	}

	public static Date now() {
		try {
			// Any Throwable, including a missing or differently typed context, falls through to
			// the system clock.
			final ApplicationContext ctx = (ApplicationContext) ContextManager.getInstance().retrieveContext();
			return ctx.getTransactionDTTS();
		} catch (Throwable e) {
			// Fall back to the system clock when no context is available.
			return Calendar.getInstance().getTime();
		}
	}

	/**
	 * Cut the time off of a date and return just as a date.
	 * 
	 * @param dt
	 * @return Date
	 */
	public static Date trimTime(Date dt) {
		Calendar wholeDate = new GregorianCalendar();
		wholeDate.setTime(dt);
		// The three-field constructor leaves the time at 00:00:00.000 in the default time zone.
		Calendar trimmedDate = new GregorianCalendar(wholeDate.get(Calendar.YEAR),
						wholeDate.get(Calendar.MONTH), 
						wholeDate.get(Calendar.DAY_OF_MONTH));
		return trimmedDate.getTime();
	}
}
