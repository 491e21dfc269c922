/*
 * Request body for cancelling a kitchen display order, pairing the identifier of the order to
 * cancel with the moment this object was built.
 */
package hr.fenmera.adeopos.integration.restful.kds.model;

import hr.fenmera.adeoposlib.util.DateTimeUtil;

public class CancelKdsOrderRequest {

    private long requestTimestamp;

    private String canceledOrderIntegrationId;

    public CancelKdsOrderRequest(String canceledOrderIntegrationId) {
        // The timestamp is taken once, at construction, as epoch milliseconds; setRequestTimestamp
        // can overwrite it later.
        this.requestTimestamp = DateTimeUtil.getCurrentDateTime().getTime();
        this.canceledOrderIntegrationId = canceledOrderIntegrationId;
    }

    public long getRequestTimestamp() {
        return requestTimestamp;
    }

    public void setRequestTimestamp(long requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }

    public String getCanceledOrderIntegrationId() {
        return canceledOrderIntegrationId;
    }

    public void setCanceledOrderIntegrationId(String canceledOrderIntegrationId) {
        this.canceledOrderIntegrationId = canceledOrderIntegrationId;
    }
}
