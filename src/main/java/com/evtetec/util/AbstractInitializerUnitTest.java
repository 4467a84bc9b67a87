/*
 * Runs a manual check of the initializer from the command line. main gets the shared initializer
 * through getInitializer, which creates and sets it up on first use, and prints its directories,
 * names, reload interval, cached file list and agent status. With the -listener argument it then
 * registers itself on agent.properties and polls until the reload calls back.
 */
package com.evtetec.util;

import java.util.Properties;

public class AbstractInitializerUnitTest implements CachedPropertiesListener{

  /**
   * Written by onPropertiesUpdate on the reloading thread and read by the polling loop in
   * runListenerTest.
   */
  private volatile boolean updateFound = false;

  /**
   * Testing harness for Initializer.
   */
  public static void main(String[] args) {
    AbstractInitializerUnitTest test = new AbstractInitializerUnitTest();
    test.runTest();
    // The option is matched ignoring case, so "-LISTENER" also runs the listener test.
    if(args.length > 0 && args[0].equalsIgnoreCase("-listener")) {
      test.runListenerTest();
    }
  }

  /**
   * Run tests on the methods in the Initializer.
   */
  public void runTest() {

    AbstractInitializer init = AbstractInitializer.getInitializer();
    System.out.println("Starting Initializer Unit Test!!");

    System.out.println("App Server Name: " + init.getAppName());
    System.out.println("Base Directory: " + init.getBASE_DIR());
    System.out.println("Default Message Directory: " + init.getDEFAULT_MSG_DIR());
    System.out.println("Default Properties File Name: " + init.getDefaultPropsFileName());
    System.out.println("Node Name: " + AbstractInitializer.getNodeName());
    System.out.println("Reload Interval: " + init.getRELOAD_INTERVAL());
    System.out.println("Service Directory: " + init.getSERVICE_DIR());
    System.out.println("Test Message Directory: " + init.getTEST_MSG_DIR());
    // Prints null when jms.properties is found neither in the base directory nor on the classpath.
    System.out.println("Sample props file: " + init.getProps("jms.properties"));
    System.out.println("Props file list: " + init.getPropFileList());
    System.out.println("Agent Status: " + init.getLastStatus());
  }

  public void runListenerTest() {
    String propsFileName = "agent.properties";
    updateFound = false;

    // The listener is added only if agent.properties can be loaded into the cache.
    AbstractInitializer.getInitializer().addPropertiesListener(propsFileName, this);
    System.out.print("Waiting for changes to: " + propsFileName);

    // wait for update
    try {
      // Loops until the agent's reload calls onPropertiesUpdate, which needs agent.properties to
      // change on disk. updateFound is volatile, so the change made on the other thread is seen
      // here.
      while(!updateFound) {
        System.out.print(".");
        Thread.sleep(5 * 1000);
      }
      System.out.println("");
    } catch (Exception e) {
      System.err.println("Error waiting..."+ e);
      e.printStackTrace();
    }
  }

  /**
   * Called from CachedProperties.refresh, only when the file's modified time differs from the
   * cached one, with the newly loaded properties.
   */
  public void onPropertiesUpdate(Properties props) {
    System.out.println("Notified of Properties File Change!");
    System.out.println("Props: " + props);
    updateFound = true;
  }

}
