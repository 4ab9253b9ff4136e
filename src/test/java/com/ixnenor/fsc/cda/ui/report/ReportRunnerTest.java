/*
 * Exercises the batch report runner behind /reportRunner. A run writes report files, history rows
 * and one e-mail, and its XML result gives item counts and then a final status. It also checks the
 * error results for an unknown or non-batch report, a bad date, a wrong or missing passkey, and a
 * site code that would climb out of the file repository. A separate check calls
 * ReportRunnerManager.runReport directly with a client context map. It confirms that the passkey
 * and then the client address are checked before the report is looked up.
 */
package com.ixnenor.fsc.cda.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixnenor.util.exception.AppException;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;

/**
 * The batch report runner over HTTP.
 */
public class ReportRunnerTest extends WebAppTestBase {

    @Test
    public void runsTheBatchReportIntoFilesHistoryAndEmail() throws Exception {
        int sentBefore = outbox().length;
        // The result first gives a running status with two items, one per format, and ends with a
        // finished F element followed by CRLF.
        String result = runBatch("COMPA", "BATCH_INVOICES", "2026-02-01", "2026-02-28");
        assertTrue(result, result.contains("<result status=\"R\" totalItems=\"2\" finishedItems=\"2\" errorItems=\"0\" warningItems=\"0\">"));
        assertTrue(result.endsWith("<result status=\"F\"/>\r\n"));

        String list = new Client("alice").get("/reportHistViewList.do?searchCriteria.reportDateFrom=2026-02-01"
            + "&searchCriteria.reportDateTo=2026-02-28").body();
        // Splitting on the download link text and subtracting one counts the links: two formats
        // give two rows.
        assertEquals("one history row per format", 2, list.split("download</a>").length - 1);
        File[] files = new File("target/cda/files/CDA/HK01/COMPA/2026-06-30/invoices/en_US").listFiles();
        boolean found = false;
        for (int i = 0; i < files.length; i++) {
            // Only timestamped CSV names (invoices- plus 14 digits) are read; other files count as
            // empty text.
            String content = files[i].getName().matches("invoices-\\d{14}\\.csv") ? Files.readString(files[i].toPath()) : "";
            // The February range must include A-1002 (February 3) and drop A-1001 (January 15),
            // which proves the request's dates filled the query.
            found |= content.contains("A-1002,2026-02-03") && !content.contains("A-1001");
        }
        assertTrue("the request's dates fill the query", found);

        File[] sent = outbox();
        assertEquals(sentBefore + 1, sent.length);
        String notify = Files.readString(new File(sent[sent.length - 1], "notify.txt").toPath());
        assertTrue(notify, notify.contains("param.REPORT_NAME=BATCH_INVOICES") && notify.contains("document=invoices-"));
    }

    @Test
    public void aFormatThatMakesNoFileIsAWarning() throws Exception {
        // COMPC is given CSV and DOC. DOC makes no file, so the run still finishes both items but
        // counts one warning and reports its message.
        sql("insert into ICDA_COMPANYRPT (COMPANY_RPT_ID, COMPANY_CODE, REPORT_CODE, FORMATS, IS_ENABLED)"
            + " values (91, 'COMPC', 'BATCH_INVOICES', 'CSV,DOC', 'Y')");
        String result = runBatch("COMPC", "BATCH_INVOICES", "2026-01-01", "2026-12-31");
        assertTrue(result, result.contains("totalItems=\"2\" finishedItems=\"2\" errorItems=\"0\" warningItems=\"1\">"
            + "<message><![CDATA[DOC file not generated. ]]></message>"));
    }

    @Test
    public void errorsAnswerInTheResult() throws Exception {
        // Lookup failures come back as status E, with the message code first inside a CDATA
        // message.
        assertTrue(runBatch("COMPA", "NOPE", "2026-01-01", "2026-12-31")
            .contains("<result status=\"E\"><message><![CDATA[report.invalid-report: "));
        assertTrue(runBatch("COMPA", "SALES", "2026-01-01", "2026-12-31")
            .contains("<result status=\"E\"><message><![CDATA[report.invalid-batch-report: "));
        // A date that fails to parse gives a plain message with no code and no CDATA.
        assertEquals("<result status=\"E\"><message>invalid report parameters</message></result>\r\n",
            runBatch("COMPA", "BATCH_INVOICES", "2026-01-01", "31/12/2026"));
        String[] params = { "companyCode", "COMPA", "reportCode", "BATCH_INVOICES", "siteCode", "HK01", "siteTimeZone", "UTC",
            "reportDate", "2026-06-30", "fromDate", "2026-01-01", "toDate", "2026-12-31" };
        // A passkey the runner does not accept is rejected with report.runner.invalid-key, and so
        // is a request with no passkey at all.
        String wrongKey = text(new Client(null).post("/reportRunner", new String[] { "passkey", sha1("cda-runner-key1"),
            "clientTime", "2" }, params));
        assertTrue(wrongKey, wrongKey.contains("<result status=\"E\"><message><![CDATA[report.runner.invalid-key: "));
        assertTrue(text(new Client(null).post("/reportRunner", null, params)).contains("report.runner.invalid-key"));
        // params[5] is the siteCode value, so the site becomes a path climbing out of the
        // repository. It must fail with report.invalid-site and create no folder.
        params[5] = "../../escape";
        String escape = text(new Client(null).post("/reportRunner", new String[] { "passkey", sha1("cda-runner-key3"),
            "clientTime", "3" }, params));
        assertTrue(escape, escape.contains("<result status=\"E\"><message><![CDATA[report.invalid-site: "));
        assertFalse("no folder outside the file repository", new File("target/cda/escape").exists());
    }

    @Test
    public void onlyAllowedClientsMayRunReports() throws Exception {
        HashMap client = new HashMap();
        // A passkey that is not accepted fails first, even from the loopback address.
        client.put(ReportRunnerManager.CLIENT_CONTEXT_PASSKEY, "2ba9c6d3b5ae6ef1bcd9e7df5ca88ef7c5b6a4a3");
        client.put(ReportRunnerManager.CLIENT_CONTEXT_TIME, "1");
        client.put(ReportRunnerManager.CLIENT_CONTEXT_ADDRESS, "127.0.0.1");
        assertEquals("report.runner.invalid-key", runFrom(client));
        client.put(ReportRunnerManager.CLIENT_CONTEXT_PASSKEY, sha1("cda-runner-key1"));
        client.put(ReportRunnerManager.CLIENT_CONTEXT_ADDRESS, "198.51.100.7");
        // With an accepted key, an address outside the allowed clients fails with
        // report.runner.invalid-client.
        assertEquals("report.runner.invalid-client", runFrom(client));
        client.put(ReportRunnerManager.CLIENT_CONTEXT_ADDRESS, "0:0:0:0:0:0:0:1");
        // The IPv6 loopback passes both checks, so the call reaches the report lookup, where NOPE
        // fails.
        assertEquals("report.invalid-report", runFrom(client));
    }

    /**
     * Runs the unknown report NOPE with the given client context and returns the AppException's
     * code. fail() turns a run that throws nothing into a test failure.
     */
    private static String runFrom(HashMap client) {
        try {
            ReportRunnerManager.runReport("NOPE", "COMPA", "HK01", "UTC", "CDA", null, null, null, null, null, client);
            fail();
            return null;
        } catch (AppException e) {
            return e.getMsgCode();
        }
    }

    /**
     * Gives the lowercase hex SHA-1 of the UTF-8 text, the passkey form these runs send.
     */
    private static String sha1(String text) throws Exception {
        return java.util.HexFormat.of().formatHex(java.security.MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8")));
    }
}
