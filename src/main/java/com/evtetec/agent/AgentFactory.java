package com.evtetec.agent;

import com.evtetec.logging.EventLogger;
import com.evtetec.logging.audit.ErrorCode;
import com.evtetec.logging.audit.EventType;
import com.evtetec.util.AbstractInitializer;
import com.evtetec.util.Loader;
import com.evtetec.util.PropertyHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * 		<b>Java Agent Factory</b>
 * 
 * Description: Provides methods of creating, starting and stopping Agent compliant
 * thread objects.  This is the interface Agent Managers will need to use 
 * so they can maintain new Agent Objects and start and stop them
 * from a GUI.
 * 
 */
public class AgentFactory 
{
	/** List of all of the Agents created by the Factory. */
	private static Map agents = new HashMap ();
	
	/** Mapping of all agents by name, to their running thread objects...  */
	private static Map threads = new HashMap ();
	
	/** List of Agents that have been created, but are not registered with the factory. */
	private static List provisionalAgents = new ArrayList();
		
	/** This is the file that agent properties are stored in. */
	private static final String AGENT_PROPS_FILE = "agent.properties";
	
	/**
	 * Static-only class; it is never instantiated.
	 */
	private AgentFactory()
	{
	}
	
	/**
	 * Returns a complete list of all of the Agents known by the Framework. This includes
	 * agents specified in the agents list within the properties file, and Agents that 
	 * are already running. 
	 * 
	 * @return List of strings of Agent names.
	 */
	public static List getAgentNameList ()
	{
		// Registered agents come first, then names listed under AGENTS that are not registered
		// yet, with no duplicates.
		ArrayList names = new ArrayList ();
		
		// Load up all of the Agents that are up and running currently.
		Iterator it = agents.keySet().iterator();
		while (it.hasNext())
		{
			String name = (String) it.next();
			names.add(name);
		}
		
		// Load up all the agents in the property file, that aren't running currently.
		AbstractInitializer init = AbstractInitializer.getInitializer();
		Properties props = init.getProps(AGENT_PROPS_FILE);
		String agents = PropertyHelper.readPropsValue("AGENTS", props, false);
		// A missing AGENTS key yields no configured names rather than an error.
		agents = (agents == null) ? "" : agents;
		StringTokenizer st = new StringTokenizer (agents, ",");
		while (st.hasMoreTokens())
		{
			String agentName = st.nextToken();
			if (!names.contains(agentName))
			{
				names.add(agentName);
			}
		}
		
		return names;
	}

	/**
	 * Return an existing Agent object by Agent name.<br>
 	 * This does not attempt to create an agent
	 * 
	 * @param agentName
	 * @return the requested Agent object, or null if no name could be matched
	 * @throws AgentException
	 */
	public static Agent getAgent (String agentName)
		throws AgentException
	{
		Agent output = null;
		// Returns null when the name is not registered; createAgent is never called here.
		if (agents.containsKey(agentName))
		{
			output = (Agent) agents.get(agentName);
		}
		
		return output;		
	}
	
	/**
	 * Retrieve reference to Agent Object, create this agent,
	 * and register it.
	 * 
	 * @param agentName Name to create and register
	 * @return The reference to the created Agent Object
	 * @throws AgentException if there is an error creating this Object.
	 */
	public static Agent createAgent (String agentName)
		throws AgentException
	{
		// The agent is registered only once it has been created without error; an existing entry
		// with the same name is replaced.
		Agent agent = createUnregisteredAgent(agentName);

		// that didn't error so Register Agent with Factory
		agents.put (agentName, agent);
		
		return agent;
	}
	
	/**
	 * Creates but does not register an Agent with the name passed in.
	 * 
	 * @param agentName - Name of Agent to create 
	 * @return The reference to the created Agent Object
	 * @throws AgentException if there is any problems creating this Agent.
	 */
	private static Agent createUnregisteredAgent (String agentName)
		throws AgentException
	{
		// Get Property set for this Agent
		Properties props = AbstractInitializer.getInitializer ().getProps (AGENT_PROPS_FILE);
		
		// get class name for the passed agent
		String aClassName = PropertyHelper.readPropsValue(agentName + "_CLASS", props, true, null);
		// A missing _CLASS key, an unloadable class, a class that is not an Agent, or a failing
		// constructor are all wrapped in AgentException.
		try
		{
			// Load the Class and Instantiate it
			Class aClass = Loader.loadClass(aClassName);
			// The class needs a public no-argument constructor.
			Agent agent = (Agent) aClass.newInstance ();
			agent.setName(agentName);
			// Status is set before the agent is returned, so appendToStatus has a non-null status
			// to build on.
			agent.status = "Agent created.  Waiting to be started.";
			
			return agent;
		}
		catch (Throwable th)
		{
			AgentException ee = new AgentException ("Could not create Agent: " + agentName + ":" + aClassName, th);
			throw ee;
		}		
	}
	
