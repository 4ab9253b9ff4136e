/*
 * Holds the filter values that getCompanyrpts binds to its search and, after the call, the
 * matching VoCompanyRpt rows with their report definitions.
 */
package com.ixnenor.fsc.cda.services.cua.companyrpt.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Criteria of the company reports a user may run, carrying the rows found.
 */
public class CompanyRptSearchCriteria implements Serializable {
    /**
     * Compared by equality with ICDA_COMPANYRPT.IS_ENABLED, as siteEnabled is with
     * ICDA_SITE.SITE_ENABLED; a null value matches no row.
     */
    private String isEnabled = null;
    private String siteEnabled = null;
    private String companyCode = null;
    private String serviceCode = null;
    /**
     * A report qualifies when its REQUIRED_RIGHT equals any entry; null or an empty array selects
     * nothing.
     */
    private String[] requiredRights = null;
    /**
     * Starts empty and is replaced, not appended to, by each search.
     */
    private ArrayList results = new ArrayList();

    public String getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(String isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getSiteEnabled() {
        return siteEnabled;
    }

    public void setSiteEnabled(String siteEnabled) {
        this.siteEnabled = siteEnabled;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String[] getRequiredRights() {
        return requiredRights;
    }

    public void setRequiredRights(String[] requiredRights) {
        this.requiredRights = requiredRights;
    }

    public ArrayList getResults() {
        return results;
    }

    public void setResults(ArrayList results) {
        this.results = results;
    }
}
