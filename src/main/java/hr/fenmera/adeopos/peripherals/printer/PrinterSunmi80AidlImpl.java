/*
 * Drives the WoyouPrinter singleton with the 80-series resource sizes. init stores the context and
 * initialises the printer. Text goes through printText, which sends an alignment command and then
 * printer.print, and images and QR codes are resized against page_width_80 before
 * printer.printImage. When the first line of the text begins with the order-number label string,
 * print(String) prints that line at font size 48 and the rest at 24. The receipt path brackets the
 * total part with setBold calls, and font size is printer state, so print sets it back to 24 after
 * the large line.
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
public class PrinterSunmi80AidlImpl implements IPrinter {

    String TAG = "PrinterSunmi80AidlImpl";
    private WoyouPrinter printer;
    /**
     * Set before the try in init, so it is available even if printer initialisation fails; used
     * for preferences, resources and the AdeoPOSApplication cast.
     */
    private Context myContext;


    @Override
    public void init(Context newContext) {
        myContext = newContext;
        try {
            Log.i(TAG, "Called init()");
            printer = WoyouPrinter.getInstance();
            printer.initPrinter(newContext);

            // Sent once at start-up; printText sends its own alignment before every text, so this
            // does not carry over.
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
        if (StringUtils.isNullOrEmpty(text)) {
            return;
        }
        try {
            // Zamjena č, ć, š, ž, đ slovima ako je omogućeno
            String vText = text;
            if (PreferenceUtil.getIsReplaceDiacriticSignsEnabled(myContext)) {
                vText = StringUtils.replaceHrLetters(text);
            }

            // Normalised before the split, so the first line found by indexOf carries no trailing
            // \r.
            vText = vText.replaceAll("\r\n", "\n");

            // Position of the first line break, or -1 for single-line text; it decides which
            // branch below splits the text.
            int cutPart = vText.indexOf("\n");
            final String vPrintText;
            final String vPrintSerialText;

            String prefix = myContext.getString(R.string.kds_order_number_label);

            // A first line starting with the order number label is printed in a larger font
            if (cutPart != -1) {
                // Example: "<label> 12\nitem A\nitem B" splits into the large line "<label> 12"
                // and the rest "item A\nitem B", and the newline between them is dropped. If the
                // first line lacks the label, vPrintText stays null and everything prints at
                // normal size.
                String startData = vText.substring(0, cutPart);
                if (startData.startsWith(prefix)) {
                    vPrintText = startData;
                    vPrintSerialText = vText.substring(cutPart + 1);
                } else {
                    vPrintText = null;
                    vPrintSerialText = vText;
                }
            } else {
                // Single-line text is printed large in full if it starts with the label, and
                // vPrintSerialText is left empty so the second print is skipped.
                if (vText.startsWith(prefix)) {
                    vPrintText = vText;
                    vPrintSerialText = "";
                } else {
                    vPrintText = null;
                    vPrintSerialText = vText;
                }
            }

            if (vPrintText != null) {
                // Font size is shared printer state, so it is set back to 24 right after the large
                // line, before any further text.
                printer.setFontSize(48f);
                printText(vPrintText, Alignment.LEFT);
                printer.setFontSize(24f);
            }
            // Skipped when the label line was the whole text.
            if (!vPrintSerialText.isEmpty()) {
                printText(vPrintSerialText, Alignment.LEFT);
            }

        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    @Override
    public void print(ReceiptPrintTextData receiptPrintTextData) {
        printPrintables(receiptPrintTextData.getTopPrintableList());
        print(receiptPrintTextData.getFirstPart());
        // setBold wraps only the total part; the parts before and after are sent outside it.
        setBold(true);
        print(receiptPrintTextData.getTotalPart());
        setBold(false);
        print(receiptPrintTextData.getSecondPart());
        printPrintables(receiptPrintTextData.getBottomPrintableList());
    }

    @Override
    public void printBrandFooter(String text) {
        // Zamjena č, ć, š, ž, đ slovima ako je omogućeno
        String vText = text;
        if (PreferenceUtil.getIsReplaceDiacriticSignsEnabled(myContext)) {
            vText = StringUtils.replaceHrLetters(text);
        }

        // The footer is centred and gets the diacritic replacement, but not the empty check or the
        // label split that print applies.
        printText(vText, Alignment.CENTER);
    }

    @Override
    public void printQrCode(String qrCodeText) {
        Log.i(TAG, "print qrcode=" + qrCodeText);

        int qrSize;
        // The cast requires the stored context to be AdeoPOSApplication; companies in Serbia get
        // the rs_qr_code_size_80 resource instead of qr_code_size_80.
        if (((AdeoPOSApplication) myContext).getBasicData().isCompanyInSerbia()) {
            qrSize = myContext.getResources().getInteger(R.integer.rs_qr_code_size_80);
        } else {
            qrSize = myContext.getResources().getInteger(R.integer.qr_code_size_80);
        }

        Bitmap bmp = PrintCodeGenerator.generateQrCode(qrCodeText, qrSize);
        // The immutable ARGB_8888 copy is resized to qrSize in both dimensions against
        // page_width_80.
        Bitmap printBitmap = bmp.copy(Bitmap.Config.ARGB_8888, false);

        Bitmap printableBitmap = BitmapUtil.resizeBitmap(
                printBitmap, qrSize, qrSize, myContext.getResources().getInteger(R.integer.page_width_80));

        printer.printImage(printableBitmap);
    }

    @Override
    public void printImage(Bitmap printableBitmap) {
        // Both target dimensions come from image_size_80, with page_width_80 as the last argument.
        Bitmap printBitmap = BitmapUtil.resizeBitmap(
                printableBitmap,
                myContext.getResources().getInteger(R.integer.image_size_80),
                myContext.getResources().getInteger(R.integer.image_size_80),
                myContext.getResources().getInteger(R.integer.page_width_80));
        printer.printImage(printBitmap);
    }

    @Override
    public void printPrintables(List<Printable> printablesList) {
        // A null or empty list prints nothing; otherwise each entry prints its image, one feed,
        // its text and any extra feed, in that order.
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
        // A count of zero or less produces an empty string, which still passes through printText
        // and its alignment command.
        for (int i = 0; i < numberOfLines; i++) {
            stringBuilder.append("\n");
        }

        printText(stringBuilder.toString(), Alignment.LEFT);
    }

    /**
     * Ends a receipt with three line feeds, sent as one left-aligned string.
     */
    @Override
    public void feedEnd() {
        // Perform new line feed at the end
        feed(3);
    }

    @Override
    public void cut() {
        byte[] cutCommand = {};
        printer.sendRAWData(cutCommand);
    }

    @Override
    public void openDrawer() {
        byte[] kickCommand = {};
        printer.sendRAWData(kickCommand);
    }

    @Override
    public void wakeUp() {
        // not supported
    }

    @Override
    public void close() {
        // not supported
    }

    /**
     * There are no setBold calls here, so bold is set only by the receipt path around the total
     * part.
     */
    private void printText(String text, Alignment align) {
        byte[] byte_alignment = getAlignmentCmd(align);
        printer.sendRAWData(byte_alignment);
        printer.print(text, null);
    }

    /**
     * Same layout as the 57 variant: 0x1B 0x61 followed by 0, 1 or 2 for LEFT, CENTER or RIGHT,
     * and other constants leave 0.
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
