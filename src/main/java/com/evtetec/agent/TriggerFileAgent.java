package com.evtetec.agent;

import com.evtetec.logging.audit.ErrorCode;
import com.evtetec.logging.audit.EventType;
import com.evtetec.util.AbstractInitializer;
import com.evtetec.util.PropertyHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Properties;

/**
 * Agent that performs work when its configured trigger file exists, passing
 * the file contents to doTriggeredWork() and deleting the file afterwards.
 * 
 */
public abstract class TriggerFileAgent extends Agent 
{

	/**
	 * Hook point for subclasses; nothing is set up here.
	 */
	public void init()
	{
		// Nothing to initialize
	}
	
	/**
	 * This is executed at the interval sleep.
	 * 
	 */
	public void doWork()
	{
		// Look up the name of the file to look for.
		Properties props = AbstractInitializer.getInitializer().getProps(AGENT_PROPS_FILE);
		// A missing _TRIGGER_FILE key throws here, outside the try, and the run loop handles it as
		// a doWork() failure.
		String triggerFileName = PropertyHelper.readPropsValue(this.getName() + "_TRIGGER_FILE", props, true, null);
		
		// Reader for the trigger file, opened only if the file is found.
		BufferedReader in = null;
		try
		{
			// Status is rebuilt on every pass, so it shows only the latest search.
			this.status = "Searching for Trigger File: " + triggerFileName + "<BR>";
			File triggerFile = new File(triggerFileName);
			// Check if the file exists
			if (triggerFile.isFile())
			{
				evl.sendEvent("Found Trigger File: " + triggerFileName, EventType.DEBUG, this);
				this.status = this.status + "Trigger File Found...<BR>";
				// Make sure we can read and write to this file
				if (triggerFile.canWrite() && triggerFile.canRead())
				{
					// Read File contents
					StringBuffer contents = new StringBuffer();
					in = new BufferedReader(new FileReader(triggerFile));
					String oneLine = null;
					// Line endings are normalised to '\n', and a final newline is always added.
					while ((oneLine = in.readLine()) != null)
					{
						contents.append(oneLine).append('\n');
					}
					// Closed before the work so the file can be deleted afterwards; the finally
					// block closing it again is harmless.
					in.close();
					String data = contents.toString();
					
					// Perform the work -- passing the contents of the file.  Passes a String
					evl.sendEvent("Triggering Work with data: " + data, EventType.DEBUG, this);
					this.status = this.status + "Calling doTriggerWork() with data: <I>" + data + "</I><BR>";
					// If this throws, the file is not deleted, so the same data triggers again on
					// the next pass.
					this.doTriggeredWork(data);
					
					// Now that the work has been performed, delete the trigger file
					if (triggerFile.delete())
					{
						evl.sendEvent("Trigger File work completed, deleted file: " + triggerFileName, EventType.DEBUG, this);
						this.status = this.status + "Trigger File work completed, deleted file.<BR>";
					}
					else
					{
						AgentException ee = new AgentException("Could not delete Trigger File: " + triggerFileName);
						evl.sendException(EventType.EXCEPTION, ErrorCode.APPLICATION_EXCEPTION, ee, this);
						this.status = this.status + "Could not Delete Trigger File.<BR>";
					}
				}
				else
				{
					AgentException ee = new AgentException("Can not read or write to the Trigger File: " + triggerFileName + " -- Will not perform work.");
					evl.sendException(EventType.EXCEPTION, ErrorCode.APPLICATION_EXCEPTION, ee, this);
					this.status = this.status + "Permissions on Trigger File are restrictive, can't perform work...<BR>";
				}
			}
			else
			{
				evl.sendEvent("Trigger File not found: " + triggerFileName, EventType.DEBUG, this);
				this.status = this.status + "Trigger File Not Found...<BR>";
			}
		}
		catch (Throwable th)
		{
			// Failures are logged but not added to status, which keeps whatever steps were
			// reached.
			AgentException ee = new AgentException("Throwable caught trying to monitor or read the Trigger File: " + triggerFileName, th);
			evl.sendException(EventType.EXCEPTION, ErrorCode.APPLICATION_EXCEPTION, ee, this);
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e1) {}
			}
		}
	}
	
	/**
	 * Main work method that will be executed when the trigger file is found.  The trigger
	 * file will be deleted after executing this method.
	 * 
	 * @param data The contents of the Trigger File.
	 */
	public abstract void doTriggeredWork(String data);
}
