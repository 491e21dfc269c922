/*
 * Describes one remote device by name, address, port, connection method, timeout and an optional
 * shared secret. Its id joins the method, address and name, so renaming a device changes its id.
 * ConnectionManager then treats a renamed device as a different device.
 */
package com.braberix.api;

import java.nio.charset.Charset;

/**
 * Represents a remote device.
 */
public final class Device {

    /**
     * Used by the constructors that take no timeout argument.
     */
    private static final int DEFAULT_TIMEOUT = 15000;

    /**
     * Looked up from the available charsets separately for each instance.
     */
    private final Charset encoding = Charset.availableCharsets().get("UTF-8");

    private final String address;
    private final String port;

    private String sharedSecret;

    public Device(String name, String address, String port, ConnectionMethod connectionMethod, int timeout) {
        this.name = name;
        this.address = address;
        this.port = port;
        this.connectionMethod = connectionMethod;
        this.timeout = timeout;
        // The secret starts null, and ConnectionManager.getConnection may fill it from the global
        // secret.
        this.sharedSecret = null;
    }


    public Device(String name, String address, String port, ConnectionMethod connectionMethod) {
        this(name, address, port, connectionMethod, DEFAULT_TIMEOUT);
    }

    public Device(String name, String address, String port, ConnectionMethod connectionMethod, String sharedSecret) {
        this(name, address, port, connectionMethod, DEFAULT_TIMEOUT);
        this.sharedSecret = sharedSecret;
    }


    /**
     * Not final because setName changes it, which also changes getId.
     */
    private String name; // name may change

    public String getName() {
        return name;
    }

    /**
     * Changes the device name.
     *
     * @param name new name
     */
    public void setName(String name) {
        this.name = name;
    }

    private final ConnectionMethod connectionMethod;

    /**
     * @return  Connection method - type of device at the moment.
     */
    public ConnectionMethod getConnectionMethod() {
        return connectionMethod;
    }

    private final int timeout;

    public int getTimeout() {
        return timeout;
    }

    /**
     * Identificator of the device.
     *
     * @return  Device id
     */
    public String getId() {
        // For example, a BLUETOOTH device at address "AA" named "Reader" gets
        // "BLUETOOTH/AA/Reader". The port is not included, so devices that differ only by port
        // share an id.
        return getConnectionMethod().toString() + "/" + address + "/" + name;
    }

    /**
     * Returns the stored secret exactly as it was set; nothing is encrypted here.
     */
    public String getEncryptedSharedSecret() {
        return sharedSecret;
    }

    public void setSharedSecret(String sharedSecret) {
        this.sharedSecret = sharedSecret;
    }

    public Charset getEncoding() {
        return encoding;
    }

    public String getAddress() {
        return address;
    }

    public String getPort() {
        return port;
    }

    @Override
    public String toString() {
        return getId();
    }


}
