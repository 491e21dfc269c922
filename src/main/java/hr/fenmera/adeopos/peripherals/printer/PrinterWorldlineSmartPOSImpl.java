/*
 * Buffers a receipt as a list of print objects (text lines, PNG images, QR barcodes and empty-line
 * feeds), then sends the whole list to a bound printer service in one call. init binds to the
 * service, and the service handle is set only later, in the connection callback. Each add method
 * except feedEnd creates the list on demand. flushToPrinter sends the list and then drops it, so
 * the next add starts a new document. A receipt is queued as top printables, first part, total
 * part with the header flag set, second part, then bottom printables.
 */
package hr.fenmera.adeopos.peripherals.printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.talnora.smartposapi.core.aidl.printer.IPrinterListener;
import com.talnora.smartposapi.core.aidl.printer.IPrinterService;
import com.talnora.smartposapi.core.dto.ImageProperties;
import com.talnora.smartposapi.core.dto.ImageSource;
import com.talnora.smartposapi.core.dto.PrintBarcodeObject;
import com.talnora.smartposapi.core.dto.PrintBarcodeProperties;
import com.talnora.smartposapi.core.dto.PrintEmptyLines;
import com.talnora.smartposapi.core.dto.PrintImageObject;
import com.talnora.smartposapi.core.dto.PrintLineObject;
import com.talnora.smartposapi.core.dto.PrintLineProperties;
import com.talnora.smartposapi.core.dto.PrintObject;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PrinterWorldlineSmartPOSImpl implements IPrinter {

    String TAG = PrinterWorldlineSmartPOSImpl.class.getSimpleName();
    /**
     * Remains null until onServiceConnected runs, since bindService only starts the connection.
     */
    private IPrinterService printer;

    private final String DEFAULT_SMARTPOS_API_PACKAGE = "com.talnora.smartposapi.service";

    private Context mContext;
    /**
     * Pending objects for the current document. Null means nothing is queued yet.
     */
    private List<PrintObject> printList = null;

    private IPrinterListener listener;

    @Override
    public void init(Context context) {
        mContext = context;
        try {
            ServiceConnection serviceConnection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name,
                                               IBinder service) {
                    printer = IPrinterService.Stub.asInterface(service);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Toast.makeText(mContext, "Service has unexpectedly disconnected", Toast.LENGTH_SHORT).show();
                }
            };

            // Binding is attempted only while no service handle is held, so calling init again
            // after a connection does not bind a second time.
            if (printer == null) {
                Intent intent = new Intent("printer");
                intent.putExtra("version", "v1");
                intent.setPackage(DEFAULT_SMARTPOS_API_PACKAGE);

                boolean serviceBound = mContext.bindService(intent, serviceConnection,
                        Context.BIND_AUTO_CREATE);
                if (!Boolean.valueOf(serviceBound)) {
                    Log.e("PrinterService", "Binding failed");
                }
            }
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
        // Fired whether binding succeeded, failed or threw, so listeners learn only that init ran.
        EventFireHelper.firePrinterInitFinishedEvent();
    }

    @Override
    public void print(String text) {
        if (text == null) {
            return;
        }
        createLines(text, false);
    }

    @Override
    public void print(ReceiptPrintTextData rptd) {
        if (printList == null) {
            printList = new ArrayList<PrintObject>();
        }

        printPrintables(rptd.getTopPrintableList());
        createLines(rptd.getFirstPart(), false);
        // Only the total part passes true, so its lines are sent with the header display option of
        // PrintLineProperties.
        createLines(rptd.getTotalPart(), true);
        createLines(rptd.getSecondPart(), false);
        printPrintables(rptd.getBottomPrintableList());
    }

    @Override
    public void printBrandFooter(String rpt) {
        if (printList == null) {
            printList = new ArrayList<PrintObject>();
        }
        // The cast requires mContext to be the application object.
        int printerWidth = ((AdeoPOSApplication) mContext).getBasicData().getPrinterNumOfColumns();
        // Pads the text with spaces to the full column count so the line prints centred.
        rpt = center(rpt, printerWidth, ' ');
        print(rpt);
    }

    @Override
    public void printQrCode(String qrCodeContent) {
        if (printList == null) {
            printList = new ArrayList<PrintObject>();
        }
        int size = mContext.getResources().getInteger(R.integer.qr_code_size_57);
        // Centres the square QR code on the page. For example, a page width of 380 and a size of
        // 200 give a margin of 90.
        int leftMargin = (mContext.getResources().getInteger(R.integer.page_width_57) - size) / 2;
        printList.add(new PrintBarcodeObject(qrCodeContent, "qr_code", new PrintBarcodeProperties(null, size, size, leftMargin, null)));
    }

    @Override
    public void printImage(Bitmap imageBitmap) {
        if (printList == null) {
            printList = new ArrayList<PrintObject>();
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] pngBytes = stream.toByteArray();

        int size = mContext.getResources().getInteger(R.integer.image_size_57);
        int leftMargin = (mContext.getResources().getInteger(R.integer.page_width_57) - size) / 2;
        printList.add(new PrintImageObject(new ImageSource(null, null, pngBytes), new ImageProperties(350, size, size, leftMargin, 10)));
    }

    @Override
    public void printPrintables(List<Printable> printables) {
        if (printList == null) {
            printList = new ArrayList<PrintObject>();
        }

        if (printables != null && printables.size() > 0) {
            // Each printable queues its image if present, then always one blank line, then its
            // text if non-empty, then its own feed if that is positive.
            for (Printable printable : printables) {
                if (printable.getImage() != null) {
                    printImage(printable.getImage());
                }
                feed(1);
                if (StringUtils.isNotEmpty(printable.getText())) {
                    print(printable.getText());
                }
                if (printable.getFeedNumOfLines() != null && printable.getFeedNumOfLines() > 0) {
                    feed(printable.getFeedNumOfLines());
                }
            }
        }

    }

    @Override
    public void feed(int lines) {
        if (printList == null) {
            printList = new ArrayList<PrintObject>();
        }

        printList.add(new PrintEmptyLines(lines, 26));
    }

    @Override
    public void feedEnd() {
        // Adds a fixed six-line trailing feed.
        printList.add(new PrintEmptyLines(6, 26));
    }

    @Override
    public void cut() {

    }

    @Override
    public void openDrawer() {

    }

    @Override
    public void flushToPrinter() {
        try {
            // The whole buffered document goes to the service in a single call. Exceptions are
            // logged and not rethrown.
            printer.printDocument(printList);
        } catch (Exception e) {
            Log.d(TAG, "", e);
            LoggingUtil.e(TAG, e);
        }
        // Cleared even when sending threw, so a failed document is discarded rather than resent
        // with the next one.
        printList = null;
    }

    @Override
    public void wakeUp() {

    }

    @Override
    public void close() {

    }

    public void createLines(String text, boolean headerDisplay) {
        if (text == null) {
            return;
        }
        if (printList == null) {
            printList = new ArrayList<PrintObject>();
        }

        String[] lines = null;
        try {
            // Splits on LF or CRLF. String.split drops trailing empty strings, so blank lines at
            // the end of the text are not queued.
            lines = text.split("\\r?\\n");
            for (String line : lines) {
                // A line containing this marker is replaced by two fixed banner lines that carry
                // only the header flag. Every other line is sent at size 20 in monospace.
                if (line.contains("ОВО НИЈЕ ФИСКАЛНИ РАЧУН")) {
                    printList.add(new PrintLineObject("========ОВО НИЈЕ========" + "\n",
                            new PrintLineProperties(null, null, null, headerDisplay, null, null)));
                    printList.add(new PrintLineObject("=====ФИСКАЛНИ РАЧУН=====" + "\n",
                            new PrintLineProperties(null, null, null, headerDisplay, null, null)));
                } else {
                    printList.add(new PrintLineObject(line,
                            new PrintLineProperties(20, "monospace", null, headerDisplay, null, null)));
                }
            }

        } catch (Exception e) {
            Log.d(TAG, "", e);
            LoggingUtil.e(TAG, e);
        }
    }

    /**
     * Centers and fills to the left and to the right the provided text.
     *
     * @param value   - to center
     * @param size    - of the output string
     * @param padChar - character that is used if centering value
     * @return centered value
     */
    private String center(String value, int size, char padChar) {
        if (value != null && size > value.length()) {
            // centering
            StringBuilder sb = new StringBuilder(size);
            // Any odd leftover goes to the right. For example, "ab" with size 7 gets 2 pad
            // characters on the left and 3 on the right. A null value, or one at least size long,
            // is returned unchanged.
            int leftPadding = (size - value.length()) / 2;
            for (int i = 0; i < leftPadding; i++) {
                sb.append(padChar);
            }
            sb.append(value);
            int rightPadding = size - sb.length();
            for (int i = 0; i < rightPadding; i++) {
                sb.append(padChar);
            }
            value = sb.toString();
        }
        return value;
    }

    /**
     * Writes the bitmap as JPEG under a fixed name in the app's files directory, overwriting the
     * previous file. The File is returned even if writing failed.
     */
    private File persistImage(Bitmap d) {
        File filesDir = mContext.getFilesDir();
        File imageFile = new File(filesDir, "image.jpg");
        OutputStream os;
        try {
            os = new FileOutputStream(imageFile);
            d.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error writing bitmap", e);
        }
        return imageFile;
    }
}
