/*
 * Holds everything needed to register a payment: the amount and currency, the currency the
 * customer pays in, the client, merchant and POS ids, the dba, a scheme code and the time to pay.
 * Unlike MPPRegisterPaymentTxRequest it has a getter for every field, so a stored payment can be
 * read back one field at a time.
 */
package hr.fenmera.adeopos.integration.payment.mobile.model;

/**
 * Payment to register with the mobile payment proxy. Stored (as JSON) with the payment and read back as
 * MPPRegisterPaymentTxRequest, so the field names are the proxy's.
 */
public class MobilePaymentRegisterPaymentTxRequest {
    /**
     * Renaming any field changes its JSON key, and the stored form would then no longer match the
     * proxy's names.
     */
    private String externalID;

    public String getExternalID() {
        return externalID;
    }

    public void setExternalID(String externalID) {
        this.externalID = externalID;
    }

    /**
     * A primitive double, so a request built without setAmount carries 0.0 rather than no amount.
     */
    private double amount;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Each string field stays null until its setter is called.
     */
    private String clientId;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    private String currency;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    private String dba;

    public String getDba() {
        return dba;
    }

    public void setDba(String dba) {
        this.dba = dba;
    }

    private String merchantId;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    private String paymentCurrency;

    public String getPaymentCurrency() {
        return paymentCurrency;
    }

    public void setPaymentCurrency(String paymentCurrency) {
        this.paymentCurrency = paymentCurrency;
    }

    private String posID;

    public String getPosID() {
        return posID;
    }

    public void setPosID(String posID) {
        this.posID = posID;
    }

    private String schemeCode;

    public String getSchemeCode() {
        return schemeCode;
    }

    public void setSchemeCode(String schemeCode) {
        this.schemeCode = schemeCode;
    }

    /**
     * Time the customer has to pay, in milliseconds
     */
    private int paymentTimeout;

    public int getPaymentTimeout() {
        return paymentTimeout;
    }

    /**
     * A primitive int, so it is 0 when never set.
     */
    public void setPaymentTimeout(int paymentTimeout) {
        this.paymentTimeout = paymentTimeout;
    }
}
