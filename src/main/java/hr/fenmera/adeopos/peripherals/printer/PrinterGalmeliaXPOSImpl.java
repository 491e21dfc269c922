/*
 * Collects receipt content as a list of XPOS print items and hands it to the event bus as a JSON
 * print request inside an Android send intent. Each print, feed, image and QR call appends to
 * requestStructure in call order. Nothing leaves the class until flushToPrinter, which wraps the
 * list in a request with a fresh random id, posts the intent and starts an empty list for the next
 * receipt. Most entry points recreate the list when it is null. printBrandFooter and printImage
 * still need init to have stored a context.
 */
package hr.fenmera.adeopos.peripherals.printer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.integration.payment.card.xpos.XPosAction;
import hr.fenmera.adeopos.integration.payment.card.xpos.request.Data;
import hr.fenmera.adeopos.integration.payment.card.xpos.request.Print;
import hr.fenmera.adeopos.integration.payment.card.xpos.request.XPosPrintItem;
import hr.fenmera.adeopos.integration.payment.card.xpos.request.XPosRequest;
import hr.fenmera.adeopos.util.BitmapUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PrinterGalmeliaXPOSImpl implements IPrinter {
    public static final String TAG = "PrinterGalmeliaXPOSImpl";
    private Context mContext;

    private final Gson gson = new Gson();

    /**
     * Rebuilt on every flush and only used while the intent is being built.
     */
    XPosRequest xPosRequest;
    /**
     * Pending print items in the order they will be printed. Every append method writes to it, and
     * launchXPosActivity replaces it.
     */
    List<XPosPrintItem> requestStructure;

    @Override
    public void init(Context context) {
        // The stored context supplies resources for printImage and must be the application for the
        // cast in printBrandFooter.
        this.mContext = context;
        this.requestStructure = new ArrayList<>();

        // Init reports finished immediately, with no connection step.
        EventFireHelper.firePrinterInitFinishedEvent();
    }

    @Override
    public void print(String text) {
        if (this.requestStructure == null) {
            this.requestStructure = new ArrayList<>();
        }
        createLines(text, false, false);
    }

    @Override
    public void print(ReceiptPrintTextData receiptPrintTextData) {
        printPrintables(receiptPrintTextData.getTopPrintableList());
        createLines(receiptPrintTextData.getFirstPart(), false, false);
        // Only the total block is both bold (font size 23 instead of 22) and centered. The parts
        // are appended in top, first, total, second, bottom order.
        createLines(receiptPrintTextData.getTotalPart(), true, true);
        createLines(receiptPrintTextData.getSecondPart(), false, false);
        printPrintables(receiptPrintTextData.getBottomPrintableList());
    }

    @Override
    public void printBrandFooter(String footerText) {
        // The context must be an AdeoPOSApplication or this cast throws ClassCastException. Its
        // column count sets the centering width.
        String centeredFooter = center(footerText, ((AdeoPOSApplication) mContext).getBasicData().getPrinterNumOfColumns(), ' ');
        createLines(centeredFooter, false, true);
    }

    @Override
    public void printQrCode(String qrCodeString) {
        if (this.requestStructure == null) {
            this.requestStructure = new ArrayList<>();
        }
        // QR items carry the raw string with width 360, while images use 300.
        this.requestStructure.add(new XPosPrintItem.ItemBuilder().setContent(qrCodeString).setType("qrcode").setWidth(360D).build());
    }

    @Override
    public void printImage(Bitmap image) {
        if (this.requestStructure == null) {
            this.requestStructure = new ArrayList<>();
        }
        // The image_size_57 and page_width_57 resource integers fix the scaled size before the
        // bitmap is Base64-encoded.
        Bitmap scaledImage = BitmapUtil.resizeBitmap(image, mContext.getResources().getInteger(R.integer.image_size_57), mContext.getResources().getInteger(R.integer.image_size_57), mContext.getResources().getInteger(R.integer.page_width_57));
        this.requestStructure.add(new XPosPrintItem.ItemBuilder().setImage_64(BitmapUtil.bitmapToBase64(scaledImage)).setWidth(300D).build());
    }

    @Override
    public void printPrintables(List<Printable> printableList) {
        if (this.requestStructure == null) {
            this.requestStructure = new ArrayList<>();
        }
        if (printableList == null || printableList.size() <= 0) {
            return;
        }
        for (Printable printable : printableList) {
            if (printable.getImage() != null) {
                printImage(printable.getImage());
            }
            // One blank line follows every printable, whether or not it had an image or text,
            // before any extra feed it asks for.
            feed(1);
            if (StringUtils.isNotEmpty(printable.getText())) {
                createLines(printable.getText(), false, false);
            }
            // The extra feed is skipped when the count is null or not positive.
            if (printable.getFeedNumOfLines() != null && printable.getFeedNumOfLines() > 0) {
                feed(printable.getFeedNumOfLines());
            }
        }
    }

    @Override
    public void feed(int numberOfLines) {
        if (this.requestStructure == null) {
            this.requestStructure = new ArrayList<>();
        }
        // A feed is one "space" delimiter item carrying a count, not a run of blank text rows.
        this.requestStructure.add(new XPosPrintItem.ItemBuilder().setDelimeter("space").setCount(numberOfLines).build());
    }

    @Override
    public void feedEnd() {
        if (this.requestStructure == null) {
            this.requestStructure = new ArrayList<>();
        }
        // The receipt ends with a fixed 12-count space delimiter.
        this.requestStructure.add(new XPosPrintItem.ItemBuilder().setDelimeter("space").setCount(12).build());
    }

    @Override
    public void close() {
    }

    @Override
    public void flushToPrinter() {
        launchXPosActivity();
    }

    @Override
    public void openDrawer() {
    }

    @Override
    public void wakeUp() {
    }

    @Override
    public void cut() {
    }

    /**
     * Splits text on LF or CRLF and appends one item per row, apart from the special rows below. A
     * null text adds nothing. Trailing empty rows are dropped by split, so "A\n\n" yields one
     * item.
     */
    public void createLines(String text, boolean isBold, boolean centerItem) {
        if (text == null) {
            return;
        }
        if (this.requestStructure == null) {
            this.requestStructure = new ArrayList<>();
        }
        try {
            String[] rows = text.split("\\r?\\n");
            for (String row : rows) {

                // Replace spaces with figure space
                String item = row.replaceAll(" ", "\u2007");

                // A row containing this marker phrase is replaced by two fixed 24-character banner
                // rows. A row containing eight dashes anywhere becomes a single "dashes" delimiter
                // and its text is not printed.
                if (item.contains("ОВО НИЈЕ ФИСКАЛНИ РАЧУН")) {
                    this.requestStructure.add(new XPosPrintItem.ItemBuilder().setLeft("========ОВО НИЈЕ========\n").setFont_size("22").setAlignment("full_line").build());
                    this.requestStructure.add(new XPosPrintItem.ItemBuilder().setLeft("=====ФИСКАЛНИ РАЧУН=====\n").setFont_size("22").setAlignment("full_line").build());
                } else if (item.contains("KÓPIA DOKLADU")) {
                    this.requestStructure.add(new XPosPrintItem.ItemBuilder().setLeft(item).setFont_size("22").setAlignment("full_line").build());
                } else if (item.contains("--------")) {
                    this.requestStructure.add(new XPosPrintItem.ItemBuilder().setDelimeter("dashes").setCount(1).build());
                } else if (centerItem) {
                    this.requestStructure.add(new XPosPrintItem.ItemBuilder().setCenter(item).setFont_size(isBold ? "23" : "22").setAlignment("full_line").build());
                } else {
                    this.requestStructure.add(new XPosPrintItem.ItemBuilder().setLeft(item).setFont_size(isBold ? "23" : "22").setAlignment("full_line").build());
                }
            }
        } catch (Exception ex) {
            // An exception stops the remaining rows, but items already appended stay in the list.
            Log.d(TAG, "", ex);
            LoggingUtil.e(TAG, ex);
        }
    }

    /**
     * Pads with padChar to exactly width characters, with the odd extra pad on the right. For
     * example, "ABC" at width 32 gets 14 pads before it and 15 after. Null, or text at least width
     * long, is returned unchanged.
     */
    private String center(String stringToCenter, int width, char padChar) {
        if (stringToCenter == null || width <= stringToCenter.length()) {
            return stringToCenter;
        }
        StringBuilder centeredString = new StringBuilder(width);
        int marginSize = (width - stringToCenter.length()) / 2;
        for (int i = 0; i < marginSize; i++) {
            centeredString.append(padChar);
        }
        centeredString.append(stringToCenter);
        while (centeredString.length() < width) {
            centeredString.append(padChar);
        }
        return centeredString.toString();
    }

    private void launchXPosActivity() {
        this.xPosRequest = new XPosRequest();

        Data data = new Data();
        // Each flush gets a new random id, the PRINTING action and status "new". The item list
        // goes into the request's print section.
        data.setId(UUID.randomUUID().toString());
        data.setAction(XPosAction.PRINTING.toString());
        data.setStatus("new");

        Print print = new Print();
        print.setStructure(requestStructure);
        data.setPrint(print);

        xPosRequest.setData(data);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("integration/data");
        // The whole request is serialized here, so later changes to the list cannot alter this
        // intent.
        intent.putExtra(Intent.EXTRA_TEXT, gson.toJson(xPosRequest));
        // The intent targets a fixed receiving package and names this app's package as the
        // integrator.
        intent.setPackage("com.galmelia.financial.app");
        intent.putExtra("integrator_package", "hr.fenmera.adeopos.unipos");
        // The intent is not started here. It is handed to the event bus, and whoever handles that
        // event launches it.
        EventFireHelper.fireGalmeliaXPosReadyForPrintingEvent(intent);

        // A new empty list starts the next receipt.
        this.requestStructure = new ArrayList<>();
    }
}
