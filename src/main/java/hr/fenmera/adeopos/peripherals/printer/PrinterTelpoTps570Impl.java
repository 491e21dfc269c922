/*
 * Collects receipt text in a string buffer and prints it in one batch when flushToPrinter is
 * called. print replaces letters and appends the text to mString. Receipt printing also stores the
 * total line and the bottom printables, and printQrCode stores a resized QR bitmap. flushToPrinter
 * then runs ContentPrintThread's body directly on the calling thread: the buffered text is printed
 * with the total line in bold, followed by the QR code and the bottom printables, and then the
 * fields are cleared. Images passed to printImage, including those from top printables, go to the
 * printer immediately and so come out before any buffered text. The cash drawer is driven
 * separately, through a serial driver that init sets up.
 */
package hr.fenmera.adeopos.peripherals.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.telpo.tps550.api.printer.UsbThermalPrinter;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.eventbus.events.PrinterErrorEvent;
import hr.fenmera.adeopos.helper.UsbHelper;
import hr.fenmera.adeopos.receiver.UsbPermissionPL1230HXDSCashDrawerBroadcastReceiver;
import hr.fenmera.adeopos.util.BitmapUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;
import hr.fenmera.adeoposlib.util.PrintCodeGenerator;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import tw.com.prolific.driver.pl2303.PL2303Driver;

public class PrinterTelpoTps570Impl implements IPrinter {

	String TAG = "PrinterTelpoTps570Impl";
	private UsbThermalPrinter mUsbThermalPrinter;
	private Context myContext;
	/**
	 * Text buffer that print appends to; init sets it to "", flushToPrinter resets it to "", and
	 * close sets it to null.
	 */
	private String mString;
	/**
	 * QR bitmap, bottom printables and total line are kept here until the next flush uses them.
	 */
	private Bitmap qrCodeImage;
	private List<Printable> bottomPrintableList;
	private String totalPart;

	/**
	 * Serial link used only to open the drawer; it is null when the USB feature is unsupported,
	 * and after close.
	 */
	private PL2303Driver mSerial;

	public PrinterTelpoTps570Impl() {
		Log.i(TAG, "Called " + TAG + "()");
	}

	@Override
	public void init(Context context) {
		myContext = context;
		try {
			Log.i(TAG, "Called init()");
			mUsbThermalPrinter = new UsbThermalPrinter(myContext);
			mString = "";
			try {
				UsbManager mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

				UsbDevice mPL1230HXDSdevice = UsbHelper.getPL1230HXDSCashDrawerDevice(mUsbManager);
				// Permission is requested only when the drawer device is present and not yet
				// allowed.
				if (mPL1230HXDSdevice != null && !mUsbManager.hasPermission(mPL1230HXDSdevice)) {
					UsbHelper.handleUsbPermissionRequestingWithContextPL1230CashDrawer(myContext,
							new UsbPermissionPL1230HXDSCashDrawerBroadcastReceiver(myContext),
							UsbPermissionPL1230HXDSCashDrawerBroadcastReceiver.REQUEST_CODE, mUsbManager, mPL1230HXDSdevice);
				}

				mSerial = new PL2303Driver(mUsbManager, myContext, "hr.fenmera.adeopos.test.ACTION_USB_PERMISSION_PL1230HXDS_CASH_DRAWER");

				if (!mSerial.PL2303USBFeatureSupported()) {
					mSerial = null;
				}

				if (mSerial != null) {
					// The link is enumerated only if it is not already connected, then set to 9600
					// baud, 8 data bits, 1 stop bit, no parity and no flow control.
					if (!mSerial.isConnected()) {
						mSerial.enumerate();
					}

					mSerial.setup(PL2303Driver.BaudRate.B9600, PL2303Driver.DataBits.D8, PL2303Driver.StopBits.S1,
							PL2303Driver.Parity.NONE, PL2303Driver.FlowControl.OFF);
				}

			} catch (IOException e) {
				// A serial failure is only logged, and setup of the printer itself continues.
				LoggingUtil.e(TAG, e);
			}

			try {
				// A failed start is logged, but reset and getVersion still run; if either of those
				// throws, the init-finished event is skipped.
				mUsbThermalPrinter.start(0);
			} catch (Exception e2) {
				LoggingUtil.e(TAG, e2);
			}
			mUsbThermalPrinter.reset();
			mUsbThermalPrinter.getVersion();
			EventFireHelper.firePrinterInitFinishedEvent();
		} catch (Exception e) {
			LoggingUtil.e(TAG, e);
		}
	}

