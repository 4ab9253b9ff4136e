// Stand-in for the maker's framework class ResourceBundleManager: locale lookup and the ApplicationResources bundle.
package com.ixnenor.util.messagebundle;

import java.util.Locale;
import java.util.ResourceBundle;

public class ResourceBundleManager {
	public static Locale getLocale(String localeCode) {
		if (localeCode == null || localeCode.trim().length() == 0) {
			return Locale.getDefault();
		}
		String[] parts = localeCode.trim().split("_", 3);
		if (parts.length == 1) {
			return new Locale(parts[0]);
		}
		if (parts.length == 2) {
			return new Locale(parts[0], parts[1]);
		}
		return new Locale(parts[0], parts[1], parts[2]);
	}

	public static ResourceBundle getResourceBundle(Locale locale) {
		return ResourceBundle.getBundle("ApplicationResources", locale);
	}
}
