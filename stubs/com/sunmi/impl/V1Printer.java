/*
 * Stand-in for the Sunmi V1 printer library (com.sunmi.impl.V1Printer), which no registry serves:
 * text and bitmaps sent inside a transaction are printed when it is committed; the printed text and images are
 * kept so a run can read them back.
 */
package com.sunmi.impl;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class V1Printer {

    private static final StringBuilder printedText = new StringBuilder();
    private static final List<Bitmap> printedImages = new ArrayList<>();

    private final StringBuilder pendingText = new StringBuilder();
    private final List<Bitmap> pendingImages = new ArrayList<>();

    public V1Printer(Context context) {
    }

    public synchronized void beginTransaction() {
        pendingText.setLength(0);
        pendingImages.clear();
    }

    public void setAlignment(int alignment) {
    }

    public synchronized void printText(String text) {
        pendingText.append(text);
    }

    public synchronized void printBitmap(Bitmap bitmap) {
        pendingImages.add(bitmap);
    }

    public synchronized void lineWrap(int lines) {
        for (int i = 0; i < lines; i++) {
            pendingText.append('\n');
        }
    }

    public synchronized void commitTransaction() {
        synchronized (V1Printer.class) {
            printedText.append(pendingText);
            printedImages.addAll(pendingImages);
        }
        pendingText.setLength(0);
        pendingImages.clear();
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
