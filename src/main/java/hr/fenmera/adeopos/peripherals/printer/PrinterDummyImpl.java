/*
 * Stands in when no real printer is available. It fires the init-finished event, writes each line
 * of plain text to the debug log, and ignores images, QR codes, printables, feeds, cuts and the
 * drawer. A receipt logs only its three text parts, so top and bottom printables never appear. The
 * factory returns this class when no type matches.
 */
package hr.fenmera.adeopos.peripherals.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;

import java.util.List;

/**
 * Komunikacija sa printerom.
 */
public class PrinterDummyImpl implements IPrinter {

    String TAG = "PrinterDummyImpl";

    @Override
    public void init(Context context) {
        Log.d(TAG, "init()");
        // Fired so that code waiting for printer init proceeds even without hardware.
        EventFireHelper.firePrinterInitFinishedEvent();
    }

    @Override
    public void wakeUp() {

    }

    @Override
    public void close() {
        Log.d(TAG, "close()");
    }

    @Override
    public void print(String data) {
        try {
            Log.d(TAG, "print()");
            // Null data throws here and is only logged.
            String[] strArray = data.split("\\r?\\n");
            for (String line : strArray) {
                Log.d(TAG, line);
            }
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void print(ReceiptPrintTextData textData) {
        print(textData.getFirstPart());
        print(textData.getTotalPart());
        print(textData.getSecondPart());
    }

    @Override
    public void printBrandFooter(String brandFooterText) {

    }

    @Override
    public void printQrCode(String qrCodeText) {

    }

    @Override
    public void printImage(Bitmap bitmap) {

    }

    @Override
    public void printPrintables(List<Printable> printableList) {

    }

    @Override
    public void feedEnd() {
        // feed is a no-op, so this does nothing visible.
        feed(5);
    }

    @Override
    public void feed(int lines) {

    }

    @Override
    public void flushToPrinter() {
    }

    @Override
    public void cut() {

    }

    @Override
    public void openDrawer() {

    }

}
