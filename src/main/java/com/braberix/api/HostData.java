package com.braberix.api;

/**
 * What the card reader asks to send to or receive from its host: the data (empty for a receive) and the timeout.
 */
final class HostData {
    private final int timeout;
    private final byte[] data;

    HostData(int timeout, byte[] data) {
        this.timeout = timeout;
        this.data = data;
    }

    /**
     * @return timeout in seconds
     */
    int getTimeout() {
        return timeout;
    }

    byte[] getData() {
        return data;
    }
}
