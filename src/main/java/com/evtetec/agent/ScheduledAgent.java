package com.evtetec.agent;

import com.evtetec.logging.audit.ErrorCode;
import com.evtetec.logging.audit.EventType;
import com.evtetec.util.AbstractInitializer;
import com.evtetec.util.PropertyHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * 		<b>Base Agent Class</b>
 * 
 * Description: This class is the top level
 * description of a Java Agent.  It is used to
 * create a unit of work that is monitored and automated
 * by the Agent Manager.  This class does not require a time-based run interval, 
 * but instead allows the user to specify one or more times in a day that 
 * the Agent should run.
 * 
 * 
 */
public abstract class ScheduledAgent extends Agent 
{
	/**
	 * Kept in ascending order of minutes since midnight; rebuilt on every pass of run().
	 */
	private List startTimes;

	/**
	 * Runs this Agent in much the same way as its parent class Agent, except it
	 * does not handle Inactive blackouts.
	 * 
	 */
    public void run ()
	{		
		// Complete Initialization, automatically starts messaging of evl.
		start();
        init();

        while (this.isActive())
		{
			Date runTime = null;

			// Must get the list of start times in the run loop, since it will likely 
			// change between executions...
        	try
			{
				// A parse failure is logged, and the list from the previous pass, if any, stays in
				// use.
				this.loadStartTimes();
			}
			catch (Throwable th)
			{
				// Just catch the chicken and move along.. This shouldn't ever happen.. _just_in_case_
				evl.sendException("Error looking up ScheduledAgent Start times: " + this.getName(), EventType.EXCEPTION, ErrorCode.APPLICATION_EXCEPTION, th, this);
			}
        	
        	if (startTimes != null && !startTimes.isEmpty())
        	{
        		// Get the current time
        		StartTime now = StartTime.now();
        		
        		// Initialize the return result
        		runTime = null;
        		
        		// Find the next scheduled time to run this agent
        		Iterator times = startTimes.iterator();
        		// Because the list is sorted, the first time after now is the next run; a time
        		// equal to now is skipped.
        		while (times.hasNext() && runTime == null)
        		{
        			StartTime time = (StartTime)times.next();
        			if (now.value() < time.value())
        				{
        					// The time is found in minutes but the sleep is measured from the
        					// current instant, so it may be up to a minute short of a whole-minute
        					// count.
        					runTime = time.getTimeToday();
        					this.sleepInterval = runTime.getTime() - System.currentTimeMillis();
        				}
        		}
        		
        		// Looks like we're done for the day...
        		// Start sleeping until tomorrow...
       			if (runTime == null)
        		{
					// Set the run time for tomorrow...
        			StartTime time = (StartTime) startTimes.get(0);
					// Once today's times have all passed, the earliest one tomorrow is used, e.g.
					// after 23:30 with times 06:00 and 18:00, sleep until 06:00 tomorrow.
					runTime = time.getTimeTomorrow();
					this.sleepInterval = runTime.getTime() - System.currentTimeMillis();
        		}
        		
        		// Mark the run time on the status...
        		appendToStatus("<BR>Sleeping until: " + runTime);
        	}
        	else
			{
        		// No start times configured, check again in a minute.
				sleepInterval = 1000*60;
        		// Without start times runTime stays null, so the agent just waits a minute and
        		// never calls doWork().
        		status = "<BR>No start times found! This Agent will not run. Fix the configuration file!";
			}
        	
        	try
			{
                synchronized (this)
				{
                    // The whole sleep sits before doWork(), so a stop() during the wait takes
                    // effect once the wait ends.
                    this.wait (this.sleepInterval);
                }
            }
			catch (Throwable th)
			{
                // Just catch the chicken and move along.. This shouldn't ever happen.. _just_in_case_
                evl.sendException("Throwable caught during wait...", EventType.EXCEPTION, ErrorCode.APPLICATION_EXCEPTION, th, this);
            }
            
        	// Work runs only if the agent is still active after waking and a run time had been
        	// found.
        	if(this.isActive() && runTime != null)
        	{
				// Try to Perform Work
				this.lastWorkTime = new Date();
				try
				{
					doWork();
				}
				catch (Throwable th)
				{
					// Expected Throwables. Append this to our status
					evl.sendException("Throwable caught during doWork() of ScheduledAgent: " + this.getName(), EventType.EXCEPTION, ErrorCode.APPLICATION_EXCEPTION, th, this);
					appendToStatus("<BR>Throwable caught during last doWork(): " + th.toString());
				}

				// Mark the work as completed.
				this.lastWorkElapsedTime = System.currentTimeMillis() - this.lastWorkTime.getTime();
				evl.sendEvent(this.getName() + " ScheduledAgent finished work in " + this.lastWorkElapsedTime + " milliseconds, with status=" + status, EventType.DEBUG, this);
        	}	
        }
    }

