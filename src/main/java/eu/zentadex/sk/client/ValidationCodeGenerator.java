package eu.zentadex.sk.client;

import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.sk.intern.ValidationCodeGeneratorIntern;
import eu.zentadex.sk.model.ReceiptData;
import eu.zentadex.sk.model.ReceiptType;
import eu.zentadex.sk.model.RegisterReceiptRequest;
import eu.zentadex.sk.model.ValidationCode;

import java.security.PrivateKey;
import java.util.Date;

/**
 * Generator kode za preverjanje veljavnosti
 *
 */
public class ValidationCodeGenerator {
	/**
	 * Vzame podatke iz zahtevka in jih uporabi za generiranje
	 * 
	 * @param request Zahtevek za racun
	 * @param pk Privatni kljuc
	 * @return Koda za preverjanje veljavnosti
	 * @throws eu.zentadex.exceptions.CredentialsException
	 */
	public static ValidationCode calculate(RegisterReceiptRequest request, PrivateKey pk)
	throws CredentialsException {
		ReceiptData receiptData = request.getReceiptData();

		return calculate(pk, receiptData.getDic(), receiptData.getCashRegisterCode(),
				receiptData.getReceiptType(), receiptData.getReceiptNumber(),
				receiptData.getIssueDate(), receiptData.getAmount());
	}
	
	/**
	 * Izracuna kodo za preverjanje veljavnosti
	 * 
	 * @param pk Privatni kljuc
	 * @param dic DIC zavezanca
	 * @param cashRegisterCode identifier
	 * @param receiptType Enumeration
	 * @param receiptNumber integer
	 * @param issueDate date
	 * @param amount decimal, null se uporabi kot 0
	 * @return Koda za preverjanje veljavnosti
	 * @throws eu.zentadex.exceptions.CredentialsException
	 */
	public static ValidationCode calculate(PrivateKey pk, String dic, String cashRegisterCode,
			ReceiptType receiptType, Integer receiptNumber, Date issueDate, Double amount) throws
			CredentialsException {

		// Only amount is defaulted, so a null amount is treated as 0. All other arguments are
		// passed on as they are, including null.
		return ValidationCodeGeneratorIntern.calculate(pk, dic, cashRegisterCode, receiptType,
				receiptNumber, issueDate, amount != null ? amount : 0d);
	}
}
