/*
 * Turns a ReportData into JasperReports output. Each path loads and compiles the template, fills
 * it with the caller's parameters plus standard ones and either a JDBC connection or supplied
 * data, then exports it as PDF, XLS, CSV or HTML. genReportFiles writes one file per format into
 * the repository directory, while the online methods write one format to the servlet response with
 * a matching content type and disposition header. getReportParametersForUser inspects a template
 * to list the prompting parameters still to ask the user for.
 */
package com.ixnenor.fsc.cda.common.report;

import com.ixnenor.util.exception.AppException;
import com.ixnenor.util.format.FormatManager;
import com.ixnenor.util.log.Logger;
import com.ixnenor.util.xml.XmlUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.export.HtmlExporter;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.fill.JRParameterDefaultValuesEvaluator;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.export.Exporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleHtmlExporterOutput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleWriterExporterOutput;

/**
 * Report generation through JasperReports: templates, parameters, filling and export.
 */
public class ReportUtil {
    private static Logger logger = Logger.getInstance(ReportUtil.class.getName());

    private ReportUtil() {}

    /**
     * Generates one report file per format of the report data; a format that fails makes no file.
     * @return the paths of the files made
     */
    public static String[] genReportFiles(ReportData rptData) throws AppException, IOException {
        // Repository and relative path are joined as they stand; no separator is added.
        String dir = rptData.getRptFileRepository() + rptData.getRptFileRelativePath();
        if (!mkdirs(dir)) {
            throw new AppException("report.mkdirs-error", dir);
        }
        // Filling happens once, before any file is opened, so a fill error throws AppException and
        // leaves no files; the same print is exported to every format.
        JasperPrint print = fillReport(rptData);
        String encoding = getFileEncoding(rptData.getLocale() == null ? null : rptData.getLocale().toString());
        ArrayList okFiles = new ArrayList();
        String[] formats = rptData.getRptFileFormats();
        for (int i = 0; i < formats.length; i++) {
            String fileName = dir + "/" + rptData.getRptFileName() + "." + formats[i].toLowerCase();
            // Opening the stream sits outside the try, so an IOException here ends the whole loop
            // and propagates.
            OutputStream os = new FileOutputStream(fileName);
            try {
                // Any export failure, an unknown format included, is only logged, so the remaining
                // formats still get their files.
                exportReport(print, formats[i], os, encoding);
                okFiles.add(fileName);
            } catch (Exception e) {
                logger.warn("report file " + fileName + " not generated", e);
            } finally {
                os.close();
            }
            // A failed format's partly written file is removed after its stream is closed.
            // Example: formats PDF and DOC keep "sales.pdf", remove "sales.doc" and return one
            // path.
            if (!okFiles.contains(fileName)) {
                new File(fileName).delete();
            }
        }
        return (String[]) okFiles.toArray(new String[okFiles.size()]);
    }

    /**
     * Generates the report file of an online report's format.
     * @return the path of the file, or null if none was made
     */
    public static String genReportFile(ReportData rptData) throws AppException, IOException {
        // If the first format fails but a later one succeeds, this returns the later file.
        String[] files = genReportFiles(rptData);
        return files.length > 0 ? files[0] : null;
    }

    /**
     * Writes an online report to the response, to be viewed inline.
     */
    public static void genOnlineReport(HttpServletRequest request, HttpServletResponse response, ReportData rptData)
    throws AppException, IOException {
        writeOnlineReport(request, response, rptData, false);
    }

    /**
     * Writes an online report to the response as an attachment.
     */
    public static void downloadOnlineReport(HttpServletRequest request, HttpServletResponse response, ReportData rptData)
    throws AppException, IOException {
        writeOnlineReport(request, response, rptData, true);
    }

    private static void writeOnlineReport(HttpServletRequest request, HttpServletResponse response, ReportData rptData,
            boolean download) throws AppException, IOException {
        // Only the first format is used, so the array needs at least one entry.
        String format = rptData.getRptFileFormats()[0];
        String encoding = getFileEncoding(rptData.getLocale() == null ? null : rptData.getLocale().toString());
        // Filling comes before any header is set, so a fill error leaves the response untouched.
        JasperPrint print = fillReport(rptData);
        if (download) {
            // A download always uses the configured MIME type, whatever the format.
            response.setContentType(ReportConfig.getReportConfig().getDownloadMimeType());
        } else if ("PDF".equals(format)) {
            response.setContentType("application/pdf");
        } else if ("XLS".equals(format)) {
            response.setContentType("application/vnd.ms-excel");
        } else if ("CSV".equals(format)) {
            // CSV is declared in the same locale charset that exportReport writes it in.
            response.setContentType("text/plain; charset=" + encoding);
        } else {
            // HTML and any other format get text/html; an unknown format then fails in
            // exportReport after the headers are set.
            response.setContentType("text/html; charset=UTF-8");
        }
        setResponseHeaders(download, request, response, rptData.getWebFileName() + "." + format.toLowerCase());
        OutputStream os = response.getOutputStream();
        exportReport(print, format, os, encoding);
        // Flushed but left open.
        os.flush();
    }

