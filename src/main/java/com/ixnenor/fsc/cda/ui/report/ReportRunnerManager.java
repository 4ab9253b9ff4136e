/*
 * Runs a batch report for a caller and streams its progress and outcome to a PrintWriter.
 * runReportFromWeb collects the passkey and time headers and the remote address, gathers report
 * parameters and parses the three dates, then hands everything to runReport. It finally writes a
 * one-line XML result element: status "F" after a normal return, or "E" with a message after a
 * failure. runReport checks the client with checkRunnerClient, validates the company report, fills
 * a ReportData and creates the ReportRunner class named by the report URL by reflection. While the
 * runner works, an optional ResultMonitor thread writes the runner's result info to the same
 * writer; the finally block stops and joins it before writing the final result info.
 */
package com.ixnenor.fsc.cda.ui.report;

import com.ixnenor.fsc.cda.common.report.ReportConfig;
import com.ixnenor.fsc.cda.common.report.ReportData;
import com.ixnenor.fsc.cda.common.report.ReportParameter;
import com.ixnenor.fsc.cda.common.report.ReportUtil;
import com.ixnenor.fsc.cda.services.cua.companyrpt.accessor.CompanyRptServiceAccessor;
import com.ixnenor.fsc.cda.services.cua.companyrpt.vo.VoCompanyRpt;
import com.ixnenor.fsc.cda.services.dat.report.vo.VoReport;
import com.ixnenor.util.Hasher;
import com.ixnenor.util.exception.AppException;
import com.ixnenor.util.format.FormatManager;
import com.ixnenor.util.log.Logger;
import com.ixnenor.util.messagebundle.ResourceBundleManager;
import com.ixnenor.util.xml.XmlUtility;
import com.ixnenor.waf.WafConfig;

import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Report runner manager.
 */
public class ReportRunnerManager {
	private static Logger logger = Logger.getInstance(ReportRunnerManager.class.getName());

	/**
	 * These are header names read by runReportFromWeb and also keys of the client context map
	 * checked by checkRunnerClient; the address entry comes from the remote address, not from a
	 * header.
	 */
	public static final String CLIENT_CONTEXT_PASSKEY = "passkey";
	public static final String CLIENT_CONTEXT_TIME = "clientTime";
	public static final String CLIENT_CONTEXT_ADDRESS = "clientAddress";
	
