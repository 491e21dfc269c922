/*
 * Maps financial outcomes to fixed integer codes read through getValue.
 */
package com.braberix.api;

/**
 * Financial status definitions
 */
public enum FinancialStatus {

    UNDEFINED(0),

    AUTHORISED(1),

    DECLINED(2),

    PROCESSED(3),

    FAILED(4),

    CANCELLED(5),

    PARTIALLY_APPROVED(6),

    /**
     * Alias reusing 6, so getValue cannot tell it apart from PARTIALLY_APPROVED.
     */
    PARTIAL_APPROVAL(PARTIALLY_APPROVED.getValue());

    private int value;

    private FinancialStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
