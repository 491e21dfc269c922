/*
 * Builds a receipt's validation code by joining the receipt fields with "|", signing that UTF-8
 * text with SHA256withRSA and returning the Base64 signature together with a dashed hex SHA-1 of
 * that signature. A separate method returns a fixed salt.
 */
package eu.zentadex.sk.intern;

import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.sk.model.ReceiptType;
import eu.zentadex.sk.model.ValidationCode;
import eu.zentadex.sk.utils.DateUtil;
import eu.zentadex.utils.Util;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.Date;

/**
 * Class for calculation of the Validation Code value
 */
public class ValidationCodeGeneratorIntern {

	private static final String DELIM = "|";
	
	/**
	 * Calculate the Validation Code
	 */
	public static ValidationCode calculate(PrivateKey key, String dic, String cashRegisterCode, ReceiptType typeOfReceipt, Integer receiptNumber, Date receiptTimestamp, double costs) throws CredentialsException {
		// Field order and delimiter make up the signed text, so changing either changes every
		// code; a null receiptNumber is appended as "null".
		StringBuilder data = new StringBuilder();
		data.append(dic).append(DELIM);
		data.append(cashRegisterCode).append(DELIM);
		data.append(typeOfReceipt).append(DELIM);
		data.append(receiptNumber).append(DELIM);
		// Uses the same date and amount formatters as the XML transforms, so the signed text
		// matches the values sent.
		data.append(DateUtil.formatDateTime(receiptTimestamp)).append(DELIM);
		data.append(Util.formatAmount(costs));

		try {
			// Sign data using private key
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(key);
			signature.update(data.toString().getBytes("UTF-8"));
			byte[] sig = signature.sign();
			
			// Base64 value
			String base64 = Util.base64encode(sig, false);
			
			// SHA1 digest
			byte[] digest = Util.sha1Digest(sig);
			// To Hex string with dashes
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				// SHA-1 gives 20 bytes, so the result is five groups of 8 uppercase hex digits,
				// such as 0A1B2C3D-....
				if (i > 0 && i % 4 == 0)
					hex.append('-');
				hex.append(String.format("%02X", digest[i]));
			}
			String sha1 = hex.toString();
			
			return new ValidationCode(base64, sha1);
		}
		catch (Exception e) {
			// Any failure, including a bad key or algorithm, surfaces as CredentialsException.
			throw new CredentialsException("Cannot calculate ValidationCode: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Získanie pevnej hodnoty salt-u
	 */
	public static String getSalt() {
		String salt = "306Q+KqNcRcr0/h4A32R2lxn2Lf35Yv5AXJxFRxSq3n8iiEGmDiE1WuEugvUJH6C2xdezNv7vpFK39+yUFcx8rqq396hL6o/cmiZvneFnWAk1zslzoFSNfZWZ1+sFMNK";
		// Keeps the first 128 characters, so the constant must be at least that long.
		return salt.substring(0, 128);
	}
}
