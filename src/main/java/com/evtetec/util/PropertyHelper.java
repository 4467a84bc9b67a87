package com.evtetec.util;

import com.evtetec.logging.EventLogger;
import com.evtetec.logging.audit.EventType;
import com.evtetec.logging.audit.MessageTracker;

import java.util.Properties;

/**
 * <code>com.evtetec.util</code>
 * <p><code>PropertyHelper<code> is a helper class for retrieving properties
 * from a Properties Object.  In order to avoid having a number of config
 * files the attempted lookup format is as follows:
 * <p><code>(APP_NAME)_(property)</code>
 * <p><code>(NODE_NAME)_(property)</code>
 * <p><code>(property)</code>
 * <p><code>(APP_NAME)_(DEFAULT)_(property)</code>
 * <p><code>(NODE_NAME)_(DEFAULT)_(property)</code>
 * <p><code>(DEFAULT)_(property)</code>
 * <p>Where <code>(APP_NAME)</code> is the application name of the initializer,
 * <code>(NODE_NAME)</code> is the node name of the initializer,
 * <code>(DEFAULT)</code> is the default parameter (<code>DEFAULT</code> unless
 * another one is given) and
 * <code>(property)</code> is the property name passed into the read function.
 * <p>This allows a configuration file that is used in multiple locations to
 * always have the correct value regardless of the environment, say DEV vs QA
 * vs PROD, or other situation where individual nodes need individual  setting.
 * An example here would be having the following properties file:
 * <code>
 * <blockquote><pre>
 * DEFAULT_someProperty = DEV/QA Value
 * PRODNODE1_someProperty = PROD Value
 * ...
 * ...
 * </pre></blockquote>
 * </code>
 */
public class PropertyHelper {
  
  /** {@value} ***/
  private static final String UNDERSCORE = "_";
  
  /**
   * Both names are read once, when the class is first loaded, so the initializer must already
   * exist by then and later changes to it are not seen here.
   */
  private static final String APP_NAME = AbstractInitializer.getInitializer().getAppName();
  private static final String NODE_NAME = AbstractInitializer.getNodeName();
  private static final String DFLT_VALUE = "DEFAULT";
  
  /**
   * Created lazily on the first logged read, so a caller that never logs never builds a logger.
   */
  private static EventLogger EVL = null;
  /**
   * Only passed to the logger as the event source; every member is static.
   */
  private static final PropertyHelper INSTANCE = new PropertyHelper();
  
  private PropertyHelper() { }
  
  /**
   * Reads from the initializer's default properties, with logging on and white space trimmed.
   */
  public static String readPropsValue(String propKey) {
    return doRead(propKey, AbstractInitializer.getInitializer().getProps(), DFLT_VALUE, null, false, true);
  }
  
  public static String readPropsValue(String propKey, String defaultValue) {
    String value = readPropsValue(propKey);
    return value != null ? value : defaultValue;
  }
  
  public static String readPropsValue(String propParam, String propsFileName, boolean logging) {
    return doRead(propParam, AbstractInitializer.getInitializer().getProps(propsFileName), DFLT_VALUE, null, false, logging);
  }
  
  /**
   * This overload is the only one taking a tracker that turns logging off.
   */
  public static String readPropsValue(String propParam, String propsFileName, MessageTracker msgTkr) {
    return doRead(propParam, AbstractInitializer.getInitializer().getProps(propsFileName), DFLT_VALUE, msgTkr, false, false);
  }
  
  public static String readPropsValue(String propParam, String propsFileName, boolean logging, String defaultValue) {
    String value = doRead(propParam, AbstractInitializer.getInitializer().getProps(propsFileName), DFLT_VALUE, null, false, logging);
    return value != null ? value : defaultValue;
  }
  
  public static String readPropsValue(String propParam, String propsFileName, MessageTracker msgTkr, String defaultValue) {
    String value = doRead(propParam, AbstractInitializer.getInitializer().getProps(propsFileName), DFLT_VALUE, msgTkr, false, true);
    return value != null ? value : defaultValue;
  }
  
  /**
   * The Boolean is unboxed inside doRead, so passing null throws a NullPointerException.
   */
  public static String readPropsValue(String propParam, String propsFileName, MessageTracker msgTkr, String defaultValue, Boolean preserveWhiteSpace) {
    String value = doRead(propParam, AbstractInitializer.getInitializer().getProps(propsFileName), DFLT_VALUE, msgTkr, preserveWhiteSpace, true);
    return value != null ? value : defaultValue;
  }
  
