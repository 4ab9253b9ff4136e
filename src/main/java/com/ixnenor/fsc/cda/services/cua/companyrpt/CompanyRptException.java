/*
 * Carries a message code, such as report.sql-error, and its parameters from the company report
 * accessor up to AppException.
 */
package com.ixnenor.fsc.cda.services.cua.companyrpt;

import com.ixnenor.util.exception.AppException;

/**
 * Error of the CompanyRpt service.
 */
public class CompanyRptException extends AppException {

    public CompanyRptException(String code, Object[] params) {
        super(code, params);
    }
}
