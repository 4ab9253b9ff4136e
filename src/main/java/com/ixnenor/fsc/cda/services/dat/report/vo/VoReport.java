/*
 * Holds one ICDA_REPORT row as mapped by the accessors' query helpers; it serves as the definition
 * attached to a company report and as the result of the inline report lookup. getReportAdById and
 * getAdReportParamsByCode return values of the types held by reportAd and adReportParams, which a
 * caller assigns.
 */
package com.ixnenor.fsc.cda.services.dat.report.vo;

import java.io.Serializable;

/**
 * A report definition (ICDA_REPORT).
 */
public class VoReport implements Serializable {
    private String reportCode = null;
    /**
     * Holds a site code: the company report search joins ICDA_SITE on SITE_CODE = BANK_CODE, and
     * getInlineReport matches its site code argument against this column.
     */
    private String bankCode = null;
    private String serviceCode = null;
    /**
     * Value 'I' marks an inline report, the only mode getInlineReport selects.
     */
    private String reportMode = null;
    private String reportUrl = null;
    private String reportName = null;
    /**
     * Sort key of the company report search results.
     */
    private String reportTitle = null;
    private String reportSubtitle = null;
    private String reportTemplate = null;
    private String dataSource = null;
    private String preproc = null;
    private String reportFreqType = null;
    private String rptEngineCode = null;
    /**
     * Separate from the reportParams field of VoCompanyRpt, which is read from ICDA_COMPANYRPT.
     */
    private String reportParams = null;
    /**
     * False until set; reportAd and adReportParams likewise stay null until a caller sets them.
     */
    private boolean adhoc = false;
    private VoReportAd reportAd = null;
    /**
     * getAdReportParamsByCode returns such an array in PARAM_SEQ order.
     */
    private VoAdReportParam[] adReportParams = null;

    public String getReportCode() {
        return reportCode;
    }

    public void setReportCode(String reportCode) {
        this.reportCode = reportCode;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getReportMode() {
        return reportMode;
    }

    public void setReportMode(String reportMode) {
        this.reportMode = reportMode;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getReportTitle() {
        return reportTitle;
    }

    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }

    public String getReportSubtitle() {
        return reportSubtitle;
    }

    public void setReportSubtitle(String reportSubtitle) {
        this.reportSubtitle = reportSubtitle;
    }

    public String getReportTemplate() {
        return reportTemplate;
    }

    public void setReportTemplate(String reportTemplate) {
        this.reportTemplate = reportTemplate;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getPreproc() {
        return preproc;
    }

    public void setPreproc(String preproc) {
        this.preproc = preproc;
    }

    public String getReportFreqType() {
        return reportFreqType;
    }

    public void setReportFreqType(String reportFreqType) {
        this.reportFreqType = reportFreqType;
    }

    public String getRptEngineCode() {
        return rptEngineCode;
    }

    public void setRptEngineCode(String rptEngineCode) {
        this.rptEngineCode = rptEngineCode;
    }

    public String getReportParams() {
        return reportParams;
    }

    public void setReportParams(String reportParams) {
        this.reportParams = reportParams;
    }

    public boolean isAdhoc() {
        return adhoc;
    }

    public void setAdhoc(boolean adhoc) {
        this.adhoc = adhoc;
    }

    public VoReportAd getReportAd() {
        return reportAd;
    }

    public void setReportAd(VoReportAd reportAd) {
        this.reportAd = reportAd;
    }

    public VoAdReportParam[] getAdReportParams() {
        return adReportParams;
    }

    public void setAdReportParams(VoAdReportParam[] adReportParams) {
        this.adReportParams = adReportParams;
    }
}
