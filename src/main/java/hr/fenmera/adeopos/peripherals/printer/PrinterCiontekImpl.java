/*
 * Drives the printer through the PosApiHelper SDK singleton. init configures the SDK, and every
 * text, feed and bitmap request then passes through printText or printBitmap, which set alignment
 * and font and hand content to that singleton. printText calls PrintStart after each string, but
 * printBitmap does not. A receipt prints its top printables, then the first, total and second text
 * parts, then the bottom printables. init must run first, because it supplies the context and the
 * SDK handle that the other methods use.
 */
package hr.fenmera.adeopos.peripherals.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ctk.sdk.PosApiHelper;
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

public class PrinterCiontekImpl implements IPrinter {

    String TAG = "PrinterCiontekImpl";
    /**
     * SDK handle fetched in init. It stays null if getInstance throws, and every print path
     * dereferences it.
     */
    PosApiHelper posApiHelper;
    private Context mContext;

    @Override
    public void init(Context context) {
        // Stored before the SDK calls, so preference lookups and the application cast in
        // printQrCode still have a context even when SDK setup fails.
        mContext = context;
        try {
            Log.i(TAG, "Called init()");
            posApiHelper = PosApiHelper.getInstance();
            posApiHelper.PrintInit(3, 24, 24, 0);
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
        // Fired outside the try, so listeners learn that init finished even when SDK setup threw.
        EventFireHelper.firePrinterInitFinishedEvent();
    }

    @Override
    public void wakeUp() {

    }

    @Override
    public void close() {

    }

    @Override
    public void print(String data) {
        try {
            // A null data throws here or at the split; the exception is only logged and nothing
            // prints.
            if (PreferenceUtil.getIsReplaceDiacriticSignsEnabled(mContext)) {
                data = StringUtils.replaceHrLetters(data);
            }
            // Splits on LF or CRLF so that each line gets its own printText call. For example,
            // "A\r\nB" prints A and B as two left-aligned, normal-weight lines.
            String[] strArray = data.split("\\r?\\n");
            for (String line : strArray) {

                // A line containing this marker phrase is not printed as it stands. Instead, two
                // fixed bold lines that split the phrase are printed, and any other text on that
                // line is dropped. Each replacement already ends in a newline and printText adds
                // another, so each is followed by a blank line.
                if (line.contains("\u041e\u0412\u041e \u041d\u0418\u0408\u0415 \u0424\u0418\u0421\u041a\u0410\u041b\u041d\u0418 \u0420\u0410\u0427\u0423\u041d")) {
                    printText("====\u041e\u0412\u041e \u041d\u0418\u0408\u0415====\n", Alignment.LEFT, true);
                    printText("=\u0424\u0418\u0421\u041a\u0410\u041b\u041d\u0418 \u0420\u0410\u0427\u0423\u041d=\n", Alignment.LEFT, true);
                }
                else {
                    printText(line, Alignment.LEFT, false);
                }
            }
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void print(ReceiptPrintTextData textData) {
        printPrintables(textData.getTopPrintableList());
        print(textData.getFirstPart());
        print(textData.getTotalPart());
        print(textData.getSecondPart());
        printPrintables(textData.getBottomPrintableList());
    }

    @Override
    public void printBrandFooter(String brandFooterText) {
        printText(brandFooterText , Alignment.CENTER, false);
    }

    @Override
    public void printQrCode(String qrCodeText) {
        Bitmap qrCode;
        // Requires mContext to be the AdeoPOSApplication passed to init. Any other Context type
        // throws ClassCastException, which nothing here catches.
        if(((AdeoPOSApplication)mContext).getBasicData().isCompanyInSerbia()){
            // Serbian companies get a 408-pixel code at low error correction, copied to ARGB_8888
            // and scaled to 384x384. All others get a 280-pixel code at medium correction with no
            // resize.
            qrCode = PrintCodeGenerator.generateQrCode(qrCodeText,408, ErrorCorrectionLevel.L, 0);
            qrCode = qrCode.copy(Bitmap.Config.ARGB_8888, false);
            qrCode = BitmapUtil.resizeBitmap(qrCode, 384, 384, 0);
        }else{
            qrCode = PrintCodeGenerator.generateQrCode(qrCodeText,280, ErrorCorrectionLevel.M, 0);
            qrCode = qrCode.copy(Bitmap.Config.ARGB_8888, false);
        }
        feed(1);
        printBitmap(qrCode);
        feed(1);
    }

    @Override
    public void printImage(Bitmap bitmap) {
        printBitmap(bitmap);
    }

    @Override
    public void printPrintables(List<Printable> printableList) {
        // A null or empty list prints nothing. For each item: the image if present, then always
        // one feed, then the text, then any extra feed lines.
        if (printableList != null && printableList.size() > 0) {
            for (Printable printable : printableList) {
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
    public void feed(int lines) {
        // Builds one newline per requested line, and printText appends one more. So feed(3) sends
        // four newlines, and feed(0) still sends one.
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < lines; i++) {
            str.append("\n");
        }
        printText(str.toString(), Alignment.LEFT, false);
    }

    @Override
    public void feedEnd() {
        feed(3);
    }

    @Override
    public void cut() {

    }

    @Override
    public void flushToPrinter() {
        posApiHelper.PrintStart();
    }

    @Override
    public void openDrawer() {

    }

    /**
     * Alignment is passed as the enum ordinal, so reordering the Alignment constants changes what
     * the printer receives. The two branches differ only in the PrintSetFont style byte. Each call
     * sends the text plus a newline and then PrintStart.
     */
    private void printText(String text, Alignment alignment, boolean isBold){
        if(isBold){
            posApiHelper.PrintSetAlign(alignment.ordinal());
            posApiHelper.PrintSetFont((byte) 24,(byte) 24, (byte) 0x33); // bold
            posApiHelper.PrintStr(text + "\n");
            posApiHelper.PrintStart();
        }else {
            posApiHelper.PrintSetAlign(alignment.ordinal());
            posApiHelper.PrintSetFont((byte) 24, (byte) 24, (byte) 0x00); // not bold
            posApiHelper.PrintStr(text + "\n");
            posApiHelper.PrintStart();
        }
    }

    private void printBitmap(Bitmap bitmap){
        // Bitmaps are always centred, whatever alignment the surrounding text uses.
        posApiHelper.PrintSetAlign(1); // center
        posApiHelper.PrintBmp(bitmap);
    }

}
