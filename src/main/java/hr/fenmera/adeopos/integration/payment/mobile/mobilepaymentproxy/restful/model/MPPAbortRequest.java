/*
 * Request body for the proxy's abort call, holding the externalID of the transaction to abort and
 * the caller's clientID as plain strings.
 */
package hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model;

public class MPPAbortRequest {
    private String externalID;
    public String getExternalID() {
        return externalID;
    }

    public void setExternalID(String externalID) {
        this.externalID = externalID;
    }

    private String clientID;
    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }
}