    /**
     * Gets the parameters that the user is still asked for: the template's prompting
     * parameters, less those preset in the company report's parameters.
     * @param templateName the template's path
     * @param presetParams the preset parameters (XML)
     */
    public static ArrayList getReportParametersForUser(String templateName, String presetParams) throws AppException {
        JasperReport report = loadReport(templateName);
        // A null result from parseParams counts as no preset parameters.
        HashMap preset = XmlUtility.parseParams(presetParams);
        Map defaults;
        try {
            // Defaults come from the template's default expressions, evaluated with an empty
            // parameter map.
            defaults = JRParameterDefaultValuesEvaluator.evaluateParameterDefaultValues(report, new HashMap());
        } catch (JRException e) {
            throw new AppException("report.invalid-template", new Object[] { templateName, e });
        }
        ArrayList reportParameters = new ArrayList();
        JRParameter[] params = report.getParameters();
        for (int i = 0; i < params.length; i++) {
            String name = params[i].getName();
            // Skips built-in parameters, parameters not for prompting and any name present in the
            // preset XML.
            if (params[i].isSystemDefined() || !params[i].isForPrompting() || (preset != null && preset.containsKey(name))) {
                continue;
            }
            // A paramType property on the template parameter wins over the inferred type.
            String type = params[i].getPropertiesMap().getProperty("paramType");
            if (type == null) {
                Class valueClass = params[i].getValueClass();
                // Otherwise inferred from the value class: any Date subclass gives DATE, exactly
                // Integer gives INTEGER, any other Number such as Long or BigDecimal gives NUMBER,
                // anything else STRING.
                type = Date.class.isAssignableFrom(valueClass) ? ReportParameter.TYPE_DATE
                    : Integer.class.equals(valueClass) ? ReportParameter.TYPE_INTEGER
                    : Number.class.isAssignableFrom(valueClass) ? ReportParameter.TYPE_NUMBER : ReportParameter.TYPE_STRING;
            }
            Object value = defaults.get(name);
            // Date defaults become text through FormatManager's format info; other defaults
            // through toString.
            String defaultValue = value instanceof Date ? FormatManager.getFormatInfo().getDateFormatDate().format((Date) value)
                : value == null ? null : value.toString();
            // A parameter is required exactly when it has no default value.
            reportParameters.add(new ReportParameter(name, type, params[i].getDescription(), value != null, defaultValue,
                value == null));
        }
        return reportParameters;
    }

    /**
     * Gets the charset of text report files (CSV) for a locale.
     */
    public static String getFileEncoding(String localeName) {
        // Compares against the Locale.toString form, so "zh_CN" matches, while a locale with a
        // variant, or null, falls through to UTF-8.
        if ("zh_CN".equals(localeName)) {
            return "GBK";
        }
        if ("zh_TW".equals(localeName) || "zh_HK".equals(localeName)) {
            return "Big5";
        }
        return "UTF-8";
    }

    public static boolean mkdirs(String dir) {
        File file = new File(dir);
        // True when the directory exists or was just created with its parents; false when creation
        // fails or the path is a regular file.
        return file.isDirectory() || file.mkdirs();
    }

    public static boolean isFileStorageType() {
        return "F".equals(ReportConfig.getReportConfig().getStorageType());
    }

    public static boolean isDatabaseStorageType() {
        return "D".equals(ReportConfig.getReportConfig().getStorageType());
    }

    /**
     * Sets the headers that show the report file inline or offer it as a download.
     */
    public static void setResponseHeaders(boolean download, HttpServletRequest request, HttpServletResponse response,
            String fileName) {
        // The file name goes between the quotes exactly as given.
        response.setHeader("Content-Disposition", (download ? "attachment" : "inline") + "; filename=\"" + fileName + "\"");
    }

