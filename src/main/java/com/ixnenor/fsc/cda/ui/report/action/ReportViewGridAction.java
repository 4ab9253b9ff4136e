/*
 * Fills the report grid with the company report items the current user may run. The form's search
 * criteria go through the delegate, which adds the user's company, service and rights filters. The
 * delegate returns criteria that carry the result. These are stored back on the form before
 * forwarding to "ok", and a WafException turns into page messages and the "error" forward.
 */
package com.ixnenor.fsc.cda.ui.report.action;

import com.ixnenor.fsc.cda.services.cua.companyrpt.vo.CompanyRptSearchCriteria;
import com.ixnenor.fsc.cda.ui.report.delegate.ReportViewDelegate;
import com.ixnenor.fsc.cda.ui.report.formbean.ReportViewGridForm;
import com.ixnenor.util.log.Logger;
import com.ixnenor.waf.WafException;
import com.ixnenor.waf.action.WafAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class for viewing and running reports.
 * 
 */
public class ReportViewGridAction extends WafAction {

    private static Logger logger = Logger.getInstance(ReportViewGridAction.class.getName());

    public ActionForward execute(

    ActionMapping aMapping, ActionForm aForm, HttpServletRequest aReq, HttpServletResponse aRes)

    throws Exception {

        try {
            ReportViewGridForm theForm = (ReportViewGridForm) aForm;
            CompanyRptSearchCriteria criteria = theForm.getSearchCriteria();
            // The returned criteria replace the form's object, because the results come back on
            // the returned instance.
            criteria = ReportViewDelegate.getInstance().getCompanyrpts(criteria);
            theForm.setSearchCriteria(criteria);

            return aMapping.findForward("ok");

        } catch (WafException ex) {
            setMessages(aReq, ex.getMessagesInfo());
            return aMapping.findForward("error");
        }
    }
}
