// Stand-in for the maker's framework class User: the signed-on user and the site, company and rights.
package com.ixnenor.util.user;

import java.io.Serializable;
import java.util.TimeZone;

public class User implements Serializable {
	private final String userId;
	private final String siteCode;
	private final String workingCompanyCode;
	private final String serviceCode;
	private final TimeZone siteTimeZone;
	private final String[] rights;

	public User(String userId, String siteCode, String workingCompanyCode, String serviceCode, TimeZone siteTimeZone, String[] rights) {
		this.userId = userId;
		this.siteCode = siteCode;
		this.workingCompanyCode = workingCompanyCode;
		this.serviceCode = serviceCode;
		this.siteTimeZone = siteTimeZone;
		this.rights = rights;
	}

	public String getUserId() { return userId; }
	public String getSiteCode() { return siteCode; }
	public TimeZone getSiteTimeZone() { return siteTimeZone; }
	public String getWorkingCompanyCode() { return workingCompanyCode; }
	public String getServiceCode() { return serviceCode; }
	public String[] getRights() { return rights; }
}
