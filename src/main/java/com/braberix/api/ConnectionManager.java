/*
 * Keeps one active connection at a time and routes connect, disconnect and send requests through
 * it. getConnection is the hub. It fills in the global shared secret when a device has none,
 * disconnects a different active device, and lazily builds a connection through the subclass
 * factory for the device's connection method. connect and sendToDevice first ask the subclass
 * whether the hardware is ready, then open or reuse the connection, and sendToDevice connects on
 * demand and retries enqueueing. Subclasses supply device listing, hardware checks, the hardware
 * monitor and the Bluetooth and HTTPS connections.
 */
package com.braberix.api;

import java.util.List;
import java.util.Map;

abstract class ConnectionManager {

    /**
     * Read once when the class initializes, so later changes to the setting do not change the
     * retry count.
     */
    private static final int MAX_ATTEMPTS = HapiManager.Settings.SendToDeviceMaxAttempts;

    /**
     * Currently "active" connection.
     */
    Connection activeConnection;

    /**
     * Created lazily on the first startHardwareMonitor call and reused after that.
     */
    private HardwareMonitor hardwareMonitor;

    /**
     * Global shared secret. Note, that individual shared secrets will take priority.
     */
    private String globalSharedSecret = "";


    /**
     * Returns this so the call can be chained. With the empty default, getConnection never applies
     * a global secret.
     */
    ConnectionManager defaultSharedSecret(String sharedSecret) {
        this.globalSharedSecret = sharedSecret;
        return this;
    }

    /**
     * @return global shared secret if individual is not specified
     */
    protected String getGlobalSharedSecret() {
        return globalSharedSecret;
    }


    /**
     * Lists devices.
     *
     * @param pairingMethod pairing method
     * @return list of devices
     */
    public abstract List<Device> listDevices(ConnectionMethod pairingMethod);


    /**
     * Searches for devices asynchronously.
     *
     * @param pairingMethod pairing method
     */
    public abstract void listDevicesAsync(ConnectionMethod pairingMethod);

    /**
     * Returns the currently active device, if any
     *
     * @return Active device
     */
    protected Device getDefaultDevice() {
        // Null whenever no connection has been built since the last successful disconnect.
        return activeConnection != null ?
                activeConnection.device :
                null;
    }


    /**
     * Writes to the device directly. getConnection replaces it with the global secret only while
     * it is blank.
     */
    public void setSharedSecret(Device device, String sharedSecret) {
        device.setSharedSecret(sharedSecret);
    }


