/*
 * Drives a printer on a serial port by writing command and text bytes directly to the port's
 * OutputStream, with short sleeps between lines. Nothing is buffered. init opens the port and
 * sends a start-up command, and every other method writes to mOutputStream, so they all depend on
 * init having set it. Text is left-aligned and split into lines; each line is written, then the
 * thread pauses 60 ms and a line feed follows. printImage, printPrintables, cut and wakeUp do
 * nothing.
 */
package hr.fenmera.adeopos.peripherals.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import android_serialport_api.SerialPort;

import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class PrinterHaodexinImpl implements IPrinter
{
    String TAG = "PrinterHaodexinImpl";

    private boolean stop = false;
    protected OutputStream mOutputStream;

    public PrinterHaodexinImpl()
    {
        Log.i(TAG, "Called " + TAG + "()");
    }

    @Override
    public void init(Context context)
    {
        try
        {
            Log.i(TAG, "Called init()");
            // getSerialPort returns null if the port cannot be opened. The getOutputStream call
            // then throws, the catch below logs it, and mOutputStream stays null.
            mOutputStream = getSerialPort().getOutputStream();

            // Sent once, as soon as the stream exists. Each value goes out as one byte through
            // sendCommand(int...).
            sendCommand(0x1b, 0x23, 0x23, 0x53, 0x54, 0x53, 0x50, 0x78);
        }
        catch (UnsatisfiedLinkError e)
        {
            LoggingUtil.e(TAG, e.getMessage(), e);
        }
        catch (Exception e)
        {
            LoggingUtil.e(TAG, e);
        }
        // Fired even when opening the port failed.
        EventFireHelper.firePrinterInitFinishedEvent();
    }

    @Override
    public void flushToPrinter()
    {
        //It prints directly on .print method call
    }

    @Override
    public void close()
    {
        try
        {
            Log.i(TAG, "Called close():before -> stop=" + stop);
            stop = true;
            // If init never obtained a stream, this throws and the exception is logged.
            mOutputStream.close();
            Log.i(TAG, "Called close():after -> stop=" + stop);
        }
        catch (Exception e)
        {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void print(String text)
    {
        try
        {
            // These are the same bytes as getAlignmentCmd(LEFT) in the USB printer, 0x1b 0x61
            // 0x00. printBrandFooter sends 1 as the last byte.
            sendCommand(27, 97, 0);
            text = StringUtils.replaceHrLetters(text);
            String[] stringArray = text.split("\\r?\\n");

            for (String line : stringArray)
            {
                mOutputStream.write(line.getBytes());
                // Each line blocks the calling thread for 60 ms, plus 10 ms in newLine. A 20-line
                // text therefore takes about 20 × 70 = 1400 ms.
                sleep(60);
                newLine(1);
            }
        }
        catch (Exception e)
        {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void print(ReceiptPrintTextData pr)
    {
        print(pr.getFirstPart());
        // Bold is switched on only around the total part and switched off before the second part.
        setBold(true);
        print(pr.getTotalPart());
        setBold(false);
        print(pr.getSecondPart());
    }

    @Override
    public void printBrandFooter(String text)
    {
        try
        {
            sendCommand(27, 97, 1);
            text = StringUtils.replaceHrLetters(text);
            mOutputStream.write(text.getBytes());
            sleep(60);
            newLine(1);
        }
        catch (Exception e)
        {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void printQrCode(String data)
    {
        sendCommand(0x1D, 0x45, 0x43, 0x01);
        sendCommand(0x1D, 0x28, 0x6B);
        // Sent as a single byte holding the data length plus 3. For example, 20 characters give
        // 23.
        sendCommand(data.length() + 3);
        sendCommand(0, 0x31, 0x50, 0x30);
        // Each char goes out through write(int), which writes only the low 8 bits of its code.
        for (char c : data.toCharArray()){
            try{
                int temp = c;
                sendCommand(temp);
            }catch (Exception ex){
                LoggingUtil.e(TAG,ex);
            }
        }

        sendCommand(0x1D, 0x28, 0x6B, 0x0A, 0x00, 0x31, 0x51, 0x30);
        sendCommand(0x1b, 0x4a, 0x30);
    }

    @Override
    public void printImage(Bitmap bitmap)
    {

    }

    @Override
    public void printPrintables(List<Printable> printables)
    {

    }

    @Override
    public void feed(int numOfLines)
    {
        newLine(numOfLines);
    }

    @Override
    public void feedEnd()
    {
        feed(5);
    }

    @Override
    public void cut()
    {
    }

    @Override
    public void openDrawer()
    {
        sendCommand(getOpenDrawerCommand());
    }

    @Override
    public void wakeUp()
    {

    }


    /**
     * Failures are printed to the stack trace rather than logged through LoggingUtil.
     */
    private void sendCommand(byte[] cmds)
    {
        try
        {
            mOutputStream.write(cmds);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each int is written as one byte. An exception stops the rest of the sequence and is only
     * printed.
     */
    private void sendCommand(int... cmds)
    {
        try
        {
            for (int i = 0; i < cmds.length; i++)
            {
                mOutputStream.write(cmds[i]);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends byte 10 (LF) size times and sleeps 10 ms after each one. A size of zero or less sends
     * nothing.
     */
    private void newLine(int size)
    {
        for (int i = 0; i < size; i++)
        {
            sendCommand(10);
            sleep(10);
        }
    }

    //Serial Port path: /dev/ttyS1 , by default
    private SerialPort getSerialPort()
    {
        // A failed open returns null, which init handles through its catch.
        SerialPort serialPort = null;
        String path = "/dev/ttyS1";
        int baudrate = 115200;
        try
        {
            serialPort = new SerialPort(new File(path), baudrate, 0);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return serialPort;
    }

    /**
     * An interruption ends the pause early and is only printed.
     */
    private void sleep(int ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * All errors are swallowed without logging, including a null stream.
     */
    public void setBold(boolean isBold)
    {
        try
        {
            byte[] cmd = new byte[3];
            cmd[0] = 0x1B;
            cmd[1] = 0x45;
            if (isBold)
            {
                cmd[2] = 0x01;
            }
            else
            {
                cmd[2] = 0x00;
            }

            mOutputStream.write(cmd);
        }
        catch (Exception ignores)
        {
        }
    }

    /**
     * Returns a new array on each call, so callers may change it freely.
     */
    public static byte[] getOpenDrawerCommand()
    {
        byte[] openDrawerCmd = {0x1b, 0x70, 0x00, 0x19, (byte) 0xfa};
        return openDrawerCmd;
    }
}
