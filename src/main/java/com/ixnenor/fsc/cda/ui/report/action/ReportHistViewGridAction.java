package com.ixnenor.fsc.cda.ui.report.action;

import com.ixnenor.fsc.cda.services.dat.reporthist.vo.ReporthistSearchCriteria;
import com.ixnenor.fsc.cda.ui.report.delegate.ReportViewDelegate;
import com.ixnenor.fsc.cda.ui.report.formbean.ReportHistViewGridForm;
import com.ixnenor.util.user.User;
import com.ixnenor.waf.WafException;
import com.ixnenor.waf.action.WafAction;
import com.ixnenor.waf.util.WafUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class for viewing report-view access record.
 * Use these action requests to initiate different modes:
 * (1) /reportHistViewList: provides users with a grid of report access
 * history records for the current site and company.
 * (2) /reportHistViewSearch: forwards to the search page.
 * 
 */
public class ReportHistViewGridAction extends WafAction {

	/**
	 * These must equal the action paths in the Struts mapping, since execute compares them with
	 * aMapping.getPath().
	 */
	private static final String ACTION_LIST = "/reportHistViewList";
	private static final String ACTION_SEARCH = "/reportHistViewSearch";

public ActionForward execute(
   ActionMapping  aMapping
  ,ActionForm     aForm
  ,HttpServletRequest  aReq
  ,HttpServletResponse aRes)
    throws Exception {

    String forwardName = null;

    try {
        String action = aMapping.getPath();
        ReportHistViewGridForm theForm = (ReportHistViewGridForm)aForm;
        String requestURI = aReq.getRequestURI();

        // set the origin url of this request to the form
        String originUrl = requestURI.substring(requestURI.lastIndexOf("/") + 1) + "?" + aReq.getQueryString();
        // Keeps the last path segment and the query: "/app/reportHistViewList.do?page=2" gives
        // "reportHistViewList.do?page=2".
        theForm.setOriginUrl(originUrl);

        if (ACTION_LIST.equals(action)) {
			String siteCode = null;
			String companyCode = null;

			// retrieve the current user, its default site and company codes,
			// since the search criteria of the grid is company based
			User user = WafUtil.getUserProfile(aReq).getUser();
			
			// With no user, both codes stay null and are still written into the criteria below.
			if (user != null) {
			   siteCode = user.getSiteCode();
               companyCode = user.getWorkingCompanyCode();
            }

            // retrieve the search criteria, set the site and company codes to
			// the criteria, then use them to retrieve a list of grid record
			ReporthistSearchCriteria criteria = theForm.getSearchCriteria();
			// These overwrite whatever the submitted criteria held, so the grid is limited to the
			// user's context. The site code goes into the bank code field.
			criteria.setBankCode(siteCode);
			criteria.setCompanyCode(companyCode);

			// retrieve a list of report Access history record from ReportHist table,
			// using a search criteria according to the current user context
            ReportViewDelegate reportDlg = ReportViewDelegate.getInstance();
            // The returned criteria replaces the form's criteria and carries the result list.
            ReporthistSearchCriteria reporthistSearchCriteria = reportDlg.getReportHistList(criteria);
            theForm.setSearchCriteria(reporthistSearchCriteria);

			forwardName = "reportHistViewList";

        } else if (ACTION_SEARCH.equals(action)) {
            // forward to the search page
			forwardName = "reportHistViewSearch";
        }
        
        // For any path other than the two constants, forwardName is still null here.
        return (aMapping.findForward(forwardName));
    } catch (WafException ex) {
        setMessages(aReq, ex.getMessagesInfo());
        forwardName = "error";
        return (aMapping.findForward(forwardName));
    }
}

}
