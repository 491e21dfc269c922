/*
 * Copies every value of a Braberix TransactionResult into fields once, at construction, so the
 * result can be stored and printed without the library object. No setter replaces a field
 * afterwards, and each getter returns the value taken in the constructor. SlipReceiptData reads
 * these values to build the text of a card slip.
 */
package hr.fenmera.adeopos.integration.payment.card.m2pay;

import com.braberix.api.CardEntryType;
import com.braberix.api.Currency;
import com.braberix.api.FinancialStatus;
import com.braberix.api.TransactionResult;
import com.braberix.api.TransactionType;

import java.math.BigInteger;
import java.util.Date;

/**
 * Result of a Braberix terminal transaction, as stored with the card payment (JSON) and printed on the slips.
 */
public class BraberixTransactionResponse {
    private TransactionType type;
    private FinancialStatus finStatus;
    private String statusMessage;
    private String errorMessage;
    /**
     * Total that SlipReceiptData divides by 100 before printing, so a total of 1250 is shown as
     * 12.5 formatted with a dot separator.
     */
    private BigInteger totalAmount;
    private Currency currency;
    /**
     * The terminal's transaction id, printed as the reference number on the slip.
     */
    private String eFTTransactionID;
    private Date eFTTimestamp;
    private String authorisationCode;
    private CardEntryType cardEntryType;
    private String cardSchemeName;
    private String maskedCardNumber;
    /**
     * Raw receipt texts from the terminal; SlipReceiptData parses the merchant text when it is not
     * empty and falls back to the customer text otherwise.
     */
    private String merchantReceipt;
    private String customerReceipt;

    /**
     * Calls each getter of the result once, so a null transactionResult throws
     * NullPointerException on the first line. Values the result leaves null stay null here.
     * SlipReceiptData handles a missing timestamp, total, currency, entry type, transaction type
     * and financial status.
     */
    public BraberixTransactionResponse(TransactionResult transactionResult) {
        this.type = transactionResult.getType();
        this.finStatus = transactionResult.getFinStatus();
        this.statusMessage = transactionResult.getStatusMessage();
        this.errorMessage = transactionResult.getErrorMessage();
        this.totalAmount = transactionResult.getTotalAmount();
        this.currency = transactionResult.getCurrency();
        this.eFTTransactionID = transactionResult.geteFTTransactionID();
        this.eFTTimestamp = transactionResult.geteFTTimestamp();
        this.authorisationCode = transactionResult.getAuthorisationCode();
        this.cardEntryType = transactionResult.getCardEntryType();
        this.cardSchemeName = transactionResult.getCardSchemeName();
        this.maskedCardNumber = transactionResult.getMaskedCardNumber();
        this.merchantReceipt = transactionResult.getMerchantReceipt();
        this.customerReceipt = transactionResult.getCustomerReceipt();
    }

    public TransactionType getType() {
        return type;
    }

    public FinancialStatus getFinStatus() {
        return finStatus;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public BigInteger getTotalAmount() {
        return totalAmount;
    }

    public Currency getCurrency() {
        return currency;
    }

    public String geteFTTransactionID() {
        return eFTTransactionID;
    }

    public Date geteFTTimestamp() {
        return eFTTimestamp;
    }

    public String getAuthorisationCode() {
        return authorisationCode;
    }

    public CardEntryType getCardEntryType() {
        return cardEntryType;
    }

    public String getCardSchemeName() {
        return cardSchemeName;
    }

    public String getMaskedCardNumber() {
        return maskedCardNumber;
    }

    public String getMerchantReceipt() {
        return merchantReceipt;
    }

    public String getCustomerReceipt() {
        return customerReceipt;
    }
}
