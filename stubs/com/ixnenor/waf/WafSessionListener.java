// Stand-in for the maker's framework class WafSessionListener: starts the configured session listeners and passes session events to them.
package com.ixnenor.waf;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import com.ixnenor.util.application.ApplicationConfig;
import com.ixnenor.util.log.Logger;
import com.ixnenor.waf.listener.SessionListener;

public class WafSessionListener implements ServletContextListener, HttpSessionListener {
	private static final Logger logger = Logger.getInstance(WafSessionListener.class);
	private final List listeners = new CopyOnWriteArrayList();

	public void contextInitialized(ServletContextEvent event) {
		ApplicationConfig cfg = ApplicationConfig.getApplicationConfig();
		for (int n = 1; cfg.getProperty("sessionListener." + n + ".class") != null; n++) {
			String prefix = "sessionListener." + n + ".";
			String className = cfg.getProperty(prefix + "class");
			HashMap params = new HashMap();
			for (Iterator it = cfg.getPropertyNames().iterator(); it.hasNext();) {
				String key = (String) it.next();
				if (key.startsWith(prefix) && !key.equals(prefix + "class")) {
					params.put(key.substring(prefix.length()), cfg.getProperty(key));
				}
			}
			try {
				SessionListener listener = (SessionListener) Class.forName(className).getDeclaredConstructor().newInstance();
				listener.init(params);
				listeners.add(listener);
			}
			catch (Exception e) {
				logger.error("cannot start session listener " + className, e);
			}
		}
	}

	public void contextDestroyed(ServletContextEvent event) {
		listeners.clear();
	}

	public void sessionCreated(HttpSessionEvent event) {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			SessionListener listener = (SessionListener) it.next();
			try {
				listener.afterCreated(event.getSession());
			}
			catch (Exception e) {
				logger.warn("session listener " + listener.getClass().getName() + " failed", e);
			}
		}
	}

	public void sessionDestroyed(HttpSessionEvent event) {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			SessionListener listener = (SessionListener) it.next();
			try {
				listener.beforeDestroy(event.getSession());
			}
			catch (Exception e) {
				logger.warn("session listener " + listener.getClass().getName() + " failed", e);
			}
		}
	}
}
