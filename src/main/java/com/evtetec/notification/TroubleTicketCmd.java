package com.evtetec.notification;

/**
 * Filename    : TroubleTicketCmd.java
 * Notes       :  This class is currently detailed to work with the 'opcmsg' command line created by Hewlett-Packard,
 *                for use with their 'OpenView' applications and libraries.  It is a command line based
 *                utility which must, of course, be run on the machine on which HP OpenView is installed.  For minimal
 *                configuration you must know the following:
 *                         1.)  Application/application group name,
 *                         2.)  Object name and type,
 *                         3.)  Message group, interface (action) code path, and which machine to execute the interface on,
 *                         4.)  Which severity level to use.
 *
 *                This class will create Trouble Ticket strings based upon the information passed to it.  Its constructor
 *                is protected; instances are created through a TroubleTicketBean.  The appropriate procedure to create
 *                a trouble ticket is to do the following:
 *
 *                1.)  Create an instance of TroubleTicketBean.  It will represent all the default values you'd like
 *                                                              to use for accessing OpenView.
 *                2.)  Use the TroubleTicketBean instance you created in step 1 to create a TroubleTicketCmd object.
 *                3.)  Use the TroubleTicketCmd object instance you created in step 2 to send the message (BLAM - Trouble
 *                                                              Ticket Creation is Initiated!).
 */
public class TroubleTicketCmd
{

  private Severity severity = null;
  private String appName = null;
  private String object = null;
  private String msgGroup = null;
  private String actionCode = null;
  private String actionTarget = null;

  /**
   * Each null argument is replaced by the matching bean default, which is read once here. Later
   * changes to the bean do not affect a command already built.
   */
  protected TroubleTicketCmd(TroubleTicketBean ttBean, Severity pSeverity, String pAppName, String pObject, String pMsgGroup, String pActionCode, String pActionTarget)
  {
    super();
    this.severity = (pSeverity != null) ? pSeverity : ttBean.DEFAULT_SEVERITY;
    this.appName = (pAppName != null) ? pAppName : ttBean.DEFAULT_APP_ID;
    this.object = (pObject != null) ? pObject : ttBean.DEFAULT_OBJECT;
    this.msgGroup = (pMsgGroup != null) ? pMsgGroup : ttBean.DEFAULT_GROUP_ID;
    // The action code is kept as a string, so callers may pass any code, including ones ActionCode
    // does not define. This line throws if both the argument and the bean default are null.
    this.actionCode = (pActionCode != null) ? pActionCode : ttBean.DEFAULT_ACTION_CODE.toString();
    this.actionTarget = (pActionTarget != null) ? pActionTarget : ttBean.DEFAULT_ACTION_TARGET;
  }

  /**
   * The fields are joined with dots; target "EAIDEV", code "3" and app "EAIHub" give
   * "EAIDEV.3.EAIHub".
   */
  public String createKey(){
    return actionTarget + '.' + actionCode + '.' + appName;
  }

  /**
   * Creates the actual string used to send the trouble ticket to OpenView.  All defaults previously entered will be placed into
   * their proper Opcmsg command positions, and the 'msg_text' portion of the command will be set to the value passed as the pCmd
   * parameter.
   *
   * @param pCmd - The command to place in the msg_text portion of the Opcmsg command.
   * @return The string array which holds the newly created Opcmsg string, broken into its tokens, in preparation
   *         for making the actual system call.
   */
  public String[] getCmdString(String pCmd){
    // Exactly ten tokens are written below. Adding a token needs a larger array, or the last write
    // throws ArrayIndexOutOfBoundsException.
    String[] pageCmd = new String[10];
    int i = 0;
    pageCmd[i++] = "opcmsg";
    // Throws NullPointerException if no severity was given and the bean default is null.
    pageCmd[i++] = "sev=" + severity.toString();
    pageCmd[i++] = "app=" + appName;
    pageCmd[i++] = "object=" + object;
    pageCmd[i++] = "msg_grp=" + msgGroup;
    // Each custom option needs its own "-option" token placed before it.
    pageCmd[i++] = "-option";
    pageCmd[i++] = "ActionCode=" + actionCode;
    pageCmd[i++] = "-option";
    pageCmd[i++] = "ActionTarget=" + actionTarget;
    // Making the command a single string into the last array element so that we have the ability to scoop
    // up sentences with whitespace...  This way we don't need to add quotes to provide this ability.
    pageCmd[i++] = "msg_text=" + pCmd;
    return pageCmd;
  }

}
