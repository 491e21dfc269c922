/*
 * Sends receipts as HTML to a fiscal device service instead of driving a local printer. print
 * stores the job in htmlForRequest: plain text is converted to monospace HTML, and text starting
 * with <html> is taken as is. Each call replaces the stored job rather than appending to it.
 * flushToPrinter wraps that HTML in a PrintReq and sends it as the PRINT function on the
 * application's executor. init must run first with the application object as Context, since both
 * the cast and the executor depend on it.
 */
package hr.fenmera.adeopos.peripherals.printer;

import android.content.Context;
import android.graphics.Bitmap;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.provider.fiscalization.sk.EKasaFunction;
import hr.fenmera.adeoposlib.provider.fiscalization.sk.SkFiscalRequestExecutor;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;

import java.util.List;

import sk.galmelia.ekasalib.model.req.PrintReq;

public class PrinterAphroditeImpl implements IPrinter {
    private AdeoPOSApplication app;

    public static final String TAG = "PrinterAphroditeImpl";

    private Context mContext;
    private String htmlForRequest = "";

    public PrinterAphroditeImpl() {
    }

    @Override
    public void init(Context mContext) {
        this.mContext = mContext;
        // The cast throws ClassCastException for any Context that is not the AdeoPOSApplication.
        this.app = (AdeoPOSApplication) mContext;
        EventFireHelper.firePrinterInitFinishedEvent();
    }

    @Override
    public void print(String text) {
        if (!text.startsWith("<html>")) {
            createHtmlLines(text);
        } else {
            htmlForRequest = text;
        }
    }

    @Override
    public void print(ReceiptPrintTextData receiptPrintTextData) {

    }

    @Override
    public void printBrandFooter(String text) {

    }

    @Override
    public void printQrCode(String qrCodeTxt) {

    }

    @Override
    public void printImage(Bitmap b) {

    }

    @Override
    public void printPrintables(List<Printable> printableList) {
    }

    @Override
    public void feed(int lines) {
    }

    @Override
    public void feedEnd() {
    }

    @Override
    public void cut() {
    }

    @Override
    public void wakeUp() {
    }

    @Override
    public void flushToPrinter() {
        // The request is built on the calling thread, so a print made after this call cannot
        // change what this send carries.
        PrintReq req = new PrintReq(htmlForRequest, true);
        app.getExecutorService().execute(() -> {
            SkFiscalRequestExecutor.send((AdeoPOSApplication) mContext, EKasaFunction.PRINT, req.toJsonString());
        });
    }

    @Override
    public void close() {
    }

    @Override
    public void openDrawer() {

    }

    public void createHtmlLines(String line) {
        StringBuilder stringBuilder = new StringBuilder("<div style=\"font-family: monospace; white-space: pre; font-size:19; font-weight: bold;\">");
        try {
            String[] lines = line.split("\n");
            for (String lineToPrint : lines) {
                // Spaces become &nbsp; so column alignment survives, e.g. "A  B" becomes
                // "A&nbsp;&nbsp;B"; each source line gets its own div inside the monospace
                // wrapper.
                lineToPrint = lineToPrint.replace(" ", "&nbsp;");
                stringBuilder.append("<div>").append(lineToPrint).append("</div>");
            }
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
        stringBuilder.append("<br /></div>");
        htmlForRequest = stringBuilder.toString();
    }
}
