package com.braberix.api;

import java.util.Map;

/**
 * A connection to the card reader's host (bureau), over which the POS relays the card reader's host messages.
 * It carries raw host data, never frames.
 */
abstract class InternetConnection extends Connection {

    InternetConnection(Device device, Mode mode) {
        super(device, mode);
    }

    @Override
    public boolean enqueue(Frame.Code frame, Map<String, Object> parameters) {
        return false;
    }

    public abstract void setReadTimeout(int milliseconds);

    public abstract void setWriteTimeout(int milliseconds);

    /**
     * The host link's status is not the card reader's: it is only logged.
     */
    @Override
    protected void connectionStatusChanged(ConnectionStatus connectionStatus) {
        Logger.Log(LogLevel.Full, "Host connection " + connectionStatus);
    }
}
