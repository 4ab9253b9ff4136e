package com.ixnenor.fsc.cda.services.dat.report.vo;

import java.io.Serializable;

/**
 * The ad hoc definition of a report (ICDA_REPORTAD).
 */
public class VoReportAd implements Serializable {
    private String reportCode = null;
    private String adReportCode = null;

    public String getReportCode() {
        return reportCode;
    }

    public void setReportCode(String reportCode) {
        this.reportCode = reportCode;
    }

    public String getAdReportCode() {
        return adReportCode;
    }

    public void setAdReportCode(String adReportCode) {
        this.adReportCode = adReportCode;
    }
}
