package com.braberix.api;

/**
 * The log (journal) the card reader sends after a transaction.
 */
final class DeviceLog {
    private final String log;

    DeviceLog(String log) {
        this.log = log;
    }

    String getLog() {
        return log;
    }
}
