// Stand-in for the maker's framework class AppSystemException: a system-level application error.
package com.ixnenor.util.exception;

public class AppSystemException extends AppException {
	public AppSystemException(String code) {
		super(code);
	}
}
