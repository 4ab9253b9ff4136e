/*
 * Checks that the folders made by the online e-mail action, named by session id, are removed when
 * that session ends and that other sessions' folders stay. emailFolder compares the directory
 * listing before and after one run to find the new folder. The second test drives
 * ReportTempDirCleaner directly with a proxy session, once with enabled set to false and once with
 * it left out.
 */
package com.ixnenor.fsc.cda.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * The session temp folders of the online e-mail action go with their session.
 */
public class ReportTempDirCleanerTest extends WebAppTestBase {
    private static final File FILES = new File("target/cda/temp/report/files");

    /** Runs an e-mail action and gives the session folder that it made. */
    private static String emailFolder(String userId, long companyRptId) throws Exception {
        // The listing is copied before the run, so removeAll leaves only the folder this run
        // created; exactly one is required.
        List before = new ArrayList(Arrays.asList(FILES.exists() ? FILES.list() : new String[0]));
        new Client(userId).runReport(companyRptId, "PDF", "E", "2026-01-01", "2026-12-31");
        List after = new ArrayList(Arrays.asList(FILES.list()));
        after.removeAll(before);
        assertEquals(1, after.size());
        return (String) after.get(0);
    }

    @Test
    public void anEndedSessionLosesItsFolderOnly() throws Exception {
        String alice = emailFolder("alice", 1);
        String bob = emailFolder("bob", 4);
        assertTrue(new File(FILES, alice + "/sales.pdf").isFile());
        // The folder name is the session id, so invalidating that session must delete its folder.
        context.getSessionHandler().getSession(alice).invalidate();
        assertFalse(new File(FILES, alice).exists());
        assertTrue(new File(FILES, bob + "/sales.pdf").isFile());
    }

    @Test
    public void onlyADisabledCleanerKeepsTheFolders() throws Exception {
        File dir = new File(FILES, "disabled-session");
        dir.mkdirs();
        new File(dir, "report.pdf").createNewFile();
        HashMap params = new HashMap();
        params.put("enabled", "false");
        params.put("directories", "report/files");
        // Only getId answers, returning the folder name; every other call returns null.
        HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { HttpSession.class }, (proxy, method, args) -> "getId".equals(method.getName()) ? dir.getName() : null);
        ReportTempDirCleaner cleaner = new ReportTempDirCleaner();
        cleaner.init(params);
        cleaner.beforeDestroy(session);
        assertTrue(new File(dir, "report.pdf").isFile());

        // With the enabled parameter removed, the cleaner deletes the folder.
        params.remove("enabled");
        cleaner = new ReportTempDirCleaner();
        cleaner.init(params);
        cleaner.beforeDestroy(session);
        assertFalse("enabled by default", dir.exists());
    }
}
