/*
 * Drives a Rongta receipt printer over Bluetooth. init reads the configured printer address from
 * the application's basic data, formats it, and opens a connection through a
 * GenericBluetoothPrintDriver. The print paths after that write raw bytes through that driver
 * class's static methods, not through the instance. Text is split into lines and each line is sent
 * as UTF-8 followed by a 0x0A line feed. Images become a byte buffer sent in small timed chunks,
 * and QR codes go out as a length-prefixed command. print and printBrandFooter rely on the context
 * stored by init for the diacritic preference.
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
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.peripherals.printer.bluetooth.GenericBluetoothPrintDriver;
import hr.fenmera.adeopos.util.BitmapUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeopos.util.PreferenceUtil;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Implementation for Rongta Bluetooth printer
 */
public class PrinterRongtaBTImpl implements IPrinter {

    /**
     * Values of Message.what that mHandler tells apart; only MESSAGE_READ does any work, and it
     * only logs the first three received bytes.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static String TAG = "PrinterGenericBTImpl";

    private GenericBluetoothPrintDriver mChatService = null;
    private Context context = null;

    /**
     * A single static handler shared by all instances, passed to the driver in init so the driver
     * can post messages back to it.
     */
    private static final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:
                    break;
                case MESSAGE_READ:
                    byte[] readBuf = (byte[]) msg.obj;
                    Log.i(TAG, "readBuf[0]:" + readBuf[0] +
                            "  readBuf[1]:" + readBuf[1] +
                            "  readBuf[2]:" + readBuf[2]);
                    break;
                case MESSAGE_WRITE:
                    break;
            }
        }
    };

    public PrinterRongtaBTImpl() {
        Log.i(TAG, "Called PrinterRongtaBTImpl()");
    }

    @Override
    public void init(Context newContext) {
        // Declared outside the try so the failure event can report whatever address was read
        // before an exception; it keeps its initial value if reading the basic data itself throws.
        String printerMacAddress = "";
        try {
            Log.i(TAG, "Called init()");
            context = newContext;
            // The cast requires newContext to be the AdeoPOSApplication instance; a
            // ClassCastException lands in the catch below and fires the init-failed event.
            printerMacAddress = ((AdeoPOSApplication) context).getBasicData().getPosPrinterAddress();
            String formattedMacAddress = StringUtils.formatBluetoothMacAddress(printerMacAddress);
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            // The instance is kept in mChatService only so close() can stop the connection;
            // printing itself goes through the driver's static methods.
            mChatService = new GenericBluetoothPrintDriver(null, mHandler);

            // Attempt to connect to the device
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(formattedMacAddress);
            mChatService.connect(device);
        } catch (Exception e) {
            EventFireHelper.fireBtPrinterInitFailedEvent(printerMacAddress);
            LoggingUtil.e(TAG, e);
        }

        // Fired after both success and failure, so listeners see initialisation finish whether or
        // not connect threw.
        EventFireHelper.firePrinterInitFinishedEvent();
    }

    @Override
    public void flushToPrinter() {
        // not supported
    }

    @Override
    public void print(String text) {
        try {
            Log.i(TAG, "Called print()");
            GenericBluetoothPrintDriver.CancelChineseCodepage();
            GenericBluetoothPrintDriver.BT_Write(new byte[] {});
            GenericBluetoothPrintDriver.BT_Write(new byte[] {});

            GenericBluetoothPrintDriver.Begin();

            // Zamjena č, ć, š, ž, đ slovima ako je omogućeno
            if (PreferenceUtil.getIsReplaceDiacriticSignsEnabled(context)) {
                text = StringUtils.replaceHrLetters(text);
            }

            // String.split drops trailing empty strings: "a\nb\n" yields [a, b] and prints two
            // lines with one line feed each, while "a\n\nb" yields [a, , b] and the empty middle
            // entry becomes a blank line.
            String[] str = text.split("\n");

            // Sets align mode 0 before the lines, because printBrandFooter sets mode 1 and leaves
            // it in place.
            GenericBluetoothPrintDriver.SetAlignMode((byte) 0);

            for (String s : str) {
                printInternal(s);
                newLine(1);
            }
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void print(ReceiptPrintTextData receiptPrintTextData) {
        // Paper order is top printables, first part, total part, second part, bottom printables;
        // each text part gets its own line splitting and diacritic replacement through
        // print(String).
        printPrintables(receiptPrintTextData.getTopPrintableList());
        print(receiptPrintTextData.getFirstPart());
        print(receiptPrintTextData.getTotalPart());
        print(receiptPrintTextData.getSecondPart());
        printPrintables(receiptPrintTextData.getBottomPrintableList());
    }

    @Override
    public void printBrandFooter(String text) {
        try {
            // Unlike print, the footer is written as one piece with a single trailing line feed,
            // so any embedded newlines pass through unchanged.
            GenericBluetoothPrintDriver.SetAlignMode((byte) 1);
            if (PreferenceUtil.getIsReplaceDiacriticSignsEnabled(context)) {
                text = StringUtils.replaceHrLetters(text);
            }
            printInternal(text);
            newLine(1);
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void printQrCode(String qrCodeText) {
        printQRCodeInternal(qrCodeText);
    }

    @Override
    public void printImage(Bitmap printableBitmap) {
        // Scaled with 250 for both size arguments before printPicture converts it to bytes and
        // sends it in chunks.
        Bitmap resizeBitmap = BitmapUtil.resizeBitmap(
                printableBitmap, 250,250,0);
        printPicture(resizeBitmap);
    }

    @Override
    public void printPrintables(List<Printable> printablesList) {
        // A null or empty list prints nothing. For an entry with an image, text "Hi" and feed 2,
        // the output is image, LF, "Hi", LF from print, then LF, LF from the extra feed.
        if (printablesList != null && printablesList.size() > 0) {
            for (Printable printable : printablesList) {
                // There is little space between printables
                if (printable.getImage() != null) {
                    printImage(printable.getImage());
                }
                feed(1);

                if (StringUtils.isNotEmpty(printable.getText())) {
                    print(printable.getText());
                }
                if (printable.getFeedNumOfLines() != null && printable.getFeedNumOfLines() > 0) {
                    feed(printable.getFeedNumOfLines());
                }
            }
        }
    }

    @Override
    public void feed(int numberOfLines) {
        // Perform new line feed on printer
        newLine(numberOfLines);
    }

    @Override
    public void feedEnd() {
        // Perform new line feed at the end
        feed(5);
    }

    @Override
    public void openDrawer() {
        // not supported
    }

    @Override
    public void cut() {
        // not supported
    }

    @Override
    public void wakeUp() {
        // not supported
    }

    @Override
    public void close() {
        try {
            // Before init, mChatService is null and close does nothing.
            if (mChatService != null) {
                mChatService.stop();
            }
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    public void printPicture(Bitmap mBitmap) {
        try {

            byte[] buffer = BitmapUtil.decodeBitmap(mBitmap);
            GenericBluetoothPrintDriver.BT_Write(new byte[] {});

            int length = 64; // 每次发送的长度
            // Sends the buffer in 64-byte slices with a 5 ms pause after each; a 150-byte buffer
            // goes out as 64, 64 and 22 bytes.
            for (int start = 0; start < buffer.length; start += length) {
                byte[] temp = Arrays.copyOfRange(buffer, start, Math.min(start + length, buffer.length));
                GenericBluetoothPrintDriver.BT_Write(temp, temp.length);
                sleep(5);
            }

        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    /**
     * One 0x0A byte per line; a count of zero or less writes nothing because the loop starts at 1.
     */
    private void newLine(int numberOfLines) {
        byte[] byte_lf = { 0x0A };
        for (int i = 1; i <= numberOfLines; i++) {
            GenericBluetoothPrintDriver.BT_Write(byte_lf);
        }
    }

    private void printInternal(String textToPrint) {
        try {
            // No line feed is added here; callers append it through newLine.
            byte[] bytes = textToPrint.getBytes("UTF-8");
            GenericBluetoothPrintDriver.BT_Write(bytes);
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    /**
     * Pause helper for the image chunk loop; an interruption is printed and the pause just ends
     * early.
     */
    private void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void printQRCodeInternal(String message) {
        // The command carries the payload length plus 3 as two bytes, low byte first: a
        // 300-character message gives 303, sent as 47 then 1.
        int warr = message.length() + 3;
        byte[] byte_Print_QR = { 0x1D, 0x28, 0x6B, (byte) (warr % 0x100), (byte) (warr / 0x100), 0x31, 0x50, 0x30 };
        GenericBluetoothPrintDriver.BT_Write(new byte[] {});
        GenericBluetoothPrintDriver.BT_Write(new byte[] {});
        GenericBluetoothPrintDriver.BT_Write(new byte[] {});
        GenericBluetoothPrintDriver.BT_Write(byte_Print_QR);
        GenericBluetoothPrintDriver.BT_Write(message.getBytes());
        GenericBluetoothPrintDriver.BT_Write(new byte[] {});
        GenericBluetoothPrintDriver.BT_Write(new byte[] {});
    }
}
