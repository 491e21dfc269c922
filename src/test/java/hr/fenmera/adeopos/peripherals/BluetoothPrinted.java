package hr.fenmera.adeopos.peripherals;

import static hr.fenmera.adeopos.TestPos.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import hr.fenmera.adeopos.peripherals.printer.bluetooth.GenericBluetoothPrintDriver;

/**
 * What the Bluetooth printer got: drains the socket GenericBluetoothPrintDriver connected (Robolectric's piped stream).
 * Call ShadowBluetoothDevice.reset() before the app connects (Robolectric keeps one socket per run).
 */
public class BluetoothPrinted {

    /**
     * Bytes from every socket this instance has drained. Drain threads write and the test thread
     * reads, so both sides synchronize on it.
     */
    private final ByteArrayOutputStream got = new ByteArrayOutputStream();
    /**
     * Static, so every instance shares it. Replacing it ends whichever drain thread an instance
     * started earlier.
     */
    private static volatile Object drainedSocket; // one drain at a time: a new connection ends the last

    /** Waits until the driver (which connects on a background thread) has its new socket, then drains it. */
    public void awaitConnection() {
        // Setting null stops the previous drain loop. It also makes any socket the driver holds
        // count as new, even one already drained, so the wait can end on the old socket.
        drainedSocket = null;
        waitFor(() -> { text(); return drainedSocket != null; });
    }

    /** All the printer got so far. */
    public String text() {
        BluetoothSocket socket = connectedSocket();
        // Only one drain thread is started per socket: a socket already being drained is skipped.
        if (socket != null && socket != drainedSocket) {
            drainedSocket = socket;
            InputStream sink = shadowOf(socket).getOutputStreamSink();
            Thread drain = new Thread(() -> {
                byte[] b = new byte[1024];
                // Checked after each read, so a drain blocked in read stops only once that read
                // returns or fails.
                while (drainedSocket == socket) {
                    try {
                        int n = sink.read(b);
                        // read returns -1 at end of stream; max(n, 0) then writes nothing.
                        synchronized (got) { got.write(b, 0, Math.max(n, 0)); }
                    } catch (IOException e) { // no writer yet (or any more)
                        try {
                            Thread.sleep(20); // real time: SystemClock.sleep would move the app's frozen clock on
                        } catch (InterruptedException stop) {
                            return;
                        }
                    }
                }
            });
            // Daemon, so a drain blocked on a read cannot keep the test JVM alive.
            drain.setDaemon(true);
            drain.start();
        }
        synchronized (got) { return got.toString(); }
    }

    private static BluetoothSocket connectedSocket() {
        try {
            // Reads the driver's static connectedThread and that thread's socket field by name.
            // Renaming either fails here with an AssertionError.
            Field f = GenericBluetoothPrintDriver.class.getDeclaredField("connectedThread");
            f.setAccessible(true);
            Object thread = f.get(null);
            // Null until the driver has started connecting.
            if (thread == null) {
                return null;
            }
            Field s = thread.getClass().getDeclaredField("socket");
            s.setAccessible(true);
            return (BluetoothSocket) s.get(thread);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
