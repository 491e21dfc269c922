/*
 * Drives a Bluetooth receipt printer whose address is read from the application's basic data. init
 * creates a GenericBluetoothPrintDriver bound to the shared static Handler and connects it, and
 * close stops whichever driver instance is held at that moment, which the public setter can
 * replace. All output goes through static write and mode methods on the driver class: text is
 * left-aligned and sent line by line, each line ending in byte 10, and images and QR codes are
 * converted to bitmap bytes first. printQrCode relies on the context stored by init and
 * printPicture on the resolved device, so init comes first.
 */
package hr.fenmera.adeopos.peripherals.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.peripherals.printer.bluetooth.GenericBluetoothPrintDriver;
import hr.fenmera.adeopos.util.BitmapUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;
import hr.fenmera.adeoposlib.util.PrintCodeGenerator;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.List;

public class PrinterGenericBTWithReconnectImpl implements IPrinter {
    /**
     * Shared static callback given to every driver this class creates. Only read messages do
     * anything: they log the first three bytes, which assumes a byte array holding at least three
     * entries.
     */
    private static final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:
                    break;
                case MESSAGE_WRITE:
                    break;
                case MESSAGE_READ:
                    byte[] readBuf = (byte[]) msg.obj;
                    Log.i(TAG, "readBuf[0]:" + readBuf[0] + "  readBuf[1]:"
                            + readBuf[1] + "  readBuf[2]:" + readBuf[2]);
            }
        }
    };
    /* constants */
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static String TAG = "PrinterGenericBTWithReconnectImpl";
    /**
     * Created in init, replaceable through setmChatService, and stopped in close; it is null until
     * one of those sets it.
     */
    private GenericBluetoothPrintDriver mChatService = null;

    /**
     * Device looked up from the formatted address; its name decides which write form printPicture
     * uses.
     */
    BluetoothDevice driver = null;

    private Context context = null;

    public PrinterGenericBTWithReconnectImpl() {
        Log.i(TAG, "Called PrinterGenericBTWithReconnectImpl()");
    }

    @Override
    public void init(Context context) {
        // Kept outside the try so the failure event can report the address, or the empty value if
        // reading it threw.
        String macAddress = "";
        try {
            Log.i(TAG, "Called init()");

            this.context = context;
            macAddress = ((AdeoPOSApplication) context).getBasicData().getPosPrinterAddress();

            String formattedMacAddress = StringUtils.formatBluetoothMacAddress(macAddress);

            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Initialise the Bluetooth chat service
            mChatService = new GenericBluetoothPrintDriver(null, mHandler);
            driver = mBluetoothAdapter.getRemoteDevice(formattedMacAddress);
            mChatService.connect(driver);

        } catch (Exception ex) {
            // Raised for any exception in setup, including a context that is not
            // AdeoPOSApplication, an address the adapter refuses, or a failed connect.
            EventFireHelper.fireBtPrinterInitFailedEvent(macAddress);
            LoggingUtil.e(TAG, ex);
        }

        // Runs on both paths, so it marks only the end of init, not its success.
        EventFireHelper.firePrinterInitFinishedEvent();
    }

    @Override
    public void close() {
        try {
            if (mChatService != null) {
                mChatService.stop();
            }
        } catch (Exception ex) {
            LoggingUtil.e(TAG, ex);
        }
    }

    @Override
    public void print(String text) {
        try {
            String correctedText = StringUtils.replaceHrLetters(text);

            Log.i(TAG, "Called print()");

            GenericBluetoothPrintDriver.Begin();
            // Lines are split on "\n" and each is followed by one line feed; "X\nY" sends X, LF,
            // Y, LF. Trailing empty lines are dropped by split, so "X\n\n" gives X and a single
            // LF.
            String[] split = correctedText.split("\n");
            // Left alignment is reapplied for each text block, cancelling the centring that
            // printBrandFooter leaves.
            GenericBluetoothPrintDriver.SetAlignMode((byte) 0);
            for (String s : split) {
                printInternal(s);
                newLine(1);
            }
        } catch (Exception ex) {
            LoggingUtil.e(TAG, ex);
        }
    }

    @Override
    public void print(final ReceiptPrintTextData receiptData) {
        // Top printables, first part, total part, second part, then bottom printables. Each text
        // part passes through print(String), so each begins with Begin and alignment 0.
        printPrintables(receiptData.getTopPrintableList());
        print(receiptData.getFirstPart());
        print(receiptData.getTotalPart());
        print(receiptData.getSecondPart());
        printPrintables(receiptData.getBottomPrintableList());
    }

    @Override
    public void printBrandFooter(String footerName) {
        try {
            String correctedStoreName = StringUtils.replaceHrLetters(footerName);

            // Mode 1 centres the footer line; the following print(String) resets alignment to 0.
            GenericBluetoothPrintDriver.SetAlignMode((byte) 1);
            printInternal(correctedStoreName);
            newLine(1);
        } catch (Exception ex) {
            LoggingUtil.e(TAG, ex);
        }
    }

    @Override
    public void printQrCode(final String qrCodeStr) {
        int qrWidth;
        // The width is taken from one of two integer resources, depending on the company flag in
        // basic data. Errors from this lookup or from generation are not caught here, but write
        // errors are caught inside printPicture.
        if (((AdeoPOSApplication) context).getBasicData().isCompanyInSerbia()) {
            qrWidth = this.context.getResources().getInteger(R.integer.rs_qr_code_size_57);
        } else {
            qrWidth = this.context.getResources().getInteger(R.integer.qr_code_size_57);
        }
        // Copied into an immutable ARGB_8888 bitmap before it is converted to printer bytes.
        Bitmap qrCodeBitmap = PrintCodeGenerator.generateQrCode(qrCodeStr, qrWidth).copy(Bitmap.Config.ARGB_8888, false);
        printPicture(qrCodeBitmap);
    }

    @Override
    public void printImage(Bitmap image) {
        // Every image is resized toward a fixed 250 by 250 box before printing.
        int targetWidth = 250;
        int targetHeight = 250;
        Bitmap bm = BitmapUtil.resizeBitmap(image, targetWidth, targetHeight, 0);
        printPicture(bm);
    }

    @Override
    public void printPrintables(List<Printable> printables) {
        // Nothing is printed for a null or empty list. Each item prints its image if present, then
        // always one line feed, its text if non-empty, and finally its extra feed count when
        // positive. Text "Hi" with feed 2 produces LF, Hi, LF, LF, LF.
        if (printables != null && printables.size() > 0) {
            for (Printable printable : printables) {
                if (printable.getImage() != null) {
                    printImage(printable.getImage());
                }
                feed(1);

                if (StringUtils.isNotEmpty(printable.getText())) {
                    this.print(printable.getText());
                }

                if (printable.getFeedNumOfLines() != null && printable.getFeedNumOfLines() > 0) {
                    feed(printable.getFeedNumOfLines());
                }
            }
        }
    }

    @Override
    public void cut() {

    }

    @Override
    public void wakeUp() {

    }

    @Override
    public void openDrawer() {
        //TODO Implement me
    }

    @Override
    public void flushToPrinter() {

    }

    @Override
    public void feed(int feedNumOfLines) {
        // Zero or negative counts send nothing.
        newLine(feedNumOfLines);
    }

    @Override
    public void feedEnd() {
        // Finishes a job with five line feeds.
        feed(5);
    }

    public void printPicture(Bitmap bitmap) {
        try {
            // The bitmap is converted by BitmapUtil, then an empty write is sent ahead of the
            // data. A device name equal to the literal, ignoring case, selects the one-argument
            // write, and any other name selects the write with an explicit length. A null driver,
            // left when init resolved no device, throws inside the try and is only logged.
            byte[] mbyte = BitmapUtil.decodeBitmap(bitmap);
            GenericBluetoothPrintDriver.BT_Write(new byte[]{});
            if (driver.getName().equalsIgnoreCase("IposPrinter")) {
                GenericBluetoothPrintDriver.BT_Write(mbyte);
            } else {
                GenericBluetoothPrintDriver.BT_Write(mbyte, mbyte.length);
            }

        } catch (Exception ex) {
            LoggingUtil.e(TAG, ex);
        }
    }

    /**
     * Each line costs one separate write of byte 10.
     */
    private void newLine(int numOfLines) {
        // 10 = line feed
        byte[] command = {10};

        for (int i=0; i<numOfLines; i++) {
            GenericBluetoothPrintDriver.BT_Write(command);
        }
    }

    private void printInternal(String text) {
        try {
            // Sends the text as UTF-8 without any terminator, since callers append the line feed
            // themselves. An encoding failure is logged and the text is dropped.
            GenericBluetoothPrintDriver.BT_Write(text.getBytes("UTF-8"));
        } catch (Exception ex) {
            LoggingUtil.e(TAG, ex);
        }
    }

    /**
     * Exposes the driver instance so outside code can inspect it.
     */
    public GenericBluetoothPrintDriver getmChatService() {
        return mChatService;
    }

    /**
     * Replacing the driver changes what close stops. The static writes used for printing are not
     * routed through this field.
     */
    public void setmChatService(GenericBluetoothPrintDriver mChatService) {
        this.mChatService = mChatService;
    }
}
