/*
 * Builds the reader's reported state from a map of XML fields, using defaults instead of failing
 * on missing or bad values. A missing or unknown Status becomes UNDEFINED and a missing message
 * becomes "". CancelAllowed is false unless it is "true". The simulated reader's event and
 * initialisation replies use the same keys.
 */
package com.braberix.api;

import java.util.Map;

/**
 * What the card reader is doing during a transaction (sent in event info and initialisation responses).
 */
public class StatusInfo {

    /**
     * States the card reader reports.
     */
    public enum Status {
        UNDEFINED,
        READY,
        WAITING_CARD,
        CARD_INSERTED,
        PIN_INPUT,
        AUTHORISING,
        WAITING_SIGNATURE,
        WAITING_CARD_REMOVAL
    }

    private final Status status;
    private final String message;
    private final boolean cancelAllowed;

    StatusInfo(Map<String, String> fields) {
        Status value;
        try {
            // valueOf throws for both a missing key and an unknown name; both cases end in
            // UNDEFINED.
            value = Status.valueOf(fields.get("Status"));
        } catch (Exception e) {
            value = Status.UNDEFINED;
        }
        status = value;
        message = fields.containsKey(XmlTags.StatusMessage.getTag()) ? fields.get(XmlTags.StatusMessage.getTag()) : "";
        // parseBoolean gives true only for "true", ignoring case; a missing value gives false.
        cancelAllowed = Boolean.parseBoolean(fields.get("CancelAllowed"));
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean isCancelAllowed() {
        return cancelAllowed;
    }

    @Override
    public String toString() {
        return "StatusInfo{Status=" + status + ", Message='" + message + "', CancelAllowed=" + cancelAllowed + "}";
    }
}
