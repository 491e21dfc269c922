/*
 * Drives a USB receipt printer located by UsbHelper. init drops any earlier connection, looks up
 * the device and asks for permission when it is lacking, but opens nothing itself. The first
 * non-empty write opens the device, claims interface 0, picks an outgoing bulk endpoint and caches
 * the connection, interface and endpoint in fields, and later writes reuse them until close clears
 * them. Text, alignment, QR and image data all become byte arrays that pass through sendDataByte
 * into sendByte, and text goes out line by line, each line followed by Command.LF.
 */
package hr.fenmera.adeopos.peripherals.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.helper.UsbHelper;
import hr.fenmera.adeopos.peripherals.printer.naviatec.Command;
import hr.fenmera.adeopos.peripherals.printer.naviatec.PrintPicture;
import hr.fenmera.adeopos.receiver.UsbPermissionNaviatecPrinterBroadcastReceiver;
import hr.fenmera.adeopos.util.BitmapUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;
import hr.fenmera.adeoposlib.util.PrintCodeGenerator;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.List;

public class PrinterGenericUSB57Impl implements IPrinter {
    private static String TAG = "PrinterGenericUSB57Impl";

    private UsbManager mUsbManager = null;
    private Context mContext;
    private UsbDevice usbDevice = null;
    /**
     * ep, usbIf and conn are cached together. sendByte takes its direct path only when all three
     * are set, and closeInternal resets all of them.
     */
    private UsbEndpoint ep = null;
    private UsbInterface usbIf = null;
    private UsbDeviceConnection conn = null;

    /**
     * These start empty, and sendDataByte skips empty arrays, so the styling and drawer calls send
     * nothing while they stay empty.
     */
    private byte[] ESC_Bold_Large_Off = {};
    private byte[] ESC_Bold_Large_On = {};
    private byte[] openDrawer = {};

    public PrinterGenericUSB57Impl() {
        Log.i(TAG, "Called PrinterGenericUSB57Impl()");
    }

    @Override
    public void init(Context context) {
        mContext = context;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        // Closes a connection left from an earlier init, so the next write opens the newly found
        // device again.
        closeInternal();

        usbDevice = UsbHelper.getNaviaTecPrinterDevice(mUsbManager);
        // Permission is requested only for a device that was found and lacks it. With no device
        // found, later writes return without sending.
        if (usbDevice != null && !mUsbManager.hasPermission(usbDevice)) {
            UsbHelper.handleUsbPermissionRequestingWithContext(
                    mContext,
                    new UsbPermissionNaviatecPrinterBroadcastReceiver(mContext),
                    UsbPermissionNaviatecPrinterBroadcastReceiver.REQUEST_CODE,
                    mUsbManager,
                    usbDevice);
        }

        // Fired whether or not a device or permission was found.
        EventFireHelper.firePrinterInitFinishedEvent();
    }

    @Override
    public void close() {
        Log.i(TAG, "Called close()");
        closeInternal();
    }

    @Override
    public void print(String text) {
        try {
            String correctedText = StringUtils.replaceHrLetters(text);
            String[] split = correctedText.split("\n");
            // Left alignment goes out before each text block; "A\nB" sends ESC a 0, A, LF, B, LF.
            sendDataByte(getAlignmentCmd(Alignment.LEFT));
            for (String s : split) {
                sendString(s);
                sendDataByte(Command.LF);
            }
        } catch (Exception ex) {
            LoggingUtil.e(TAG, ex);
        }
    }

    @Override
    public void print(final ReceiptPrintTextData receiptData) {
        printPrintables(receiptData.getTopPrintableList());
        // The styling bytes surround only the total part, so the on sequence applies to it and the
        // off sequence applies before and after it.
        sendDataByte(ESC_Bold_Large_Off);
        print(receiptData.getFirstPart());
        sendDataByte(ESC_Bold_Large_On);
        print(receiptData.getTotalPart());
        sendDataByte(ESC_Bold_Large_Off);
        print(receiptData.getSecondPart());
        printPrintables(receiptData.getBottomPrintableList());
    }

    @Override
    public void printBrandFooter(String footerName) {
        try {
            String storeNameStr = footerName;
            String useStoreNameStr = StringUtils.replaceHrLetters(storeNameStr);
            sendDataByte(getAlignmentCmd(Alignment.CENTER));
            sendString(useStoreNameStr);
            sendDataByte(Command.LF);
        } catch (Exception ex) {
            LoggingUtil.e(TAG, ex);
        }
    }

    @Override
    public void printQrCode(final String qrCodeStr) {
        try {
            int qrWidth;

            if (((AdeoPOSApplication) mContext).getBasicData().isCompanyInSerbia()) {
                qrWidth = this.mContext.getResources().getInteger(R.integer.rs_qr_code_size_57);
            } else {
                qrWidth = this.mContext.getResources().getInteger(R.integer.qr_code_size_57);
            }
            // Height equals the width taken from resources, so the code is converted as a square,
            // and a line feed follows it.
            final int qrHeight = qrWidth;

            Bitmap qrCodeBitmap = PrintCodeGenerator.generateQrCode(qrCodeStr, qrWidth).copy(Bitmap.Config.ARGB_8888, false);

            byte[] bitmapData = PrintPicture.POS_PrintBMP(qrCodeBitmap, qrWidth, qrHeight);
            sendDataByte(bitmapData);
            sendDataByte(Command.LF);
        } catch (Exception ex) {
            LoggingUtil.e(TAG, ex);
        }
    }

