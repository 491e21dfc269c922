/*
 * Card and authorization values of a 7pay response, exposed through getters only. The numeric
 * codes are boxed Integer, so an absent value stays null instead of becoming zero.
 */
package hr.fenmera.adeopos.integration.payment.card.sevenpay;

/**
 * This DTO represents additional data of a 7pay response (card and authorization data printed on the slip).
 */
public class ResponseAdditionalData {
    /**
     * Guid of this transaction; RequestAdditionalData carries a guid to point a later void or
     * refund at a transaction.
     */
    private String guid;
    /**
     * Boxed, so a caller must check for null before unboxing it to int, or a NullPointerException
     * follows; the same holds for traceNumber.
     */
    private Integer responseCode;
    private Integer traceNumber;
    private String merchantID;
    private String terminalID;
    private String cardType;
    private String cardNumber;
    private String cardApplicationName;
    private String transactionCryptogram;
    private String aid;
    private String tsi;
    private String authorizationCode;

    public String getGuid() {
        return guid;
    }

    public Integer getResponseCode() {
        return responseCode;
    }

    public Integer getTraceNumber() {
        return traceNumber;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public String getTerminalID() {
        return terminalID;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardApplicationName() {
        return cardApplicationName;
    }

    public String getTransactionCryptogram() {
        return transactionCryptogram;
    }

    public String getAid() {
        return aid;
    }

    public String getTsi() {
        return tsi;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
