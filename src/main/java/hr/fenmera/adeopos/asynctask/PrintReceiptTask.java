/*
 * Runs a receipt print job off the main thread and sends each receipt section to the IPrinter in a
 * fixed order. doInBackground decides when print() may run. A reconnecting Bluetooth printer with
 * a connected chat service prints at once. If it is not connected, the printer is reinitialised
 * and a main-looper handler checks once after 5000 ms, printing only if the service is connected
 * by then. Other printers print directly. print() releases the wake lock if it is still held,
 * whether the job finished or threw.
 */
package hr.fenmera.adeopos.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import hr.fenmera.adeopos.peripherals.printer.IPrinter;
import hr.fenmera.adeopos.peripherals.printer.Printable;
import hr.fenmera.adeopos.peripherals.printer.PrinterAphroditeImpl;
import hr.fenmera.adeopos.peripherals.printer.PrinterGenericBTWithReconnectImpl;
import hr.fenmera.adeopos.peripherals.printer.bluetooth.GenericBluetoothPrintDriver;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.List;

public class PrintReceiptTask extends AsyncTask<String, Void, Void> {

    private static final String TAG = "PrintReceiptTask";

    private final IPrinter printer;
    private final ReceiptPrintTextData receiptPrintTextData;
    private final String qrCodeData;
    private final String brandFooter;
    private final List<Printable> printableList;
    /**
     * When true, the cash drawer is opened before any receipt text is printed.
     */
    private final boolean openDrawer;
    private final Context context;
    /**
     * Supplied by the caller. print() releases it on both the success path and the exception path,
     * and only if it is still held.
     */
    private final PowerManager.WakeLock wakeLock;

    public PrintReceiptTask(IPrinter printer, ReceiptPrintTextData receiptPrintTextData, String qrCodeData, String brandFooter, List<Printable> printableList, boolean openDrawer, Context context, PowerManager.WakeLock wakeLock) {
        this.printer = printer;
        this.receiptPrintTextData = receiptPrintTextData;
        this.qrCodeData = qrCodeData;
        this.brandFooter = brandFooter;
        this.printableList = printableList;
        this.openDrawer = openDrawer;
        this.context = context;
        this.wakeLock = wakeLock;
    }

    @Override
    protected Void doInBackground(String... strings) {
        // Only the reconnecting Bluetooth printer gets a connection check; every other IPrinter
        // goes straight to print().
        if (printer instanceof PrinterGenericBTWithReconnectImpl) {
            PrinterGenericBTWithReconnectImpl btPrinter = (PrinterGenericBTWithReconnectImpl) printer;
            //State 3 means the chat service is connected
            if (btPrinter.getmChatService() != null && btPrinter.getmChatService().getState() == GenericBluetoothPrintDriver.STATE_CONNECTED) {
                //Ok, trigger print
                print();
            } else {
                //Reinitialise
                btPrinter.init(context);
                //and try printing again
                Handler handler = new Handler(Looper.getMainLooper());
                // Posted to the main looper instead of waiting on this thread. After 5000 ms it
                // checks the state once and prints only if connected; nothing retries again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (btPrinter.getmChatService().getState() == GenericBluetoothPrintDriver.STATE_CONNECTED) {
                            //Try printing again
                            print();
                        }
                    }
                }, 5000);
            }

            // Returns right away, so a delayed print runs on the main thread after this task has
            // already completed.
            return null;
        } else {
            //Print non bt printers as they are
            print();
            return null;
        }
    }

    private void print() {
        try {
            // The steps below run in this order: wake, optional drawer, body, QR code, end part,
            // printables, footer, final feed, cut, flush.
            printer.wakeUp();
            if (openDrawer) {
                printer.openDrawer();
            }
            printer.print(this.receiptPrintTextData);
            if (StringUtils.isNotEmpty(this.qrCodeData)) {
                printer.printQrCode(this.qrCodeData);
            }
            // The end part follows the QR code, so the code sits between the main text and the
            // closing text.
            if (StringUtils.isNotEmpty(this.receiptPrintTextData.getEndPart())) {
                printer.print(this.receiptPrintTextData.getEndPart());
            }
            // A null or empty list is skipped.
            if (this.printableList != null && this.printableList.size() > 0) {
                printer.printPrintables(this.printableList);
            }
            // One line is fed first to separate the footer from the text above it.
            if (StringUtils.isNotEmpty(this.brandFooter)) {
                printer.feed(1);
                printer.printBrandFooter(this.brandFooter);
            }
            // feedEnd is skipped only when a footer was printed on a PrinterAphroditeImpl. With a
            // footer on that printer there is no end feed; without a footer, every printer type
            // gets it.
            if (!StringUtils.isNotEmpty(this.brandFooter) || !(printer instanceof PrinterAphroditeImpl)) {
                printer.feedEnd();
            }
            printer.cut();
            printer.flushToPrinter();

            if (wakeLock.isHeld()) {
                wakeLock.release();
            }

        } catch (Exception ex) {
            // Any exception from a printer call ends the job at that step; the lock is still
            // released and the error is logged, not rethrown.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            LoggingUtil.e(TAG, ex);
        }
    }
}
