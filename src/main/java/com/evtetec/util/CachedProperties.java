package com.evtetec.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Cache of loaded properties file for other local classes to reference directly.
 */
public class CachedProperties {

  /** The actual properties file from disk */
  private File propsFile = null;

  /** Last modified time */
  private long timestamp = System.currentTimeMillis();

  /** The cached properties */
  private Properties properties = null;

  /** The listeners for update notification */
  private List listeners = null;

  /**
   * Constructor for CachedProperties.
   */
  public CachedProperties(Properties props, File file) {
    properties = props;
    propsFile  = file;
    // The starting timestamp is the file's own modification time, not the time of loading, so
    // refresh compares like with like.
    timestamp  = file.lastModified();

    // for notification of file updates on reload
    listeners = new ArrayList();
  }

  public Properties getProperties() {return properties;}

  public long getTimestamp() {return timestamp;}

  public File getPropsFile() {return propsFile;}


  void setProperties(Properties properties) {
    this.properties = properties;
  }

  void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  /**
   * Add a new listener to be notified when updates are detected.
   */
  void addListener(CachedPropertiesListener listener) {
    synchronized(listeners) {
      listeners.add(listener);
    }
  }

  /**
   * Refresh the properties file from disk, if the file has updated since
   * a previous refresh or load.
   * @throws Exception
   */
  void refresh() throws Exception {
    // A new File object is made so lastModified is read fresh from disk.
    propsFile = new File(propsFile.getAbsolutePath());  // assures date is up to date

    // if TimeStamp has not changed, then dont re-read the properties
    if(timestamp != propsFile.lastModified()) {

      // create props object
      Properties props = new Properties();
      FileInputStream propsIn = new FileInputStream(propsFile);
      // If load throws, the stream is still closed, and the exception goes to the caller.
      try {
        props.load(propsIn);
      } finally {
        propsIn.close();
      }

      // swap properties in memory with the newly loaded props
      properties = props;
      timestamp = propsFile.lastModified();

      notifyListeners();

    }

  }

  private void notifyListeners() {
    synchronized(listeners) {
      Iterator it = listeners.iterator();
      CachedPropertiesListener listener = null;
      while(it.hasNext()) {
        listener = (CachedPropertiesListener) it.next();
        // Listeners are called on the reloading thread while the lock is held; a listener that
        // calls addListener from another thread would block.
        listener.onPropertiesUpdate(properties);
      }
    }
  }

}
