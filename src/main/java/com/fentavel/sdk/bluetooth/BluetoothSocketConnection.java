/*
 * Adapts an Android BluetoothSocket to SocketConnection by forwarding each call to the wrapped
 * socket or its remote device, adding no state or checks of its own.
 */
package com.fentavel.sdk.bluetooth;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class BluetoothSocketConnection implements SocketConnection {

    private BluetoothSocket socket;

    public BluetoothSocketConnection(BluetoothSocket socket) {
        this.socket = socket;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    @Override
    public String getRemoteName() {
        // On Android, getName can return null when the remote name is unavailable.
        return socket.getRemoteDevice().getName();
    }

    @Override
    public void connect() throws IOException {
        socket.connect();
    }

    @Override
    public String getRemoteAddress() {
        return socket.getRemoteDevice().getAddress();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    @Override
    public BluetoothSocket getSocket() {
        // Returns the wrapped socket itself, so callers can act on it outside this wrapper.
        return socket;
    }
}
