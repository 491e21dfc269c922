/*
 * Prepares images for printing. resizeBitmap scales an image to the printer's limits, decodeBitmap
 * packs it into a one-bit raster command, and the base64 helpers move images to and from text.
 * PrintPicture chains resize and decode, and isDark decides for each pixel whether a dot is
 * printed.
 */
package hr.fenmera.adeopos.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Base64;

import hr.fenmera.adeopos.peripherals.printer.Printable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtil {

    /**
     * Scales the bitmap to fit into targetWidth x targetHeight, keeping its aspect ratio. When pageWidth is greater
     * than 0, the result is centered on a white strip pageWidth pixels wide (the width of the printer's paper).
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int targetWidth, int targetHeight, int pageWidth) {
        // The smaller ratio wins so both sides fit. Example: 800x400 into 384x384 gives min(0.48,
        // 0.96) = 0.48, so 384x192; the scale can exceed 1, which enlarges small images.
        float scale = Math.min((float) targetWidth / bitmap.getWidth(), (float) targetHeight / bitmap.getHeight());
        // Math.max keeps each side at least 1 pixel for very thin images.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);

        // No padding when no page width is given or the scaled image already fills it.
        if (pageWidth <= 0 || pageWidth <= width) {
            return scaled;
        }
        Bitmap page = Bitmap.createBitmap(pageWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        // Centered horizontally: a 384-wide image on a 576-wide page starts at x = 96.
        canvas.drawBitmap(scaled, (pageWidth - width) / 2f, 0, null);
        return page;
    }

    /**
     * Converts the bitmap to an ESC/POS raster image command (GS v 0): one bit per pixel, dark pixels printed.
     */
    public static byte[] decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Rows are padded to whole bytes: width 100 gives 13 bytes per line, with the last 4 bits
        // left blank.
        int bytesPerLine = (width + 7) / 8;

        // 8 header bytes: GS v 0, mode 0, then the width in bytes and the height in dots, each as
        // low byte then high byte.
        byte[] data = new byte[8 + bytesPerLine * height];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0x00;
        data[4] = (byte) (bytesPerLine % 256);
        data[5] = (byte) (bytesPerLine / 256);
        // Example: height 300 is stored as 44 and 1 (44 + 1 * 256).
        data[6] = (byte) (height % 256);
        data[7] = (byte) (height / 256);

        int[] pixels = new int[width];
        int index = 8;
        for (int y = 0; y < height; y++) {
            // Reads one row at a time, so only width ints are held in memory, not the whole image.
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
            for (int x = 0; x < bytesPerLine * 8; x += 8) {
                int value = 0;
                for (int bit = 0; bit < 8; bit++) {
                    // Bits fill from the most significant end, so the leftmost pixel of each group
                    // of 8 lands in bit 7.
                    value <<= 1;
                    // Padding bits past the right edge of the image stay 0 and print nothing.
                    if (x + bit < width && isDark(pixels[x + bit])) {
                        value |= 1;
                    }
                }
                data[index++] = (byte) value;
            }
        }
        return data;
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value; NO_WRAP keeps the base64 text on one
        // line.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Turns an image stored as base64 (receipt header/footer image from the cloud) into printables.
     */
    public static List<Printable> getPrintableList(String imageBase64) {
        List<Printable> printables = new ArrayList<>();
        // If the bytes do not decode to an image, decodeByteArray returns null and the list stays
        // empty.
        byte[] imageBytes = Base64.decode(imageBase64, Base64.DEFAULT);
        Bitmap image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        if (image != null) {
            printables.add(new Printable(image, null, null));
        }
        return printables;
    }

    private static boolean isDark(int pixel) {
        // Mostly transparent pixels (alpha below 128) count as paper, not ink.
        if (Color.alpha(pixel) < 128) {
            return false;
        }
        // Weighted luminance 0.299R + 0.587G + 0.114B in integer form. Example: pure red gives 76
        // and prints; a light grey of 200 does not.
        int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        return luminance < 128;
    }
}
