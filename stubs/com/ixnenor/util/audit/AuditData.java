// Stand-in for the maker's framework class AuditData: one audit record.
package com.ixnenor.util.audit;

import java.time.Instant;

public class AuditData {
	private String userCode;
	private String companyCode;
	private String siteCode;
	private String serviceCode;
	private String actionCode;
	private long actionTime;
	private String dataType;
	private String dataKey;
	private String message;
	private boolean transacted;

	public void setUserCode(String userCode) { this.userCode = userCode; }
	public void setCompanyCode(String companyCode) { this.companyCode = companyCode; }
	public void setSiteCode(String siteCode) { this.siteCode = siteCode; }
	public void setServiceCode(String serviceCode) { this.serviceCode = serviceCode; }
	public void setActionCode(String actionCode) { this.actionCode = actionCode; }
	public void setActionTime(long actionTime) { this.actionTime = actionTime; }
	public void setDataType(String dataType) { this.dataType = dataType; }
	public void setDataKey(String dataKey) { this.dataKey = dataKey; }
	public void setMessage(String message) { this.message = message; }
	public void setTransacted(boolean transacted) { this.transacted = transacted; }

	public String toString() {
		return "time=" + Instant.ofEpochMilli(actionTime) + " user=" + userCode + " company=" + companyCode
			+ " site=" + siteCode + " service=" + serviceCode + " action=" + actionCode + " dataType=" + dataType
			+ " dataKey=" + dataKey + " message=" + message;
	}
}
