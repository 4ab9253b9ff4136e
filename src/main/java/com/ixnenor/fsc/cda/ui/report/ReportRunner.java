/*
 * Base for report jobs: a subclass's runReport calls generateReportFiles, which renders files from
 * reportData, records one history entry per produced file and optionally emails them. Progress
 * lives in a single ReportRunResult that the running job updates and other callers read, and every
 * accessor locks on that object so status and counters stay consistent across threads.
 * setReportData must come first: generateReportFiles rejects a null reportData, while
 * addMoreParameters and getAppContext dereference it directly.
 */
package com.ixnenor.fsc.cda.ui.report;

import com.ixnenor.fsc.cda.common.report.ReportConfig;
import com.ixnenor.fsc.cda.common.report.ReportData;
import com.ixnenor.fsc.cda.common.report.ReportUtil;
import com.ixnenor.fsc.cda.services.dat.reporthist.ReporthistException;
import com.ixnenor.fsc.cda.services.dat.reporthist.accessor.ReporthistServiceAccessor;
import com.ixnenor.fsc.cda.services.dat.reporthist.vo.VoReporthist;
import com.ixnenor.fsc.common.AppContext;
import com.ixnenor.fsc.common.AppContextUtil;
import com.ixnenor.fsc.common.sql.SQLUtil;
import com.ixnenor.util.exception.AppException;
import com.ixnenor.util.exception.AppSystemException;
import com.ixnenor.util.format.FormatManager;
import com.ixnenor.util.log.Logger;
import com.ixnenor.util.obj.MyObjects;
import com.ixnenor.util.pool.ResourcePoolManager;
import com.ixnenor.util.user.UserProfile;
import com.ixnenor.waf.WafConfig;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * Contains all common facilities for report running job
 */
public abstract class ReportRunner {
    private static final Logger logger = Logger.getInstance(ReportRunner.class.getName());
	
	protected ReportData reportData = null;
	/**
	 * Final so it can serve as the lock object for all result accessors; replacing it would let
	 * readers and writers lock different objects.
	 */
	private final ReportRunResult runResult = new ReportRunResult();
    
    /**
     * Set when the runner is constructed, so the file-name timestamp reflects creation of the
     * runner, not the moment generateReportFiles runs.
     */
    protected Date runTime = new Date();
    
