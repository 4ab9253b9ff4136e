// Stand-in for the maker's framework class ApplicationConfig: reads the settings in waf.properties.
package com.ixnenor.util.application;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

import com.ixnenor.util.log.Logger;

public class ApplicationConfig {
	private static final Logger logger = Logger.getInstance(ApplicationConfig.class);
	private static ApplicationConfig instance;
	private final Properties props = new Properties();

	private ApplicationConfig() {
		try (InputStream in = ApplicationConfig.class.getResourceAsStream("/waf.properties")) {
			if (in == null) {
				logger.warn("waf.properties not found on the classpath");
			}
			else {
				props.load(in);
			}
		}
		catch (IOException e) {
			logger.error("cannot read waf.properties", e);
		}
	}

	public static synchronized ApplicationConfig getApplicationConfig() {
		if (instance == null) {
			instance = new ApplicationConfig();
		}
		return instance;
	}

	public String getAppName() {
		return getProperty("appName");
	}

	public String getProperty(String key) {
		String value = props.getProperty(key);
		return value == null ? null : value.trim();
	}

	public Set getPropertyNames() {
		return props.stringPropertyNames();
	}
}
