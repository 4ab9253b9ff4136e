// Stand-in for the maker's framework class VoNotify: an event notification with its documents and parameters.
package com.ixnenor.fsc.common.notify;

import java.util.Map;

import com.ixnenor.fsc.dms.services.document.vo.VoDocument;

public class VoNotify {
	private String serviceCode;
	private String eventName;
	private String companyCode;
	private VoDocument[] documents;
	private Map paramValue;

	public String getServiceCode() { return serviceCode; }
	public void setServiceCode(String serviceCode) { this.serviceCode = serviceCode; }
	public String getEventName() { return eventName; }
	public void setEventName(String eventName) { this.eventName = eventName; }
	public String getCompanyCode() { return companyCode; }
	public void setCompanyCode(String companyCode) { this.companyCode = companyCode; }
	public VoDocument[] getDocuments() { return documents; }
	public void setDocuments(VoDocument[] documents) { this.documents = documents; }
	public Map getParamValue() { return paramValue; }
	public void setParamValue(Map paramValue) { this.paramValue = paramValue; }
}
