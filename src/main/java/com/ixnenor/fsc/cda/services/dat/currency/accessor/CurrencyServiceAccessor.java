/*
 * Lists the currency codes of one site from ICDA_CURRENCY, keeping only rows with IS_ACTIVE = 'Y'
 * and sorting them by CCY; SQLException passes to the caller unwrapped.
 */
package com.ixnenor.fsc.cda.services.dat.currency.accessor;

import com.ixnenor.fsc.cda.services.BaseServiceAccessor;
import com.ixnenor.fsc.cda.services.dat.currency.vo.VosCurrency;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Currency service: the reference table ICDA_CURRENCY.
 */
public class CurrencyServiceAccessor extends BaseServiceAccessor {
    private static final String LIST = "select CCY from ICDA_CURRENCY where SITE_CODE = ? and IS_ACTIVE = 'Y' order by CCY";

    /**
     * A null site code matches no row, since SITE_CODE = null is never true, so the array comes
     * back empty.
     */
    public VosCurrency[] getSvcActiveCurrencyList(String siteCode) throws SQLException {
        ArrayList rows = query(LIST, new Object[] { siteCode }, VosCurrency.class);
        return (VosCurrency[]) rows.toArray(new VosCurrency[rows.size()]);
    }
}
