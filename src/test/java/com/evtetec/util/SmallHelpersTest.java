/*
 * Exercises three small helpers, each in its own test with no shared state: GUID creation, string
 * sorting with null-safe equality, and ExpirationTracker's bucketed expiry.
 */
package com.evtetec.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

public class SmallHelpersTest extends TestCase {

    public void testGuidsAreDistinct() {
        Object user = new Object();
        String first = GUIDFactory.createGUID(user);
        String second = GUIDFactory.createGUID(user, 1234567890123L);
        assertFalse(first.equals(second));
        // Passing the same time twice still yields different GUIDs.
        assertFalse(second.equals(GUIDFactory.createGUID(user, 1234567890123L)));
        String hash = Integer.toHexString(user.hashCode());
        // A GUID opens with the user object's hash as eight hex digits, padded with leading zeros,
        // then '-'; a hash of "abc" would give "00000abc-".
        assertTrue(first.startsWith("00000000".substring(hash.length()) + hash + "-"));
    }

    public void testSorterAndNullSafeUtility() {
        List list = new ArrayList(Arrays.asList(new Object[] {"b", "A", new Integer(3), "c", "a"}));
        Sorter.sortStringList(list);
        // The Integer lands first and "A" ahead of "a", the order that comparing their text by
        // character code gives.
        assertEquals(Arrays.asList(new Object[] {new Integer(3), "A", "a", "b", "c"}), list);

        assertTrue(NullSafeUtility.equals(null, null));
        assertFalse(NullSafeUtility.equals(null, "a"));
        assertFalse(NullSafeUtility.equals("a", null));
        assertTrue(NullSafeUtility.equals("a", new String("a")));
    }

    public void testExpirationTrackerExpiresAfterItsBuckets() {
        // With two buckets an entry comes out on the second expire() after it was added: "a" is
        // added before the first call and leaves on the second, "b" leaves on the third.
        ExpirationTracker tracker = new ExpirationTracker(2);
        tracker.addEntry("a");
        assertTrue(tracker.expire().isEmpty());
        tracker.addEntry("b");
        assertEquals(Arrays.asList(new Object[] {"a"}), tracker.expire());
        assertEquals(Arrays.asList(new Object[] {"b"}), tracker.expire());
        assertTrue(tracker.expire().isEmpty());
    }
}
