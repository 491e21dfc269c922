package eu.zentadex.al.signing;

import eu.zentadex.al.utils.DateUtil;
import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.utils.Util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Date;

/**
 * A helper class for creating WTNote or Invoice Identification Codes  
 */
public class FiscalSigner {

	/**
	 * Generate the identification code (WTNIC) of a WTNote using the specified signature key 
	 * @param signingKey The signature of the WTNIC is calculated using this key 
	 * @param issuerNuis The Uniform Identification Number of the WTNote issuer taxpayer as supplied in related WTNRequest  
	 * @param issueDateTime The value of the IssueDateTime field as specified in the related WTNote  
	 * @param wtnNum The value of the WTNum field as specified in the related WTNote   
	 * @param businUnitCode The value of the BusinUnitCode field as specified in the related WTNote  
	 * @param softCode The value of the SoftCode field as specified in the related WTNote
	 * @return A 2 String array, the first point to the hex encoded signature, the second point to the hex encoded MD5 checksum of the signature
	 * @throws CredentialsException Thrown if the WTNIC cannot be calculated
	 */
	public static String[] calculateWTNIC(PrivateKey signingKey, String issuerNuis, Date issueDateTime,
			String wtnNum, String businUnitCode, String softCode) throws CredentialsException {

		// The fields are joined with '|' in this fixed order: issuer, date, number, unit, software
		// code. A null field is appended as "null". Any change to the order, the separator or the
		// date format produces a different signature.
		StringBuilder request = new StringBuilder();
		request.append(issuerNuis).append('|')
		    .append(DateUtil.formatDateTime(issueDateTime)).append('|')
			.append(wtnNum).append('|')
			.append(businUnitCode).append('|')
			.append(softCode);

		try {
			return sign(signingKey, request);
		} catch (Exception e) {
			throw new CredentialsException("Cannot calculate WTNIC: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Generate the Invoice Identification Code (IIC) of an invoice using the specified signature key 
	 * @param signingKey The signature of the IIC is calculated using this key 
	 * @param sellerIdNum The identification number of the seller as specified in the related invoice   
	 * @param issueDateTime The value of the IssueDateTime field as specified in the related invoice  
	 * @param invNum The value of the InvNum field as specified in the related invoice   
	 * @param businUnitCode The value of the BusinUnitCode field as specified in the related invoice  
	 * @param tcrCode The value of the TCRCode field as specified in the related invoice  
	 * @param softCode The value of the SoftCode field as specified in the related invoice
	 * @param totPrice The total price of the invoice 
	 * @return A 2 String array, the first point to the hex encoded signature, the second point to the hex encoded MD5 checksum of the signature
	 * @throws CredentialsException Thrown if the IIC cannot be calculated
	 */
	public static String[] calculateIIC(PrivateKey signingKey, String sellerIdNum, Date issueDateTime,
			String invNum, String businUnitCode, String tcrCode, String softCode, double totPrice) throws CredentialsException {
		StringBuilder request = new StringBuilder();
		// Seven fields are joined, and the last one is the amount formatted by Util.formatAmount,
		// so an amount is only signed the same way when its formatted text matches exactly.
		request.append(sellerIdNum).append('|')
		    .append(DateUtil.formatDateTime(issueDateTime)).append('|')
			.append(invNum).append('|')
			.append(businUnitCode).append('|')
			.append(tcrCode).append('|')
			.append(softCode).append('|')
			.append(Util.formatAmount(totPrice));

		// Every Exception is caught, runtime ones included, and wrapped as a CredentialsException
		// with the original as cause.
		try {
			return sign(signingKey, request);
		} catch (Exception e) {
			throw new CredentialsException("Cannot calculate IIC: " + e.getMessage(), e);
		}
	}
	
	private static String[] sign(PrivateKey signingKey, StringBuilder request) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException, UnsupportedEncodingException {
		String[] result = new String[2];
		// SHA256withRSA needs an RSA private key. Any other key type fails in initSign with
		// InvalidKeyException.
		Signature rsa = Signature.getInstance("SHA256withRSA");
		rsa.initSign(signingKey); 
		// The text is encoded as UTF-8, so any non-ASCII character in a field takes more than one
		// byte.
		rsa.update(request.toString().getBytes("UTF-8")); 
		byte[] signature = rsa.sign();
		// The raw signature is as long as the RSA modulus; for example, a 2048-bit key gives 256
		// bytes.
		result[0] = Util.asHex(signature);
		// The MD5 is taken over the signature bytes, not over the joined text, and always yields
		// 16 bytes.
		result[1] = Util.asHex(Util.md5Digest(signature));
		return result;
	}
}