	@Override
	public void close() {
		Log.i(TAG, "Called close()");
		mString = null;
		if (mSerial != null) {
			mSerial.end();
			mSerial = null;
		}
	}

	@Override
	public void print(String text) {
		try {
			// Letter replacement is always applied here, with no preference check.
			text = StringUtils.replaceHrLetters(text);
			mString += text;
		} catch (Exception e) {
			LoggingUtil.e(TAG, e);
		}
	}

	@Override
	public void print(ReceiptPrintTextData receiptPrintData) {
		printPrintables(receiptPrintData.getTopPrintableList());
		print(receiptPrintData.getFirstPart());
		print(receiptPrintData.getTotalPart());
		print(receiptPrintData.getSecondPart());
		// The bottom printables are not printed yet; they are stored for the flush. The total
		// part, which was also appended to the buffer above, is stored so the flush can find it
		// and print it in bold.
		bottomPrintableList = receiptPrintData.getBottomPrintableList();
		totalPart = receiptPrintData.getTotalPart();
	}

	@Override
	public void printBrandFooter(String footerText) {
		// The footer is only appended to the buffer, with no special alignment or size.
		print(footerText);
	}

	@Override
	public void printQrCode(String qrCode) {
		Log.i(TAG, "print qrcode=" + qrCode);
		// Generated at 300, copied to ARGB_8888 and resized to the QR resource size, then stored;
		// a second call before a flush replaces the first code.
		int qrCodeSize = 300;
		Bitmap bMap = PrintCodeGenerator.generateQrCode(qrCode, qrCodeSize);
		qrCodeImage = bMap.copy(Bitmap.Config.ARGB_8888, false);
		qrCodeImage = BitmapUtil.resizeBitmap(qrCodeImage, myContext.getResources().getInteger(R.integer.qr_code_size_57),
				myContext.getResources().getInteger(R.integer.qr_code_size_57), 0);
	}

	@Override
	public void printImage(Bitmap image) {
		Bitmap printerLogo = BitmapUtil.resizeBitmap(image, myContext.getResources().getInteger(R.integer.image_size_57),
				myContext.getResources().getInteger(R.integer.image_size_57), 0);
		// Printed at once rather than buffered, so it appears before any text still waiting in
		// mString.
		printPicture(printerLogo);
	}

	@Override
	public void printPrintables(List<Printable> printablist) {
		if (printablist != null && printablist.size() > 0) {
			for (Printable printableItem : printablist) {
				if (printableItem.getImage() != null) {
					printImage(printableItem.getImage());
				}
				if (StringUtils.isNotEmpty(printableItem.getText())) {
					print(printableItem.getText());
				}
			}
		}

	}

	/**
	 * No-ops; the only paper advance is walkPaper at the end of a flush.
	 */
	@Override
	public void feed(int numOfLines) {

	}

	@Override
	public void feedEnd() {

	}

	@Override
	public void wakeUp() {
	}

	@Override
	public void cut() {

	}

	@Override
	public void openDrawer() {
		// The single character "1" is written only when a link exists and is connected; otherwise
		// the call does nothing.
		if (mSerial != null) {
			if (mSerial.isConnected()) {
				String strWrite = "1";
				mSerial.write(strWrite.getBytes(), strWrite.length());
			}
		}
	}

	/**
	 * Holds a snapshot of the buffer, printables and QR bitmap passed in by flushToPrinter.
	 */
	class ContentPrintThread extends Thread {

