/*
 * Builds email attachments from report files on disk or from stored report-history records, then
 * posts a "DELIVER-REPORT" event notification that carries them; it also writes an audit record
 * when a report is accessed. The file-name and report-id overloads of deliverReportEmail each pick
 * between one zip attachment and one attachment per report, based on reportData.isNeedEmailPkg().
 * They then hand the array to the VoDocument[] overload, which fills the notification parameters
 * and calls NotifyUtil.eventNotify. Failures while reading files or fetching records are logged
 * and rethrown as AppException, whereas auditReportAccess catches and logs every Throwable. The
 * only shared state is the static logger.
 */
package com.ixnenor.fsc.cda.ui.report;

import com.ixnenor.fsc.cda.common.report.ReportConfig;
import com.ixnenor.fsc.cda.common.report.ReportData;
import com.ixnenor.fsc.cda.services.dat.reporthist.ReporthistException;
import com.ixnenor.fsc.cda.services.dat.reporthist.accessor.ReporthistServiceAccessor;
import com.ixnenor.fsc.cda.services.dat.reporthist.vo.VoReporthist;
import com.ixnenor.fsc.common.date.DateUtil;
import com.ixnenor.fsc.common.notify.NotifyUtil;
import com.ixnenor.fsc.common.notify.VoNotify;
import com.ixnenor.fsc.dms.services.document.vo.VoDocument;
import com.ixnenor.util.application.ApplicationConfig;
import com.ixnenor.util.audit.AuditData;
import com.ixnenor.util.audit.AuditorManager;
import com.ixnenor.util.exception.AppException;
import com.ixnenor.util.exception.AppSystemException;
import com.ixnenor.util.file.FileUtil;
import com.ixnenor.util.format.FormatManager;
import com.ixnenor.util.log.Logger;
import com.ixnenor.util.obj.MyObjects;
import com.ixnenor.util.user.User;
import com.ixnenor.util.user.UserProfile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * This helper class is to post report-related events.
 * 
 */
public class ReportEventHelper {

    private static Logger logger = Logger.getInstance(ReportEventHelper.class);

    // default constructor
    public ReportEventHelper() {
    }

    /**
     * Deliver the report email for the report.
     */
    public void deliverReportEmail(ReportData reportData, Map params, String[] fileNames) throws AppException {
        // Stays null when packaging is requested but fileNames is null or empty, because
        // getZipedAttachment then returns null; that null array is still passed on and set as the
        // notification's documents.
        VoDocument[] attachments = null;

        // When true, all files are bundled into a single zip attachment; when false, each file
        // becomes its own attachment in the same order as fileNames.
        if (reportData.isNeedEmailPkg()) {
            VoDocument attachment = getZipedAttachment(reportData, fileNames);
            if (attachment != null) {
                attachments = new VoDocument[1];
                attachments[0] = attachment;
            }
        } else {
            attachments = getAttachments(reportData, fileNames);
        }
        // The file-based and id-based paths both end in this overload, so event fields and
        // parameters are built in one place.
        this.deliverReportEmail(reportData, params, attachments);
    }

