// Stand-in for the maker's framework class AppContext: site, service and time zone of the running work.
package com.ixnenor.fsc.common;

import java.util.TimeZone;

public class AppContext {
	private final String siteCode;
	private final String serviceCode;
	private final TimeZone timeZone;

	public AppContext(String siteCode, String serviceCode, TimeZone timeZone) {
		this.siteCode = siteCode;
		this.serviceCode = serviceCode;
		this.timeZone = timeZone;
	}

	public String getSiteCode() { return siteCode; }
	public String getServiceCode() { return serviceCode; }
	public TimeZone getTimeZone() { return timeZone; }
}
