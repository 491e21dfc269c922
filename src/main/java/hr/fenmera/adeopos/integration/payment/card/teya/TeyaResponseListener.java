/*
 * Receives responses from the Teya dispatcher and forwards only approved or failed sale and refund
 * results as a sticky event. A null or any other response type is ignored.
 */
package hr.fenmera.adeopos.integration.payment.card.teya;

import co.braveno.epos.integrationlib.EposResponseListener;
import co.braveno.epos.models.response.RefundPaymentResponse;
import co.braveno.epos.models.response.ResponseModel;
import co.braveno.epos.models.response.SalePaymentResponse;

import hr.fenmera.adeopos.eventbus.events.EventFireHelper;

public class TeyaResponseListener implements EposResponseListener {
    @Override
    public void onResponse(ResponseModel response) {
        if (response != null && (response instanceof SalePaymentResponse.Approved
                || response instanceof SalePaymentResponse.Failed
                || response instanceof RefundPaymentResponse.Approved
                || response instanceof RefundPaymentResponse.Failed)) {
            EventFireHelper.postStickyTeyaResponseReceivedEvent(response);
        }
    }
}
