/*
 * Prints a list of printables, optionally feeds and cuts, then flushes the output and releases the
 * wake lock passed in. For the reconnecting Bluetooth printer, the job runs at once if its chat
 * service reports connected. Otherwise the printer is initialised and one delayed attempt is
 * scheduled five seconds later on the main looper. Any other printer prints directly on the
 * background thread. The task returns no result and defines no onPostExecute.
 */
package hr.fenmera.adeopos.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import hr.fenmera.adeopos.peripherals.printer.IPrinter;
import hr.fenmera.adeopos.peripherals.printer.Printable;
import hr.fenmera.adeopos.peripherals.printer.PrinterGenericBTWithReconnectImpl;
import hr.fenmera.adeopos.peripherals.printer.bluetooth.GenericBluetoothPrintDriver;
import hr.fenmera.adeopos.util.LoggingUtil;

import java.util.List;

public class PrintPrintablesTask extends AsyncTask<String, Void, Void> {
    private static final String TAG = "PrintPrintablesTask";

    private final IPrinter printer;
    private final List<Printable> printableList;
    private final boolean doFeedEnd;
    private final boolean cutAfterPrint;
    private final Context context;
    /**
     * print releases this lock after flushing or when any exception occurs, provided it is held at
     * that point.
     */
    private final PowerManager.WakeLock wakeLock;

    public PrintPrintablesTask(IPrinter printer,
                               List<Printable> printableList,
                               boolean doFeedEnd,
                               boolean cutAfterPrint,
                               Context context, PowerManager.WakeLock wakeLock) {
        this.printer = printer;
        this.printableList = printableList;
        this.doFeedEnd = doFeedEnd;
        this.cutAfterPrint = cutAfterPrint;
        this.context = context;
        this.wakeLock = wakeLock;
    }

    @Override
    protected Void doInBackground(String... params) {
        // A Bluetooth printer with a null chat service, or with any state other than connected,
        // takes the reconnect path.
        if (printer instanceof PrinterGenericBTWithReconnectImpl) {
            final PrinterGenericBTWithReconnectImpl btPrinter = ((PrinterGenericBTWithReconnectImpl) printer);
            if (btPrinter.getmChatService() != null && btPrinter.getmChatService().getState() == GenericBluetoothPrintDriver.STATE_CONNECTED) {
                print();
            } else {
                // Initialises the printer with the given context before the delayed state check.
                btPrinter.init(context);

                // Give the Bluetooth connection time to be established before printing
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread 5000 ms later; if the state is still not
                        // connected, nothing is printed.
                        if (btPrinter.getmChatService().getState() == GenericBluetoothPrintDriver.STATE_CONNECTED) {
                            print();
                        }
                    }
                }, 5000);
            }
        } else {
            print();
        }
        return null;
    }

    private void print() {
        try {
            // Content is printed first, then the optional feed and cut, and flushToPrinter comes
            // last, after every other printer command.
            printer.printPrintables(printableList);

            if (doFeedEnd) {
                printer.feedEnd();
            }
            if (cutAfterPrint) {
                printer.cut();
            }
            printer.flushToPrinter();

            if (wakeLock.isHeld()) {
                wakeLock.release();
            }

        } catch (Exception e) {
            // The lock is released on both success and failure, and the isHeld check guards each
            // release.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            LoggingUtil.e(TAG, e);
        }
    }
}