    /**
     * Deliver the report email for the report.
     */
    public void deliverReportEmail(ReportData reportData, Map params, VoDocument[] attachments) throws AppException {
        // The notification takes its service and company codes from reportData, and the
        // attachments array is attached unchanged, even when it is null.
        VoNotify notify = new VoNotify();
        notify.setServiceCode(reportData.getServiceCode());
        notify.setEventName("DELIVER-REPORT");

        notify.setCompanyCode(reportData.getCompanyCode());
        notify.setDocuments(attachments);

        // A non-null map belongs to the caller and is changed in place: REPORT_NAME, REPORT_DESC
        // and REPORT_DATE are put into it and overwrite any existing values under those keys.
        if (params == null) {
            params = new HashMap();
        }

        // parameters for the event notification
        // - the report name
        // - description about this report
        // - the report date
        String rptName = reportData.getReportCode();
        // strip up to two colon-separated prefixes from the report name
        if (rptName != null) {
            // Strips at most two prefixes, each up to a colon. "A:B:SALES" becomes "B:SALES" and
            // then "SALES", while "A:B:C:D" stops at "C:D". A colon in the last position is kept,
            // so "A:" stays "A:" and "A:B:" ends as "B:".
            int iPos = rptName.indexOf(':');
            if (iPos >= 0 && iPos < rptName.length() - 1) {
                rptName = rptName.substring(iPos + 1);
                iPos = rptName.indexOf(':');
                if (iPos >= 0 && iPos < rptName.length() - 1) {
                    rptName = rptName.substring(iPos + 1);
                }
            }
        }
        // get report description
        String rptDesc = (reportData.getReportTitle() != null) ? reportData.getReportTitle() : "";
        // A title "Sales" with subtitle "Q1" gives "Sales (Q1)". With no title the result starts
        // with a space, as in " (Q1)".
        if (reportData.getReportSubTitle() != null) {
            rptDesc += " (" + reportData.getReportSubTitle() + ")";
        }
        // REPORT_DATE is put as null when the report has no date.
        String rptDateStr = null;
        Date rptDate = reportData.getReportDate();
        if (rptDate != null) {
            // Formats the date with the application's internal date format from FormatManager, not
            // with a user-specific one.
            rptDateStr = FormatManager.getInternalFormatInfo().getDateFormatDate().format(rptDate);
        }
        params.put("REPORT_NAME", rptName);
        params.put("REPORT_DESC", rptDesc);
        params.put("REPORT_DATE", rptDateStr);

        // The notification carries the whole map, so any extra entries the caller supplied in
        // params are sent along too.
        notify.setParamValue(params);

        // do event notification
        NotifyUtil.eventNotify(notify);
    }

    /**
     * Only PDF, XLS, CSV and HTML map to a MIME type. Any other extension, such as "HTM" or
     * "XLSX", or no extension at all, returns null.
     */
    private String getMimeType(String fileName) {
        // variables
        String mimeType = null;
        // getFileExtension already upper-cases, so "report.pdf" and "REPORT.PDF" both match "PDF".
        String fileExt = this.getFileExtension(fileName);

        if ("PDF".equals(fileExt)) {
            mimeType = "application/pdf";
        } else if ("XLS".equals(fileExt)) {
            mimeType = "application/vnd.ms-excel";
        } else if ("CSV".equals(fileExt)) {
            mimeType = "text/comma-separated-values";
        } else if ("HTML".equals(fileExt)) {
            mimeType = "text/html";
        }

        return mimeType;
    }

    private String getFileExtension(String fileName) {
        // variables
        int iPos;
        String fileExt = null;

        // Uses the last dot in the name. "out/report.pdf" gives "PDF", while "report." and
        // "report" give null because no character follows a dot.
        iPos = fileName.lastIndexOf(".");
        if (iPos >= 0 && iPos < fileName.length() - 1) {
            fileExt = (fileName.substring(iPos + 1)).toUpperCase();
        }

        return fileExt;
    }

    private String getFileShortName(String fileName) {
        // variables
        File tempFile = new File(fileName) ;
        return tempFile.getName();
    }

    private String getFileBaseName(String fileName) {
        // variables
        String shortName = getFileShortName(fileName);
        // The check iPos > 0 keeps a name that starts with a dot whole, so ".pdf" stays ".pdf",
        // while "a.b.pdf" becomes "a.b".
        int iPos = shortName.lastIndexOf(".");
        String baseName = (iPos > 0) ? shortName.substring(0, iPos) : shortName;

        return baseName;
    }