    /**
     * Loads and compiles a template from the file system, or else from the class path.
     */
    private static JasperReport loadReport(String templateName) throws AppException {
        try {
            File file = new File(templateName);
            // A path naming a regular file wins; otherwise the name is looked up as a class-path
            // resource.
            InputStream in = file.isFile() ? new java.io.FileInputStream(file) : ReportUtil.class.getResourceAsStream(templateName);
            if (in == null) {
                // This AppException is not caught by the handlers below and reaches the caller as
                // is.
                throw new AppException("report.invalid-template", templateName);
            }
            try {
                // Parses and compiles the XML on every call; no compiled report is kept.
                return JasperCompileManager.compileReport(JRXmlLoader.load(in));
            } finally {
                in.close();
            }
        } catch (JRException e) {
            throw new AppException("report.invalid-template", new Object[] { templateName, e });
        } catch (IOException e) {
            throw new AppException("report.invalid-template", new Object[] { templateName, e });
        }
    }

    /**
     * Fills the template with the template's query on the connection, or with the given data.
     */
    private static JasperPrint fillReport(ReportData rptData) throws AppException {
        JasperReport report = loadReport(rptData.getTemplateObj());
        // A copy, so the standard parameters added below never change the ReportData's own map.
        HashMap params = new HashMap(rptData.getReportParams());
        // Standard keys go in after the caller's parameters and replace any with the same name.
        params.put("REPORT_TITLE", rptData.getReportTitle());
        params.put("REPORT_DATE", rptData.getReportDate());
        if (rptData.getReportFromDate() != null) {
            params.put("FROM_DATE", rptData.getReportFromDate());
        }
        if (rptData.getReportToDate() != null) {
            params.put("TO_DATE", rptData.getReportToDate());
        }
        params.put("COMPANY_CODE", rptData.getCompanyCode());
        params.put(JRParameter.REPORT_LOCALE, rptData.getLocale());
        params.put(JRParameter.REPORT_RESOURCE_BUNDLE, rptData.getResourceBundle());
        if (rptData.getSiteTimeZone() != null) {
            params.put(JRParameter.REPORT_TIME_ZONE, rptData.getSiteTimeZone());
        }
        Object data = rptData.getData();
        try {
            if (rptData.needConnection()) {
                // The template's own query runs on this connection, and it is not closed here.
                return JasperFillManager.fillReport(report, params, (Connection) data);
            }
            JRDataSource dataSource;
            if (data instanceof JRDataSource) {
                dataSource = (JRDataSource) data;
            } else if (data instanceof Collection && !((Collection) data).isEmpty()
                    && ((Collection) data).iterator().next() instanceof Map) {
                // Chosen for a non-empty collection whose first element is a Map; only that first
                // element is checked.
                dataSource = new JRMapCollectionDataSource((Collection) data);
            } else if (data instanceof Collection) {
                // Any other collection, an empty one included, is read as beans.
                dataSource = new JRBeanCollectionDataSource((Collection) data);
            } else {
                // Any other data, null included, fills from JREmptyDataSource, which by default
                // offers a single record.
                dataSource = new JREmptyDataSource();
            }
            return JasperFillManager.fillReport(report, params, dataSource);
        } catch (JRException e) {
            throw new AppException("report.fill-error", new Object[] { rptData.getReportCode(), e });
        }
    }

    /**
     * Exports a filled report in a format: PDF, XLS, CSV or HTML.
     */
    private static void exportReport(JasperPrint print, String format, OutputStream os, String encoding)
    throws AppException {
        // An unknown format throws before anything is written to the stream.
        Exporter exporter;
        if ("PDF".equals(format)) {
            exporter = new JRPdfExporter();
            exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(os));
        } else if ("XLS".equals(format)) {
            exporter = new JRXlsExporter();
            exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(os));
        } else if ("CSV".equals(format)) {
            exporter = new JRCsvExporter();
            // CSV is the only format written in the caller's charset; HTML is always UTF-8, and
            // PDF and XLS are binary.
            exporter.setExporterOutput(new SimpleWriterExporterOutput(os, encoding));
        } else if ("HTML".equals(format)) {
            exporter = new HtmlExporter();
            exporter.setExporterOutput(new SimpleHtmlExporterOutput(os, "UTF-8"));
        } else {
            throw new AppException("report.invalid-format", format);
        }
        // Input must be set before exportReport runs; closing os is left to the caller.
        exporter.setExporterInput(new SimpleExporterInput(print));
        try {
            exporter.exportReport();
        } catch (JRException e) {
            throw new AppException("report.export-error", new Object[] { format, e });
        }
    }
}
