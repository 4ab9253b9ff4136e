package com.ixnenor.fsc.cda.common.report;

import com.ixnenor.util.exception.AppException;
import com.ixnenor.util.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the value generators that offer the options of a report parameter.
 * A parameter type names its generator in report.properties:
 * valueGenerator.TYPE.class=... and its init parameters valueGenerator.TYPE.name=value.
 */
public abstract class BaseValueGenerator {
    /**
     * Shared by all callers; getValueGenerator reads and fills it only while holding the class
     * lock.
     */
    private static Logger logger = Logger.getInstance(BaseValueGenerator.class.getName());

    private static HashMap generators = new HashMap();

    public abstract ArrayList getValues() throws AppException;

    public abstract String getOptions() throws AppException;

    /**
     * Gets the valueGenerator.TYPE.* settings minus "class", keyed by the name after the prefix.
     * The default ignores them.
     */
    public void init(Map params) {
    }

    /**
     * Appends an HTML option of a select box.
     */
    public static void addOption(StringBuffer sb, String value, String label) {
        sb.append("<option value=\"").append(escape(value)).append("\">").append(escape(label)).append("</option>");
    }

    /**
     * "&" is replaced first so the entities added next are not escaped again, e.g. a<b becomes
     * a&lt;b. Null becomes an empty string.
     */
    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Gets the value generator of a parameter type, or null when the type names none.
     */
    public static synchronized BaseValueGenerator getValueGenerator(String paramType) {
        if (paramType == null) {
            return null;
        }
        // Each type gets one generator, shared by all later callers, so getValues and getOptions
        // may run on several threads at once.
        BaseValueGenerator generator = (BaseValueGenerator) generators.get(paramType);
        if (generator == null) {
            Map params = ReportConfig.getReportConfig().getProperties("valueGenerator." + paramType + ".");
            // Removed so that init sees only its own parameters.
            String className = (String) params.remove("class");
            if (className == null) {
                return null;
            }
            try {
                generator = (BaseValueGenerator) Class.forName(className).newInstance();
                generator.init(params);
                generators.put(paramType, generator);
            } catch (Exception e) {
                logger.error("invalid value generator " + className, e);
                generator = null;
            }
        }
        return generator;
    }
}
