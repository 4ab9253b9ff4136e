// Stand-in for the maker's framework class MyObjects: objects bound to the current request thread.
package com.ixnenor.util.obj;

import java.util.HashMap;
import java.util.Map;

public class MyObjects {
	private static final MyObjects instance = new MyObjects();
	private final ThreadLocal<Map> objects = ThreadLocal.withInitial(HashMap::new);

	public static MyObjects getInstance() {
		return instance;
	}

	public Object getObject(String key) {
		return objects.get().get(key);
	}

	public void setObject(String key, Object value) {
		if (value == null) {
			objects.get().remove(key);
		}
		else {
			objects.get().put(key, value);
		}
	}
}
