/*
 * Exercises PropertyHelper's lookup overloads against test.properties, once by file name and once
 * through a Properties object loaded up front, with the built-in DEFAULT fallback prefix and with
 * DFLT. Each test prints returned values instead of asserting, so a run fails only if a call
 * throws, and the output must be read to check the lookup order.
 */
package com.evtetec.util;

import java.util.Properties;

import com.evtetec.logging.audit.MessageTracker;

import junit.framework.TestCase;
import junit.swingui.TestRunner;

public class PropertyHelperTest extends TestCase {

  public PropertyHelperTest(String name) {
    super(name);
  }
  
  public static void main(String[] args) {
    TestRunner.run(PropertyHelperTest.class);
  }

  /*
   * @see TestCase#setUp()
   */
  protected void setUp() throws Exception {
    super.setUp();
    // Set before each test, ahead of any call that loads a properties file.
    System.setProperty("APP_HOME", "c:\\wdw\\eai\\config");
  }

  /*
   * @see TestCase#tearDown()
   */
  protected void tearDown() throws Exception {
    super.tearDown();
  }

  public void testReadPropsValueStringString() {
    System.out.println("\n\n*** BEGINNING TEST of PropertyHelper.readPropsValue(String, String) ***\n\n");
    // Goes through the file-name overload with logging off, so a missing key yields null with no
    // debug event; the keys tried are APP_NAME_TEST1, NODE_NAME_TEST1, TEST1, then
    // APP_NAME_DEFAULT_TEST1, NODE_NAME_DEFAULT_TEST1, DEFAULT_TEST1.
    System.out.println("\nParam: TEST1, Value: " + PropertyHelper.readPropsValue("TEST1", "test.properties", (MessageTracker) null) + "\n");
    System.out.println("\nParam: TEST2 - Should defualt, Value: " + PropertyHelper.readPropsValue("TEST2", "test.properties", (MessageTracker) null ) + "\n");
    System.out.println("\nParam: TEST3, Value: " + PropertyHelper.readPropsValue("TEST3", "test.properties", (MessageTracker) null) + "\n");
    // ZZZ is returned only when all six keys miss; an empty string found under a key comes back
    // trimmed, not replaced.
    System.out.println("\nParam: TEST4 - Should return defualt value ZZZ, Value: " + PropertyHelper.readPropsValue("TEST4", "test.properties", (MessageTracker) null, "ZZZ") + "\n");
    // If getProps gives null for the unknown file, doRead skips every lookup and returns null;
    // with logging off here no warning is sent.
    System.out.println("\nParam: BAD FILE NAME, Value: " + PropertyHelper.readPropsValue("TEST1", "testing.properties", (MessageTracker) null) + "\n");
  }

  public void testReadPropsValueStringStringString() {
    System.out.println("\n\n*** BEGINNING TEST of PropertyHelper.readPropsValue(String, String, String) ***\n\n");
    // Passing DFLT changes only the last three keys tried, e.g. for TEST2: APP_NAME_DFLT_TEST2,
    // NODE_NAME_DFLT_TEST2, DFLT_TEST2.
    System.out.println("\nParam: TEST1, Value: " + PropertyHelper.readPropsValue("TEST1", "test.properties", "DFLT", (MessageTracker) null) + "\n");
    System.out.println("\nParam: TEST2 - Should defualt, Value: " + PropertyHelper.readPropsValue("TEST2", "test.properties", "DFLT", (MessageTracker) null ) + "\n");
    System.out.println("\nParam: TEST3, Value: " + PropertyHelper.readPropsValue("TEST3", "test.properties", "DFLT", (MessageTracker) null) + "\n");
    System.out.println("\nParam: BAD FILE NAME, Value: " + PropertyHelper.readPropsValue("TEST1", "testing.properties", "DFLT", (MessageTracker) null) + "\n");
  }

  public void testReadPropsValueStringProperties() {
    // Loaded once here and handed to the Properties overloads, which then do no file lookup of
    // their own.
    final Properties props = AbstractInitializer.getInitializer().getProps("test.properties");
    System.out.println("\n\n*** BEGINNING TEST of PropertyHelper.readPropsValue(String, Properties) ***\n\n");
    System.out.println("\nParam: TEST1, Value: " + PropertyHelper.readPropsValue("TEST1", props, (MessageTracker) null) + "\n");
    System.out.println("\nParam: TEST2 - Should defualt, Value: " + PropertyHelper.readPropsValue("TEST2", props, (MessageTracker) null ) + "\n");
    System.out.println("\nParam: TEST3, Value: " + PropertyHelper.readPropsValue("TEST3", props, (MessageTracker) null) + "\n");
    System.out.println("\nParam: TEST4 - Should return defualt value ZZZ, Value: " + PropertyHelper.readPropsValue("TEST4", props, (MessageTracker) null, "ZZZ") + "\n");
    System.out.println("\nParam: BAD FILE NAME, Value: " + PropertyHelper.readPropsValue("TEST1", props, (MessageTracker) null) + "\n");
  }

  public void testReadPropsValueStringPropertiesString() {
    final Properties props = AbstractInitializer.getInitializer().getProps("test.properties");
    System.out.println("\n\n*** BEGINNING TEST of PropertyHelper.readPropsValue(String, Properties, String) ***\n\n");
    System.out.println("\nParam: TEST1, Value: " + PropertyHelper.readPropsValue("TEST1", props, "DFLT", (MessageTracker) null) + "\n");
    System.out.println("\nParam: TEST2 - Should defualt, Value: " + PropertyHelper.readPropsValue("TEST2", props, "DFLT", (MessageTracker) null ) + "\n");
    System.out.println("\nParam: TEST3, Value: " + PropertyHelper.readPropsValue("TEST3", props, "DFLT", (MessageTracker) null) + "\n");
    // Reads TEST1 again from the same loaded props with the DFLT fallbacks.
    System.out.println("\nParam: BAD FILE NAME, Value: " + PropertyHelper.readPropsValue("TEST1", props, "DFLT", (MessageTracker) null) + "\n");
  }

}
