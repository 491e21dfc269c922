/*
 * Carries mobile payment requests from the POS to the proxy service client and maps each reply
 * into the app's own response models. Prepare methods fill plain request objects from BasicData
 * and the payment type. The register, refund, status and abort methods copy those values into
 * proxy request objects, log the outgoing JSON, call the service client, copy the reply fields
 * back and log the reply JSON. Currency and rate lookups call the service client directly without
 * logging. One Gson instance and one service client, both set in the constructor, are shared by
 * every call.
 */
package hr.fenmera.adeopos.integration.payment.mobile;

import com.google.gson.Gson;

import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.helper.MobilePaymentHelper;
import hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.IMPPServiceClient;
import hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.MPPServiceClient;
import hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model.MPPAbortRequest;
import hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model.MPPCheckTxStatusResponse;
import hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model.MPPChecktTxStatusRequest;
import hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model.MPPGetCurrenciesResponse;
import hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model.MPPGetRateResponse;
import hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model.MPPRefundRequest;
import hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model.MPPRegisterPaymentTxRequest;
import hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model.MPPRegisterPaymentTxResponse;
import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentGetCurrenciesResponse;
import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentGetRateResponse;
import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentRefundTxRequest;
import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentRegisterPaymentTxRequest;
import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentRegisterPaymentTxResponse;
import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentTxStatusResponse;
import hr.fenmera.adeoposlib.dao.generated.EventLog;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

public class MobilePaymentClient implements IMobilePaymentClient {

    /**
     * Proxy client that every network call goes through; it is obtained once from
     * MPPServiceClient.get() and never replaced.
     */
    private final IMPPServiceClient mppServiceClient;

    /**
     * Reused by all log methods to turn request and response objects into JSON.
     */
    private final Gson mGson;



    /**
     * Both fields are final and set here, so an instance keeps the same Gson and service client
     * for its whole life.
     */
    public MobilePaymentClient() {
        mGson = new Gson();
        mppServiceClient = MPPServiceClient.get();
    }

    /**
     * Builds the request without any network call. The amount is made positive, so -12.50 and
     * 12.50 both give 12.50, and the currency is the one BasicData resolves for the current date
     * and time. Merchant and POS IDs depend on the payment type, checked in the order Keks,
     * Settle, Fima, Paycek, Aircash; if none of these match, neither ID is set here. This method
     * declares no checked exception, though the interface allows AdeoPOSException.
     */
    @Override
    public MobilePaymentRegisterPaymentTxRequest prepareRegisterPaymentTxRequest(
            String externalId,
            BasicData basicData,
            PaymentType paymentType,
            double amount,
            String paymentCurrency,
            String clientId,
            int paymentTimeout) {
        MobilePaymentRegisterPaymentTxRequest request = new MobilePaymentRegisterPaymentTxRequest();
        request.setDba(basicData.getCompanyName());
        request.setExternalID(externalId);
        request.setAmount(Math.abs(amount));
        request.setCurrency(basicData.getDateResolvedHRCurrency(DateTimeUtil.getCurrentDateTime()));
        request.setPaymentCurrency(paymentCurrency);
        request.setClientId(clientId);
        request.setPaymentTimeout(paymentTimeout);
        // The scheme code comes from the payment type through MobilePaymentHelper, independent of
        // the branch below.
        request.setSchemeCode(MobilePaymentHelper.getMobilePaymentScheme(paymentType));
        if (MobilePaymentHelper.isKeksPayment(paymentType)) {
            request.setMerchantId(basicData.getKeksMerchantId());
            // Keks is the only branch that takes the POS ID from getKeksTId() instead of
            // getPosNumber().
            request.setPosID(basicData.getKeksTId());
        } else if (MobilePaymentHelper.isSettlePayment(paymentType)) {
            request.setMerchantId(basicData.getSettleMerchantId());
            request.setPosID(basicData.getPosNumber());
        } else if (MobilePaymentHelper.isFimaPayment(paymentType)) {
            request.setMerchantId(basicData.getFimaMerchantId());
            request.setPosID(basicData.getPosNumber());
        } else if (MobilePaymentHelper.isPaycekPayment(paymentType)) {
            request.setMerchantId(basicData.getPaycekMerchantId());
            request.setPosID(basicData.getPosNumber());
        } else if (MobilePaymentHelper.isAircashPayment(paymentType)) {
            request.setMerchantId(basicData.getAircashMerchantId());
            request.setPosID(basicData.getPosNumber());
        }

        return request;
    }

    /**
     * Builds a refund request locally; the amount is made positive the same way as for payments,
     * and no currency, merchant or POS ID is set.
     */
    @Override
    public MobilePaymentRefundTxRequest prepareRefundTxRequest(String originalExternalId, String externalId, double amount, String clientId) {
        MobilePaymentRefundTxRequest request = new MobilePaymentRefundTxRequest();
        request.setOriginalExternalID(originalExternalId);
        request.setExternalID(externalId);
        request.setAmount(Math.abs(amount));
        request.setClientId(clientId);

        return request;
    }

