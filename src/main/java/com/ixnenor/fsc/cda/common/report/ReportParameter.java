package com.ixnenor.fsc.cda.common.report;

import com.ixnenor.util.format.FormatManager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;

import javax.servlet.ServletException;

/**
 * A report parameter asked of the user. On the data page its input is named
 * PREFIX + type + ":" + name, for example "P:DATE:FROM_DATE"; parseReportParameter
 * turns such a request parameter back into the report parameter's value.
 */
public class ReportParameter implements Serializable {
    public static final String PREFIX = "P:";

    public static final String TYPE_DATE = "DATE";
    public static final String TYPE_NUMBER = "NUMBER";
    public static final String TYPE_INTEGER = "INTEGER";
    public static final String TYPE_STRING = "STRING";

    private String paramName = null;
    private String paramType = null;
    private String paramDesc = null;
    private boolean hasDefault = false;
    private String defaultValue = null;
    private boolean required = false;
    private Object paramValue = null;

    public ReportParameter(String paramName, String paramType, String paramDesc, boolean hasDefault,
            String defaultValue, boolean required) {
        this.paramName = paramName;
        this.paramType = paramType;
        this.paramDesc = paramDesc;
        this.hasDefault = hasDefault;
        this.defaultValue = defaultValue;
        this.required = required;
    }

    /**
     * Parses a request parameter into a report parameter.
     * Returns null if the request parameter does not name a report parameter.
     * DATE values become java.util.Date (internal date format), NUMBER BigDecimal,
     * INTEGER Integer, any other type stays a String; an empty value is null.
     * @throws ServletException if the value does not convert to the type
     */
    public static ReportParameter parseReportParameter(String requestParamName, String value) throws ServletException {
        // E.g. "P:DATE:FROM_DATE" gives type DATE and name FROM_DATE.
        if (requestParamName == null || !requestParamName.startsWith(PREFIX)) {
            return null;
        }
        // The search starts after the prefix, so this is the second colon. Any later colons stay
        // in the name, e.g. "P:STRING:A:B" has name "A:B".
        int iPos = requestParamName.indexOf(':', PREFIX.length());
        // No second colon ("P:DATE") or an empty name ("P:DATE:") means not a report parameter.
        if (iPos < 0 || iPos == requestParamName.length() - 1) {
            return null;
        }
        String type = requestParamName.substring(PREFIX.length(), iPos);
        ReportParameter param = new ReportParameter(requestParamName.substring(iPos + 1), type, null, false, null, false);
        // A blank value still names the parameter, so it is returned with a null value and no
        // parse.
        if (value == null || value.trim().length() == 0) {
            return param;
        }
        value = value.trim();
        try {
            if (TYPE_DATE.equals(type)) {
                param.paramValue = FormatManager.getInternalFormatInfo().getDateFormatDate().parse(value);
            } else if (TYPE_NUMBER.equals(type)) {
                param.paramValue = new BigDecimal(value);
            } else if (TYPE_INTEGER.equals(type)) {
                // Also throws NumberFormatException outside the int range, e.g. "3000000000"; that
                // becomes a ServletException below.
                param.paramValue = Integer.valueOf(value);
            } else {
                // An unknown or empty type keeps the trimmed text.
                param.paramValue = value;
            }
        } catch (ParseException e) {
            throw new ServletException("invalid report parameter " + requestParamName + "=" + value, e);
        } catch (NumberFormatException e) {
            throw new ServletException("invalid report parameter " + requestParamName + "=" + value, e);
        }
        return param;
    }

    /**
     * Gets the name of the request parameter that carries this parameter.
     */
    public String getRequestParamName() {
        // The inverse of parseReportParameter: type and name give back the same input name.
        return PREFIX + paramType + ":" + paramName;
    }

    public String getParamName() {
        return paramName;
    }

    public String getParamType() {
        return paramType;
    }

    public String getParamDesc() {
        return paramDesc;
    }

    public boolean isHasDefault() {
        return hasDefault;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public boolean isRequired() {
        return required;
    }

    public Object getParamValue() {
        return paramValue;
    }
}