		private String tdata;
		private Bitmap qrCodeImage;
		private List<Printable> printableList;

		ContentPrintThread(String tdata, List<Printable> printableList, Bitmap qrCodeImage) {
			this.tdata = tdata;
			this.printableList = printableList;
			this.qrCodeImage = qrCodeImage;
		}

		@Override
		public void run() {
			super.run();
			try {
				// Printer settings are reset and set again at every flush, so no state carries
				// over from earlier output.
				mUsbThermalPrinter.reset();
				mUsbThermalPrinter.setAlgin(0);
				mUsbThermalPrinter.setLeftIndent(0);
				mUsbThermalPrinter.setLineSpace(1);
				mUsbThermalPrinter.setTextSize(20);
				mUsbThermalPrinter.setGray(1);

				String[] strParts = new String[0];
				// The buffer is split on the quoted total, so regex characters in it are taken
				// literally. For example, "A\nTOTAL 10\nB" split on "TOTAL 10" gives two parts,
				// trimmed to "A" and "B". A missing total, a total that appears twice, or a total
				// at the very end does not give exactly two parts, so the whole buffer is printed
				// plain.
				if (totalPart != null) {
					strParts = tdata.split(Pattern.quote(totalPart));
				}
				if (strParts.length == 2) {
					String strPart1 = strParts[0].trim();
					String strPart2 = strParts[1].trim();

					// the total line is printed in bold between the two parts
					mUsbThermalPrinter.addString(strPart1);
					mUsbThermalPrinter.printString();
					mUsbThermalPrinter.setBold(true);
					mUsbThermalPrinter.addString(totalPart);
					mUsbThermalPrinter.printString();
					mUsbThermalPrinter.setBold(false);
					mUsbThermalPrinter.addString(strPart2);
					mUsbThermalPrinter.printString();
				} else {
					mUsbThermalPrinter.addString(tdata);
					mUsbThermalPrinter.printString();
				}

				// The QR code prints after all the text.
				if (qrCodeImage != null) {
					printPicture(qrCodeImage);
				}
				// Bottom printable text gets letter replacement and left alignment again, because
				// printPicture changes the alignment.
				if (bottomPrintableList != null) {
					for (Printable printableItem : printableList) {
						if (printableItem.getImage() != null) {
							printImage(printableItem.getImage());
						}
						if (StringUtils.isNotEmpty(printableItem.getText())) {
							mUsbThermalPrinter.setAlgin(0);
							mUsbThermalPrinter.addString(StringUtils.replaceHrLetters(printableItem.getText()));
							mUsbThermalPrinter.printString();
						}
					}
				}
				// Advances the paper once at the end of every flush.
				mUsbThermalPrinter.walkPaper(20);
			} catch (Exception e) {
				// No paper is detected by comparing the exception's string form with the class
				// name; this raises a printer error event, and every other failure is just logged.
				if ("com.telpo.tps550.api.printer.NoPaperException".equals(e.toString())) {
					e.printStackTrace();
					EventFireHelper.firePrinterErrorEvent(PrinterErrorEvent.ErrorType.NO_PAPER);
				} else {
					e.printStackTrace();
					LoggingUtil.e(TAG, e);
				}
			}
		}
	}

	@Override
	public void flushToPrinter() {
		new ContentPrintThread(mString, bottomPrintableList, qrCodeImage).run();
		// Cleared after printing so the next receipt starts with an empty buffer, no QR code and
		// no bottom printables.
		qrCodeImage = null;
		bottomPrintableList = null;
		mString = "";

	}

	public void printPicture(Bitmap mBitmap) {
		try {
			// Alignment is set to 1 for pictures; the text path in ContentPrintThread sets it back
			// to 0 before each printable's text.
			mUsbThermalPrinter.setAlgin(1);
			mUsbThermalPrinter.printLogo(mBitmap, false);
		} catch (Exception e) {
			e.printStackTrace();
			LoggingUtil.e(TAG, e);
		}
	}

}
