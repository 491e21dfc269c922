/*
 * Stand-in for the Prolific PL2303 USB-to-serial driver (tw.com.prolific.driver.pl2303.PL2303Driver), which no
 * registry serves: the device behind it (the cash drawer) counts as attached once enumerated; what is written to
 * it is kept so a run can read it back.
 */
package tw.com.prolific.driver.pl2303;

import android.content.Context;
import android.hardware.usb.UsbManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PL2303Driver {

    public enum BaudRate { B9600 }

    public enum DataBits { D8 }

    public enum StopBits { S1 }

    public enum Parity { NONE }

    public enum FlowControl { OFF }

    private static final ByteArrayOutputStream written = new ByteArrayOutputStream();

    private boolean connected;

    public PL2303Driver(UsbManager manager, Context context, String permissionAction) {
    }

    public boolean PL2303USBFeatureSupported() {
        return true;
    }

    public boolean enumerate() {
        connected = true;
        return true;
    }

    public boolean isConnected() {
        return connected;
    }

    public int setup(BaudRate baudRate, DataBits dataBits, StopBits stopBits, Parity parity,
                     FlowControl flowControl) throws IOException {
        return 0;
    }

    public int write(byte[] buffer, int length) {
        synchronized (written) {
            written.write(buffer, 0, length);
        }
        return length;
    }

    public void end() {
        connected = false;
    }

    /** All bytes written so far. */
    public static byte[] getWritten() {
        synchronized (written) {
            return written.toByteArray();
        }
    }
}
