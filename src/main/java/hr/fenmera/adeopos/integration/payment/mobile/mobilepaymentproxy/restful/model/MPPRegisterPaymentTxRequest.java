/*
 * Body sent to the mobile payment proxy to register a payment: the amount and its currency, the
 * currency the customer pays in, the client, merchant and POS ids, a dba, a scheme code and the
 * time the customer has to pay. Every field is set through a setter, and only externalID can be
 * read back.
 */
package hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model;

public class MPPRegisterPaymentTxRequest {
    private String externalID;

    public String getExternalID() {
        return externalID;
    }

    public void setExternalID(String externalID) {
        this.externalID = externalID;
    }

    /**
     * Boxed, so it stays null until setAmount is called, while the primitive paymentTimeout starts
     * at 0.
     */
    private Double amount;

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    private String clientId;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    private String currency;

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    private String dba;

    public void setDba(String dba) {
        this.dba = dba;
    }

    private String merchantId;

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    /**
     * Set apart from currency, so a payment can be registered in one currency and paid in another.
     */
    private String paymentCurrency;

    public void setPaymentCurrency(String paymentCurrency) {
        this.paymentCurrency = paymentCurrency;
    }

    private String posID;

    public void setPosID(String posID) {
        this.posID = posID;
    }

    private String schemeCode;

    public void setSchemeCode(String schemeCode) {
        this.schemeCode = schemeCode;
    }

    /**
     * Time the customer has to pay, in seconds
     */
    private int paymentTimeout;

    public void setPaymentTimeout(int paymentTimeout) {
        this.paymentTimeout = paymentTimeout;
    }
}
