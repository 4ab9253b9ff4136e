/*
 * Turns stored report definitions into parameter lists for input forms, and runs report generation
 * for web requests. The two parameter builders are independent: one asks ReportUtil for the
 * parameters declared in a template file, and the other turns ad-hoc parameter records into
 * ReportParameter objects, resolving date keywords against the business date. The two generation
 * methods fill a fresh ReportData from the signed-on user, the report definition and several
 * parameter sources, then parse FROM_DATE and TO_DATE. They borrow a pooled database connection
 * when the data needs one, and dispatch on the action type to download, email or preview. After a
 * successful dispatch they audit the access, and they always close any borrowed connection.
 */
package com.ixnenor.fsc.cda.ui.report;

import com.ixnenor.fsc.cda.common.report.ReportConfig;
import com.ixnenor.fsc.cda.common.report.ReportData;
import com.ixnenor.fsc.cda.common.report.ReportParameter;
import com.ixnenor.fsc.cda.common.report.ReportUtil;
import com.ixnenor.fsc.cda.services.cua.companyrpt.vo.VoCompanyRpt;
import com.ixnenor.fsc.cda.services.dat.report.accessor.ReportServiceAccessor;
import com.ixnenor.fsc.cda.services.dat.report.vo.VoAdReportParam;
import com.ixnenor.fsc.cda.services.dat.report.vo.VoReport;
import com.ixnenor.fsc.cda.ui.report.formbean.ReportViewForm;
import com.ixnenor.fsc.common.date.DateUtil;
import com.ixnenor.util.exception.AppException;
import com.ixnenor.util.format.FormatManager;
import com.ixnenor.util.log.Logger;
import com.ixnenor.util.messagebundle.ResourceBundleManager;
import com.ixnenor.util.pool.ResourcePoolManager;
import com.ixnenor.util.user.User;
import com.ixnenor.util.xml.XmlUtility;
import com.ixnenor.waf.util.WafUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Holds only static helpers; the private constructor below keeps anyone from creating an instance.
 */
public class ReportViewHelper {
    
    /**
     * One logger shared by every static method; every swallowed or wrapped failure in this class
     * is written here.
     */
    private static Logger logger = Logger.getInstance(ReportViewHelper.class.getName());
    
    private ReportViewHelper () {}
    
    /**
     * Builds the template path as repository + "/" + bank code + template name, with nothing
     * between bank code and name; e.g. repository "tpl", bank "B1" and template "x.xml" give
     * "tpl/B1x.xml". It returns the list ReportUtil reads from that template for the company
     * report's stored parameters. An AppException is logged and swallowed, so callers see an empty
     * list rather than an error.
     */
    public static ArrayList getReportParamsForUser (VoCompanyRpt companyrpt) {
        ArrayList reportParameters = null;
        if (companyrpt != null) {
            String templateName = companyrpt.getVoReport().getReportTemplate();
            String templateRepository = ReportConfig.getReportConfig().getTemplateRepository();
            templateName = templateRepository + "/" + companyrpt.getVoReport().getBankCode() + templateName;
            try {
                reportParameters = ReportUtil.getReportParametersForUser(templateName, companyrpt.getReportParams());
            } catch (AppException e) {
                logger.error("report error", e);
            }
        }
        
        // A null company report, an AppException or a null result from ReportUtil all end here, so
        // the method never returns null and callers can iterate without checking.
        if (reportParameters == null) {
            reportParameters = new ArrayList();
        }
        
        return reportParameters;
    }
    
