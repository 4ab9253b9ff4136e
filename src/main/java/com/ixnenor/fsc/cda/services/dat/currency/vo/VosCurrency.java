package com.ixnenor.fsc.cda.services.dat.currency.vo;

import java.io.Serializable;

/**
 * A currency of the reference table ICDA_CURRENCY.
 */
public class VosCurrency implements Serializable {
    /**
     * Holds CCY, the only column the list query selects.
     */
    private String ccy = null;

    public String getCcy() {
        return ccy;
    }

    public void setCcy(String ccy) {
        this.ccy = ccy;
    }
}
