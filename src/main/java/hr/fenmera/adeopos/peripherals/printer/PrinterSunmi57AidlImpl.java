/*
 * Prints through the WoyouPrinter singleton with the 57-series resource sizes. init stores the
 * context and initialises the printer. Every text path then ends in printText, which sends an
 * alignment command before handing the string to printer.print. Images and QR codes are resized
 * against resource sizes and page_width_57 and sent with printer.printImage. The stored context
 * supplies the diacritic preference, and in the QR path it is cast to AdeoPOSApplication to pick
 * the code size, so init must run before printing.
 */
package hr.fenmera.adeopos.peripherals.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.peripherals.printer.sunmi.WoyouPrinter;
import hr.fenmera.adeopos.util.BitmapUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeopos.util.PreferenceUtil;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;
import hr.fenmera.adeoposlib.util.PrintCodeGenerator;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.List;

/**
 * Implementation for Sunmi printer using WoyouPrinter
 */
public class PrinterSunmi57AidlImpl implements IPrinter {

    String TAG = "PrinterSunmi57AidlImpl";
    private WoyouPrinter printer;
    /**
     * myContext and context both hold the context passed to init; myContext is set before the try,
     * so it is set even when printer initialisation fails.
     */
    private Context myContext;
    Context context;

    @Override
    public void init(Context newContext) {
        myContext = newContext;
        try {
            Log.i(TAG, "Called init()");
            context = newContext;
            printer = WoyouPrinter.getInstance();
            printer.initPrinter(newContext);

            // Sent once at start-up only; it does not carry over, because printText sends its own
            // alignment before every piece of text.
            byte[] byteRightAlign = getAlignmentCmd(Alignment.RIGHT);
            printer.sendRAWData(byteRightAlign);
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }

        EventFireHelper.firePrinterInitFinishedEvent();
    }

    @Override
    public void flushToPrinter() {
        // For now not supported
    }

    @Override
    public void print(String text) {
        // Null or empty text returns before any command is sent, so not even alignment bytes reach
        // the printer.
        if (StringUtils.isNullOrEmpty(text)) {
            return;
        }
        try {
            // Zamjena č, ć, š, ž, đ slovima ako je omogućeno
            if (PreferenceUtil.getIsReplaceDiacriticSignsEnabled(context)) {
                text = StringUtils.replaceHrLetters(text);
            }

            // Windows-style line endings become a single \n, so each break is sent as one newline.
            text = text.replaceAll("\r\n", "\n");

            printText(text, Alignment.LEFT);
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void print(ReceiptPrintTextData receiptPrintTextData) {
        // Parts that are null or empty are skipped by print, so only non-empty parts reach the
        // printer.
        printPrintables(receiptPrintTextData.getTopPrintableList());
        print(receiptPrintTextData.getFirstPart());
        print(receiptPrintTextData.getTotalPart());
        print(receiptPrintTextData.getSecondPart());
        printPrintables(receiptPrintTextData.getBottomPrintableList());
    }

    @Override
    public void printBrandFooter(String text) {
        // Unlike print, the footer gets no diacritic replacement and no empty check, and is sent
        // centred.
        printText(text, Alignment.CENTER);
    }

    @Override
    public void printQrCode(String qrCodeText) {
        Log.i(TAG, "print qrcode=" + qrCodeText);


        int qrSize;
        // The cast requires the stored context to be AdeoPOSApplication; companies in Serbia get
        // the rs_qr_code_size_57 resource instead of qr_code_size_57.
        if (((AdeoPOSApplication) myContext).getBasicData().isCompanyInSerbia()) {
            qrSize = myContext.getResources().getInteger(R.integer.rs_qr_code_size_57);
        } else {
            qrSize = myContext.getResources().getInteger(R.integer.qr_code_size_57);
        }

        Bitmap bmp = PrintCodeGenerator.generateQrCode(qrCodeText, qrSize);

        // An immutable ARGB_8888 copy is what gets resized to qrSize in both dimensions against
        // page_width_57.
        Bitmap printBitmap = bmp.copy(Bitmap.Config.ARGB_8888, false);
        Bitmap printableBitmap = BitmapUtil.resizeBitmap(
                printBitmap, qrSize, qrSize, myContext.getResources().getInteger(R.integer.page_width_57));
        printer.printImage(printableBitmap);
    }

    @Override
    public void printImage(Bitmap printableBitmap) {
        Bitmap printBitmap = BitmapUtil.resizeBitmap(
                printableBitmap,
                myContext.getResources().getInteger(R.integer.image_size_57),
                myContext.getResources().getInteger(R.integer.image_size_57),
                myContext.getResources().getInteger(R.integer.page_width_57));
        printer.printImage(printBitmap);
    }

    @Override
    public void printPrintables(List<Printable> printablesList) {
        // For each entry the image comes first if present, then one feed always, then the text,
        // then any extra feed the entry asks for.
        if (printablesList != null && printablesList.size() > 0) {
            for (Printable printable : printablesList) {
                // There is little space between printables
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
    public void feed(int numberOfLines) {
        // Perform new line feed on printer
        StringBuilder stringBuilder = new StringBuilder();
        // Builds one \n per line and sends it left-aligned; a count of zero or less sends an empty
        // string, which still goes through printText and its alignment command.
        for (int i = 0; i < numberOfLines; i++) {
            stringBuilder.append("\n");
        }

        printText(stringBuilder.toString(), Alignment.LEFT);
    }

    @Override
    public void feedEnd() {
        // Perform new line feed at the end
        feed(6);
    }

    @Override
    public void openDrawer() {
        byte[] kickCommand = {};
        printer.sendRAWData(kickCommand);
    }

    @Override
    public void cut() {
        // not supported
    }

    @Override
    public void wakeUp() {
        // not supported
    }

    @Override
    public void close() {
        // not supported
    }

    private void printText(String text, Alignment align) {
        // Alignment goes first so each call sets its own alignment; the text itself is sent
        // between the two setBold calls.
        byte[] byte_alignment = getAlignmentCmd(align);
        printer.sendRAWData(byte_alignment);
        setBold(true);
        printer.print(text, null);
        setBold(false);
    }

    /**
     * Builds the three-byte command 0x1B 0x61 n, with n 0 for LEFT, 1 for CENTER and 2 for RIGHT;
     * any other constant leaves n at the array default 0, the same as LEFT.
     */
    public static byte[] getAlignmentCmd(Alignment align) {
        byte[] cmd = new byte[3];
        cmd[0] = 0x1B;
        cmd[1] = 0x61;
        switch (align) {
            case LEFT:
                cmd[2] = 0x00;
                break;
            case CENTER:
                cmd[2] = 0x01;
                break;
            case RIGHT:
                cmd[2] = 0x02;
                break;
            default:
                break;
        }
        return cmd;
    }

    private void setBold(boolean bold) {
        if (bold) {
            byte[] bBold = {};
            printer.sendRAWData(bBold);
        } else {
            byte[] bOffBold = {};
            printer.sendRAWData(bOffBold);
        }
    }
}
