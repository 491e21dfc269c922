/*
 * Builds the three-byte ESC a n command that sets text alignment, with n 0, 1 or 2 for left,
 * center and right; each call returns a new array.
 */
package hr.fenmera.adeopos.peripherals.printer.sunmi.generic;

/**
 * ESC/POS commands sent raw to the Sunmi printer.
 */
public class ESCUtil {

    private static final byte ESC = 0x1B;

    public static byte[] alignLeft() {
        return new byte[]{ESC, 'a', 0};
    }

    public static byte[] alignCenter() {
        return new byte[]{ESC, 'a', 1};
    }

    public static byte[] alignRight() {
        return new byte[]{ESC, 'a', 2};
    }
}
