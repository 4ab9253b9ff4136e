// Stand-in for the maker's framework class MessageInfo: a message code with parameters, resolved from the resource bundle.
package com.ixnenor.util.messagebundle;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;

public class MessageInfo {
	private final String code;
	private final Object[] params;

	public MessageInfo(String code, Object... params) {
		this.code = code;
		this.params = params;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		if (code == null) {
			return null;
		}
		try {
			String pattern = ResourceBundleManager.getResourceBundle(Locale.getDefault()).getString(code);
			return MessageFormat.format(pattern, params);
		}
		catch (MissingResourceException e) {
			return code;
		}
	}
}
