/*
 * Declares the mobile payment proxy's HTTP calls as a Retrofit interface, which MPPServiceClient
 * turns into a live proxy. The two GET calls pass their arguments as URL query parameters. The
 * four POST calls each send one model object as the JSON body. Each method returns a value, so in
 * Retrofit it blocks the calling thread until the response has been read. Refund, status and abort
 * all answer with the same MPPCheckTxStatusResponse type, so callers read the transaction's
 * current status the same way after any of them.
 */
package hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful;

import hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model.MPPAbortRequest;
import hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model.MPPCheckTxStatusResponse;
import hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model.MPPChecktTxStatusRequest;
import hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model.MPPGetCurrenciesResponse;
import hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model.MPPGetRateResponse;
import hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model.MPPRefundRequest;
import hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model.MPPRegisterPaymentTxRequest;
import hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model.MPPRegisterPaymentTxResponse;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface IMPPServiceClient {
    /**
     * The query names differ in case: posID and clientID are capitalised but merchantId is not.
     * The server receives exactly these spellings.
     */
    @GET("/payment_request/currencies")
    MPPGetCurrenciesResponse getCurrencies(@Query("schemeCode") String schemeCode, @Query("posID") String posId, @Query("clientID") String clientId, @Query("merchantId") String merchantId)
            throws AdeoPOSException;

    /**
     * Sends the amount and two currency codes as query values, together with the same four
     * identifying parameters as getCurrencies.
     */
    @GET("/payment_request/rate")
    MPPGetRateResponse getRate(@Query("schemeCode") String schemeCode, @Query("posID") String posId, @Query("clientID") String clientId,
                            @Query("amount") Double paymentAmount, @Query("currency") String currency,
                            @Query("paymentCurrency") String paymentCurrency, @Query("merchantId") String merchantId)
            throws AdeoPOSException;

    @POST("/payment_request")
    MPPRegisterPaymentTxResponse paymentRequest(@Body MPPRegisterPaymentTxRequest paymentRequest)
            throws AdeoPOSException;

    @POST("/refund_request/transaction")
    MPPCheckTxStatusResponse doRefund(@Body MPPRefundRequest refundRequest)
            throws AdeoPOSException;

    /**
     * Refund, status and abort are all POSTs whose body identifies the transaction by its
     * externalID.
     */
    @POST("/status_request/transaction")
    MPPCheckTxStatusResponse getStatus(@Body MPPChecktTxStatusRequest checkStatusRequest)
            throws AdeoPOSException;

    @POST("/abort_request/transaction")
    MPPCheckTxStatusResponse abort(@Body MPPAbortRequest abortRequestRequest)
            throws AdeoPOSException;
}
