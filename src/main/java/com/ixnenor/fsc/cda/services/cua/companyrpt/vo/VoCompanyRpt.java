/*
 * Carries one ICDA_COMPANYRPT row, filled by the accessor's query mapping, together with the
 * report definition that CompanyRptServiceAccessor looks up by report code.
 */
package com.ixnenor.fsc.cda.services.cua.companyrpt.vo;

import com.ixnenor.fsc.cda.services.dat.report.vo.VoReport;
import java.io.Serializable;

/**
 * A report of a company (ICDA_COMPANYRPT) with its report definition.
 */
public class VoCompanyRpt implements Serializable {
    /**
     * Key that getCompanyRptById matches against COMPANY_RPT_ID; 0 until set.
     */
    private long companyRptId = 0;
    /**
     * Links the row to ICDA_REPORT; withReport uses it to load voReport.
     */
    private String reportCode = null;
    private String localeCode = null;
    private String[] formats = null;
    private String emailDeliFlag = null;
    private String emailPkgFileFlag = null;
    private String emailPwdFlag = null;
    /**
     * Kept apart from the reportParams field of the attached report definition; each comes from
     * its own table.
     */
    private String reportParams = null;
    /**
     * Starts as an empty VoReport, so a new object returns no null here, but withReport overwrites
     * it with the lookup result, which can be null.
     */
    private VoReport voReport = new VoReport();

    public long getCompanyRptId() {
        return companyRptId;
    }

    public void setCompanyRptId(long companyRptId) {
        this.companyRptId = companyRptId;
    }

    public String getReportCode() {
        return reportCode;
    }

    public void setReportCode(String reportCode) {
        this.reportCode = reportCode;
    }

    public String getLocaleCode() {
        return localeCode;
    }

    public void setLocaleCode(String localeCode) {
        this.localeCode = localeCode;
    }

    public String[] getFormats() {
        return formats;
    }

    public void setFormats(String[] formats) {
        this.formats = formats;
    }

    public String getEmailDeliFlag() {
        return emailDeliFlag;
    }

    public void setEmailDeliFlag(String emailDeliFlag) {
        this.emailDeliFlag = emailDeliFlag;
    }

    public String getEmailPkgFileFlag() {
        return emailPkgFileFlag;
    }

    public void setEmailPkgFileFlag(String emailPkgFileFlag) {
        this.emailPkgFileFlag = emailPkgFileFlag;
    }

    public String getEmailPwdFlag() {
        return emailPwdFlag;
    }

    public void setEmailPwdFlag(String emailPwdFlag) {
        this.emailPwdFlag = emailPwdFlag;
    }

    public String getReportParams() {
        return reportParams;
    }

    public void setReportParams(String reportParams) {
        this.reportParams = reportParams;
    }

    public VoReport getVoReport() {
        return voReport;
    }

    public void setVoReport(VoReport voReport) {
        this.voReport = voReport;
    }
}
