/*
 * Printer collects rendered pieces (text drawn with StaticLayout, ZXing barcodes and QR codes, and
 * caller bitmaps) in the bitmaps list, widening each to the print width on a white canvas. A start
 * call then stacks the buffered pieces top to bottom, or merges them into a fixed label canvas. It
 * packs the result into one bit per pixel with a luminance threshold and sends it to the native
 * layer through the shared SmartPosJni handle, either in one typed call or in PAK_SIZE chunks. The
 * expected order is getInstance, then append calls, then setPrintStart or setLabelPrintStart,
 * which clear the buffer. setZ107PrintStart bypasses the buffer entirely.
 */
package com.fentavel.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.fentavel.base.SmartPosJni;
import com.fentavel.sdk.print.PrnAlignTypeEnum;
import com.fentavel.sdk.print.PrnFontSizeTypeEnum;
import com.fentavel.sdk.print.PrnSpeedTypeEnum;
import com.fentavel.sdk.print.PrnStrFormat;
import com.fentavel.sdk.print.PrnTextFont;
import com.fentavel.sdk.print.PrnTextStyle;
import com.fentavel.sdk.util.BitmapUtils;
import com.fentavel.sdk.util.PowerHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Printer {
  /**
   * Default canvas width in pixels for appended pieces and stacked output; printLabel also uses
   * it, together with PAPER_HEIGHT, as the bound its scaling fits into.
   */
  private static final int PAPER_WIDTH = 384;
  private static final int PAPER_HEIGHT = 273;
  private static final int DEFAULT_SPACING = 50;
  /**
   * Static and replaced on every getInstance call, so the single instance always talks to the most
   * recently supplied handle.
   */
  private static SmartPosJni jni;
  private static Printer instance = null;

  /**
   * Largest byte count sent per sdkPrnBitmap call; at 384 pixels a row packs to 48 bytes, so one
   * chunk carries 1024 rows.
   */
  public static final int PAK_SIZE = 49152;
  
  /**
   * Pieces in append order, stacked top to bottom at print time; setPrintStart and
   * setLabelPrintStart clear it whatever the native result.
   */
  private final List<Bitmap> bitmaps = new ArrayList<>();
  private boolean enabled = false;

  private Printer() {
    bitmaps.clear();
  }

  private byte toBitPixel(int r, int g, int b) {
    return toBitPixelThreshold(r, g, b, false, true);
  }

  private byte toBitPixelMode(int r, int g, int b, boolean lowThreshold) {
    return toBitPixelThreshold(r, g, b, lowThreshold, true);
  }

  /**
   * Gray uses the 0.299/0.587/0.114 luminance weights, with a threshold of 200, or 95 when
   * lowThreshold is set. Without inversion, darker pixels become 1, e.g. r=g=b=128 gives gray 128
   * < 200 and so 1, while white (255) gives 0; with inversion the test flips to gray > threshold.
   */
  private byte toBitPixelThreshold(int r, int g, int b, boolean lowThreshold, boolean isInverting) {
    int threshold = 200;

    if (lowThreshold) threshold = 95;

    int gray = (int) (r * 0.299 + g * 0.587 + b * 0.114);

    return isInverting ? (byte) (gray > threshold ? 1 : 0)
        : (byte) (gray < threshold ? 1 : 0);
  }

  private int setRowGap(int gap) {
    return jni.sdkPrnSetRowGap(gap);
  }

  /**
   * The width handed to the native call is bytes per row, not pixels: a 384-pixel-wide image packs
   * to 48 bytes per row, so data.length / height is 48. The trailing 1000 is passed through
   * unchanged.
   */
  private int printBitmapWithType(Bitmap image, byte type, boolean isInverting) {
    int height;
    int width;
    height = image.getHeight();
    byte[] data = bitmapToBytes(image, isInverting);
    width = data.length / height;

    return jni.sdkPrnBitmap2(type, data, width, height, 1000);

  }

  /**
   * Packs the whole image first, then sends it in one call when it is under PAK_SIZE; a buffer of
   * exactly PAK_SIZE goes through the loop as a single full chunk.
   */
  private int printBitmapChunked(Bitmap image, boolean isInverting) {
    int result = 0;
    byte[] data = bitmapToBytes(image, isInverting);
    int dataLength = data.length;

    if (dataLength < PAK_SIZE) {
      return sendBitmapData(data);
    }

    // Calculate the last index and chunk count
    int lastIndex = (dataLength - 1) / PAK_SIZE;
    int chunkCount = lastIndex + 1;

    // Example: 384x2500 packs to 120000 bytes, lastIndex = 119999 / 49152 = 2, giving chunks of
    // 49152, 49152 and 21696 bytes. On the first nonzero result the loop stops, and chunks already
    // sent are not taken back.
    for (int index = 0; index < chunkCount; index++) {
      // Only the final chunk can be short; it takes whatever is left after the full PAK_SIZE
      // slices.
      int chunkLength = (index < lastIndex) ? PAK_SIZE : (dataLength - index * PAK_SIZE);
      byte[] chunk = new byte[chunkLength];

      // Copy the data in chunks using arraycopy
      System.arraycopy(data, index * PAK_SIZE, chunk, 0, chunkLength);

      // Send the chunk and check the result
      result = sendBitmapData(chunk);
      if (result != 0) {
        return result; // Return early if there's an error
      }
    }

    return result;
  }

  private int setAlign(PrnAlignTypeEnum type) {
      return jni.sdkPrnSetAlign(type.getType());
  }

  private int setFontSize(PrnFontSizeTypeEnum type) {
      return jni.sdkPrnSetFontSize(type.getType());
  }

  private int sendBitmapData(byte[] data) {
    return jni.sdkPrnBitmap(data, data.length);
  }

  /**
   * Merges the buffer into a fixed width x height canvas, each piece at the left edge, one under
   * another; anything below height is clipped by the canvas. With height 240 and four 100-row
   * pieces, the third is cut at row 240, and the offset reaching 300 stops the loop before the
   * fourth.
   */
  private Bitmap mergeBufferedBitmaps(int width, int height) {
    final Bitmap finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(finalBitmap);
    canvas.drawColor(Color.WHITE);

    int margin_bottom = 0;

    for (int i = 0; i < bitmaps.size(); i++) {
      Bitmap bitmap = bitmaps.get(i);
      canvas.drawBitmap(bitmap, 0, margin_bottom, null);

      margin_bottom += bitmap.getHeight();

      if (margin_bottom > height) break;
    }
    return finalBitmap;
  }

  /**
   * Scales to exactly width x height with independent x and y factors, then recycles the source.
   * Callers must not use the passed bitmap afterwards, which is why printLabel passes a copy.
   */
  private Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
    if (null == bitmap) return null;

    final int sourceHeight = bitmap.getHeight();
    final int sourceWidth = bitmap.getWidth();

    float scaleWidth = ((float) width) / sourceWidth;
    float scaleHeight = ((float) height) / sourceHeight;

    final Matrix matrix = new Matrix();
    matrix.postScale(scaleWidth, scaleHeight);

    final Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0,
        sourceWidth, sourceHeight, matrix, false);

    if (!bitmap.isRecycled()) {
      bitmap.recycle();
    }

    return bmp;
  }

  /**
   * Stacks bitmap1 under bitmap0 at bitmap0's width in ARGB_4444; returns null if either is null.
   */
  private static Bitmap concatBitmaps(Bitmap bitmap0, Bitmap bitmap1) {
    if (bitmap0 != null && bitmap1 != null) {
      final Bitmap bitmap = Bitmap.createBitmap(bitmap0.getWidth(),
        bitmap0.getHeight() + bitmap1.getHeight(), Bitmap.Config.ARGB_4444);

      final Canvas canvas = new Canvas(bitmap);
      canvas.drawBitmap(bitmap0, 0, 0, null);
      canvas.drawBitmap(bitmap1, 0, bitmap0.getHeight(), null);

      return bitmap;
    }
    return null;
  }

  private static Bitmap createBarcodeBitmap(String contents, int width, int height, int barcodeType) {
    BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;

    // 1 selects CODE_128 and 2 selects QR_CODE; any other value keeps the CODE_128 default.
    if (barcodeType == 1) barcodeFormat = BarcodeFormat.CODE_128;
    else if (barcodeType == 2) barcodeFormat = BarcodeFormat.QR_CODE;

    Bitmap bitmap;
    try {
      bitmap = encodeBarcode(contents, barcodeFormat, width, height);
    } catch (WriterException e) {
      e.printStackTrace();
      bitmap = null;
    }

    return bitmap;
  }

  /**
   * Lays out an off-screen TextView by hand (measure, then layout at its measured size) so the
   * drawing cache can be read without attaching it to a window; the returned bitmap is the view's
   * drawing cache.
   */
  private Bitmap createTextBitmap(String barcode, int width, int height, Context context) {
    final TextView tv = new TextView(context);
    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
    tv.setLayoutParams(layoutParams);
    tv.setText(barcode);
    tv.setHeight(48);
    tv.setTextSize(18);
    tv.setGravity(Gravity.CENTER_HORIZONTAL);
    tv.setWidth(width);
    tv.setDrawingCacheEnabled(true);
    tv.setTextColor(Color.BLACK);
    tv.setBackgroundColor(Color.WHITE);
    tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
    tv.buildDrawingCache();

    return tv.getDrawingCache();
  }

  /**
   * ZXing may return a matrix of a different size than requested, so the bitmap is sized from the
   * matrix; each module becomes one opaque black or white pixel. A margin of 25 is requested
   * around the code.
   */
  private static Bitmap encodeBarcode(String contents, BarcodeFormat format,
      int imgWidth, int imgHeight) throws WriterException {
    final Map<EncodeHintType, Object> hints = new HashMap<>();
    hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
    hints.put(EncodeHintType.MARGIN, 25);
    final MultiFormatWriter writter = new MultiFormatWriter();

    final BitMatrix result = writter.encode(contents, format, imgWidth, imgHeight, hints);
    final int width = result.getWidth();
    final int height = result.getHeight();
    final int[] pixels = new int[width * height];

    for (int y = 0; y < height; y++) {
      int offset = y * width;
      for (int x = 0; x < width; x++) {
        pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
      }
    }

    final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

    return bitmap;
  }

  /**
   * getEnclosingRectangle returns left, top, width and height of the set bits; those bits are
   * copied to a matrix whose origin is the rectangle's corner.
   */
  private static BitMatrix cropMatrix(BitMatrix original) {
    int[] enclosingRectangle = original.getEnclosingRectangle();
    int width = enclosingRectangle[2] + 1;
    int height = enclosingRectangle[3] + 1;

    BitMatrix cropped = new BitMatrix(width, height);
    cropped.clear();
    for (int x = 0; x < width; x++) {
      for (int y = 0; y < height; y++) {
        if (original.get(enclosingRectangle[0] + x, enclosingRectangle[1] + y))
          cropped.set(x, y);
      }
    }
    return cropped;
  }

  /**
   * Crops to the bounding box of set bits and adds paddingLength clear pixels of matrix space on
   * every side; a 174-wide content box with padding 5 becomes 184 wide.
   */
  private static BitMatrix padMatrix(BitMatrix original, int paddingLength) {
    int header = paddingLength * 2;
    int[] enclosingRectangle = original.getEnclosingRectangle();
    int width = enclosingRectangle[2] + header;
    int height = enclosingRectangle[3] + header;

    BitMatrix padded = new BitMatrix(width, height);
    padded.clear();
    for (int x = paddingLength; x < width - paddingLength; x++) {
      for (int y = paddingLength; y < height - paddingLength; y++) {
        if (original.get(x - paddingLength + enclosingRectangle[0],
            y - paddingLength + enclosingRectangle[1]))
          padded.set(x, y);
      }
    }
    return padded;
  }

  /**
   * jni is reassigned before the null check, so the handle changes even when an instance already
   * exists; the lock only guards creating the single instance.
   */
  protected static Printer getInstance(SmartPosJni mJni) {
    jni = mJni;
    if (null == instance) {
      synchronized (Printer.class) {
        if (null == instance) {
          instance = new Printer();
        }
      }
    }
    
    return instance;
  }

  /**
   * Returns "UTF-8" as soon as any char is above 255, otherwise null, including for empty text.
   */
  private static String detectCharset(CharSequence text) {
    for (int index = 0; index < text.length(); index++) {
      if (text.charAt(index) > 255) {
        return "UTF-8";
      }
    }
    return null;
  }

  /**
   * Height is the sum of all piece heights and width is paperWidth, so wider pieces are clipped on
   * the right. With an empty buffer the height is 0, and Bitmap.createBitmap rejects that with
   * IllegalArgumentException, so a print start needs at least one appended piece.
   */
  private Bitmap createStackedBitmap(int paperWidth) {
      int imageSum = 0;

      for (int index = 0; index < bitmaps.size(); index++) {
        bitmaps.get(index).getWidth();
        final int bitHeight = bitmaps.get(index).getHeight();
        imageSum += bitHeight;

      }

      final Bitmap finalBitmap = Bitmap.createBitmap(paperWidth, imageSum, Bitmap.Config.ARGB_8888);
      final Canvas canvas = new Canvas(finalBitmap);
      canvas.drawColor(Color.WHITE);

      int margin_bottom = 0;
      for (int index = 0; index < bitmaps.size(); index++) {
        canvas.drawBitmap(bitmaps.get(index), 0, margin_bottom, null);
        margin_bottom = margin_bottom + bitmaps.get(index).getHeight();
      }
      return finalBitmap;
  }
   private byte[] bitmapToBytes(Bitmap bitmap, boolean isInverting) {
   final int bitmapWidth = bitmap.getWidth();
   final int bitmapHeight = bitmap.getHeight();
   // Rows round up to whole bytes: width 384 gives 48, width 100 gives 13, and the unused low bits
   // of the last byte stay 0.
   final int bytesPerLine = (bitmapWidth - 1) / 8 + 1;
  
   byte[] outputByteArray = new byte[bytesPerLine * bitmapHeight];
   int[] inputIntArray = new int[bitmapWidth * bitmapHeight];
  
   bitmap.getPixels(inputIntArray, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
   for (int y = 0; y < bitmapHeight; y++) {
     for (int x = 0; x < bitmapWidth; x++) {
       int i = inputIntArray[bitmapWidth * y + x];
       // Alpha is ignored; the white fill of the canvases built before conversion is what keeps
       // transparent areas from packing as black.
       int r = i >> 16 & 0xFF;
       int g = i >> 8 & 0xFF;
       int b = i >> 0 & 0xFF;
       byte color = toBitPixelThreshold(r, g, b, false, isInverting);
       // Shift precedence makes this color << (7 - x % 8), so pixel 0 of each byte lands in the
       // most significant bit.
       outputByteArray[bytesPerLine * y + x / 8] |= color << 7 - x % 8;
     }
   }
  
   return outputByteArray;
  }
  
   /**
    * Creates a QR code barcode from the specified string.
    *
    * ECL = High
    */
   public static Bitmap createQRCode(String contents, final int width, final int height) {
   return createQRCode(contents, width, height, false);
  }
  
   /**
    * Creates a QR code barcode from the specified string.
    */
   public static Bitmap createQRCode(String contents, final int width, final int height, boolean isLowLevel) {
    // Null or empty contents give null, which makes the setPrintAppendQRCode overloads throw when
    // they pass it to setPrintAppendBitmap.
    if (contents == null || "".equals(contents))
      return null;
  
    final Map<EncodeHintType, Object> hints = new HashMap<>();
    hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
    // Low level drops error correction from H to Q; the quiet zone is set to one module.
    hints.put(EncodeHintType.ERROR_CORRECTION,
        isLowLevel ? ErrorCorrectionLevel.Q : ErrorCorrectionLevel.H);
    hints.put(EncodeHintType.MARGIN, 1);
  
    try {
    final QRCodeWriter qrCodeWriter = new QRCodeWriter();
    BitMatrix result = qrCodeWriter.encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
  
    // In low mode the matrix is re-cropped with a 5-pixel border, which changes its size; the
    // bitmap is then handed to BitmapUtils.scaleBitmap with the requested width.
    if (isLowLevel) result = padMatrix(result, 5);
  
   int w = result.getWidth();
   int h = result.getHeight();
  
    final int[] pixels = new int[w * h];
  
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        if (result.get(x, y)) {
          // Opaque black and opaque white written as raw ARGB ints.
          pixels[y * w + x] = 0xff000000;
        } else {
          pixels[y * w + x] = 0xffffffff;
        }
      }
    }
  
    final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
  
    return isLowLevel ? BitmapUtils.scaleBitmap(bitmap, width) : bitmap;
    } catch (WriterException e) {
      // The checked WriterException is rethrown unchecked, so callers see
      // IllegalArgumentException.
      throw new IllegalArgumentException("CreateQRCode failed", e);
    }
  }
  
  /**
   * Concatenates in list order; an empty list yields an empty array, and a null element throws
   * NullPointerException when its length is read.
   */
  public static byte[] sysCopy(List<byte[]> srcArrays) {
    int len = 0;
    for (byte[] srcArray : srcArrays) {
	  len += srcArray.length;
	}
    byte[] destArray = new byte[len];
    int destLen = 0;
    for (byte[] srcArray : srcArrays) {
	  System.arraycopy(srcArray, 0, destArray, destLen, srcArray.length);
	  destLen += srcArray.length;
	}
    return destArray;
  }

  /**
   * The caller's array is passed to the native call as is; the return value is the native result
   * unchanged.
   */
  public int GetPrinterCoverStatus(byte[] status) {
	return jni.sdkPrnGetCoverStatus(status);
  }
  
  /**
  *Create barcode
  *@param isPrintText Draw the text below the barcode
  *@param mBarcodeFormat {@link  com.google.zxing.BarcodeFormat}
  *@return {@link Bitmap}
  */
  public Bitmap createBarcode(Context context, String text, int width, int height,  boolean isPrintText,  BarcodeFormat mBarcodeFormat) {
	// With text, the label is rendered first so the barcode gets the remaining height (height 200
	// with a 48-row label requests a 152-row barcode), and then the two are stacked. If encoding
	// fails, bitmap stays null, concatBitmaps returns null and so does this method.
	Bitmap bitmap = null;
		if (isPrintText) {
		  final Bitmap barcodeBitmap = createTextBitmap(text, width, height, context);
		  try {
		    bitmap = encodeBarcode(text, mBarcodeFormat, 
				width, height - barcodeBitmap.getHeight());
	      } catch (WriterException e) {
		    e.printStackTrace();
		  }
		  bitmap = concatBitmaps(bitmap, barcodeBitmap);
		  } else {
		     try {
			   bitmap = encodeBarcode(text,mBarcodeFormat, width, height);
			 } catch (WriterException e) {
			   e.printStackTrace();
		   }
	    }
		return bitmap;
   }
  /**
  *Get printer status
  */
  public int getPrinterStatus() {
	  return jni.sdkPrnStatus();
  }

  public int labelPrintBackFeed() {
	  // Default back-feed argument 0xa (10), passed straight to the native layer.
	  return jni.sdkBackFeed(0xa);
  }

  public int labelPrintBackFeed(int paperGap) {
	  return jni.sdkBackFeed(paperGap);
  }

  public int labelPrintForwardFeed() {
	  // Default forward-feed argument is 3.
	  return jni.sdkForwardFeed(3);
  }

  public int labelPrintForwardFeed(int paperGap) {
	  return jni.sdkForwardFeed(paperGap);
  }

  public int labelPrintLocationFeed() {
	  return jni.sdkLocationkFeed();
  }

  public int openBox() {
	  return jni.sdkOpenBox();
  }
   /**
   * Prints a single bitmap as a label, scaled down to fit 384x273 if larger.
   */
  public int 
  printLabel(Bitmap bitmap) {
  // Scales uniformly to fit 384x273, e.g. 768x400 gives min(0.5, 0.6825) = 0.5, so 384x200. The
  // copy keeps the caller's bitmap alive because resizeBitmap recycles its input.
  int w = bitmap.getWidth();
  int h = bitmap.getHeight();
  
  if (w > PAPER_WIDTH || h > PAPER_HEIGHT) {
    float scale = Math.min((float) PAPER_WIDTH / w, (float) PAPER_HEIGHT / h);
    int newWidth = Math.max(1, Math.round(w * scale));
    int newHeight = Math.max(1, Math.round(h * scale));
    bitmap = resizeBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false), newWidth, newHeight);
  }
  
  // Print type 1 is set only around this print and reset to 0 afterwards. The bitmap is appended
  // to the shared buffer, so any pieces already buffered print in the same job.
  setPrintType((byte) 1);
  setPrintAppendBitmap(bitmap, Layout.Alignment.ALIGN_NORMAL, PAPER_WIDTH);
  int ret = setPrintStart();
  setPrintType((byte) 0);
  return ret;
  }
   /**
   *Print label, 360x240
   */
  public int 
  setLabelPrintStart() {
	// Default label canvas is 360x240.
	return setLabelPrintStart(360, 240);
  }
   /**
   *Print label
   */
  public int 
  setLabelPrintStart(int width ,int height) {
	  return setLabelPrintStart(width, height,false);
  }
   /**
   *Print label 
   *@param isInverting false:default；true:reversed
   */
   public int 
   setLabelPrintStart(int width ,int height,boolean isInverting) {
		// Unlike setPrintStart, pieces are merged into a fixed-size canvas, so taller content is
		// cut and shorter content leaves white below. The result is sent in one type-1 call
		// without chunking.
		Bitmap bitmap = mergeBufferedBitmaps(width, height);
		// On Z91 hardware the voltage is turned off for the transfer and back on after the result
		// is captured.
		if (PowerHelper.isZ91()) jni.sdkZ91mVoltsOff();
		int ret = printBitmapWithType(bitmap, (byte) 1, isInverting);
		if (PowerHelper.isZ91()) jni.sdkZ91mVoltsOn();
		bitmaps.clear();
		return ret;
  }
    /**
   *
   Set up to print barcode information
   *@param textData information (one-dimensional barcode information)，
   *@param isPrintText Display barcode information
   *@param alignType  Layout.Alignment
   */
   public void 
   setPrintAppendBarCode(Context context, String textData, int width, int height, boolean isPrintText,  Layout.Alignment alignType,  BarcodeFormat mBarcodeFormat) {
    setPrintAppendBarCode(context, textData, width, height, isPrintText, alignType, mBarcodeFormat, PAPER_WIDTH);
    
  }
    
  public void 
  setPrintAppendBarCode(Context context, String textData, int width, int height, boolean isPrintText,  Layout.Alignment alignType,  BarcodeFormat mBarcodeFormat,
                        int maxPrintWidth) {
     // A failed createBarcode returns null, which setPrintAppendBitmap turns into a
     // RuntimeException.
     setPrintAppendBitmap(createBarcode(context, textData, width, height, isPrintText, mBarcodeFormat), alignType, maxPrintWidth);
  }

  public void 
  setPrintAppendBitmap(Bitmap image, Layout.Alignment alignType) {
    setPrintAppendBitmap(image, alignType, PAPER_WIDTH);
  }
   /**
   *defauit:384
   */
   public void
   setPrintAppendBitmap(Bitmap image, Layout.Alignment alignType, int maxPrintWidth) {
   if (null == image)
     throw new RuntimeException("Can't append null bitmap");
   
   // Only oversize images are scaled; narrower ones keep their size and are positioned below.
   if(image.getWidth() > maxPrintWidth){
     image = BitmapUtils.scaleBitmap(image, maxPrintWidth);
   }
   // Every piece is widened to the full print width on white, so stacked pieces share one width.
   final Bitmap finalBitmap = Bitmap.createBitmap(maxPrintWidth,
       image.getHeight(), Bitmap.Config.ARGB_8888);
   final Canvas canvas = new Canvas(finalBitmap);
   canvas.drawColor(Color.WHITE);
   float widthStart = 0;
   if(alignType == Layout.Alignment.ALIGN_NORMAL){
     widthStart = 0;
   }else if (alignType == Layout.Alignment.ALIGN_CENTER){
     // Centering, e.g. (384 - 200) / 2 = 92; the integer division happens before the float store.
     // ALIGN_OPPOSITE and any other value fall to right alignment, clamped to 0 when the image
     // fills the width.
     widthStart = (maxPrintWidth - image.getWidth())/2;
     if(widthStart <= 0)widthStart = 0;
   }else {
     widthStart = maxPrintWidth - image.getWidth();
     if(widthStart <= 0)widthStart = 0;
   }
   canvas.drawBitmap(image, widthStart, 0, null);
  
   bitmaps.add(finalBitmap);
   }
   /**
   *Set up to print qrcode information
   *@param textData Textual information (Qr code information)
   *@param width QRCode Width
   *@param height QRCode height
   *@param alignType Layout.Alignment
   */
   public void 
   setPrintAppendQRCode(String textData, int width, int height, Layout.Alignment alignType) {
     setPrintAppendQRCode(textData, width, height, alignType, PAPER_WIDTH);
   }
  public  void 
  setPrintAppendQRCode(String textData, int width, int height, Layout.Alignment alignType, int maxPrintWidth) {
    setPrintAppendBitmap(createQRCode(textData, width, height), alignType, maxPrintWidth);
  }
  public  void 
  setPrintAppendQRCode(String textData, int width, int height, Layout.Alignment alignType, int maxPrintWidth,boolean isLow) {
    setPrintAppendBitmap(createQRCode(textData, width, height,isLow), alignType, maxPrintWidth);
  }
   /**
   *Add string to print cache
   *@param text Text
   *@param format typeface
   */
   public void 
   setPrintAppendString(String text, PrnStrFormat format) {
     setPrintAppendString(text, format, PAPER_WIDTH);
   }
   
    public void 
   setPrintAppendString(String text, PrnStrFormat format, int maxPrintWidth) {
     final TextPaint paint = new TextPaint();
     paint.setColor(Color.BLACK);
     paint.setTextSize(format.getTextSize());
     paint.setUnderlineText(format.isUnderline());
     paint.setTextScaleX(format.getTextScaleX());
    
     String name = format.getFont().toString();
     if (name.equals(PrnTextFont.DEFAULT.toString())) {
       Typeface typeface = Typeface.DEFAULT;
       // The style ordinal is used as the Typeface style int (0 normal, 1 bold, 2 italic, 3 bold
       // italic), so PrnTextStyle's constant order must match those values.
       typeface = Typeface.create(typeface, format.getStyle().ordinal());
       paint.setTypeface(typeface);
     } else if (name.equals(PrnTextFont.DEFAULT_BOLD.toString())) {
       Typeface typeface = Typeface.DEFAULT_BOLD;
       typeface = Typeface.create(typeface, format.getStyle().ordinal());
       paint.setTypeface(typeface);
     } else if (name.equals(PrnTextFont.MONOSPACE.toString())) {
       Typeface typeface = Typeface.MONOSPACE;
       typeface = Typeface.create(typeface, format.getStyle().ordinal());
       paint.setTypeface(typeface);
     } else if (name.equals(PrnTextFont.SANS_SERIF.toString())) {
       Typeface typeface = Typeface.SANS_SERIF;
       typeface = Typeface.create(typeface, format.getStyle().ordinal());
       paint.setTypeface(typeface);
     } else if (name.equals(PrnTextFont.SERIF.toString())) {
       Typeface typeface = Typeface.SERIF;
       typeface = Typeface.create(typeface, format.getStyle().ordinal());
       paint.setTypeface(typeface);
     } else {
       // Unknown font names load from an asset when an AssetManager and path are set, otherwise
       // from a file path, and only that file path gets fake bold. With no path, the paint keeps
       // its default typeface.
       if (null != format.getAm() && !TextUtils.isEmpty(format.getPath())) {
         paint.setTypeface(Typeface.createFromAsset(format.getAm(), format.getPath()));
       } else if (!TextUtils.isEmpty(format.getPath())) {
         paint.setTypeface(Typeface.createFromFile(format.getPath()));
         if (format.getStyle() == PrnTextStyle.BOLD) {
           paint.setFakeBoldText(true);
         }
       }
     }
     paint.setLetterSpacing(format.getLetterSpacing());
     // Text wraps at maxPrintWidth with the format's alignment, spacing multiplier 1.0, no extra
     // spacing and no font padding.
     final StaticLayout staticLayout = new StaticLayout(text, paint, maxPrintWidth,
         format.getAli(), 1.0f, 0, false);
     // Two extra rows are added below the layout height, and the one-pixel translate shifts the
     // text right; drawColor fills the whole bitmap regardless of the translate.
     final Bitmap resizeMap = Bitmap.createBitmap(staticLayout.getWidth(),
         staticLayout.getHeight() + 2, Bitmap.Config.ARGB_8888);
     final Canvas canvas = new Canvas(resizeMap);
     canvas.translate(1, 0);
     canvas.drawColor(Color.WHITE);
     staticLayout.draw(canvas);
   
     bitmaps.add(resizeMap);
    }

  public int setPrintFontLib(byte sel) {
	  return jni.sdkPrnSetFontLib(sel);
  }

  public int 
  setPrintGray(byte grayLevel) {
	  // The gray level is passed through as a byte; the native result is returned unchanged.
	  return jni.sdkPrnSetGray(grayLevel);
  }
  /**
   *Set forward paper rows
   */
  public int 
  setPrintLine(int paperGap ) {
    return jni.sdkPrnPaperForward(paperGap);
  }
  /**
   *Set printing speed
   *@param speedType PrnSpeedTypeEnum
   */
  public int 
  setPrintSpeed(PrnSpeedTypeEnum speedType) {
    return jni.sdkPrnSetSpeed(speedType.getType());
  }
  /**
  *Start printing
  */
  public int 
  setPrintStart() {
    return setPrintStart(PAPER_WIDTH);
  }
  /**
  *@param maxPrintWidth  defauit:384
  *Start printing
  */
  public int 
  setPrintStart(int maxPrintWidth) {
    return setPrintStart(maxPrintWidth,false);
  }  
   
   /**      Start printing
   *@param isInverting  false：default；true：invert
   */
   public int 
   setPrintStart(boolean isInverting) {
		return setPrintStart(PAPER_WIDTH,isInverting);
	}
   
   /**     Start printing
   *@param maxPrintWidth default:384
   *@param isInverting false：default；true：invert
   */
   public int setPrintStart(int maxPrintWidth, boolean isInverting) {
		int ret;
		// Stacks the buffer, sends it, then clears the buffer even when ret is nonzero. On Z91
		// hardware, voltage is turned off and restored around the send.
		Bitmap bitmap = createStackedBitmap(maxPrintWidth);

		if (PowerHelper.isZ91()) jni.sdkZ91mVoltsOff();

		// With Sys.isZ91Firmware set, the whole image goes in one type-0 call with byte-per-row
		// width; otherwise it is split into PAK_SIZE chunks.
		if (Sys.isZ91Firmware)
			ret = printBitmapWithType(bitmap, (byte) 0, isInverting);
        else
		    ret = printBitmapChunked(bitmap, isInverting);

		if (PowerHelper.isZ91()) jni.sdkZ91mVoltsOn();
		bitmaps.clear();
		return ret;
  }
   
   /**
   *@param printString Printing String
   */
   public int 
   setPrintString(byte[] printString) {	  
	  // Arrays.copyOf appends one zero byte, leaving the caller's array untouched.
	  byte[] buffer=Arrays.copyOf(printString, printString.length+1);
	  return jni.sdkPrnStr(buffer);
  
   }
   
  /**
   *Set the print type
   */
  public int setPrintType(byte printTypeParam) {
    return jni.sdkSetPrnType(printTypeParam);
  }

  public int 
  setZ107PrintId(byte prnNumid){
    return jni.sdkSelectPrnId(prnNumid);
  }
  /**
   *Start printing on Z107
          * default：maxPrintWidth = 192
          *  height:320
   *@param printBitmap Board printing graphics 
   */
  public int 
  setZ107PrintStart(Bitmap printBitmap){
	 // Default Z107 bounds are 192 wide and 320 high.
	 return setZ107PrintStart(printBitmap,192,320);
  }
   
   /**
   *@param printBitmap Print graphic
   *@param maxPrintWitdth Set width
   *@param maxPrintHeight Set height
   */
   public int 
   setZ107PrintStart(Bitmap printBitmap,int maxPrintWitdth,int maxPrintHeight){
    int ret;
   
    if (null == printBitmap) {
    throw new RuntimeException("Can't append null bitmap");
    }
    // Scaling happens when either dimension exceeds its bound; BitmapUtils.scaleBitmap receives
    // both bounds.
    if(printBitmap.getWidth() > maxPrintWitdth || printBitmap.getHeight() > maxPrintHeight){
    printBitmap = BitmapUtils.scaleBitmap(printBitmap, maxPrintWitdth, maxPrintHeight);
    }
    // The canvas takes the full width and the image's own height, and the image is drawn at the
    // left edge. It prints immediately through the chunked path without inversion, never touching
    // the bitmaps buffer or the Z91 voltage switch.
    final Bitmap finalBitmap = Bitmap.createBitmap(maxPrintWitdth,
        printBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(finalBitmap);
    canvas.drawColor(Color.WHITE);
       
    int margin_top = 0;
    canvas.drawBitmap(printBitmap, 0, margin_top, null);
    
    ret = printBitmapChunked(finalBitmap, false);
    
    return ret;
  }
  

}
