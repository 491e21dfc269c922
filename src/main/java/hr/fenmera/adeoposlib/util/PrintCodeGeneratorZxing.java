/*
 * Renders a QR code directly with ZXing's QRCodeWriter and returns it as a bitmap with its white
 * border cut away. The text is encoded with the given error correction level and margin hint, in
 * ASCII unless a character above 255 forces UTF-8. The resulting BitMatrix is copied pixel by
 * pixel into a black-and-white ARGB bitmap. While copying, the first dark module met in row order
 * is recorded, and its position sets how much is cropped from every side.
 */
package hr.fenmera.adeoposlib.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class PrintCodeGeneratorZxing {

public static Bitmap generateQrCode(String url, int size, ErrorCorrectionLevel correctionLevel, int margin) throws WriterException {
        QRCodeWriter writer = new QRCodeWriter();

        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.ERROR_CORRECTION, correctionLevel);

        String encoding = "ASCII";
        for (int i = 0; i < url.length(); ++i) {
            if (url.charAt(i) > 255) {
                encoding = "UTF-8";
            }
        }
        hints.put(EncodeHintType.CHARACTER_SET, encoding);
        hints.put(EncodeHintType.MARGIN, margin);

        BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, size, size, hints);
        int[] pixels;
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        pixels = new int[width * height];
        int offsetX = 0, offsetY = 0;
        boolean first = false;
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Scanning row by row, the first dark pixel is the top-left corner of the top-left
                // finder pattern, so its x and y equal the left and top white border widths.
                if (!first && bitMatrix.get(x, y)) {
                    offsetX = x;
                    offsetY = y;
                    first = true;
                }

                pixels[offset + x] = bitMatrix.get(x, y)
                        ? Color.BLACK : Color.WHITE;
            }
        }

        // Example of the crop below: a 200x200 matrix whose first dark pixel is at (12,12) yields
        // a 176x176 bitmap starting at (12,12), assuming the right and bottom borders match the
        // left and top.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        // Crop the surrounding white border, using the first dark module as the border size
        return Bitmap.createBitmap(bitmap, offsetX, offsetY, width - offsetX * 2, height - offsetY * 2);
    }
}
