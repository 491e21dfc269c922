/*
 * Stand-in for the PAX NeptuneLite library (com.pax.neptunelite.api.NeptuneLiteUser), which no registry serves:
 * hands out the terminal's device access layer, whose printer keeps what start() printed (text and images)
 * so a run can read it back.
 */
package com.pax.neptunelite.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.pax.dal.IDAL;
import com.pax.dal.IPrinter;

import java.util.ArrayList;
import java.util.List;

public class NeptuneLiteUser {

    private static final NeptuneLiteUser instance = new NeptuneLiteUser();
    private static final Printer printer = new Printer();

    private final IDAL dal = new IDAL() {
        @Override
        public IPrinter getPrinter() {
            return printer;
        }
    };

    public static NeptuneLiteUser getInstance() {
        return instance;
    }

    public IDAL getDalWithProcessSafe(Context context) {
        return dal;
    }

    public static Printer getPrinter() {
        return printer;
    }

    public static class Printer implements IPrinter {

        private final StringBuilder pendingText = new StringBuilder();
        private final List<Bitmap> pendingImages = new ArrayList<>();
        private final StringBuilder printedText = new StringBuilder();
        private final List<Bitmap> printedImages = new ArrayList<>();

        @Override
        public synchronized void init() {
            pendingText.setLength(0);
            pendingImages.clear();
        }

        @Override
        public void setGray(int level) {
        }

        @Override
        public void setFontPath(String fontPath) {
        }

        @Override
        public synchronized void printStr(String text, String charset) {
            pendingText.append(text);
        }

        @Override
        public synchronized void printBitmap(Bitmap bitmap) {
            pendingImages.add(bitmap);
        }

        @Override
        public void step(int pixels) {
        }

        @Override
        public synchronized int start() {
            printedText.append(pendingText);
            printedImages.addAll(pendingImages);
            pendingText.setLength(0);
            pendingImages.clear();
            return 0;
        }

        /** Everything printed as text so far. */
        public synchronized String getPrintedText() {
            return printedText.toString();
        }

        /** The images printed so far, in order. */
        public synchronized List<Bitmap> getPrintedImages() {
            return new ArrayList<>(printedImages);
        }
    }
}
