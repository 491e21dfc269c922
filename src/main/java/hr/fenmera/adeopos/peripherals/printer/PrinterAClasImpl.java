/*
 * Drives a printer and cash drawer through the aclasdriver library. The constructor creates both
 * driver objects, init opens the printer and records success in printerstate, and close shuts the
 * device down only when that flag is set. Text is written as raw bytes after
 * StringUtils.replaceHrLetters. Images and QR codes are scaled with the *_57 integer resources,
 * then packed row by row into 1-bit lines written in print mode 1. Receipts print the top
 * printables, the three text parts, then the bottom printables.
 */
package hr.fenmera.adeopos.peripherals.printer;

import aclasdriver.Drawer;
import aclasdriver.Printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.util.BitmapUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;
import hr.fenmera.adeoposlib.util.PrintCodeGenerator;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.List;

public class PrinterAClasImpl implements IPrinter {

    String TAG = "PrinterAClasImpl";
    private Context mContext;
    private Printer p;
    private Drawer d;
    /**
     * 1 after a successful Open, 0 otherwise; close checks it so Close and Stop run only on an
     * opened device.
     */
    private int printerstate;
    public PrinterAClasImpl() {
        // Construction errors are logged, not thrown, leaving p or d null for the calls that use
        // them later.
        try {
            Log.i(TAG,"Called PrinterAClasImpl()");
            p = new Printer();
            d = new Drawer();
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void init(Context mContext) {
        try {
            Log.i(TAG,"Called init()");
            this.mContext=mContext;
            // Open must return a positive value to count as opened; otherwise printerstate keeps
            // its previous value and the setup below is skipped.
            if(p.Open(0,null)>0)
            {
                printerstate=1;
                Log.i(TAG,"Called init() - p.Open() > 0");
            }
            else {
                Log.i(TAG,"Called init() - p.Open() <= 0");
            }
            // Contrast and print mode 0, the mode printPicture restores, are applied only to an
            // opened printer.
            if(printerstate>0) {
                p.SetContrast(3);
                p.SetPrintMode(0);
                p.Write(new byte[]{});
            }
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
        // Fired outside the try, so listeners are notified even when opening failed or threw.
        EventFireHelper.firePrinterInitFinishedEvent();
    }

    @Override
    public void print(String text) {
        try {
            p.Write(new byte[]{});
            // Replacement is unconditional here, and CRLF is reduced to LF before the text is
            // encoded with the platform default charset.
            text = StringUtils.replaceHrLetters(text);
            text=text.replaceAll("\r\n","\n");
            p.Write((text.getBytes()));

        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void print(ReceiptPrintTextData receiptPrintTextData) {
        // Fixed receipt order: top printables, first part, total, second part, bottom printables;
        // each print call catches its own errors.
        printPrintables(receiptPrintTextData.getTopPrintableList());
        print(receiptPrintTextData.getFirstPart());
        print(receiptPrintTextData.getTotalPart());
        print(receiptPrintTextData.getSecondPart());
        printPrintables(receiptPrintTextData.getBottomPrintableList());
    }

    @Override
    public void cut() {
    }

    @Override
    public void flushToPrinter() {

    }

    @Override
    public void wakeUp() {

    }

    @Override
    public void printBrandFooter(String text) {
        try {
            p.Write(new byte[]{});
            // Unlike print, CRLF is not normalized here; the newLine(1) afterwards issues six
            // Write calls.
            text = StringUtils.replaceHrLetters(text);
            p.Write((text.getBytes()));
            newLine(1);

        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void printQrCode(String qrCodeTxt) {
        Log.i(TAG,"print qrcode="+qrCodeTxt);
        // Generated at 300 px and copied to an immutable ARGB_8888 bitmap, then scaled with the
        // qr_code_size_57 and page_width_57 resources; mContext must already be set by init.
        Bitmap qrBitmap = PrintCodeGenerator.generateQrCode(qrCodeTxt, 300);
        qrBitmap = qrBitmap.copy(Bitmap.Config.ARGB_8888, false);
        qrBitmap = BitmapUtil.resizeBitmap(qrBitmap, mContext.getResources().getInteger(R.integer.qr_code_size_57), mContext.getResources().getInteger(R.integer.qr_code_size_57), mContext.getResources().getInteger(R.integer.page_width_57));
        printPicture(qrBitmap);
    }

    @Override
    public void printImage(Bitmap b) {
        b = BitmapUtil.resizeBitmap(b, mContext.getResources().getInteger(R.integer.image_size_57), mContext.getResources().getInteger(R.integer.image_size_57), mContext.getResources().getInteger(R.integer.page_width_57));
        printPicture(b);
    }

    @Override
    public void printPrintables(List<Printable> printableList) {
        // A null or empty list prints nothing; for each item the image goes out before the text,
        // and either may be absent.
        if (printableList != null && printableList.size() > 0) {
            for (Printable printable : printableList) {
                if (printable.getImage() != null) {
                    printImage(printable.getImage());
                }
                if (StringUtils.isNotEmpty(printable.getText())) {
                    print(printable.getText());
                }
            }
        }
    }

    @Override
    public void feed(int lines) {
        newLine(lines);
    }

    @Override
    public void feedEnd() {
        feed(5);
    }

    @Override
    public void close() {
        try {
            Log.i(TAG,"Called close():before -> printerstate="+printerstate);
            // Close and Stop run once per successful open because the flag is cleared afterwards;
            // a second close only logs.
            if(printerstate>0) {
                p.Close();
                p.Stop();
                printerstate = 0;
            }
            Log.i(TAG,"Called close():after -> printerstate="+printerstate);
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void openDrawer() {
        d.open();
    }

    private void newLine(int lineNum) {
        // Each requested line is six Write calls, so feedEnd's feed(5) issues 30.
        for (int i = 0; i < lineNum*6; i++) {
           p.Write(new byte[]{});
        }
    }

    private void printPicture(Bitmap pBmp) {
        p.SetPrintMode(1);
        int nHeight = pBmp.getHeight();
        int nWidth = pBmp.getWidth();

        // Bits are packed most significant first, leftmost pixel first; a width of 10 needs
        // (10+7)/8 = 2 bytes.
        byte[] data = new byte[(nWidth + 7) / 8];
        // one row, padded so the last partial byte can be read past the width
        int[] pixels = new int[nWidth + 8];
        for (int i = 0; i < nHeight; i++) {
            pBmp.getPixels(pixels, 0, nWidth, 0, i, nWidth, 1);
            // At width 10 the step j=8 reads pixels 8 to 15; entries past index 9 are never filled
            // by getPixels and stay 0, so they come out blank.
            for (int j = 0; j < nWidth; j += 8) {
                for (int b = 0; b < 8; b++) {
                    // Only exactly 0 or 0xffffffff counts as blank, so a near-white such as
                    // 0xfffefefe is printed.
                    int rgb = pixels[j + b];
                    // transparent and white pixels stay blank, everything else is printed
                    if (rgb != 0 && rgb != 0xffffffff) {
                        data[j / 8] |= (0x80 >> b);
                    } else {
                        // Every bit is set or cleared explicitly, so reusing data for each row
                        // leaves no stale bits from the row before.
                        data[j / 8] &= ~(0x80 >> b);
                    }
                }
            }
            // Each pixel row is written as its own packed line while mode 1 is active.
            p.Write(data);
        }
        p.SetPrintMode(0);
    }

}
