/*
 * Sends every piece of output to the printer as soon as it is requested. It works through a
 * printer helper that init fetches and stores, together with the Context. Text is split into
 * lines, and each line is sent as an alignment command followed by the text at a chosen font size.
 * QR codes and images are sized from integer resources and printed as bitmaps, and the drawer is
 * opened with a raw byte command. init must run before any other method, because they all use the
 * stored Context and helper. Because nothing is buffered, close, wakeUp, cut and flushToPrinter
 * have nothing to do.
 */
package hr.fenmera.adeopos.peripherals.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.peripherals.printer.sunmi.generic.ESCUtil;
import hr.fenmera.adeopos.peripherals.printer.sunmi.generic.SunmiPrintHelper;
import hr.fenmera.adeopos.util.BitmapUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeopos.util.PreferenceUtil;
import hr.fenmera.adeoposlib.provider.print.ReceiptPrintTextData;
import hr.fenmera.adeoposlib.util.PrintCodeGenerator;
import hr.fenmera.adeoposlib.util.PrintCodeGeneratorZxing;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.List;

public class PrinterSunmiGeneric57Impl implements IPrinter {

	/**
	 * Point sizes passed to the helper's printText; any size above REGULAR_FONT_SIZE makes
	 * printText pause afterwards.
	 */
	private final float REGULAR_FONT_SIZE = 24.0f;
	private final float MEDIUM_FONT_SIZE = 30.0f;
	private final float DOUBLE_FONT_SIZE = 48.0f;

	private SunmiPrintHelper printer;
	String TAG = PrinterSunmiGeneric57Impl.class.getSimpleName();
	private Context mContext;

	@Override
	public void init(Context context) {
		mContext = context;
		try {
			Log.i(TAG, "Called init()");
			// Every other method dereferences this field, so it stays null and those calls throw
			// if init was never called or getInstance threw.
			printer = SunmiPrintHelper.getInstance();
			printer.initSunmiPrinterService(context);
			// Left alignment is sent up front so output starts from a known alignment.
			byte[] cmd = getAlignmentCmd(Alignment.LEFT);
			printer.sendRawData(cmd);
		} catch (Exception e) {
			LoggingUtil.e(TAG, e);
		}
		// Fired outside the try, so listeners are told init finished even when setting up the
		// helper failed.
		EventFireHelper.firePrinterInitFinishedEvent();
	}

