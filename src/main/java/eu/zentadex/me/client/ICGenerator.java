/*
 * Computes the invoice identification code and its signature, starting either from a whole invoice
 * request or from its separate fields. Both paths end in SignatureCalculator.calculateIic.
 */
package eu.zentadex.me.client;

import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.me.client2.SignatureCalculator;
import eu.zentadex.me.model.Invoice;
import eu.zentadex.me.model.RegisterInvoiceRequest;

import java.security.PrivateKey;
import java.util.Date;

public class ICGenerator
{
	public static String[] generateIIC(RegisterInvoiceRequest request, PrivateKey privateKey)
		throws CredentialsException
	{
		Invoice invoice = request.getInvoice();
		// Reads the seller ID, issue time, invoice number, unit, TCR and software codes, and total
		// price from the invoice. A missing seller or total price throws NullPointerException, and
		// the total is passed on as a double.
		return generateIIC(privateKey, invoice.getSeller().getIdNum(), invoice.getIssueDateTime()
				, invoice.getInvNum(), invoice.getBusinUnitCode(), invoice.getTcrCode()
				, invoice.getSoftCode(), invoice.getTotPrice().doubleValue());
	}

	public static String[] generateIIC(PrivateKey privateKey, String sellerIdNum
		, Date issueDateTime, String invNum, String businUnitCode, String tcrCode, String softCode
		, double totPrice)
			throws CredentialsException
		{
			return SignatureCalculator.calculateIic(privateKey, sellerIdNum, issueDateTime, invNum
					, businUnitCode, tcrCode, softCode, totPrice);
		}
}
