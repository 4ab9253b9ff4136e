/*
 * Holds the filters that getReporthistList binds to its search and, after the call, the matching
 * VoReporthist rows without file content.
 */
package com.ixnenor.fsc.cda.services.dat.reporthist.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Criteria of the report history list, carrying the rows found.
 */
public class ReporthistSearchCriteria implements Serializable {
    /**
     * Matched by equality against BANK_CODE, as companyCode is against COMPANY_CODE; both are
     * needed, since null matches no row.
     */
    private String bankCode = null;
    private String companyCode = null;
    /**
     * Optional: null or blank turns the filter off, and surrounding spaces are trimmed before
     * matching.
     */
    private String reportCode = null;
    /**
     * Optional inclusive lower bound on REPORT_DATE_FROM, while reportDateTo is an inclusive upper
     * bound on REPORT_DATE_TO; null leaves that side open.
     */
    private Date reportDateFrom = null;
    private Date reportDateTo = null;
    /**
     * Starts empty and is replaced by each search.
     */
    private ArrayList results = new ArrayList();

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getReportCode() {
        return reportCode;
    }

    public void setReportCode(String reportCode) {
        this.reportCode = reportCode;
    }

    public Date getReportDateFrom() {
        return reportDateFrom;
    }

    public void setReportDateFrom(Date reportDateFrom) {
        this.reportDateFrom = reportDateFrom;
    }

    public Date getReportDateTo() {
        return reportDateTo;
    }

    public void setReportDateTo(Date reportDateTo) {
        this.reportDateTo = reportDateTo;
    }

    public ArrayList getResults() {
        return results;
    }

    public void setResults(ArrayList results) {
        this.results = results;
    }
}
