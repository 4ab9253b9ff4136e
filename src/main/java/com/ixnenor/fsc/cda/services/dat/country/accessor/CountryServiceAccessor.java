/*
 * Lists all countries of ICDA_COUNTRY, sorted by COUNTRY_CODE, as an array of VosCountry; SQL
 * errors reach the caller as SQLException, unwrapped.
 */
package com.ixnenor.fsc.cda.services.dat.country.accessor;

import com.ixnenor.fsc.cda.services.BaseServiceAccessor;
import com.ixnenor.fsc.cda.services.dat.country.vo.VosCountry;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Country service: the reference table ICDA_COUNTRY.
 */
public class CountryServiceAccessor extends BaseServiceAccessor {
    private static final String LIST = "select COUNTRY_CODE, COUNTRY_CODE3 from ICDA_COUNTRY order by COUNTRY_CODE";

    public VosCountry[] getSvcCountryList() throws SQLException {
        ArrayList rows = query(LIST, null, VosCountry.class);
        // If the query gives an empty list, the result is a zero-length array rather than null.
        return (VosCountry[]) rows.toArray(new VosCountry[rows.size()]);
    }
}