    /**
     * Get report attachments - each report as an attachment. Raise an exception if there are missing
     * reports.
     */
    private VoDocument[] getAttachments(ReportData reportData, String[] fileNames) throws AppException {
        // variables
        VoDocument[] attachments = null;
        // Declared outside the loop so the catch block can name the file whose read failed.
        String reportFullName = null;

        try {
            // A null or empty fileNames returns null rather than an empty array.
            if ((fileNames != null) && (fileNames.length > 0)) {
                // One timestamp is shared by every attachment in the batch, so their create,
                // deliver and update times match.
                Timestamp currentTime = DateUtil.getGMTSqlTimestamp();
                attachments = new VoDocument[fileNames.length];
                for (int i = 0; i < fileNames.length; i++) {
                    // get report as an attachment
                    reportFullName = fileNames[i];
                    // An IOException on any file aborts the whole batch, and no partial array is
                    // returned.
                    byte[] content = FileUtil.getBytesFromFile(reportFullName);
                    VoDocument attachment = new VoDocument();
                    attachment.setServiceCode(reportData.getServiceCode());
                    attachment.setSiteCode(reportData.getSiteCode());
                    attachment.setTxnRef("");

                    attachment.setParentId("");
                    attachment.setParentType("T");
                    attachment.setParentSeq("0");

                    // Every attachment gets the same report title; only when the title is null
                    // does each one fall back to its own short file name.
                    attachment.setDocTitle((reportData.getReportTitle() != null) ? reportData.getReportTitle()
                            : getFileShortName(fileNames[i]));
                    attachment.setFileName(getFileShortName(fileNames[i]));
                    attachment.setDocContent(content);
                    // Null for extensions that getMimeType does not recognise.
                    attachment.setDocMimeType(getMimeType(fileNames[i]));

                    // Doc type and category are both the upper-case extension, and both are null
                    // when the name has no extension.
                    attachment.setDocType(getFileExtension(fileNames[i]));
                    attachment.setDocCategory(getFileExtension(fileNames[i]));

                    attachment.setDeliveryType("E");
                    attachment.setDocStatus("S");
                    attachment.setCreateTime(currentTime);
                    // The creator is recorded as the site code followed by ":SYSTEM".
                    attachment.setCreateBy(reportData.getSiteCode() + ":SYSTEM");
                    attachment.setCreateComp(reportData.getSiteCode());

                    attachment.setDeliverTime(currentTime);
                    attachment.setUpdateTime(currentTime);

                    attachment.setExtendRefNum("0");

                    attachments[i] = attachment;
                } // end for
            }
        } catch (IOException e) {
            // The message names the file that was being read when the IOException occurred.
            logger.error("failed to get report[" + reportFullName + "].");
            throw new AppException("failed to get report[" + reportFullName + "].");
        }

        return attachments;
    } // End of getAttachments

    /**
     * Create a zip package from the reports as an attachment. Rasie an exception if there are missing reports.
     */
    private VoDocument getZipedAttachment(ReportData reportData, String[] fileNames) throws AppException {
        // variables
        VoDocument attachment = null;
        // Null or empty fileNames returns null, which makes the caller send no attachments.
        if ((fileNames != null) && (fileNames.length > 0)) {
            Timestamp currentTime = DateUtil.getGMTSqlTimestamp();
            // The zip is built before the attachment object, so a read failure throws before
            // anything is created.
            byte[] content = getZipedContent(fileNames);

            // create attachment
            attachment = new VoDocument();
            attachment.setServiceCode(reportData.getServiceCode());
            attachment.setSiteCode(reportData.getSiteCode());
            attachment.setTxnRef("");

            attachment.setParentId("");
            attachment.setParentType("T");
            attachment.setParentSeq("0");

            attachment.setDocTitle((reportData.getReportTitle() != null) ? reportData.getReportTitle()
                    : getFileBaseName(fileNames[0]));
            attachment.setFileName(getFileBaseName(fileNames[0]) + ".zip");
            attachment.setDocContent(content);
            attachment.setDocMimeType("application/zip");
            attachment.setDocType("ZIP");
            attachment.setDocCategory("ZIP");
            attachment.setDeliveryType("E");
            attachment.setDocStatus("S");
            attachment.setCreateTime(currentTime);
            attachment.setCreateBy(reportData.getSiteCode() + ":SYSTEM");
            attachment.setCreateComp(reportData.getSiteCode());

            attachment.setDeliverTime(currentTime);
            attachment.setUpdateTime(currentTime);

            attachment.setExtendRefNum("0");
        }

        return attachment;
    } // End of getZipedAttachment

