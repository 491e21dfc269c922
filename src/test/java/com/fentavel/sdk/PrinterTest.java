/*
 * Prints one bold monospace text line and a QR code through the SDK's printer API, with a system
 * property sending the printed raster to a temporary file, then reads that file back: the dots
 * above the bottom 200 lines must hold some black, and the whole image must decode with ZXing to
 * the encoded text.
 */
package com.fentavel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.text.Layout;

import com.fentavel.sdk.print.PrnStrFormat;
import com.fentavel.sdk.print.PrnTextFont;
import com.fentavel.sdk.print.PrnTextStyle;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** A receipt printed the way PrinterZcsZ92Impl drives the ZCS printer reaches the device library (its stand-in). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterTest {

    /**
     * Printer width in dots; at one bit per dot a raster line is 384 / 8 = 48 bytes.
     */
    private static final int DOTS = 384;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void printedReceiptReachesThePrinter() throws Exception {
        File printed = tmp.newFile("printed.bin");
        // Points the print output at the temporary file read back below.
        System.setProperty("smartposjni.print.file", printed.getPath());

        DriverManager driverManager = DriverManager.getInstance();
        Sys sys = driverManager.getBaseSysDevice();
        assertEquals(0, sys.getFirmwareVer(new String[1]));
        assertEquals(0, sys.sdkInit());
        Printer printer = driverManager.getPrinter();

        PrnStrFormat format = new PrnStrFormat();
        format.setTextSize(22);
        format.setFont(PrnTextFont.MONOSPACE);
        format.setAli(Layout.Alignment.ALIGN_NORMAL);
        format.setStyle(PrnTextStyle.BOLD);
        printer.setPrintAppendString("TOTAL 12,50 EUR", format);
        // Scaled to 200 × 200 before printing; the checks below treat the last 200 lines as the
        // QR's.
        Bitmap qr = Bitmap.createScaledBitmap(Printer.createQRCode("https://receipt.example/r/42", 300, 300), 200, 200, true);
        printer.setPrintAppendBitmap(qr, Layout.Alignment.ALIGN_CENTER);
        assertEquals(0, printer.getPrinterStatus());
        assertEquals(0, printer.setPrintStart());

        // read the raster back: 1 bit per dot, 1 = black, 48 bytes a line
        byte[] raster = Files.readAllBytes(printed.toPath());
        // Only whole 48-byte lines are allowed, and more than 200 lines are expected because the
        // QR image alone is 200 dots tall.
        int lines = raster.length / (DOTS / 8);
        assertEquals(0, raster.length % (DOTS / 8));
        assertTrue(lines > 200);
        int[] pixels = new int[DOTS * lines];
        int textDots = 0;
        for (int y = 0; y < lines; y++) {
            for (int x = 0; x < DOTS; x++) {
                boolean black = (raster[y * DOTS / 8 + x / 8] & (0x80 >> (x % 8))) != 0;
                pixels[y * DOTS + x] = black ? 0xFF000000 : 0xFFFFFFFF;
                // Only dots above the last 200 lines count as text, which keeps the QR's dots out
                // of the count.
                if (black && y < lines - 200) textDots++;
            }
        }
        assertTrue("the text line was printed", textDots > 50);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(DOTS, lines, pixels)));
        assertEquals("https://receipt.example/r/42", new QRCodeReader().decode(image).getText());
    }
}