    /**
     * Copies the prepared request field by field into the proxy request, sends it and maps the
     * reply. The external ID in the result comes from the request, not from the reply, so it
     * always matches what the caller passed in.
     */
    @Override
    public MobilePaymentRegisterPaymentTxResponse registerPaymentTx(MobilePaymentRegisterPaymentTxRequest request) throws AdeoPOSException {
        MPPRegisterPaymentTxRequest mppRequest = new MPPRegisterPaymentTxRequest();
        mppRequest.setExternalID(request.getExternalID());
        mppRequest.setAmount(request.getAmount());
        mppRequest.setClientId(request.getClientId());
        mppRequest.setCurrency(request.getCurrency());
        mppRequest.setDba(request.getDba());
        mppRequest.setMerchantId(request.getMerchantId());
        mppRequest.setPaymentCurrency(request.getPaymentCurrency());
        mppRequest.setPosID(request.getPosID());
        mppRequest.setSchemeCode(request.getSchemeCode());
        // The timeout is divided by 1000 before sending, so a prepared value of 90000 goes out as
        // 90.
        mppRequest.setPaymentTimeout(request.getPaymentTimeout() / 1000);

        // Logged before the call, so the outgoing request is recorded even when the service call
        // throws and no response is logged.
        logPaymentRequest(mppRequest);
        MPPRegisterPaymentTxResponse mppResponse = mppServiceClient.paymentRequest(mppRequest);
        MobilePaymentRegisterPaymentTxResponse result = new MobilePaymentRegisterPaymentTxResponse();
        result.setExternalId(request.getExternalID());
        result.setTransactionId(mppResponse.getTransactionID());
        result.setErrorCode(mppResponse.getErrorCode());
        result.setErrorMessage(mppResponse.getErrorMessage());
        // The QR code data is decoded from Base64 through StringUtils before it is handed to the
        // caller.
        result.setQrCodeData(StringUtils.decodeBase64(mppResponse.getQrCodeData()));
        result.setDescription(mppResponse.getDescription());
        // The reply is logged only after all its fields have been mapped into the result.
        logResponse(mppResponse);

        return result;
    }

    /**
     * Sends a refund through doRefund and maps the reply into the shared status response type;
     * unlike registerPaymentTx, the external ID here is read from the reply.
     */
    @Override
    public MobilePaymentTxStatusResponse registerRefundTx(MobilePaymentRefundTxRequest request) throws AdeoPOSException {
        MPPRefundRequest mppRequest = new MPPRefundRequest();
        mppRequest.setOriginalExternalID(request.getOriginalExternalID());
        mppRequest.setExternalID(request.getExternalID());
        mppRequest.setClientId(request.getClientId());
        mppRequest.setAmount(request.getAmount());

        logRefundRequest(mppRequest);
        MPPCheckTxStatusResponse mppResponse = mppServiceClient.doRefund(mppRequest);
        MobilePaymentTxStatusResponse result = new MobilePaymentTxStatusResponse();
        result.setTransactionId(mppResponse.getTransactionID());
        result.setExternalId(mppResponse.getExternalID());
        result.setCurrentStatus(mppResponse.getCurrentStatus());
        result.setErrorMessage(mppResponse.getErrorMessage());
        result.setErrorCode(mppResponse.getErrorCode());
        logResponse(mppResponse);

        return result;
    }

    /**
     * Looks up a transaction by external ID and client ID; each call creates a fresh request and
     * logs both the request and the reply, so repeated polling adds two log entries per call.
     */
    @Override
    public MobilePaymentTxStatusResponse checkTxStatus(String externalId, String clientId) throws AdeoPOSException {
        MPPChecktTxStatusRequest request = new MPPChecktTxStatusRequest();
        request.setExternalID(externalId);
        request.setClientId(clientId);

        logCheckStatusRequest(request);
        MPPCheckTxStatusResponse status = mppServiceClient.getStatus(request);
        MobilePaymentTxStatusResponse result = new MobilePaymentTxStatusResponse();
        result.setExternalId(status.getExternalID());
        result.setTransactionId(status.getTransactionID());
        result.setCurrentStatus(status.getCurrentStatus());
        result.setErrorMessage(status.getErrorMessage());
        result.setErrorCode(status.getErrorCode());
        logResponse(status);

        return result;
    }

