/*
 * Reads report definitions from ICDA_REPORT and the ad hoc parts from ICDA_REPORTAD and
 * ICDA_ADREPORTPARAM, each method making one query through the inherited helpers. The ad hoc
 * header and its parameters come back from separate calls, keyed by report code and by ad report
 * code, and are not set on a VoReport here. Every SQLException is wrapped in a ReportException
 * coded report.sql-error.
 */
package com.ixnenor.fsc.cda.services.dat.report.accessor;

import com.ixnenor.fsc.cda.services.BaseServiceAccessor;
import com.ixnenor.fsc.cda.services.dat.report.ReportException;
import com.ixnenor.fsc.cda.services.dat.report.vo.VoAdReportParam;
import com.ixnenor.fsc.cda.services.dat.report.vo.VoReport;
import com.ixnenor.fsc.cda.services.dat.report.vo.VoReportAd;
import com.ixnenor.fsc.common.sql.SQLUtil;
import com.ixnenor.util.exception.AppSystemException;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Report service: report definitions, ad hoc reports and inline reports.
 */
public class ReportServiceAccessor extends BaseServiceAccessor {
    private static final String GET_REPORT_AD = "select * from ICDA_REPORTAD where REPORT_CODE = ?";
    private static final String GET_AD_PARAMS = "select * from ICDA_ADREPORTPARAM where AD_REPORT_CODE = ? order by PARAM_SEQ";
    /**
     * Inline reports have REPORT_MODE 'I', and the site code is matched against BANK_CODE. Sorting
     * LOCALE_CODE with nulls last puts a row for the requested locale ahead of the locale-free
     * one, e.g. for locale fr with rows fr and null, fr comes first.
     */
    private static final String GET_INLINE_REPORT = "select * from ICDA_REPORT where REPORT_MODE = 'I' and BANK_CODE = ?"
        + " and SERVICE_CODE = ? and REPORT_CODE = ? and (LOCALE_CODE = ? or LOCALE_CODE is null) order by LOCALE_CODE nulls last";

    public VoReportAd getReportAdById(String reportCode) throws ReportException, RemoteException, AppSystemException {
        try {
            // Unlike getInlineReport, a missing row raises no error here; the queryOne result is
            // returned as it is.
            return (VoReportAd) queryOne(GET_REPORT_AD, new Object[] { reportCode }, VoReportAd.class);
        } catch (SQLException e) {
            throw new ReportException("report.sql-error", SQLUtil.getSQLExceptionParams(e));
        }
    }

    public VoAdReportParam[] getAdReportParamsByCode(String adReportCode) throws ReportException, RemoteException, AppSystemException {
        try {
            // Parameters come in PARAM_SEQ order; an unknown code yields a zero-length array when
            // the query gives an empty list.
            ArrayList rows = query(GET_AD_PARAMS, new Object[] { adReportCode }, VoAdReportParam.class);
            return (VoAdReportParam[]) rows.toArray(new VoAdReportParam[rows.size()]);
        } catch (SQLException e) {
            throw new ReportException("report.sql-error", SQLUtil.getSQLExceptionParams(e));
        }
    }

    /**
     * Gets the inline report of a site and service for a locale; a definition with no
     * locale serves every locale.
     */
    public VoReport getInlineReport(String siteCode, String serviceCode, String inlineReportCode, String localeName)
    throws ReportException, RemoteException, AppSystemException {
        try {
            VoReport report = (VoReport) queryOne(GET_INLINE_REPORT,
                new Object[] { siteCode, serviceCode, inlineReportCode, localeName }, VoReport.class);
            // A missing inline report is an error carrying the site and report codes, rather than
            // a null return; it is not caught by the SQLException handler below.
            if (report == null) {
                throw new ReportException("report.invalid-report", new Object[] { siteCode, inlineReportCode });
            }
            return report;
        } catch (SQLException e) {
            throw new ReportException("report.sql-error", SQLUtil.getSQLExceptionParams(e));
        }
    }
}
