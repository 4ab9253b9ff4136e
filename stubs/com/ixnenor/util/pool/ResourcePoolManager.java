// Stand-in for the maker's framework class ResourcePoolManager: gives the database connection pool of a name.
package com.ixnenor.util.pool;

import java.util.HashMap;
import java.util.Map;

public class ResourcePoolManager {
	private static final Map pools = new HashMap();

	public static synchronized DBConnectionPool getDBConnectionPool(String name) {
		DBConnectionPool pool = (DBConnectionPool) pools.get(name);
		if (pool == null) {
			pool = new DBConnectionPool(name);
			pools.put(name, pool);
		}
		return pool;
	}
}