	/**
	 * Runs report bases on parameters from Servlet request.
	 * Report result will be written to the HttpServletResponse object.
	 * @param request  HttpServletRequest object
	 * @param response HttpServletResponse object
	 * @return  Result of the report.
	 * @throws ServletException Servlet exception
	 * @throws IOException IOException exception
	 */
	public static ReportRunResult runReportFromWeb(HttpServletRequest request, HttpServletResponse response) 
		throws ServletException, IOException {
		
		// retrieve client credentials and address
		String passkey = request.getHeader(CLIENT_CONTEXT_PASSKEY);
		// The client time goes with "SHA-1" into the Hasher that checkRunnerClient uses to verify
		// the passkey.
		String clientTime = request.getHeader(CLIENT_CONTEXT_TIME);
		String clientAddress = request.getRemoteAddr();

		// setup client context for auth purposes		
		HashMap clientContext = new HashMap();
		// Absent headers are left out of the map, so checkRunnerClient gets null from get and
		// rejects a missing passkey when runner security is on.
		if ( passkey != null ) clientContext.put(CLIENT_CONTEXT_PASSKEY, passkey);
		if ( clientTime != null ) clientContext.put(CLIENT_CONTEXT_TIME, clientTime);
		clientContext.put(CLIENT_CONTEXT_ADDRESS, clientAddress);

		// retrieve report parameters from request
		String companyCode = request.getParameter("companyCode");
		String reportCode = request.getParameter("reportCode");
		String siteCode = request.getParameter("siteCode");
		String siteTimeZoneId = request.getParameter("siteTimeZone");
		String strReportDate = request.getParameter("reportDate");
		String strFromDate = request.getParameter("fromDate");
		String strToDate = request.getParameter("toDate");

		// runResult stays null whenever an error is answered with an "E" result below.
		ReportRunResult runResult = null;
		PrintWriter writer = null;
		// run report
		try {
			writer = response.getWriter();
			
			// retrieve report parameters
			HashMap reportParams = new HashMap();
			// Every request parameter is offered to ReportParameter.parseReportParameter; those it
			// returns null for are skipped, and two names parsing to the same parameter name keep
			// whichever value is put last.
			Enumeration paramNames = request.getParameterNames();
			while ( paramNames.hasMoreElements() ) {
				String paramExtName = (String) paramNames.nextElement();
				ReportParameter rptParam = ReportParameter.parseReportParameter(
					paramExtName, request.getParameter(paramExtName));
				if ( rptParam != null ) {
					reportParams.put(rptParam.getParamName(), rptParam.getParamValue());
				}
			}
			// An empty map is passed on as null.
			if ( reportParams.size() == 0 ) reportParams = null;
			
			// convert date parameters
			DateFormat dateFmt = FormatManager.getInternalFormatInfo().getDateFormatDate();
			// A value the internal date format cannot parse raises ParseException, which is
			// answered with the "invalid report parameters" result.
			Date reportDate = dateFmt.parse(strReportDate);
			Date fromDate = dateFmt.parse(strFromDate);
			Date toDate = dateFmt.parse(strToDate);
			
			// The application name serves as the service code, which runReport must find equal to
			// the report's own service code.
			String serviceCode = WafConfig.getWafConfig().getAppName();

			// run report
			runResult = runReport(reportCode, companyCode, siteCode, siteTimeZoneId, serviceCode,
				reportDate, fromDate, toDate, reportParams, writer, clientContext);
			
			// Reached only when runReport returns normally, so the "F" line follows any result
			// info the monitor and runReport already wrote to this writer.
			String msg = "<result status=\"F\"/>\r\n";
			writer.write(msg);
			writer.flush();
		}
		catch (IOException e) {
			logger.error("IOException", e);
			throw e;
		}
		catch (ServletException e) {
			logger.error("ServletException", e);
			throw e;
		}
		catch (ParseException e) {
			logger.error("Parsing error", e);
			String msg = "<result status=\"E\">" +
				"<message>" + "invalid report parameters" + "</message>" +
				"</result>\r\n";
			writer.write(msg);
			writer.flush();
		}
		catch (AppException e) {
			// The code and text sit in CDATA after filterMessage turns line breaks into spaces,
			// keeping the result element on one line.
			String msg = "<result status=\"E\">" +
				"<message><![CDATA[" + filterMessage(e.getMsgCode() + ": " + e.getMessage()) + "]]>" + "</message>" +
				"</result>\r\n";
			writer.write(msg);
			writer.flush();
		}
		catch (Throwable e) {	
			logger.error("unknown error", e);
			String msg = "<result status=\"E\">" +
				"<message><![CDATA[" + filterMessage(e.getMessage()) + "]]>" + "</message>" +
				"</result>\r\n";
			writer.write(msg);
			writer.flush();
		}
		return runResult;
	}
	
