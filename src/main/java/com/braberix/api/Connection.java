/*
 * Base for device connections: holds the device, mode and status, and runs a background
 * reconnection thread started in the constructor. reconnect() only raises a flag, and only in
 * Automatic mode. The thread sees it, closes, waits a second and calls open until it succeeds.
 * Status changes go through setConnectionStatus, which notifies the event handler and resets the
 * attempt count on Connected.
 */
package com.braberix.api;

import java.io.IOException;
import java.util.Map;

abstract class Connection implements HardwareListener {

    private static final int RECONNECTION_WAIT = 1000; //Milliseconds

    public enum Mode {
        Manual, Automatic
    }

    protected Thread reconnectionThread;
    protected volatile boolean isReconnecting;
    protected ConnectionStatus connectionStatus = ConnectionStatus.Disconnected;
    protected Device device;

    private final Mode mode;
    private int reconnectAttempts;

    public Connection(Device device, Mode mode) {
        this.device = device;
        this.mode = mode;
        this.reconnectAttempts = 0;
        // The thread starts before subclass fields are set, but it stays idle because
        // isReconnecting starts false.
        reconnectionThread = createReconnectionThread();
        reconnectionThread.start();

        if (this.device == null) {
            Logger.Log(LogLevel.Debug, "Required parameter device is missing");
        }
    }

    void setDevice(Device device) {
        this.device = device;

    }

    public final ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public final Device getDevice() {
        return device;
    }

    protected final Mode getMode() {
        return mode;
    }

    public abstract boolean open();

    public abstract boolean enqueue(Frame.Code frame, Map<String, Object> parameters);

    public abstract boolean close();

    public abstract boolean write(byte[] output) throws IOException;

    public abstract int read(byte[] readByte) throws IOException;

    public abstract boolean isCommunicating();

    protected abstract boolean isHandleValid();

    public abstract void stopReconnectionThread();

    /**
     * Manual mode leaves the flag unset, so nothing is retried; a second call while retrying only
     * logs.
     */
    public void reconnect() {
        if (isReconnecting) {
            Logger.Log(LogLevel.Full, "We are already attempting to reconnect.");
        } else if (mode == Mode.Automatic) {
            isReconnecting = true;
        }
    }

    public boolean stopWorking(boolean isImmediate) {
        return true;
    }

    private Thread createReconnectionThread() {
        return new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    while (true) {
                        // Example: open fails twice and then succeeds, giving attempts 1, 2 and 3
                        // about a second apart; the flag then clears and Connected resets the
                        // count to 0.
                        while (isReconnecting && reconnectAttempts < Integer.MAX_VALUE) {
                            close();
                            Logger.Log(LogLevel.Full, "Attempting to reconnect. " + (++reconnectAttempts) + " out of " + (Integer.MAX_VALUE) + " attempts.");

                            Thread.sleep(RECONNECTION_WAIT);
                            // Checked again after the sleep, so a flag cleared meanwhile skips the
                            // open.
                            if (isReconnecting) {
                                if (open()) {
                                    isReconnecting = false;
                                }
                            }

                        }

                        // Idle poll interval while no reconnect is pending.
                        Thread.sleep(RECONNECTION_WAIT);
                    }
                } catch (InterruptedException ex) {
                    Logger.Log(LogLevel.Full, "Closing connection before thread dies");
                    close();
                    // Sets the interrupt flag again, since the sleep cleared it when throwing.
                    Thread.currentThread().interrupt();
                }
            }
        });
    }

    public boolean isConnected() {
        // Initializing counts as connected, so writes may run before the first data arrives.
        return ((connectionStatus == ConnectionStatus.Connected || connectionStatus == ConnectionStatus.Initializing) && isHandleValid());
    }

    public boolean isConnecting() {
        return connectionStatus == ConnectionStatus.Connecting;
    }

    protected void connectionStatusChanged(ConnectionStatus connectionStatus) {
        EventHandler.getInstance().connectionStatusChanged(connectionStatus, device);
        if (connectionStatus == ConnectionStatus.Connected) {
            reconnectAttempts = 0;
        }
    }

    protected final void setConnectionStatus(ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
        connectionStatusChanged(connectionStatus);
    }
}
