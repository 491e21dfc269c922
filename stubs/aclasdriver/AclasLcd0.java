/*
 * Stand-in for the Aclas customer display driver (aclasdriver.AclasLcd0), which no registry serves:
 * the display keeps the text written to it (0x0C clears it) so a run can read it back.
 */
package aclasdriver;

import java.io.ByteArrayOutputStream;

public class AclasLcd0 {

    private static final ByteArrayOutputStream text = new ByteArrayOutputStream();

    public int open(int port, String device) {
        return 1;
    }

    public void close() {
    }

    public void SetBacklight(int level) {
    }

    public void SetContrast(int level) {
    }

    public void writeMsg(byte[] data) {
        synchronized (text) {
            for (byte b : data) {
                if (b == 0x0C) {
                    text.reset();
                } else {
                    text.write(b);
                }
            }
        }
    }

    /** The text the display shows now. */
    public static String getText() {
        synchronized (text) {
            return text.toString();
        }
    }
}
