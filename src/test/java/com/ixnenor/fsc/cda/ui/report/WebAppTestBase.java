/*
 * Starts the web application in src/main/webapp inside an embedded Jetty server on a free loopback
 * port, once per JVM, and keeps the URL it listens on in base. Each Client has its own HttpClient
 * and cookie store, so cookies from its constructor's sign-on request go with its later get and
 * post calls. runBatch posts to the runner servlet with a time-based passkey, sql runs a statement
 * on the CDA pool, setReportSetting edits the ReportConfig properties in place, and outbox lists
 * the notification folders. startWebApp must have run before any request, since every URL is built
 * from base.
 */
package com.ixnenor.fsc.cda.ui.report;

import com.ixnenor.fsc.cda.common.report.ReportConfig;
import com.ixnenor.util.pool.ResourcePoolManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.BeforeClass;

/**
 * Runs the web application from src/main/webapp on an embedded Jetty on a free loopback
 * port, once for all tests of the JVM, and talks to it over HTTP.
 */
public abstract class WebAppTestBase {
    /**
     * Doubles as the started-once flag; it is never reset, so the server runs until the JVM stops.
     */
    protected static WebAppContext context;
    protected static String base;

    @BeforeClass
    public static void startWebApp() throws Exception {
        // JUnit runs this @BeforeClass for every subclass, so later runs return here and reuse the
        // first server.
        if (context != null) {
            return;
        }
        // Port 0 lets the operating system pick a free port; the real port is read back after
        // start.
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        // Runs annotation scanning before the jetty-web.xml step, so servlets and listeners
        // declared by annotations are registered, not only those listed in web.xml.
        Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
            "org.eclipse.jetty.annotations.AnnotationConfiguration");
        // The folder path is relative to the working directory, and the app is served under the
        // /cda context path.
        context = new WebAppContext("src/main/webapp", "/cda");
        // Parent-first loading lets the webapp use the test classpath's copy of any class found
        // there, so the ReportConfig that setReportSetting changes is the one the webapp reads.
        context.setParentLoaderPriority(true);
        server.setHandler(context);
        server.setStopAtShutdown(true);
        server.start();
        // Must come after start(), because only then is the connector bound. The address
        // constructor creates a single ServerConnector, so index 0 is that connector.
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/cda";
    }

    /** A browser of one user: keeps the session cookie. */
    protected static class Client {
        /**
         * Each Client gets its own CookieManager, so two clients act as two separate users.
         */
        private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

        /**
         * Passing null gives a client with no sign-on, which runBatch uses.
         */
        protected Client(String userId) throws Exception {
            // The sign-on response is not checked, so a failed sign-on only shows up in later
            // requests.
            if (userId != null) {
                get("/reportViewGrid.do?signon=" + userId);
            }
        }

        /**
         * path is appended to base as given, so it must start with "/".
         */
        protected HttpResponse<String> get(String path) throws Exception {
            return http.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
        }

        /**
         * nameValues and headers both hold name/value pairs in turn, and headers may be null. The
         * body is kept as bytes so binary report output stays intact.
         */
        protected HttpResponse<byte[]> post(String path, String[] headers, String... nameValues) throws Exception {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < nameValues.length; i += 2) {
                // URLEncoder turns a space into '+', so ("a b", "x&y") becomes a+b=x%26y.
                form.append(i == 0 ? "" : "&").append(URLEncoder.encode(nameValues[i], StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(nameValues[i + 1], StandardCharsets.UTF_8));
            }
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form.toString()));
            for (int i = 0; headers != null && i < headers.length; i += 2) {
                request.header(headers[i], headers[i + 1]);
            }
            return http.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
        }

        /** Runs a company report from its data page with the sample report's parameters. */
        protected HttpResponse<byte[]> runReport(long companyRptId, String format, String action, String from, String to)
        throws Exception {
            // Only the company report id, the date range, the output format and the action vary;
            // the report date and the region are fixed to fit the sample report.
            return post("/reportView.do", null, "dataCollected", "true", "companyrpt.companyRptId", String.valueOf(companyRptId),
                "reportDate", "2026-06-30", "P:DATE:FROM_DATE", from, "P:DATE:TO_DATE", to, "P:REGION:REGION", "KLN",
                "outputFormat", format, "actionType", action);
        }
    }

    /** Runs a batch report the way the scheduler does, with the configured passkey. */
    protected static String runBatch(String companyCode, String reportCode, String from, String to) throws Exception {
        // clientTime is sent as a header and is also hashed into the passkey, so both sides can
        // compute the same digest.
        String clientTime = String.valueOf(System.currentTimeMillis());
        // Lowercase hex SHA-1 of the fixed key text followed by clientTime, 40 characters long.
        String passkey = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1")
            .digest(("cda-runner-key" + clientTime).getBytes(StandardCharsets.UTF_8)));
        // A client with no sign-on, so the passkey headers are all that identify the caller.
        return text(new Client(null).post("/reportRunner", new String[] { "passkey", passkey, "clientTime", clientTime },
            "companyCode", companyCode, "reportCode", reportCode, "siteCode", "HK01", "siteTimeZone", "Asia/Hong_Kong",
            "reportDate", "2026-06-30", "fromDate", from, "toDate", to));
    }

    protected static String text(HttpResponse<byte[]> response) {
        // Always decodes as UTF-8, whatever charset the response declares.
        return new String(response.body(), StandardCharsets.UTF_8);
    }

    protected static void sql(String statement) throws Exception {
        Connection conn = ResourcePoolManager.getDBConnectionPool("CDA").getConnection();
        try {
            conn.createStatement().execute(statement);
        } finally {
            // Closing in finally gives the connection back even when execute throws.
            conn.close();
        }
    }

    /** Changes a report setting, returning the old value. */
    protected static String setReportSetting(String key, String value) throws Exception {
        // Reads the private props field by reflection, so this breaks if that field is renamed.
        Field field = ReportConfig.class.getDeclaredField("props");
        field.setAccessible(true);
        // Returns the previous value, or null if the key was unset. Putting a null value back
        // throws NullPointerException, so a key that was unset cannot be restored this way.
        return (String) ((Properties) field.get(ReportConfig.getReportConfig())).setProperty(key, value);
    }

    /** The notification folders of the outbox, oldest first. */
    protected static File[] outbox() {
        File[] dirs = new File("target/cda/outbox").listFiles();
        // listFiles gives null when the folder is missing, so a missing outbox gives an empty
        // array.
        dirs = dirs == null ? new File[0] : dirs;
        // Sorts by path name, which matches age order only as far as the folder names begin with a
        // sortable time stamp.
        Arrays.sort(dirs);
        return dirs;
    }
}