	/**
	 * Executes a one shot run of the agent with the passed in name, without registering it.</br>
	 * 
	 * @param name
	 * @throws AgentException
	 */
	public static void executeProvisionalAgent (String name) throws AgentException
	{
		// One-shot agents are kept only in provisionalAgents and never appear in the agents or
		// threads maps, so stopAgent cannot reach them.
		final Agent agent = createUnregisteredAgent(name);
		
		
		// Add it to the list of provisional agents...
		provisionalAgents.add(agent);

		// Execute this work in the background
		Thread thread = new Thread(new Runnable()
		{
			EventLogger evl = EventLogger.getLogger(getClass());
			
			public void run()
			{
				try
				{
					// Complete Initialization, automatically starts messaging of evl.
					agent.start();
			        agent.init();
					
					// Execute the work
					agent.lastWorkTime = new Date();
					// Runs doWork() exactly once, with no sleep and no inactivity checks.
					agent.doWork();
					
					// Then Stop the Agent
					agent.stop();
				}
		        catch (Throwable th)
				{
		            // Expected Throwables. Append this to our status
			        evl.sendException("Throwable caught during doWork() of Agent: " + agent.getName(), EventType.EXCEPTION, ErrorCode.APPLICATION_EXCEPTION, th, this);
		            agent.appendToStatus("<BR>Throwable caught during last doWork(): " + th);
		        }
				finally 
				{
					// Mark the work as completed.
				    agent.lastWorkElapsedTime = System.currentTimeMillis() - agent.lastWorkTime.getTime();					
				}
		    }
		});
		thread.start();
	}
	
	/**
	 * Adds already created agent to factory, and registers it with the passed 
	 * name.
	 * 
	 * @param agentName Name to register Agent as
	 * @param agent Agent object to register
	 * @throws AgentException if there is an error registering agent
	 */
	public static void createAgent (String agentName, Agent agent)
		throws AgentException
	{
		// A null agent is rejected before it can reach the map.
		if (agent == null)
		{
			AgentException ee = new AgentException ("NULL Agents not allowed: " + agentName);
			throw ee;
		}
		
		agent.setName (agentName);
		agents.put (agentName, agent);		
	}
	
	
	/**
	 * Starts an Agent of the passed in name.  Creating the Agent 
	 * if its not already started. 
	 * Does not throw exception is Agent is already started.
	 * 
	 * @param agentName Name of Agent to start
	 * @throws AgentException if anything happens during start up.	
	 */
	public static synchronized void startAgent (String agentName)
		throws AgentException
	{
		try
		{
			Agent agent = null;
			
			// Try to get a reference to the agent (by name)
			// First, is this agent already started? (It has a reference in our agents mapped object
			if (agents.containsKey (agentName))
			{
				// A name is registered here, but its agent may have stopped, so it is checked
				// before any restart.
				agent = getAgent(agentName);
				
				// See if this agent is still running
				if (agent.isActive())
				{
					// Already running, just return
					return;
				}
			}
			else 
			{
				agent = null;
			}
				
			// See if we need to dereference the agent first.
			if (agent == null || agent.reloadOnRestart())
			{
				// By default a stopped agent is replaced with a fresh instance; an agent returning
				// false from reloadOnRestart() is restarted as the same object, keeping its status
				// history.
				agent = createAgent (agentName);
			}
			else if (threads.containsKey(agentName) && ((Thread) threads.get(agentName)).isAlive())
			{
				// The same agent's thread has not yet ended after its stop; flagged active again, it
				// goes on looping, so no second thread runs this agent.
				agent.active = true;
				return;
			}
			
			// Flagged active before its thread starts, so a second start finds it running.
			agent.active = true;
			// Agent was created AND registered successfully 
			// Pass the thread (Passes a runnable object)
			Thread thread = new Thread (agent);
			// run() executes on a new thread, so start(), init() and any errors from them do not
			// reach the caller.
			thread.start();
			
			// A new start replaces the old thread entry; stopAgent relies on this map to know the
			// agent was ever started.
			threads.put (agentName, thread);
		}
		catch (AgentException ee)
		{
			throw ee;
		}
		catch (Throwable th)
		{
			AgentException ee = new AgentException ("Error starting Agent: " + agentName, th);
			throw ee;
		}
	}
	
	/**
	 * Stops the Agent of the passed in name, if 
	 * it has been started.  Does not throw an exception if Agent is already Stopped.
	 * 
	 * @param agentName Name of Agent to stop
	 * @throws AgentException if the Agent was never started or anything happens during stop.	
	 */
	public static synchronized void stopAgent (String agentName)
		throws AgentException
	{
		try
		{
			// Assume that it already exists...
			if (threads.containsKey(agentName))
			{
				// stop() only clears the flag; the thread exits after its current work and wait()
				// end.
				Agent agent = getAgent(agentName);
				agent.stop();				
			}
			else 
			{
				AgentException ee = new AgentException ("Agent not found, could not complete STOP request: " + agentName);
				throw (ee);
			}
		}
		catch (AgentException ee)
		{
			throw ee;
		}
		catch (Throwable th)
		{
			AgentException ee = new AgentException ("Error starting Agent: " + agentName, th);
			throw ee;
		}
	}
	
	/**
	 * Looks up the agent property file and check to see if the agent should be started.
	 * 
	 * @param agentName
	 * @return true if this Agent is to be started, false otherwise.
	 */
	public static boolean shouldStartAgentOnInitialization (String agentName)
	{
		// Every agent starts by default; only a value of "stopped", in any case, turns this off.
		String startingState = PropertyHelper.readPropsValue(agentName + "_STARTING_STATE", AGENT_PROPS_FILE, false, "started");
		return !"stopped".equalsIgnoreCase(startingState);
	}
	
	/**
	 * Retrieves all of the Agents that have been created 
	 * by executeProvisionalAgent.
	 * 
	 * @return Array of the created Agents
	 */
	public static Agent[] getProvisionalAgents()
	{
		return (Agent[]) provisionalAgents.toArray(new Agent[provisionalAgents.size()]);
	}
}
