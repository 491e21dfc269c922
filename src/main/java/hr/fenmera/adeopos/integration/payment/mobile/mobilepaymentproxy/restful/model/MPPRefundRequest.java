/*
 * Request body for the proxy's refund call. It holds its own externalID, the caller's clientId, an
 * originalExternalID that refers back to an earlier transaction, and an amount.
 */
package hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model;

public class MPPRefundRequest {
    private String externalID;

    public String getExternalID() {
        return externalID;
    }

    public void setExternalID(String externalID) {
        this.externalID = externalID;
    }

    private String clientId;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    private String originalExternalID;

    public String getOriginalExternalID() {
        return originalExternalID;
    }

    public void setOriginalExternalID(String originalExternalID) {
        this.originalExternalID = originalExternalID;
    }

    /**
     * A boxed Double, so it stays null when unset instead of defaulting to 0.
     */
    private Double amount;

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
