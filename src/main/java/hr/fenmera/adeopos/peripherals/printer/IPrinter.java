/*
 * Common contract for receipt printer drivers: init with a Context before other calls, output of
 * text, receipts, images and QR codes, feeding and cutting, flushToPrinter to finish a job, then
 * close; openDrawer drives the cash drawer.
 */
package hr.fenmera.adeopos.peripherals.printer;

import android.content.Context;
import android.graphics.Bitmap;

import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;

import java.util.List;

public interface IPrinter {
    void init(Context mContext);

    void print(String text);

    void print(ReceiptPrintTextData receiptPrintTextData);

    void printBrandFooter(String text);

    void printQrCode(String qrCodeTxt);

    void printImage(Bitmap b);

    void printPrintables(List<Printable> printableList);

    void feed(int lines);

    void feedEnd();

    void cut();

    void wakeUp();

    void flushToPrinter();

    void close();

    void openDrawer();
}
