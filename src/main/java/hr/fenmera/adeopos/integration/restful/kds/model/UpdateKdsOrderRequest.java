/*
 * Request body that carries a whole KdsOrder to the kitchen display, together with the time this
 * object was created, in the same way as the cancel request.
 */
package hr.fenmera.adeopos.integration.restful.kds.model;

import hr.fenmera.adeoposlib.util.DateTimeUtil;

public class UpdateKdsOrderRequest {

    private long requestTimestamp;

    private KdsOrder kdsOrder;

    public UpdateKdsOrderRequest(KdsOrder kdsOrder) {
        // The epoch-millisecond time is captured at construction, and replacing kdsOrder later
        // does not refresh it.
        this.requestTimestamp = DateTimeUtil.getCurrentDateTime().getTime();
        this.kdsOrder = kdsOrder;
    }

    public KdsOrder getKdsOrder() {
        return kdsOrder;
    }

    public void setKdsOrder(KdsOrder kdsOrder) {
        this.kdsOrder = kdsOrder;
    }

    public long getRequestTimestamp() {
        return requestTimestamp;
    }

    public void setRequestTimestamp(long requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }
}
