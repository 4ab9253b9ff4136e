/*
 * Carries a message code, such as report.sql-error or report.invalid-report, and its parameters to
 * AppException.
 */
package com.ixnenor.fsc.cda.services.dat.report;

import com.ixnenor.util.exception.AppException;

/**
 * Error of the Report service.
 */
public class ReportException extends AppException {

    public ReportException(String code, Object[] params) {
        super(code, params);
    }
}
