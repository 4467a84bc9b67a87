package com.evtetec.notification;

import java.io.Serializable;

/**
 * Filename    : ActionCode.java
 * Notes       : This publicly available class is used to represent the action code used as part of
 *               the TroubleTicketCmd class to communicate intended code paths for a given notification.
 */
public final class ActionCode implements Serializable
{
  private static final long serialVersionUID = 637740900207329357L;

  /**
   * Code values are the decimal strings "2" to "5"; parse matches them exactly, so a value such as
   * " 2" or "02" falls through to DEFAULT.
   */
  public final static ActionCode EMAIL           = new ActionCode(("" + 2));
  public final static ActionCode PAGE_ONLY       = new ActionCode(("" + 3));
  public final static ActionCode TICKET_ONLY     = new ActionCode(("" + 4));
  public final static ActionCode TICKET_AND_PAGE = new ActionCode(("" + 5));

  // All null values, or invalid values, will be populated with the following value.
  public final static ActionCode DEFAULT = new ActionCode(("" + 3));

  // Instance data members.
  private String value = null;


  /**
   * Constructor is private to prevent caller from creating his/her own...
   */
  private ActionCode(String aValue){
    // Instances exist only as the constants above, so parse always returns one of them and never a
    // new object.
    super();
    value = aValue;
  }

  /**
   * Parses a string into its corresponding ActionCode instance.  If <b>pTargetAsStr</b>
   * is null, or <b>pTargetAsStr</b> does not match any known code value,
   * the value will be set to the default value, which has the code of PAGE_ONLY.
   * @param pTargetAsStr - The code value.
   * @return The properly constructed ActionCode object.
   */
  public static ActionCode parse(String pTargetAsStr){
    // Each branch calls equals on the literal, never on the argument, so a null or unknown string
    // returns DEFAULT instead of throwing.
    if(pTargetAsStr == null)
      return DEFAULT;
    else if(("" + 2).equals(pTargetAsStr)) // NOTE: The logic is this way to prevent NullPointerExceptions,
      return EMAIL;
    else if(("" + 3).equals(pTargetAsStr)) // since pTargetAsStr might not be set for many reasons.
      return PAGE_ONLY;
    else if(("" + 4).equals(pTargetAsStr))
      return TICKET_ONLY;
    else if(("" + 5).equals(pTargetAsStr))
      return TICKET_AND_PAGE;
    else
      return DEFAULT;
  }

  /**
   * Returns the bare code string, which TroubleTicketCmd passes on unchanged as the ActionCode
   * option of the opcmsg command.
   */
  public String toString(){
    return value;
  }

  /**
   * Compares by code string, so DEFAULT and PAGE_ONLY are equal because both hold "3". A null
   * argument throws NullPointerException when getClass is called on it.
   */
  public boolean equals(Object obj){
    boolean rtn = false;
    ActionCode other = null;
    if(this.getClass() == obj.getClass())
      other = (ActionCode)obj;
    if((other != null) && (other.toString().equals(value))){
      if(((other.toString() == null) && (value == null))
          || (other.toString().equals(value))){
        rtn = true;
      }
    }
    return rtn;
  }

}
