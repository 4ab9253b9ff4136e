/*
 * Loads the company report item selected in the grid and either sends the user to the report's
 * data-entry page or hands the request to the report's generator page. The item id from the form
 * is used to fetch the item through the delegate. For ad hoc reports, the ad hoc definition and
 * its parameters are also fetched. A report URL is required, and the report date defaults to the
 * business date. Until the form says data has been collected, the action stops at the data page.
 * After that, it derives a generator URL and forwards the servlet request to it directly. Every
 * error path picks "errorView" or "errorData" from the collected-data flag.
 */
package com.ixnenor.fsc.cda.ui.report.action;

import com.ixnenor.fsc.cda.services.cua.companyrpt.vo.VoCompanyRpt;
import com.ixnenor.fsc.cda.services.dat.report.vo.VoAdReportParam;
import com.ixnenor.fsc.cda.services.dat.report.vo.VoReportAd;
import com.ixnenor.fsc.cda.ui.report.delegate.ReportViewDelegate;
import com.ixnenor.fsc.cda.ui.report.formbean.ReportViewForm;
import com.ixnenor.fsc.common.date.DateUtil;
import com.ixnenor.util.log.Logger;
import com.ixnenor.util.messagebundle.MessageInfo;
import com.ixnenor.util.messagebundle.MessagesInfo;
import com.ixnenor.waf.WafException;
import com.ixnenor.waf.action.WafAction;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class for viewing and running a report for the selected report item
 * in the grid.
 * 
 */
public class ReportViewAction extends WafAction {

    private static Logger logger = Logger.getInstance(ReportViewAction.class.getName());

    public ActionForward execute(ActionMapping aMapping, ActionForm aForm, HttpServletRequest aReq,
            HttpServletResponse aRes)

    throws Exception {
        // Declared outside the try so the WafException handler can still choose the error forward;
        // it stays false if the exception comes before the form value is read.
        boolean dataCollected = false;

        try {
            ReportViewForm theForm = (ReportViewForm) aForm;
            long companyrptId = theForm.getCompanyrpt().getCompanyRptId();
            dataCollected = theForm.getDataCollected();

            // An id of zero means no item was chosen in the grid.
            if (companyrptId == 0) {// No report item specified.
                setMessages(aReq, new MessagesInfo(new MessageInfo("report.view.report-code-required")));
                return aMapping.findForward(dataCollected ? "errorView" : "errorData");
            }

            ReportViewDelegate reportDlg = ReportViewDelegate.getInstance();
            VoCompanyRpt companyrpt = reportDlg.getCompanyrptById(companyrptId);
            
            // Ad hoc reports need their definition and parameter list attached to the report value
            // before the form stores it. The definition is looked up by the item's report code,
            // and its parameters by the definition's ad hoc code.
            if (companyrpt != null && companyrpt.getVoReport().isAdhoc()) {
               VoReportAd reportAd = reportDlg.getReportAdById(companyrpt.getReportCode());
               companyrpt.getVoReport().setReportAd(reportAd);
               VoAdReportParam[] adReportParams = reportDlg.getAdReportParamsByCode(reportAd.getAdReportCode());
               companyrpt.getVoReport().setAdReportParams(adReportParams);
            }

            // This check comes after the ad hoc lookup, which is guarded by its own non-null test.
            if (companyrpt == null) {// The specified item does not exist
                setMessages(aReq, new MessagesInfo(new MessageInfo("report.view.invalid-report-code")));
                return aMapping.findForward(dataCollected ? "errorView" : "errorData");
            }

            theForm.setCompanyrpt(companyrpt);

            String reportUrl = companyrpt.getVoReport().getReportUrl();
            // Without a report URL there is neither a data page nor a generator URL to derive.
            if (reportUrl == null) {
                setMessages(aReq, new MessagesInfo(new MessageInfo("report.view.invalid-data-page")));
                return aMapping.findForward(dataCollected ? "errorView" : "errorData");
            }

            // If report date not specified yet, then use the business date.
            if (theForm.getReportDate() == null) {
                // This is set before the data-page forward so that page shows the business date as
                // its initial value.
                theForm.setReportDate(DateUtil.getBizDate());
            }

            // This is the first pass: the user still has to enter the report data, so the action
            // goes no further than the data page.
            if (!dataCollected) {// No data form available, forward to data page
                return aMapping.findForward("ok");
            }

            theForm.getCompanyrpt().getVoReport().setAdhoc(companyrpt.getVoReport().isAdhoc());

            // derive the generator url from the report url by inserting
            // "Generator" before the .jsp/.do extension
            String generatorUrl = theForm.getGeneratorUrl();
            // A generator URL already on the form is used as given. Otherwise "Generator" is
            // inserted before the first ".jsp", or failing that the first ".do". For example,
            // "/rpt/daily.jsp" gives "/rpt/dailyGenerator.jsp" and "/rpt/daily.do?x=1" gives
            // "/rpt/dailyGenerator.do?x=1". A URL with neither gets "Generator" appended, and so
            // does one whose extension sits at index 0.
            if (generatorUrl == null) {
                int iPos = reportUrl.toLowerCase().indexOf(".jsp");
                if (iPos <= 0) {
                    iPos = reportUrl.toLowerCase().indexOf(".do");
                }

                if (iPos > 0) {
                    generatorUrl = reportUrl.substring(0, iPos) + "Generator" + reportUrl.substring(iPos);
                } else {
                    generatorUrl = reportUrl + "Generator";
                }
            }

            // ServletContext.getRequestDispatcher takes a context-relative path and returns null
            // when no dispatcher is available, which is reported as an invalid generator.
            RequestDispatcher rd = aReq.getSession().getServletContext().getRequestDispatcher(generatorUrl);
            if (rd == null) {
                setMessages(aReq, new MessagesInfo(new MessageInfo("report.view.invalid-generator")));
                return aMapping.findForward("errorView");
            }

            rd.forward(aReq, aRes);
            // The generator has already written the response, so a null ActionForward tells Struts
            // not to forward again.
            return null;

        } catch (WafException ex) {
            setMessages(aReq, ex.getMessagesInfo());
            return aMapping.findForward(dataCollected ? "errorView" : "errorData");
        }
    }

}
