/*
 * Stand-in for the Ciontek CS10 POS SDK printer API (vpos.apipackage.PosApiHelper), which no registry serves:
 * PrintStr and PrintBmp fill the print buffer, PrintStart prints it; the printed text and images are kept so a
 * run can read them back.
 */
package vpos.apipackage;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class PosApiHelper {

    private static final PosApiHelper instance = new PosApiHelper();

    private final StringBuilder pendingText = new StringBuilder();
    private final List<Bitmap> pendingImages = new ArrayList<>();
    private final StringBuilder printedText = new StringBuilder();
    private final List<Bitmap> printedImages = new ArrayList<>();

    public static PosApiHelper getInstance() {
        return instance;
    }

    public synchronized int PrintInit(int grayLevel, int fontHeight, int fontWidth, int fontStyle) {
        pendingText.setLength(0);
        pendingImages.clear();
        return 0;
    }

    public int PrintSetAlign(int align) {
        return 0;
    }

    public int PrintSetFont(byte asciiFontHeight, byte extendFontHeight, byte zoom) {
        return 0;
    }

    public synchronized int PrintStr(String text) {
        pendingText.append(text);
        return 0;
    }

    public synchronized int PrintBmp(Bitmap bitmap) {
        pendingImages.add(bitmap);
        return 0;
    }

    public synchronized int PrintStart() {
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
