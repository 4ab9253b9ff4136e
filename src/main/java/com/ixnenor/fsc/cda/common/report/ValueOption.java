package com.ixnenor.fsc.cda.common.report;

import java.io.Serializable;

/**
 * One option of a report parameter: the value and its label.
 */
public class ValueOption implements Serializable {
    /**
     * Set only by the constructor; there are no setters.
     */
    private String value = null;
    private String label = null;

    public ValueOption(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
