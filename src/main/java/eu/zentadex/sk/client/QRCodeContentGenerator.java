package eu.zentadex.sk.client;

import eu.zentadex.sk.model.ReceiptData;
import eu.zentadex.sk.model.RegisterReceiptRequest;
import eu.zentadex.utils.Util;

import java.text.SimpleDateFormat;

/**
 * Generator vsebine QR kode
 *
 */
public class QRCodeContentGenerator {
	/**
	 * Vzame podatke iz objekta za avtomatsko generiranje vsebine QR kode
	 * 
	 * @param request Zahtevek za racun
	 * @return Vsebina QR kode
	 */
	public static String getQRCodeContent(RegisterReceiptRequest request) {
		ReceiptData receiptData = request.getReceiptData();
		
		return new StringBuilder()
		.append(request.getValidationCode().getOkp().getValue()).append(":")
		.append(receiptData.getCashRegisterCode()).append(":")
		.append(TD.get().format(receiptData.getCreateDate())).append(":")
		.append(receiptData.getReceiptNumber()).append(":")
		.append(Util.formatAmount(receiptData.getAmount()))
		.toString();
	}

	/**
	 * Vrne vsebino QR kode, ce obstaja, ali jo generira na podlagi objekta
	 * 
	 * @param qrCodeContent Vsebina QR kode
	 * @param request Zahtevek za racun
	 * @return Vsebina QR kode
	 */
	public static String getQRCodeContent(String qrCodeContent, RegisterReceiptRequest request) {
		// Any non-null content is returned as given, even an empty string. Only null makes it
		// generate content from the request.
		return qrCodeContent != null ? getQRCodeContent(qrCodeContent) : getQRCodeContent(request);
	}
	
	/**
	 * Vrne vsebino QR kode
	 * 
	 * @param qrCodeContent Vsebina QR kode
	 * @return Vsebina QR kode
	 */
	public static String getQRCodeContent(String qrCodeContent) {
		return qrCodeContent;
	}

	/**
	 * One formatter per thread, because SimpleDateFormat is not thread-safe. This is used only
	 * when a method is called, so declaring it after the methods is fine.
	 */
	private static final ThreadLocal<SimpleDateFormat> TD = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyMMddHHmmss");
		}
	};
}
