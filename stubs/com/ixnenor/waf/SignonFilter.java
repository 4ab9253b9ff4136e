// Stand-in for the maker's framework class SignonFilter: signs users on from users.properties and guards the pages.
package com.ixnenor.waf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import com.ixnenor.util.log.Logger;
import com.ixnenor.util.obj.MyObjects;
import com.ixnenor.util.user.User;
import com.ixnenor.util.user.UserProfile;

public class SignonFilter implements Filter {
	private static final Logger logger = Logger.getInstance(SignonFilter.class);
	private final Map users = new HashMap();

	public void init(FilterConfig config) throws ServletException {
		try (InputStream in = SignonFilter.class.getResourceAsStream("/users.properties")) {
			if (in == null) {
				logger.warn("users.properties not found on the classpath");
				return;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				int pos = line.indexOf('=');
				if (line.length() == 0 || line.startsWith("#") || pos <= 0) {
					continue;
				}
				String userId = line.substring(0, pos).trim();
				String[] fields = line.substring(pos + 1).split(",", 5);
				if (fields.length < 4) {
					logger.warn("users.properties: bad line for user " + userId);
					continue;
				}
				String rights = (fields.length > 4) ? fields[4].trim() : "";
				users.put(userId, new User(userId, value(fields[0]), value(fields[1]), value(fields[2]),
					TimeZone.getTimeZone(fields[3].trim()), rights.length() == 0 ? new String[0] : rights.split("\\s+")));
			}
		}
		catch (IOException e) {
			throw new ServletException("cannot read users.properties", e);
		}
	}

	private static String value(String field) {
		field = field.trim();
		return field.length() == 0 ? null : field;
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) res;
		String userId = request.getParameter("signon");
		if (userId != null && users.containsKey(userId)) {
			request.getSession(true).setAttribute("WAF_USERPROFILE", new UserProfile((User) users.get(userId)));
		}
		HttpSession session = request.getSession(false);
		Object profile = (session == null) ? null : session.getAttribute("WAF_USERPROFILE");
		if (profile == null) {
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);
			response.setContentType("text/plain");
			response.getWriter().print("please sign on");
			return;
		}
		MyObjects.getInstance().setObject("WAF_USERPROFILE", profile);
		try {
			chain.doFilter(req, res);
		}
		finally {
			MyObjects.getInstance().setObject("WAF_USERPROFILE", null);
		}
	}

	public void destroy() {
	}
}
