/*
 * Holds one ICDA_REGION row, REGION_CODE and REGION_NAME, as read by RegionServiceAccessor.
 */
package com.ixnenor.fsc.cda.services.dat.region.vo;

import java.io.Serializable;

/**
 * A region of the reference table ICDA_REGION.
 */
public class VosRegion implements Serializable {
    /**
     * Sort key of the region list.
     */
    private String regionCode = null;
    private String regionName = null;

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }
}
