package com.fentavel.sdk.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import com.fentavel.sdk.bluetooth.emv.OnBluetoothEmvListener;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The SPP link to a Bluetooth card reader: frames written by SppWriter, payloads read by SppReader are queued
 * for recv() (the native SDK's Bluetooth transport, see SmartPosJni.sdkOnBluetoothRecv/Send).
 */
public class BluetoothManager {

    public static OnBluetoothEmvListener emvListener;
    static Handler handler = new Handler(Looper.getMainLooper());

    private static BluetoothManager instance;

    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private SocketConnection connection;
    private SppReader reader;
    private SppWriter writer;
    private volatile boolean connected = false;

    private BluetoothManager() {
    }

    /**
     * The first call creates the instance; every later call returns that same one.
     */
    public static BluetoothManager getInstance() {
        if (instance == null) {
            synchronized (BluetoothManager.class) {
                if (instance == null) {
                    instance = new BluetoothManager();
                }
            }
        }
        return instance;
    }

    /**
     * Connects the socket of a paired reader and starts reading from it.
     */
    public void connect(BluetoothSocket socket) throws IOException {
        connection = new BluetoothSocketConnection(socket);
        connection.connect();
        writer = new SppWriter(connection.getOutputStream());
        writer.open();
        reader = new SppReader(this, connection.getInputStream());
        reader.start();
        received.clear();
        // Set last, so send() keeps returning false until the writer is open and the reader is
        // running.
        connected = true;
    }

    /**
     * Every part is null-checked, so this can be called before any connect(). A close failure is
     * only printed, and the fields are still cleared.
     */
    public void disconnect() {
        if (reader != null) reader.stop();
        if (writer != null) writer.close();
        try {
            if (connection != null) connection.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        reader = null;
        writer = null;
        connection = null;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * A payload (hex) received from the reader.
     */
    void onDataReceived(String hex) {
        // The queue is unbounded, so offer never drops a payload. Payloads wait in arrival order
        // until recv() takes them.
        received.offer(hex);
    }

    /**
     * Sends a frame (hex) to the reader.
     */
    public boolean send(String hex) {
        // True only means the frame was handed to the writer, not that it reached the reader.
        if (!connected || writer == null) return false;
        writer.send(hex);
        return true;
    }

    /**
     * Waits up to timeoutMs for the next payload (hex); null when none came.
     */
    public String recv(int timeoutMs) throws InterruptedException {
        // Takes payloads in arrival order. A timeout of zero or less returns at once.
        return received.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }
}
