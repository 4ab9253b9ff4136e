// Stand-in for the maker's framework class Logger: writes log lines through java.util.logging.
package com.ixnenor.util.log;

import java.util.logging.Level;

public class Logger {
	private final java.util.logging.Logger log;

	private Logger(String name) {
		log = java.util.logging.Logger.getLogger(name);
	}

	public static Logger getInstance(String name) {
		return new Logger(name);
	}

	public static Logger getInstance(Class cls) {
		return new Logger(cls.getName());
	}

	public boolean isDebugEnabled() {
		return log.isLoggable(Level.FINE);
	}

	public void debug(Object msg) {
		log.logp(Level.FINE, log.getName(), null, String.valueOf(msg));
	}

	public void warn(Object msg) {
		log.logp(Level.WARNING, log.getName(), null, String.valueOf(msg));
	}

	public void warn(Object msg, Throwable t) {
		log.logp(Level.WARNING, log.getName(), null, String.valueOf(msg), t);
	}

	public void error(Object msg) {
		log.logp(Level.SEVERE, log.getName(), null, String.valueOf(msg));
	}

	public void error(Object msg, Throwable t) {
		log.logp(Level.SEVERE, log.getName(), null, String.valueOf(msg), t);
	}
}
