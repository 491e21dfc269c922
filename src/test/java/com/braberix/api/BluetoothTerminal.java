package com.braberix.api;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * A HiLite card terminal at the other end of the POS's Bluetooth link (Robolectric's Bluetooth shadows): what the POS
 * writes to its RFCOMM socket goes to the SDK's own simulated reader ({@link SimulationConnection}, the terminal's
 * protocol, shared-secret challenge and authorisation), whose answers are fed back to the socket;
 * {@link #replace()} puts in a fresh terminal that knows no transactions. Only the reader half of that connection
 * runs: its open() would also start the connection's POS half (a reader thread taking the terminal's answers, an
 * initialisation with its own timeout that closes the reader), which made the POS's transactions fail at random.
 */
public final class BluetoothTerminal extends Thread {

    private final String address;
    private final String sharedSecret;
    private final BluetoothSocket socket;
    private volatile SimulationConnection reader;
    public volatile int bytesFromPos;
    public volatile int bytesToPos;

    public BluetoothTerminal(String address, String sharedSecret) throws Exception {
        this.address = address;
        this.sharedSecret = sharedSecret;
        org.robolectric.shadows.ShadowBluetoothDevice.reset(); // a new socket: Robolectric keeps one per run
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Robolectric hands every RFCOMM socket the same shadow socket: the POS gets this one
        socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // The reader is set before start(), so run() never sees a null reader.
        replace();
        // Daemon, so the endless loop does not keep the JVM alive after the tests.
        setDaemon(true);
        start();
    }

    public void replace() throws ReflectiveOperationException {
        // It is marked connected and its private open flag is set by reflection instead of calling
        // open(), which would also start the POS half.
        SimulationConnection fresh = new SimulationConnection(new Device("HiLite", address, "", ConnectionMethod.SIMULATOR, sharedSecret), Connection.Mode.Manual);
        fresh.connectionStatus = ConnectionStatus.Connected;
        java.lang.reflect.Field open = SimulationConnection.class.getDeclaredField("open");
        open.setAccessible(true);
        open.set(fresh, true);
        // Swap first, then stop the old reader, so run() always finds a live reader in the
        // volatile field.
        SimulationConnection old = reader;
        reader = fresh;
        if (old != null) {
            old.stopReconnectionThread();
        }
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        try {
            InputStream fromPos = shadowOf(socket).getOutputStreamSink();
            OutputStream toPos = shadowOf(socket).getInputStreamFeeder();
            while (true) {
                // Reads only what is available, so the loop never blocks on the POS side and can
                // still pass answers back.
                int n = fromPos.available() > 0 ? fromPos.read(buffer) : 0;
                if (n > 0) {
                    bytesFromPos += n;
                    // Copies, so the reader gets exactly the n bytes read and not the rest of the
                    // buffer.
                    reader.write(Arrays.copyOf(buffer, n));
                }
                n = reader.read(buffer);
                if (n > 0) {
                    bytesToPos += n;
                    toPos.write(buffer, 0, n);
                    toPos.flush();
                } else {
                    // Nothing to pass back. A short pause keeps the loop from spinning.
                    Thread.sleep(5);
                }
            }
        } catch (Exception e) {
            // the link is gone with the test
        }
    }
}
