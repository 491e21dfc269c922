/*
 * Prints one block of text off the main thread, optionally followed by an end feed and a cut. It
 * uses the same connection handling as the receipt task. The reconnecting Bluetooth printer prints
 * now if connected; otherwise it is reinitialised and checked once on the main looper after 5000
 * ms. print() always flushes and then releases the wake lock, also after a failure.
 */
package hr.fenmera.adeopos.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import hr.fenmera.adeopos.peripherals.printer.IPrinter;
import hr.fenmera.adeopos.peripherals.printer.PrinterGenericBTWithReconnectImpl;
import hr.fenmera.adeopos.peripherals.printer.bluetooth.GenericBluetoothPrintDriver;
import hr.fenmera.adeopos.util.LoggingUtil;

public class PrintTask extends AsyncTask<String, Void, Void> {

    private static final String TAG =  "PrintTask";

    IPrinter printer;
    String textToPrint;
    /**
     * When false, no final feed runs before the optional cut.
     */
    boolean doFeedEnd;
    /**
     * When false, the paper is not cut, but the text is still flushed.
     */
    boolean cutAfterPrint;
    Context context;
    PowerManager.WakeLock wakeLock;

    public PrintTask(IPrinter printer, String textToPrint, boolean doFeedEnd, boolean cutAfterPrint, Context context, PowerManager.WakeLock wakeLock) {
        this.printer = printer;
        this.textToPrint = textToPrint;
        this.doFeedEnd = doFeedEnd;
        this.cutAfterPrint = cutAfterPrint;
        this.context = context;
        this.wakeLock = wakeLock;
    }

    @Override
    protected Void doInBackground(String... strings) {
        // Non-Bluetooth printers skip the state check and print immediately.
        if (printer instanceof PrinterGenericBTWithReconnectImpl) {
            PrinterGenericBTWithReconnectImpl btPrinter = (PrinterGenericBTWithReconnectImpl)printer;
            //State 3 means the chat service is connected
            if (btPrinter.getmChatService() != null && btPrinter.getmChatService().getState() == GenericBluetoothPrintDriver.STATE_CONNECTED) {
                //Ok, trigger print
                print();
            } else {
                //Reinitialize
                btPrinter.init(context);
                //and try printing again
                Handler handler = new Handler(Looper.getMainLooper());
                // A single delayed check on the main thread; if the service is still not connected
                // after 5000 ms, nothing is printed.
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

            // The task completes here even while a delayed print is still pending.
            return null;
        } else {
            //Print non bt printers as they are
            print();
            return null;
        }
    }

    private void print() {
        try {
            printer.wakeUp();
            printer.print(this.textToPrint);

            if (this.doFeedEnd) {
                printer.feedEnd();
            }
            if (this.cutAfterPrint) {
                printer.cut();
            }

            // Runs whatever the two flags are, after the optional feed and cut.
            printer.flushToPrinter();

            if (wakeLock.isHeld()) {
                wakeLock.release();
            }

        } catch (Exception ex) {
            // A failure at any step still releases the lock and is only logged.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            LoggingUtil.e(TAG, ex);
        }
    }
}
