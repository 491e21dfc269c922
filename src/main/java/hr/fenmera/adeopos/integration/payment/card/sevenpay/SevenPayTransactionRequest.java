/*
 * Holds the fields of one 7pay request. CardPaymentClientSevenPayImpl fills it and serializes it
 * with a plain Gson instance, then logs it, posts it as a sticky event and passes it to the
 * payment app as an intent extra. Plain Gson uses the field names as JSON keys, so renaming a
 * field changes the message the payment app receives.
 */
package hr.fenmera.adeopos.integration.payment.card.sevenpay;

/**
 * This DTO represents 7pay request.
 */
public class SevenPayTransactionRequest {
    private String partnerID;
    private String merchantTaxID;
    private String senderAppID;
    private String version;
    private Integer ecrID;
    /**
     * Receipt order of the counted receipt, or the next receipt order when it has none; a void
     * replaces it with the sequence number from the earlier response.
     */
    private Integer sequenceNumber;
    /**
     * Numeric code parsed from the chosen SevenPayTransactionType's string form.
     */
    private Integer transactionType;
    /**
     * Absolute amount in minor units: 12.5 is formatted as 12.50, the dot is removed and 1250 is
     * stored.
     */
    private Integer transactionAmount;
    /**
     * Numeric currency code: 978 for EUR or 941 for RSD, the only two accepted when the request is
     * built.
     */
    private Integer amountCurrency;
    private String timestamp;
    private String idToken;
    /**
     * Its guid starts empty and is copied from the earlier response only for a void or a refund.
     */
    private RequestAdditionalData additionalData;

    public String getPartnerID() {
        return partnerID;
    }

    public void setPartnerID(String partnerID) {
        this.partnerID = partnerID;
    }

    public String getMerchantTaxID() {
        return merchantTaxID;
    }

    public void setMerchantTaxID(String merchantTaxID) {
        this.merchantTaxID = merchantTaxID;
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

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public RequestAdditionalData getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(RequestAdditionalData additionalData) {
        this.additionalData = additionalData;
    }

}
