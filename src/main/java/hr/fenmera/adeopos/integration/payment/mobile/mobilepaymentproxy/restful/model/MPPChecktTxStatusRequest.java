/*
 * Request body for the proxy's status call, holding the transaction's externalID and the caller's
 * clientId. The field is spelled clientId here but clientID in the abort request.
 */
package hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model;

public class MPPChecktTxStatusRequest {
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
}
