package com.ixnenor.fsc.cda.ui.report.action;

import com.ixnenor.fsc.cda.common.report.ReportConfig;
import com.ixnenor.fsc.cda.common.report.ReportUtil;
import com.ixnenor.fsc.cda.services.dat.reporthist.vo.VoReporthist;
import com.ixnenor.fsc.cda.ui.report.ReportEventHelper;
import com.ixnenor.fsc.cda.ui.report.delegate.ReportViewDelegate;
import com.ixnenor.fsc.cda.ui.report.formbean.ReportHistViewForm;
import com.ixnenor.util.log.Logger;
import com.ixnenor.util.messagebundle.MessageInfo;
import com.ixnenor.util.messagebundle.MessagesInfo;
import com.ixnenor.waf.WafException;
import com.ixnenor.waf.action.WafAction;
import com.ixnenor.waf.common.AcknowledgeInfo;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class for viewing an item in reporthist entity.
 * The report view is looked up by its reportId and forwarded according to
 * its mime type, or to the default forward when a download is requested.
 */
public class ReportHistViewAction extends WafAction {

	private static Logger logger = Logger.getInstance(ReportHistViewAction.class.getName());

/**
 * Loads the history record named by the form's reportId and forwards to a view chosen by its mime
 * type. The record must exist and have a file name and a mime type. For file-system storage the
 * file must also exist. Any WafException from the lookup or the audit goes to "error".
 */
public ActionForward execute(
   ActionMapping  aMapping
  ,ActionForm     aForm
  ,HttpServletRequest  aReq
  ,HttpServletResponse aRes)
    throws Exception {

    try {
        ReportHistViewForm theForm = (ReportHistViewForm)aForm;
        ReportViewDelegate reportDlg = ReportViewDelegate.getInstance();
        ActionForward fwd = null;
        long reportId = theForm.getReportHist().getReportId();

        VoReporthist reportHist = reportDlg.getReportHistById(reportId);
        if (reportHist == null) {
            setMessages(aReq, new MessagesInfo(new MessageInfo("report.view.report-not-found")));
            return aMapping.findForward("error");
        }
        // The loaded record replaces the form's record, so the file name prefix added below is
        // what the view sees.
        theForm.setReportHist(reportHist);
        
        // if file name is null, give a message to indicate that the report file is not found
        if (reportHist.getFileName() == null) {
            setMessages(aReq, new MessagesInfo(new MessageInfo("report.view.report-not-found")));
            return aMapping.findForward("error");
        }

        // prefix file name with file repository name if file stroage type
        // is set to file system.
        if (ReportUtil.isFileStorageType()) {
           // The repository is joined to the file name with no separator, so it must end with one:
           // "/data/rpt/" + "a.pdf" gives "/data/rpt/a.pdf".
           reportHist.setFileName(ReportConfig.getReportConfig().getFileRepository() + reportHist.getFileName());
        }
        
        // If mime type is not set, the report file cannot be shown;
        // display a message instead.
        if (reportHist.getMimeType() == null) {
            setMessages(aReq, new MessagesInfo(new MessageInfo("report.view.invalid-report-file")));
            return aMapping.findForward("error");
        }

        File rptFile = new File(reportHist.getFileName());
        
        // check whether report file exists only if report file storage type is file.
        if (ReportUtil.isFileStorageType() && ! rptFile.exists()) {
            setMessages(aReq, new MessagesInfo(new MessageInfo("report.view.invalid-report-file")));
            if (logger.isDebugEnabled()) {
                logger.debug("report file " + reportHist.getFileName() + " not found");
            }

            // if this is a download, and the file is not found, send an acknowledge
            // message to user.
            if (theForm.getNeedDownload()) {
                // A download gets an acknowledge page with its own title and message instead of
                // the error forward.
                MessageInfo title = new MessageInfo("report.view.error");
                MessageInfo msg = new MessageInfo("report.view.invalid-report-file");
                MessagesInfo msgs = new MessagesInfo();
                msgs.addMessage(msg);
                AcknowledgeInfo fileNotFoundAckInfo = new AcknowledgeInfo(title, msgs);
                setAcknowledgeMessages(aReq, fileNotFoundAckInfo);
                return aMapping.findForward("acknowledge");
            } else {
                return aMapping.findForward("error");                 
            }
        }

        // for file viewing.
        if (! theForm.getNeedDownload()) {
            // The mime type is used as the forward name. If the mapping has no forward by that
            // name, findForward returns null and the "default" forward is used. Downloads always
            // use "default".
            fwd = aMapping.findForward(reportHist.getMimeType());
        }
        if (fwd == null) {
            fwd = aMapping.findForward("default");
        }

        ReportEventHelper eventHandler = new ReportEventHelper();

        // audit the access to this report.
        eventHandler.auditReportAccess(reportHist.getReportCode());

        return fwd;

    } catch (WafException ex) {
        setMessages(aReq, ex.getMessagesInfo());
        return aMapping.findForward("error");
    }
}

}
