/*
 * Writes and reads ICDA_REPORTHIST, the record of each generated report file. createReporthist
 * inserts one row and returns its new id, first loading the file's bytes from the configured
 * repository when the row is kept in the database. The two getters differ only in whether the
 * content column is read, and getReporthistList fills a criteria object with matching rows, newest
 * first. SQLExceptions become ReporthistException coded report.sql-error, and a failed file read
 * becomes report.invalid-report-file.
 */
package com.ixnenor.fsc.cda.services.dat.reporthist.accessor;

import com.ixnenor.fsc.cda.common.report.ReportConfig;
import com.ixnenor.fsc.cda.services.BaseServiceAccessor;
import com.ixnenor.fsc.cda.services.dat.reporthist.ReporthistException;
import com.ixnenor.fsc.cda.services.dat.reporthist.vo.ReporthistSearchCriteria;
import com.ixnenor.fsc.cda.services.dat.reporthist.vo.VoReporthist;
import com.ixnenor.fsc.common.sql.SQLUtil;
import com.ixnenor.util.exception.AppSystemException;
import com.ixnenor.util.file.FileUtil;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * Report history service: the generated report files (ICDA_REPORTHIST).
 */
public class ReporthistServiceAccessor extends BaseServiceAccessor {
    /**
     * Every column but REPORT_CONTENT, so the view and list queries skip the stored file bytes.
     */
    private static final String COLUMNS = "REPORT_ID, BANK_CODE, REPORT_CODE, FILE_NAME, MIME_TYPE, ENCODE_CHARSET,"
        + " REPORT_FORMAT, REPORT_COMMENT, COMPANY_CODE, CREATE_TIME, CREATE_BY, UPDATE_TIME, REPORT_FREQ_TYPE,"
        + " REPORT_DATE_FROM, REPORT_DATE_TO, STORAGE_TYPE";
    /**
     * Wrapping the insert in select ... from final table returns the REPORT_ID of the new row in
     * the same statement; REPORT_ID is left out of the column list so the database supplies it.
     * The 16 placeholders must stay in step with the 16 values bound in createReporthist,
     * REPORT_CONTENT last.
     */
    private static final String INSERT = "select REPORT_ID from final table (insert into ICDA_REPORTHIST (BANK_CODE, REPORT_CODE, FILE_NAME, MIME_TYPE,"
        + " ENCODE_CHARSET, REPORT_FORMAT, REPORT_COMMENT, COMPANY_CODE, CREATE_TIME, CREATE_BY, UPDATE_TIME,"
        + " REPORT_FREQ_TYPE, REPORT_DATE_FROM, REPORT_DATE_TO, STORAGE_TYPE, REPORT_CONTENT)"
        + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?))";
    private static final String GET_VIEW_BY_ID = "select " + COLUMNS + " from ICDA_REPORTHIST where REPORT_ID = ?";
    private static final String GET_BY_ID = "select * from ICDA_REPORTHIST where REPORT_ID = ?";
    /**
     * Each optional filter binds its value twice: the cast(? ...) is null test turns the filter
     * off when the value is null, and the second placeholder does the comparison; the cast gives
     * that null test a type. REPORT_ID desc orders rows with equal CREATE_TIME.
     */
    private static final String SEARCH = "select " + COLUMNS + " from ICDA_REPORTHIST where BANK_CODE = ? and COMPANY_CODE = ?"
        + " and (cast(? as varchar) is null or REPORT_CODE = ?) and (cast(? as timestamp) is null or REPORT_DATE_FROM >= ?)"
        + " and (cast(? as timestamp) is null or REPORT_DATE_TO <= ?) order by CREATE_TIME desc, REPORT_ID desc";

    /**
     * Records a generated report file; in database storage ("D") the file's content goes
     * into the row.
     * @return the new report id
     */
    public long createReporthist(VoReporthist reporthist) throws ReporthistException, RemoteException, AppSystemException {
        try {
            byte[] content = null;
            // Only storage type "D" reads the file; other types insert null content. The path is
            // the repository string followed directly by the file name with no separator added,
            // e.g. /data/rpt/ and a.pdf give /data/rpt/a.pdf.
            if ("D".equals(reporthist.getStorageType())) {
                content = FileUtil.getBytesFromFile(ReportConfig.getReportConfig().getFileRepository() + reporthist.getFileName());
            }
            VoReporthist created = (VoReporthist) queryOne(INSERT, new Object[] { reporthist.getBankCode(),
                reporthist.getReportCode(), reporthist.getFileName(), reporthist.getMimeType(), reporthist.getEncodeCharset(),
                reporthist.getReportFormat(), reporthist.getReportComment(), reporthist.getCompanyCode(),
                reporthist.getCreateTime(), reporthist.getCreateBy(), reporthist.getUpdateTime(),
                reporthist.getReportFreqType(), reporthist.getReportDateFrom(), reporthist.getReportDateTo(),
                reporthist.getStorageType(), content }, VoReporthist.class);
            // The returned row holds just REPORT_ID, so only that field of created is meaningful.
            return created.getReportId();
        } catch (SQLException e) {
            throw new ReporthistException("report.sql-error", SQLUtil.getSQLExceptionParams(e));
        } catch (IOException e) {
            // A failed file read is reported with the file name; nothing is inserted, since the
            // insert comes after the read.
            throw new ReporthistException("report.invalid-report-file", new Object[] { reporthist.getFileName() });
        }
    }

    /**
     * Gets a report history row without its content.
     */
    public VoReporthist getReportHistViewById(long reportId) throws ReporthistException, RemoteException, AppSystemException {
        return getById(GET_VIEW_BY_ID, reportId);
    }

    /**
     * Gets a report history row with its content.
     */
    public VoReporthist getReporthistById(long reportId) throws ReporthistException, RemoteException, AppSystemException {
        return getById(GET_BY_ID, reportId);
    }

    /**
     * Shared by both getters; the sql argument decides whether REPORT_CONTENT is loaded. An
     * unknown id gives whatever queryOne returns for no row.
     */
    private VoReporthist getById(String sql, long reportId) throws ReporthistException {
        try {
            return (VoReporthist) queryOne(sql, new Object[] { Long.valueOf(reportId) }, VoReporthist.class);
        } catch (SQLException e) {
            throw new ReporthistException("report.sql-error", SQLUtil.getSQLExceptionParams(e));
        }
    }

    /**
     * Finds the report history of a site and company, newest first, narrowed by
     * report code and report dates when the criteria give them.
     */
    public ReporthistSearchCriteria getReporthistList(ReporthistSearchCriteria criteria)
    throws ReporthistException, RemoteException, AppSystemException {
        // A null or blank report code turns the report code filter off; other codes are trimmed,
        // e.g. " R01 " becomes "R01". Dates are passed as given, so a null date leaves its bound
        // open.
        String reportCode = criteria.getReportCode() == null || criteria.getReportCode().trim().length() == 0
            ? null : criteria.getReportCode().trim();
        try {
            // Binding order mirrors SEARCH: bank, company, then each optional value twice. A null
            // bank or company code matches no row. Rows come without REPORT_CONTENT, and the
            // criteria's previous results are replaced.
            criteria.setResults(query(SEARCH, new Object[] { criteria.getBankCode(), criteria.getCompanyCode(),
                reportCode, reportCode, criteria.getReportDateFrom(), criteria.getReportDateFrom(),
                criteria.getReportDateTo(), criteria.getReportDateTo() }, VoReporthist.class));
            return criteria;
        } catch (SQLException e) {
            throw new ReporthistException("report.sql-error", SQLUtil.getSQLExceptionParams(e));
        }
    }
}
