/*
 * Holds one ICDA_ADREPORTPARAM row; getAdReportParamsByCode returns these in PARAM_SEQ order for
 * an ad hoc report code, and VoReport can carry them as adReportParams.
 */
package com.ixnenor.fsc.cda.services.dat.report.vo;

import java.io.Serializable;

/**
 * A parameter of an ad hoc report (ICDA_ADREPORTPARAM).
 */
public class VoAdReportParam implements Serializable {
    private String paramName = null;
    private String paramType = null;
    private String paramDesc = null;
    /**
     * A string flag, like isRequired, returned to callers as stored in the row.
     */
    private String hasDefaultValue = null;
    /**
     * Stored as text whatever paramType holds.
     */
    private String defaultValue = null;
    private String isRequired = null;

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public String getParamDesc() {
        return paramDesc;
    }

    public void setParamDesc(String paramDesc) {
        this.paramDesc = paramDesc;
    }

    public String getHasDefaultValue() {
        return hasDefaultValue;
    }

    public void setHasDefaultValue(String hasDefaultValue) {
        this.hasDefaultValue = hasDefaultValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(String isRequired) {
        this.isRequired = isRequired;
    }
}
