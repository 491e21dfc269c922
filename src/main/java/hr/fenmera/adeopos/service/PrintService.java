/*
 * Registers on the app's event bus for the lifetime of the service and turns each print event into
 * an AsyncTask on AsyncTask.SERIAL_EXECUTOR, so the jobs queued here run one at a time in arrival
 * order. Each job gets its own partial wake lock that lapses after a minute. The printer field is
 * rebuilt when the printer settings change. Drawer and wake-up events skip the queue, run on a
 * background thread and call the printer directly.
 */
package hr.fenmera.adeopos.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.asynctask.PrintPrintablesTask;
import hr.fenmera.adeopos.asynctask.PrintReceiptTask;
import hr.fenmera.adeopos.asynctask.PrintTask;
import hr.fenmera.adeopos.eventbus.EventBusUtil;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.eventbus.events.OpenCashDrawerEvent;
import hr.fenmera.adeopos.eventbus.events.PrintEvents;
import hr.fenmera.adeopos.eventbus.events.PrinterDataChangedEvent;
import hr.fenmera.adeopos.eventbus.events.PrinterShouldWakeUpEvent;
import hr.fenmera.adeopos.peripherals.printer.IPrinter;
import hr.fenmera.adeopos.peripherals.printer.Printable;
import hr.fenmera.adeopos.peripherals.printer.PrinterFactory;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.manager.IReceiptManager;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.model.OpenReceiptPrintType;
import hr.fenmera.adeoposlib.model.preferences.CashDrawerUsageType;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;

import java.util.List;

/**
 * Prints everything the app asks to print (print events): receipts, card and mobile payment slips, recapitulations,
 * reports, the test page; opens the cash drawer. It holds the printer chosen in the settings (or by the cloud) and
 * sets it up again when that choice changes.
 */
public class PrintService extends Service {

    private static final String TAG = "PrintService";
    /**
     * Root integration id of the cash payment type; shouldOpenDrawer compares it
     * case-insensitively with the receipt's payment type and with each of its payments.
     */
    private static final String CASH_PAYMENT_TYPE = "2248f00a-3e9c-4ca9-b7c7-672a09edc99f";
    /**
     * acquire releases the lock by itself after 60 000 ms, so a job that never releases it cannot
     * keep the CPU awake any longer.
     */
    private static final long WAKE_LOCK_TIMEOUT_MILLIS = 60000L;

    /**
     * Each task gets the value this field holds when the task is created, so jobs already queued
     * keep using that instance after initPrinter replaces it.
     */
    private IPrinter printer;

