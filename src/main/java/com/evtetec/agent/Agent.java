package com.evtetec.agent;

import com.evtetec.logging.EventLogger;
import com.evtetec.logging.audit.ErrorCode;
import com.evtetec.logging.audit.EventType;
import com.evtetec.util.AbstractInitializer;
import com.evtetec.util.PropertyHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * 		<b>Java Agent Framework</b>
 * 
 * Description: This class is the top level
 * description of a Java Agent.  It is used to
 * create a unit of work that is monitored and automated
 * by the Agent Manager.  This gives an administrator the ability
 * of monitoring an Agent's status and to start and stop the agents.
 * 
 */
public abstract class Agent implements Runnable 
{
	/**
	 * Used to turn second counts from the properties into milliseconds; DEFAULT_SLEEP_TIME is 60 *
	 * 1000 = 60000 ms.
	 */
	private static final long MILLIS_PER_SECOND = 1000;
	
	/** Default sleep time between work in milliseconds (1000 milliseconds == 1 second). */
	protected final static long DEFAULT_SLEEP_TIME = 60 * MILLIS_PER_SECOND;
	
	/** Common Properties file to place agent related parameters in (_INACTIVITY_START_TIME, _INACTIVITY_STOP_TIME, _SLEEP). */
    public static final String AGENT_PROPS_FILE = "agent.properties";

    /** TimeFormatter to lookup inactive times. */
	private final SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/** DateFormatter use to calculate today. */
	private final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
	
    /** EventLogger object for logging messages. */
	protected EventLogger evl = null;
	
	/** Name of this Agent, Serves as Unique ID. */
	private String name = "Unknown";
	
	/** Is this Agent active yet? Set by AgentFactory before the agent's thread starts, and by start(). */
	volatile boolean active = false;
	
	/** How long to sleep between each run. */
	protected long sleepInterval = DEFAULT_SLEEP_TIME;
	
	/** Date that this Agent was started. */
	private Date startTime = null;
	
	/** The last date this Agent performed work. */
	protected Date lastWorkTime = null;
	
	/** The last time in milliseconds that the server spent working. */ 
	protected long lastWorkElapsedTime = 0;
	
	/** Current Status of Agent. */
	protected String status = null;
	
	/**
	 * Stops this Agent
	 *
	 */
	protected void stop ()
	{
		// Clearing the flag only ends run() after the current doWork() and wait() return, since
		// the loop checks it once per pass.
		this.active = false;
		evl.sendEvent("Stopped Agent: " + name, EventType.INFO, this, status, null);
	}
	
	/**
	 * Started this Agent
	 *
	 */
	protected void start()
	{
		// Every agent's EventLogger is looked up under Agent rather than its subclass.
		// The logger is created here, so evl is null until start() has run; stop() and the run
		// loop rely on this having happened first.
		this.evl = EventLogger.getLogger(Agent.class);
		active = true;
		startTime = new Date();
		status = "Starting...";
		evl.sendEvent("Started Agent: " + name, EventType.INFO, this, status, null);
	}
	
	
	/**
	 * Is this Agent still running?
	 * 
	 */
	public boolean isActive ()
	{		
		return active;
	}
	
	/**
	 * Returns the last status string from this Agents work effort.
	 * 
	 * @return the lastStatus
	 */
	public String getLastStatus() 
	{
		return status;
	}

