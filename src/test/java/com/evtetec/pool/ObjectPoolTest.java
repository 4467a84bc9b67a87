/*
 * Checks that ObjectPool is a singleton holding named lists. createPool returns the existing list
 * for a known name, getPool gives null for an unknown one, emptyPool clears a list in place and
 * removePool drops the name entirely.
 */
package com.evtetec.pool;

import java.util.List;

import junit.framework.TestCase;

public class ObjectPoolTest extends TestCase {

    public void testNamedPools() {
        ObjectPool pools = ObjectPool.getInstance();
        assertSame(pools, ObjectPool.getInstance());
        List workers = pools.createPool("workers");
        workers.add("w1");
        assertSame(workers, pools.createPool("workers"));
        assertSame(workers, pools.getPool("workers"));
        assertNotSame(workers, pools.createPool("readers"));
        assertNull(pools.getPool("none"));
        assertTrue(pools.getPoolNames().contains("readers"));

        pools.emptyPool("workers");
        assertTrue(pools.getPool("workers").isEmpty());
        pools.removePool("workers");
        assertNull(pools.getPool("workers"));
        assertFalse(pools.getPoolNames().contains("workers"));
    }
}
