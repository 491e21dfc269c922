/*
 * Stand-in for the Telpo TPS550/570 USB thermal printer API (com.telpo.tps550.api.printer.UsbThermalPrinter),
 * which no registry serves: addString fills the print buffer, printString prints it, printLogo prints an image;
 * the printed text and images are kept so a run can read them back. A run can take the paper out (setPaperOut).
 */
package com.telpo.tps550.api.printer;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class UsbThermalPrinter {

    private static final StringBuilder printedText = new StringBuilder();
    private static final List<Bitmap> printedImages = new ArrayList<>();

    private static boolean paperOut;

    private final StringBuilder pendingText = new StringBuilder();

    public UsbThermalPrinter(Context context) {
    }

    public void start(int mode) {
    }

    public synchronized void reset() {
        pendingText.setLength(0);
    }

    public String getVersion() {
        return "stand-in";
    }

    public void setAlgin(int align) {
    }

    public void setLeftIndent(int indent) {
    }

    public void setLineSpace(int lineSpace) {
    }

    public void setTextSize(int size) {
    }

    public void setGray(int level) {
    }

    public void setBold(boolean bold) {
    }

    public synchronized void addString(String text) {
        pendingText.append(text).append('\n');
    }

    public synchronized void printString() throws NoPaperException {
        if (paperOut) {
            throw new NoPaperException();
        }
        synchronized (UsbThermalPrinter.class) {
            printedText.append(pendingText);
        }
        pendingText.setLength(0);
    }

    public void walkPaper(int lines) {
    }

    public void printLogo(Bitmap bitmap, boolean isBuffer) {
        synchronized (UsbThermalPrinter.class) {
            printedImages.add(bitmap);
        }
    }

    public static synchronized void setPaperOut(boolean out) {
        paperOut = out;
    }

    /** Everything printed as text so far. */
    public static synchronized String getPrintedText() {
        return printedText.toString();
    }

    /** The images printed so far, in order. */
    public static synchronized List<Bitmap> getPrintedImages() {
        return new ArrayList<>(printedImages);
    }
}
