package com.evtetec.notification;

/**
 * Filename    : OpcmsgUnitTest.java
 * Notes       : This is a demonstration program for the TroubleTicketBean class.
 */
public class OpcmsgUnitTest
{

  public static void main(String[] args)
  {
    System.out.println("\n\nSTARTING TEST DRIVER...\n");
    long begTime = System.currentTimeMillis();

    // Every failure is caught and printed, so the driver always reaches the timing lines and
    // always exits normally, even when a send fails.
    try{
      // Create the Trouble Ticket Bean and Trouble Ticket Cmd objects you'll be using.
      TroubleTicketBean bean = new TroubleTicketBean("EAIHub", "EAIHUB", Severity.DEFAULT, ActionCode.DEFAULT, "EAIDEV");
      // Passing all nulls makes every field of the command come from the bean defaults given on
      // the line above.
      TroubleTicketCmd cmd = bean.createCmd(null, null, null, null, null, null);

      // For example, send the message using default parameters.
      System.out.println("\nSending default opcmsg...");
      bean.sendMessage("This is a test of the Trouble Ticket Bean using all defaults.", cmd);

      // For example, send the message using some customized parameters.
      cmd = bean.createCmd(Severity.EMAIL, null, null, null, ActionCode.EMAIL.toString(), null);
      System.out.println("\nSending email opcmsg...");
      bean.sendMessage("This is a test of the Trouble Ticket Bean using email.", cmd);

      // For example, send the message using some other customized parameters.
      cmd = bean.createCmd(Severity.PAGE_ONLY, null, null, null, ActionCode.PAGE_ONLY.toString(), null);
      System.out.println("\nSending page opcmsg...");
      bean.sendMessage("This is a test of the Trouble Ticket Bean using paging.", cmd);

    }
    catch(Throwable t){
      System.out.println("\n\nERROR - TEST FAILED - Throwable caught : " + t.toString());
    }

    long endTime = System.currentTimeMillis();
    // Integer division truncates to whole seconds; a run of 1999 ms prints as 1 second.
    System.out.println("\n\nTIMING:  Test took '" + ((endTime - begTime)/1000) + "' second(s).");
    System.out.println("\n\n...FINISHED TEST DRIVER!\n");
  }
}
