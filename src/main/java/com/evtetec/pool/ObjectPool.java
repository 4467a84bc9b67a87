/*
 * Keeps a process-wide registry of named lists behind a lazily built singleton. createPool makes
 * or returns the list for a name, and getPool, emptyPool and removePool look up, clear or drop
 * that list. Each of these methods locks the single instance.
 */
package com.evtetec.pool;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This class provides a HashMap contains one for each object pool type.
 **/
public class ObjectPool {
	
	private static ObjectPool instance = null;
	/**
	 * This field is static but is assigned only in the constructor, so it stays null until
	 * getInstance first runs.
	 */
	private static Map poolDictionary = null;
	
	private ObjectPool()
	{
		poolDictionary = new HashMap();
	}
	
	public static final ObjectPool getInstance() {
		if (instance == null) {
			synchronized (ObjectPool.class) {
				// The second check, made inside the lock, stops two threads that both saw null
				// from each building an instance.
				if (instance == null)
					instance = new ObjectPool();
			}
		}
		return instance;
	}

	public final synchronized List getPool(String poolName)
	{
		// Returns null for a name never passed to createPool.
		return (List)poolDictionary.get(poolName);
	}
	
	public final synchronized List createPool(String poolName)
	{
		List pool = null;
		if (!poolDictionary.containsKey(poolName)) {
			pool = new Vector();
			poolDictionary.put(poolName, pool);
		} else {
			pool = (List)poolDictionary.get(poolName);
		}
		return pool;
	}
	
	public final synchronized void removePool(String poolName)
	{
		poolDictionary.remove(poolName);
	}

	public final synchronized void emptyPool(String poolName)
	{
		List pool = (List)poolDictionary.get(poolName);
		if (pool != null)
			pool.clear();
	}

	public final synchronized Set getPoolNames()
	{
		// Returns a copy of the names, so later createPool or removePool calls do not change a set
		// a caller already holds.
		return new HashSet(poolDictionary.keySet());
	}
}
