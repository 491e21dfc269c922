/*
 * Each instance runs a connect attempt on a ConnectThread. On success it starts a ConnectedThread,
 * which reads from the printer until the link ends, and stores it in a static field, so the static
 * commands write to the printer connected last by any instance. The static field is guarded by the
 * class lock and the state by the instance lock, and connect and stop cancel both threads before
 * setting the state. When the read loop ends, it clears the shared thread and sets the state to
 * none if it was still connected.
 */
package hr.fenmera.adeopos.peripherals.printer.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import hr.fenmera.adeopos.util.LoggingUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Driver of a Bluetooth (SPP) receipt printer: connects to the printer on a background thread and writes ESC/POS
 * data to it. The connected printer is shared, so the print commands are static. State changes and data read from
 * the printer are reported to the handler (what = 1 state change with the state in arg1, 2 read with the byte
 * count in arg1, 3 write).
 */
public class GenericBluetoothPrintDriver {

    private static final String TAG = "GenericBluetoothPrintDriver";

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;

    /**
     * The standard Serial Port Profile service UUID, used to open the RFCOMM socket.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * ESC and FS are the lead bytes of the ESC/POS commands below.
     */
    private static final byte ESC = 0x1B;
    private static final byte FS = 0x1C;

    /**
     * Static so BT_Write needs no instance; a connect or stop on any instance cancels it.
     */
    private static ConnectedThread connectedThread;

    private final Handler handler;
    private ConnectThread connectThread;
    /**
     * Changed only through setState, so each change is also reported to the handler.
     */
    private int state = STATE_NONE;

    public GenericBluetoothPrintDriver(Context context, Handler handler) {
        this.handler = handler;
    }

    public synchronized int getState() {
        return state;
    }

    private synchronized void setState(int state) {
        this.state = state;
        if (handler != null) {
            handler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
        }
    }

    /**
     * Connects to the printer (in the background); the state is {@link #STATE_CONNECTED} once it is done.
     */
    public synchronized void connect(BluetoothDevice device) {
        // The old threads are cancelled first. setState comes after start, but under the same
        // lock, so connected() (also synchronized) runs only after it and STATE_CONNECTED is never
        // overwritten by STATE_CONNECTING.
        cancelThreads();
        connectThread = new ConnectThread(device);
        connectThread.start();
        setState(STATE_CONNECTING);
    }

    /**
     * Holding the instance lock makes the ending read loop wait; by then the state is already
     * none, so it posts no second change.
     */
    public synchronized void stop() {
        cancelThreads();
        setState(STATE_NONE);
    }

    /**
     * Writes the data to the connected printer (nothing when no printer is connected).
     */
    public static void BT_Write(byte[] data) {
        BT_Write(data, data.length);
    }

    /**
     * The shared thread is only read under the class lock, and the write runs outside it, so a
     * slow write does not hold up connect or stop; a write that races a disconnect goes to a
     * closed socket and is only logged.
     */
    public static void BT_Write(byte[] data, int length) {
        ConnectedThread thread;
        synchronized (GenericBluetoothPrintDriver.class) {
            thread = connectedThread;
        }
        if (thread != null) {
            // Only the first length bytes are sent, so length must not exceed data.length.
            thread.write(data, length);
        }
    }

    /**
     * Initializes the printer (ESC @).
     */
    public static void Begin() {
        BT_Write(new byte[]{ESC, '@'});
    }

    /**
     * Aligns the following lines: 0 left, 1 center, 2 right (ESC a n).
     */
    public static void SetAlignMode(byte mode) {
        // For example, SetAlignMode((byte) 1) sends the bytes 1B 61 01.
        BT_Write(new byte[]{ESC, 'a', mode});
    }

    /**
     * Leaves the Chinese character mode, so that single-byte code pages print (FS .).
     */
    public static void CancelChineseCodepage() {
        BT_Write(new byte[]{FS, '.'});
    }

    /**
     * Called from ConnectThread on success. connectThread is cleared without cancel(), because
     * cancel() would close the socket now handed over.
     */
    private synchronized void connected(BluetoothSocket socket) {
        connectThread = null;
        ConnectedThread thread = new ConnectedThread(socket);
        synchronized (GenericBluetoothPrintDriver.class) {
            connectedThread = thread;
        }
        thread.start();
        setState(STATE_CONNECTED);
    }

    /**
     * ConnectThread has already closed the failed socket before this runs.
     */
    private synchronized void connectionFailed() {
        connectThread = null;
        setState(STATE_NONE);
    }

    /**
     * Called only while connect or stop holds the instance lock; closing the connect socket makes
     * a pending connect() fail and its thread end.
     */
    private void cancelThreads() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        synchronized (GenericBluetoothPrintDriver.class) {
            if (connectedThread != null) {
                connectedThread.cancel();
                connectedThread = null;
            }
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        private BluetoothSocket socket;

        ConnectThread(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                // Blocks until the link is up or fails, which is why it runs on its own thread.
                socket.connect();
            } catch (IOException e) {
                LoggingUtil.e(TAG, "Connecting to the printer failed", e);
                // Closes the socket that failed to connect before the failure is reported.
                cancel();
                connectionFailed();
                return;
            }
            connected(socket);
        }

        void cancel() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                Log.d(TAG, "close of connect socket failed", e);
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private InputStream inputStream;
        private OutputStream outputStream;

        /**
         * The streams are fetched once. If that fails they stay null, so run ends at once and sets
         * the state back to none, and write only logs the NullPointerException.
         */
        ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;
            try {
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
            } catch (IOException e) {
                LoggingUtil.e(TAG, e);
            }
        }

        @Override
        public void run() {
            // One buffer is reused for every read, hence the clone posted to the handler; the
            // clone holds all 1024 bytes, of which only the first arg1 are new.
            byte[] buffer = new byte[1024];
            while (inputStream != null) {
                try {
                    int read = inputStream.read(buffer);
                    // -1 means the printer closed the stream.
                    if (read < 0) {
                        break;
                    }
                    if (handler != null) {
                        handler.obtainMessage(MESSAGE_READ, read, -1, buffer.clone()).sendToTarget();
                    }
                } catch (IOException e) {
                    break;
                }
            }
            // Cleared only if it is still this thread, so a newer connection set in the meantime
            // is kept.
            synchronized (GenericBluetoothPrintDriver.class) {
                if (connectedThread == this) {
                    connectedThread = null;
                }
            }
            // Goes to none only from connected, so a state set by a newer connect or by stop is
            // not overwritten; the instance lock also waits for connected() to finish its own
            // setState.
            synchronized (GenericBluetoothPrintDriver.this) {
                if (state == STATE_CONNECTED) {
                    setState(STATE_NONE);
                }
            }
        }

        /**
         * Synchronized on the thread, so the bytes of writes from different callers do not
         * interleave.
         */
        synchronized void write(byte[] data, int length) {
            try {
                outputStream.write(data, 0, length);
                outputStream.flush();
                if (handler != null) {
                    // Posts the caller's array itself, with the written length in arg1.
                    handler.obtainMessage(MESSAGE_WRITE, length, -1, data).sendToTarget();
                }
            } catch (IOException | NullPointerException e) {
                LoggingUtil.e(TAG, "Writing to the printer failed", e);
            }
        }

        /**
         * Closing the socket also makes the blocked read in run fail, which ends the loop.
         */
        void cancel() {
            try {
                socket.close();
            } catch (IOException e) {
                Log.d(TAG, "close of connected socket failed", e);
            }
        }
    }
}
