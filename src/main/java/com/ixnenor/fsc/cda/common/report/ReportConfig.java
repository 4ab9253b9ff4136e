/*
 * Loads report.properties from the class path once into a shared instance and serves its settings,
 * trimmed and typed by each getter. getReportConfig creates the instance on first use under the
 * class lock, and every other method only reads the loaded Properties. getProperties hands out a
 * fresh map of the settings under a prefix, which BaseValueGenerator uses to find a generator
 * class and its init parameters.
 */
package com.ixnenor.fsc.cda.common.report;

import com.ixnenor.util.log.Logger;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Report module settings, read from report.properties on the class path.
 */
public class ReportConfig {
    private static Logger logger = Logger.getInstance(ReportConfig.class.getName());

    private static ReportConfig instance = null;

    private Properties props = new Properties();

    /**
     * A missing or unreadable resource is logged and rethrown as IllegalStateException; instance
     * is assigned only after this constructor returns, so the next getReportConfig call tries the
     * load again.
     */
    private ReportConfig() {
        try {
            InputStream in = ReportConfig.class.getResourceAsStream("/report.properties");
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            logger.error("failed to load report.properties", e);
            throw new IllegalStateException("failed to load report.properties", e);
        }
    }

    /**
     * Gets the report configuration.
     */
    public static synchronized ReportConfig getReportConfig() {
        if (instance == null) {
            instance = new ReportConfig();
        }
        return instance;
    }

    /**
     * Every getter reads through here, so values lose surrounding whitespace and an absent key
     * gives null.
     */
    private String get(String key) {
        String value = props.getProperty(key);
        return value == null ? null : value.trim();
    }

    public String getTemplateRepository() {
        return get("templateRepository");
    }

    public String getResourceRepository() {
        return get("resourceRepository");
    }

    public String getFileRepository() {
        return get("fileRepository");
    }

    public String getTempDirectory() {
        return get("tempDirectory");
    }

    public String getConnectionPoolName() {
        return get("connectionPoolName");
    }

    /**
     * Gets the storage type of report files: "F" file system, "D" database.
     */
    public String getStorageType() {
        return get("storageType");
    }

    /**
     * Boolean.valueOf accepts "true" in any case; a missing key or any other text gives false.
     */
    public boolean isNeedAudit() {
        return Boolean.valueOf(get("needAudit")).booleanValue();
    }

    public String getDownloadMimeType() {
        return get("downloadMimeType");
    }

    /**
     * A missing or non-numeric value throws NumberFormatException, because parseInt then gets null
     * or bad text.
     */
    public int getFileBuffer() {
        return Integer.parseInt(get("fileBuffer"));
    }

    /**
     * Gets the interval of the runner's result monitor, in milliseconds.
     */
    public long getRunnerMonitorInterval() {
        return Long.parseLong(get("runnerMonitorInterval"));
    }

    public boolean isRunnerSecurityEnabled() {
        return Boolean.valueOf(get("runnerSecurityEnabled")).booleanValue();
    }

    public String getRunnerPasskey() {
        return get("runnerPasskey");
    }

    public boolean isRunnerClientsCheckEnabled() {
        return Boolean.valueOf(get("runnerClientsCheckEnabled")).booleanValue();
    }

    /**
     * Splits on commas with any whitespace around them, so "a, b ,c" gives [a, b, c]; a missing or
     * empty setting gives null, not an empty list.
     */
    public List getRunnerAllowedClients() {
        String clients = get("runnerAllowedClients");
        return clients == null || clients.length() == 0 ? null : Arrays.asList(clients.split("\\s*,\\s*"));
    }

    /**
     * Gets the settings whose names start with the prefix, keyed by the rest of the name.
     */
    public Map getProperties(String prefix) {
        // A new map on each call, so the caller may change it; with prefix "valueGenerator.DATE."
        // the key "valueGenerator.DATE.class" lands under "class".
        HashMap result = new HashMap();
        for (Iterator it = props.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            if (key.startsWith(prefix)) {
                result.put(key.substring(prefix.length()), get(key));
            }
        }
        return result;
    }
}
