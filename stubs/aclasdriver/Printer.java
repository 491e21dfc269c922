/*
 * Stand-in for the Aclas built-in thermal printer driver (aclasdriver.Printer), which no registry serves:
 * in text mode (print mode 0) it keeps the bytes written as text; in graphic mode (print mode 1) each write is
 * one raster row (1 bit per pixel, MSB first) and the rows become one image when the mode goes back to text.
 */
package aclasdriver;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Printer {

    private static final ByteArrayOutputStream text = new ByteArrayOutputStream();
    private static final List<Bitmap> images = new ArrayList<>();

    private final List<byte[]> rows = new ArrayList<>();
    private int printMode;

    public int Open(int port, String device) {
        return 1;
    }

    public void SetContrast(int contrast) {
    }

    public synchronized void SetPrintMode(int mode) {
        if (printMode == 1 && mode != 1 && !rows.isEmpty()) {
            addImage();
        }
        printMode = mode;
    }

    public synchronized int Write(byte[] data) {
        if (printMode == 1) {
            rows.add(data.clone());
        } else {
            synchronized (text) {
                text.write(data, 0, data.length);
            }
        }
        return data.length;
    }

    public void Close() {
    }

    public void Stop() {
    }

    private void addImage() {
        int width = rows.get(0).length * 8;
        Bitmap image = Bitmap.createBitmap(width, rows.size(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < rows.size(); y++) {
            byte[] row = rows.get(y);
            for (int x = 0; x < width; x++) {
                boolean dot = (row[x / 8] & (0x80 >> (x % 8))) != 0;
                image.setPixel(x, y, dot ? Color.BLACK : Color.WHITE);
            }
        }
        rows.clear();
        synchronized (images) {
            images.add(image);
        }
    }

    /** Everything printed as text so far. */
    public static String getPrintedText() {
        synchronized (text) {
            return text.toString();
        }
    }

    /** The images printed so far, in order. */
    public static List<Bitmap> getPrintedImages() {
        synchronized (images) {
            return new ArrayList<>(images);
        }
    }
}
