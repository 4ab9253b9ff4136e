package com.ixnenor.fsc.cda.ui.report;

import com.ixnenor.fsc.cda.common.report.ReportConfig;
import com.ixnenor.fsc.cda.common.report.ReportUtil;
import com.ixnenor.fsc.cda.services.dat.reporthist.vo.VoReporthist;
import com.ixnenor.fsc.cda.ui.report.formbean.ReportHistViewForm;
import com.ixnenor.fsc.common.sql.SQLRunner;
import com.ixnenor.util.log.Logger;
import com.ixnenor.util.pool.ResourcePoolManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Contains helper methods that extract content for Report History Viewer
 */
public class ReportHistViewHelper {
	private static Logger logger = Logger.getInstance(ReportHistViewHelper.class);
    private final static String GET_REPORT_CONTENT = 
		"select REPORT_CONTENT from ICDA_REPORTHIST where REPORT_ID = ?";

/**
 * Holds only static helpers, so it is never instantiated.
 */
private ReportHistViewHelper() {
	super();
}
/**
 * Writes content stream direct to the servlet output stream.
 * This is for binary content such as PDF, DOC, and so on
 * @param request HttpServletRequest
 * @param response HttpServletResponse
 * @exception java.io.IOException if the content cannot be read or written
 */
public static void view(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException {
    // Expects the form to be stored as the request attribute "reportHistViewForm" before this
    // runs; if it is absent this line throws a NullPointerException.
    ReportHistViewForm theForm = (ReportHistViewForm)request.getAttribute("reportHistViewForm");
    String fileName = theForm.getReportHist().getFileName();
    File file = new File(fileName);
    
    // Only the part after the last "/" goes into the response headers. A name without "/" is used
    // whole, because lastIndexOf returns -1 and the substring starts at 0.
    fileName = fileName.substring(fileName.lastIndexOf("/")+1);
    if (theForm.getNeedDownload()) {
        if (ReportUtil.isFileStorageType()) {
            // The length comes from the file on disk, so it is set only for file storage. Database
            // content goes out without a Content-Length.
            response.setContentLength((int)file.length());
        }
        response.setContentType(ReportConfig.getReportConfig().getDownloadMimeType());
        ReportUtil.setResponseHeaders(true, request, response, fileName);
    } else {
        response.setContentType(theForm.getReportHist().getMimeType());
        ReportUtil.setResponseHeaders(false, request, response, fileName);
    }

    
    // Content type and headers are all set before the stream is taken, because they must come
    // before any body bytes.
    ServletOutputStream sos = response.getOutputStream();

    if (ReportUtil.isDatabaseStorageType()) {
        // With database storage, the stream is flushed and closed inside writeReportFromDB, and
        // only when a row is found. With no row, nothing is written.
        writeReportFromDB(theForm.getReportHist(), sos);
    } else {
    
        int len = 0;
        byte[] buff = new byte[ReportConfig.getReportConfig().getFileBuffer()];
    
        FileInputStream fis = new FileInputStream(file);
        try {
            // Copies in chunks of the configured buffer size until end of stream. A zero-size
            // buffer makes read return 0 at once, so nothing is copied.
            while ((len = fis.read(buff)) > 0) {
                sos.write(buff, 0, len);
            }
            sos.flush();
        } finally {
            // The file is closed even if the copy fails. The output stream is closed only after a
            // successful copy.
            fis.close();
        }
        sos.close();
    }
}
/**
 * Writes content stream direct to the writer object.
 * This is only reasonable for charater contents such as CSV, etc.
 * @param request HttpServletRequest
 * @param response HttpServletResponse
 * @exception java.io.IOException if the content cannot be read or written
 */
public static void viewText(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException {
	ReportHistViewForm theForm = (ReportHistViewForm)request.getAttribute("reportHistViewForm");
	
    // A null charset adds no charset parameter to the content type, and the reader below decodes
    // with the platform default.
    String encCharset = theForm.getReportHist().getEncodeCharset();
    String fileName = theForm.getReportHist().getFileName();
    File file = new File(fileName);
    
    fileName = fileName.substring(fileName.lastIndexOf("/")+1);
    if (theForm.getNeedDownload()) {
        if (ReportUtil.isFileStorageType()) {
            response.setContentLength((int)file.length());
        }
        
        String contentType = ReportConfig.getReportConfig().getDownloadMimeType();
        if (encCharset != null) {
            contentType += "; charset=" + encCharset;
        }
        
        response.setContentType(contentType);
        ReportUtil.setResponseHeaders(true, request, response, fileName);
    } else {
        String contentType = theForm.getReportHist().getMimeType();
        if (encCharset != null) {
            contentType += "; charset=" + encCharset;
        }
        
        response.setContentType(contentType);
        ReportUtil.setResponseHeaders(false, request, response, fileName);
    }
    
    // Uses the writer, so the output stream must not already have been taken on this response.
    PrintWriter writer = response.getWriter();
    
    if (ReportUtil.isDatabaseStorageType()) {
        writeTextReportFromDB(theForm.getReportHist(), writer, encCharset, theForm.getNeedDownload());
    } else {
	    // An in-browser view wraps the text in <pre> so line breaks and spacing survive. A
	    // download gets the raw text.
	    if (!theForm.getNeedDownload()) writer.println("<pre>");
	    
	    int len = 0;
	    char[] buff = new char[ReportConfig.getReportConfig().getFileBuffer()];
	    
	    InputStreamReader fr = null;
	    // A null or empty charset decodes the file with the platform default encoding.
	    if (encCharset != null && encCharset.length() != 0) {
	        fr = new InputStreamReader(new FileInputStream(file), encCharset);
	    } else {
	        fr = new InputStreamReader(new FileInputStream(file));
	    }
	    
	    try {
	        while ((len = fr.read(buff)) > 0) {
	            writer.write(buff, 0, len);
	        }
	    } finally {
	        fr.close();
	    }
	    
	    if (!theForm.getNeedDownload()) {
	        writer.println("");
	        writer.println("</pre>");
	    }
	    // The writer is flushed but not closed here.
	    writer.flush();
    }
}
/**
 * Writes report file contents from Database to the servlet output stream.
 * This is for binary content such as PDF, DOC, and so on
 * @param reporthist VoReporthist 
 * @param sos ServletOutputStream 
 * @exception java.io.IOException if the content cannot be read or written
 */
private static void writeReportFromDB(VoReporthist reporthist,
                                      ServletOutputStream sos)
                                      throws java.io.IOException {
    // Opens its own pooled connection for each call. The result set, statement and connection are
    // closed in that order in finally, whatever happens.
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    
    SQLRunner sqlRunner = SQLRunner.getInstance();
    try {
        String dbPoolName = ReportConfig.getReportConfig().getConnectionPoolName();
        conn = ResourcePoolManager.getDBConnectionPool(dbPoolName).getConnection();
        
        stmt = sqlRunner.prepareStatement(conn, GET_REPORT_CONTENT);
        stmt.setLong(1, reporthist.getReportId());
        
        rs = sqlRunner.executeQuery(stmt);
        
        // Only the first matching row is used. With no row, nothing is written and the stream
        // stays open.
        if (rs.next()) {
            InputStream ris = sqlRunner.getBlobToStream(rs, "REPORT_CONTENT");
            int len = 0;
            byte[] buff = new byte[ReportConfig.getReportConfig().getFileBuffer()];
            
            while ((len = ris.read(buff)) > 0) {
                sos.write(buff, 0, len);
            }
            sos.flush();

            ris.close();
            sos.close();
        }
        
    } catch (SQLException e) {
        logger.error(e, e);
        // SQL failures are logged and rethrown as IOException, so callers handle only the declared
        // exception.
        throw new IOException("report content cannot be read", e);
    } finally {
        sqlRunner.close(rs);
        sqlRunner.close(stmt);
        sqlRunner.close(conn);
        
    }
    
}
/**
 * Writes text-based report file contents from Database to the writer object.
 * This is only reasonable for charater contents such as CSV, etc.
 * @param reporthist VoReporthist 
 * @param writer PrintWriter
 * @param encCharset String
 * @param needDownload true if the file is downloaded as it is, without HTML
 * @exception java.io.IOException if the content cannot be read or written
 */
private static void writeTextReportFromDB(VoReporthist reporthist,
                                          PrintWriter writer,
                                          String encCharset,
                                          boolean needDownload)
                                          throws java.io.IOException {
	Connection conn = null;
	PreparedStatement stmt = null;
	ResultSet rs = null;
    
	SQLRunner sqlRunner = SQLRunner.getInstance();
	try {
	    String dbPoolName = ReportConfig.getReportConfig().getConnectionPoolName();
	    conn = ResourcePoolManager.getDBConnectionPool(dbPoolName).getConnection();
	    
	    stmt = sqlRunner.prepareStatement(conn, GET_REPORT_CONTENT);
	    stmt.setLong(1, reporthist.getReportId());
	    
	    rs = sqlRunner.executeQuery(stmt);
	    
	    if (rs.next()) {
	    	InputStream ris = sqlRunner.getBlobToStream(rs, "REPORT_CONTENT");
		    // The opening <pre> is written only after a row is found, so a missing row gives an
		    // empty body.
		    if (!needDownload) writer.println("<pre>");
		    
		    int len = 0;
		    char[] buff = new char[ReportConfig.getReportConfig().getFileBuffer()];
		    
		    InputStreamReader fr = null;
		    if (encCharset != null && encCharset.length() != 0) {
		    	fr = new InputStreamReader(ris, encCharset);
		    } else {
		    	fr = new InputStreamReader(ris);
		    }
		    
		    while ((len = fr.read(buff)) > 0) {
		        writer.write(buff, 0, len);
		    }
		    fr.close();
		    
		    if (!needDownload) {
		        writer.println("");
		        writer.println("</pre>");
		    }
		    writer.flush();
	    }	        
	} catch (SQLException e) {
	    logger.error(e, e);
	    throw new IOException("report content cannot be read", e);
	} finally {
	    sqlRunner.close(rs);
	    sqlRunner.close(stmt);
	    sqlRunner.close(conn);
	    
	}
}
}
