/*
 * Lists all ICDA_REGION rows with code and name, sorted by REGION_CODE, as a VosRegion array; SQL
 * errors are not wrapped and reach the caller as SQLException.
 */
package com.ixnenor.fsc.cda.services.dat.region.accessor;

import com.ixnenor.fsc.cda.services.BaseServiceAccessor;
import com.ixnenor.fsc.cda.services.dat.region.vo.VosRegion;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Region service: the reference table ICDA_REGION.
 */
public class RegionServiceAccessor extends BaseServiceAccessor {
    private static final String LIST = "select REGION_CODE, REGION_NAME from ICDA_REGION order by REGION_CODE";

    /**
     * No bind parameters are passed; an empty result gives a zero-length array, not null.
     */
    public VosRegion[] getSvcRegionList() throws SQLException {
        ArrayList rows = query(LIST, null, VosRegion.class);
        return (VosRegion[]) rows.toArray(new VosRegion[rows.size()]);
    }
}
