/*
 * Receives a batch report run over HTTP and hands the request and response to ReportRunnerManager,
 * which answers in UTF-8 XML.
 */
package com.ixnenor.fsc.cda.ui.report;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The batch runner's entry over HTTP: a scheduler posts the report to run here.
 */
public class ReportRunnerServlet extends HttpServlet {

    /**
     * GET takes the same path as POST, so a caller may use either method.
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doPost(request, response);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // The content type is set before the manager runs, so it is in place before any result is
        // written.
        response.setContentType("text/xml; charset=UTF-8");
        ReportRunnerManager.runReportFromWeb(request, response);
    }
}
