/*
 * Lists all ICDA_INDUSTRY rows, code and description, sorted by INDUSTRY_CODE, as a VosIndustry
 * array; SQLException reaches the caller unwrapped.
 */
package com.ixnenor.fsc.cda.services.dat.industry.accessor;

import com.ixnenor.fsc.cda.services.BaseServiceAccessor;
import com.ixnenor.fsc.cda.services.dat.industry.vo.VosIndustry;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Industry service: the reference table ICDA_INDUSTRY.
 */
public class IndustryServiceAccessor extends BaseServiceAccessor {
    private static final String LIST = "select INDUSTRY_CODE, INDUSTRY_DESC from ICDA_INDUSTRY order by INDUSTRY_CODE";

    /**
     * Passes no parameters, since the list query has no placeholders; an empty list gives a
     * zero-length array.
     */
    public VosIndustry[] getSvcIndustryList() throws SQLException {
        ArrayList rows = query(LIST, null, VosIndustry.class);
        return (VosIndustry[]) rows.toArray(new VosIndustry[rows.size()]);
    }
}
