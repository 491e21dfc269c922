/*
 * Stand-in for the Teya pay app (package com.teya.terminal), which can't be had here. The POS's co.braveno integration
 * library sends it requests as intents (the pay-app configuration as a background broadcast, sales and refunds as a
 * foreground activity request) carrying the request model's JSON, request id and the requesting package; the pay app
 * answers each with the response broadcast that the library's ResponseBroadcastReceiver in the requesting package
 * takes. It works on the request: a sale of its amount and currency gets a sale id of its own and a masked card; a
 * refund must name a sale it approved and not exceed what is left of it. A run makes the next one fail (declined,
 * cancelled, ...).
 */
package standin.card;

import android.content.Intent;

import co.braveno.epos.models.common.Currency;
import co.braveno.epos.models.mappers.IntentToRequestModelKt;
import co.braveno.epos.models.mappers.ResponseModelToIntentKt;
import co.braveno.epos.models.request.BaseRequestModel;
import co.braveno.epos.models.request.PayAppConfigRequest;
import co.braveno.epos.models.request.RefundPayment;
import co.braveno.epos.models.request.SalePayment;
import co.braveno.epos.models.response.BaseResponseModel;
import co.braveno.epos.models.response.PayAppConfigResponse;
import co.braveno.epos.models.response.RefundPaymentResponse;
import co.braveno.epos.models.response.SalePaymentResponse;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class TeyaApp {

    /** Approved sales by sale id: what is left to refund. */
    private final Map<String, BigDecimal> journal = new LinkedHashMap<>();
    private int next = 1;
    private String failure;

    /** The next sale or refund fails for this reason (DECLINED, CANCELLED, FAILED). */
    public void failNext(String reason) {
        failure = reason;
    }

    /** The response broadcast to a request intent of the library. */
    public Intent answer(Intent request) {
        BaseRequestModel model = IntentToRequestModelKt.toRequestModel(request);
        long now = System.currentTimeMillis();
        BaseResponseModel response;
        if (model instanceof PayAppConfigRequest) {
            response = new PayAppConfigResponse(model.getRequestId(), Collections.singletonList(new Currency("EUR", "978", 2)),
                    TimeZone.getDefault(), "en", false, false);
        } else if (model instanceof SalePayment) {
            SalePayment sale = (SalePayment) model;
            String saleId = String.format(Locale.ROOT, "S%06d", next++);
            if (failure != null) {
                response = new SalePaymentResponse.Failed(sale.getRequestId(), now, null, SalePaymentResponse.Failed.Reason.valueOf(failure),
                        null, sale.getAmount(), sale.getTip(), sale.getCurrency(), null, null, null);
            } else {
                journal.put(saleId, sale.getAmount());
                // Every approved sale reports the same masked card in this stub. The real pay app
                // reports the card that was presented.
                response = new SalePaymentResponse.Approved(sale.getRequestId(), now, sale.getAmount(), sale.getTip(), sale.getCurrency(),
                        "****0019", saleId, null, null, null);
            }
            failure = null;
        } else {
            RefundPayment refund = (RefundPayment) model;
            BigDecimal left = journal.get(refund.getOriginalSaleId());
            if (failure == null && left == null) {
                failure = "INVALID_SALE_ID";
            } else if (failure == null && left.compareTo(refund.getAmount()) < 0) {
                failure = "AMOUNT_EXCEEDS_REMAINING";
            }
            String refundId = String.format(Locale.ROOT, "R%06d", next++);
            if (failure != null) {
                response = new RefundPaymentResponse.Failed(refund.getRequestId(), now, null, RefundPaymentResponse.Failed.Reason.valueOf(failure),
                        refund.getAmount(), refund.getCurrency(), null, null, null);
            } else {
                journal.put(refund.getOriginalSaleId(), left.subtract(refund.getAmount()));
                response = new RefundPaymentResponse.Approved(refund.getRequestId(), now, refund.getAmount(), refund.getCurrency(),
                        "****0019", refundId, null, null);
            }
            failure = null;
        }
        return ResponseModelToIntentKt.toIntent(response, request.getStringExtra("co.braveno.epos.REQUESTING_PACKAGE"),
                request.getStringExtra("co.braveno.epos.REQUESTING_LIB_VERSION"));
    }

    public Map<String, BigDecimal> getJournal() {
        return journal;
    }
}
