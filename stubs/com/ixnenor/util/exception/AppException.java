// Stand-in for the maker's framework class AppException: an application error carrying a message code and parameters.
package com.ixnenor.util.exception;

import com.ixnenor.util.messagebundle.MessageInfo;

public class AppException extends Exception {
	private final String code;
	private final Object[] params;

	public AppException(String code) {
		this(code, (Object[]) null);
	}

	public AppException(String code, Object[] params) {
		super(code, findCause(params));
		this.code = code;
		this.params = params;
	}

	public AppException(String code, Object param) {
		this(code, new Object[] { param });
	}

	private static Throwable findCause(Object[] params) {
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				if (params[i] instanceof Throwable) {
					return (Throwable) params[i];
				}
			}
		}
		return null;
	}

	public String getMsgCode() {
		return code;
	}

	public MessageInfo getMessageInfo() {
		return new MessageInfo(code, params);
	}

	public String getMessage() {
		return getMessageInfo().getMessage();
	}
}
