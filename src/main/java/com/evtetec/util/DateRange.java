package com.evtetec.util;

import java.util.Date;

/**
 * Used when need to bring back a BeginDate and and EndDate as return value from
 * a method.
 */
public class DateRange {
    
    /**  Begin Date */
    private Date beginDate;
    /**  End Date */
    private Date endDate;

    /**
     * Constructor for a DateRange.
     *
     * @param beginDate Begin Date
     * @param endDate End Date
     */
    public DateRange( Date beginDate, Date endDate ) {
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    /**
     * @return Returns the Begin Date.
     */
    public Date getBeginDate() {
        return beginDate;
    }
    
    /**
     * @return Returns the End Date.
     */
    public Date getEndDate() {
        return endDate;
    }
    
    /**
     * Will return <code>true</code> if the given date is in the range.  If
     * <code>beginDate</code> or <code>endDate</code> is null then they will be
     * treated as boundless in that direction.
     */
    public boolean contains(Date date) {
    	// A null date is never contained, even when both bounds are null.
    	if (date == null)
    		return false;
    	
    	// Null bounds become the long extremes, so the range is open on that side. Both bounds are
    	// inclusive.
    	long begin = (beginDate != null) ? beginDate.getTime() : Long.MIN_VALUE;
    	long end = (endDate != null) ? endDate.getTime() : Long.MAX_VALUE;
    	long dateTime = date.getTime();
    	
    	return (begin <= dateTime && end >= dateTime);
    }
    
    public String toString() {
    	StringBuffer buff = new StringBuffer();
    	buff.append("DateRange[begin=");
    	// Dates are appended via toString(), so a null bound prints as "null".
    	buff.append(beginDate);
    	buff.append(",end=");
    	buff.append(endDate);
    	buff.append("]");
    	
    	return buff.toString();
    }
}
