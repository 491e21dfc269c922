/*
 * Stand-in for the native serial port library (android_serialport_api.SerialPort), which no registry serves:
 * what is written to a port goes into a buffer kept per device path, so a run can read it back.
 */
package android_serialport_api;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SerialPort {

    private static final Map<String, ByteArrayOutputStream> written = new HashMap<>();

    private final OutputStream outputStream;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        synchronized (written) {
            if (!written.containsKey(device.getPath())) {
                written.put(device.getPath(), new ByteArrayOutputStream());
            }
            outputStream = written.get(device.getPath());
        }
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    /** All bytes written to the port at the given path (e.g. "/dev/ttyS1"). */
    public static byte[] getWritten(String devicePath) {
        synchronized (written) {
            ByteArrayOutputStream out = written.get(devicePath);
            return out == null ? new byte[0] : out.toByteArray();
        }
    }
}