	/**
	 * Runs report. Results from report generation will be written to PrintWriter object.
	 * @param reportCode  Report code
	 * @param companyCode Company code
	 * @param siteCode    Site code
	 * @param siteTimeZoneId Site time zone ID
	 * @param serviceCode Service code
	 * @param reportDate  Report as of date
	 * @param fromDate    Report from date
	 * @param toDate      Report to date
	 * @param reportParams Report parameters.
	 * @param resultMonitor Result monitor.
	 *  Report results will be written to this PrintWriter object.
	 * @param clientContext  Client context
	 * @return Result of the report.
	 * @throws AppException  If unexpected errors happen.
	 */
	public static ReportRunResult runReport(String reportCode, String companyCode, 
		String siteCode, String siteTimeZoneId, String serviceCode,
		Date reportDate, Date fromDate, Date toDate, HashMap reportParams,
		PrintWriter resultMonitor, HashMap clientContext)
		throws AppException {
			
		// check client's authentication
		checkRunnerClient(clientContext);
		
		// the site code names one folder of the template and file repositories
		if ( siteCode != null && (siteCode.indexOf('/') >= 0 || siteCode.indexOf('\\') >= 0 || "..".equals(siteCode)) ) {
			// For example "a/b", "a\b" and ".." throw here, while "a..b" and a null site code pass
			// this check.
			throw new AppException("report.invalid-site", siteCode);
		}
		
		// verify report
		CompanyRptServiceAccessor companyrptAccessor = new CompanyRptServiceAccessor();
		VoCompanyRpt companyrpt = null;
		try {
			// A remote failure becomes report.system-error carrying the cause; a null result means
			// the company has no such report.
			companyrpt = companyrptAccessor.getCompanyrpt(companyCode, reportCode);
		}
		catch (RemoteException e) {
			logger.error("RemoteException", e);
			throw new AppException("report.system-error", new Object[] { e.getMessage(), e });
		}

		if ( companyrpt == null ) {
			throw new AppException("report.invalid-report", new Object[] { companyCode, reportCode });
		}
			
		// only batch reports can be run here
		if ( ! "B".equals(companyrpt.getVoReport().getReportMode()) ) {
			throw new AppException("report.invalid-batch-report", reportCode);
		}
		// The report must also belong to the calling service; this mismatch and a mode other than
		// "B" raise the same message code.
		if ( ! companyrpt.getVoReport().getServiceCode().equals(serviceCode) ) {
			throw new AppException("report.invalid-batch-report", reportCode);
		}
		
		// The report URL must hold the fully qualified name of a ReportRunner class, loaded later
		// with Class.forName; null or empty is rejected before any ReportData is built.
		String runnerClass = companyrpt.getVoReport().getReportUrl();
		if ( runnerClass == null || runnerClass.length() == 0 ) {
			throw new AppException("report.invalid-runner", reportCode);
		}
		
		ResultMonitor monitor = null;
		ReportRunner runner = null;
		ReportRunResult runResult = null;
		try {							
			// prepare report data
			ReportData rptData = new ReportData();
			rptData.setCompanyRptId(companyrpt.getCompanyRptId());
			rptData.setReportCode(reportCode);
			rptData.setSiteCode(siteCode);
			// TimeZone.getTimeZone returns GMT for an ID it does not recognise rather than
			// failing.
			rptData.setSiteTimeZone(TimeZone.getTimeZone(siteTimeZoneId));
			rptData.setCompanyCode(companyCode);
			rptData.setServiceCode(serviceCode);

			rptData.setLocale(ResourceBundleManager.getLocale(companyrpt.getLocaleCode()));
			rptData.setResourceBundle(ResourceBundleManager.getResourceBundle(rptData.getLocale()));

			VoReport voReport = companyrpt.getVoReport();

			// setup report template and resource location
			rptData.setTemplateRepository(ReportConfig.getReportConfig().getTemplateRepository());
			// The repositories are set first because the template path below reads
			// getTemplateRepository back and joins it, "/", the site code and the report template,
			// with no separator between the last two.
			rptData.setResourceRepository(ReportConfig.getReportConfig().getResourceRepository());

			// ad-hoc/standard report flag
			rptData.setAdHoc(voReport.isAdhoc());

			// setup report template
			rptData.setTemplateObj(
				rptData.getTemplateRepository() + "/" +
				siteCode + voReport.getReportTemplate());
				
			// setup data source info: query or not
			rptData.setDataSource(
				"Q".equals(voReport.getDataSource()) ?
				ReportData.DATA_SOURCE_QUERY :
				-1);

			rptData.setPreprocessor(voReport.getPreproc());
			rptData.setWebFileName(voReport.getReportName());
			rptData.setRptFileFormats(companyrpt.getFormats());
			rptData.setReportTitle(voReport.getReportTitle());
			rptData.setReportSubTitle(voReport.getReportSubtitle());
			rptData.setReportDate(reportDate);
			rptData.setReportFromDate(fromDate);
			rptData.setReportToDate(toDate);

			// Each email flag is true only for exactly "Y"; null or "y" gives false.
			rptData.setNeedEmail("Y".equals(companyrpt.getEmailDeliFlag()));
			rptData.setNeedEmailPkg("Y".equals(companyrpt.getEmailPkgFileFlag()));
			rptData.setNeedEmailPwd("Y".equals(companyrpt.getEmailPwdFlag()));

			rptData.setRptFileRepository(ReportConfig.getReportConfig().getFileRepository());
			// The output folder is service/site/company/formatted report date/report name/locale,
			// e.g. "/cda/S1/C9/<date>/Daily/en_US"; without a locale the last part is omitted.
			StringBuffer sbFileRelativePath = new StringBuffer();
			sbFileRelativePath.append("/").append(serviceCode);
			sbFileRelativePath.append("/").append(siteCode);
			sbFileRelativePath.append("/").append(companyCode);
			sbFileRelativePath.append("/").append(FormatManager.getInternalFormatInfo().getDateFormatDate().format(reportDate));
			sbFileRelativePath.append("/").append(voReport.getReportName());
			if ( rptData.getLocale() != null ) {
				sbFileRelativePath.append("/").append(rptData.getLocale().toString());
			}
			rptData.setRptFileRelativePath(sbFileRelativePath.toString());
			
			// Folders are created only for file storage; a false from mkdirs stops the run with
			// report.mkdirs-error naming the full path.
			if ( ReportUtil.isFileStorageType() ) {
				if ( ! ReportUtil.mkdirs(rptData.getRptFileRepository() + rptData.getRptFileRelativePath()) ){
					throw new AppException("report.mkdirs-error",  
						rptData.getRptFileRepository() + rptData.getRptFileRelativePath());
				}
			}
			rptData.setRptFileName(voReport.getReportName());

			rptData.setRptFreqType(voReport.getReportFreqType());
			
			// get predefined params
			boolean needTime = false;
			// Any failure while reading the preset parameters is only logged, leaving needTime
			// false.
			try {
				HashMap presetParams = XmlUtility.parseParams(companyrpt.getReportParams());
				if ( presetParams != null && presetParams.size() > 0 ) {
					// REQUIRE_TIME is removed so it is not passed on as a report parameter;
					// Boolean.valueOf is true only for "true" in any case, so an absent key gives
					// false.
					needTime = Boolean.valueOf((String) presetParams.remove("REQUIRE_TIME"));
					rptData.putAllReportParams(presetParams);
				}
			}
			catch (Exception e) { logger.warn("wrong pre-set report parameters", e); }
			rptData.setNeedTime(needTime);
			
			// set report parameters
			rptData.putAllReportParams(reportParams);
		
			// The class needs a no-argument constructor; a missing class, failed instantiation or
			// a class that is not a ReportRunner falls into the Exception branch as
			// report.invalid-runner, as does any non-AppException exception from runReport or
			// getRunResult.
			runner = (ReportRunner) Class.forName(runnerClass).newInstance();
			runner.setReportData(rptData);
	
			// The monitor runs only when a writer is given; if it cannot start, the report still
			// runs without interim output.
			if ( resultMonitor != null ) {
				try {
					monitor = new ResultMonitor(runner, resultMonitor);
					monitor.start();
				}
				catch (Exception e) { logger.warn("warn", e); }
			}
				
			// runReport blocks this thread while the monitor writes interim result info
			// concurrently.
			runner.runReport();
			runResult = runner.getRunResult();
		}
		catch (AppException e) {
			logger.error("AppException", e);
			throw e;
		}
		catch (Exception e) {
			logger.error("invalid runner", e);
			throw new AppException("report.invalid-runner", reportCode);
		}
		catch (Throwable e) {
			// Only throwables that are not exceptions, such as errors, reach this branch.
			logger.error("unknown error", e);
			throw new AppException("report.unknown-exception", new Object[] { e.getMessage(), e });
		}
		finally {
			// stopMonitor wakes the waiting monitor and join waits for its last write to end, so
			// the final result info written below does not interleave with a monitor write;
			// failures here are only logged and never replace the outcome of the try block.
			if ( monitor != null ) {
				try {
					monitor.stopMonitor();
					monitor.join();
				}
				catch (Exception e) { logger.warn("warn", e); }
				finally {
					try {
						resultMonitor.write(runner.getResultInfo());
						resultMonitor.flush();
					}
					catch (Throwable e) { 
						logger.warn("warn", e);
					}
				}
			}
		}
		return runResult;
	}

