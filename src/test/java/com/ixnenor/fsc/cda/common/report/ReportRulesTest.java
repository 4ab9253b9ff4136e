/*
 * Checks how report parameters are parsed and converted, how the ReportData bag behaves, and how
 * ReportUtil finds the template parameters a user must fill in. Request names of the form
 * P:TYPE:NAME become ReportParameter objects whose value is converted by TYPE, and any other name
 * gives null. ReportData is checked for merging a null map and for when it needs a database
 * connection. ReportUtil reads a template's parameters and drops the ones preset in an XML params
 * string.
 */
package com.ixnenor.fsc.cda.common.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixnenor.util.exception.AppException;

import java.math.BigDecimal;
import java.util.ArrayList;

import javax.servlet.ServletException;

import org.junit.Test;

/**
 * The rules of the report run bag, the request parameters and the template parameters.
 */
public class ReportRulesTest {

    @Test
    public void parseReportParameterTakesOnlyReportParametersAndConvertsThem() throws Exception {
        // A name without the full P:TYPE:NAME shape is not a report parameter. A missing prefix, a
        // missing name part or an empty name all give null rather than an error.
        assertNull(ReportParameter.parseReportParameter("outputFormat", "PDF"));
        assertNull(ReportParameter.parseReportParameter("P:DATE", "2026-01-01"));
        assertNull(ReportParameter.parseReportParameter("P:DATE:", "2026-01-01"));
        // DATE values become a java.util.Date for that day, and the parameter name is the part
        // after the second colon.
        ReportParameter date = ReportParameter.parseReportParameter("P:DATE:FROM_DATE", "2026-01-31");
        assertEquals("FROM_DATE", date.getParamName());
        assertEquals(java.sql.Date.valueOf("2026-01-31").getTime(), ((java.util.Date) date.getParamValue()).getTime());
        // NUMBER values are trimmed and kept as BigDecimal with their scale, so " 12.50 " equals
        // new BigDecimal("12.50"). It would not equal 12.5, because BigDecimal.equals compares
        // scale.
        assertEquals(new BigDecimal("12.50"), ReportParameter.parseReportParameter("P:NUMBER:AMOUNT", " 12.50 ").getParamValue());
        assertEquals(Integer.valueOf(7), ReportParameter.parseReportParameter("P:INTEGER:DAYS", "7").getParamValue());
        // A type with no conversion, such as REGION, keeps the raw string.
        assertEquals("KLN", ReportParameter.parseReportParameter("P:REGION:REGION", "KLN").getParamValue());
        // An empty value still gives a parameter, with a null value instead of a parse failure.
        assertNull(ReportParameter.parseReportParameter("P:DATE:TO_DATE", "").getParamValue());
        // A date in another form, here day/month/year, is a ServletException whose message names
        // the request parameter.
        try {
            ReportParameter.parseReportParameter("P:DATE:TO_DATE", "31/01/2026");
            fail();
        } catch (ServletException e) {
            assertTrue(e.getMessage().contains("P:DATE:TO_DATE"));
        }
    }

    @Test
    public void reportDataTakesNullParametersAndKnowsWhenItNeedsAConnection() throws Exception {
        ReportData rptData = new ReportData();
        rptData.putReportParam("A", "1");
        // Merging a null map does nothing and keeps the parameters already put.
        rptData.putAllReportParams(null);
        assertEquals("1", rptData.getReportParam("A"));
        // A new bag needs no connection; setting the query data source makes one needed.
        assertFalse(rptData.needConnection());
        rptData.setDataSource(ReportData.DATA_SOURCE_QUERY);
        assertTrue(rptData.needConnection());
        // An empty preprocessor name is accepted. A class name that cannot be found fails with the
        // report.invalid-preprocessor code.
        rptData.setPreprocessor("");
        try {
            rptData.setPreprocessor("no.such.Preprocessor");
            fail();
        } catch (AppException e) {
            assertEquals("report.invalid-preprocessor", e.getMsgCode());
        }
    }

    @Test
    public void theUserIsAskedForThePromptingParametersLessThePresetOnes() throws Exception {
        // The template declares four parameters, and CCY and TO_DATE are preset by the params XML.
        // So the user is asked only for FROM_DATE and then REGION.
        ArrayList params = ReportUtil.getReportParametersForUser("/templates/HK01/sales.jrxml",
            "<params><param name=\"CCY\" value=\"HKD\"/><param name=\"TO_DATE\" value=\"2026-01-31\"/></params>");
        assertEquals(2, params.size());
        ReportParameter from = (ReportParameter) params.get(0);
        assertEquals("FROM_DATE", from.getParamName());
        assertEquals("DATE", from.getParamType());
        assertEquals("From date", from.getParamDesc());
        // FROM_DATE carries its type, description and default from the template and is not
        // required. REGION has no default and is required.
        assertEquals("2026-01-01", from.getDefaultValue());
        assertFalse(from.isRequired());
        ReportParameter region = (ReportParameter) params.get(1);
        assertEquals("REGION", region.getParamType());
        assertFalse(region.isHasDefault());
        assertTrue(region.isRequired());
        // With no preset XML nothing is removed, so all four template parameters come back.
        assertEquals(4, ReportUtil.getReportParametersForUser("/templates/HK01/sales.jrxml", null).size());
    }

    @Test
    public void anUnknownTemplateIsAnAppException() throws Exception {
        // A template path that does not exist is an AppException with the report.invalid-template
        // code.
        try {
            ReportUtil.getReportParametersForUser("/templates/HK01/none.jrxml", null);
            fail();
        } catch (AppException e) {
            assertEquals("report.invalid-template", e.getMsgCode());
        }
    }
}
