/*
 * Drives a device printer SDK directly: text, bitmaps, QR codes and feeds are appended to the
 * SDK's print buffer as each call arrives. flushToPrinter then starts printing only if the printer
 * status reads 0. init powers up and initialises the SDK, retrying once, and sets up two shared
 * text formats. printText reapplies the requested alignment to whichever format it uses. wakeUp
 * repeats the SDK initialisation.
 */
package hr.fenmera.adeopos.peripherals.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Layout;
import android.util.Log;

import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.fentavel.sdk.DriverManager;
import com.fentavel.sdk.Printer;
import com.fentavel.sdk.Sys;
import com.fentavel.sdk.print.PrnStrFormat;
import com.fentavel.sdk.print.PrnTextFont;
import com.fentavel.sdk.print.PrnTextStyle;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.util.BitmapUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeopos.util.PreferenceUtil;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;
import hr.fenmera.adeoposlib.util.PrintCodeGeneratorZxing;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.List;

public class PrinterZcsZ92Impl implements IPrinter {

    String TAG = PrinterZcsZ92Impl.class.getSimpleName();

    /**
     * Assigned only after sdkInit succeeds. Every print, drawer and status call goes through it.
     */
    private Printer mPrinter;
    private DriverManager mDriverManager;

    private Context mContext;

    /**
     * Reused for every line. Alignment is overwritten on each printText call, while size, font and
     * style are set once in init.
     */
    PrnStrFormat formatNormal = new PrnStrFormat();
    PrnStrFormat formatLarge = new PrnStrFormat();

