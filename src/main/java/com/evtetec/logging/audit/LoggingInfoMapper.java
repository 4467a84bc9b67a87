/*
 * Contract for building message and trace details, and naming logged objects.
 */
package com.evtetec.logging.audit;

public interface LoggingInfoMapper
{
    MessageInfo createMessageInfo(MessageTracker tracker);

    TraceInfo createTraceInfo(Object caller);

    String getLogObjectName(Object loggedObject);
}
