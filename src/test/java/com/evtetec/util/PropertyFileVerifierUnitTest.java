/*
 * Runs as a JUnit test that finds every property file the initializer knows of and tries to load
 * each comma-separated class name in values starting with "com.". setUp sets APP_HOME before the
 * test asks the initializer for its base directory. If the initializer lists no property files,
 * the test reads each .properties file in the base directory and then fetches the list again.
 * Every unloadable class is printed with its file and key, and any such class fails the test.
 */
package com.evtetec.util;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * This checks to ensure all classes delineated in the properties files in the base properties
 * directory does exist in the classpath.
 */
public class PropertyFileVerifierUnitTest extends TestCase {

    /**
     * Constructor for PropertyFileVerifierUnitTest.
     */
    public PropertyFileVerifierUnitTest(String name) {
        super(name);
    }

    public static void main(String[] args) {
        // Lets the test be started from the command line with the text runner.
        TestRunner.run(PropertyFileVerifierUnitTest.class);
    }

    /**
     * @see TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();

        // A value given with -D is kept; otherwise the fixed path is used, and it is written back
        // so later reads of the system property see a value.
        String home = System.getProperty("APP_HOME", "C:/wdw/eai/configwsad");
        System.setProperty("APP_HOME", home);
    }

    /**
     * @see TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testCheckValidClass() {
        String baseDir = AbstractInitializer.getInitializer().getBASE_DIR();
        System.out.println("Checking directory " + baseDir);
        System.out.println("System Classpath: " + System.getProperty("java.class.path"));
        List propList = AbstractInitializer.getInitializer().getPropFileList();
        // With an empty list, the base directory is scanned and each matching file is read before
        // the list is fetched again.
        if (propList.size() < 1) {
            File baseDirFile = new File(AbstractInitializer.getInitializer().getBASE_DIR());
            if (baseDirFile.isDirectory()) {
                File[] files = baseDirFile.listFiles();

                for (int i = 0; i < files.length; i++) {
                    String filename = files[i].getName();
                    if (files[i].isFile() && filename.toLowerCase().endsWith(".properties")) {
                        // try to read the properties file, which adds it to the propList per an internal method
                        AbstractInitializer.getInitializer().getProps(filename);
                    }//end if
                }//end for
            }//end if
            propList = AbstractInitializer.getInitializer().getPropFileList();
        }// end if
        Iterator it = null;
        // Holds the names already tried, so a class named under several keys or files is loaded
        // and reported only once.
        Map classList = new Hashtable();
        int badCount = 0;
        System.out.println("The following classes were not found in the classpath:");
        for (it = propList.iterator(); it.hasNext();) {
            String currPropFileName = (String) it.next();

            // Empty file names are skipped, and a null from getCachedProps is passed over without
            // counting as a failure.
            if (currPropFileName.length() > 0) {
                CachedProperties cachedProps = AbstractInitializer.getInitializer().getCachedProps(currPropFileName);
                if (cachedProps != null) {
                    Properties props = cachedProps.getProperties();
                    for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
                        String propName = (String) e.nextElement();
                        String propValue = PropertyHelper.readPropsValue(propName, props, true);
                        // COMMON_DIRECTORIES is skipped even when its value starts with "com.".
                        if (propValue.startsWith("com.") && !propName.equals("COMMON_DIRECTORIES")) {
                            // For "com.a.X, com.b.Y" the tokens are "com.a.X" and " com.b.Y",
                            // which trim() turns into "com.b.Y".
                            StringTokenizer token = new StringTokenizer((propValue + ","), ",");
                            while (token.hasMoreElements()) {
                                String className = token.nextToken().trim();
                                if (!classList.containsKey(className)) {
                                    classList.put(className, className);
                                    try {
                                        Loader.loadClass(className);
                                    } catch (ClassNotFoundException cnfe) {
                                        System.out.println(currPropFileName + " " + className + "=" + propName);
                                        badCount++;
                                    }
                                }//end if
                            }//end while
                        }//end if
                    }//end for
                }//end if
            }//end if
        }//end for
        // With two missing classes the failure message reads expected:<2> but was:<0>.
        assertEquals(badCount, 0);
    }//end testCheckValidClass
}//end PropertyFileVerifierUnitTest Class
