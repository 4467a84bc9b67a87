package com.evtetec.notification;

import com.evtetec.util.AbstractInitializer;

import java.util.Properties;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Filename    : TroubleTicketUnitTest.java
 * Notes       : This is a demonstration test case for the TroubleTicketBean class.
 */
public class TroubleTicketUnitTest extends TestCase
{

  /**
   * Constructor - Takes the name of the test method to test.
   *
   * @param testName - The name of the test method.
   */
  public TroubleTicketUnitTest(String testName)
  {
    super(testName);
  }

  //***************************************************************************
  // Method Name   : setUp()
  // Function      : Prepares the environment for the tests.
  // Notes         : The developer should allocate any resources used by the
  //                 test, such as network connections, database connections,
  //                 etc.
  //***************************************************************************
  protected void setUp()
  {
  }

  //***************************************************************************
  // Method Name   : suite()
  // Function      : Creates the test suite.
  // Notes         : The developer should add all test methods of the class
  //                 to the suite.
  //***************************************************************************
  public static Test suite()
  {
    // Only the method added below runs in this suite; any new test method must also be added here.
    TestSuite suite = new TestSuite("TroubleTicketUnitTest");

    suite.addTest(new TroubleTicketUnitTest("testTroubleTicketBean"));

    return suite;
  }

  //***************************************************************************
  // Method Name   : testTroubleTicketBean()
  // Function      : This will be the actual testing Method.
  // Notes         : If you need additional resources for testing, be sure to
  //                 create them in setUp() to provide a pristine environment
  //                 for your method.
  //***************************************************************************
  public void testTroubleTicketBean()
  {
    System.out.println("\n\nSTARTING TEST DRIVER...\n");
    long begTime = System.currentTimeMillis();

    // A caught exception is printed and then fails the test.
    try{
      // Create the Trouble Ticket Bean and Trouble Ticket Cmd objects you'll be using.
      Properties props = AbstractInitializer.getInitializer().getProps("notification.properties");
      TroubleTicketBean bean = new TroubleTicketBean(props);
      // All nulls make the command take every value from the properties-based bean.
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
      fail("Throwable caught : " + t);
    }

    long endTime = System.currentTimeMillis();
    // Integer division truncates the elapsed time to whole seconds.
    System.out.println("\n\nTIMING:  Test took '" + ((endTime - begTime)/1000) + "' second(s).");
    System.out.println("\n\n...FINISHED TEST DRIVER!\n");
  }
}