	/**
	 * Does nothing when runner security is off. Otherwise the passkey must be present and accepted
	 * by the Hasher against the configured runner passkey. When the client check is on and the
	 * allowed list is non-empty, the remote address must also be in that list; a null or empty
	 * list admits any address. Failures are AppExceptions, and any other throwable becomes
	 * report.unknown-exception.
	 */
	private static void checkRunnerClient(HashMap ctxProps) throws AppException {
		try {
			ReportConfig cfg = ReportConfig.getReportConfig();
			
			if ( cfg.isRunnerSecurityEnabled() ) {
				if ( ctxProps == null ) {
					throw new AppException("report.runner.invalid-key");
				}
				String clientPasskey = (String) ctxProps.get(CLIENT_CONTEXT_PASSKEY);
				String clientTime = (String) ctxProps.get(CLIENT_CONTEXT_TIME);
				if ( clientPasskey == null ) {
					throw new AppException("report.runner.invalid-key");
				}
				Hasher hasher = new Hasher("SHA-1", clientTime);
				String serverPasskey = cfg.getRunnerPasskey();
				if ( ! hasher.checkHashHex(serverPasskey, clientPasskey) ) {
					throw new AppException("report.runner.invalid-key");
				}
	
				if ( cfg.isRunnerClientsCheckEnabled() ) {
					String clientIP = (String) ctxProps.get(CLIENT_CONTEXT_ADDRESS);
					List allowedClients = cfg.getRunnerAllowedClients();
					if ( allowedClients != null && allowedClients.size() > 0 ) {
						if ( clientIP == null || ! allowedClients.contains(clientIP) ) {
							throw new AppException("report.runner.invalid-client");
						}
					}
				}
			}
		}
		catch (AppException e) {
			logger.error("AppException", e);
			throw e;
		}
		catch (Throwable e) {
			logger.error("unknown error", e);
			throw new AppException("report.unknown-exception", new Object[] { e.getMessage(), e });
		}
	}
	
