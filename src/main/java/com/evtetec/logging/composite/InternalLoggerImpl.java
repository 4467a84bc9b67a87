package com.evtetec.logging.composite;

import com.evtetec.exception.WrappedException;
import com.evtetec.logging.EventLogger;
import com.evtetec.logging.audit.ErrorCode;
import com.evtetec.logging.audit.EventType;
import com.evtetec.logging.tracker.ServiceTracker;

/**
 * This class is an implementation of the <code>InternalLogger</code>
 * interface that uses the <code>EventLogger</code> as the mechanism
 * for logging entries.
 *
 * @see InternalLogger
 * @see com.evtetec.logging.EventLogger
 */
public class InternalLoggerImpl implements InternalLogger {
    /* Private */
    private EventLogger eventLogger = null;
    /**
     * Used only by the overloads that take no tracker. It stays null until it is set, and then
     * those calls fail validation.
     */
    private ServiceTracker tracker = null;
    /**
     * Protected constructor used to create an <code>InternalLogger</code>
     * instance.
     *
     * @param eventLoggerName is the name of the <code>EventLogger</code>
     *                        instance that will be used write event
     *                        entries.
     *
     * @see EventLogger
     */
    protected InternalLoggerImpl(String eventLoggerName) {
        eventLogger = EventLogger.getLogger(eventLoggerName);
    }

    /**
     * Protected constructor used to create an <code>InternalLogger</code>
     * instance.
     *
     * @param eventLoggerName is the name of the <code>EventLogger</code>
     *                        instance that will be used write event
     *                        entries.
     * @param aTracker to seed this InternalLogger.
     *
     * @see EventLogger
     */
    protected InternalLoggerImpl(String eventLoggerName
            ,ServiceTracker aTracker) {
        eventLogger = EventLogger.getLogger(eventLoggerName);
        setTracker(aTracker);
    }
    /**
     * see InternalLogger interface definition for description.
     */
    public void logDebugInfo(String debugInfo, Object caller) {
        // Every overload that takes no tracker hands off to the one that does, which shares its
        // method name, so the event type looked up at stack index 2 in CompositeLoggingLookup is
        // the same for both forms; the lookup must stay directly inside that method.
        logDebugInfo(getTracker(), debugInfo, caller);

    }
    /**
     * see InternalLogger interface definition for description.
     */
    public void logDebugInfo(ServiceTracker aTracker
                            ,String debugInfo
                            ,Object caller) {
        if (validateInputs(InternalLogTypeEnum.DEBUG_INFO
                          ,aTracker
                          ,debugInfo
                          ,caller)) {

            // The event type is looked up from the caller's public method name in
            // CompositeLoggingLookup, not from DEBUG_INFO.
            eventLogger.sendEvent(InternalLogTypeEnum.DEBUG_INFO.getName()
                                 ,CompositeLoggingLookup
                                      .getEventTypeOfCallingMethod()
                                 ,caller
                                 ,debugInfo
                                 ,aTracker);

        }
    }
    /**
     * see InternalLogger interface definition for description.
     */
    public void logException(Throwable exception, Object caller) {
        logException(getTracker(), exception, caller);

    }
    /**
     * see InternalLogger interface definition for description.
     */
    public void logException(ServiceTracker aTracker
                            ,Throwable exception
                            ,Object caller) {
        if (validateInputs(InternalLogTypeEnum.EXCEPTION
                          ,aTracker
                          ,exception
                          ,caller)) {
            ErrorCode errorCode = null;
            // A WrappedException brings its own error code. Every other Throwable is reported as
            // APPLICATION_EXCEPTION.
            if (exception instanceof WrappedException) {
                WrappedException wrappedException
                    = (WrappedException)exception;
                errorCode = wrappedException.getWrappedErrorCode();
            }
            else {
                errorCode = ErrorCode.APPLICATION_EXCEPTION;
            }
            // The message argument is null because the exception itself carries the details.
            eventLogger.sendException(InternalLogTypeEnum.EXCEPTION.getName()
                                 ,CompositeLoggingLookup.
                                      getEventTypeOfCallingMethod()
                                 ,errorCode
                                 ,exception
                                 ,caller
                                 ,null
                                 ,aTracker);

        }
    }
    /**
     * see InternalLogger interface definition for description.
     */
    public void logMethodCall(String methodInfo, Object caller) {
        logMethodCall(getTracker(), methodInfo, caller);

    }
    /**
     * see InternalLogger interface definition for description.
     */
    public void logMethodCall(ServiceTracker aTracker
                             ,String methodInfo
                             ,Object caller) {
        if (validateInputs(InternalLogTypeEnum.METHOD_CALL
                          ,aTracker
                          ,methodInfo
                          ,caller)) {
            eventLogger.sendEvent(InternalLogTypeEnum.METHOD_CALL.getName()
                                 ,CompositeLoggingLookup
                                      .getEventTypeOfCallingMethod()
                                 ,caller
                                 ,methodInfo
                                 ,aTracker);

        }
    }
    /**
     * see InternalLogger interface definition for description.
     */
    public void logMethodEntry(String methodInfo, Object caller) {
        logMethodEntry(getTracker(), methodInfo, caller);

    }