    /**
     * Created lazily and cached by getAppContext.
     */
    private AppContext appContext = null;
    
protected ReportRunner() {
	super();
}
/** 
 * Sets the reportData.
 */
public void setReportData(ReportData reportData) {
	this.reportData = reportData;
}
/**
 * Adds more parameters into the report parameter set.
 * 
 * @param moreParams java.util.Map
 */
public void addMoreParameters(Map moreParams) {
	// Fails with a NullPointerException if setReportData has not been called.
	reportData.putAllReportParams(moreParams);
}
/** 
 * Gets the runResult object.
 */
public ReportRunResult getRunResult() {
	return runResult;
}
/** 
 * Runs the report
 */
public abstract boolean runReport() throws AppException;
/**
 * Generates report files according to the required formats
 */
protected String[] generateReportFiles() throws AppException {
	if (reportData == null) {
		throw new AppException("report.invalid-report");
	}
	
    // The timestamp is formatted in GMT, so a name such as "daily" becomes "daily-" followed by 14
    // digits (year down to seconds). The name is changed in place, so a second call appends a
    // second suffix.
    DateFormat fmt = FormatManager.getFormatInfo().getDateFormatObject0("yyyyMMddHHmmss");
    fmt.setTimeZone(TimeZone.getTimeZone("GMT")); // run-time date is in "GMT" time-zone
    
    reportData.setRptFileName(reportData.getRptFileName() + "-" + fmt.format(runTime));

    Connection conn = null;
    String[] okFiles = null;
    long[] rptIds = null;
    try {
        // A pooled connection is taken only when the report data asks for one; it is handed to
        // setData and closed in the finally block.
        if (reportData.needConnection()) {
            String dbPoolName = ReportConfig.getReportConfig().getConnectionPoolName();
	        conn = ResourcePoolManager.getDBConnectionPool(dbPoolName).getConnection();
	        reportData.setData(conn);
	    }
	    
	    // Returns the paths of the files actually produced, which may be fewer than the requested
	    // formats.
	    okFiles = ReportUtil.genReportFiles(reportData);
	    
    } catch (SQLException e) {
        logger.error("SQLException", e);
        throw new AppException("report.sql-error", SQLUtil.getSQLExceptionParams(e));
        
    } catch (IOException e) {
        logger.error("IOException", e);
        throw new AppException("report.runner.error", 
            new Object[]{reportData.getReportCode(), reportData.getTemplateObj().toString(), e.getMessage()});
		
    } catch (AppException e) {
        throw e;
        
    } catch (Throwable e) {
        logger.error("error", e);
        throw new AppException("report.runner.error", 
            new Object[]{reportData.getReportCode(), reportData.getTemplateObj().toString(), e.getMessage()});
		
    } finally {
		// A failure while closing is only logged so it cannot replace the exception or result of
		// the try block.
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (Throwable e) {
		    logger.warn("warn", e);
		}
    }
    
	// Nothing produced means no history records and no email; callers must handle null.
	if (okFiles == null || okFiles.length == 0) {
	    return null;
	}
    
    
    rptIds = new long[okFiles.length];
    try {
        VoReporthist reporthist = null;
        String outFmt = null;
        String mimeType = null;
        fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        String comments = "";
        Date createTime = new Date();
        // Creator defaults to the site code plus ":SYSTEM" and is replaced by the user id when a
        // user profile is registered, e.g. for interactively started runs.
        String userCode = reportData.getSiteCode() + ":SYSTEM";
        UserProfile up = (UserProfile)MyObjects.getInstance().getObject("WAF_USERPROFILE");
        if (up != null) {
            userCode = up.getUser().getUserId();
        }
        
        ReporthistServiceAccessor reportHistAccessor = new ReporthistServiceAccessor();
        for (int i = 0; i < okFiles.length; i++) {
            // Extensions come back upper-cased, so the comparisons below match "report.pdf" as
            // "PDF".
            outFmt = getFileExtension(okFiles[i]);
            
            String encCharset = null;
            if ("PDF".equals(outFmt)) {
                mimeType = "application/pdf";
            } else if ("XLS".equals(outFmt)) {
                mimeType = "application/vnd.ms-excel";
            } else if ("CSV".equals(outFmt)) {
                // Only CSV records a charset, chosen from the report locale; viewers use it to
                // decode and label text output.
                mimeType = "text/plain";
                encCharset = ReportUtil.getFileEncoding(
                    reportData.getLocale() == null ? null : reportData.getLocale().toString());
            } else if ("HTML".equals(outFmt)) {
                mimeType = "text/html";
            } else {
                // Unknown or missing extensions are stored with a null MIME type.
                mimeType = null;
            }
            
            reporthist = new VoReporthist();
            reporthist.setBankCode(reportData.getSiteCode());
            reporthist.setReportCode(reportData.getReportCode());
            // Stores the path relative to the repository: with repository "/reports" and file
            // "/data/reports/a.pdf", indexOf gives 5 and the stored name is "/a.pdf". If the
            // repository string is absent, the full path is kept.
            int iPos = okFiles[i].indexOf(reportData.getRptFileRepository());
            reporthist.setFileName(iPos >= 0 ? 
                okFiles[i].substring(iPos + reportData.getRptFileRepository().length()) : okFiles[i]);
            reporthist.setMimeType(mimeType);
            reporthist.setEncodeCharset(encCharset);
            reporthist.setReportFormat(outFmt);
            reporthist.setReportComment(comments);
            reporthist.setCompanyCode(reportData.getCompanyCode());
            reporthist.setCreateTime(createTime);
            reporthist.setCreateBy(userCode);
            reporthist.setUpdateTime(createTime);
            
            reporthist.setReportFreqType(reportData.getRptFreqType());
            reporthist.setReportDateFrom(reportData.getReportFromDate());
            reporthist.setReportDateTo(reportData.getReportToDate());
            reporthist.setStorageType(ReportConfig.getReportConfig().getStorageType());
            
            // rptIds stays index-aligned with okFiles, which the email step relies on.
            rptIds[i] = reportHistAccessor.createReporthist(reporthist);
        }
        
    } catch (ReporthistException e) {
        logger.error("error", e);
        throw e;
        
    } catch (AppSystemException e) {
        logger.error("error", e);
        throw e;
        
    } catch (RemoteException e) {
        logger.error("RemoteException", e);
        throw new AppException("report.system.error", e.getMessage());
        
    }
    
    
    // email the generated reports
    if (reportData.isNeedEmail()) {
        ReportEventHelper eventHandler = new ReportEventHelper();
        // With "D" storage the email refers to the history record ids; otherwise it is given the
        // file paths.
        if ("D".equals(ReportConfig.getReportConfig().getStorageType())) {
            eventHandler.deliverReportEmail(reportData, null, rptIds); // database storage
        } else {
            eventHandler.deliverReportEmail(reportData, null, okFiles);
        }
    }
	
	return okFiles;
	
}
/**
 * Finds the output report file's extension
 */
protected String getFileExtension(String fileName) {
    // Returns null when there is no dot or the dot is the last character: "a.pdf" gives "PDF",
    // while "a." and "abc" give null.
    int iPos = fileName.lastIndexOf(".");
    String fileExt = 
        (iPos < 0 || iPos >= fileName.length()-1) ?
        null :
        fileName.substring(iPos+1).toUpperCase();
    
    return fileExt;
    
}
/** 
 * Gets current running result information in XML format
 */
public final String getResultInfo() {
	StringBuffer sb = new StringBuffer();
	// The lock is held for the whole build so every attribute comes from one snapshot; the message
	// is passed through filterMessage and wrapped in CDATA.
	synchronized (runResult) {
		sb.append("<result").
			append(" status=\"").append(runResult.getStatus()).append("\"").
			append(" totalItems=\"").append(runResult.getTotalItems()).append("\"").
			append(" finishedItems=\"").append(runResult.getFinishedItems()).append("\"").
			append(" errorItems=\"").append(runResult.getErrorItems()).append("\"").
			append(" warningItems=\"").append(runResult.getWarningItems()).append("\"").
			append(">");
		if (runResult.getMessage() != null) {
			sb.append("<message>").append("<![CDATA[").
			append(ReportRunnerManager.filterMessage(runResult.getMessage())).
			append("]]>").
			append("</message>");
		}
		sb.append("</result>\r\n");
	}
	return sb.toString();
}
/** 
 * Sets current running result information
 */
public final void setRunResult(String status, 
	              long totalItems,
	              long finishedItems,
	              long errorItems,
	              long warningItems,
	              String message) {
	// All six fields change under one lock so a concurrent getResultInfo never sees a half-updated
	// result.
	synchronized (runResult) {
		runResult.setStatus(status);
		runResult.setTotalItems(totalItems);
		runResult.setFinishedItems(finishedItems);
		runResult.setErrorItems(errorItems);
		runResult.setWarningItems(warningItems);
		runResult.setMessage(message);
	}
}
/** 
 * Adds more finished items
 */
public final void addFinishedItems(long moreFinishedItems) {
	synchronized (runResult) {
		// Read and write happen under the same lock so concurrent additions are not lost; the
		// other add methods follow the same rule.
		runResult.setFinishedItems(runResult.getFinishedItems() + moreFinishedItems);
	}
}
/** 
 * Adds more error items
 */
public final void addErrorItems(long moreErrorItems) {
	synchronized (runResult) {
		runResult.setErrorItems(runResult.getErrorItems() + moreErrorItems);
	}
}
/** 
 * Adds more warning items
 */
public final void addWarningItems(long moreWarningItems) {
	synchronized (runResult) {
		runResult.setWarningItems(runResult.getWarningItems() + moreWarningItems);
	}
}

/**
 * Sets the running status
 */
public final void setResultStatus(String status) {
	synchronized (runResult) {
		runResult.setStatus(status);
	}
}

/**
 * Sets the running message
 */
public final void setResultMessage(String message) {
	synchronized (runResult) {
		runResult.setMessage(message);
	}
}

/**
 * Gets the running status
 */
public final String getResultStatus() {
	synchronized (runResult) {
		return runResult.getStatus();
	}
}

/**
 * Gets the running message
 */
public final String getResultMessage() {
	synchronized (runResult) {
		return runResult.getMessage();
	}
}
/**
 * Gets the total items
 */
public final long getTotalItems() {
	synchronized (runResult) {
		return runResult.getTotalItems();
	}
}
/**
 * Gets the finished items
 */
public final long getFinishedItems() {
	synchronized (runResult) {
		return runResult.getFinishedItems();
	}
}
/**
 * Gets the error items
 */
public final long getErrorItems() {
	synchronized (runResult) {
		return runResult.getErrorItems();
	}
}
/**
 * Gets the warning items
 */
public final long getWarningItems() {
	synchronized (runResult) {
		return runResult.getWarningItems();
	}
}
/**
 * Gets AppContext object
 */
public synchronized AppContext getAppContext() {
    // Built once from the site code, application name and site time zone; later changes to
    // reportData do not affect the cached context.
    if (appContext == null) {
        String svcCode = WafConfig.getWafConfig().getAppName();
        appContext = AppContextUtil.createAppContext(
            reportData.getSiteCode(),
            svcCode,
            reportData.getSiteTimeZone());
    }
    
    return appContext;
    
}
}
