package com.evtetec.notification;

import java.io.Serializable;

/**
 * Filename    : Severity.java
 * Notes       : Represents the opcmsg severity used by the TroubleTicketCmd class.
 */
public final class Severity implements Serializable
{
  private static final long serialVersionUID = 637740900207329357L;

  // A fatal error of a broad-scoped monitored object has occurred.
  public final static Severity TICKET_AND_PAGE = new Severity("critical");

  // Fatal error of the monitored object.
  public final static Severity PAGE_ONLY = new Severity("major");

  // Significant error of the monitored object.
  public final static Severity TICKET_ONLY = new Severity("minor");

  // Non-significant error of the monitored object.
  public final static Severity EMAIL = new Severity("warning");

  // The monitored system is operating properly.
  public final static Severity MANAGEMENT_CONSOLE = new Severity("normal");

  // All null values, or invalid values, will be populated with the following value.
  public final static Severity DEFAULT = new Severity("major");

  // Instance data members.
  private String value = null;

  private Severity(String aValue){
    super();
    value = aValue;
  }

  /**
   * Matching is exact and case-sensitive, so "Major" gives DEFAULT. Null is tested first, and each
   * equals call is made on the literal, never on the argument.
   */
  public static Severity parse(String pTargetAsStr){
    if(pTargetAsStr == null)
      return DEFAULT;
    // The logic is this way to prevent NullPointerExceptions,
    // since pTargetAsStr might not be set for many reasons.
    else if("warning".equals(pTargetAsStr))
      return EMAIL;
    else if("major".equals(pTargetAsStr))
      return PAGE_ONLY;
    else if("minor".equals(pTargetAsStr))
      return TICKET_ONLY;
    else if("critical".equals(pTargetAsStr))
      return TICKET_AND_PAGE;
    else if("normal".equals(pTargetAsStr))
      return MANAGEMENT_CONSOLE;
    else
      return DEFAULT;
  }

  /**
   * Returns the opcmsg severity word, which getCmdString places after "sev=".
   */
  public String toString(){
    return value;
  }

  public boolean equals(Object obj){
    boolean rtn = false;
    Severity sev = null;
    if(this.getClass() == obj.getClass())
      sev = (Severity)obj;
    // Code strings are compared, so DEFAULT equals PAGE_ONLY because both are "major". A null
    // argument throws NullPointerException when getClass is called on it.
    if((sev != null) && ((sev.toString() == null && value == null) || (sev.toString().equals(value)))){
      rtn = true;
    }
    return rtn;
  }

}
