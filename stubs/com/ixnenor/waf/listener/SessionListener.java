// Stand-in for the maker's framework class SessionListener: hooks called when sessions start and end.
package com.ixnenor.waf.listener;

import java.util.Map;

import javax.servlet.http.HttpSession;

public interface SessionListener {
	void init(Map params);

	void afterCreated(HttpSession session);

	void beforeDestroy(HttpSession session);
}
