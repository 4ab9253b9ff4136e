// Stand-in for the maker's framework class WafConfig: the web framework's view of the application settings.
package com.ixnenor.waf;

import com.ixnenor.util.application.ApplicationConfig;

public class WafConfig {
	private static final WafConfig instance = new WafConfig();

	public static WafConfig getWafConfig() {
		return instance;
	}

	public String getAppName() {
		return ApplicationConfig.getApplicationConfig().getAppName();
	}
}
