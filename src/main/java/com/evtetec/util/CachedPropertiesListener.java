package com.evtetec.util;

import java.util.Properties;

/**
 * Allow a class to listen for updates to a file that has been reloaded from disk.
 */
public interface CachedPropertiesListener {
  /**
   * Receives the new Properties object; the old object stays unchanged.
   */
  public void onPropertiesUpdate(Properties props);
}
