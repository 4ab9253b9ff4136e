/*
 * Holds one ICDA_INDUSTRY row as read by IndustryServiceAccessor, which fills INDUSTRY_CODE and
 * INDUSTRY_DESC into the two fields.
 */
package com.ixnenor.fsc.cda.services.dat.industry.vo;

import java.io.Serializable;

/**
 * A industry of the reference table ICDA_INDUSTRY.
 */
public class VosIndustry implements Serializable {
    /**
     * Sort key of the industry list.
     */
    private String industryCode = null;
    private String industryDesc = null;

    public String getIndustryCode() {
        return industryCode;
    }

    public void setIndustryCode(String industryCode) {
        this.industryCode = industryCode;
    }

    public String getIndustryDesc() {
        return industryDesc;
    }

    public void setIndustryDesc(String industryDesc) {
        this.industryDesc = industryDesc;
    }
}
