/*
 * Prints through the com.sunmi V1Printer created in init. Text goes through printText, which runs
 * one beginTransaction, setAlignment, printText, commitTransaction sequence on the calling thread
 * and then pauses 100 ms. QR codes are generated with size 200 and printed in their own
 * transaction with alignment 1 and three line wraps. Images and printables are ignored, so a
 * receipt carries only its three text parts.
 */
package hr.fenmera.adeopos.peripherals.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.sunmi.impl.V1Printer;

import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeopos.util.PreferenceUtil;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;
import hr.fenmera.adeoposlib.util.PrintCodeGenerator;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.List;

/**
 * Implementation for Sunmi V1 printer
 */
public class PrinterSunmi57Impl implements IPrinter {
    String TAG = "PrinterSunmi57Impl";

    private V1Printer printer;
    /**
     * Set in init and read for the diacritic preference in print and printBrandFooter.
     */
    private Context mContext;

    public PrinterSunmi57Impl() {
        try {
            Log.i("PrinterSunmi57Impl", "Called PrinterSunmi57Impl()");
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void init(Context newContext) {
        try {
            Log.i(TAG, "Called init()");
            this.mContext = newContext;
            printer = new V1Printer(newContext);
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
        EventFireHelper.firePrinterInitFinishedEvent();
    }

    @Override
    public void flushToPrinter() {
        // not supported
    }

    @Override
    public void close() {
        try {
            // Only logs; the V1Printer created in init is not released here.
            Log.i(TAG, "Called close():after ->");
        } catch (Exception e){
            LoggingUtil.e(TAG, e);

        }
    }

    @Override
    public void print(String text) {
        try {
            // Zamjena č, ć, š, ž, đ slovima ako je omogućeno
            String mText = text;
            if (PreferenceUtil.getIsReplaceDiacriticSignsEnabled(mContext)) {
                mText = StringUtils.replaceHrLetters(text);
            }

            // Windows line endings are normalised to \n before the text is sent.
            mText = mText.replaceAll("\r\n", "\n");

            printText(mText, 0);
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void print(ReceiptPrintTextData receiptPrintTextData) {
        // Printables are not printed on this printer
        print(receiptPrintTextData.getFirstPart());
        print(receiptPrintTextData.getTotalPart());
        print(receiptPrintTextData.getSecondPart());
    }

    @Override
    public void printBrandFooter(String text) {
        // Zamjena č, ć, š, ž, đ slovima ako je omogućeno
        String footerText = text;
        if (PreferenceUtil.getIsReplaceDiacriticSignsEnabled(mContext)) {
            footerText = StringUtils.replaceHrLetters(text);
        }
        // The footer uses alignment value 49, instead of the 0 used for body text and feeds.
        printText(footerText, 49);
    }

    @Override
    public void printQrCode(String qrCodeText) {
        Log.i(TAG, "print qrcode=" + qrCodeText);

        Bitmap bmp = PrintCodeGenerator.generateQrCode(qrCodeText, 200);

        Bitmap printBitmap = bmp.copy(Bitmap.Config.ARGB_8888, false);
        printBitmap(printBitmap);
    }

    @Override
    public void printImage(Bitmap printableBitmap) {
        // not supported
    }

    @Override
    public void printPrintables(List<Printable> printablesList) {
        // not supported
    }

    @Override
    public void feed(int numberOfLines) {
        // Perform new line feed on printer
        StringBuilder stringBuilder = new StringBuilder();
        // A count of zero or less sends an empty string as its own transaction, still followed by
        // the 100 ms pause.
        for (int i = 0; i < numberOfLines; i++) {
            stringBuilder.append("\n");
        }

        printText(stringBuilder.toString(), 0);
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

    private void printText(String text, int align) {
        Thread pt = new Thread(new TextPrintRunnable(text, align));
        try {
            // run() executes the transaction on this thread, so it has finished when run returns;
            // the thread is never started, so join returns at once.
            pt.run();
            pt.join(); // Do not continue with other tasks until paper is printed.
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A fixed 100 ms pause follows every text piece, feeds included, so each call to print or
        // feed adds 100 ms.
        sleep(100);
    }

    private void printBitmap(final Bitmap bitmap) {
        // printed on the caller's thread, as the text is, so the two keep their order
        printer.beginTransaction();
        printer.setAlignment(1);
        printer.printBitmap(bitmap);
        printer.lineWrap(3);
        printer.commitTransaction();
    }

    /**
     * Holds one text and one alignment value and prints them as a single transaction when run.
     */
    class TextPrintRunnable implements Runnable {

        String text;
        int align;

        TextPrintRunnable(String text, int align) {
            this.text = text;
            this.align = align;
        }

        @Override
        public void run() {
            printer.beginTransaction();
            printer.setAlignment(align);
            printer.printText(text);
            printer.commitTransaction();
        }
    }

    private void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
