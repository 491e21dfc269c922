/*
 * Mutable holder for the values a Unipos transaction needs: the amount and currency, the
 * transaction type, and identifiers that link it to an earlier receipt or a foreign transaction.
 * No setter validates its argument. Until set, reference fields stay null and amount and stan stay
 * 0.
 */
package hr.fenmera.adeopos.integration.payment.card.unipos;

import pl.payone.smartsdk.Currency;

/**
 * Data required for Unipos transaction.
 *
 */
public class UniposTransactionRequest {

    private String originalReceiptIntegrationId;
    private String foreignTransactionId;
    private double amount;
    private Currency currency;

    /**
     * Null until setTransactionType is called. Nothing here checks it against the sign of amount.
     */
    private UniposCardTransactionType transactionType;

    /**
     * STAN as an int, and the authorization code and date-time as strings, match the kinds of
     * values UniposTransactionResponse parses from its result extras.
     */
    private int stan;
    private String authorizationCode;
    private String dateTime;

    public String getOriginalReceiptIntegrationId() {
        return originalReceiptIntegrationId;
    }

    public void setOriginalReceiptIntegrationId(String originalReceiptIntegrationId) {
        this.originalReceiptIntegrationId = originalReceiptIntegrationId;
    }

    public String getForeignTransactionId() {
        return foreignTransactionId;
    }

    public void setForeignTransactionId(String foreignTransactionId) {
        this.foreignTransactionId = foreignTransactionId;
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

    public UniposCardTransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(UniposCardTransactionType transactionType) {
        this.transactionType = transactionType;
    }

    public int getStan() {
        return stan;
    }

    public void setStan(int stan) {
        this.stan = stan;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