    /**
     * Start connection to the given device
     *
     * @param device device to connect to
     * @return true if the attempt to connect has been successful
     */
    public final boolean connect(Device device) {
        // A failed hardware check returns false without touching the active connection.
        if (!isHardwareReady(device.getConnectionMethod())) {
            Logger.Log(LogLevel.Info, "Please check your hardware connection. Please turn on bluetooth");
            return false;
        }

        Device activeDevice = getDefaultDevice();
        if (activeDevice != null) {
            // For the device that is already connected, the status is set to Connected again and
            // nothing is reopened.
            if (isConnectedTo(device)) {
                Logger.Log(LogLevel.Debug, "Already connected to device");
                activeConnection.setConnectionStatus(ConnectionStatus.Connected);
                return true;
            }
            // activeConnection is non-null here because activeDevice was read from it.
            if (isConnectingTo(device)) {
                Logger.Log(LogLevel.Debug, "Already connecting to device");
                return true;
            }
            Logger.Log(LogLevel.Debug, "Disconnecting from previous device");
            // If the previous device cannot be released, the new connection is not attempted.
            if (!disconnect(activeDevice)) {
                return false;
            }
        }

        // Null here means either an unsupported method or a failed disconnect of another device
        // inside getConnection.
        Connection connection = getConnection(device);
        if (connection == null) {
            Logger.Log(LogLevel.Info, "Unable to start a connection to device. Unsupported connection method.");
            return false;
        }

        try {
            // On failure or exception activeConnection stays assigned, so a later call reuses the
            // same object.
            if (!connection.open()) {
                Logger.Log(LogLevel.Info, "Unable to open a connection to " + device.getName());
                return false;
            }
        } catch (Exception e) {
            Logger.Log(LogLevel.Info, "Unable to open a connection to " + device.getName() + ". Reason " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * The device argument is used only for the hardware check and log text; whichever connection
     * is active gets closed.
     */
    public boolean disconnect(Device device) {
        if (!isHardwareReady(device.getConnectionMethod())) {
            Logger.Log(LogLevel.Info, "Please check your hardware connection. Please turn on bluetooth");
            return false;
        }

        // With nothing active, disconnecting counts as success.
        if (activeConnection == null) {
            return true;
        }

        // A false result is reported as a transaction in progress, and the connection stays
        // active.
        if (!activeConnection.stopWorking(true)) {
            Logger.Log(LogLevel.Info, "Unable to disconnect from " + device.getName() + ". A transaction is in progress");
            return false;
        }

        // If stopping or closing throws, activeConnection is kept so a later disconnect can try
        // again.
        try {
            Logger.Log(LogLevel.Info, "Disconnecting from " + device.getName() + ".");

            activeConnection.stopReconnectionThread();
            activeConnection.close();
        } catch (Exception e) {
            Logger.Log(LogLevel.Info, "Unable to close a connection. Reason: " + e.getMessage());
            return false;
        }

        // Clearing this lets the next getConnection build a fresh connection.
        activeConnection = null;

        return true;
    }


    public final boolean sendToDevice(Device device, Frame.Code code, Map args) {
        if (!isHardwareReady(device.getConnectionMethod())) {
            Logger.Log(LogLevel.Info, "Please check your hardware connection. Please turn on bluetooth");
            return false;
        }

        Connection connection = getConnection(device);
        if (connection == null) {
            Logger.Log(LogLevel.Info, "Unable to send to device. Unsupported connection method.");
            return false;
        }

        // Sending proceeds only from Disconnected, NotConfigured or Connected. Connecting,
        // Disconnecting and Initializing return false at once.
        if (connection.connectionStatus == ConnectionStatus.Disconnected ||
                connection.connectionStatus == ConnectionStatus.NotConfigured ||
                connection.connectionStatus == ConnectionStatus.Connected) {

            if (connection.connectionStatus == ConnectionStatus.Disconnected ||
                connection.connectionStatus == ConnectionStatus.NotConfigured) {

                if (!connect(device)) {
                    return false;
                }
                // connect may have replaced activeConnection, so the loop uses the current one.
                connection = activeConnection;
            }


            boolean sendSucceeded = false;
            // Stops at the first successful enqueue. For example, with MAX_ATTEMPTS of 3, enqueue
            // runs at most three times.
            for (int i = 0; !sendSucceeded && MAX_ATTEMPTS > i; i++) {
                sendSucceeded = connection.enqueue(code, args);

                if (!sendSucceeded) {
                    // With 3 attempts the retry message is logged only after the first failure:
                    // i=0 gives 3>2, but i=1 gives 3>3.
                    if (MAX_ATTEMPTS > i + 2) {
                        Logger.Log("Unable to send message to card reader. Will attempt again.");
                    }
                }

                try {
                    // The loop also sleeps after a successful attempt, so every send takes at
                    // least 300 ms. An interrupt restores the flag and the loop keeps going.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    Logger.Log("Exception while sleeping in send " + e.getMessage());
                    Thread.currentThread().interrupt();
                }
            }

            return sendSucceeded;
        }


        return false;
    }


    /**
     * Ids combine method, address and name, so a renamed device no longer matches.
     */
    public boolean isConnectedTo(Device device) {
        Device activeDevice = getDefaultDevice();
        return activeDevice != null &&
                activeDevice.getId().equals(device.getId()) &&
                activeConnection != null &&
                activeConnection.connectionStatus == ConnectionStatus.Connected;
    }


    /**
     * Always false when AutomaticReconnection is off, whatever the connection is doing.
     */
    public boolean isConnectingTo(Device device) {
        Device activeDevice = getDefaultDevice();
        return activeDevice != null &&
                activeDevice.getId().equals(device.getId()) &&
                HapiManager.Settings.AutomaticReconnection &&
                activeConnection.isConnecting();
    }


    /**
     * Returns connection object for given device if any
     *
     * @param device device to return connection
     * @return connection to device
     */
    protected final Connection getConnection(Device device) {
        // This changes the caller's Device object, and only when its own secret is blank and the
        // global one is non-empty.
        if (Util.isBlank(device.getEncryptedSharedSecret()) && !getGlobalSharedSecret().equals("")) {
            device.setSharedSecret(getGlobalSharedSecret());
        }

        Device activeDevice = getDefaultDevice();
        // Switching to another device first disconnects the current one; if that fails, no
        // connection is returned.
        if (activeDevice != null && !activeDevice.getId().equals(device.getId()) && !disconnect(activeDevice)) {
            return null;
        }

        // An existing connection is returned as is, without checking its method or mode.
        if (activeConnection == null) {
            switch (device.getConnectionMethod()) {
                case SIMULATOR:
                    activeConnection = getSimulatorConnection(device, getMode());
                    break;
                case BLUETOOTH:
                    activeConnection = getBluetoothConnection(device, getMode());
                    break;
                case HTTPS:
                    activeConnection = getHTTPSConnection(device, getMode());
                    break;
                default:
                    activeConnection = null;
                    break;
            }
        }

        return activeConnection;
    }

    /**
     * Does nothing when the subclass returns no monitor.
     */
    public void startHardwareMonitor() {
        if (hardwareMonitor == null) {
            hardwareMonitor = getHardwareMonitor();
        }

        if (hardwareMonitor != null) {
            hardwareMonitor.start();
        }
    }

    public void stopHardwareMonitor() {
        if (hardwareMonitor != null) {
            hardwareMonitor.stop();
        }
    }

    protected abstract Connection getBluetoothConnection(Device device, Connection.Mode mode);

    protected abstract Connection getHTTPSConnection(Device device, Connection.Mode mode);

    protected abstract HardwareMonitor getHardwareMonitor();

    protected abstract boolean isHardwareReady(ConnectionMethod connectionMethod);


    protected Connection getSimulatorConnection(Device device, Connection.Mode mode) {
        return new SimulationConnection(device, mode);
    }

    /**
     * The mode is read again each time a connection is created.
     */
    protected Connection.Mode getMode() {
        return HapiManager.Settings.AutomaticReconnection ?
                Connection.Mode.Automatic :
                Connection.Mode.Manual;
    }
}
