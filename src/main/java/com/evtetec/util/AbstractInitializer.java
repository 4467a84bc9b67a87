package com.evtetec.util;

import com.evtetec.agent.Agent;
import com.evtetec.agent.AgentFactory;
import com.evtetec.logging.SystemLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Base agent that loads, caches and periodically reloads properties files.
 */
public abstract class AbstractInitializer extends Agent {

  private static final String _START_INIT = "START_INITIALIZER";
  private static final String _TRUE = "true";
  private static final String _INITIALIZER = "INITIALIZER";
  private static final long MILLI_PER_MINUTE = 60000;
  private static final long DEFAULT_RELOAD_INTERVAL = 5 * MILLI_PER_MINUTE;
  private static final String DEFAULT_BASE_DIR_VAR = "APP_HOME";
  private static final String DEF_PROP_FILE = "EventTypes.properties";
  private static final String APP_NAME_PROP_FILE = "app-name.properties";
  
  private static String FILE_SEP  = null;
  private static String NODE_NAME = null;
  private static String BASE_DIR  = null;
  private static String APP_NAME  = null;
  private static volatile AbstractInitializer instance = null;

  private Map propList = Collections.synchronizedMap(new HashMap());
  private long RELOAD_INTERVAL = DEFAULT_RELOAD_INTERVAL;


  /**
   * Returns the currently configured AbstractInitializer.
   */
  public final static AbstractInitializer getInitializer() {
    // The null check outside the lock skips synchronization once an instance exists; the second
    // check inside the lock stops two threads from each creating one.
    if (instance == null) {
      synchronized (AbstractInitializer.class) {
        if (instance == null) {
          //try to create instance
          AbstractInitializer init = createInstance();
          // Runs before the instance is published, so BASE_DIR and APP_NAME are set before any
          // caller, even one that skips the lock, can use the initializer.
          initializeInstance(init);
          instance = init;
        }
      }
    }

    return instance;
  }

  /**
   * Creates an instance of the configured AbstractInitializer.
   * The class name comes from the INITIALIZER system variable or,
   * failing that, from EventTypes.properties.
   */
  private final static AbstractInitializer createInstance() {
    AbstractInitializer init = null;

    // A system property named INITIALIZER wins over the INITIALIZER entry in
    // EventTypes.properties, and when it is set that file is not read here.
    String initClassName = System.getProperty(_INITIALIZER);
    
    initializeVariables();
    
    if(initClassName == null) {
      try {
        // If the file cannot be found, loadPropertiesFile returns null and the getProperties call
        // throws; the catch below turns that into a warning.
        Properties props = loadPropertiesFile(DEF_PROP_FILE).getProperties();
        initClassName = props.getProperty(_INITIALIZER, null);
        // BASE_DIR from the file overrides any earlier value, but initializeInstance later
        // replaces it when the vendor directory property is set.
        BASE_DIR = props.getProperty("BASE_DIR", BASE_DIR);
      } catch (Exception e) {
        SystemLogger.warn("Exception while loading "+DEF_PROP_FILE+": " + e);
      }
    }
    
    if (initClassName != null) {
      try {
        Class initClass = Loader.loadClass( initClassName );
        // newInstance needs a public no-argument constructor; a failure here lands in the generic
        // catch below.
        init = (AbstractInitializer) initClass.newInstance();
      } catch (ClassCastException e) {
      String mesg = "Could not create Initializer: '" + initClassName + "' does not implement AbstractInitializer.";
      SystemLogger.error(mesg);
      e.printStackTrace();
    } catch (Exception e) {

      String mesg = "Could not create Initializer: '" + initClassName + "' ...ensure that the " + _INITIALIZER + " environment variable is set.";
      SystemLogger.error(mesg);
      e.printStackTrace();
    }
  }
    // Any failure above, or no class name at all, ends with the sample implementation, so this
    // method never returns null.
    if (init == null) {
      init = new InitializerSampleImpl();
      String mesg = _INITIALIZER + " System Variable is not configured correctly.. falling back to default implementation: " + init.getClass().getName();
      SystemLogger.error(mesg);
    }
    return init;
  }
  
