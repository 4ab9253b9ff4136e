/*
 * Deletes the per-session report temp folders when an HTTP session is destroyed. init reads an
 * "enabled" flag and a comma-separated "directories" list into slash-wrapped subpaths.
 * beforeDestroy then joins the temp directory, each subpath and the session ID, empties that
 * folder with deleteChild and removes it; failures are logged and do not stop the other folders.
 */
package com.ixnenor.fsc.cda.ui.report;

import com.ixnenor.fsc.cda.common.report.ReportConfig;
import com.ixnenor.util.log.Logger;
import com.ixnenor.waf.listener.SessionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSession;

/**
 * Session listener that deletes the report temp directories of a destroyed session.
 */
public class ReportTempDirCleaner implements SessionListener {
	private static Logger logger = Logger.getInstance(ReportTempDirCleaner.class.getName());
	
	private boolean enabled = true;
	/**
	 * Stays null when no usable directory is configured, which turns beforeDestroy into a no-op.
	 */
	private String[] dirs = null;
	
	public ReportTempDirCleaner() {
	}	
	
	public void init(Map params) {
		try {
			if ( params != null ) {
				// Any value other than "true", ignoring case, disables cleaning.
				if ( params.get("enabled") != null ) enabled = Boolean.valueOf((String) params.get("enabled"));
				// initialize session temp directories
				String strDirs = (String) params.get("directories");
				if ( strDirs != null && strDirs.length() > 0 ) {
					StringTokenizer tok = new StringTokenizer(strDirs, ",");
					ArrayList ary = new ArrayList();
					while ( tok.hasMoreTokens() ) {
						// Each entry gets forward slashes and a leading and trailing slash, e.g.
						// "rpt\tmp" becomes "/rpt/tmp/"; StringTokenizer skips empty entries
						// between commas, but spaces are kept.
						String dir = tok.nextToken().replace('\\', '/');
						if ( dir.length() > 0 ) {
							if ( ! dir.startsWith("/") ) dir = "/" + dir;
							if ( ! dir.endsWith("/") ) dir = dir + "/";
							ary.add(dir);
						}
					}
					if ( ary.size() > 0 ) {
						dirs = new String[ary.size()];
						ary.toArray(dirs);
					}
				}
			}
		}
		catch (Exception e) { logger.warn("warn. listener initialization error", e); }
		
		if ( logger.isDebugEnabled() ) {
			logger.debug("initialized with " + params);
		}
	}
	
	public void afterCreated(HttpSession session) {
	}
	
	public void beforeDestroy(HttpSession session) {
		if ( ! enabled || dirs == null ) return;
			
		File sessDir = null;
		try {
			String tempDir = ReportConfig.getReportConfig().getTempDirectory();
			String sessId = session.getId();
			for (int i = 0; i < dirs.length; i++) {
				try {
					// For example "/var/tmp" + "/rpt/" + "ABC" gives "/var/tmp/rpt/ABC"; its
					// contents are removed first because File.delete only removes empty
					// directories.
					sessDir = new File(tempDir + dirs[i] + sessId);
					deleteChild(sessDir);
					sessDir.delete();
				}
				catch (Throwable e) { 
					logger.warn("warn. file/directory " + sessDir.getAbsolutePath() + " can not be deleted.", e);
				}
			}
		}
		catch (Throwable e) { logger.warn("warn", e); }
	}
	
	/**
	 * Deletes depth first, emptying each subdirectory before removing it; null or a plain file
	 * returns at once, and a failure on one entry is logged while the rest continue.
	 */
	private void deleteChild(File dir) {
		if ( dir == null || dir.isFile() ) return;
		
		String[] childList = dir.list();
		if ( childList != null && childList.length > 0 ) {
			for (int i = 0; i < childList.length; i++) {
				try {
					File childFile = new File(dir, childList[i]);
					if ( childFile.isDirectory() ) {
						deleteChild(childFile);
						childFile.delete();
					}
					else {
						childFile.delete();
					}
				}
				catch (Throwable e) { 
					logger.warn("warn. file/directory " + childList[i] + " can not be deleted.", e);
				}
			}
		}
	}
}
