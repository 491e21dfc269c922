/*
 * Drives a printer through the PosApiHelper singleton, which init obtains and configures, so init
 * must come before any other call. Text is printed line by line, with alignment and font set on
 * every call. Images and QR codes go out as bitmaps using align code 1. Diacritic replacement
 * depends on a preference, the QR size depends on whether the company is in Serbia, and
 * flushToPrinter is the only place PrintStart is called.
 */
package hr.fenmera.adeopos.peripherals.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.util.BitmapUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeopos.util.PreferenceUtil;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;
import hr.fenmera.adeoposlib.util.PrintCodeGenerator;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.List;

import vpos.apipackage.PosApiHelper;

public class PrinterCiontekCS10Impl implements IPrinter {

    String TAG = "PrinterCiontekCS10Impl";
    private Context mContext;
    PosApiHelper posApiHelper;

    public PrinterCiontekCS10Impl() {
    }

    @Override
    public void init(Context mContext) {
        this.mContext = mContext;
        try {
            Log.i(TAG, "Called init()");
            posApiHelper = PosApiHelper.getInstance();
            posApiHelper.PrintInit(3, 24, 24, 0);
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
        // Fired outside the try, so listeners run even if getting or configuring the helper threw.
        EventFireHelper.firePrinterInitFinishedEvent();
    }

    @Override
    public void close() {
    }

    @Override
    public void openDrawer() {

    }

    @Override
    public void print(String text) {
        try {
            if (PreferenceUtil.getIsReplaceDiacriticSignsEnabled(mContext)) {
                text = StringUtils.replaceHrLetters(text);
            }
            // Each split line is printed separately and gets its own trailing newline from
            // printText.
            String[] texts = text.split("\n");
            for (String line : texts) {
                // A line containing this marker is replaced by two bold lines, and the rest of
                // that line is dropped; both strings already end in a newline, so with printText's
                // newline each one takes two line breaks.
                if (line.contains("ОВО НИЈЕ ФИСКАЛНИ РАЧУН")) {
                    printText("====ОВО НИЈЕ====\n", Alignment.LEFT, true);
                    printText("=ФИСКАЛНИ РАЧУН=\n", Alignment.LEFT, true);
                } else {
                    printText(line, Alignment.LEFT, false);
                }
            }
        } catch (
                Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void print(ReceiptPrintTextData receiptPrintTextData) {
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
        posApiHelper.PrintStart();
    }

    @Override
    public void wakeUp() {

    }

    @Override
    public void printBrandFooter(String text) {
        printText(text, Alignment.CENTER, false);
    }

    @Override
    public void printQrCode(String qrCodeTxt) {
        Bitmap qrBitmap;
        if (((AdeoPOSApplication) mContext).getBasicData().isCompanyInSerbia()) {
            // Serbian companies get 408 px with error correction L, then scaling to 384x384;
            // others get 280 px with level M and no scaling.
            qrBitmap = PrintCodeGenerator.generateQrCode(qrCodeTxt, 408, ErrorCorrectionLevel.L, 0);
            qrBitmap = qrBitmap.copy(Bitmap.Config.ARGB_8888, false);
            qrBitmap = BitmapUtil.resizeBitmap(qrBitmap, 384, 384, 0);
        } else {
            qrBitmap = PrintCodeGenerator.generateQrCode(qrCodeTxt, 280, ErrorCorrectionLevel.M, 0);
            qrBitmap = qrBitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        feed(1);
        printBitmap(qrBitmap);
        feed(1);
    }

    @Override
    public void printImage(Bitmap b) {
        printBitmap(b);
    }

    @Override
    public void printPrintables(List<Printable> printableList) {
        if (printableList != null && printableList.size() > 0) {
            for (Printable printable : printableList) {
                if (printable.getImage() != null) {
                    printImage(printable.getImage());
                }
                // One feed follows every item, even one without an image; getFeedNumOfLines adds
                // more only when it is non-null and positive.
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
    public void feed(int lines) {
        StringBuilder builder = new StringBuilder();
        // feed(n) sends n newlines plus the one printText adds, so feed(1) gives two line breaks
        // and feed(0) still gives one.
        for (int i = 0; i < lines; i++) {
            builder.append("\n");
        }
        printText(builder.toString(), Alignment.LEFT, false);
    }

    @Override
    public void feedEnd() {
        // Ten newlines are sent through PrintStr directly, keeping whatever alignment and font the
        // last call set.
        posApiHelper.PrintStr("\n\n\n\n\n\n\n\n\n\n");
    }

    private void printText(String text, Alignment alignment, boolean boldText) {
        if (boldText) {
            // Alignment and font are reset on every call; bold differs only by passing 51 instead
            // of 0 as the third font argument.
            posApiHelper.PrintSetAlign(alignment.ordinal());
            posApiHelper.PrintSetFont((byte) 24, (byte) 24, (byte) 51);
            posApiHelper.PrintStr(text + "\n");
        } else {
            posApiHelper.PrintSetAlign(alignment.ordinal());
            posApiHelper.PrintSetFont((byte) 24, (byte) 24, (byte) 0);
            posApiHelper.PrintStr(text + "\n");
        }
    }

    private void printBitmap(Bitmap bitmap) {
        // Align code 1, the same value printBrandFooter sends through CENTER's ordinal.
        posApiHelper.PrintSetAlign(1);
        posApiHelper.PrintBmp(bitmap);
    }
}
