/*
 * Drives a USB receipt printer by writing raw command bytes straight to a bulk OUT endpoint.
 * Nothing is buffered, so flushToPrinter has nothing to do. init finds the device through
 * UsbHelper and starts a permission request if one is needed, but it does not open a connection.
 * sendByte opens the connection on the first write and keeps it in conn, usbIf and ep until
 * closeInternal clears them. Every public print method turns its input into byte arrays (alignment
 * and style commands, text, line feeds, rasterised images) and passes them through sendDataByte to
 * sendByte.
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

public class PrinterGenericUSB80Impl implements IPrinter
{
    private static String TAG = "PrinterGenericUSB80Impl";
    private Context mContext;

    private UsbManager mUsbManager = null;
    /**
     * Set by init. While it is null and no connection is cached, sendByte drops every write.
     */
    private UsbDevice usbDevice = null;
    /**
     * ep, usbIf and conn are filled in by sendByte. Once all three are non-null, every write goes
     * straight to bulkTransfer.
     */
    private UsbEndpoint ep = null;
    private UsbInterface usbIf = null;
    private UsbDeviceConnection conn = null;

    /**
     * print(ReceiptPrintTextData) sends Off before the first part, On before the total part and
     * Off again after it.
     */
    private byte[] ESC_Bold_Large_Off = {0x1b, 0x21, 0x00};
    private byte[] ESC_Bold_Large_On = {0x1b, 0x21, 0x10};

    private byte[] openDrawer = {0x1b, 0x70, 0x00, 25, (byte) 250};

    private byte[] cutPaper = {0x1d, 0x56, 0x42, 0x00};

    public PrinterGenericUSB80Impl()
    {
        Log.i(TAG, "Called " + TAG);
    }

    @Override
    public void init(Context mContext)
    {
        this.mContext = mContext;
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);

        // Drops any connection left from an earlier init, so the next write reopens against the
        // device found below.
        closeInternal();

        usbDevice = UsbHelper.getNaviaTecPrinterDevice(mUsbManager);
        // init does not wait for the permission answer. The finished event below is fired whether
        // or not a device was found and whether or not permission is held.
        if (usbDevice != null && !mUsbManager.hasPermission(usbDevice))
        {
            UsbHelper.handleUsbPermissionRequestingWithContext(
                    mContext,
                    new UsbPermissionNaviatecPrinterBroadcastReceiver(mContext),
                    UsbPermissionNaviatecPrinterBroadcastReceiver.REQUEST_CODE,
                    mUsbManager,
                    usbDevice
            );
        }
        EventFireHelper.firePrinterInitFinishedEvent();
    }

    @Override
    public void flushToPrinter()
    {
        //Data is sent to the printer directly on each call, nothing is buffered
    }

    @Override
    public void close()
    {
        Log.i(TAG, "Called close()");
        closeInternal();
    }

    @Override
    public void print(String text)
    {
        try
        {
            text = StringUtils.replaceHrLetters(text);
            // Splits on LF or CRLF. For example, "A\r\nB\n" gives ["A","B"], because String.split
            // drops trailing empty strings, so a trailing newline adds no blank line.
            String[] stringArray = text.split("\\r?\\n");
            // Sent before every block of text, so lines printed after a centered brand footer go
            // back to the left.
            sendDataByte(getAlignmentCmd(Alignment.LEFT));
            for (String line : stringArray)
            {
                // sendString sends nothing for an empty line, but the LF after it still produces a
                // blank line.
                sendString(line);
                sendDataByte(Command.LF);
            }
        }
        catch (Exception e)
        {
            // An exception stops the remaining lines, and it is only logged.
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void print(ReceiptPrintTextData pr)
    {
        // The order is top printables, the three text parts with the bold/large bytes around the
        // total, then bottom printables.
        printPrintables(pr.getTopPrintableList());
        sendDataByte(ESC_Bold_Large_Off);
        print(pr.getFirstPart());
        sendDataByte(ESC_Bold_Large_On);
        print(pr.getTotalPart());
        sendDataByte(ESC_Bold_Large_Off);
        print(pr.getSecondPart());
        printPrintables(pr.getBottomPrintableList());
    }

    @Override
    public void printBrandFooter(String text)
    {
        try
        {
            text = StringUtils.replaceHrLetters(text);
            sendDataByte(getAlignmentCmd(Alignment.CENTER));
            sendString(text);
            sendDataByte(Command.LF);
        }
        catch (Exception e)
        {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void printQrCode(String qrCodeValue)
    {
        try
        {
            int size;
            // Casts the stored context to AdeoPOSApplication, so init must have received that
            // application object. Otherwise the cast throws and the catch below logs it and prints
            // no code.
            if (((AdeoPOSApplication)mContext).getBasicData().isCompanyInSerbia())
            {
                size = mContext.getResources().getInteger(R.integer.rs_qr_code_size_80);
            }
            else
            {
                size = mContext.getResources().getInteger(R.integer.qr_code_size_80);
            }

            Bitmap image = PrintCodeGenerator.generateQrCode(qrCodeValue, size);
            // The ARGB_8888 copy gives POS_PrintBMP a bitmap in a known pixel format. size is
            // passed as both width and height, so the square code is rasterised at that edge
            // length.
            byte[] send = PrintPicture.POS_PrintBMP(image.copy(Bitmap.Config.ARGB_8888, false), size, size);

            sendDataByte(send);
            sendDataByte(Command.LF);
        }
        catch (Exception e)
        {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void printImage(Bitmap bitmap)
    {
        int widthHeight = mContext.getResources().getInteger(R.integer.image_size_80);
        int pageWidth = mContext.getResources().getInteger(R.integer.page_width_80);
        // Scales the image to the configured image size within the configured page width before
        // rasterising. Unlike printQrCode, this has no try/catch, so errors reach the caller.
        Bitmap image = BitmapUtil.resizeBitmap(bitmap, widthHeight, widthHeight, pageWidth);
        byte[] send = PrintPicture.POS_PrintBMP(image, widthHeight, widthHeight);
        sendDataByte(send);
    }

    @Override
    public void printPrintables(List<Printable> printables)
    {
        if (printables != null && printables.size() > 0)
        {
            for (Printable item : printables)
            {
                if (item.getImage() != null)
                {
                    printImage(item.getImage());
                }

                // This single feed runs for every item, whether or not it has an image.
                feed(1);

                if (StringUtils.isNotEmpty(item.getText()))
                {
                    print(item.getText());
                }

                if (item.getFeedNumOfLines() != null && item.getFeedNumOfLines() > 0)
                {
                    feed(item.getFeedNumOfLines());
                }
            }
        }
    }

    @Override
    public void feed(int numOfLines)
    {
        for (int i = 0; i < numOfLines; i++)
        {
            sendDataByte(Command.LF);
        }
    }

    @Override
    public void feedEnd()
    {
        // Always four line feeds, whatever feed count the caller used elsewhere.
        for (int i = 0; i < 4; i++)
        {
            sendDataByte(Command.LF);
        }
    }

    @Override
    public void cut()
    {
        sendDataByte(cutPaper);
    }

    @Override
    public void openDrawer()
    {
        sendDataByte(openDrawer);
    }

    @Override
    public void wakeUp()
    {

    }

    /**
     * Empty arrays are skipped here. data must not be null, because its length is read before
     * sendByte checks for null.
     */
    private void sendDataByte(byte[] data)
    {
        if (data.length > 0)
        {
            sendByte(data, usbDevice);
        }
    }

    /**
     * getBytes() encodes with the platform default charset. An empty string sends nothing.
     */
    private synchronized void sendString(String str)
    {
        if (str.length() == 0)
        {
            return;
        }
        sendDataByte(str.getBytes());
    }

    /**
     * The fast path uses the cached endpoint. Otherwise the method opens the device, takes
     * interface 0, picks its endpoint, claims the interface and then sends. A null device, a
     * failed open, or an interface with no endpoints silently drops the data.
     */
    public void sendByte(byte[] bs, UsbDevice usbDevice)
    {
        if (null == bs)
            return;
        if (this.ep != null && this.usbIf != null && this.conn != null)
        {
            this.conn.bulkTransfer(this.ep, bs, bs.length, 0);
            return;
        }
        if (usbDevice == null)
            return;
        // A conn opened by an earlier call that returned before setting ep is reused here rather
        // than opened again.
        if (this.conn == null)
            this.conn = mUsbManager.openDevice(usbDevice);
        if (this.conn == null)
            return;
        if (0 == usbDevice.getInterfaceCount())
            return;
        // Only the first interface of the device is ever used.
        this.usbIf = usbDevice.getInterface(0);
        if (0 == usbIf.getEndpointCount())
            return;
        // use the last bulk OUT endpoint of the first interface
        for (int i = 0; i < usbIf.getEndpointCount(); i++)
        {
            if (usbIf.getEndpoint(i).getType() != UsbConstants.USB_ENDPOINT_XFER_BULK)
                continue;
            if (usbIf.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN)
                continue;
            this.ep = usbIf.getEndpoint(i);
        }
        // force=true asks Android to detach a kernel driver that holds the interface. If the claim
        // fails, the data is dropped.
        if (this.conn.claimInterface(usbIf, true))
            this.conn.bulkTransfer(this.ep, bs, bs.length, 0);
    }

    /**
     * Closes the connection and nulls all three fields, so the next sendByte goes down the slow
     * path and reopens the device. If conn is already null, nothing is touched.
     */
    private void closeInternal()
    {
        if (conn != null)
        {
            conn.close();
            ep = null;
            usbIf = null;
            conn = null;
        }
    }

    //0=left; 1=center; 2=right
    private static byte[] getAlignmentCmd(Alignment alignment)
    {
        // The third byte carries the alignment value. It starts at 0x00, so any alignment not
        // listed in the switch prints left.
        byte[] result = {0x1b, 0x61, 0x00};

        switch (alignment)
        {
            case LEFT:
                result[2] = 0x00;
                break;
            case CENTER:
                result[2] = 0x01;
                break;
            case RIGHT:
                result[2] = 0x02;
                break;
        }
        return result;
    }
}
