/*
 * Holds one ICDA_REPORTHIST row, used both as the input of createReporthist and as the result of
 * its lookups and search. The view, list and insert queries leave reportContent null; only the
 * full lookup by id reads the stored bytes. createReporthist reads every field but reportId and
 * reportContent, loading the content itself from the file when storage is in the database.
 */
package com.ixnenor.fsc.cda.services.dat.reporthist.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * A generated report file (ICDA_REPORTHIST).
 */
public class VoReporthist implements Serializable {
    /**
     * Assigned by the database on insert and returned by createReporthist; 0 until then.
     */
    private long reportId = 0;
    /**
     * Search key together with companyCode; both must equal the criteria's values.
     */
    private String bankCode = null;
    private String reportCode = null;
    /**
     * Name relative to the report repository; createReporthist appends it to the repository path
     * to read the file for storage type D, and puts it in invalid-report-file errors.
     */
    private String fileName = null;
    private String mimeType = null;
    private String encodeCharset = null;
    private String reportFormat = null;
    private String reportComment = null;
    private String companyCode = null;
    /**
     * Primary sort key of the list, newest first.
     */
    private Date createTime = null;
    private String createBy = null;
    private Date updateTime = null;
    private String reportFreqType = null;
    /**
     * The search keeps rows whose reportDateFrom is on or after the criteria's from date and whose
     * reportDateTo is on or before its to date.
     */
    private Date reportDateFrom = null;
    private Date reportDateTo = null;
    /**
     * "D" makes createReporthist store the file's bytes in REPORT_CONTENT; any other value, or
     * null, stores no content.
     */
    private String storageType = null;
    /**
     * Filled only by getReporthistById; ignored as input to createReporthist, which reads the
     * content from the file instead.
     */
    private byte[] reportContent = null;

    public long getReportId() {
        return reportId;
    }

    public void setReportId(long reportId) {
        this.reportId = reportId;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getReportCode() {
        return reportCode;
    }

    public void setReportCode(String reportCode) {
        this.reportCode = reportCode;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getEncodeCharset() {
        return encodeCharset;
    }

    public void setEncodeCharset(String encodeCharset) {
        this.encodeCharset = encodeCharset;
    }

    public String getReportFormat() {
        return reportFormat;
    }

    public void setReportFormat(String reportFormat) {
        this.reportFormat = reportFormat;
    }

    public String getReportComment() {
        return reportComment;
    }

    public void setReportComment(String reportComment) {
        this.reportComment = reportComment;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getReportFreqType() {
        return reportFreqType;
    }

    public void setReportFreqType(String reportFreqType) {
        this.reportFreqType = reportFreqType;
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

    public String getStorageType() {
        return storageType;
    }

    public void setStorageType(String storageType) {
        this.storageType = storageType;
    }

    public byte[] getReportContent() {
        return reportContent;
    }

    public void setReportContent(byte[] reportContent) {
        this.reportContent = reportContent;
    }
}
