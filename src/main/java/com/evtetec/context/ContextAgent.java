/*
 * Periodic agent task that expires contexts held by ContextManager that are older than a timeout.
 * It rereads the timeout on each run and leaves an HTML-formatted result in status.
 */
package com.evtetec.context;

import com.evtetec.agent.Agent;
import com.evtetec.util.AbstractInitializer;
import com.evtetec.util.PrintStack;
import com.evtetec.util.PropertyHelper;

import java.util.Collection;
import java.util.Properties;

/**
 * 
 * @see Agent
 * 
 */
public class ContextAgent extends Agent {

    // Number of milliseconds until a context expires
    private static final int DEFAULT_CONTEXT_TIMEOUT = 5*60*1000;

    /**
     * Starts at 300000 ms (five minutes) and keeps the last successfully parsed value across runs.
     */
    private long contextTimeout = (long)DEFAULT_CONTEXT_TIMEOUT;

    protected void init() {
      // Go ahead and get a reference to the ContextManager
        // so its init method gets called
        ContextManager.getInstance();
    }

    protected void doWork() {
        status = "Attempting to expire old contexts.";
        StringBuffer myStatus = new StringBuffer();

        AbstractInitializer init = AbstractInitializer.getInitializer();
        Properties props = init.getProps("agent.properties");
        // The key is the agent name plus _TIMEOUT in agent.properties, e.g. "CTX_TIMEOUT=60000"
        // for one minute; with no value the current timeout stays.
        String timeoutStr = PropertyHelper.readPropsValue(this.getName() + "_TIMEOUT", props, true, null);

        if (timeoutStr != null) {
            try {
                this.contextTimeout = Long.parseLong(timeoutStr);
            } catch(Exception e)  {
                myStatus.append("<font color='red'>");
                myStatus.append("Error trying to parse the Context Timeout: ");
                myStatus.append(timeoutStr);
                myStatus.append ("-->" + e);
                myStatus.append("</font>");
            }
        }

        try {
            Collection expired = ContextManager.getInstance().expireContexts(contextTimeout);
            // -1 marks a null result from expireContexts, so the status then reads "expiring -1
            // old contexts".
            int size = (expired == null) ? -1 : expired.size();
            myStatus.append("Successfully Finished expiring ");
            myStatus.append(size).append(" old contexts.");
        } catch(RuntimeException e) {
            myStatus.append("<font color='red'>");
            myStatus.append("Error trying to expire old Contexts: ");
            myStatus.append(PrintStack.getTraceString(e));
            myStatus.append("</font>");
        }
        // Replaces the in-progress text set at the start with this run's messages.
        status = myStatus.toString();
    }
}
