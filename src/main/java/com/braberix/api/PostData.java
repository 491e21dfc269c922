package com.braberix.api;

/**
 * An HTTP post the card reader asks the POS to make to its host: the host, port, timeout (seconds) and the
 * request (header, blank line, body).
 */
final class PostData {
    private final String mainHost;
    private final int mainPort;
    private final int timeout;
    private final byte[] data;

    PostData(String mainHost, int mainPort, int timeout, byte[] data) {
        this.mainHost = mainHost;
        this.mainPort = mainPort;
        this.timeout = timeout;
        this.data = data;
    }

    String getMainHost() {
        return mainHost;
    }

    int getMainPort() {
        return mainPort;
    }

    int getTimeout() {
        return timeout;
    }

    byte[] getData() {
        return data;
    }
}
