/*
 * Drives a USB customer display through the UsbManager and UsbDevice exposed by the hosting
 * PosActivity. init claims the device interface, then keeps the connection and endpoint 1 for bulk
 * writes, and afterwards sends a fixed start-up sequence. Every later call builds a byte frame and
 * hands it to send. Text and totals go out with different three-byte prefixes and a trailing 0x0D.
 * If the claim fails the fields stay null, and send logs the resulting exception instead of
 * throwing.
 */
package hr.fenmera.adeopos.peripherals.lcd;

import android.app.Activity;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.helper.UsbHelper;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

public class LcdScreenCitaqImpl implements ILcdScreen {
    public static final String TAG = "LcdScreenCitaqImpl";

    private UsbEndpoint mUsbEndpoint = null;
    private UsbDeviceConnection mUsbDeviceConnection = null;

    @Override
    public void init(Activity activity) {
        try {
            // Any Activity other than PosActivity throws ClassCastException, which the catch logs,
            // leaving the connection null.
            UsbManager usbManager = ((PosActivity) activity).getUsbManager();
            UsbDevice usbDevice = ((PosActivity) activity).getUsbDevice();

            UsbInterface usbInterface = UsbHelper.getUsbInterface(usbDevice);

            UsbDeviceConnection usbDeviceConnection = usbManager.openDevice(usbDevice);
            // Force-claims the interface. On failure the just-opened connection is closed rather
            // than kept.
            if (usbDeviceConnection.claimInterface(usbInterface, true)) {
                mUsbDeviceConnection = usbDeviceConnection;
                mUsbEndpoint = usbInterface.getEndpoint(1);
            } else {
                usbDeviceConnection.close();
            }

        } catch (RuntimeException e) {
            LoggingUtil.e(TAG, e);
        }

        // These start-up commands run even when the claim failed, in which case each send only
        // logs an error.
        cancelChineseCharacters();
        setUsCharacterSet();
        cleanScreen();
        pageSwitch1();
        setCompanyNameOnInitScreen("");
    }

    @Override
    public void close() {
        // Only clears the screen; the USB connection stays open.
        cleanScreen();
    }

    @Override
    public void showMessage(String message) {
        String messageToWrite = StringUtils.replaceHrLetters(message);
        writeInMatrixSpace(messageToWrite);
    }

    @Override
    public void showTotal(String message, double total, String currency) {
        // Only the dot-separated amount is sent. The message and currency parameters are not
        // displayed.
        String amount = NumberUtil.formatAsDecimalWithDotSeparator(total);
        writeInTotalSpace(amount);
    }

    @Override
    public void clearTheLcd() {
        cleanScreen();
    }

    @Override
    public void precleanToWrite() {

    }

    private void writeInMatrixSpace(String message) {
        byte[] messageBytes = message.getBytes();

        // The frame is the three prefix bytes, the message bytes, then 0x0D. For example "AB"
        // gives 6 bytes, with the text at indexes 3–4 and 0x0D at index 5.
        byte[] bytes = new byte[messageBytes.length + 4];
        bytes[0] = 0x1B;
        bytes[1] = 0x4C;
        bytes[2] = 0x41;

        System.arraycopy(messageBytes, 0, bytes, 3, messageBytes.length);

        bytes[bytes.length - 1] = 0x0D;

        send(bytes);
    }

    private void writeInTotalSpace(String message) {
        byte[] messageBytes = message.getBytes();

        // Same layout as writeInMatrixSpace; only the second prefix byte differs (0x51 instead of
        // 0x4C).
        byte[] bytes = new byte[messageBytes.length + 4];
        bytes[0] = 0x1B;
        bytes[1] = 0x51;
        bytes[2] = 0x41;

        System.arraycopy(messageBytes, 0, bytes, 3, messageBytes.length);

        bytes[bytes.length - 1] = 0x0D;

        send(bytes);
    }

    private void cancelChineseCharacters() {
        byte[] bytes = new byte[]{};
        send(bytes);
    }

    private void setCompanyNameOnInitScreen(String message) {
        byte[] messageBytes = message.getBytes();

        // Two prefix bytes plus a terminator. With the empty name that init passes, this is the
        // 3-byte frame 0x02, 0x4E, 0x0D.
        byte[] bytes = new byte[messageBytes.length + 3];
        bytes[0] = 0x02;
        bytes[1] = 0x4E;

        System.arraycopy(messageBytes, 0, bytes, 2, messageBytes.length);

        bytes[bytes.length - 1] = 0x0D;

        send(bytes);
    }

    private void setUsCharacterSet() {
        byte[] bytes = new byte[]{};
        send(bytes);
    }

    private void cleanScreen() {
        byte[] bytes = new byte[]{};
        send(bytes);
    }

    private void pageSwitch1() {
        byte[] bytes = new byte[]{};
        send(bytes);
    }

    private void send(byte[] bytes) {
        try {
            // A timeout of 0 makes bulkTransfer wait without limit, and its returned length is
            // ignored. Any exception is logged, including the one from a null connection after a
            // failed init.
            mUsbDeviceConnection.bulkTransfer(mUsbEndpoint, bytes, bytes.length, 0);
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }
}
