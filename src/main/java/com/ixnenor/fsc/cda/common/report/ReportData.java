/*
 * Holds the settings of one report run as plain mutable state, filled through setters and read by
 * ReportUtil when it loads the template, fills it and writes files or the response. Most members
 * are bare accessors. The few with logic shape their input: setPreprocessor resolves a class name,
 * setRptFileFormat wraps one format, and the report-parameter methods share one map that
 * ReportUtil copies before adding its standard parameters.
 */
package com.ixnenor.fsc.cda.common.report;

import com.ixnenor.util.exception.AppException;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Everything that one report run needs: who runs it, the template, the data,
 * the parameters and where the report files go.
 */
public class ReportData {
    /** data source: the template's own query, filled on a connection */
    public static final int DATA_SOURCE_QUERY = 0;

    private long companyRptId = 0;
    private String reportCode = null;
    private String siteCode = null;
    private TimeZone siteTimeZone = null;
    private String companyCode = null;
    private String serviceCode = null;
    private String userCode = null;
    private Locale locale = null;
    private ResourceBundle resourceBundle = null;
    private String templateRepository = null;
    private String resourceRepository = null;
    private boolean adHoc = false;
    private String templateObj = null;
    /**
     * -1 matches no constant, so needConnection stays false until a caller sets DATA_SOURCE_QUERY.
     */
    private int dataSource = -1;
    /**
     * With DATA_SOURCE_QUERY this must be a java.sql.Connection, as fillReport casts it; otherwise
     * fillReport takes a JRDataSource, a Collection of maps or beans, or treats anything else as
     * an empty source.
     */
    private Object data = null;
    private Class preprocessor = null;
    private String reportEngineCode = null;
    private String webFileName = null;
    /**
     * Upper-case names such as "PDF"; genReportFiles makes one file per entry, while the online
     * writers use only the first.
     */
    private String[] rptFileFormats = null;
    private String reportTitle = null;
    private String reportSubTitle = null;
    private Date reportDate = null;
    private Date reportFromDate = null;
    private Date reportToDate = null;
    private boolean needEmail = false;
    private boolean needEmailPkg = false;
    private boolean needEmailPwd = false;
    private String rptFileRepository = null;
    private String rptFileRelativePath = null;
    private String rptFileName = null;
    private String rptFreqType = null;
    private boolean needTime = false;
    /**
     * Caller-supplied fill parameters; fillReport replaces same-named entries such as REPORT_TITLE
     * or COMPANY_CODE with its own values.
     */
    private HashMap reportParams = new HashMap();

    public ReportData() {
    }

    /**
     * Whether the report is filled on a database connection (data source "Q").
     */
    public boolean needConnection() {
        // True only when dataSource equals DATA_SOURCE_QUERY, which is 0; the default -1 gives
        // false, so the report is filled from data.
        return dataSource == DATA_SOURCE_QUERY;
    }

    /**
     * Sets the report preprocessor class; an empty name means none.
     */
    public void setPreprocessor(String preprocessor) throws AppException {
        // Null or blank clears any class set before. Otherwise the class is loaded by its trimmed
        // name, and a missing class surfaces as AppException carrying the name as given.
        if (preprocessor == null || preprocessor.trim().length() == 0) {
            this.preprocessor = null;
            return;
        }
        try {
            this.preprocessor = Class.forName(preprocessor.trim());
        } catch (ClassNotFoundException e) {
            throw new AppException("report.invalid-preprocessor", preprocessor);
        }
    }

    /**
     * Sets the one output format of an online report.
     */
    public void setRptFileFormat(String rptFileFormat) {
        // A null format clears the array, so it must be set before the online writers read element
        // 0.
        this.rptFileFormats = rptFileFormat == null ? null : new String[] { rptFileFormat };
    }

    public void putReportParam(String name, Object value) {
        reportParams.put(name, value);
    }

    public Object getReportParam(String name) {
        return reportParams.get(name);
    }

    /**
     * A null map is ignored; names already present get the new values.
     */
    public void putAllReportParams(Map params) {
        if (params != null) {
            reportParams.putAll(params);
        }
    }

