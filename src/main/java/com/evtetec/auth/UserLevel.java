/*
 * Maps directory group DNs to role names. Each constructor call registers the instance in a static
 * table keyed by DN, so the four constants register themselves when the class initializes. parse
 * looks up a DN such as a memberOf value and returns its role name, or null when no constant
 * matches. Matching is exact string equality.
 */
package com.evtetec.auth;

import java.io.Serializable;
import java.util.Hashtable;

public class UserLevel implements Serializable {


    /**
     * Declared before the constants, so it already exists when their constructors run.
     */
    private static  Hashtable   instances   = new Hashtable();

    public static   UserLevel   ADMIN       = new UserLevel("CN=WDWMWADMIN,OU=Users,OU=Security,OU=WDW,OU=FLOR,DC=wdw,DC=disney,DC=com", "ADMIN");
    public static   UserLevel   SUPERUSER   = new UserLevel("CN=wdwmwdev,OU=Users,OU=Security,OU=WDW,OU=FLOR,DC=wdw,DC=disney,DC=com", "SUPERUSER");
    public static   UserLevel   USER        = new UserLevel("CN=wdwmwclient,OU=Users,OU=Security,OU=WDW,OU=FLOR,DC=wdw,DC=disney,DC=com", "USER");
    public static   UserLevel   DEFAULT     = new UserLevel("CN=WDWMWGUEST,OU=Users,OU=Security,OU=WDW,OU=FLOR,DC=wdw,DC=disney,DC=com", "DEFAULT");

    private         String      _name       = null;
    private         String      _dn         = null;

    protected UserLevel(String dn, String name) {
        _name = name;
        _dn = dn;

        synchronized(UserLevel.class) {
            if (instances == null) {
                instances = new Hashtable();
            }

            // A duplicate DN replaces the earlier entry.
            instances.put(dn, this);
        }
    }

    public static String parse(String dn) {
        // A null dn makes Hashtable throw NullPointerException.
        if (instances.containsKey(dn)) {
            return ((UserLevel) instances.get(dn))._name;
        } else {
            return null;
        }
    }
}
