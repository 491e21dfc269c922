package hr.fenmera.adeopos.peripherals.printer.naviatec;

import android.graphics.Bitmap;

import hr.fenmera.adeopos.util.BitmapUtil;

/**
 * Turns a picture into the printer's raster image command.
 */
public class PrintPicture {

    /**
     * Raster image command (GS v 0) of the bitmap, scaled down to fit into width x height when it is larger.
     */
    public static byte[] POS_PrintBMP(Bitmap bitmap, int width, int height) {
        Bitmap printable = bitmap;
        if (bitmap.getWidth() > width || bitmap.getHeight() > height) {
            printable = BitmapUtil.resizeBitmap(bitmap, width, height, 0);
        }
        return BitmapUtil.decodeBitmap(printable);
    }
}