    /**
     * Returns the live map, not a copy, so a caller's changes reach the next fill.
     */
    public Map getReportParams() {
        return reportParams;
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

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public TimeZone getSiteTimeZone() {
        return siteTimeZone;
    }

    /**
     * Passed to the fill as REPORT_TIME_ZONE only when not null.
     */
    public void setSiteTimeZone(TimeZone siteTimeZone) {
        this.siteTimeZone = siteTimeZone;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    /**
     * Passed to the fill as the COMPANY_CODE parameter.
     */
    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Passed to the fill as REPORT_LOCALE, and its toString picks the text encoding: zh_CN gives
     * GBK, zh_TW or zh_HK give Big5, anything else UTF-8.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    public void setResourceBundle(ResourceBundle resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    public String getTemplateRepository() {
        return templateRepository;
    }

    public void setTemplateRepository(String templateRepository) {
        this.templateRepository = templateRepository;
    }

    public void setResourceRepository(String resourceRepository) {
        this.resourceRepository = resourceRepository;
    }

    public void setAdHoc(boolean adHoc) {
        this.adHoc = adHoc;
    }

    public String getTemplateObj() {
        return templateObj;
    }

    /**
     * Path of the template, loaded from the file system when it names a regular file, else from
     * the class path.
     */
    public void setTemplateObj(String templateObj) {
        this.templateObj = templateObj;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setReportEngineCode(String reportEngineCode) {
        this.reportEngineCode = reportEngineCode;
    }

    public String getWebFileName() {
        return webFileName;
    }

    /**
     * Base of the name the online writers send; they append "." and the lower-cased format, so
     * "sales" with "PDF" gives "sales.pdf".
     */
    public void setWebFileName(String webFileName) {
        this.webFileName = webFileName;
    }

    public String[] getRptFileFormats() {
        return rptFileFormats;
    }

    public void setRptFileFormats(String[] rptFileFormats) {
        this.rptFileFormats = rptFileFormats;
    }

    public String getReportTitle() {
        return reportTitle;
    }

    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }

    public String getReportSubTitle() {
        return reportSubTitle;
    }

    public void setReportSubTitle(String reportSubTitle) {
        this.reportSubTitle = reportSubTitle;
    }

    public Date getReportDate() {
        return reportDate;
    }

    public void setReportDate(Date reportDate) {
        this.reportDate = reportDate;
    }

    public Date getReportFromDate() {
        return reportFromDate;
    }

    /**
     * Passed as FROM_DATE only when not null, so otherwise a FROM_DATE put among the report
     * parameters survives.
     */
    public void setReportFromDate(Date reportFromDate) {
        this.reportFromDate = reportFromDate;
    }

    public Date getReportToDate() {
        return reportToDate;
    }

    /**
     * Passed as TO_DATE only when not null, so otherwise a TO_DATE put among the report parameters
     * survives.
     */
    public void setReportToDate(Date reportToDate) {
        this.reportToDate = reportToDate;
    }

    public boolean isNeedEmail() {
        return needEmail;
    }

    public void setNeedEmail(boolean needEmail) {
        this.needEmail = needEmail;
    }

    public boolean isNeedEmailPkg() {
        return needEmailPkg;
    }

    public void setNeedEmailPkg(boolean needEmailPkg) {
        this.needEmailPkg = needEmailPkg;
    }

    public void setNeedEmailPwd(boolean needEmailPwd) {
        this.needEmailPwd = needEmailPwd;
    }

    public String getRptFileRepository() {
        return rptFileRepository;
    }

    /**
     * genReportFiles joins this and the relative path with no separator between them, so one must
     * carry the slash: "/reports" and "/daily" give "/reports/daily".
     */
    public void setRptFileRepository(String rptFileRepository) {
        this.rptFileRepository = rptFileRepository;
    }

    public String getRptFileRelativePath() {
        return rptFileRelativePath;
    }

    public void setRptFileRelativePath(String rptFileRelativePath) {
        this.rptFileRelativePath = rptFileRelativePath;
    }

    public String getRptFileName() {
        return rptFileName;
    }

    /**
     * Name without extension; genReportFiles adds "." and the lower-cased format.
     */
    public void setRptFileName(String rptFileName) {
        this.rptFileName = rptFileName;
    }

    public String getRptFreqType() {
        return rptFreqType;
    }

    public void setRptFreqType(String rptFreqType) {
        this.rptFreqType = rptFreqType;
    }

    public void setNeedTime(boolean needTime) {
        this.needTime = needTime;
    }
}
