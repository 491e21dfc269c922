/*
 * Mutable holder filled by setters, with getters for every field but the original receipt
 * integration id. The transaction type tells which fields a transaction uses: amount and currency
 * for a charge, and originalTransactionId for a void.
 */
package hr.fenmera.adeopos.integration.payment.card.m2pay;

import com.braberix.api.Currency;

/**
 * Transaction the POS asks the Braberix HiLite terminal for: amount (in currency units), currency and, for a void,
 * the terminal's id of the transaction it voids.
 */
public class BraberixTransactionRequest {
    private BraberixCardTransactionType transactionType;
    private String originalReceiptIntegrationId;
    /**
     * Kept as a double in whole currency units, so 12.50 is stored as 12.5 and carries binary
     * rounding, unlike the scaled BigInteger total of the response.
     */
    private double amount;
    private Currency currency;
    /**
     * Stays null unless a caller sets it, as it does for any transaction that is not a void.
     */
    private String originalTransactionId;

    public BraberixCardTransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(BraberixCardTransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public void setOriginalReceiptIntegrationId(String originalReceiptIntegrationId) {
        this.originalReceiptIntegrationId = originalReceiptIntegrationId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public String getOriginalTransactionId() {
        return originalTransactionId;
    }

    public void setOriginalTransactionId(String originalTransactionId) {
        this.originalTransactionId = originalTransactionId;
    }
}
