package com.evtetec.logging.composite;

import com.evtetec.datatype.AbstractEnum;

/**
 * This class defines the different types of internal logging enums used
 * in applications.
 * <ol type="1">
 *  <li><b>Method Entry</b></li>
 *  <li><b>Method Exit</b></li>
 *  <li><b>Method Call</b></li>
 *  <li><b>Exception</b></li>
 *  <li><b>Debug</b></li>
 *  <li><b>Trace</b></li>
 * </ol>
 *
 * The application is responsible for conforming to this log type as it is
 * not enforced by the framework.  The EventLogger will treat these
 * as it would any other event.
 */

public class InternalLogTypeEnum extends AbstractEnum {
    
    /**
     * Create an enum with the given name.
     *
     * @param name is the name of the enum.
     */
    public InternalLogTypeEnum(String name) {
        // Each instance registers under its name through AbstractEnum, so findBy can return it
        // later by that name.
        super(name);
    }
    /**
     * Find an enum based on the name.
     *
     * @param name of the enum to get.
     *
     * @return InternalLogTypeEnum matching the name
     */
    public static InternalLogTypeEnum findBy(String name) {
        // The lookup uses the display names such as "Method Entry", not the constant names such as
        // METHOD_ENTRY.
        return (InternalLogTypeEnum) AbstractEnum.findBy(
                       InternalLogTypeEnum.class
                      ,name);
    }
    /**
     * Enum representing the Method Entry For an InternalLogger
     */
    public static InternalLogTypeEnum  METHOD_ENTRY =
                                    new InternalLogTypeEnum("Method Entry");
    /**
     * Enum representing a Method Exit.
     */
    public static InternalLogTypeEnum  METHOD_EXIT =
                                   new InternalLogTypeEnum("Method Exit");

    /**
     * Enum representing a Method Call.
     */
    public static InternalLogTypeEnum  METHOD_CALL =
                                   new InternalLogTypeEnum("Method Call");
    /**
     * Enum representing an Exception for an internal logger.
     */
    public static InternalLogTypeEnum  EXCEPTION =
                                    new InternalLogTypeEnum("Exception");
    /**
     * Enum representing debug information for an InternalLogger
     */
    public static InternalLogTypeEnum  DEBUG_INFO =
                                    new InternalLogTypeEnum("Debug");
    /**
     * Enum representing trace information for an InternalLogger
     */
    public static InternalLogTypeEnum  TRACE_INFO =
                                    new InternalLogTypeEnum("Trace");

}
