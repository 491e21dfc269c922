/*
 * Builds a Payten request of print lines for receipt content and sends it as JSON to an AIDL
 * service bound in init. Text, feed, image and QR calls append lines to the print-line list of one
 * pending PaytenApiRequest, which is created lazily on first use. flushToPrinter fills the header
 * with the body's length and SHA-512 hash, passes the JSON to the service, and drops the pending
 * request whatever the outcome. Binding completes asynchronously, so the service handle stays null
 * until onServiceConnected has run.
 */
package hr.fenmera.adeopos.peripherals.printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.payten.service.PaytenAidlInterface;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.peripherals.printer.payten.PrintLineFontStyle;
import hr.fenmera.adeopos.peripherals.printer.payten.PrintLineType;
import hr.fenmera.adeopos.peripherals.printer.payten.request.PaytenApiRequest;
import hr.fenmera.adeopos.peripherals.printer.payten.request.PaytenAposPrintLine;
import hr.fenmera.adeopos.util.BitmapUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class PrinterPaytenCastles57Impl implements IPrinter {
    public static final String TAG = "PrinterPaytenCastles57";
    private Context mContext;
    private final Gson gson = new Gson();

    /**
     * Service proxy assigned in onServiceConnected; null until the binding has connected.
     */
    private PaytenAidlInterface paytenAidlInterface;
    /**
     * The request being built. Null means nothing is pending, and each public append method
     * creates it on demand.
     */
    private PaytenApiRequest paytenApiRequest = null;

    @Override
    public void init(Context context) {
        this.mContext = context;

        try {
            ServiceConnection conn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName className, IBinder binder) {
                    paytenAidlInterface = PaytenAidlInterface.Stub.asInterface(binder);
                }

                @Override
                public void onServiceDisconnected(ComponentName className) {
                }
            };

            // Binding is requested only while no handle is held, so calling init again after
            // connecting does not bind a second time.
            if (paytenAidlInterface == null) {
                Intent intent = new Intent();
                intent.setClassName("com.payten.service", "com.payten.service.PaytenEcrService");
                mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception ex) {
            LoggingUtil.e(TAG, ex);
        }

        // The finished event fires right after the bind request, possibly before the connection
        // callback has run.
        EventFireHelper.firePrinterInitFinishedEvent();
    }

    @Override
    public void print(String text) {
        if (text == null) {
            return;
        }

        if (paytenApiRequest == null) {
            paytenApiRequest = new PaytenApiRequest();
        }
        try {
            String[] line = text.split("\\r?\\n");
            for (String lineText : line) {
                // Each line becomes one TEXT print line. The marker phrase is replaced by two
                // fixed banner lines in DOUBLE_BOLD, and every other line is NORMAL. Splitting on
                // LF or CRLF drops trailing empty lines.
                if (lineText.contains("ОВО НИЈЕ ФИСКАЛНИ РАЧУН")) {
                    paytenApiRequest.getRequest().getCommand().getPrinter().getPrintLines().add
                            (getTextLine("========ОВО НИЈЕ========\n", PrintLineFontStyle.DOUBLE_BOLD));
                    paytenApiRequest.getRequest().getCommand().getPrinter().getPrintLines().add
                            (getTextLine("=====ФИСКАЛНИ РАЧУН=====\n", PrintLineFontStyle.DOUBLE_BOLD));

                } else {
                    paytenApiRequest.getRequest().getCommand().getPrinter().getPrintLines().add(getTextLine(lineText, PrintLineFontStyle.NORMAL));
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, "", ex);
            LoggingUtil.e(TAG, ex);
        }
    }

    @Override
    public void print(ReceiptPrintTextData receiptPrintTextData) {
        if (paytenApiRequest == null) {
            paytenApiRequest = new PaytenApiRequest();
        }
        printPrintables(receiptPrintTextData.getTopPrintableList());
        print(receiptPrintTextData.getFirstPart());
        // The total part gets no separate style here; all three parts go through print line by
        // line in NORMAL style.
        print(receiptPrintTextData.getTotalPart());
        print(receiptPrintTextData.getSecondPart());
        printPrintables(receiptPrintTextData.getBottomPrintableList());
    }

    @Override
    public void printBrandFooter(String footerText) {
        if (paytenApiRequest == null) {
            paytenApiRequest = new PaytenApiRequest();
        }
        // The context must be an AdeoPOSApplication or this cast throws. The footer is padded to
        // the printer's column count and then printed as ordinary text.
        String centeredFooter = center(footerText, ((AdeoPOSApplication) mContext).getBasicData().getPrinterNumOfColumns(), ' ');
        print(centeredFooter);
    }

    @Override
    public void printQrCode(String qrCodeString) {
        if (paytenApiRequest == null) {
            paytenApiRequest = new PaytenApiRequest();
        }
        sendQRCodeToPrinter(qrCodeString);
    }

    @Override
    public void printImage(Bitmap image) {
        if (paytenApiRequest == null) {
            paytenApiRequest = new PaytenApiRequest();
        }
        sendBitmapToPrinter(image);
    }

    @Override
    public void printPrintables(List<Printable> printableList) {
        if (paytenApiRequest == null) {
            paytenApiRequest = new PaytenApiRequest();
        }
        if (printableList == null || printableList.size() <= 0) {
            return;
        }
        for (Printable printable : printableList) {
            if (printable.getImage() != null) {
                printImage(printable.getImage());
            }
            // One blank line follows every printable before any extra feed it requests.
            feed(1);
            if (StringUtils.isNotEmpty(printable.getText())) {
                print(printable.getText());
            }
            if (printable.getFeedNumOfLines() != null && printable.getFeedNumOfLines() > 0) {
                feed(printable.getFeedNumOfLines());
            }
        }
    }

    @Override
    public void feed(int numberOfLines) {
        if (paytenApiRequest == null) {
            paytenApiRequest = new PaytenApiRequest();
        }

        // Feeding is done with text lines holding a single space. A count of 3 gives " \n \n \n",
        // which print splits into three " " lines. For 0 or a negative count the string is empty,
        // and splitting "" yields one empty element, so one empty TEXT line is still added.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < numberOfLines; i++) {
            sb.append(" \n");
        }
        print(sb.toString());
    }

    @Override
    public void feedEnd() {
        // No trailing feed is added; this only ensures a request exists.
        if (paytenApiRequest == null) {
            paytenApiRequest = new PaytenApiRequest();
        }
    }

    @Override
    public void close() {
    }

    @Override
    public void flushToPrinter() {
        try {
            // Only the inner request is hashed. The header must be filled after this step and
            // before the whole request is serialized below.
            String requestJson = gson.toJson(paytenApiRequest.getRequest());

            // The header carries the length and SHA-512 hash of the request body
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            byte[] hash = digest.digest(requestJson.getBytes(Charset.forName("US-ASCII")));
            // Signum 1 keeps the hash positive, and %0128x keeps leading zero digits. The result
            // is always 128 hex characters for the 64-byte digest.
            String sha512 = String.format("%0128x", new BigInteger(1, hash));

            // The length is the character count of the body JSON string.
            paytenApiRequest.getHeader().setLength(requestJson.length());
            paytenApiRequest.getHeader().setHash(sha512);
            paytenApiRequest.getHeader().setVersion("1");

            String paytenApiRequestStr = gson.toJson(paytenApiRequest);

            // If the service has not connected, or nothing was pending, the resulting exception is
            // caught and only logged.
            paytenAidlInterface.ecrResponse(paytenApiRequestStr);
        } catch (Exception remoteException) {
            Log.d(TAG, "", remoteException);
        }
        // The pending request is dropped in every case, so the next flush does not resend failed
        // content.
        paytenApiRequest = null;
    }

    @Override
    public void openDrawer() {
    }

    @Override
    public void wakeUp() {
    }

    @Override
    public void cut() {
    }

    private void sendBitmapToPrinter(Bitmap bitmap) {
        PaytenAposPrintLine printLine = new PaytenAposPrintLine();
        printLine.setType(PrintLineType.IMAGE.getTypeText());
        // The bitmap is Base64-encoded as given, without the resizing PrinterGalmeliaXPOSImpl
        // applies.
        printLine.setContent(BitmapUtil.bitmapToBase64(bitmap));

        paytenApiRequest.getRequest().getCommand().getPrinter().getPrintLines().add(printLine);
    }

    private void sendQRCodeToPrinter(String qrText) {
        PaytenAposPrintLine printLine = new PaytenAposPrintLine();
        printLine.setType(PrintLineType.QR.getTypeText());
        // The QR content is the Base64 form of the text rather than the raw string.
        printLine.setContent(StringUtils.encodeBase64(qrText));
        paytenApiRequest.getRequest().getCommand().getPrinter().getPrintLines().add(printLine);

    }

    /**
     * Pads to exactly width characters with the extra pad on the right. For example, "ABC" at
     * width 32 gets 14 pads before and 15 after. Null, or text at least width long, is returned
     * unchanged.
     */
    private String center(String stringToCenter, int width, char padChar) {
        if (stringToCenter == null || width <= stringToCenter.length()) {
            return stringToCenter;
        }
        StringBuilder centeredString = new StringBuilder(width);
        int marginSize = (width - stringToCenter.length()) / 2;
        for (int i = 0; i < marginSize; i++) {
            centeredString.append(padChar);
        }
        centeredString.append(stringToCenter);
        while (centeredString.length() < width) {
            centeredString.append(padChar);
        }

        return centeredString.toString();
    }

    private PaytenAposPrintLine getTextLine(String textContent, PrintLineFontStyle fontStyle) {
        PaytenAposPrintLine printLine = new PaytenAposPrintLine();
        printLine.setType(PrintLineType.TEXT.getTypeText());
        // The style is the enum constant's name, such as NORMAL or DOUBLE_BOLD.
        printLine.setStyle(fontStyle.name());
        printLine.setContent(textContent);
        return printLine;
    }
}
