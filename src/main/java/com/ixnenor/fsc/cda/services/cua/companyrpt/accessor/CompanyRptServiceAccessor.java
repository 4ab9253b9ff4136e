/*
 * Reads company report rows from ICDA_COMPANYRPT through the inherited query helpers and attaches
 * to each row its report definition from ICDA_REPORT. The two single-row lookups and the criteria
 * search all pass the rows they get through withReport, so each returned row carries a VoReport
 * filled by a second query. Any SQLException, including one raised by that second query, is
 * wrapped in a CompanyRptException coded report.sql-error.
 */
package com.ixnenor.fsc.cda.services.cua.companyrpt.accessor;

import com.ixnenor.fsc.cda.services.BaseServiceAccessor;
import com.ixnenor.fsc.cda.services.cua.companyrpt.CompanyRptException;
import com.ixnenor.fsc.cda.services.cua.companyrpt.vo.CompanyRptSearchCriteria;
import com.ixnenor.fsc.cda.services.cua.companyrpt.vo.VoCompanyRpt;
import com.ixnenor.fsc.cda.services.dat.report.vo.VoReport;
import com.ixnenor.fsc.common.sql.SQLUtil;
import com.ixnenor.util.exception.AppSystemException;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Company report service: the reports of a company (ICDA_COMPANYRPT).
 */
public class CompanyRptServiceAccessor extends BaseServiceAccessor {
    private static final String GET_BY_ID = "select * from ICDA_COMPANYRPT where COMPANY_RPT_ID = ?";
    private static final String GET_BY_CODE = "select * from ICDA_COMPANYRPT where COMPANY_CODE = ? and REPORT_CODE = ?";
    private static final String GET_REPORT = "select * from ICDA_REPORT where REPORT_CODE = ?";
    /**
     * Keeps a company report only when its own row is enabled, the site of its report (ICDA_SITE
     * matched on the report's BANK_CODE) is enabled, and the report requires one of the given
     * rights; rows come sorted by report title.
     */
    private static final String SEARCH = "select c.* from ICDA_COMPANYRPT c"
        + " join ICDA_REPORT r on r.REPORT_CODE = c.REPORT_CODE join ICDA_SITE s on s.SITE_CODE = r.BANK_CODE"
        + " where c.IS_ENABLED = ? and s.SITE_ENABLED = ? and c.COMPANY_CODE = ? and r.SERVICE_CODE = ?"
        + " and r.REQUIRED_RIGHT = any(?) order by r.REPORT_TITLE";

    public VoCompanyRpt getCompanyRptById(long companyRptId) throws CompanyRptException, RemoteException, AppSystemException {
        try {
            // When queryOne gives null, withReport passes the null through, so an unknown id
            // returns null rather than raising an error.
            return withReport((VoCompanyRpt) queryOne(GET_BY_ID, new Object[] { Long.valueOf(companyRptId) }, VoCompanyRpt.class));
        } catch (SQLException e) {
            throw new CompanyRptException("report.sql-error", SQLUtil.getSQLExceptionParams(e));
        }
    }

    public VoCompanyRpt getCompanyrpt(String companyCode, String reportCode) throws CompanyRptException, RemoteException {
        try {
            return withReport((VoCompanyRpt) queryOne(GET_BY_CODE, new Object[] { companyCode, reportCode }, VoCompanyRpt.class));
        } catch (SQLException e) {
            throw new CompanyRptException("report.sql-error", SQLUtil.getSQLExceptionParams(e));
        }
    }

    /**
     * Finds the company reports that match all of the criteria: enabled flags, company,
     * service and a required right among the criteria's rights.
     */
    public CompanyRptSearchCriteria getCompanyrpts(CompanyRptSearchCriteria criteria)
    throws CompanyRptException, RemoteException, AppSystemException {
        try {
            // Values bind in the order of the SEARCH placeholders. A null rights array is sent as
            // an empty array, and ANY over an empty set is never true, so that case returns no
            // rows; a null flag, company or service code compared with = likewise matches nothing.
            ArrayList rows = query(SEARCH, new Object[] { criteria.getIsEnabled(), criteria.getSiteEnabled(),
                criteria.getCompanyCode(), criteria.getServiceCode(),
                criteria.getRequiredRights() == null ? new String[0] : criteria.getRequiredRights() }, VoCompanyRpt.class);
            // Costs one further report query per row found, e.g. 5 matches make 6 queries in all.
            for (int i = 0; i < rows.size(); i++) {
                withReport((VoCompanyRpt) rows.get(i));
            }
            // The criteria object is filled in place and returned, so any results it held before
            // are replaced.
            criteria.setResults(rows);
            return criteria;
        } catch (SQLException e) {
            throw new CompanyRptException("report.sql-error", SQLUtil.getSQLExceptionParams(e));
        }
    }

    /**
     * Replaces the row's default VoReport with the ICDA_REPORT row for its report code, which
     * becomes null if that lookup gives null; SQLException is left for the caller to wrap.
     */
    private VoCompanyRpt withReport(VoCompanyRpt companyrpt) throws SQLException {
        if (companyrpt != null) {
            companyrpt.setVoReport((VoReport) queryOne(GET_REPORT, new Object[] { companyrpt.getReportCode() }, VoReport.class));
        }
        return companyrpt;
    }
}
