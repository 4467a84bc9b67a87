package com.evtetec.util;

import java.util.HashMap;

import javax.naming.NamingException;

/**
 * JndiManagerFactory allows the creation of a JndiManager.
 * It is a cached factory so that it will return a JndiManager from a preexisting pool if possible
 * if one with the same properties can be found
 */
public class JndiManagerFactory {
    //class variables
    private static HashMap jndiMgrs = null;


    /**
     * This returns a JndiManager based on the propsFileName that you give it.
     * It first tries to return a JndiManager from a cache pool--if that fails it creates a new JndiManager,
     * based on the propsFileName passed to it.
     */
    public static JndiManager createJndiManager(String propsFileName) throws NamingException {
        // The cache map is static and unsynchronized, so concurrent first calls can create
        // duplicate managers for the same file name.
        JndiManager jndiMgr = null;

        if (jndiMgrs == null) {
            jndiMgrs = new HashMap();
        }//end if

        // A null file name is a valid key, so it is cached like any other.
        if (jndiMgrs.containsKey(propsFileName)) {
            //get from jndiMgrs cache
            jndiMgr = (JndiManager) jndiMgrs.get(propsFileName);
        } else {
            jndiMgr = new JndiManager(propsFileName);
            // A manager is cached only after its constructor succeeds, so a failed construction is
            // retried on the next call.
            jndiMgrs.put(propsFileName, jndiMgr);
        }//end if else

        return jndiMgr;
    }//end createJndiManager

}//end JndiManagerFactory class
