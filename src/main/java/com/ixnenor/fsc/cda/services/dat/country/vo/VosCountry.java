/*
 * Holds one ICDA_COUNTRY row as read by CountryServiceAccessor: COUNTRY_CODE and COUNTRY_CODE3,
 * the two columns its list query selects.
 */
package com.ixnenor.fsc.cda.services.dat.country.vo;

import java.io.Serializable;

/**
 * A country of the reference table ICDA_COUNTRY.
 */
public class VosCountry implements Serializable {
    /**
     * Filled from COUNTRY_CODE, the sort key of the country list.
     */
    private String countryCode = null;
    private String countryCode3 = null;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode3() {
        return countryCode3;
    }

    public void setCountryCode3(String countryCode3) {
        this.countryCode3 = countryCode3;
    }
}