	/**
	 * Look up the start times for this Agent.  This method should be called
	 * within each run loop in order to get any dynamic times in the agent.properties
	 * configuration file.
	 *
	 */
    private void loadStartTimes()
    {
        // Retrieve the times
		AbstractInitializer init = AbstractInitializer.getInitializer ();
		Properties props = init.getProps(AGENT_PROPS_FILE);
		// A missing _START_TIMES key throws here; the format is "HH:mm,HH:mm", e.g. "06:00,18:30".
		String timesString = PropertyHelper.readPropsValue(this.getName() + "_START_TIMES", props, true, "").trim();
		
		List newTimes = new ArrayList();
		
		// Parse The names
		StringTokenizer tokens = new StringTokenizer(timesString, ",");
		while (tokens.hasMoreTokens())
		{
			String timeString = tokens.nextToken().trim();
			StringTokenizer timeTokens = new StringTokenizer(timeString, ":");
			// An entry without a colon throws NoSuchElementException, and the whole list for this
			// pass is discarded.
			String hourStr = timeTokens.nextToken();
			String minuteStr = timeTokens.nextToken();
			
			// Handle the special condition where an asterisk
			// means that each hour of the day should be run.
			// This is translated into 24 separate StartTime 
			// instances...
			if(hourStr != null && "*".equals(hourStr))
				for(int i = 0; i < 24; i++)
				{
					int hour = i;
					// "*:15" expands to 24 entries, 00:15 through 23:15.
					int minute = Integer.parseInt(minuteStr);
					StartTime startTime = new StartTime(hour, minute);
					newTimes.add(startTime);
				}
			else
			{
				// Default behavior
				int hour = Integer.parseInt(hourStr);
				int minute = Integer.parseInt(minuteStr);
				StartTime startTime = new StartTime(hour, minute);
				newTimes.add(startTime);
			}
		}
		
		// Sort collection to make future processing easier...
		Collections.sort(newTimes);
		
		// Save list of times...
		startTimes = newTimes;
    }
    
	/**
	 * Time of day (hour and minute) at which the Agent should run.
	 *
	 */
	private static class StartTime implements Comparable
	{
		// Class attributes...
		private static final int MINUTES_PER_HOUR = 60;
		
		// Instance Attributes
		private int hour;
		/**
		 * Hours and minutes are not range-checked; any values are taken as given.
		 */
		private int minute;
		
		private StartTime(int hour, int minute)
		{
			this.hour = hour;
			this.minute = minute;
		}
		
		/*
		 * Get the Current StartTime
		 */
		public static StartTime now()
		{
			Calendar now = Calendar.getInstance();
			int hour = now.get(Calendar.HOUR_OF_DAY);
			int minute = now.get(Calendar.MINUTE);
			return new StartTime(hour, minute);
		}
		
		/*
		 * Comparable Implementation
		 */
		public int compareTo(Object obj)
		{
			if(!(obj instanceof StartTime))
				throw new RuntimeException("Cannot compare to a different type of Object.");
			
			StartTime that = (StartTime)obj;
			// Orders by minutes since midnight; the values are small (0 to 1439 for valid times),
			// so the subtraction cannot overflow.
			return this.value() - that.value();
		}
		
		/*
		 * Minutes since midnight.
		 */
		private int value()
		{
			// e.g. 18:30 gives 18 * 60 + 30 = 1110.
			return (this.hour * MINUTES_PER_HOUR) + this.minute;
		}
		
		/*
		 * Return the Date for this StartTime on today...
		 */
		public Date getTimeToday()
		{
			Calendar time = Calendar.getInstance();
			time.set(Calendar.HOUR_OF_DAY, this.hour);
			time.set(Calendar.MINUTE, this.minute);
			// Milliseconds are not cleared, so the result carries those of the current instant.
			time.set(Calendar.SECOND, 0);
			return time.getTime();
		}
		
		public Date getTimeTomorrow()
		{
			Calendar time = Calendar.getInstance();
			// Calendar is lenient by default, so day + 1 at month end rolls into the next month.
			time.set(Calendar.DATE, time.get(Calendar.DATE) + 1);
			time.set(Calendar.HOUR_OF_DAY, this.hour);
			time.set(Calendar.MINUTE, this.minute);
			time.set(Calendar.SECOND, 0);
			return time.getTime();
		}
	}
}