    @Override
    public void init(Context context) {
        mContext = context;

        try {
            Log.i(TAG, "Called init()");

            initPrinter();

            // Normal text is bold at size 22. Large text is 44 and not bold.
            formatNormal.setTextSize(22);
            formatNormal.setFont(PrnTextFont.MONOSPACE);
            formatNormal.setAli(Layout.Alignment.ALIGN_NORMAL);
            formatNormal.setStyle(PrnTextStyle.BOLD);

            formatLarge.setTextSize(44);
            formatLarge.setFont(PrnTextFont.MONOSPACE);
            formatLarge.setAli(Layout.Alignment.ALIGN_NORMAL);

        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
        // Fired even if initialisation threw.
        EventFireHelper.firePrinterInitFinishedEvent();
    }

    @Override
    public void print(String text) {
        try {
            // The diacritic replacement, when enabled, is applied to the whole text before it is
            // split into lines.
            if (PreferenceUtil.getIsReplaceDiacriticSignsEnabled(mContext)) {
                text = StringUtils.replaceHrLetters(text);
            }

            // Any exception, for example from a null text, is logged. Lines already appended stay
            // in the buffer and the rest are skipped.
            String[] lines = text.split("\\r?\\n");
            for (String line : lines) {
                if (line.contains("ОВО НИЈЕ ФИСКАЛНИ РАЧУН")) {
                    // The marker line is replaced by two banner lines in the large format.
                    printText("====ОВО НИЈЕ====", Alignment.LEFT, true);
                    printText("=ФИСКАЛНИ РАЧУН=", Alignment.LEFT, true);
                } else {
                    printText(line, Alignment.LEFT, false);
                }
            }
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void print(ReceiptPrintTextData rptd) {
        printPrintables(rptd.getTopPrintableList());
        print(rptd.getFirstPart());
        print(rptd.getTotalPart());
        print(rptd.getSecondPart());
        printPrintables(rptd.getBottomPrintableList());
    }

    @Override
    public void printBrandFooter(String rpt) {
        // Centring comes from the SDK alignment rather than from padding the text.
        printText(rpt, Alignment.CENTER, false);
    }

    @Override
    public void printQrCode(String value) {
        int size;
        int generateSize;
        // Serbian companies get a larger code. The bitmap is generated at generateSize and scaled
        // down to size with filtering. The cast requires mContext to be the application object.
        if (((AdeoPOSApplication) mContext).getBasicData().isCompanyInSerbia()) {
            size = 360;
            generateSize = 400;
        } else {
            size = 200;
            generateSize = 300;
        }
        // A blank line is appended before and after the code, even when generation fails.
        feed(1);
        try {
            Bitmap bitmap = PrintCodeGeneratorZxing.generateQrCode(value, generateSize, ErrorCorrectionLevel.L, 0);
            bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
            printBitmap(bitmap, Layout.Alignment.ALIGN_CENTER);
        } catch (WriterException e) {
            LoggingUtil.e(TAG, "Error creating QR code", e);
        }
        feed(1);
    }

    @Override
    public void printImage(Bitmap imageBitmap) {
        Bitmap bitmap = BitmapUtil.resizeBitmap(imageBitmap,
                mContext.getResources().getInteger(R.integer.image_size_57),
                mContext.getResources().getInteger(R.integer.image_size_57),
                mContext.getResources().getInteger(R.integer.page_width_57));
        printBitmap(bitmap, Layout.Alignment.ALIGN_CENTER);
    }

    @Override
    public void printPrintables(List<Printable> printables) {
        // Same per-printable order: image, one blank line, text, then its own feed if positive.
        if (printables != null && printables.size() > 0) {
            for (Printable printable : printables) {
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
        // lines of 0 appends an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < lines; i++) {
            stringBuilder.append("\n");
        }
        printText(stringBuilder.toString(), Alignment.LEFT, false);
    }

    @Override
    public void feedEnd() {
        feed(3);
    }

    @Override
    public void cut() {
    }

    @Override
    public void openDrawer() {
        // Opens the cash drawer through the printer SDK.
        mPrinter.openBox();
    }

    @Override
    public void flushToPrinter() {
        int statusGetStatus = mPrinter.getPrinterStatus();
        // Printing is started only when the status is 0. Otherwise only the status is logged.
        if (statusGetStatus == 0) {
            int statusSetPrintStart = mPrinter.setPrintStart();
            Log.d("statusSetPrintStart=", statusSetPrintStart + "=");
        }
        Log.d("statusGetStatus=", statusGetStatus + "=");
    }

    @Override
    public void wakeUp() {
        initPrinter();
    }

    @Override
    public void close() {

    }

    /**
     * Synchronized so that init and wakeUp do not initialise concurrently. A failed attempt is
     * retried once after 2 seconds, and interruptions during the pause are ignored.
     */
    private synchronized void initPrinter() {
        // retry once after a pause if initialization fails
        if (!initPrinterInner()) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            if (!initPrinterInner()) {
                LoggingUtil.e(TAG, "ZCS sdkInit not successful", new Exception());
            }
        }
    }

    private synchronized boolean initPrinterInner() {
        mDriverManager = DriverManager.getInstance();
        Sys sys = mDriverManager.getBaseSysDevice();
        String firmVer[] = new String[1];
        // The firmware version query serves as a probe. A non-zero result triggers a power-on
        // followed by a one-second wait before the SDK is initialised.
        int ret = sys.getFirmwareVer(firmVer);
        if (ret != 0) {
            ret = sys.sysPowerOn();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
        ret = sys.sdkInit();
        // Success requires sdkInit to return 0. On failure mPrinter is not reassigned.
        if (sys.sdkInit() != 0) {
            LoggingUtil.e(TAG, "ZCS sdkInit not ok, returned=" + ret, new Exception());
            return false;
        }

        mDriverManager = DriverManager.getInstance();
        mPrinter = mDriverManager.getPrinter();

        return true;
    }

    private void printText(String data, Alignment align, boolean largeFormat) {
        if (largeFormat) {
            formatLarge.setAli(getAlignmentCmd(align));
            mPrinter.setPrintAppendString(data, formatLarge);
        } else {
            formatNormal.setAli(getAlignmentCmd(align));
            mPrinter.setPrintAppendString(data, formatNormal);
        }
    }

    private void printBitmap(Bitmap bitmap, Layout.Alignment align) {
        mPrinter.setPrintAppendBitmap(bitmap, align);
    }

    /**
     * LEFT maps to normal alignment, CENTER to centre, and every other value to the opposite edge.
     */
    private Layout.Alignment getAlignmentCmd(Alignment align) {
        switch (align) {
            case LEFT:
                return Layout.Alignment.ALIGN_NORMAL;

            case CENTER:
                return Layout.Alignment.ALIGN_CENTER;

            default:
                return Layout.Alignment.ALIGN_OPPOSITE;
        }
    }
}
