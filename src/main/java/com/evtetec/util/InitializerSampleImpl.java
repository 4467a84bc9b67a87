package com.evtetec.util;

/**
 This class is provided as a sample in case you do not wish to
 implement your own initializer implementation
 @see com.evtetec.util.AbstractInitializer
 */

public class InitializerSampleImpl extends AbstractInitializer {

    private static final String DEFAULT_PROPS_FILE_SYS_VAR = "DEFAULT_PROPS";

    private static final String APP_NAME_SYS_VAR = "WAS_APP";

    private static final String PROPS_DIR_SYS_VAR = "APP_HOME";

    /**
     * This field is static, so each construction that sees DEFAULT_PROPS changes the file name for
     * every instance.
     */
    private static String propFileName = "EventTypes.properties";


    /**
     * protected constructor - the default props file name can be overridden by the DEFAULT_PROPS system property
     */
    protected InitializerSampleImpl() {
        super();
        // With no DEFAULT_PROPS property set, the name from the last override, or
        // EventTypes.properties, is kept.
        String systemVar = System.getProperty(DEFAULT_PROPS_FILE_SYS_VAR);
        if (systemVar != null) propFileName = systemVar;
    }

    /**
     * Provide the environment variable for finding the application name. Example: "WAS_APP"
     */
    public String getAppNameSystemVar() {
        // This returns the name of the variable to read, not the application name.
        return APP_NAME_SYS_VAR;
    }

    /**
     * Provide the name of the default props file. Example: "application.properties"
     */
    public String getDefaultPropsFileName() {
        return propFileName;
    }

    /**
     * Provide the environment variable for finding name of the properties directory. Example: "APP_HOME"
     */
    public String getPropsDirSystemVar() {
        // As with the app name, only the variable name is returned; the directory itself is
        // resolved elsewhere.
        return PROPS_DIR_SYS_VAR;
    }

}//end InitializerSampleImpl class
