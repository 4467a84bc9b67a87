/*
 * Keeps a registry of error codes: each code is a string that maps to the instance holding it. The
 * numeric constructor builds that string from getPrefix plus a zero-padded number, and the string
 * constructor stores its text as given. Both constructors put the new instance into one shared
 * Hashtable. parse returns the instance registered under a string, or else builds and registers a
 * new one. The static constants fill the table when the class loads.
 */
package com.evtetec.logging.audit;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Hashtable;

/**
 * Represents an error code.  Error codes represent specific
 * instances of exceptions and errors that occur within a system.
 * They are the logging community's version of an enumeration.
 *
 * Every error code registers itself by its value, so that
 * parsing a known value returns the registered instance.
 */
public class ErrorCode
    implements Serializable
{
    /**
     * Starts null and is created by the first constructor call. It is declared above the
     * constants, so its null initializer runs before they register.
     */
    protected static Hashtable instances = null;
    /**
     * Pads to at least four digits: 5 becomes "0005", while 12345 stays "12345".
     */
    private static DecimalFormat codeFormat = new DecimalFormat("0000");

    /**
     * Each constant registers itself at class load. Two constants with the same number would share
     * a key.
     */
    public static ErrorCode GENERAL_EXCEPTION = new ErrorCode(1);
    public static ErrorCode REFLECTION_EXCEPTION = new ErrorCode(2);
    public static ErrorCode APPLICATION_EXCEPTION = new ErrorCode(3);
    public static ErrorCode OBJECTPOOL_TIMEOUT_EXCEPTION = new ErrorCode(4);
    public static ErrorCode DATABASE_SQL_EXCEPTION = new ErrorCode(5);
    public static ErrorCode DATABASE_CONNECTION_EXCEPTION = new ErrorCode(6);
    public static ErrorCode SECURITY_EXCEPTION = new ErrorCode(7);
    public static ErrorCode BUSINESS_RULE_EXCEPTION = new ErrorCode(8);
    public static ErrorCode MESSAGING_EXCEPTION = new ErrorCode(9);
    public static ErrorCode EJB_GENERAL_EXCEPTION = new ErrorCode(10);
    public static ErrorCode EJB_JNDI_EXCEPTION  = new ErrorCode(11);
    public static ErrorCode EJB_MARSHALLING_EXCEPTION  = new ErrorCode(12);
    public static ErrorCode EJB_BINDING_EXCEPTION  = new ErrorCode(13);
    public static ErrorCode RMI_EXCEPTION = new ErrorCode(14);
    public static ErrorCode FILE_TRANSFER_EXCEPTION = new ErrorCode(15);
    public static ErrorCode DATA_TRANSFORMATION_EXCEPTION  = new ErrorCode(16);
    public static ErrorCode XML_FORMAT_EXCEPTION  = new ErrorCode(17);
    public static ErrorCode XML_PARSE_EXCEPTION  = new ErrorCode(18);
    public static ErrorCode JMS_EXCEPTION = new ErrorCode(19);
    public static ErrorCode MISSING_REQUIRED_PARAM_EXCEPTION = new ErrorCode(20);
    public static ErrorCode RECORD_NOT_FOUND_EXCEPTION = new ErrorCode(21);

    /**
     * Both the registry key and the only text toString returns.
     */
    private String _value = null;

    public String toString()
    {
        return _value;
    }

    protected ErrorCode(int value)
    {
        // getPrefix is called from the constructor, so a subclass override runs before that
        // subclass's own fields are set. For value 3 the key is the prefix followed by "0003".
        String valueStr = getPrefix() + codeFormat.format(value);
        _value = valueStr;
        // Holds the class lock, which is the same lock static synchronized parse takes, so
        // registration and lookup do not interleave.
        synchronized (ErrorCode.class)
        {
            if (instances == null)
                instances = new Hashtable();
            // A later instance with an equal key replaces the earlier one in the table.
            instances.put(valueStr, this);
        }
    }

    protected ErrorCode(String value)
    {
        // The string is kept as given, with no prefix or padding; parse creates unknown codes this
        // way.
        _value = value;
        synchronized (ErrorCode.class)
        {
            if (instances == null)
                instances = new Hashtable();
            instances.put(value, this);
        }
    }

    /**
     * Once parse has registered an unknown string, later parses of it return that same object. A
     * null value ends in a NullPointerException, because Hashtable rejects null keys.
     */
    public static synchronized ErrorCode parse(String value)
    {
        if (instances != null && instances.containsKey(value))
            return (ErrorCode) instances.get(value);
        else
            return new ErrorCode(value);
    }

    /**
     * The string constructor never calls this, so codes built from a string carry no added prefix.
     */
    protected String getPrefix()
    {
        return "disney";
    }

}
