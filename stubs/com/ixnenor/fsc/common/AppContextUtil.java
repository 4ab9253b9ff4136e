// Stand-in for the maker's framework class AppContextUtil: binds an AppContext to the current thread.
package com.ixnenor.fsc.common;

import java.util.TimeZone;

public class AppContextUtil {
	private static final ThreadLocal<AppContext> current = new ThreadLocal<AppContext>();

	public static AppContext createAppContext(String siteCode, String serviceCode, TimeZone timeZone) {
		return new AppContext(siteCode, serviceCode, timeZone);
	}

	public static boolean saveAppContext(AppContext context) {
		if (context == null) {
			return false;
		}
		current.set(context);
		return true;
	}

	public static void restoreAppContext(boolean saved) {
		if (saved) {
			current.remove();
		}
	}
}
