/*
 * Carries a message code, such as report.sql-error or report.invalid-report-file, and its
 * parameters up to AppException.
 */
package com.ixnenor.fsc.cda.services.dat.reporthist;

import com.ixnenor.util.exception.AppException;

/**
 * Error of the Reporthist service.
 */
public class ReporthistException extends AppException {

    public ReporthistException(String code, Object[] params) {
        super(code, params);
    }
}
