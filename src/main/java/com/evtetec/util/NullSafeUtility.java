package com.evtetec.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class provides basic comparison utility methods.
 */
public class NullSafeUtility {

    //Default Constructor - hiding access
    private NullSafeUtility() {
    }//end Constructor

    /**
     * This static utility method provides a null safe way to compare to objects.
     */
    public static boolean equals(final Object obj1, final Object obj2) {
        //test out the first object for null
        if (obj1 != null) {
            //test out second object
            if (obj2 != null) {
                //if you get this far, both are not null - now use the equals method
                return obj1.equals(obj2);
            } else {
                //obj2 is null, but obj1 is not null
                return false;
            }//end if else
        } else {
            //obj1 IS null
            //test out second object
            if (obj2 == null) {
                // Two nulls count as equal.
                return true;
            } else {
                //obj2 is not null, but obj1 is
                return false;
            }
        }
    }//end equals



    /**
     * This static utility method returns an empty List if the array passed in is null, else
     * it returns a fixed size List view of the array of objects.
     */
    public static List asList(Object[] array) {
        // The null case returns a modifiable ArrayList, while the non-null case returns a
        // fixed-size view backed by the array, so add and remove behave differently between the
        // two.
        return
            (array == null) ?
                new ArrayList() :
                Arrays.asList(array);
    }//end asList

}//end NullSafeUtility class
