package eu.zentadex.al.client;

import eu.zentadex.al.model.Invoice;
import eu.zentadex.al.model.RegisterInvoiceRequest;
import eu.zentadex.al.model.RegisterWTNRequest;
import eu.zentadex.al.model.WTN;
import eu.zentadex.al.signing.FiscalSigner;
import eu.zentadex.exceptions.CredentialsException;

import java.security.PrivateKey;
import java.util.Date;

/**
 * A helper class for creating WTNote or Invoice Identification Codes  
 */
public class ICGenerator {

	/**
	 * Generate the identification code (WTNIC) of a WTNote using the specified signature key  
	 * @param wtnRequest The WTNote request whose data is signed
	 * @param signingKey The WTNIC is generated using this signing key
	 * @return A 2 String array, the first point to the hex encoded signature, the second point to the hex encoded MD5 checksum of the signature
	 * @throws CredentialsException If the WTNIC cannot be calculated
	 */
	public static String[] generateWTNIC(RegisterWTNRequest wtnRequest, PrivateKey signingKey) throws CredentialsException {
	    // The request must carry a WTN with an issuer, or a NullPointerException is thrown here
	    // before any signing. Every value except the date is a String, so a swapped argument still
	    // compiles but signs the wrong text.
	    WTN wtn = wtnRequest.getWtn();
	    return generateWTNIC(signingKey, wtn.getIssuer().getNuis(), wtn.getIssueDateTime(),
	            wtn.getWtnNum(), wtn.getBusinUnitCode(), wtn.getSoftCode());
	}

	/**
	 * Generate the identification code (WTNIC) of a WTNote using the specified signature key
	 *
	 * @param signingKey The signature of the WTNIC is calculated using this key 
	 * @param issuerNuis The Uniform Identification Number of the WTNote issuer taxpayer as supplied in related WTNRequest
	 * @param issueDateTime The value of the IssueDateTime field as specified in the related WTNote
	 * @param wtnNum The value of the WTNum field as specified in the related WTNote
	 * @param businUnitCode The value of the BusinUnitCode field as specified in the related WTNote
	 * @param softCode The value of the SoftCode field as specified in the related WTNote
	 * @return A 2 String array, the first point to the hex encoded signature, the second point to the hex encoded MD5 checksum of the signature
	 * @throws CredentialsException If the WTNIC cannot be calculated
	 */
	public static String[] generateWTNIC(PrivateKey signingKey, String issuerNuis, Date issueDateTime,
			String wtnNum, String businUnitCode, String softCode) throws CredentialsException {
	    // Passes the values through unchanged. The result is FiscalSigner's two-element array:
	    // index 0 is the hex signature, and index 1 is the hex MD5 of that signature.
	    return FiscalSigner.calculateWTNIC(signingKey, issuerNuis, issueDateTime, wtnNum, businUnitCode, softCode);
	}

	
	/**
	 * Generate the Invoice Identification Code (IIC) of an invoice using the specified signature key  
	 * @param regInvRequest The invoice request whose data is signed
	 * @param signingKey The IIC is generated using this signing key
	 * @return A 2 String array, the first point to the hex encoded signature, the second point to the hex encoded MD5 checksum of the signature
	 * @throws CredentialsException If the IIC cannot be calculated
	 */
	public static String[] generateIIC(RegisterInvoiceRequest regInvRequest, PrivateKey signingKey) throws CredentialsException {
	    // The seller and the total price must be non-null. The total is turned into a double
	    // first, so the signed amount is whatever Util.formatAmount makes of that double.
	    Invoice inv = regInvRequest.getInvoice();
	    return generateIIC(signingKey, inv.getSeller().getIdNum(), inv.getIssueDateTime(),
	            inv.getInvNum(), inv.getBusinUnitCode(), inv.getTcrCode(), inv.getSoftCode(),
	            inv.getTotPrice().doubleValue());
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
	public static String[] generateIIC(PrivateKey signingKey, String sellerIdNum, Date issueDateTime,
			String invNum, String businUnitCode, String tcrCode, String softCode, double totPrice) throws CredentialsException {
	    // The argument order must match calculateIIC, because the strings are joined in parameter
	    // order and a reordering changes the IIC.
	    return FiscalSigner.calculateIIC(signingKey, sellerIdNum, issueDateTime, invNum, businUnitCode, tcrCode, softCode, totPrice);
	}
	
}
