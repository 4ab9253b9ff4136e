/*
 * Drives the report history pages over HTTP as a signed-on user. Batch runs fill the history, the
 * list page is searched by date range and report code, and single entries are opened inline,
 * downloaded, or served from database storage. The rows helper scrapes each list row into a map in
 * page order, and idOf picks a BATCH_INVOICES row's report id by format. Batch runs, SQL and
 * settings come from WebAppTestBase. The database-storage test puts the previous storage type back
 * afterwards so the setting does not carry into other tests.
 */
package com.ixnenor.fsc.cda.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Report history: list, search and open a generated report.
 */
public class ReportHistoryTest extends WebAppTestBase {
    /**
     * Matches one list row. Group 1 is the report id in the link, group 2 the linked report code,
     * and group 3 the format in the next cell.
     */
    private static final Pattern ROW = Pattern.compile("reportId=(\\d+)\">(\\w+)</a></td>\\s*<td>(\\w+)</td>");

    /** The rows of the history list: format to report id, in the list's order. */
    private static Map rows(String query) throws Exception {
        // A LinkedHashMap keeps page order, which the newest-first check relies on.
        Map rows = new LinkedHashMap();
        Matcher m = ROW.matcher(new Client("alice").get("/reportHistViewList.do" + query).body());
        while (m.find()) {
            // The key joins code, format and id, for example BATCH_INVOICES.CSV.42, so repeated
            // runs of one report and format stay separate entries. The value is the id alone.
            rows.put(m.group(2) + "." + m.group(3) + "." + m.group(1), m.group(1));
        }
        return rows;
    }

    /**
     * Gives the id of the first BATCH_INVOICES row in the given format in list order, or null if
     * there is none. The trailing dot keeps CSV from matching a longer format name that begins
     * with it.
     */
    private static String idOf(Map rows, String format) {
        for (Object key : rows.keySet()) {
            if (((String) key).startsWith("BATCH_INVOICES." + format + ".")) {
                return (String) rows.get(key);
            }
        }
        return null;
    }

    @Test
    public void listsAndSearchesTheCompanyHistoryNewestFirst() throws Exception {
        // Two companies run the same report for April, but the list must show only the signed-on
        // user's company (COMPA). That means two rows, one per format.
        runBatch("COMPA", "BATCH_INVOICES", "2026-04-01", "2026-04-30");
        runBatch("COMPB", "BATCH_INVOICES", "2026-04-01", "2026-04-30");
        Map april = rows("?searchCriteria.reportDateFrom=2026-04-01&searchCriteria.reportDateTo=2026-04-30");
        assertEquals("COMPA's two files only", 2, april.size());
        Map all = rows("");
        // The first row's id must be larger than the last row's, the newest-first order the list
        // is expected to use.
        Object[] ids = all.values().toArray();
        assertTrue(Long.parseLong((String) ids[0]) > Long.parseLong((String) ids[ids.length - 1]));
        assertEquals(0, rows("?searchCriteria.reportCode=SALES").size());
        // Cutting the unfiltered list down to BATCH_INVOICES keys must give exactly the rows that
        // a search by that report code returns.
        all.keySet().removeIf(key -> !((String) key).startsWith("BATCH_INVOICES."));
        assertEquals(all.keySet(), rows("?searchCriteria.reportCode=BATCH_INVOICES").keySet());
        // The search page must render the date-from field under its searchCriteria name so the
        // form binds to the list's criteria.
        assertTrue(new Client("alice").get("/reportHistViewSearch.do").body().contains("name=\"searchCriteria.reportDateFrom\""));
    }