    /**
     * Create a zip package for the reports.
     */
    private byte[] getZipedContent(String[] fileNames) throws AppException {
        // variables
        if ((fileNames == null) || (fileNames.length == 0))
            return null;

        // The whole archive is built in memory, so memory use grows with the total size of the
        // reports.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ZipOutputStream zos = new ZipOutputStream(baos);

            for (int i = 0; i < fileNames.length; i++) {
                // prepare data
                byte[] content = FileUtil.getBytesFromFile(fileNames[i]);

                // create zip entry
                ZipEntry entry = new ZipEntry(getFileShortName(fileNames[i]));
                // Entries use only the short file name. Two files with the same name in different
                // directories make putNextEntry throw a ZipException, which is an IOException and
                // so ends in the AppException below.
                zos.putNextEntry(entry);
                zos.write(content);
                zos.closeEntry();
            }
            // Closing writes the archive's central directory, so it must happen before
            // toByteArray; otherwise the bytes would not form a complete zip.
            zos.close();
            return baos.toByteArray();
        } catch (IOException e) {
            // The message always names the first file, whichever file failed.
            logger.error("failed to create ziped reports from " + fileNames[0]);
            throw new AppException("failed to create ziped reports from " + fileNames[0]);
        }
    } // End of getZipedContent

    /**
     * Audit report access activity.
     */
    public final void auditReportAccess(String reportCode) {
        // Every Throwable is caught below and logged as a warning, so a failed audit never breaks
        // report access.
        try {
            // check
            if (!ReportConfig.getReportConfig().isNeedAudit() || !AuditorManager.isAuditEnabled()) {
                // do nothing if needed
                return;
            }

            // get user info
            User user = getCurrentUser();
            // With no user profile the access is not audited, and only a warning is logged.
            if (user != null) {
                // prepare data
                String actionCode = "accessReport";
                String dataType = "REPORT";
                String userCode = user.getUserId();
                String companyCode = user.getWorkingCompanyCode();
                String siteCode = user.getSiteCode();
                String serviceCode = ApplicationConfig.getApplicationConfig().getAppName();

                // get company code from user id if necessary
                if (companyCode == null) {
                    // For a user id "C01:u1" the company becomes "C01". With no colon, or a colon
                    // at index 0, the site code is used instead.
                    int iPos = userCode.indexOf(":");
                    companyCode = (iPos <= 0) ? siteCode : userCode.substring(0, iPos);
                }

                // audit data
                AuditData auditData = new AuditData();
                auditData.setUserCode(userCode);
                auditData.setCompanyCode(companyCode);

                auditData.setSiteCode(siteCode);
                auditData.setServiceCode(serviceCode);

                auditData.setActionCode(actionCode);
                // The action time is the epoch milliseconds of the GMT timestamp from DateUtil.
                auditData.setActionTime(DateUtil.getGMTTimestamp().getTime());

                auditData.setDataType(dataType);
                auditData.setDataKey(reportCode);
                auditData.setMessage(null);
                auditData.setTransacted(false);

                // do audit
                AuditorManager.audit(auditData);
            } else {
                logger.warn("failed to audit report access because no user info");
            }
        } // end of try
        catch (Throwable e) {
            // ignore any exception
            logger.warn("failed to audit report access", e); // put stack trace into log
        }
    } // End of auditReportAccess

    /**
     * Looks up the object stored under "WAF_USERPROFILE" and casts it to UserProfile; returns null
     * when nothing is stored. A failed cast surfaces as an exception inside auditReportAccess,
     * where it is caught and logged.
     */
    private User getCurrentUser() {
        // variables
        Object obj = MyObjects.getInstance().getObject("WAF_USERPROFILE");
        return (obj != null) ? ((UserProfile) obj).getUser() : null;
    } // End of getCurrentUser

    // ------------------------------------------------------

    /**
     * Deliver the report email for the report by id.
     */
    public void deliverReportEmail(ReportData reportData, Map params, long[] reportIds) throws AppException {
        // Same flow as the file-name overload, except that report contents come from stored
        // report-history records looked up by id.
        VoDocument[] attachments = null;

        if (reportData.isNeedEmailPkg()) {
            VoDocument attachment = getZipedAttachment(reportData, reportIds);
            if (attachment != null) {
                attachments = new VoDocument[1];
                attachments[0] = attachment;
            }
        } else {
            attachments = getAttachments(reportData, reportIds);
        }
        this.deliverReportEmail(reportData, params, attachments);
    }

    /**
     * Get report attachments - each report as an attachment. Raise an exception if there are missing
     * reports.
     */

    private VoDocument[] getAttachments(ReportData reportData, long[] reportIds) throws AppException {
        // variables
        VoDocument[] attachments = null;
        // These are declared outside the loop so the catch blocks can report reportIds[i], the id
        // being fetched when the failure happened.
        String fileName = null;
        VoReporthist reporthist = null;
        int i = 0;

        try {
            if ((reportIds != null) && (reportIds.length > 0)) {
                Timestamp currentTime = DateUtil.getGMTSqlTimestamp();
                attachments = new VoDocument[reportIds.length];
                // One accessor is reused for every id in the batch.
                ReporthistServiceAccessor reportAcc = new ReporthistServiceAccessor();
                for (i = 0; i < reportIds.length; i++) {
                    // get report as an attachment

                    reporthist = reportAcc.getReporthistById(reportIds[i]);
                    // Content and file name come from the stored record, not from disk.
                    byte[] content = reporthist.getReportContent();
                    fileName = reporthist.getFileName();
                    VoDocument attachment = new VoDocument();
                    attachment.setServiceCode(reportData.getServiceCode());
                    attachment.setSiteCode(reportData.getSiteCode());
                    attachment.setTxnRef("");

                    attachment.setParentId("");
                    attachment.setParentType("T");
                    attachment.setParentSeq("0");

                    // Without a report title, each attachment's title falls back to its stored
                    // file name.
                    attachment.setDocTitle((reportData.getReportTitle() != null) ? reportData.getReportTitle()
                            : fileName);
                    attachment.setFileName(fileName);
                    attachment.setDocContent(content);
                    attachment.setDocMimeType(getMimeType(fileName));

                    attachment.setDocType(getFileExtension(fileName));
                    attachment.setDocCategory(getFileExtension(fileName));
                    attachment.setDeliveryType("E");
                    attachment.setDocStatus("S");
                    attachment.setCreateTime(currentTime);
                    attachment.setCreateBy(reportData.getSiteCode() + ":SYSTEM");
                    attachment.setCreateComp(reportData.getSiteCode());

                    attachment.setDeliverTime(currentTime);
                    attachment.setUpdateTime(currentTime);

                    attachment.setExtendRefNum("0");

                    attachments[i] = attachment;
                } // end for
            }
        } catch (ReporthistException e) {
            // Each of the three lookup exception types is logged with its type name and rethrown
            // as an AppException that names the failing id.
            logger.error("ReporthistException occured,  failed to get report from DB, report_id:" + reportIds[i]);
            throw new AppException("failed to get report from DB, report_id:" + reportIds[i]);
        } catch (RemoteException e) {
            logger.error("RemoteException occured,  failed to get report from DB, report_id:" + reportIds[i]);
            throw new AppException("failed to get report from DB, report_id:" + reportIds[i]);
        } catch (AppSystemException e) {
            logger.error("AppSystemException occured,  failed to get report from DB, report_id:" + reportIds[i]);
            throw new AppException("failed to get report from DB, report_id:" + reportIds[i]);
        }

        return attachments;
    } // End of getAttachments

    /**
     * Create a zip package from the reports as an attachment. Rasie an exception if there are missing reports.
     */
    private VoDocument getZipedAttachment(ReportData reportData, long[] reportIds) throws AppException {
        // variables
        VoDocument attachment = null;
        VoReporthist reporthist = null;
        if ((reportIds != null) && (reportIds.length > 0)) {
            try {
                ReporthistServiceAccessor reportAcc = new ReporthistServiceAccessor();
                // Fetches the first record only for its file name. getZipedContent fetches it
                // again together with the rest, so the first record is read twice.
                reporthist = reportAcc.getReporthistById(reportIds[0]);
                Timestamp currentTime = DateUtil.getGMTSqlTimestamp();
                byte[] content = getZipedContent(reportIds);

                // create attachment
                attachment = new VoDocument();
                attachment.setServiceCode(reportData.getServiceCode());
                attachment.setSiteCode(reportData.getSiteCode());
                attachment.setTxnRef("");

                attachment.setParentId("");
                attachment.setParentType("T");
                attachment.setParentSeq("0");

                attachment
                        .setDocTitle((reportData.getReportTitle() != null) ? reportData.getReportTitle() : reporthist.getFileName());
                // The stored file name keeps its extension, so "sales.pdf" becomes
                // "sales.pdf.zip". The file-based path instead strips the extension and would give
                // "sales.zip".
                attachment.setFileName(reporthist.getFileName() + ".zip");
                attachment.setDocContent(content);
                attachment.setDocMimeType("application/zip");
                attachment.setDocType("ZIP");
                attachment.setDocCategory("ZIP");
                attachment.setDeliveryType("E");
                attachment.setDocStatus("S");
                attachment.setCreateTime(currentTime);
                attachment.setCreateBy(reportData.getSiteCode() + ":SYSTEM");
                attachment.setCreateComp(reportData.getSiteCode());

                attachment.setDeliverTime(currentTime);
                attachment.setUpdateTime(currentTime);

                attachment.setExtendRefNum("0");
            } catch (ReporthistException e) {
                logger.error("ReporthistException occured,  failed to create an attachment for report, report_id: "
                        + reportIds[0]);
                throw new AppException("failed to create an attachment for report, report_id: " + reportIds[0]);
            } catch (RemoteException e) {

                logger.error("RemoteException occured,  failed to create an attachment for report, report_id: "
                        + reportIds[0]);
                throw new AppException("failed to create an attachment for report, report_id: " + reportIds[0]);
            } catch (AppSystemException e) {
                logger
                        .error("AppSystemException occured,  failed to create an attachment for report, report_id::"
                                + reportIds[0]);
                throw new AppException("failed to create an attachment for report, report_id:" + reportIds[0]);
            }
        }

        return attachment;
    } // End of getZipedAttachment

    /**
     * Create a zip package for the reports.
     */
    private byte[] getZipedContent(long[] reportIds) throws AppException {
        // variables
        if ((reportIds == null) || (reportIds.length == 0))
            return null;

        // Declared outside the try block so the catch handlers can name the id that was being
        // fetched.
        int i = 0;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ZipOutputStream zos = new ZipOutputStream(baos);
            ReporthistServiceAccessor reportAcc = new ReporthistServiceAccessor();
            VoReporthist reporthist = null;
            for (i = 0; i < reportIds.length; i++) {
                reporthist = reportAcc.getReporthistById(reportIds[i]);
                // prepare data
                byte[] content = reporthist.getReportContent();

                // Entries are named by the stored file names. A repeated name makes putNextEntry
                // throw a ZipException, which is handled by the IOException catch.
                ZipEntry entry = new ZipEntry(reporthist.getFileName());
                zos.putNextEntry(entry);
                zos.write(content);
                zos.closeEntry();
            }
            // Must come before toByteArray so the archive is complete.
            zos.close();
            return baos.toByteArray();
        } catch (ReporthistException e) {
            logger.error("ReporthistException occured,  failed to create ziped reports from DB report_id: "
                    + reportIds[i]);
            throw new AppException("failed to create ziped reports from DB report_id: " + reportIds[i]);
        } catch (RemoteException e) {
            logger.error("RemoteException occured,  failed to create ziped reports from DB report_id: " + reportIds[i]);
            throw new AppException("failed to create ziped reports from DB report_id: " + reportIds[i]);
        } catch (AppSystemException e) {
            logger.error("AppSystemException occured,  failed to create ziped reports from DB report_id: "
                    + reportIds[i]);
            throw new AppException("failed to create ziped reports from DB report_id: " + reportIds[i]);
        } catch (IOException e) {
            // Unlike the lookup failures above, a zip write failure is reported against the first
            // id, not the current one.
            logger.error("IOException occured,  failed to create ziped reports from DB report_id:" + reportIds[0]);
            throw new AppException("failed to create ziped reports from DB report_id: " + reportIds[0]);
        }

    } // End of getZipedContent
}