    /**
     * see InternalLogger interface definition for description.
     */
    public void logMethodEntry(ServiceTracker aTracker
                              ,String methodInfo
                              ,Object caller) {
        if (validateInputs(InternalLogTypeEnum.METHOD_ENTRY
                          ,aTracker
                          ,methodInfo
                          ,caller)) {
            eventLogger.sendEvent(InternalLogTypeEnum.METHOD_ENTRY.getName()
                                 ,CompositeLoggingLookup
                                       .getEventTypeOfCallingMethod()
                                 ,caller
                                 ,methodInfo
                                 ,aTracker);

        }
    }

    /**
     * see InternalLogger interface definition for description.
     */
    public void logMethodExit(String methodInfo, Object caller) {
        logMethodExit(getTracker(), methodInfo, caller);

    }

    /**
     * see InternalLogger interface definition for description.
     */
    public void logMethodExit(ServiceTracker aTracker
                              ,String methodInfo
                              ,Object caller) {
        if (validateInputs(InternalLogTypeEnum.METHOD_EXIT
                          ,aTracker
                          ,methodInfo
                          ,caller)) {
            eventLogger.sendEvent(InternalLogTypeEnum.METHOD_EXIT.getName()
                                 ,CompositeLoggingLookup
                                     .getEventTypeOfCallingMethod()
                                 ,caller
                                 ,methodInfo
                                 ,aTracker);

        }
    }
    /**
     * see InternalLogger interface definition for description.
     */
    public void logTraceInfo(String traceInfo, Object caller) {
        logTraceInfo(getTracker(), traceInfo, caller);

    }

