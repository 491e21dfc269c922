/*
 * Turns an invoice request's sales record and a private key into a ValidationCode by delegating to
 * ValidationCodeCalculator. The request overload only unpacks six fields from Data, and the
 * explicit overload only replaces a null total with 0.0 before handing everything on.
 */
package eu.zentadex.cz.client;

import eu.zentadex.cz.internal.ValidationCodeCalculator;
import eu.zentadex.cz.model.Data;
import eu.zentadex.cz.model.InvoiceRequest;
import eu.zentadex.cz.model.ValidationCode;
import eu.zentadex.exceptions.CredentialsException;

import java.security.PrivateKey;
import java.util.Date;

public class ValidationCodeGenerator {

    /**
     * @return {@link ValidationCode} calculated from the invoice data with
     * {@code privateKey}.
     * @throws CredentialsException When the calculation with the key fails.
     */
    public static ValidationCode calculate(InvoiceRequest invoiceRequest,
                                           PrivateKey privateKey)
            throws CredentialsException {
        // getData returns the field as stored, so a request without Data fails on the next line
        // with a NullPointerException.
        Data d = invoiceRequest.getData();
        return calculate(privateKey, d.getTaxNumber(),
                d.getBusinessPremisesId(), d.getCashRegisterId(),
                d.getReceiptSerial(), d.getSaleDateTime(), d.getTotalAmount());
    }

    public static ValidationCode calculate(PrivateKey privateKey,
                                           String taxNumber, int branchNumber,
                                           String cashRegisterNumber,
                                           String receiptNumber, Date saleDate,
                                           Double totalAmount)
            throws CredentialsException {
        // The conditional has type double, so a non-null total is unboxed and a null one becomes
        // 0.0 instead of throwing a NullPointerException on unboxing.
        return ValidationCodeCalculator.calculate(privateKey, taxNumber,
                branchNumber, cashRegisterNumber, receiptNumber, saleDate,
                totalAmount == null ? 0.0 : totalAmount);
    }

}
