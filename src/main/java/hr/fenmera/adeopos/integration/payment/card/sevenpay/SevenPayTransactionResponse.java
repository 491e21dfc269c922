/*
 * Holds a 7pay response as Gson reads it from a stored payment's response JSON, so the field names
 * must match the JSON keys. Slip generation, event logging, failure messages and the void decision
 * all read their data from this object.
 */
package hr.fenmera.adeopos.integration.payment.card.sevenpay;

/**
 * This DTO represents 7pay response.
 */
public class SevenPayTransactionResponse {
    private String version;
    /**
     * 0 means approved, 1 declined and 2 canceled by user, matching the SevenPayActionResult
     * codes; a declined counted payment rules out a void.
     */
    private Integer actionResult;
    private String partnerID;
    private String senderAppID;
    private Integer ecrID;
    private String timestamp;
    private Integer transactionType;
    /**
     * In minor units; the slip divides it by 100 for display.
     */
    private Integer transactionAmount;
    private Integer amountCurrency;
    /**
     * Supplies the guid copied into a later void or refund request, the response code that selects
     * a failure message, and the card and terminal data printed on the slip.
     */
    private ResponseAdditionalData additionalData;
    /**
     * Copied into a void request so that the void carries the same sequence number as the
     * transaction it reverses.
     */
    private Integer sequenceNumber;

    public String getPartnerID() {
        return partnerID;
    }

    public void setPartnerID(String partnerID) {
        this.partnerID = partnerID;
    }

    public String getSenderAppID() {
        return senderAppID;
    }

    public void setSenderAppID(String senderAppID) {
        this.senderAppID = senderAppID;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Integer getEcrID() {
        return ecrID;
    }

    public void setEcrID(Integer ecrID) {
        this.ecrID = ecrID;
    }

    public Integer getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(Integer sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public Integer getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(Integer transactionType) {
        this.transactionType = transactionType;
    }

    public Integer getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(Integer transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public Integer getAmountCurrency() {
        return amountCurrency;
    }

    public void setAmountCurrency(Integer amountCurrency) {
        this.amountCurrency = amountCurrency;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getActionResult() {
        return actionResult;
    }

    public void setActionResult(Integer actionResult) {
        this.actionResult = actionResult;
    }

    public ResponseAdditionalData getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(ResponseAdditionalData additionalData) {
        this.additionalData = additionalData;
    }
}
