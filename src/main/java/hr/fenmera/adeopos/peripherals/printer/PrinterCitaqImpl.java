/*
 * Drives a serial-port printer by writing raw command bytes and text to one OutputStream that init
 * opens. print splits text into lines and paces the writes with sleeps. Images and QR codes become
 * a monochrome raster command in printPicture. Cut, drawer, alignment and bold are short byte
 * sequences sent as they are. Nothing is buffered, so flushToPrinter does nothing. If the port
 * cannot be opened, the stream stays null and each later write fails inside its own catch block.
 */
package hr.fenmera.adeopos.peripherals.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import android_serialport_api.SerialPort;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.util.BitmapUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeopos.util.PreferenceUtil;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;
import hr.fenmera.adeoposlib.util.PrintCodeGenerator;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Komunikacija sa printerom.
 */
public class PrinterCitaqImpl implements IPrinter {

    String TAG = "PrinterCitaqImpl";
    private Context mContext;
    /**
     * Sink for every command and text byte. init sets it from the serial port, and it is null if
     * opening fails.
     */
    protected OutputStream mOutputStream;

    public PrinterCitaqImpl() {
        Log.i("PrinterCitaqImpl", "Called PrinterHaodexinImpl()");
    }

    @Override
    public void init(Context context) {
        try {
            Log.i(TAG, "Called init()");
            mContext = context;
            // getSerialPort returns null when opening fails. getOutputStream then throws
            // NullPointerException, which is caught below and leaves mOutputStream null.
            SerialPort serialPort = getSerialPort();
            mOutputStream = serialPort.getOutputStream();
            setCodepage((byte) -2);
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        } catch (UnsatisfiedLinkError e) {
            LoggingUtil.e(TAG, e.getMessage(), e);
        }
        // Fired even when port setup failed, so waiting code still proceeds.
        EventFireHelper.firePrinterInitFinishedEvent();
    }

    @Override
    public void wakeUp() {

    }