    /**
     * see InternalLogger interface definition for description.
     */
    public void logTraceInfo(ServiceTracker aTracker
                            ,String traceInfo
                            ,Object caller) {
        if (validateInputs(InternalLogTypeEnum.TRACE_INFO
                          ,aTracker
                          ,traceInfo
                          ,caller)) {
            eventLogger.sendEvent(InternalLogTypeEnum.TRACE_INFO.getName()
                                 ,CompositeLoggingLookup
                                     .getEventTypeOfCallingMethod()
                                  ,caller
                                  ,traceInfo
                                  ,aTracker);

        }
    }
    /**
     * see InternalLogger interface definition for description.
     */
    public final void setTracker(ServiceTracker aTracker) {
        // This is not synchronized. Sharing one logger across threads while changing its tracker
        // lets calls pick up another thread's tracker.
        tracker = aTracker;
    }
    /**
     * Get the ServiceTracker used by the calls that do not take one.
     */
    public final ServiceTracker getTracker() {
        return tracker;
    }    
    /**
     * This method is called to validate the inputs to the methods.
     *
     * @param inputTracker to validate.
     * @param message to validate
     * @param caller to validate
     *
     * @return boolean true if the inputs are ok and false if not.
     */
    private boolean validateInputs(InternalLogTypeEnum internalType
                     ,ServiceTracker inputTracker
                     ,String message
                     ,Object caller) {
        // Validation problems are logged as exceptions and never thrown, so a bad call gives no
        // signal to the caller except a missing entry. The checks run in a fixed order and only
        // the first failure is reported.
        if (inputTracker == null) {            
            eventLogger.sendException(EventType.EXCEPTION
                                     ,ErrorCode.APPLICATION_EXCEPTION
                                     ,new CompositeLoggerException(
                                      internalType.getName()
                                     + " - ServiceTracker is null")
                                     ,caller
                                     ,message
                                     ,inputTracker);
            return false;
        }
        if (!inputTracker.validate()) {
            eventLogger.sendException(EventType.EXCEPTION
                                     ,ErrorCode.APPLICATION_EXCEPTION
                                     ,new CompositeLoggerException(
                                      internalType.getName()
                                     + " - ServiceTracker is not valid.")
                                     ,caller
                                     ,message
                                     ,inputTracker);
            return false;
        }
        // An empty string is rejected the same way as null.
        if (message == null || message.length() == 0) {
            eventLogger.sendException(EventType.EXCEPTION
                                     ,ErrorCode.APPLICATION_EXCEPTION
                                     ,new CompositeLoggerException(
                                      internalType.getName()
                                     + " - Payload is null or nullObject")
                                     ,caller
                                     ,message
                                     ,inputTracker);
            return false;
        }
        if (caller == null) {
            eventLogger.sendException(EventType.EXCEPTION
                                     ,ErrorCode.APPLICATION_EXCEPTION
                                     ,new CompositeLoggerException(
                                      internalType.getName()
                                     + " - Caller is null")
                                     ,caller
                                     ,message
                                     ,inputTracker);
            return false;
        }
        return true;
    }
    /**
     * This method is called to validate the inputs to the methods.
     *
     * @param inputTracker to validate.
     * @param exception to validate
     * @param caller to validate
     *
     * @return boolean true if the inputs are ok and false if not.
     */
    private boolean validateInputs(InternalLogTypeEnum internalType
                     ,ServiceTracker inputTracker
                     ,Throwable exception
                     ,Object caller) {
        // Only the exception's toString is sent as the message, and only if the exception is not
        // null. A null check is needed here because the exception has not been checked yet.
        if (inputTracker == null) {
            eventLogger.sendException(EventType.EXCEPTION
                , ErrorCode.APPLICATION_EXCEPTION
                , new CompositeLoggerException(
                  internalType.getName()
                + " - ServiceTracker is null")
                , caller
                , exception == null ? null : exception.toString()
                , inputTracker);
            return false;
        }
        if (!inputTracker.validate()) {
            eventLogger.sendException(EventType.EXCEPTION
                ,ErrorCode.APPLICATION_EXCEPTION
                ,new CompositeLoggerException(
                 internalType.getName()
                + " - ServiceTracker is not valid.")
                ,caller
                ,exception == null ? null : exception.toString()
                ,inputTracker);
            return false;
        }
        if (exception == null) {
            eventLogger.sendException(EventType.EXCEPTION
                ,ErrorCode.APPLICATION_EXCEPTION
                ,new CompositeLoggerException(
                 internalType.getName()
                + " - Exception is null")
                ,caller
                ,null
                ,inputTracker);
            return false;
        }
        if (caller == null) {
            eventLogger.sendException(EventType.EXCEPTION
                , ErrorCode.APPLICATION_EXCEPTION
                , new CompositeLoggerException(
                  internalType.getName()
                + " - Caller is null")
                , caller
                , exception.toString()
                , inputTracker);
            return false;
        }
        return true;
    }
}