    /**
     * Produces one ReportParameter per ad-hoc parameter, in array order, without filtering any
     * out. When a parameter has a default, a recognised date keyword is replaced through
     * setDefaultValue on the array element before the ReportParameter is built. The replacement is
     * the business date or the first or last day of its week, month, quarter or year.
     */
    public static ArrayList getAdReportParamsForUser (VoReport report) {
        ArrayList reportParameters = new ArrayList();
        // The format comes from getFormatInfo, not from the internal format that the generate
        // methods use to parse FROM_DATE and TO_DATE. It is fetched before the null check, so even
        // a null report needs FormatManager to be available.
        DateFormat dateFormat = FormatManager.getFormatInfo().getDateFormatDate();
        // A null report yields an empty list, not null.
        if(null == report) return reportParameters;
        VoAdReportParam []adRptParams = report.getAdReportParams();
        for(int i=0; i<adRptParams.length;i++) {
            // Keywords are matched ignoring case, so "BizDate" and "FIRSTDAYOFTHISMONTH" both
            // resolve; a default that matches no keyword stays as its literal text. For example, a
            // business date in the middle of a month with "lastdayofthismonth" becomes that
            // month's last day, formatted with dateFormat.
            if("Y".equals(adRptParams[i].getHasDefaultValue())) {
                // 没有默认值则不需要处理该参数
                if("bizDate".equalsIgnoreCase(adRptParams[i].getDefaultValue())) {
                    // 默认值取当前营业日
                    adRptParams[i].setDefaultValue(dateFormat.format(DateUtil.getBizDate()));                   
                } else
                if ("firstdayofthisweek".equalsIgnoreCase(adRptParams[i].getDefaultValue())) {
                    // 默认值取本周第一天
                    adRptParams[i].setDefaultValue(dateFormat.format(DateUtil.getFirstDayOfWeek(DateUtil.getBizDate())));
                } else
                if("firstdayofthismonth".equalsIgnoreCase(adRptParams[i].getDefaultValue())) {
                    // 默认值取本月第一天
                    adRptParams[i].setDefaultValue(dateFormat.format(DateUtil.getFirstDayOfMonth(DateUtil.getBizDate())));
                } else
                if ("firstdayofthisquarter".equalsIgnoreCase(adRptParams[i].getDefaultValue())) {
                    // 默认值取本季第一天
                    adRptParams[i].setDefaultValue(dateFormat.format(DateUtil.getFirstDayOfQuarter(DateUtil.getBizDate())));              
                } else
                if("firstdayofthisyear".equalsIgnoreCase(adRptParams[i].getDefaultValue())) {
                    // 默认值取本年第一天
                    adRptParams[i].setDefaultValue(dateFormat.format(DateUtil.getFirstDayOfYear(DateUtil.getBizDate())));               
                } else if ("lastdayofthisweek".equalsIgnoreCase(adRptParams[i].getDefaultValue())) {
                    // 默认值取本周最后一天
                    adRptParams[i].setDefaultValue(dateFormat.format(DateUtil.getLastDayOfWeek(DateUtil.getBizDate())));
                } else
                if("lastdayofthismonth".equalsIgnoreCase(adRptParams[i].getDefaultValue())) {
                    // 默认值取本月最后一天
                    adRptParams[i].setDefaultValue(dateFormat.format(DateUtil.getLastDayOfMonth(DateUtil.getBizDate())));
                } else
                if ("lastdayofthisquarter".equalsIgnoreCase(adRptParams[i].getDefaultValue())) {
                    // 默认值取本季最后一天
                    adRptParams[i].setDefaultValue(dateFormat.format(DateUtil.getLastDayOfQuarter(DateUtil.getBizDate())));             
                } else
                if("lastdayofthisyear".equalsIgnoreCase(adRptParams[i].getDefaultValue())) {
                    // 默认值取本年最后一天
                    adRptParams[i].setDefaultValue(dateFormat.format(DateUtil.getLastDayOfYear(DateUtil.getBizDate())));                
                }
            }
            // Only the exact string "Y" counts as true for the has-default and required flags;
            // "y", "N" or null all give false. The default value passed is the one resolved above,
            // if any.
            reportParameters.add(new ReportParameter(adRptParams[i].getParamName(), adRptParams[i].getParamType(),
                        adRptParams[i].getParamDesc(), "Y".equals(adRptParams[i].getHasDefaultValue()),
                        adRptParams[i].getDefaultValue(), "Y".equals(adRptParams[i].getIsRequired())));           
        }
        
        return reportParameters;
    }
    
