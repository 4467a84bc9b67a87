package com.evtetec.notification;

import com.evtetec.util.PropertyHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Properties;

/**
 * Filename    : TroubleTicketBean.java
 * Notes       :  This publicly available class is used to represent the basic default state information to be
 *                used in the creation of a trouble ticket.
 */
public class TroubleTicketBean implements Serializable
{
  private static final long serialVersionUID = 637740900207329357L;

  // Instance data members.
  protected String DEFAULT_APP_ID = null;
  protected String DEFAULT_GROUP_ID = null;
  protected Severity DEFAULT_SEVERITY = null;
  protected ActionCode DEFAULT_ACTION_CODE = null;
  protected String DEFAULT_ACTION_TARGET = null;
  /**
   * Used whenever createCmd gets a null object; the value follows the name,type format that
   * createCmd documents.
   */
  protected String DEFAULT_OBJECT = "x,x";

  /**
   * No argument is checked for null. A null action code makes TroubleTicketCmd throw when a
   * command is built with a null pActionCode, and any null field makes equals throw.
   */
  public TroubleTicketBean(String aApplicationId, String aGroupId, Severity aSeverity, ActionCode aActionCode, String aActionTarget)
  {
    super();
    this.DEFAULT_APP_ID = aApplicationId;
    this.DEFAULT_GROUP_ID = aGroupId;
    this.DEFAULT_SEVERITY = aSeverity;
    this.DEFAULT_ACTION_TARGET = aActionTarget;
    this.DEFAULT_ACTION_CODE = aActionCode;
  }

  // Constructor.
  public TroubleTicketBean(Properties props){
    // Missing app id, group and target become "Unknown". Severity and action code are read with a
    // null default, so their parse methods return DEFAULT.
    this(PropertyHelper.readPropsValue("PAGING_APP_ID", props, true, "Unknown"),
         PropertyHelper.readPropsValue("PAGING_GROUP", props, true, "Unknown"),
         Severity.parse(PropertyHelper.readPropsValue("PAGING_SEVERITY", props, true, null)),
         ActionCode.parse(PropertyHelper.readPropsValue("PAGING_ACTION_CODE", props, true, null)),
         PropertyHelper.readPropsValue("PAGING_ACTION_TARGET", props, true, "Unknown"));
  }

  /**
   * Creates a trouble ticket command object.  All defaults can be overwritten by non-null parameters.  All null parameters
   * will be replaced by the default values of this instance.  The following is a list of the parameters, with any valid ranges
   * for their values in parentheses.
   *
   * @param pSeverity - The severity type (OpenView defaults, or custom severity ranges).
   * @param pAppName - The application name of the application registering the event.
   * @param pObject - The object name and type, in the format &lt;object-name&gt;,&lt;object-type&gt;.
   * @param pMsgGroup - The message group name (OpenView defaults, or custom group names).
   * @param pActionCode - The interface action code to be invoked (OpenView defaults, or custom ActionCodes).
   * @param pActionTarget - Action target host to run the action on (OpenView defaults, or custom ActionTargets).
   * @return The trouble ticket command object, which may used later to send an Opcmsg event.
   */
  public TroubleTicketCmd createCmd(Severity pSeverity, String pAppName, String pObject, String pMsgGroup, String pActionCode, String pActionTarget){
    return new TroubleTicketCmd(this, pSeverity, pAppName, pObject, pMsgGroup, pActionCode, pActionTarget);
  }

  /**
   * A convenience method for creating a TroubleTicketCmd object and sending the command in a single operation.
   *
   * @see #createCmd
   */
  public void sendMessage(String pMessage, Severity pSeverity, String pAppName, String pObject, String pMsgGroup, String pActionCode, String pActionTarget)
    throws OpcmsgException{
    // Construct the cmd object.
    TroubleTicketCmd cmd = this.createCmd(pSeverity, pAppName, pObject, pMsgGroup, pActionCode, pActionTarget);
    // Execute the cmd.
    this.sendMessage(pMessage, cmd);
  }

  /**
   * Send the Opcmsg event to HP OpenView using the given command object.
   *
   * @param pMessage - The message to send to HP OpenView.
   * @param pCmd - The TroubleTicketCmd object to use when sending the message.
   */
  public void sendMessage(String pMessage, TroubleTicketCmd pCmd)
    throws OpcmsgException{
    StringWriter stdOut = new StringWriter();
    final StringWriter stdErr = new StringWriter();
    String[] pageCmd = pCmd.getCmdString(pMessage);
    try{
      int i = 0;
      // The command goes to exec as an array, so each element stays one argument and the message
      // text needs no quoting.
      Process p = Runtime.getRuntime().exec(pageCmd);
      InputStream in = p.getInputStream();
      // Standard error is read on its own thread while standard output is read here, both before
      // waiting for the process to end, so a process that writes more than a pipe buffer holds to
      // either stream does not block on a full pipe.
      final InputStream err = p.getErrorStream();
      final IOException[] errFailure = new IOException[1];
      Thread errReader = new Thread(){
        public void run(){
          try{
            int c;
            while((c = err.read()) >= 0)
              stdErr.write(c);
          }
          catch(IOException e){
            errFailure[0] = e;
          }
        }
      };
      errReader.start();
      // read returns -1 at end of stream, so the loop copies every byte until the stream is
      // exhausted.
      while((i = in.read()) >= 0)
        stdOut.write(i);
      errReader.join();
      if(errFailure[0] != null)
        throw errFailure[0];
      in.close();
      err.close();
      p.getOutputStream().close();
      p.waitFor();
      // A nonzero exit status counts as failure even if nothing was written to standard error.
      if(p.exitValue() != 0)
        throw new Exception("Error executing opcmsg system command - Exit Value: \"" + p.exitValue() + "\".");
    }
    catch(Throwable t){
      // pageCmd is an array, so this prints its identity string, not the command tokens.
      throw new OpcmsgException("ERROR - Creating Trouble Ticket. [" + pageCmd + "]"
                                + "  Standard Out: \"" + stdOut.toString() + "\".  Standard Error: \"" + stdErr.toString() + "\".  :  "
                                + t);
    }
  }

  /**
   * This overloads equals and does not override Object.equals, so collections ignore it.
   * DEFAULT_OBJECT is not compared. It throws if any field of this bean is null.
   */
  public boolean equals(TroubleTicketBean bean){
    boolean rtn = false;
    if(this.DEFAULT_APP_ID.equals(bean.DEFAULT_APP_ID)
       && this.DEFAULT_GROUP_ID.equals(bean.DEFAULT_GROUP_ID)
       && this.DEFAULT_SEVERITY.equals(bean.DEFAULT_SEVERITY)
       && this.DEFAULT_ACTION_TARGET.equals(bean.DEFAULT_ACTION_TARGET)
       && this.DEFAULT_ACTION_CODE.equals(bean.DEFAULT_ACTION_CODE)){
      rtn = true;
    }
    return rtn;
  }


}
