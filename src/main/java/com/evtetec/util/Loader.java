package com.evtetec.util;

/**
 * Loads classes by name for the framework: the current thread's context class loader first,
 * then Class.forName.
 */
public class Loader {

    public static Class loadClass(String className) throws ClassNotFoundException {
        // Delegates to log4j's Loader, which applies the lookup order given above.
        return org.apache.log4j.helpers.Loader.loadClass(className);
    }
}
