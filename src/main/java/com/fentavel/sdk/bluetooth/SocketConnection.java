/*
 * Abstracts a connection to a remote Bluetooth device: connect it, use its streams, read its name
 * and address, close it, or reach the raw socket.
 */
package com.fentavel.sdk.bluetooth;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

interface SocketConnection {

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    String getRemoteName();

    void connect() throws IOException;

    String getRemoteAddress();

    void close() throws IOException;

    BluetoothSocket getSocket();
}
