/*
 * Keeps one process-wide helper around the single WoyouPrinter instance, so every caller reaches
 * the same printer. initSunmiPrinterService hands that printer a Context; text, bitmaps and raw
 * ESC/POS bytes then all go to it.
 */
package hr.fenmera.adeopos.peripherals.printer.sunmi.generic;

import android.content.Context;
import android.graphics.Bitmap;

import hr.fenmera.adeopos.peripherals.printer.sunmi.WoyouPrinter;

/**
 * Prints on the built-in Sunmi printer through its printer service ({@link WoyouPrinter}).
 */
public class SunmiPrintHelper {

    private static final byte ESC = 0x1B;
    private static final SunmiPrintHelper helper = new SunmiPrintHelper();

    private final WoyouPrinter printer = WoyouPrinter.getInstance();

    private SunmiPrintHelper() {
    }

    public static SunmiPrintHelper getInstance() {
        return helper;
    }

    public void initSunmiPrinterService(Context context) {
        printer.initPrinter(context);
    }

    public void sendRawData(byte[] data) {
        printer.sendRAWData(data);
    }

    public void printText(String content, float size, boolean isBold, boolean isUnderLine) {
        // Bold (ESC E n) and underline (ESC - n) are sent before the text on every call, so each
        // call sets both styles afresh instead of inheriting them from the previous text.
        sendRawData(new byte[]{ESC, 'E', (byte) (isBold ? 1 : 0)});
        sendRawData(new byte[]{ESC, '-', (byte) (isUnderLine ? 1 : 0)});
        printer.print(content, size);
    }

    public void printBitmap(Bitmap bitmap) {
        printer.printImage(bitmap);
    }

    /**
     * Feeds the paper by the given number of lines (ESC d n).
     */
    public void feed(int lines) {
        // The line count goes into a single byte, so only 0 to 255 is carried as given.
        sendRawData(new byte[]{ESC, 'd', (byte) lines});
    }
}