    @Override
    public void onCreate() {
        super.onCreate();
        initPrinter();
        // Registering after initPrinter means every handler finds the printer field already set.
        EventBusUtil.register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it, which runs onCreate
        // again and sets the printer up anew.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound; all communication goes through the event bus.
        return null;
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new events from reaching a printer that is about to be closed.
        EventBusUtil.unregister(this);
        closePrinter();
        // Posted as a sticky event, so subscribers that register later still learn that the
        // service has stopped.
        EventFireHelper.postStickyPrintServiceStopped();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrintEvents.PrintReceiptEvent event) {
        final Receipt receipt = event.receipt;
        // An event without a receipt prints nothing and fires no finished event.
        if (receipt == null) {
            return;
        }
        BasicData basicData = getApp().getBasicData();
        IReceiptManager receiptManager = getApp().getPosManager().getReceiptManager();
        // A receipt in the change-forbidden state counts as issued: only issued receipts can get
        // the QR code, and only unissued ones can print as order text.
        boolean isIssued = receiptManager.receiptIsInChangeForbiddenState(receipt);

        // Example: an open receipt with open-receipt print type ENABLED_ORDER_TEXT prints as order
        // text; the same receipt, once issued, prints normally.
        boolean orderText = !isIssued && basicData.getOpenReceiptPrintType() == OpenReceiptPrintType.ENABLED_ORDER_TEXT;
        ReceiptPrintTextData printTextData = getApp().getPosManager().getPrintManager().getReceiptPrintText(getApp(), receipt, orderText);

        String qrCodeData = null;
        // The verification URL is requested only for an issued receipt with the QR setting on and
        // the fiscalization provider initialized; otherwise qrCodeData stays null.
        if (isIssued && basicData.isReceiptQRCodePrintEnabled() && receiptManager.fiscalizationProviderInitialized()) {
            qrCodeData = receiptManager.getFiscalizationProvider().getVerifyInvoiceUrl(receipt, basicData);
        }
        // Both must agree: the event asks for the drawer, and the cash drawer setting allows it
        // for this receipt.
        boolean openDrawer = event.openCashDrawer && shouldOpenDrawer(basicData.getCashDrawerUsageType(), receipt);

        new PrintReceiptTask(printer, printTextData, qrCodeData, basicData.getBrandFooter(), null, openDrawer, getApp(), acquireWakeLock()) {
            @Override
            protected void onPostExecute(Void result) {
                // onPostExecute runs on the main thread once the task's background work is over,
                // with the receipt captured above.
                EventFireHelper.firePrintReceiptFinishedEvent(receipt);
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrintEvents.PrintMerchantSlipEvent event) {
        // Merchant slips, customer slips, recapitulations, daily and periodic reports, warehouse
        // balance and the test print all take this same text path.
        printText(event.text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrintEvents.PrintCustomerSlipEvent event) {
        printText(event.text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrintEvents.PrintRecapitulationEvent event) {
        printText(event.text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrintEvents.PrintDailyReportEvent event) {
        printText(event.text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrintEvents.PrintPeriodicReportEvent event) {
        printText(event.text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrintEvents.PrintWarehouseBalanceEvent event) {
        printText(event.text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrintEvents.PrintTestPrintEvent event) {
        printText(event.text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrintEvents.PrintMobilePaymentQRCodeEvent event) {
        // Both mobile payment events print a list of printables rather than plain text.
        printPrintables(event.printableList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrintEvents.PrintMobilePaymentTxFailedEvent event) {
        printPrintables(event.printableList);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(OpenCashDrawerEvent event) {
        try {
            // Sent straight to the printer, outside the serial print queue; flushToPrinter follows
            // openDrawer so the command goes out now.
            printer.openDrawer();
            printer.flushToPrinter();
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PrinterDataChangedEvent event) {
        // Closes the old printer before building a new one from the current settings; print jobs
        // already queued still hold the old instance.
        closePrinter();
        initPrinter();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(PrinterShouldWakeUpEvent event) {
        try {
            printer.wakeUp();
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    private void printText(String text) {
        // Null text is skipped, so no task and no wake lock are created for it.
        if (text == null) {
            return;
        }
        // Each job gets its own wake lock; the task receives it, and the 60-second timeout applies
        // if it is never released.
        new PrintTask(printer, text, true, true, getApp(), acquireWakeLock()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private void printPrintables(List<Printable> printables) {
        // Unlike printText, there is no null check here; the list goes to the task as it is.
        new PrintPrintablesTask(printer, printables, true, true, getApp(), acquireWakeLock()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * The drawer opens for a receipt paid (also in part) in cash, or for every receipt, as the settings say.
     */
    private static boolean shouldOpenDrawer(CashDrawerUsageType cashDrawerUsageType, Receipt receipt) {
        // Example: with OPEN_FOR_CASH_PAYMENT_ONLY, a receipt whose own payment type is card but
        // whose payment list holds one cash payment still opens the drawer.
        switch (cashDrawerUsageType) {
            case OPEN_FOR_EVERY_PAYMENT_TYPE:
                return true;
            case OPEN_FOR_CASH_PAYMENT_ONLY:
                // The receipt's own payment type is checked first, then each payment in its list;
                // one match is enough.
                if (receipt.getPaymentType() != null && CASH_PAYMENT_TYPE.equalsIgnoreCase(receipt.getPaymentType().getRootIntegrationId())) {
                    return true;
                }
                if (receipt.getPaymentList() != null) {
                    for (Payment payment : receipt.getPaymentList()) {
                        if (CASH_PAYMENT_TYPE.equalsIgnoreCase(payment.getPaymentIntegrationId())) {
                            return true;
                        }
                    }
                }
                return false;
            default:
                // Every other usage type keeps the drawer closed.
                return false;
        }
    }

    private void initPrinter() {
        // The factory chooses the printer from the app; if init fails, the failure is only logged
        // and the instance stays in the field.
        printer = PrinterFactory.getPrinter(getApp());
        try {
            printer.init(getApp());
        } catch (Exception e) {
            LoggingUtil.e(TAG, "Printer initialization failed", e);
        }
    }

    private void closePrinter() {
        // Close errors are only logged, so a settings change still goes on to initPrinter.
        if (printer != null) {
            try {
                printer.close();
            } catch (Exception e) {
                LoggingUtil.e(TAG, e);
            }
        }
    }

    private PowerManager.WakeLock acquireWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off; the tag names the app
        // and this service.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AdeoPOS:PrintService");
        wakeLock.acquire(WAKE_LOCK_TIMEOUT_MILLIS);
        return wakeLock;
    }

    private AdeoPOSApplication getApp() {
        return (AdeoPOSApplication) getApplication();
    }
}
