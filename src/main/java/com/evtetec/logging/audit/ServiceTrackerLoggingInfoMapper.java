package com.evtetec.logging.audit;

import com.evtetec.util.AbstractInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * An implementation of the LoggingInfoMapper - producing MessageInfo and TraceInfo objects.
 */
public class ServiceTrackerLoggingInfoMapper
	implements LoggingInfoMapper
{

	private static final int COMPONENT_POSITION = 3;
	private static final int BPID_POSITION = 2;
	private static final String DEFAULT_UNKNOWN = "UNKNOWN";
	private static String appName = AbstractInitializer.getInitializer().getAppName();
	private static String nodeName = AbstractInitializer.getNodeName();

	public MessageInfo createMessageInfo(MessageTracker tracker)
	{
        MessageInfoMapper mapper = MessageInfoMapper.getMessageInfoMapper(tracker);  
        return mapper.createMessageInfo(); 
	}

	public TraceInfo createTraceInfo(Object caller)
	{
		// A null caller gives "null", which produces UNKNOWN ids and a bpStep of "null".
		String classname = (caller != null) ? caller.getClass().getName() : "null";

		// Load the tracer object with application information stored in the properties class
		TraceInfo tInfo = new TraceInfo();
		tInfo.setAppName(appName);
        tInfo.setNodeName(nodeName);
        // Always replaced by the component id set below in both branches.
        tInfo.setComponentId(this.getLogObjectName(caller));

		// Store the nodes of the package statement within a list
		StringTokenizer names = new StringTokenizer(classname, ".");
		List nameList = new ArrayList();

		while (names.hasMoreTokens())
		{
			nameList.add(names.nextToken());
		}

		// The Component name is stored at the specified location in the list
		// The BPID is obtained by looking at  the specified location in the list
        int numNames = nameList.size();
        // With a.b.c.d.X, the component id is "d" and the BP id is "c", and fewer than four tokens
        // gives UNKNOWN.
        if ( numNames >= 4 ) {
            tInfo.setComponentId((String) nameList.get(COMPONENT_POSITION));
            tInfo.setBpId((String) nameList.get(BPID_POSITION));                        
        } else {
            tInfo.setComponentId(DEFAULT_UNKNOWN);
            tInfo.setBpId(DEFAULT_UNKNOWN);
        }
		
        //The last element in the package statement should be the bpStep
		tInfo.setBpStep((String) nameList.get(numNames-1));

		

		return tInfo;
	}


	public String getLogObjectName(Object loggedObject)
	{
		return (loggedObject != null) ? loggedObject.getClass().getName() : "null";
	}

}
