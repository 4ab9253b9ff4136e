/*
 * Checks the report list grid and the report data page over HTTP, then the value generators behind
 * parameter types. The grid shows a user only the enabled online reports of their company that
 * they have the right to run. The data page shows the template's parameters less the preset ones,
 * with defaults, reference-table options, formats and actions. Missing or page-less reports show
 * error messages instead. The last test sets a user profile in MyObjects and walks each
 * valueGenerator class setting to check that its generator gives options and values, then clears
 * the profile.
 */
package com.ixnenor.fsc.cda.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixnenor.fsc.cda.common.report.BaseValueGenerator;
import com.ixnenor.fsc.cda.common.report.ReportConfig;
import com.ixnenor.util.obj.MyObjects;
import com.ixnenor.util.user.User;
import com.ixnenor.util.user.UserProfile;

import java.time.LocalDate;
import java.util.Iterator;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Report list and report parameter page.
 */
public class ReportViewTest extends WebAppTestBase {

    @Test
    public void listsTheReportsThatTheUserMayRun() throws Exception {
        String alice = new Client("alice").get("/reportViewGrid.do").body();
        assertTrue(alice.contains("companyRptId=1\">Sales by Region") && alice.contains("companyRptId=2\">Invoice List"));
        // Report 7 is disabled and report 3 is a batch report, so neither may appear.
        assertFalse("disabled and batch reports", alice.contains("companyRptId=7") || alice.contains("companyRptId=3"));
        String carol = new Client("carol").get("/reportViewGrid.do").body();
        assertTrue(carol.contains("companyRptId=1\""));
        assertFalse("no right to the ad hoc report", carol.contains("companyRptId=2\""));
        String bob = new Client("bob").get("/reportViewGrid.do").body();
        assertTrue("another company's reports", bob.contains("companyRptId=4\"") && !bob.contains("companyRptId=1\""));
    }

    @Test
    public void pagesNeedASignedOnUser() throws Exception {
        assertEquals("please sign on", new Client(null).get("/reportViewGrid.do").body());
        // An unknown user id is treated like no sign-on.
        assertEquals("please sign on", new Client("nobody").get("/reportView.do?companyrpt.companyRptId=1").body());
    }

    @Test
    public void dataPageAsksTheTemplateParametersLessThePresetOnes() throws Exception {
        String page = new Client("alice").get("/reportView.do?companyrpt.companyRptId=1").body();
        // The report date field defaults to today.
        assertTrue(page.contains("name=\"reportDate\" value=\"" + LocalDate.now() + "\""));
        // FROM_DATE takes its default from the template, while the preset CCY is never shown.
        assertTrue(page.contains("name=\"P:DATE:FROM_DATE\" value=\"2026-01-01\""));
        assertTrue("region options from the reference table",
            page.contains("<select name=\"P:REGION:REGION\"><option value=\"HKI\">Hong Kong Island</option>"));
        assertFalse("CCY is preset", page.contains("CCY"));
        assertTrue(page.contains("<option value=\"XLS\">") && page.contains("<option value=\"E\">"));
        // The form posts back to reportView.do with a dataCollected flag set to true.
        assertTrue(page.contains("action=\"/cda/reportView.do\"") && page.contains("name=\"dataCollected\" value=\"true\""));
    }

    @Test
    public void adHocDataPageResolvesTheDefaultKeywords() throws Exception {
        String page = new Client("alice").get("/reportView.do?companyrpt.companyRptId=2").body();
        // Report 2's default keywords resolve when the page is built: FROM_DATE becomes the first
        // day of this year and TO_DATE becomes today.
        assertTrue(page.contains("name=\"P:DATE:FROM_DATE\" value=\"" + LocalDate.now().withDayOfYear(1) + "\""));
        assertTrue(page.contains("name=\"P:DATE:TO_DATE\" value=\"" + LocalDate.now() + "\""));
        assertFalse("no e-mail delivery", page.contains("<option value=\"E\">"));
    }

    @Test
    public void errorPathsShowTheirMessage() throws Exception {
        Client alice = new Client("alice");
        // Id 0 means no report was chosen; 999 is a report that does not exist.
        assertTrue(alice.get("/reportView.do?companyrpt.companyRptId=0").body().contains("<li>Please choose a report.</li>"));
        assertTrue(alice.get("/reportView.do?companyrpt.companyRptId=999").body().contains("<li>The report does not exist.</li>"));
        // Row 90 links INLINE_ITEMS, which has no data page.
        sql("insert into ICDA_COMPANYRPT (COMPANY_RPT_ID, COMPANY_CODE, REPORT_CODE, FORMATS, IS_ENABLED)"
            + " values (90, 'COMPA', 'INLINE_ITEMS', 'PDF', 'N')");
        assertTrue(alice.get("/reportView.do?companyrpt.companyRptId=90").body().contains("<li>The report has no data page.</li>"));
    }

    @Test
    public void everyParameterTypeReachesItsValueGenerator() throws Exception {
        // A user profile is set for the generators and cleared in finally so it does not carry
        // into other tests.
        MyObjects.getInstance().setObject("WAF_USERPROFILE", new UserProfile(
            new User("alice", "HK01", "COMPA", "CDA", TimeZone.getDefault(), new String[0])));
        try {
            Iterator it = ReportConfig.getReportConfig().getProperties("valueGenerator.").keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                if (key.endsWith(".class")) {
                    // A key such as CURRENCY.class yields the type name before the first dot.
                    BaseValueGenerator generator = BaseValueGenerator.getValueGenerator(key.substring(0, key.indexOf('.')));
                    assertNotNull(key, generator.getOptions());
                    assertFalse(key, generator.getValues().isEmpty());
                }
            }
            assertTrue(BaseValueGenerator.getValueGenerator("CURRENCY").getOptions().contains("HKD"));
            assertFalse("inactive currency", BaseValueGenerator.getValueGenerator("CURRENCY").getOptions().contains("CNY"));
            // YEAR's first value is four years before the current year, for example 2022 when the
            // year is 2026.
            assertEquals(LocalDate.now().getYear() - 4 + "",
                ((com.ixnenor.fsc.cda.common.report.ValueOption) BaseValueGenerator.getValueGenerator("YEAR").getValues().get(0)).getValue());
        } finally {
            MyObjects.getInstance().setObject("WAF_USERPROFILE", null);
        }
    }
}