  /**
   * loadPropertiesFile
   */
  private final static CachedProperties loadPropertiesFile(String propertiesFileName) {
    CachedProperties cachedProps = null;
    FileInputStream propsIn  = null;
    try {
      Properties props = new Properties();  // props file

      // Sets FILE_SEP before it is used below; loadPropertiesFile can run before
      // initializeInstance has set anything.
      initializeVariables();
      String baseDir = BASE_DIR;
      if (baseDir == null) {
        // default base dir, for this lookup only; BASE_DIR takes just APP_HOME, so that
        // initializeInstance can still find the base directory on the classpath
        FILE_SEP = (String)System.getProperties().get("file.separator");
        String baseDefault = FILE_SEP+"opt"+FILE_SEP+"apps"+FILE_SEP+
                             "WebSphere"+FILE_SEP+"AppServer"+FILE_SEP+"config";

        BASE_DIR = System.getProperty(DEFAULT_BASE_DIR_VAR);
        baseDir = System.getProperty(DEFAULT_BASE_DIR_VAR, baseDefault);
      }
      File propsFile = new File(baseDir, propertiesFileName);
      URL url = null;
      // Lookup order is BASE_DIR, then the context class loader, then the system class loader. A
      // resource inside a jar gives a URL path that is not a plain file, so isFile stays false and
      // loading fails.
      if(propsFile == null || !propsFile.isFile()) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        url = loader.getResource(propertiesFileName);
        if(url != null) {
          SystemLogger.debug("Loading " + url.toExternalForm());
          propsFile = new File(URI.create(url.getFile()).getPath());
        }
      }
      if(propsFile == null || !propsFile.isFile()) {
        url = ClassLoader.getSystemResource(propertiesFileName);
        if (url != null) {
          SystemLogger.debug("Loading " + url.toExternalForm());
          propsFile = new File(URI.create(url.getFile()).getPath());
        }
      }

      // make sure we've got a good file now, and then load it
      if (propsFile != null && propsFile.isFile()) {

        propsIn = new FileInputStream(propsFile);
        props.load( propsIn );
        // The cache takes the file's modification time now, so later refresh calls reload only
        // when that time changes.
        cachedProps = new CachedProperties(props, propsFile);

      } else {
        // File Not Found!
        SystemLogger.error("Could not load file: " + propertiesFileName);
      }

    } catch (Throwable t) {
      SystemLogger.error("Exception loading file: " + propertiesFileName + " Exception: " + t.toString());

    } finally {
      try {
        if(propsIn != null) {propsIn.close();}
      } catch (Exception e) {
        // ignore if can't close
      }
    }