    /**
     * Runs a report from the company report held in the form: "D" downloads, "E" exports to a file
     * and emails it, and any other action type previews it. A missing user, a disabled email
     * option for "E", a bad preprocessor or a failing request parameter all stop it with
     * ServletException before any connection is taken.
     */
    public static void generateOnlineReport (HttpServletRequest request, HttpServletResponse response, ReportViewForm theForm) 
    throws IOException, ServletException {
        String onlineActionType = theForm.getActionType();
        ReportData rptData = new ReportData();
        
        // Generation needs the signed-on user for site, company, service and user codes; without
        // one nothing else runs.
        User user = WafUtil.getUserProfile(request).getUser();
        if (user == null) {
            throw new ServletException("please signon first");
        }
        
        rptData.setSiteCode(user.getSiteCode());
        rptData.setSiteTimeZone(user.getSiteTimeZone());
        rptData.setCompanyCode(user.getWorkingCompanyCode());
        rptData.setServiceCode(user.getServiceCode());
        rptData.setUserCode(user.getUserId());
        // The locale comes from the company report's locale code, not from the request as in the
        // inline method, and the resource bundle follows from it.
        rptData.setLocale(ResourceBundleManager.getLocale(theForm.getCompanyrpt().getLocaleCode()));
        rptData.setResourceBundle(ResourceBundleManager.getResourceBundle(rptData.getLocale()));
        
        VoReport voReport = theForm.getCompanyrpt().getVoReport();
        rptData.setCompanyRptId(theForm.getCompanyrpt().getCompanyRptId());
        rptData.setReportCode(voReport.getReportCode());
        rptData.setTemplateRepository(ReportConfig.getReportConfig().getTemplateRepository());
        rptData.setResourceRepository(ReportConfig.getReportConfig().getResourceRepository());
        
        rptData.setAdHoc(theForm.getCompanyrpt().getVoReport().isAdhoc());
        
        // Same path rule as getReportParamsForUser: repository, "/", bank code, then the template
        // name with no separator.
        rptData.setTemplateObj(rptData.getTemplateRepository() + "/" + voReport.getBankCode() + voReport.getReportTemplate());
        // Only the code "Q" maps to the query data source; every other value, including null,
        // becomes -1.
        rptData.setDataSource("Q".equals(voReport.getDataSource()) ? ReportData.DATA_SOURCE_QUERY : -1);

        try {
            // setPreprocessor can reject the preprocessor value with AppException, which is
            // wrapped so the servlet layer sees a ServletException.
            rptData.setPreprocessor(voReport.getPreproc());
        } catch (AppException e) {
            throw new ServletException("invalid report preprocessor", e);
        }
        rptData.setWebFileName(voReport.getReportName());
        
        rptData.setRptFileFormat(theForm.getOutputFormat());
        
        rptData.setReportTitle(voReport.getReportTitle());
        rptData.setReportSubTitle(voReport.getReportSubtitle());
        
        rptData.setReportDate(theForm.getReportDate());
        rptData.setNeedEmail("Y".equals(theForm.getCompanyrpt().getEmailDeliFlag()));
        // The email flag must be set before this check, since it reads isNeedEmail; an "E" request
        // for a report without email delivery is refused here.
        if ("E".equals(onlineActionType) && !rptData.isNeedEmail()) {
            throw new ServletException("invalid report action type (email is not enabled)");
        }
        rptData.setNeedEmailPkg("Y".equals(theForm.getCompanyrpt().getEmailPkgFileFlag()));
        rptData.setNeedEmailPwd("Y".equals(theForm.getCompanyrpt().getEmailPwdFlag()));
        
        // Every request parameter is offered to parseReportParameter, and only non-null results
        // are stored under their parsed name. Any exception while parsing aborts the whole
        // request.
        Enumeration paramNames = request.getParameterNames();
        try {
            String paramExtName;
            ReportParameter rptParam;  
            while (paramNames.hasMoreElements()) {
                paramExtName = (String) paramNames.nextElement();
                rptParam = ReportParameter.parseReportParameter(paramExtName, request.getParameter(paramExtName));
                if (rptParam != null) {
                    rptData.putReportParam(rptParam.getParamName(), rptParam.getParamValue());
                }
            }
        } catch (Exception e) {
            throw new ServletException("invalid report parameter", e);
        }
        
        // REQUIRE_TIME defaults to false, which also covers a missing or unreadable preset
        // parameter string.
        boolean needTime = false;
        try {
            // Preset parameters are added after the request parameters and before the request
            // attribute map; this order is repeated in the inline method.
            HashMap presetParams = XmlUtility.parseParams(theForm.getCompanyrpt().getReportParams());
            if (presetParams != null && presetParams.size() > 0) {
                // REQUIRE_TIME is removed before the map is added, so it never reaches the report
                // as a parameter. Boolean.valueOf gives true only for "true" in any case, and
                // false for null or other text. A non-String value throws ClassCastException,
                // which the catch below logs; in that case neither needTime nor the preset
                // parameters are applied.
                needTime = Boolean.valueOf((String)presetParams.remove("REQUIRE_TIME")).booleanValue();
                rptData.putAllReportParams(presetParams);
            }
        } catch (Exception e) {
            logger.warn("wrong pre-set report parameters", e);
        }
        rptData.setNeedTime(needTime);
        
        // A request attribute named "reportParameters" lets earlier request processing supply
        // parameters as a ready-made Map.
        Map attrParams = (Map) request.getAttribute("reportParameters");
        if(attrParams != null && attrParams.size() > 0) {
            rptData.putAllReportParams(attrParams);
        }
        
        Object tmpVal;
        try {
            // FROM_DATE and TO_DATE may arrive as Date objects or as text in the internal date
            // format. Both share one try, so a bad FROM_DATE also leaves TO_DATE unset; the
            // failure is only logged, and generation continues without these dates.
            tmpVal = rptData.getReportParam("FROM_DATE");
            if (tmpVal != null) {
                if (tmpVal instanceof Date) {
                    rptData.setReportFromDate((Date) tmpVal);
                } else {
                    rptData.setReportFromDate(FormatManager.getInternalFormatInfo().getDateFormatDate().parse(tmpVal.toString()));
                }
            }
            
            tmpVal = rptData.getReportParam("TO_DATE");
            if (tmpVal != null) {
                if (tmpVal instanceof Date) {
                    rptData.setReportToDate((Date) tmpVal);
                } else {
                    rptData.setReportToDate(FormatManager.getInternalFormatInfo().getDateFormatDate().parse(tmpVal.toString()));
                }
            }
        } catch (Exception e) {
            logger.warn("wrong FROM_DATE or TO_DATE format", e);
        }
        
        // The connection is borrowed only when ReportData reports it needs one, and it becomes the
        // report data; the finally block below closes it on every path.
        Connection conn = null;
        try {
            if (rptData.needConnection()) {
                String dbPoolName = ReportConfig.getReportConfig().getConnectionPoolName();
                conn = ResourcePoolManager.getDBConnectionPool(dbPoolName).getConnection();
                rptData.setData(conn);
            }
            
            if ("D".equals(onlineActionType)) { // report download
                ReportUtil.downloadOnlineReport(request, response, rptData);
            } else if ("E".equals(onlineActionType)) { // export and email
                // The file is written under the temporary directory in "/report/files/" plus the
                // session id, named after the web file name. The email goes out only when
                // genReportFile returns a file name.
                rptData.setRptFileRepository(ReportConfig.getReportConfig().getTempDirectory());
                rptData.setRptFileRelativePath("/report/files/" + request.getSession().getId());
                rptData.setRptFileName(rptData.getWebFileName());
                
                String fileName = ReportUtil.genReportFile(rptData);
                if(fileName != null) {
                    ReportEventHelper eventHandler = new ReportEventHelper();
                    eventHandler.deliverReportEmail(rptData, null, new String[] {fileName});
                }
            } else { // 报表预览
                ReportUtil.genOnlineReport(request, response, rptData);
            }
            // Auditing runs after any of the three actions completes; if an action throws, no
            // audit is recorded.
            ReportEventHelper eventHandler = new ReportEventHelper();
            eventHandler.auditReportAccess(rptData.getReportCode());
        } catch (IOException e) {
            logger.error("IOException", e);
            throw e;
        } catch (SQLException e) {
            logger.error("SQLException", e);
            throw new ServletException("report.database.connection.error", e);
        } catch (AppException e) {
            logger.error("AppException", e);
            throw new ServletException("report.app.error", e);
        } catch (Throwable e) {
            logger.error("unknown error", e);
            throw new ServletException("report.unknown.error", e);
        } finally {
            // A failure to close is only logged, so it cannot replace an exception already
            // propagating from the try block.
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Throwable e) {
                logger.warn("warn", e);
            }
        }
    }
    
    /**
     * Runs a report looked up by inline code for the user's site, service and request locale. Here
     * the caller supplies the data source, data, extra parameters and web file name. Unlike the
     * online method, the template path uses the site code, email is always enabled so "E" is never
     * refused, no company report id is set, and the report engine code is copied from the
     * definition.
     */
    public static void generateInlineReport (HttpServletRequest request, HttpServletResponse response, 
            String inlineReportCode, String reportFormat, java.util.Date reportDate, 
            String reportActionType, int dataSource, Object data, Map params, String webFileName)
    throws IOException, ServletException {
        ReportData rptData = new ReportData();
        
        User user = WafUtil.getUserProfile(request).getUser();
        if (user == null) {
            throw new ServletException("please signon first");
        }
        
        String siteCode = user.getSiteCode();
        String serviceCode = user.getServiceCode();
        rptData.setSiteCode(siteCode);
        rptData.setSiteTimeZone(user.getSiteTimeZone());
        rptData.setCompanyCode(user.getWorkingCompanyCode());
        rptData.setServiceCode(serviceCode);
        
        // The request locale drives both the definition lookup, through its toString form, and the
        // resource bundle.
        Locale locale = WafUtil.getUserLocale(request);
        String localeName = locale.toString();
        if (logger.isDebugEnabled()) {
            logger.debug("********* report locale name:" + localeName);
        }
        rptData.setLocale(locale);
        rptData.setResourceBundle(ResourceBundleManager.getResourceBundle(locale));
        
        VoReport voReport = null;
        try {
            ReportServiceAccessor rptAccessor = new ReportServiceAccessor();
            // Any lookup failure is logged with the identifiers used and reported as a
            // ServletException that carries no cause.
            voReport = rptAccessor.getInlineReport(siteCode, serviceCode, inlineReportCode, localeName);
        } catch (Exception e) {
            logger.error("failed to get inline report, siteCode=" + siteCode
                    + ", serviceCode=" + serviceCode
                    + ", inlineReportCode=" + inlineReportCode
                    + ", localeName" + localeName);
            throw new ServletException("report.data.invalid-report");
        }

        rptData.setReportCode(voReport.getReportCode());
        rptData.setTemplateRepository(ReportConfig.getReportConfig().getTemplateRepository());
        rptData.setResourceRepository(ReportConfig.getReportConfig().getResourceRepository());
        
        rptData.setAdHoc(voReport.isAdhoc());
        
        // The repository path here is built from the site code where the online method uses the
        // bank code.
        rptData.setTemplateObj(rptData.getTemplateRepository() + "/"
                + siteCode + voReport.getReportTemplate());
        rptData.setDataSource(dataSource);
        rptData.setReportEngineCode(voReport.getRptEngineCode());
        // The caller's data object is used as is, unless the connection step below replaces it
        // with a pooled connection.
        rptData.setData(data);

        try {
            rptData.setPreprocessor(voReport.getPreproc());
        } catch (AppException e) {
            throw new ServletException("invalid report preprocessor", e);
        }
        
        rptData.setWebFileName(webFileName);
        
        rptData.setRptFileFormat(reportFormat);
        
        rptData.setReportTitle(voReport.getReportTitle());
        rptData.setReportSubTitle(voReport.getReportSubtitle());
        
        rptData.setReportDate(reportDate);
        
        // Inline reports always allow email, but never packaging or passwords.
        rptData.setNeedEmail(true);
        rptData.setNeedEmailPkg(false);
        rptData.setNeedEmailPwd(false);
        
        Enumeration paramNames = request.getParameterNames();
        try {
            String paramExtName;
            ReportParameter rptParam;  
            while (paramNames.hasMoreElements()) {
                paramExtName = (String) paramNames.nextElement();
                rptParam = ReportParameter.parseReportParameter(paramExtName, request.getParameter(paramExtName));
                if (rptParam != null) {
                    rptData.putReportParam(rptParam.getParamName(), rptParam.getParamValue());
                }
            }
        } catch (Exception e) {
            throw new ServletException("invalid report parameter", e);
        }
        
        boolean needTime = false;
        try {
            // Preset parameters come from the inline report definition itself, with the same
            // REQUIRE_TIME handling as the online method.
            HashMap presetParams = XmlUtility.parseParams(voReport.getReportParams());
            if (presetParams != null && presetParams.size() > 0) {
                needTime = Boolean.valueOf((String)presetParams.remove("REQUIRE_TIME")).booleanValue();
                rptData.putAllReportParams(presetParams);
            }
        } catch (Exception e) {
            logger.warn("wrong pre-set report parameters", e);
        }
        rptData.setNeedTime(needTime);
        
        Map attrParams = (Map) request.getAttribute("reportParameters");
        if(attrParams != null && attrParams.size() > 0) {
            rptData.putAllReportParams(attrParams);
        }
        
        // Parameters passed by the caller are added last, after request parameters, preset
        // parameters and the request attribute map.
        if(params != null) {
            rptData.putAllReportParams(params);
        }
        
        Object tmpVal;
        try {
            // Parsed the same way as in the online method: a Date is kept, text is read with the
            // internal format, and a failure is only logged.
            tmpVal = rptData.getReportParam("FROM_DATE");
            if (tmpVal != null) {
                if (tmpVal instanceof Date) {
                    rptData.setReportFromDate((Date) tmpVal);
                } else {
                    rptData.setReportFromDate(FormatManager.getInternalFormatInfo().getDateFormatDate().parse(tmpVal.toString()));
                }
            }
            
            tmpVal = rptData.getReportParam("TO_DATE");
            if (tmpVal != null) {
                if (tmpVal instanceof Date) {
                    rptData.setReportToDate((Date) tmpVal);
                } else {
                    rptData.setReportToDate(FormatManager.getInternalFormatInfo().getDateFormatDate().parse(tmpVal.toString()));
                }
            }
        } catch (Exception e) {
            logger.warn("wrong FROM_DATE or TO_DATE format", e);
        }
        
        // Connection borrowing, action dispatch, auditing and error wrapping follow the online
        // method step for step.
        Connection conn = null;
        try {
            if (rptData.needConnection()) {
                String dbPoolName = ReportConfig.getReportConfig().getConnectionPoolName();
                conn = ResourcePoolManager.getDBConnectionPool(dbPoolName).getConnection();
                rptData.setData(conn);
            }
            
            if ("D".equals(reportActionType)) { // report download
                ReportUtil.downloadOnlineReport(request, response, rptData);
            } else if ("E".equals(reportActionType)) { // export and email
                rptData.setRptFileRepository(ReportConfig.getReportConfig().getTempDirectory());
                rptData.setRptFileRelativePath("/report/files/" + request.getSession().getId());
                rptData.setRptFileName(rptData.getWebFileName());
                
                String fileName = ReportUtil.genReportFile(rptData);
                if(fileName != null) {
                    ReportEventHelper eventHandler = new ReportEventHelper();
                    eventHandler.deliverReportEmail(rptData, null, new String[] {fileName});
                }
            } else { // 报表预览
                ReportUtil.genOnlineReport(request, response, rptData);
            }
            ReportEventHelper eventHandler = new ReportEventHelper();
            eventHandler.auditReportAccess(rptData.getReportCode());
        } catch (IOException e) {
            logger.error("IOException", e);
            throw e;
        } catch (SQLException e) {
            logger.error("SQLException", e);
            throw new ServletException("report.database.connection.error", e);
        } catch (AppException e) {
            logger.error("AppException", e);
            throw new ServletException("report.app.error", e);
        } catch (Throwable e) {
            logger.error("unknown error", e);
            throw new ServletException("report.unknown.error", e);
        } finally {
            // As in the online method, close errors are logged and never thrown.
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Throwable e) {
                logger.warn("warn", e);
            }
        }
    }
}
