package com.evtetec.logging.audit;

import com.evtetec.util.AbstractInitializer;

import java.util.Properties;

/**
 * Looks up the list of error codes in the ErrorCodes.properties
 * file.
 */
public class ErrorCodeLookup
{
    public static Properties getErrorCodeList()
    {
        // Get the initializer.
        AbstractInitializer init = AbstractInitializer.getInitializer();

        // Get the error codes.
        Properties errorCodeList = init.getProps("ErrorCodes.properties");

        return errorCodeList;
    }

    /**
     * Given an error code, looks up the list of codes
     * and returns the associated meaning.
     */
    public static String getDesc(ErrorCode code)
    {
        // The properties are fetched again on every call. The property key is the full code
        // string, such as "disney0003".
        Properties errorCodeList = getErrorCodeList();
        if (errorCodeList.containsKey(code.toString()))
            return errorCodeList.getProperty(code.toString(), "");
        else
            return "Error code " + code.toString() + " not entered into " + "ErrorCodes.properties file";
    }
}
