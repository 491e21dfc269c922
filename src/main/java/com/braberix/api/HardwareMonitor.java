/*
 * Tells the active connection when the platform sees its device's link come up or go down.
 * Platform subclasses implement start and stop, and report link events through connectDetected and
 * disconnectDetected. An event reaches the active connection of the stored ConnectionManager only
 * when that connection's device has the same connection method and address. setup must run before
 * the first event, because listenerFor reads the stored manager.
 */
package com.braberix.api;

/**
 * Watches the platform's links (e.g. Bluetooth) and tells the active connection when its device's link comes up
 * or goes down.
 */
abstract class HardwareMonitor {

    /**
     * Stays null until setup is called; listenerFor uses it without a null check.
     */
    private ConnectionManager connectionManager;

    void setup(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    public abstract void start();

    public abstract void stop();

    protected void connectDetected(ConnectionMethod method, String address) {
        HardwareListener listener = listenerFor(method, address);
        if (listener != null) {
            listener.onConnect();
        }
    }

    protected void disconnectDetected(ConnectionMethod method, String address) {
        HardwareListener listener = listenerFor(method, address);
        if (listener != null) {
            listener.onDisconnect();
        }
    }

    /**
     * Returns null, so the event is dropped, when there is no active connection, no device, or a
     * different method or address. Addresses are compared ignoring case, so "AA:BB" matches
     * "aa:bb". address must not be null.
     */
    private HardwareListener listenerFor(ConnectionMethod method, String address) {
        Connection connection = connectionManager.activeConnection;
        if (connection != null && connection.getDevice() != null
                && connection.getDevice().getConnectionMethod() == method
                && address.equalsIgnoreCase(connection.getDevice().getAddress())) {
            return connection;
        }
        return null;
    }
}