	/**
	 * Runs this Agent with logic for sleeping and doing work intervals.
	 * all external work is done by the method doWork().
	 * 
	 */
    public void run ()
	{		
		// Complete Initialization, automatically starts messaging of evl.
		start();
        init();

        // Each pass reads the inactivity window, either works or records the window, then sleeps;
        // the loop ends only after stop() clears active.
        while (active)
		{
        	// -1 means no window; the check below requires both bounds to be positive before
        	// treating the agent as inactive.
        	long inactiveStart = -1;
        	long inactiveStop = -1;
        	try
			{
				// Refresh Properties...
        		String inactiveStartTime = PropertyHelper.readPropsValue(name + "_INACTIVITY_START_TIME", AGENT_PROPS_FILE, false);
        		String inactiveStopTime = PropertyHelper.readPropsValue(name + "_INACTIVITY_STOP_TIME", AGENT_PROPS_FILE, false);
        		// The window applies only when both start and stop times are configured, as
        		// "HH:mm" values joined to today's date.
        		if (inactiveStartTime != null && inactiveStopTime != null)
				{
        			try
        			{
        				String today = dateFormatter.format(new Date());
        				inactiveStart = timeFormatter.parse(today + ' ' + inactiveStartTime).getTime();
        				inactiveStop = timeFormatter.parse(today + ' ' + inactiveStopTime).getTime();
	        			// A window that crosses midnight, e.g. 22:00 to 02:00, runs from 22:00
	        			// yesterday to 02:00 today before today's stop, else from 22:00 today to
	        			// 02:00 tomorrow.
	        			if (inactiveStop < inactiveStart)
						{
		        			if (System.currentTimeMillis() < inactiveStop)
							{
			        			inactiveStart -= (24 * 60 * 60 * 1000);
							}
		        			else
							{
			        			inactiveStop += (24 * 60 * 60 * 1000);
							}
						}
        			}
        			catch (Exception e)
					{
        				// A malformed time is logged and skipped; whichever bound did not parse
        				// stays at -1, so no window is applied on this pass.
        				evl.sendException("Error looking up Agent INACTIVE Times: " + name, EventType.EXCEPTION, ErrorCode.APPLICATION_EXCEPTION, e, this);
                    }
        		}
			}
			catch (Throwable th)
			{
				// Just catch the chicken and move along.. This shouldn't ever happen.. _just_in_case_
                evl.sendException("Error looking up Agent SLEEP time: " + name, EventType.EXCEPTION, ErrorCode.APPLICATION_EXCEPTION, th, this);
                // Default This.  we missed looking up the sleeptime.
				sleepInterval = DEFAULT_SLEEP_TIME;
			}
        	
        	boolean isInactive = false;
        	// Inside the window the sleep is set to reach its end, e.g. at 23:00 in a 22:00 to
        	// 02:00 window it is 3 hours.
        	if ((inactiveStart > 0) && (inactiveStop > 0))
			{
        		long now = System.currentTimeMillis();
        		if ((inactiveStart <= now) && (inactiveStop > now))
				{
        			isInactive = true;
        			sleepInterval = inactiveStop - now;
				}
        	}
        	
        	// Agent should be active, do work.
        	if (!isInactive)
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
	                evl.sendException("Throwable caught during doWork() of Agent: " + name, EventType.EXCEPTION, ErrorCode.APPLICATION_EXCEPTION, th, this);
	                // appendToStatus builds on the current status, so a null status would make
	                // this append fail.
	                appendToStatus("<BR>Throwable caught during last doWork(): " + th);
	            }
	            
	            // Mark the work as completed.
	            lastWorkElapsedTime = System.currentTimeMillis() - lastWorkTime.getTime();
	            evl.sendEvent(name + " Agent finished work in " + lastWorkElapsedTime + " milliseconds, with status=" + status, EventType.DEBUG, this);
        	}
        	else
			{
        		// The window-length sleep set above is overwritten in sleepInterval(), which
        		// reloads the configured _SLEEP value before waiting.
        		appendToStatus("<BR>Inactive Window encountered.. sleeping until " + new Date(inactiveStop));
        	}
        	// Sleep, then loop to doWork again.
            sleepInterval();
        }
    }

    /**
     * Simple concatenate utility that adds the passed text to the status.
     *  
     * @param newStr, New String to append to the status
     */
    protected void appendToStatus (String newStr)
	{
    	// Requires status to be non-null; the factory and start() both set it before run() can
    	// reach here.
    	StringBuffer newMsg = new StringBuffer(status); 
    	newMsg.append (newStr);
    	status = newMsg.toString();
    }
    
    /**
     * Performs any initialization action the Agent developers want to perform during startup
     * of this Agent's thread.
     *
     */
    protected abstract void init ();
    
    /**
     * Sleeps the calling thread for the sleepInterval time.
     *
     */
    protected void sleepInterval ()
	{
        try
		{
        	// Refresh this Agent's SleepInterval time.
        	Properties props = AbstractInitializer.getInitializer ().getProps(AGENT_PROPS_FILE);
        	// The _SLEEP value is reread on every pass, so edits to agent.properties take effect
        	// without a restart.
        	sleepInterval = lookupSleepTime(props);
        	
            // wait() needs the monitor of this; a notify on the agent would cut the sleep short.
            synchronized (this)
			{
	            this.wait (sleepInterval);
            }
        }
		catch (Throwable th)
		{
            // Just catch the chicken and move along.. This shouldn't ever happen.. _just_in_case_
            evl.sendException("Throwable caught during wait...", EventType.EXCEPTION, ErrorCode.APPLICATION_EXCEPTION, th, this);
        }
    }

    /**
     * Performs whatever work should be performed by this Agent.
     * 
     *
     */
    protected abstract void doWork ();
    
    /** Returns the Time that this Agent was started. */
	public Date getStartTime()
	{
		return startTime;
	}
	
	/** Returns the current sleep interval of this Agent. */
	public long getSleepInterval()
	{
		return sleepInterval;
	}

	/** Returns the unique identifier for this Agent. */
	public String getName()
	{
		return name;
	}

	/** Returns the last time this Agent performed work. */
	public Date getLastWorkTime()
	{
		return lastWorkTime;
	}
	
	/** Sets the Name of this Agent. */
	void setName(String nameIn)
	{
		name = nameIn;
	}
	
	/** retrieves the number of milliseconds the Agent spent working. */
	public long getLastWorkElapsedTime()
	{
		return lastWorkElapsedTime;
	}
	
	/** Descendent Agents can overide this method to return false.</br>
	 * This will cause historical status to be reported.
	 * 
	 * @return true if the Agent is recreated when it is restarted
	 */
	protected boolean reloadOnRestart()
	{
		return true;
	}
	
	/**
	 * Inspects the passed property set and looks up the Agents sleep times. 
	 * Returns the time in milliseconds Agent should sleep. <p>
	 * 
	 * key format: agentName_SLEEP = 60<br>
	 * default seconds: 60
	 * 
	 * @param props The properties to look up the sleeptime in.
	 * @return The time in milliseconds this Agent needs to sleep.
	 */
	protected long lookupSleepTime (Properties props)
	{
		// The value is in seconds and defaults to 60; a blank value also falls back to 60.
		String sleepIntervalStr = PropertyHelper.readPropsValue(this.name + "_SLEEP", props, false, "60");
		if (sleepIntervalStr == null || "".equals(sleepIntervalStr))
		{
			sleepIntervalStr = "60";
		}
	       
		// A non-numeric value is logged and the default is used, so the loop still pauses.
		try
		{
			return (Long.parseLong (sleepIntervalStr) * MILLIS_PER_SECOND);
		}
		catch (NumberFormatException e)
		{
			evl.sendException("Error looking up Agent SLEEP time: " + name, EventType.EXCEPTION, ErrorCode.APPLICATION_EXCEPTION, e, this);
			return DEFAULT_SLEEP_TIME;
		}
    }
}
