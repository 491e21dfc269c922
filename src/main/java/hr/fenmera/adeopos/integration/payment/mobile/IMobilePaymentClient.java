/*
 * Contract for mobile payment operations: building payment and refund requests, sending them,
 * polling status, aborting, and looking up currencies and a rate. Callers build a request with a
 * prepare method and then pass it to the matching register method. Refund, status and abort
 * results share one status response type, and status and abort look a transaction up by external
 * ID and client ID. Every method may throw AdeoPOSException.
 */
package hr.fenmera.adeopos.integration.payment.mobile;

import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentGetCurrenciesResponse;
import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentGetRateResponse;
import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentRefundTxRequest;
import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentRegisterPaymentTxRequest;
import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentRegisterPaymentTxResponse;
import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentTxStatusResponse;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.model.BasicData;

public interface IMobilePaymentClient {

    /**
     * MobilePaymentClient divides paymentTimeout by 1000 when it sends the registered request.
     */
    MobilePaymentRegisterPaymentTxRequest prepareRegisterPaymentTxRequest(String externalId, BasicData basicData, PaymentType paymentType, double amount, String paymentCurrency, String clientId, int paymentTimeout) throws AdeoPOSException;

    /**
     * A refund points back to the earlier transaction through originalExternalId while carrying
     * its own externalId.
     */
    MobilePaymentRefundTxRequest prepareRefundTxRequest(String originalExternalId, String externalId, double amount, String clientId) throws AdeoPOSException;

    MobilePaymentRegisterPaymentTxResponse registerPaymentTx(MobilePaymentRegisterPaymentTxRequest request) throws AdeoPOSException;

    MobilePaymentTxStatusResponse registerRefundTx(MobilePaymentRefundTxRequest request) throws AdeoPOSException;

    MobilePaymentTxStatusResponse checkTxStatus(String externalId, String clientId) throws AdeoPOSException;

    MobilePaymentTxStatusResponse abort(String externalId, String clientId) throws AdeoPOSException;

    MobilePaymentGetCurrenciesResponse getCurrencies(BasicData basicData, PaymentType paymentType, String externalId, String clientId) throws AdeoPOSException;

    MobilePaymentGetRateResponse getRate(BasicData basicData, PaymentType paymentType, String externalId, String paymentCurrency, double amount, String clientId) throws AdeoPOSException;

}
