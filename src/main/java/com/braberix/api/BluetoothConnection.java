/*
 * Implements the Bluetooth RFCOMM transport for an EFT connection: open cancels any discovery,
 * connects a socket to a fixed service record and keeps its streams. Status moves from Connecting
 * to Initializing once the socket is up, then to Connected on the first read that finds bytes. A
 * failed open closes the socket and asks the base class to reconnect. Open, close, read, write and
 * the handle check are synchronized on the instance, so they never interleave.
 */
package com.braberix.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

final class BluetoothConnection extends EftConnection {

    /**
     * Service record UUID the remote device must advertise for the socket to connect.
     */
    private static final UUID API_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothSocket socket;
    private InputStream in;
    private OutputStream out;
    private BluetoothAdapter bluetoothAdapter;

    public BluetoothConnection(Device device, Mode mode, BluetoothAdapter bluetoothAdapter) throws IllegalArgumentException {
        // The factory builds a bureau connection for a given host device whenever the superclass
        // asks for an internet connection.
        super(device, mode, new InternetConnectionFactory() {
            @Override
            public InternetConnection getInternetConnection(Device hostDevice) {
                return new BureauConnection(hostDevice);
            }
        });
        this.bluetoothAdapter = bluetoothAdapter;
    }

    public synchronized boolean open() throws IllegalArgumentException {
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isDiscovering()) {
                //Do not use bluetooth while searching for local devices
                bluetoothAdapter.cancelDiscovery();
            }

            if (isConnected()) {
                Logger.Log(LogLevel.Info, "Already connected.");
                return true;
            }

            Logger.Log(LogLevel.Debug, "Connecting");
            setConnectionStatus(ConnectionStatus.Connecting);
            try {
                BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(device.getAddress());
                socket = bluetoothDevice.createRfcommSocketToServiceRecord(API_UUID);

                // Blocks until the remote end accepts or the attempt fails; failure lands in the
                // catch below.
                socket.connect();
                in = socket.getInputStream();
                out = socket.getOutputStream();
                // Initializing, not Connected: the status only becomes Connected once read sees
                // incoming data.
                setConnectionStatus(ConnectionStatus.Initializing);
                Logger.Log(LogLevel.Debug, "Initializing connection");
            } catch (IOException e) {
                // close runs while the status is Connecting, so it moves through Disconnecting to
                // Disconnected before reconnect is requested.
                close();
                Logger.Log(LogLevel.Debug, "Unable to open a connection to " + getDevice().getName() + ". Reason: " + e.getMessage());
                // Sets the reconnect flag only in Automatic mode; the base class thread then
                // retries open about once a second.
                reconnect();
                return false;
            }
            return true;
        }
        Logger.Log(LogLevel.Debug, "bluetoothAdapter is null");
        return false;
    }

    @Override
    public void onConnect() {

    }

    @Override
    public void onDisconnect() {
        // On link loss, work stops at once, the status becomes Disconnected, and a reconnect is
        // requested.
        stopWorking(true);
        setConnectionStatus(ConnectionStatus.Disconnected);
        reconnect();
    }

    public synchronized boolean close() {
        // Disconnected and NotConfigured skip the Disconnecting step, so closing an already closed
        // connection fires no status events.
        if (connectionStatus != ConnectionStatus.Disconnected && connectionStatus != ConnectionStatus.NotConfigured) {
            setConnectionStatus(ConnectionStatus.Disconnecting);
            Logger.Log(LogLevel.Debug, "Disconnecting");
        }

        // Each close is tried on its own and any exception, including one from a null stream, is
        // ignored so the remaining handles still close.
        try {
            out.close();
        } catch (Exception e) {
        }
        try {
            in.close();
        } catch (Exception e) {
        }
        try {
            socket.close();
        } catch (Exception e) {
        }

        out = null;
        in = null;
        socket = null;

        if (connectionStatus == ConnectionStatus.Disconnecting) {
            setConnectionStatus(ConnectionStatus.Disconnected);
            Logger.Log(LogLevel.Debug, "Disconnected");
        }

        return true;
    }

    @Override
    public synchronized boolean write(byte[] output) throws IOException {
        // Checks both the status and the socket's own state; if either fails, an IOException is
        // thrown rather than false returned.
        if (isConnected() && socket.isConnected()) {
            out.write(output);
            return true;
        } else {
            throw new IOException("Connection has been broken");
        }
    }

    @Override
    public synchronized int read(byte[] readByte) throws IOException {
        if (isConnected()) {
            // Polls without blocking: returns -1 when nothing is buffered instead of waiting on
            // the stream.
            if (in.available() > 0) {
                if (connectionStatus == ConnectionStatus.Initializing) {
                    setConnectionStatus(ConnectionStatus.Connected);
                }
                return in.read(readByte);
            }
            return -1;
        } else {
            throw new IOException("Connection has been broken");
        }
    }

    @Override
    protected synchronized boolean isHandleValid() {
        // All three handles are non-null only after a successful open, and close nulls them
        // together.
        return in != null
                && out != null
                && socket != null;
    }
}