    /**
     * Asks the proxy to abort by external ID; the reply uses the same status type as checkTxStatus
     * and is mapped field for field the same way.
     */
    @Override
    public MobilePaymentTxStatusResponse abort(String externalId, String clientId) throws AdeoPOSException {
        MPPAbortRequest request = new MPPAbortRequest();
        request.setExternalID(externalId);
        request.setClientID(clientId);

        logAbortRequest(request);
        MPPCheckTxStatusResponse mppResponse = mppServiceClient.abort(request);
        MobilePaymentTxStatusResponse result = new MobilePaymentTxStatusResponse();
        result.setExternalId(mppResponse.getExternalID());
        result.setTransactionId(mppResponse.getTransactionID());
        result.setCurrentStatus(mppResponse.getCurrentStatus());
        result.setErrorMessage(mppResponse.getErrorMessage());
        result.setErrorCode(mppResponse.getErrorCode());
        logResponse(mppResponse);

        return result;
    }

    /**
     * Fetches currencies for the payment scheme and the POS number; the proxy list is passed to
     * setCurrencyListFromMpp, and neither the request nor the reply is logged.
     */
    @Override
    public MobilePaymentGetCurrenciesResponse getCurrencies(BasicData basicData, PaymentType paymentType, String externalId, String clientId) throws AdeoPOSException {
        MPPGetCurrenciesResponse currencies = mppServiceClient.getCurrencies(
                MobilePaymentHelper.getMobilePaymentScheme(paymentType),
                basicData.getPosNumber(),
                externalId,
                clientId
        );
        MobilePaymentGetCurrenciesResponse result = new MobilePaymentGetCurrenciesResponse();
        result.setCurrencyListFromMpp(currencies.getList());
        return result;
    }

    /**
     * Passes paymentCurrency, the amount and the currency BasicData resolves for the current time
     * to the proxy. Unlike the prepare methods, it passes the amount on as given, sign included.
     * Only the reply's description is kept in the result.
     */
    @Override
    public MobilePaymentGetRateResponse getRate(BasicData basicData, PaymentType paymentType, String externalId, String paymentCurrency, double amount, String clientId) throws AdeoPOSException {
        MPPGetRateResponse rate = mppServiceClient.getRate(
                MobilePaymentHelper.getMobilePaymentScheme(paymentType),
                basicData.getPosNumber(),
                paymentCurrency,
                amount,
                basicData.getDateResolvedHRCurrency(DateTimeUtil.getCurrentDateTime()),
                externalId,
                clientId
        );
        MobilePaymentGetRateResponse result = new MobilePaymentGetRateResponse();
        result.setDescription(rate.getDescription());
        return result;
    }

    /**
     * Serializes the proxy request to JSON and hands it to EventFireHelper.fireLogToDbEvent at
     * critical level under its own key; the four request loggers differ only in argument type and
     * key.
     */
    private void logPaymentRequest(MPPRegisterPaymentTxRequest request) {
        String json = mGson.toJson(request);
        EventFireHelper.fireLogToDbEvent(
                EventLog.LOG_LEVEL_CRITICAL,
                "KEY_MPP_TRANSACTION_PAYMENT_REQUEST",
                json
        );
    }

    private void logRefundRequest(MPPRefundRequest request) {
        String json = mGson.toJson(request);
        EventFireHelper.fireLogToDbEvent(
                EventLog.LOG_LEVEL_CRITICAL,
                "KEY_MPP_TRANSACTION_REFUND_REQUEST",
                json
        );
    }

    private void logCheckStatusRequest(MPPChecktTxStatusRequest request) {
        String json = mGson.toJson(request);
        EventFireHelper.fireLogToDbEvent(
                EventLog.LOG_LEVEL_CRITICAL,
                "KEY_MPP_TRANSACTION_CHECK_STATUS_REQUEST",
                json
        );
    }

    private void logAbortRequest(MPPAbortRequest request) {
        String json = mGson.toJson(request);
        EventFireHelper.fireLogToDbEvent(
                EventLog.LOG_LEVEL_CRITICAL,
                "KEY_MPP_TRANSACTION_ABORT_REQUEST",
                json
        );
    }

    /**
     * Both logResponse overloads use the same key, so payment, refund, status and abort replies
     * share one log key and differ only in their JSON content.
     */
    private void logResponse(MPPCheckTxStatusResponse response) {
        String json = mGson.toJson(response);
        EventFireHelper.fireLogToDbEvent(
                EventLog.LOG_LEVEL_CRITICAL,
                "KEY_MPP_TRANSACTION_RESPONSE",
                json
        );
    }

    /**
     * Overload for the payment reply type, chosen by the static type of the argument.
     */
    private void logResponse(MPPRegisterPaymentTxResponse response) {
        String json = mGson.toJson(response);
        EventFireHelper.fireLogToDbEvent(
                EventLog.LOG_LEVEL_CRITICAL,
                "KEY_MPP_TRANSACTION_RESPONSE",
                json
        );
    }


}
