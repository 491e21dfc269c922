/*
 * Builds square QR code bitmaps from a string through the QRGen Android wrapper around ZXing, and
 * every overload declares the ASCII character set. The three overloads differ only in how much the
 * caller sets: the shortest fixes error correction at level M, the next takes the level as an
 * argument, and the longest also passes a margin hint.
 */
package hr.fenmera.adeoposlib.util;

import android.graphics.Bitmap;

import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import net.glxn.qrgen.android.QRCode;

public class PrintCodeGenerator {

    public static Bitmap generateQrCode(String url, int size){
        return QRCode.from(url)
                .withCharset("ASCII")
                .withSize(size, size)
                .withErrorCorrection(ErrorCorrectionLevel.M)
                .bitmap();
    }

    public static Bitmap generateQrCode(String url, int size, ErrorCorrectionLevel correctionLevel){
        return QRCode.from(url)
                .withCharset("ASCII")
                .withSize(size, size)
                .withErrorCorrection(correctionLevel)
                .bitmap();
    }

    /**
     * The margin goes to ZXing as EncodeHintType.MARGIN, while the other two overloads leave the
     * library default in place.
     */
    public static Bitmap generateQrCode(String url, int size, ErrorCorrectionLevel correctionLevel, int margin){
        return QRCode.from(url)
                .withCharset("ASCII")
                .withSize(size, size)
                .withErrorCorrection(correctionLevel)
                .withHint(EncodeHintType.MARGIN, margin)
                .bitmap();
    }
}
