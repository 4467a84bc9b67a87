/*
 * Records boundary crossings (inbound and outbound requests, responses and faults) through a named
 * EventLogger. Each kind has two entry points: one takes an explicit ServiceTracker, and the other
 * passes the tracker stored by setTracker. Both paths go through validateInputs first. sendEvent
 * is called, labelled with the boundary type's name, only when the tracker, its own validate()
 * check, the message and the caller all pass. Otherwise an exception event is sent instead and
 * nothing is thrown to the caller. The stored tracker may be null and is read fresh on every
 * single-argument call.
 */
package com.evtetec.logging.composite;

import com.evtetec.logging.EventLogger;
import com.evtetec.logging.audit.ErrorCode;
import com.evtetec.logging.audit.EventType;
import com.evtetec.logging.tracker.ServiceTracker;

/**
 * Contains default implementation of <code>BoundaryLogger</code> where the request
 * information is contained in a <code>ServiceTracker</code> object.
 *
 * @see ServiceTracker
 */
public class BoundaryLoggerImpl
  implements BoundaryLogger {

  /**
   * Resolved by name in each constructor and used for both normal events and exception events.
   */
  private EventLogger eventLogger = null;
  /**
   * The service tracker container object.
   */
  private ServiceTracker tracker = null;

  /**
   * Constructs an instance of the BoundaryLoggerImpl class.
   *
   * @param name is used to specify a logger instance to be used.
   */
  protected BoundaryLoggerImpl(String name) {
    this.eventLogger = EventLogger.getLogger(name);
  }

  /**
   * Constructs an instance of the BoundaryLoggerImpl class.
   *
   * @param name is used to specify a logger instance to be used.
   * @param tracker is used to encapsulate tracker information that is used to correlate
   *        a series of messages.
   */
  protected BoundaryLoggerImpl(String name, ServiceTracker tracker) {
    this.eventLogger = EventLogger.getLogger(name);
    // A null tracker is accepted here; it is only rejected per call, by validateInputs.
    setTracker(tracker);
  }

  public void logInboundFault(String fault, Object caller) {
    // Reads the stored tracker at call time, so a later setTracker affects every following
    // single-argument call on this instance.
    logInboundFault(getTracker(),fault,caller);
  }

  public void logInboundFault(ServiceTracker tracker, String fault, Object caller) {
    if(validateInputs(BoundaryLogTypeEnum.INBOUND_FAULT,tracker,fault, caller)) {
      // Failed inputs were already reported as exception events inside validateInputs, so this
      // branch runs only for complete inputs. The event is labelled with the enum's display name,
      // for example "Inbound Fault".
      eventLogger.sendEvent(BoundaryLogTypeEnum.INBOUND_FAULT.getName(),
                            CompositeLoggingLookup.getEventTypeOfCallingMethod(),
                            caller,
                            fault,
                            tracker);
    }
  }

  public void logInboundRequest(String payload, Object caller) {
    logInboundRequest(getTracker(),payload,caller);
  }

  public void logInboundRequest(ServiceTracker tracker, String payload, Object caller) {
    if(validateInputs(BoundaryLogTypeEnum.INBOUND_REQUEST,tracker,payload, caller)) {
      eventLogger.sendEvent(BoundaryLogTypeEnum.INBOUND_REQUEST.getName(),
                            CompositeLoggingLookup.getEventTypeOfCallingMethod(),
                            caller,
                            payload,
                            tracker);

    }
  }

  public void logInboundResponse(String payload, Object caller) {
    logInboundResponse(getTracker(),payload,caller);
  }

  public void logInboundResponse(ServiceTracker tracker, String payload, Object caller) {
    if(validateInputs(BoundaryLogTypeEnum.INBOUND_RESPONSE,tracker,payload, caller)) {
      eventLogger.sendEvent(BoundaryLogTypeEnum.INBOUND_RESPONSE.getName(),
                            CompositeLoggingLookup.getEventTypeOfCallingMethod(),
                            caller,
                            payload,
                            tracker);
    }
  }

  public void logOutboundFault(String fault, Object caller) {
    logOutboundFault(getTracker(),fault,caller);
  }

  public void logOutboundFault(ServiceTracker tracker, String fault, Object caller) {
    if(validateInputs(BoundaryLogTypeEnum.OUTBOUND_FAULT,tracker,fault, caller)) {
      eventLogger.sendEvent(BoundaryLogTypeEnum.OUTBOUND_FAULT.getName(),
                            CompositeLoggingLookup.getEventTypeOfCallingMethod(),
                            caller,
                            fault,
                            tracker);
    }
  }

  public void logOutboundRequest(String payload, Object caller) {
    logOutboundRequest(getTracker(),payload,caller);
  }

  public void logOutboundRequest(ServiceTracker tracker, String payload, Object caller) {
    if(validateInputs(BoundaryLogTypeEnum.OUTBOUND_REQUEST,tracker,payload, caller)) {
      eventLogger.sendEvent(BoundaryLogTypeEnum.OUTBOUND_REQUEST.getName(),
                            CompositeLoggingLookup.getEventTypeOfCallingMethod(),
                            caller,
                            payload,
                            tracker);
    }
  }

  public void logOutboundResponse(String payload, Object caller) {
    logOutboundResponse(getTracker(),payload,caller);
  }

  public void logOutboundResponse(ServiceTracker tracker, String payload, Object caller) {
    if(validateInputs(BoundaryLogTypeEnum.OUTBOUND_RESPONSE,tracker,payload, caller)) {
      eventLogger.sendEvent(BoundaryLogTypeEnum.OUTBOUND_RESPONSE.getName(),
                            CompositeLoggingLookup.getEventTypeOfCallingMethod(),
                            caller,
                            payload,
                            tracker);
    }
  }

  /**
   * Sets the service tracker that will be used for logging events.
   * @param tracker <code>ServiceTracker</code> object
   */
  public void setTracker(ServiceTracker tracker) {
    // There is no copy or validation; null is allowed and leaves the single-argument methods
    // without a default tracker.
    this.tracker = tracker;
  }

  /**
   * Returns the service tracker that is being used for logging events.
   * @return <code>ServiceTracker</code> object
   */
  public ServiceTracker getTracker() {
    return this.tracker;
  }

  /**
   * Checks run in a fixed order and stop at the first failure: null tracker, tracker.validate()
   * returning false, null or empty message, null caller. Each failure sends one EXCEPTION event
   * with APPLICATION_EXCEPTION code. That event carries a CompositeLoggerException whose text is
   * the boundary name plus a reason, along with the caller, message and tracker as received. The
   * method then returns false.
   */
  private boolean validateInputs(BoundaryLogTypeEnum boundaryType, ServiceTracker tracker, String message, Object caller) {
    String exceptionString = null;
    // Only the message wording depends on the type. For example, OUTBOUND_FAULT with an empty
    // fault reports "Outbound Fault - Fault is null or nullObject", while every other type uses
    // the Payload wording.
    if(boundaryType.equals(BoundaryLogTypeEnum.INBOUND_FAULT) || boundaryType.equals(BoundaryLogTypeEnum.OUTBOUND_FAULT)) {
      exceptionString = " - Fault is null or nullObject";
    }
    else {
      exceptionString = " - Payload is null or nullObject";
    }

    // Null is tested before validate() so the tracker is never dereferenced when absent; the
    // exception event still receives the null tracker.
    if(tracker == null) {
      eventLogger.sendException(EventType.EXCEPTION,
                                ErrorCode.APPLICATION_EXCEPTION,
                                new CompositeLoggerException(new StringBuffer(boundaryType.getName()).append(" - ServiceTracker is null").toString()),caller,message,tracker);
      return false;
    }
    else if(tracker.validate() == false) {
      eventLogger.sendException(EventType.EXCEPTION,
                                ErrorCode.APPLICATION_EXCEPTION,
                                new CompositeLoggerException(new StringBuffer(boundaryType.getName()).append(" - ServiceTracker is not valid.").toString()),caller,message,tracker);
      return false;
    }
    else if(message == null || message.length() == 0) {
      // Reached for both null and zero-length messages, which are reported with the same text.
      eventLogger.sendException(EventType.EXCEPTION,
                                ErrorCode.APPLICATION_EXCEPTION,
                                new CompositeLoggerException(new StringBuffer(boundaryType.getName()).append(exceptionString).toString()),caller,message,tracker);
      return false;
    }
    else if(caller == null) {
      // Checked last, so when message and caller are both null, only the message failure is
      // reported.
      eventLogger.sendException(EventType.EXCEPTION,
                                ErrorCode.APPLICATION_EXCEPTION,
                                new CompositeLoggerException(new StringBuffer(boundaryType.getName()).append(" - Caller is null").toString()),caller,message,tracker);
      return false;
    }
    return true;
  }
}