	@Override
	public void print(String text) {
		try {
			// Letter replacement here depends on a preference, so with it off the text is sent
			// unchanged.
			if (PreferenceUtil.getIsReplaceDiacriticSignsEnabled(mContext)) {
				text = StringUtils.replaceHrLetters(text);
			}
			// An optional CR before LF covers both line-ending styles, and split drops trailing
			// empty strings, so "A\r\nB\n\n" gives just "A" and "B".
			String[] printLines = text.split("\\r?\\n");
			for (String line : printLines) {
				// A matching line is replaced as a whole by a two-line double-size banner, so any
				// other text on that line is not printed.
				if (line.contains("ОВО НИЈЕ ФИСКАЛНИ РАЧУН")) {
					printText("====ОВО НИЈЕ====\n", Alignment.LEFT, DOUBLE_FONT_SIZE);
					printText("=ФИСКАЛНИ РАЧУН=\n", Alignment.LEFT, DOUBLE_FONT_SIZE);
				} else {
					// Order-number lines are printed in medium size without the newline that
					// regular lines get.
					if (line.startsWith(mContext.getString(R.string.kds_order_number_label))) {
						printText(line, Alignment.LEFT, MEDIUM_FONT_SIZE);
					} else {
						printText(line + "\n", Alignment.LEFT, REGULAR_FONT_SIZE);
					}
				}
			}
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
		printPrintables(receiptPrintData.getBottomPrintableList());
	}

	@Override
	public void printBrandFooter(String text) {
		printText(text, Alignment.CENTER, REGULAR_FONT_SIZE);
	}

	@Override
	public void printQrCode(String qrCode) {
		Log.i(TAG, "print qrcode=" + qrCode);
		Bitmap qrCodeImage;
		int scaleSize = mContext.getResources().getInteger(R.integer.qr_code_size_57);
		// For these two countries the QR bitmap comes from the generator that takes an
		// error-correction level; every other case uses the plain generator.
		if (((AdeoPOSApplication) mContext).getBasicData().isCompanyInSerbia() || ((AdeoPOSApplication) mContext).getBasicData().isCompanyInMontenegro()) {

			Bitmap bMap = null;
			try {
				ErrorCorrectionLevel qrErrorLevel = ErrorCorrectionLevel.L;
				// The code is generated at 432 and scaled down to 384×384 with filtering; for
				// Montenegro it is then resized again to the resource size.
				bMap = Bitmap.createScaledBitmap(PrintCodeGeneratorZxing.generateQrCode(qrCode, 432, qrErrorLevel, 0), 384, 384, true);

				if (((AdeoPOSApplication) mContext).getBasicData().isCompanyInMontenegro()) {
					bMap = BitmapUtil.resizeBitmap(bMap, scaleSize, scaleSize, mContext.getResources().getInteger(R.integer.page_width_57));
				}
			} catch (WriterException e) {
				// When encoding fails, an error line is printed where the code would have gone.
				print("Error printing QR code");
				LoggingUtil.e(TAG, "Error creating QR code", e);
				Log.d(TAG, "", e);
			}

			qrCodeImage = bMap;
		} else {

			int qrCodeSize = scaleSize;
			Bitmap bMap = PrintCodeGenerator.generateQrCode(qrCode, qrCodeSize);
			qrCodeImage = bMap.copy(Bitmap.Config.ARGB_8888, false);
			qrCodeImage = BitmapUtil.resizeBitmap(qrCodeImage, scaleSize, scaleSize, mContext.getResources().getInteger(R.integer.page_width_57));

		}
		// One blank line before and after keeps the code apart from the text around it.
		printer.feed(1);
		printer.printBitmap(qrCodeImage);
		printer.feed(1);
	}

	@Override
	public void printImage(Bitmap image) {
		Bitmap resizedImage = BitmapUtil.resizeBitmap(image, mContext.getResources().getInteger(R.integer.image_size_57),
				mContext.getResources().getInteger(R.integer.image_size_57), mContext.getResources().getInteger(R.integer.page_width_57));
		printer.printBitmap(resizedImage);
	}

	@Override
	public void printPrintables(List<Printable> printablist) {
		if (printablist != null && printablist.size() > 0) {
			for (Printable printableItem : printablist) {
				if (printableItem.getImage() != null) {
					printImage(printableItem.getImage());
				}
				// One line is fed for every item, whether or not it has an image.
				feed(1);
				if (StringUtils.isNotEmpty(printableItem.getText())) {
					print(printableItem.getText());
				}
				// The extra feed is optional; a null or zero count adds nothing.
				if (printableItem.getFeedNumOfLines() != null && printableItem.getFeedNumOfLines() > 0) {
					feed(printableItem.getFeedNumOfLines());
				}
			}
		}
	}

	@Override
	public void feed(int numOfLines) {
		// Feeding is done by printing numOfLines newline characters, so a count of zero or less
		// sends an empty string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < numOfLines; i++) {
			sb.append("\n");
		}
		printText(sb.toString(), Alignment.LEFT, REGULAR_FONT_SIZE);
	}

	@Override
	public void feedEnd() {
		printer.feed(6);
	}

	@Override
	public void openDrawer() {
		byte[] openCmd = new byte[] { 0x10, 0x14, 0, 0, 0 };
		printer.sendRawData(openCmd);
	}

	private void printText(String content, Alignment align, float size) {
		byte[] cmd = getAlignmentCmd(align);
		printer.sendRawData(cmd);
		// Sizes above regular are followed by a 100 ms pause, which blocks the calling thread.
		if (size > REGULAR_FONT_SIZE) {
			printer.printText(content, size, true, false);
			sleep(100);
		} else {
			printer.printText(content, size, true, false);
		}
	}

	public static byte[] getAlignmentCmd(Alignment align) {
		byte[] cmd = new byte[3];
		switch (align) {
		case LEFT:
			cmd = ESCUtil.alignLeft();
			break;
		case CENTER:
			cmd = ESCUtil.alignCenter();
			break;
		case RIGHT:
			cmd = ESCUtil.alignRight();
			break;
		default:
			break;
		}
		return cmd;
	}

	private void sleep(int millis) {
		try {
			// An interrupt during the pause is only logged, and printing continues.
			Thread.sleep(millis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void close() {
	}

	@Override
	public void wakeUp() {
	}

	@Override
	public void cut() {
	}

	@Override
	public void flushToPrinter() {
	}

}
