package com.ixnenor.fsc.cda.services.dat.report.vo;

import java.io.Serializable;

/**
 * The ad hoc definition of a report (ICDA_REPORTAD).
 */
public class VoReportAd implements Serializable {
    /**
     * getAdReportParamsByCode uses this key to read ICDA_ADREPORTPARAM rows.
     */
    private String adReportCode = null;

    public String getAdReportCode() {
        return adReportCode;
    }

    public void setAdReportCode(String adReportCode) {
        this.adReportCode = adReportCode;
    }
}