    // Returns null when the file is missing or cannot be read; callers must check for null.
    return cachedProps;
  }

  
  private static void initializeVariables() {

    // NODE_NAME works as the "already initialized" flag, so this block runs once. FILE_SEP is set
    // here as well.
    if (NODE_NAME == null) {
      FILE_SEP = (String)System.getProperties().get("file.separator");

      String node = System.getProperty("com.ibm.ejs.wlm.BootstrapNode");
      if (node == null) {
        try {
          node = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
          // we'll take care of it below
        }
        if (node == null) {
          // Falls back to "localhost" when the host name lookup fails, so NODE_NAME is never null
          // after this method.
          node = "localhost";
        }
      }
      NODE_NAME = node;
      SystemLogger.debug("Set nodeName to: " + NODE_NAME);
    }
    
  }
  
  private static void initializeInstance(final AbstractInitializer initializer) {

    // base properties directory
    String sysPropsDir = System.getProperty(initializer.getPropsDirSystemVar());

    // A vendor directory property that is empty counts as unset.
    if(sysPropsDir != null && sysPropsDir.length() > 0) {

      // prop dir set by vendor system var... use it
      BASE_DIR = sysPropsDir;

    } else if (BASE_DIR == null) {
      // prop dir not set yet... query classpath
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      URL url = loader.getResource(DEF_PROP_FILE);
      if (url == null) {
        url = ClassLoader.getSystemResource(DEF_PROP_FILE);
      }
      if (url != null) {
        SystemLogger.debug("Loading " + url.toExternalForm());
        File defFile = new File(URI.create(url.getFile()).getPath());
        // The directory that holds EventTypes.properties on the classpath becomes the base
        // directory.
        BASE_DIR = defFile.getParent();
      }
    }
    if (BASE_DIR == null) {
      // last resort
      BASE_DIR = FILE_SEP + "opt" + FILE_SEP + "apps" + FILE_SEP +
                 "WebSphere" + FILE_SEP + "AppServer" + FILE_SEP +
                 "config";
    }

    APP_NAME = System.getProperty(initializer.getAppNameSystemVar());
    if (APP_NAME == null) {
      // getProps caches app-name.properties in propList, so later reloads also refresh it.
      Properties appNameProps = initializer.getProps(APP_NAME_PROP_FILE);
      if (appNameProps != null) {
        APP_NAME = appNameProps.getProperty(initializer.getAppNameSystemVar());
      }
    }
    if (APP_NAME == null) {
      // The last fallback is the WebSphere host property, or else a GUID made from the app-name
      // variable, so APP_NAME is not null from here on.
      APP_NAME = System.getProperty("com.ibm.websphere.servlet.application.host", GUIDFactory.createGUID(initializer.getAppNameSystemVar()));
    }

    String startAgentFlag = System.getProperty(_START_INIT);
    // The agent starts only when START_INITIALIZER is "true", in any letter case.
    if (_TRUE.equalsIgnoreCase(startAgentFlag)) {

    Thread agentStarter = new Thread(new Runnable() {
      public void run() {

        try {
          // Waits one minute before creating the agent. The wait is on the Runnable itself; no
          // code shown calls notify on it.
          synchronized(this) {wait(MILLI_PER_MINUTE);}
        } catch (Throwable th) {
          SystemLogger.error("Throwable caught during wait...", th);
        }
          
          try {
            // getInitializer runs on this thread and returns the instance that initializeInstance,
            // which started this thread, has set up; it waits on the lock if that is not yet done.
            AgentFactory.createAgent( _INITIALIZER, getInitializer());
            AgentFactory.startAgent( _INITIALIZER );
          } catch (Exception e ) {
            SystemLogger.error("Error caught while trying to start Initializer Agent.", e);
          }
        }
      });
      agentStarter.start();
    }

  }
  
  public static String getNodeName() {
    return NODE_NAME;
  }  
    
  protected final void init() {

    // Holding the lock makes this startup scan and loads from getCachedProps run one at a time.
    synchronized (propList) {
      // Just load up the properties files in the base directory
      // on start up.  Further updates will occur periodically.
      File baseDir = new File(getBASE_DIR());
      if(baseDir.isDirectory()) {
        // Only the top level of the base directory is scanned. A file ending in ".PROPERTIES" also
        // matches, since the name is lowercased first.
        File[] files = baseDir.listFiles();

        for (int i = 0; i < files.length; i++) {
          String filename = files[i].getName();
          if(files[i].isFile() && filename.toLowerCase().endsWith(".properties")) {
            getProps(filename);
          }
        }
      }
    }
  }

  public final void forceReload() {
    // Reloads through the singleton, not through this object.
    instance.doWork();
  }
  
  public final String getBASE_DIR() {return BASE_DIR;}

  public final Properties getProps() {
    return getProps(getDefaultPropsFileName());
  }

  public final Properties getProps(String propsFileName) {
    Properties props = null;

    CachedProperties cache = getCachedProps(propsFileName);
    if(cache != null) {
      props = cache.getProperties();
    }

    return props;
  }

  public final CachedProperties getCachedProps(String propsFileName) {
    CachedProperties cache = null;

    // use the cached copy if already loaded
    if(propList.containsKey(propsFileName)) {

      cache = (CachedProperties)propList.get(propsFileName);

    } else {
      synchronized (propList) {

        // Another thread may have loaded the file while this one waited for the lock.
        cache = (CachedProperties)propList.get(propsFileName);
        if (cache == null) {
          cache = loadPropertiesFile(propsFileName);
        }

        // A file that fails to load is not cached, so each later call tries to load it again.
        if (cache != null) {
          propList.put(propsFileName, cache);
        }
      }
    }

    return cache;
  }

  public final long getRELOAD_INTERVAL() {return RELOAD_INTERVAL;}

  public final ArrayList getPropFileList() {
    List list = new ArrayList();
    synchronized (propList) {list.addAll(propList.keySet());}
    // The cast cannot fail, because list was created as an ArrayList.
    return (ArrayList) list;
  }

  /**
   * Attempts to store properties in memory to disk
   * @param propFileName 
   */
  public final void storeProps(String propFileName) {

    BufferedReader in  = null;
    BufferedWriter out = null;

    try {

      Properties props = getProps(propFileName);
      File propsFile = new File(getBASE_DIR(), propFileName);
      File tempPropsFile = new File(propsFile.getAbsolutePath() + ".temp");

      // rename current file as temp for comparison
      if (propsFile.isFile()) {
        // The current file is renamed to name.temp and then read back as the template. Its line
        // order, comments and blank lines are kept.
        propsFile.renameTo(tempPropsFile);
      }

      // create temp writer
      out = new BufferedWriter(new FileWriter(propsFile));
      String name;
      String thisLine;
      int equals;

      // keep track of existing and updated properties for later processing
      // add new properties to the file end
      List remainingKeys = new ArrayList();
      Enumeration keys = props.keys();
      while (keys.hasMoreElements()) {
        remainingKeys.add(keys.nextElement());
      }

      if (tempPropsFile.isFile()) {
        // compare to current file if exists
        in = new BufferedReader(new FileReader(tempPropsFile));
        while ((thisLine = in.readLine()) != null) {
          equals = thisLine.indexOf("=");
          // Keys are split at the first '='. A line such as "=x" has equals at 0, so it falls to
          // the else branch and is marked as unrecognized.
          if(equals > 0 && thisLine.charAt(0) != '#') {
            name = thisLine.substring(0,equals).trim();
            if (remainingKeys.contains(name)) {
              // update current property from file
              out.write(toLine(name, props.getProperty(name)));
              // Each key is written only once. A key that appears again later in the file counts
              // as removed and is commented out.
              remainingKeys.remove(name);
            } else {
              // old property, comment out
              out.write("# REMOVED: " + thisLine + '\n');
            }
          } else {
            if (thisLine.length() == 0 || thisLine.charAt(0) == '#') {
              // comment or blank line, so just take it as is
              out.write(thisLine + '\n');
            } else if (thisLine.trim().length() > 0) {
              // odd text, not a comment, key=value or white space, comment and notify
              out.write("# UNRECOGNIZED DATA: " + thisLine + '\n');
            } else {
              // empty line
              out.write("\n");
            }
          }
        }
        in.close();

        // now delete the temp file
        tempPropsFile.delete();
      }

      // add any new props
      Iterator leftovers = remainingKeys.iterator();
      if (leftovers.hasNext()) {
        // Keys that were not in the old file go at the end, under one header line.
        out.write("\n# NEW PROPERTIES: \n");
      }
      while (leftovers.hasNext()) {
        name = (String) leftovers.next();
        out.write(toLine(name, props.getProperty(name)));
      }

    } catch (Throwable th) {
      SystemLogger.error("Error storing properties file: " + propFileName + " -- " + th.toString());
    } finally {
      try {
        if(in != null) {in.close();}
      } catch (Exception e) {
      } 
      try {
        if(out != null) {out.flush();out.close();}
      } catch (Exception e) {
      } 
    }

  }
  
  /**
   * The key=value line as java.util.Properties writes it, escaped so that loading reads the value
   * back unchanged.
   */
  private static String toLine(String name, String value) throws IOException {
    Properties entry = new Properties();
    entry.setProperty(name, value);
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    entry.store(line, null);
    String text = line.toString("ISO-8859-1");
    // store writes a date comment on the first line
    return text.substring(text.indexOf('\n') + 1);
  }

  public final String getFileSep() {return FILE_SEP;}
  public abstract String getDefaultPropsFileName();
  public final String getAppName() {return APP_NAME;}
  
  // don't reload on restart
  protected final boolean reloadOnRestart() {return false;}

  protected final void doWork() {
    status = "Attempting to reload Properties Files.";
    // The status text contains HTML tags, so it is meant to be shown as HTML.
    StringBuffer mesg = new StringBuffer("Reloaded Properties Files.<BR/>");

    // refresh cached properties
    try {

      // Iterates without the propList lock; a file added by getCachedProps during this loop can
      // cause a ConcurrentModificationException, which the outer catch logs.
      Iterator names = propList.keySet().iterator();
      String name;
      CachedProperties cache;
      while(names.hasNext()) {
        name = (String) names.next();
        cache = (CachedProperties) propList.get(name);
        try {
          // One file that fails to refresh does not stop the others from being refreshed.
          cache.refresh();
        } catch (Exception e) {
          SystemLogger.error("Error trying to refresh Cached Properties File: " + name + " --> " + e);
          mesg.append("Error occurred while trying to refresh Cached Properties File: " + name + "<BR/>" + "<i>" + e + "</i><BR/>");
        }
      }

    } catch (Throwable th) {
      SystemLogger.error("Error trying to reload Properties File Cache: " + th.getMessage());
      mesg.append("Error occurred while trying to refresh Cached Properties Files.<BR/><i>" + th + "</i><BR/>");
    }

    // done reloading properties files, set status, reset interval
    status = mesg.toString();
    try {
      Properties props = getProps();
      // RELOAD_INTERVAL is given in minutes, with a default of 5. For example, "10" gives 10 *
      // 60000 = 600000 ms. A value that is not a number leaves the old interval in place.
      String reloadInterval = props.getProperty("RELOAD_INTERVAL", Long.toString(5));
      if(reloadInterval == null) {
        reloadInterval = Long.toString(5);
      }

      RELOAD_INTERVAL = new Long(reloadInterval).longValue() * MILLI_PER_MINUTE;

    } catch (Throwable th) {
      SystemLogger.warn("Could not read a valid RELOAD_INTERVAL from properties file... " + th.toString());
    }

  }
  
  public String getTEST_MSG_DIR() {
    String property  =  "TEST_MSG_DIR";
    // These directory defaults hang off BASE_DIR, for example BASE_DIR + "/TestMessages" on Unix.
    String  defValue = BASE_DIR+ FILE_SEP + "TestMessages";
    return getProps().getProperty(property, defValue);
  }

  public String getDEFAULT_MSG_DIR() {
    String property  =  "DEFAULT_MSG_DIR";
    String  defValue = BASE_DIR + FILE_SEP + "DefaultMessages";
    return getProps().getProperty(property, defValue);
  }
  
  public String getSERVICE_DIR() {
    String property  =  "SERVICE_DIR";
    String  defValue = BASE_DIR + FILE_SEP + "Services";
    return getProps().getProperty(property, defValue);
  }
  
  public void addPropertiesListener(String propsFileName, CachedPropertiesListener listener) {
    CachedProperties cache = getCachedProps(propsFileName);
    // Does nothing when the file cannot be loaded; the listener is not registered.
    if(cache != null) {
      cache.addListener(listener);
    }
  }
    
  /**
   * This method retrieves the name of the system variable that contains
   * the path to the properties files for this vendor.
   */
  public abstract String getPropsDirSystemVar();

  /**
   * This method retrieves the name of the system variable that contains
   * the name of the application when running within an Application Server.
   */
  public abstract String getAppNameSystemVar();

  public static void setAppName(String string) {
    APP_NAME = string;
  }

}