  public static String readPropsValue(String propParam, String propsFileName, String defaultParam, MessageTracker msgTkr) {
    return doRead(propParam, AbstractInitializer.getInitializer().getProps(propsFileName), defaultParam, msgTkr, false, true);
  }
  
  public static String readPropsValue(String propParam, Properties propsFile, boolean logging) {
    return doRead(propParam, propsFile, DFLT_VALUE, null, false, logging);
  }
  
  public static String readPropsValue(String propParam, Properties propsFile, MessageTracker msgTkr) {
    return doRead(propParam, propsFile, DFLT_VALUE, msgTkr, false, true);
  }
  
  public static String readPropsValue(String propParam, Properties propsFile, boolean logging, String defaultValue) {
    String value = doRead(propParam, propsFile, DFLT_VALUE, null, false, logging);
    return value != null ? value : defaultValue;
  }
  
  public static String readPropsValue(String propParam, Properties propsFile, MessageTracker msgTkr, String defaultValue) {
    String value = doRead(propParam, propsFile, DFLT_VALUE, msgTkr, false, true);
    return value != null ? value : defaultValue;
  }
  
  public static String readPropsValue(String propParam, Properties propsFile, MessageTracker msgTkr, String defaultValue, Boolean preserveWhiteSpace) {
    String value = doRead(propParam, propsFile, DFLT_VALUE, msgTkr, preserveWhiteSpace, true);
    return value != null ? value : defaultValue;
  }
  
  public static String readPropsValue(String propParam, Properties propsFile, String defaultParam, MessageTracker msgTkr) {
    return doRead(propParam, propsFile, defaultParam, msgTkr, false, true);
  }
  
  /**
   * Core Reading method. Tries the lookup keys in the order described above
   * and trims the value unless white space is to be preserved.
   */
  private static String doRead(String propParam, Properties propsFile, String inputDefaultParam, MessageTracker msgTkr, boolean preserveWhiteSpace, boolean logging) {
    if(  (propParam != null) && (propsFile != null)) {
      // The first non-null hit wins, so an application-specific key overrides a node key, which
      // overrides the bare key, ahead of every default-prefixed key.
      String value = propsFile.getProperty(APP_NAME + UNDERSCORE + propParam);
      if(value == null) {
        value = propsFile.getProperty(NODE_NAME + UNDERSCORE + propParam);
        if(value == null) {
          value = propsFile.getProperty(propParam);
          if(value == null) {
            // A null or empty default prefix falls back to "DEFAULT", so "DFLT" gives "DFLT_TEST1"
            // but "" gives "DEFAULT_TEST1".
            final String defaultParam = ((inputDefaultParam != null) && (inputDefaultParam.length() >= 1)) ? inputDefaultParam : DFLT_VALUE;
            value = propsFile.getProperty(APP_NAME + UNDERSCORE + defaultParam + UNDERSCORE + propParam);
            if(value == null) {
              value = propsFile.getProperty(NODE_NAME + UNDERSCORE + defaultParam + UNDERSCORE + propParam);
              if(value == null) {
                value = propsFile.getProperty(defaultParam + UNDERSCORE + propParam);
              }
            }
          }
        }
      }
      // Only missing or empty values are logged. The log runs before trimming, so a value of only
      // spaces is not logged and still comes back as "".
      if(   ((value == null) || (value.length() < 1)) && (logging)) {
        if(EVL == null) { EVL = EventLogger.getLogger(PropertyHelper.class); }
        EVL.sendEvent("DEBUG - Retrieved value \"" + value + "\" for the parameter \"" + propParam + "\".", EventType.DEBUG, INSTANCE, null, msgTkr);
      }
      // Trimming happens only after the lookup and never touches a null.
      return (value == null) || (preserveWhiteSpace) ? value : value.trim();
    } else {
      if(logging) {
        if(EVL == null) { EVL = EventLogger.getLogger(PropertyHelper.class); }
        // This message prints the whole Properties object, contents included.
        EVL.sendEvent("WARNING - Invalid parameters received, cannot process request - propParam: " + propParam + ", propsFile: " + propsFile + '.', EventType.WARN, INSTANCE, null,  msgTkr);
      }
    }
    return null;
  }
  
}
