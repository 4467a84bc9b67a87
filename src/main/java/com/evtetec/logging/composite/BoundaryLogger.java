package com.evtetec.logging.composite;

import com.evtetec.logging.tracker.ServiceTracker;

/**
 * This is the API that can be used to log boundary specific information.
 *
 * A <i>boundary</i> is defined as a place where two systems interact over a channel
 * and have a defined interface versus implementation relationship. Within the boundary,
 * systems are free to define its own business logic and implement in its own fashion. However,
 * outside of the boundary systems cannot make assumptions on the implementation in
 * order to interact with the boundary.
 *
 * Examples of boundaries are: The edge of a service component (whether SOAP, JMS, etc),
 * and the edge of client interactions. Anywhere that two systems cross a boundary needs
 * to leverage this logging interface.
 */
public interface BoundaryLogger {

  /**
   * Logs the incoming payload message to the boundary.
   * @param payload
   * @param caller
   */
  public void logInboundRequest(String payload,Object caller);

  /**
   * Same as the two-argument form, but logs against the given tracker instead of the one set on
   * the logger.
   */
  public void logInboundRequest(ServiceTracker tracker,String payload,Object caller);

  /**
   * Logs the outgoing payload message to the boundary.
   * @param payload
   * @param caller
   */
  public void logOutboundRequest(String payload,Object caller);

  /**
   * Uses the given tracker in place of the logger's own for this call only.
   */
  public void logOutboundRequest(ServiceTracker tracker,String payload,Object caller);
  /**
   * Logs the outgoing payload message from the boundary.
   * @param payload
   * @param caller
   */
  public void logOutboundResponse(String payload,Object caller);

  /**
   * Uses the given tracker in place of the logger's own for this call only.
   */
  public void logOutboundResponse(ServiceTracker tracker,String payload,Object caller);
  /**
   * Logs the incoming payload message from the boundary.
   * @param payload
   * @param caller
   */
  public void logInboundResponse(String payload,Object caller);

  /**
   * Uses the given tracker in place of the logger's own for this call only.
   */
  public void logInboundResponse(ServiceTracker tracker,String payload,Object caller);
  /**
   * Logs an outgoing application specific fault from the boundary.
   * @param fault
   * @param caller
   */
  public void logOutboundFault(String fault,Object caller);

  /**
   * Uses the given tracker in place of the logger's own for this call only.
   */
  public void logOutboundFault(ServiceTracker tracker,String fault,Object caller);
  /**
   * Logs an incoming application specific fault to the boundary.
   * @param fault
   * @param caller
   */
  public void logInboundFault(String fault,Object caller);

  /**
   * Uses the given tracker in place of the logger's own for this call only.
   */
  public void logInboundFault(ServiceTracker tracker,String fault,Object caller);

  /**
   * Set the service tracker that will be used for logging events.
   *
   * @param tracker contains tracking information typically used to correlate related
   *        messages during a multi-request scenario.
   */
  public void setTracker(ServiceTracker tracker);
}