	/**
	 * Replaces each line feed and carriage return with a space, e.g. "a\r\nb" becomes "a  b" with
	 * two spaces; null is returned as null.
	 */
	public static String filterMessage(String msg) {
		if ( msg == null ) return null;
		if ( msg.indexOf('\n') >= 0 ) 
			msg = msg.replace('\n', ' ');
		if ( msg.indexOf('\r') >= 0 ) 
			msg = msg.replace('\r', ' ');
		return msg;	
	}
	
	/**
	 * Thread that writes the runner's current result info, then waits for the configured interval,
	 * until stopMonitor is called.
	 */
	static class ResultMonitor extends Thread {
		private ReportRunner reportRunner = null;
		private PrintWriter writer = null;
		private boolean stopRequested = false;
		
		public ResultMonitor(ReportRunner reportRunner, PrintWriter writer) {
			this.reportRunner = reportRunner;
			this.writer = writer;
		}
		
		public void run() {
			try {
				while ( true ) {
					if ( stopRequested ) return;
	
					writer.write(reportRunner.getResultInfo());
					writer.flush();
					
					synchronized (this) {
						// The flag is read again under the lock, so a stopMonitor call made during
						// the write above ends the loop before wait instead of after a full
						// interval.
						if ( stopRequested ) return;
	
						// An interval of 0 makes wait block until stopMonitor's notify; any
						// exception, including interruption, is logged and ends the thread.
						this.wait(ReportConfig.getReportConfig().getRunnerMonitorInterval());
					}
				}
			}
			catch (Exception e) { logger.warn("warn", e); }
		}
		
		/**
		 * Setting the flag and notifying under the same lock as the wait ensures a pending wait is
		 * cut short.
		 */
		public synchronized void stopMonitor() {
			stopRequested = true;
			notify();
		}
	}
}
