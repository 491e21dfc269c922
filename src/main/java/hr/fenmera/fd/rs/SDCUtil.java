/*
 * Builds an invoice verification URL by writing invoice fields into a BytePrinter buffer in a
 * fixed order. The buffer is then Base64-encoded, URL-encoded and appended to the base URL. The
 * second overload unpacks an InvoiceResult into the first, and two helpers map the type enums to
 * their one-byte codes.
 */
package hr.fenmera.fd.rs;

import hr.fenmera.fd.rs.client.internal.BytePrinter;
import hr.fenmera.fd.rs.model.InvoiceResult;
import hr.fenmera.fd.rs.model.type.InvoiceTypeEnum;
import hr.fenmera.fd.rs.model.type.TransactionTypeEnum;

import java.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Date;

public class SDCUtil {

    public static String getVerificationUrl(
            String baseUrl,
            String requestedBy,
            String signedBy,
            int totalCounter,
            int transactionTypeCounter,
            double totalAmount,
            Date sdcDateTime,
            String encryptedInternalData,
            String signature,
            InvoiceTypeEnum invoiceType,
            TransactionTypeEnum transactionType,
            String optionalData) {

        BytePrinter data = new BytePrinter();

        // The format version byte is written first, ahead of every other field.
        byte version = 0x3;
        data.print(version);
        // requestedBy and signedBy are written as raw US-ASCII bytes with no length prefix or
        // separator between them.
        data.print(requestedBy.getBytes(Charset.forName("US-ASCII")));
        data.print(signedBy.getBytes(Charset.forName("US-ASCII")));
        // Both counters are written through BytePrinter in little-endian order.
        data.print(totalCounter, ByteOrder.LITTLE_ENDIAN);
        data.print(transactionTypeCounter, ByteOrder.LITTLE_ENDIAN);
        // The amount is scaled to four decimal places and rounded to a long, so 12.345 becomes
        // 123450, then written little-endian.
        data.print(Math.round(totalAmount * 10000), ByteOrder.LITTLE_ENDIAN);
        // The timestamp is written as epoch milliseconds in big-endian order, unlike the other
        // numeric fields.
        data.print(sdcDateTime.getTime(), ByteOrder.BIG_ENDIAN);
        data.print(getInvoiceTypeByte(invoiceType));
        data.print(getTransactionTypeByte(transactionType));
        // Optional data is written as a length byte followed by its ASCII bytes; the cast keeps
        // only the low eight bits of the length.
        if (isNotEmpty(optionalData)) {
            data.print((byte) optionalData.length());
            data.print(optionalData.getBytes(Charset.forName("US-ASCII")));

        } else {
            // Null or empty optional data is written as a single zero length byte.
            data.print((byte) 0);
        }

        // The encrypted data arrives Base64-encoded and is decoded to raw bytes; malformed input
        // makes the decoder throw IllegalArgumentException.
        byte[] encryptedBytes = Base64.getDecoder().decode(encryptedInternalData.getBytes());

        try {
            System.out.println(URLEncoder.encode(Base64.getEncoder().encodeToString(encryptedBytes), "US-ASCII"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        data.print(encryptedBytes);
        // The signature is likewise decoded from Base64 and written as raw bytes.
        data.print(  Base64.getDecoder().decode( signature.getBytes() ) );
        
		// The value from getMD5Hash is appended after every other field, so it has to stay the
		// last write.
		data.print(data.getMD5Hash());
		byte[] byteArray = data.toByteArray();
		String arrayAsString = Base64.getEncoder().encodeToString(byteArray);
		String finalUrl;
		try {
			// URLEncoder escapes the Base64 characters '+', '/' and '=', so the result can be
			// embedded in a URL; US-ASCII is always available, so the catch is not expected to
			// run.
			finalUrl = URLEncoder.encode(arrayAsString, "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
		// The encoded data is concatenated directly, so baseUrl must already end where the data
		// begins.
		return baseUrl + finalUrl;
    }

    /**
     * Converts the boxed counters and amount from the result with intValue and doubleValue, then
     * delegates to the main builder.
     */
    public static String getVerificationUrl(
            String baseUrl,
            InvoiceResult invoiceResult,
            String optionalData,
            InvoiceTypeEnum invoiceType,
            TransactionTypeEnum transactionType) {
        return getVerificationUrl(
                baseUrl,
                invoiceResult.getRequestedBy(),
                invoiceResult.getSignedBy(),
                invoiceResult.getTotalCounter().intValue(),
                invoiceResult.getTransactionTypeCounter().intValue(),
                invoiceResult.getTotalAmount().doubleValue(),
                invoiceResult.getSdcDateTime(),
                invoiceResult.getEncryptedInternalData(),
                invoiceResult.getSignature(),
                invoiceType,
                transactionType,
                optionalData);
    }

    private static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * Returns the one-byte invoice type code; any constant not listed throws
     * IllegalArgumentException, and a null value fails at the switch.
     */
    public static byte getInvoiceTypeByte(InvoiceTypeEnum invoiceType) {
        switch (invoiceType) {
            case NORMAL: return (byte) 0x0;
            case PROFORMA: return (byte) 0x1;
            case COPY: return (byte) 0x2;
            case TRAINING: return (byte) 0x3;
            case ADVANCE: return (byte) 0x4;
            default: throw new IllegalArgumentException("invoiceType invalid");
        }
    }
    /**
     * Returns 0 for a sale and 1 for a refund; any other constant throws IllegalArgumentException.
     */
    public static byte getTransactionTypeByte(TransactionTypeEnum transactionType) {
        switch (transactionType) {
            case SALE: return (byte) 0x0;
            case REFUND: return (byte) 0x1;
            default: throw new IllegalArgumentException("transactionType invalid");
        }
    }
}
