// Stand-in for the maker's framework class WafUtil: finds the user profile and locale of a request.
package com.ixnenor.waf.util;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import com.ixnenor.util.user.UserProfile;

public class WafUtil {
	public static UserProfile getUserProfile(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		Object profile = (session == null) ? null : session.getAttribute("WAF_USERPROFILE");
		return (profile instanceof UserProfile) ? (UserProfile) profile : new UserProfile(null);
	}

	public static Locale getUserLocale(HttpServletRequest request) {
		return request.getLocale();
	}
}
