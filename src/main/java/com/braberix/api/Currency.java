package com.braberix.api;

/**
 * Currencies the card reader handles, with their ISO 4217 numeric code (sent in requests and returned in
 * results) and alphabetic code.
 */
public enum Currency {
    HRK(191, "HRK"),
    EUR(978, "EUR"),
    BGN(975, "BGN"),
    RON(946, "RON"),
    GBP(826, "GBP"),
    CHF(756, "CHF"),
    Unknown(0, "");

    private final int numeric;
    private final String alpha;

    Currency(int numeric, String alpha) {
        this.numeric = numeric;
        this.alpha = alpha;
    }

    public int getNumeric() {
        return numeric;
    }

    public String getAlpha() {
        return alpha;
    }

    /**
     * @param numeric ISO 4217 numeric code
     * @return the currency with that code, or Unknown
     */
    public static Currency getCurrency(int numeric) {
        for (Currency currency : values()) {
            if (currency.numeric == numeric) {
                return currency;
            }
        }
        return Unknown;
    }
}
