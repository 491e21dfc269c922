/*
 * Computes a protected identifier for an invoice by passing a private key and the invoice's tax
 * number, issue time, identifier and amount to ProtectedIdCalculator.computeProtectedId.
 */
package eu.zentadex.si.client;

import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.si.client2.ProtectedIdCalculator;
import eu.zentadex.si.model.Identifier;
import eu.zentadex.si.model.InvoiceRequest;

import java.security.PrivateKey;
import java.util.Date;

public class PIDGenerator {

	/**
	 * Reads every input from request.getInvoice(). The amount is converted to double first, so any
	 * precision a double cannot hold is lost before the calculation.
	 */
	public static String calculate(InvoiceRequest request, PrivateKey privateKey) throws CredentialsException {
		return calculate(privateKey,
				request.getInvoice().getTaxNumber(),
				request.getInvoice().getIssueDateTime(),
				request.getInvoice().getInvoiceIdentifier(),
				request.getInvoice().getInvoiceAmount().doubleValue());
	}

	public static String calculate(PrivateKey privateKey, String taxNumber, Date issueDateTime, Identifier invoiceIdentifier, double invoiceAmount) throws CredentialsException {
		return ProtectedIdCalculator.computeProtectedId(privateKey,
				taxNumber, issueDateTime,
				invoiceIdentifier, invoiceAmount);
	}

}
