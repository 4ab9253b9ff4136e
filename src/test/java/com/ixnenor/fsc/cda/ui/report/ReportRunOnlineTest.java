/*
 * Runs reports online through the client helper and checks what comes back. Each run takes a
 * company report id, a format, an action (V view, D download, E e-mail) and a from/to date range.
 * View sends the file inline with a content type per format, and download sends it as an
 * attachment. E-mail writes a notify file plus either the report file or a zip into the outbox,
 * depending on the report. It also checks that e-mail is refused for a report without e-mail
 * delivery and that each run is audited. A servlet standing in for another module renders an
 * inline report from its own rows through ReportViewHelper.
 */
package com.ixnenor.fsc.cda.ui.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

/**
 * Running a report online: view, download, e-mail, inline reports and the access audit.
 */
public class ReportRunOnlineTest extends WebAppTestBase {

    @Test
    public void viewRunsTheTemplateQueryWithTheEnteredParameters() throws Exception {
        Client alice = new Client("alice");
        // Report 1 viewed as CSV comes back inline as text/plain.
        HttpResponse<byte[]> csv = alice.runReport(1, "CSV", "V", "2026-01-01", "2026-12-31");
        assertEquals("text/plain;charset=utf-8", csv.headers().firstValue("Content-Type").get());
        assertTrue(csv.headers().firstValue("Content-Disposition").get().startsWith("inline"));
        // The header carries the report date 2026-06-30, while the rows are filtered by the
        // entered dates.
        assertTrue(text(csv).contains("Report date: 2026-06-30"));
        assertTrue(text(csv).contains("A-1001,2026-01-15,KLN,HKD,1200.00") && text(csv).contains("A-1003"));
        // Rows of another region, currency or company are left out, so the preset and company
        // filters apply besides the dates.
        assertFalse("other region, currency or company", text(csv).matches("(?s).*(A-1002|A-1004|B-2001).*"));
        // Moving the from date to March drops A-1001 (dated January 15) and keeps A-1003, which
        // shows the entered date reaches the query.
        String march = text(alice.runReport(1, "CSV", "V", "2026-03-01", "2026-12-31"));
        assertTrue(march.contains("A-1003") && !march.contains("A-1001"));

        HttpResponse<byte[]> pdf = alice.runReport(1, "PDF", "V", "2026-01-01", "2026-12-31");
        assertEquals("application/pdf", pdf.headers().firstValue("Content-Type").get());
        assertTrue(text(pdf).startsWith("%PDF"));
        assertTrue(text(alice.runReport(1, "HTML", "V", "2026-01-01", "2026-12-31")).contains("A-1003"));
        // An XLS view is served as application/vnd.ms-excel rather than as a download.
        assertEquals("application/vnd.ms-excel",
            alice.runReport(1, "XLS", "V", "2026-01-01", "2026-12-31").headers().firstValue("Content-Type").get());
    }

    @Test
    public void downloadSendsAnAttachment() throws Exception {
        // With D, the XLS comes as an octet-stream attachment named after the template. Its first
        // byte, 0xD0, shows a binary file rather than text.
        HttpResponse<byte[]> xls = new Client("alice").runReport(1, "XLS", "D", "2026-01-01", "2026-12-31");
        assertEquals("application/octet-stream", xls.headers().firstValue("Content-Type").get());
        assertEquals("attachment; filename=\"sales.xls\"", xls.headers().firstValue("Content-Disposition").get());
        assertEquals((byte) 0xD0, xls.body()[0]);
    }

