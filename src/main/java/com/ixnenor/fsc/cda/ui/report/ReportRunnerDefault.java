/*
 * Default runner that treats each requested output format as one work item. It installs the
 * runner's application context for the duration of the run, resets the shared result with the
 * format count as total, generates the files, then marks all formats finished and counts formats
 * without a file as warnings with an explanatory message.
 */
package com.ixnenor.fsc.cda.ui.report;

import com.ixnenor.fsc.common.AppContextUtil;
import com.ixnenor.util.exception.AppException;
import com.ixnenor.util.log.Logger;

/**
 * Concrete implementation of running report
 */
public class ReportRunnerDefault extends ReportRunner {
    private static final Logger logger = Logger.getInstance(ReportRunnerDefault.class.getName());

public ReportRunnerDefault() {
    super();
    
}
/** 
 * Runs the report
 */
public boolean runReport() throws AppException {
    boolean saveAppContextResult = false;

    try {
        // The returned flag is handed to restoreAppContext in the finally block so the previous
        // context is restored however the run ends.
        saveAppContextResult = AppContextUtil.saveAppContext(getAppContext());
        
        String[] okFiles = null;
        int numFormats = reportData.getRptFileFormats().length;
        
        setRunResult(ReportRunResult.STATUS_RUNNING, numFormats, 0, 0, 0, null);
        try {
            okFiles = generateReportFiles();
            
        } catch (AppException e) {
            // okFiles is still null whenever this handler runs, so every requested format is
            // counted as an error: three formats give errorItems 3.
            addErrorItems((okFiles != null) ? (numFormats-okFiles.length) : numFormats);
            
            throw e;
        }

        // When generateReportFiles returns null (nothing produced), every format becomes a
        // warning.
        int warnItems = (okFiles != null) ? (numFormats-okFiles.length) : numFormats;
        
        // All formats count as finished even when some produced no file, so the final comparison
        // holds unless another caller changed the counters meanwhile.
        addFinishedItems(numFormats);
        
	    if (warnItems != 0) {
            addWarningItems(warnItems);
		    String msg = "";
            String[] outputFormats = reportData.getRptFileFormats();
            for (int i = 0; i < outputFormats.length; i++) {
                String fmt = outputFormats[i].toLowerCase();
                int j = 0;
                // Matches by file-name suffix on the lower-cased format: with formats PDF and CSV
                // and only "r-….pdf" produced, the message becomes "CSV file not generated. ".
                while (okFiles != null && j < okFiles.length && !okFiles[j].endsWith(fmt)) {
                    j++;
                }
                
                if (okFiles == null || j == okFiles.length) {
                    msg = msg + outputFormats[i] + " file not generated. ";
                }
            }
            setResultMessage(msg);
        }
        
        return (getTotalItems() == getFinishedItems());
        
    } catch (AppException e) {
    	throw e;
    	
    } catch (Throwable e) {
    	logger.error("error", e);
        throw new AppException("report.system-error", 
            new Object[] {e.getMessage(), e});
		
    } finally {
        AppContextUtil.restoreAppContext(saveAppContextResult);
        
    }
}
}