    @Override
    public void printImage(Bitmap image) {
        // Target size and page width come from integer resources, and the resized bitmap is
        // converted using the image size for both width and height.
        int targetWidth = mContext.getResources().getInteger(R.integer.image_size_57);
        int targetHeight = mContext.getResources().getInteger(R.integer.image_size_57);
        int pageWidth = mContext.getResources().getInteger(R.integer.page_width_57);
        Bitmap bm = BitmapUtil.resizeBitmap(image, targetWidth, targetHeight, pageWidth);
        byte[] bytes = PrintPicture.POS_PrintBMP(bm,
                mContext.getResources().getInteger(R.integer.image_size_57),
                mContext.getResources().getInteger(R.integer.image_size_57));
        sendDataByte(bytes);
    }

    @Override
    public void printPrintables(List<Printable> printables) {
        // A null or empty list sends nothing. Per item: its image if present, always one line
        // feed, its text if non-empty, then its extra feed count if positive. Text "Hi" with feed
        // 2 sends LF, alignment, Hi, LF, LF, LF.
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
        sendDataByte(openDrawer);
    }

    @Override
    public void flushToPrinter() {

    }

    @Override
    public void feed(int feedNumOfLines) {
        // One Command.LF transfer per line; a count of zero or less sends nothing.
        for (int i=0; i<feedNumOfLines; i++) {
            sendDataByte(Command.LF);
        }
    }

    @Override
    public void feedEnd() {
        // Ends a job with four line feeds.
        feed(4);
    }

    private void sendDataByte(byte[] data) {
        // Empty arrays are dropped before any USB work, so they never trigger the lazy opening of
        // the device.
        if (data.length > 0) {
            sendByte(data, usbDevice);
        }
    }

    /**
     * Synchronized on this instance. An empty string sends nothing, and bytes use the platform
     * default charset.
     */
    private synchronized void sendString(String msg) {
        if (msg.length() == 0) {
            return;
        }
        sendDataByte(msg.getBytes());
    }

    /**
     * Returns quietly on null data. When the connection, interface and endpoint are all cached,
     * the data goes out as a single bulk transfer with timeout 0; otherwise the given device is
     * opened and set up first. Each early return keeps whatever fields were already set.
     */
    public void sendByte(byte[] data, UsbDevice usbDevice) {
        if (null == data) {
            return;
        }
        if (this.ep != null && this.usbIf != null && this.conn != null) {
            conn.bulkTransfer(this.ep, data, data.length, 0);
        } else {
            if (usbDevice == null) {
                return;
            }
            if (this.conn == null) {
                // A connection kept from an earlier, partly finished setup is reused rather than
                // opened again.
                this.conn = mUsbManager.openDevice(usbDevice);
            }
            if (this.conn == null) {
                return;
            }

            // TODO check why this sentence
            if (usbDevice.getInterfaceCount() == 0) {
                return;
            }

            // Only the first interface of the device is used.
            this.usbIf = usbDevice.getInterface(0);

            // TODO check why this sentence
            if (this.usbIf.getEndpointCount() == 0) {
                return;
            }

            // ep is overwritten on each match, so the last bulk endpoint not pointing into the
            // host wins; with bulk IN followed by bulk OUT, the OUT endpoint is kept.
            for (int i = 0; i < this.usbIf.getEndpointCount(); i++) {
                if (this.usbIf.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                        && this.usbIf.getEndpoint(i).getDirection() != UsbConstants.USB_DIR_IN) {
                    this.ep = this.usbIf.getEndpoint(i);
                }
            }

            // Force true lets the claim take the interface from a kernel driver. Data is sent only
            // when the claim succeeds, and once all three fields are set, later calls use the
            // direct path without claiming again.
            if (this.conn.claimInterface(this.usbIf, true)) {
                this.conn.bulkTransfer(this.ep, data, data.length, 0);
            }
        }
    }

    private void closeInternal() {
        // Acts only when a connection exists. Clearing ep and usbIf as well forces the full setup
        // on the next write.
        if (this.conn != null) {
            this.conn.close();
            this.ep = null;
            this.usbIf = null;
            this.conn = null;
        }
    }

    /**
     * Builds the three bytes ESC a n, with ESC as 27 and n set to 0, 1 or 2 for left, centre or
     * right; CENTER gives {27, 'a', 1}. Any other value leaves n at 0.
     */
    private static byte[] getAlignmentCmd(Alignment align) {
        // ESC a n
        byte[] cmd = new byte[3];
        cmd[0] = 27;
        cmd[1] = 'a';

        switch (align) {
            case LEFT:
                cmd[2] = 0;
                break;
            case CENTER:
                cmd[2] = 1;
                break;
            case RIGHT:
                cmd[2] = 2;
                break;
        }

        return cmd;
    }
}