    @Test
    public void emailSendsTheReportFileOrOnePackage() throws Exception {
        // Outbox folders are counted before and after, so exactly one new folder proves one
        // message was written.
        int before = outbox().length;
        assertTrue(text(new Client("alice").runReport(1, "CSV", "E", "2026-01-01", "2026-12-31")).contains("sent by e-mail"));
        File[] sent = outbox();
        assertEquals(before + 1, sent.length);
        String notify = Files.readString(new File(sent[sent.length - 1], "notify.txt").toPath());
        // The notify file holds key=value lines: event, service and company first, then param.
        // entries for the report name, date and description.
        assertTrue(notify.startsWith("event=DELIVER-REPORT\nservice=CDA\ncompany=COMPA\n"));
        assertTrue(notify.contains("param.REPORT_NAME=SALES\n") && notify.contains("param.REPORT_DATE=2026-06-30\n"));
        assertTrue(notify.contains("param.REPORT_DESC=Sales by Region (Invoices of a region)\n"));
        assertTrue(Files.readString(new File(sent[sent.length - 1], "sales.csv").toPath()).contains("A-1003"));

        // Report 4 of the other company, run as PDF with E, leaves sales.zip in its outbox folder,
        // and the zip's first entry is sales.pdf.
        new Client("bob").runReport(4, "PDF", "E", "2026-01-01", "2026-12-31");
        sent = outbox();
        ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(new File(sent[sent.length - 1], "sales.zip")));
        assertEquals("sales.pdf", zip.getNextEntry().getName());
        zip.close();
    }

    @Test
    public void emailNeedsEmailDelivery() throws Exception {
        // Report 2 has no e-mail delivery, so E fails with status 500 and a message saying e-mail
        // is not enabled.
        HttpResponse<byte[]> response = new Client("alice").runReport(2, "PDF", "E", "2026-01-01", "2026-12-31");
        assertEquals(500, response.statusCode());
        assertTrue(text(response).contains("invalid report action type (email is not enabled)"));
    }

    @Test
    public void everyRunAuditsTheAccess() throws Exception {
        File log = new File("target/cda/audit.log");
        // Only text written after the log's earlier length is checked, so older audit lines cannot
        // satisfy the assertion.
        long before = log.length();
        new Client("carol").runReport(1, "CSV", "V", "2026-01-01", "2026-12-31");
        String added = Files.readString(log.toPath()).substring((int) before);
        assertTrue(added, added.contains("user=carol company=COMPA site=HK01 service=CDA action=accessReport dataType=REPORT dataKey=SALES"));
    }

    /** Another module's action that renders the inline report from its own rows. */
    public static class InlineItemsAction extends HttpServlet {
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException,
        javax.servlet.ServletException {
            // Each row is a map keyed ITEM and QUANTITY, which come out as the Item and Quantity
            // columns. QUANTITY is held as an Integer.
            List rows = new ArrayList();
            rows.add(row("Apples", 3));
            rows.add(row("Pears", 5));
            // Passes the report code, the requested format, the report date, the view action and
            // the rows, with items as the file base name, which becomes items.csv.
            ReportViewHelper.generateInlineReport(request, response, "INLINE_ITEMS", request.getParameter("format"),
                java.sql.Date.valueOf("2026-06-30"), "V", -1, rows, null, "items");
        }

        private static Map row(String item, int quantity) {
            Map row = new HashMap();
            row.put("ITEM", item);
            row.put("QUANTITY", Integer.valueOf(quantity));
            return row;
        }
    }

    @Test
    public void inlineReportRendersTheRowsItIsGiven() throws Exception {
        // The servlet is registered only if absent, so a repeated run reuses the one already
        // mapped to /inlineItems.do.
        if (context.getServletHandler().getServlet("inlineItems") == null) {
            ServletHolder holder = new ServletHolder("inlineItems", InlineItemsAction.class);
            context.getServletHandler().addServletWithMapping(holder, "/inlineItems.do");
        }
        HttpResponse<String> csv = new Client("alice").get("/inlineItems.do?format=CSV");
        // Split on newline, the CSV is the title, the report date, the header and the two rows.
        // The first two lines end with a comma.
        assertArrayEquals(new String[] { "Item List,", "Report date: 2026-06-30,", "Item,Quantity", "Apples,3", "Pears,5" },
            csv.body().split("\n"));
        assertEquals("inline; filename=\"items.csv\"", csv.headers().firstValue("Content-Disposition").get());
    }
}