    @Test
    public void opensAReportInlineOrAsDownloadAndAuditsIt() throws Exception {
        runBatch("COMPA", "BATCH_INVOICES", "2026-03-01", "2026-03-31");
        Map rows = rows("?searchCriteria.reportDateFrom=2026-03-01&searchCriteria.reportDateTo=2026-03-31");
        Client alice = new Client("alice");
        // Viewing a CSV sends it as text/plain wrapped in a pre element, so the browser shows it
        // as text.
        HttpResponse<String> csv = alice.get("/reportHistView.do?reportHist.reportId=" + idOf(rows, "CSV"));
        assertEquals("text/plain;charset=utf-8", csv.headers().firstValue("Content-Type").get());
        assertTrue(csv.body(), csv.body().startsWith("<pre>") && csv.body().contains("A-1003,2026-03-20,KLN,HKD,430.00"));

        HttpResponse<String> pdf = alice.get("/reportHistView.do?reportHist.reportId=" + idOf(rows, "PDF"));
        assertEquals("application/pdf", pdf.headers().firstValue("Content-Type").get());
        assertTrue(pdf.body().startsWith("%PDF"));
        // needDownload switches to an octet-stream attachment named after the stored file. The
        // body is then the raw file, starting with its title line rather than the pre wrapper.
        HttpResponse<String> download = alice.get("/reportHistView.do?needDownload=true&reportHist.reportId=" + idOf(rows, "CSV"));
        assertEquals("application/octet-stream", download.headers().firstValue("Content-Type").get());
        assertTrue(download.headers().firstValue("Content-Disposition").get().startsWith("attachment; filename=\"invoices-"));
        assertTrue(download.body().startsWith("Invoice List"));
        // Opening a report writes an accessReport audit line with the user, company, site, service
        // and report code.
        assertTrue(Files.readString(new File("target/cda/audit.log").toPath())
            .contains("user=alice company=COMPA site=HK01 service=CDA action=accessReport dataType=REPORT dataKey=BATCH_INVOICES"));
    }

    @Test
    public void databaseStorageKeepsAndServesTheContent() throws Exception {
        // Switches storage to the database; the finally block restores the previous setting.
        String old = setReportSetting("storageType", "D");
        Map rows;
        try {
            runBatch("COMPA", "BATCH_INVOICES", "2026-05-01", "2026-05-31");
            rows = rows("?searchCriteria.reportDateFrom=2026-05-01&searchCriteria.reportDateTo=2026-05-31");
            // Deleting the generated files on disk means the views below can only succeed from the
            // stored database content.
            File[] files = new File("target/cda/files/CDA/HK01/COMPA/2026-06-30/invoices/en_US").listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
            HttpResponse<String> csv = new Client("alice").get("/reportHistView.do?reportHist.reportId=" + idOf(rows, "CSV"));
            assertTrue(csv.body(), csv.body().startsWith("<pre>") && csv.body().contains("A-1004,2026-05-08,KLN,USD,99.90"));
            assertTrue(new Client("alice").get("/reportHistView.do?reportHist.reportId=" + idOf(rows, "PDF")).body().startsWith("%PDF"));
        } finally {
            setReportSetting("storageType", old);
        }
    }

    @Test
    public void errorPathsShowTheirMessage() throws Exception {
        Client alice = new Client("alice");
        // An id with no history row shows the not-found message.
        assertTrue(alice.get("/reportHistView.do?reportHist.reportId=99999").body().contains("<li>The report file was not found.</li>"));
        // Two file-stored rows are added: one names a file that does not exist, and the other has
        // no MIME type. Both must show the cannot-be-shown message.
        sql("insert into ICDA_REPORTHIST (BANK_CODE, REPORT_CODE, FILE_NAME, MIME_TYPE, COMPANY_CODE, STORAGE_TYPE)"
            + " values ('HK01', 'GONE', '/gone.pdf', 'application/pdf', 'COMPA', 'F'), ('HK01', 'NOMIME', '/x.bin', null, 'COMPA', 'F')");
        Map rows = new LinkedHashMap();
        // Here rows are keyed by report code alone, since GONE and NOMIME each appear once.
        Matcher m = ROW.matcher(alice.get("/reportHistViewList.do").body());
        while (m.find()) {
            rows.put(m.group(2), m.group(1));
        }
        assertTrue(alice.get("/reportHistView.do?reportHist.reportId=" + rows.get("GONE")).body()
            .contains("<li>The report file cannot be shown.</li>"));
        // The download path for a missing file also answers with the error page instead of an
        // attachment.
        String ack = alice.get("/reportHistView.do?needDownload=true&reportHist.reportId=" + rows.get("GONE")).body();
        assertTrue(ack, ack.contains("<h2>Report error</h2>") && ack.contains("<li>The report file cannot be shown.</li>"));
        assertTrue(alice.get("/reportHistView.do?reportHist.reportId=" + rows.get("NOMIME")).body()
            .contains("<li>The report file cannot be shown.</li>"));
    }
}