    @Override
    public void close() {
        try {
            mOutputStream.close();
        }catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void print(String data) {
        try {
            // Left alignment is sent on every call, so text printed after centred content returns
            // to the left.
            sendCommand(getAlignmentCmd(Alignment.LEFT));
            if (PreferenceUtil.getIsReplaceDiacriticSignsEnabled(mContext)) {
                data = StringUtils.replaceHrLetters(data);
            }

            String[] strArray = data.split("\\r?\\n");
            for (int i = 0; i < strArray.length; i++) {
                if (i % 20 == 0) {
                    sleep(200);
                }

                // getBytes uses the platform default charset, and each line is followed by one LF
                // from newLine.
                mOutputStream.write(strArray[i].getBytes());
                newLine(1);
            }
            for (String line : strArray) {
            }
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void print(ReceiptPrintTextData textData) {
        printPrintables(textData.getTopPrintableList());
        // The bold setting stays in effect until changed, so only the total part prints bold and
        // the second part is reset to normal.
        setBold(false);
        print(textData.getFirstPart());
        setBold(true);
        print(textData.getTotalPart());
        setBold(false);
        print(textData.getSecondPart());
        printPrintables(textData.getBottomPrintableList());
    }

    @Override
    public void printBrandFooter(String brandFooterText) {
        try {
            sendCommand(getAlignmentCmd(Alignment.CENTER));
            if(PreferenceUtil.getIsReplaceDiacriticSignsEnabled(mContext)){
                brandFooterText= StringUtils.replaceHrLetters(brandFooterText);
            }
            mOutputStream.write(brandFooterText.getBytes());
            newLine(1);

        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void printQrCode(String qrCodeText) {
        Log.i(TAG, "print qrcode=" + qrCodeText);
        sendCommand(getAlignmentCmd(Alignment.CENTER));
        // A 250-pixel code is centred by the alignment command above and printed as a raster
        // image.
        Bitmap qrCode = PrintCodeGenerator.generateQrCode(qrCodeText,250);
        qrCode = qrCode.copy(Bitmap.Config.ARGB_8888, false);
        printPicture(qrCode);
    }

    @Override
    public void printImage(Bitmap bitmap) {
        // Every image is scaled to a square whose side is the image_size_80 resource integer,
        // whatever its original aspect ratio.
        bitmap = BitmapUtil.resizeBitmap(bitmap, mContext.getResources().getInteger(R.integer.image_size_80), mContext.getResources().getInteger(R.integer.image_size_80), 0);
        printPicture(bitmap);
    }

    @Override
    public void printPrintables(List<Printable> printableList) {
        // A null or empty list prints nothing. Unlike print, this adds no feed after an image.
        if (printableList != null && printableList.size() > 0) {
            for (Printable printable : printableList) {
                if (printable.getImage() != null) {
                    printImage(printable.getImage());
                }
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
    public void feedEnd() {
        feed(1);
    }

    @Override
    public void feed(int lines) {
        newLine(lines);
    }

    @Override
    public void flushToPrinter() {

    }

    @Override
    public void cut() {
        sendCommand(getCutPaperCommand());
    }

    @Override
    public void openDrawer() {
        sendCommand(getOpenDrawerCommand());
    }

    /**
     * OutputStream.write(int) sends only the low 8 bits of each value, so 0xa goes out as one
     * byte.
     */
    private void sendCommand(int... commands) {
        try {
            for (int i = 0; i < commands.length; i++) {
                mOutputStream.write(commands[i]);
            }
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    private void sendCommand(byte[] command) {
        try {
            mOutputStream.write(command);
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    /**
     * Sends one LF per line, each followed by a 10 ms pause. A count of 0 or less sends nothing.
     */
    private void newLine(int iCountNumber) {
        for (int i = 0; i < iCountNumber; i++) {
            sendCommand(0xa);
            sleep(10);
        }
    }

    /**
     * Opens a fixed device at 115200 baud with flags 0. On IOException it logs and returns null.
     */
    private SerialPort getSerialPort() {
        SerialPort mSerialPort = null;
        try {
            mSerialPort = new SerialPort(new File("/dev/ttyS1"), 115200, 0);
        } catch (IOException e) {
            LoggingUtil.e(TAG, e);
        }
        return mSerialPort;
    }

    private void sleep(int milleSecond) {
        try {
            Thread.sleep(milleSecond);
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    /**
     * Builds ESC a n, where n is 0, 1 or 2 for LEFT, CENTER and RIGHT. Any other constant leaves
     * the fresh array's 0, which is the same as LEFT.
     */
    public static byte[] getAlignmentCmd(Alignment alignment) {
        byte[] cmd = new byte[3];
        int i = 0 + 1;
        cmd[0] = 0x1B;
        cmd[i] = 0x61;
        switch (alignment) {
            case LEFT:
                cmd[i + 1] = 0;
                break;
            case CENTER:
                cmd[i + 1] = 1;
                break;
            case RIGHT:
                cmd[i + 1] = 2;
                break;
            default:
                break;
        }

        return cmd;
    }

    /**
     * Builds GS ! n from a level character: '1' gives 0, '2' gives 16, '3' gives 1 and '4' gives
     * 17. Any other character leaves n at 0, the same as '1'.
     */
    public static byte[] setWH(char level) {
        byte[] cmd = new byte[3];
        int i = 0 + 1;
        cmd[0] = 0x1d;
        cmd[i] = 0x21;
        switch (level) {
            case '1':
                cmd[i + 1] = 0;
                break;
            case '2':
                cmd[i + 1] = 16;
                break;
            case '3':
                cmd[i + 1] = 1;
                break;
            case '4':
                cmd[i + 1] = 17;
                break;
            default:
                break;
        }
        return cmd;
    }

    /**
     * Sends num as a low byte then a high byte after ESC $. For num = 300 the bytes are 44 and 1,
     * so only 0 to 65535 is encoded exactly.
     */
    public static byte[] setCusorPosition(int num) {
        byte[] cmd = new byte[4];
        cmd[0] = 0x1B;
        cmd[1] = 0x24;
        cmd[2] = (byte) (num % 256);
        cmd[3] = (byte) (num / 256);

        return cmd;
    }

    /**
     * Sends ESC E with 1 or 0. Write errors are swallowed without logging.
     */
    public void setBold(boolean flag) {
        try {
            byte[] senddata = new byte[3];
            senddata[0] = 0x1B;
            senddata[1] = 0x45;
            if (flag) {
                senddata[2] = 0x01;
            } else {
                senddata[2] = 0x00;
            }
            mOutputStream.write(senddata);
        } catch (Exception exception3) {

        }
    }

    /**
     * Returns a fresh four-byte cut sequence on each call.
     */
    public static byte[] getCutPaperCommand() {
        int i = 0;
        byte[] cmd = new byte[4];
        cmd[i++] = 0x1D;
        cmd[i++] = 0x56;
        cmd[i++] = 0x42;
        cmd[i++] = 0;
        return cmd;
    }

    /**
     * Returns a fresh fixed five-byte drawer sequence on each call.
     */
    public static byte[] getOpenDrawerCommand() {
        int i = 0;
        byte[] cmd = new byte[5];
        cmd[i++] = 0x1b;
        cmd[i++] = 0x70;
        cmd[i++] = 0x0;
        cmd[i++] = (byte)0xc0;
        cmd[i++] = (byte)0xc0;
        return cmd;
    }

    /**
     * Writes a fixed five-byte sequence ending in value. It returns true only if the write did not
     * throw, and init ignores the result.
     */
    private boolean setCodepage(byte value) {
        boolean blnSetResult = false;
        try {
            byte[] btCodepage = new byte[]{31, 27, 31, -1, value};
            mOutputStream.write(btCodepage);
            blnSetResult = true;
        } catch (Exception e) {
            // Do nothing
        }

        return blnSetResult;
    }

    /**
     * Packs the bitmap into one GS v 0 raster command. An 8-byte header holds mode 0, bytes per
     * row and row count, the last two as low/high byte pairs. After it comes one bit per pixel,
     * most significant bit first, with each row padded to whole bytes.
     */
    private void printPicture(Bitmap pBitmap) {
        int nMode = 0;
        int width = pBitmap.getWidth();
        int height = pBitmap.getHeight();
        int[] pixels = new int[width * height];
        // bytes per raster row, 8 pixels per byte
        int widthbyte = (width - 1) / 8 + 1;
        int bmpheader = 8;
        // For a 250x250 QR code, widthbyte is 249 / 8 + 1 = 32, and the buffer is 32 * 250 + 8 =
        // 8008 bytes.
        int bytepic = widthbyte * height;

        byte[] codecontent = new byte[bytepic + bmpheader];

        codecontent[0] = 0x1D;
        codecontent[1] = 0x76;
        codecontent[2] = 0x30;
        codecontent[3] = (byte) nMode;
        codecontent[4] = (byte) (widthbyte);
        codecontent[5] = (byte) (widthbyte / 256);
        codecontent[6] = (byte) (height);
        codecontent[7] = (byte) (height / 256);

        pBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int index = bmpheader;
        int bit = 0;
        codecontent[index] = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int clr = pixels[i * width + j];
                int red = Color.red(clr);
                int green = Color.green(clr);
                int blue = Color.blue(clr);

                // A pixel counts as dark when R+G+B is below 384. Mid-grey 128,128,128 sums to
                // exactly 384 and stays blank. Alpha is ignored, so a fully transparent 0x00000000
                // pixel counts as dark.
                if (red + green + blue < 384) {
                    codecontent[index]++;
                }

                // The byte shifts left after each of the first seven pixels. The eighth pixel
                // lands in bit 0, and writing moves on to the next byte.
                if (++bit < 8) {
                    codecontent[index] = (byte) (codecontent[index] * 2);
                } else {
                    if (++index < bytepic) {
                        codecontent[index] = 0;
                    }
                    bit = 0;
                }
            }
            // A row whose width is not a multiple of 8 ends mid-byte, and the extra shifts move
            // its pixels to the high bits. For a 250-pixel row, the last byte holds pixels in bits
            // 7 and 6, with zeros below.
            if (bit != 0) {
                for (; bit < 8; bit++) {
                    codecontent[index] = (byte) (codecontent[index] * 2);
                }
                if (++index < bytepic) {
                    codecontent[index] = 0;
                }
                bit = 0;
            }
        }

        try {
            // The whole command goes out in one write, and any failure is dropped silently.
            mOutputStream.write(codecontent);
        } catch (Exception e) {
        }
    }
}
