/*
 * Builds and sends Teya card requests for a receipt through the EPOS integration library.
 * prepareRequest turns the final price and void flag into either a SalePayment or a RefundPayment
 * linked to the original sale. startTransaction then serializes, logs and publishes that request
 * before dispatching it. The dispatcher is created lazily on the application object with a
 * TeyaResponseListener, so answers arrive asynchronously through that listener rather than as
 * return values. Each payment or refund is preceded by a pay-app configuration request, and the
 * real request goes out only when that request reports it was sent successfully.
 */
package hr.fenmera.adeopos.integration.payment.card.teya;

import android.content.Context;

import co.braveno.epos.integrationlib.EposRequestDispatcherApi;
import co.braveno.epos.integrationlib.common.SentSuccessfully;
import co.braveno.epos.models.common.Currency;
import co.braveno.epos.models.request.PayAppConfigRequest;
import co.braveno.epos.models.request.RefundPayment;
import co.braveno.epos.models.request.RequestModel;
import co.braveno.epos.models.request.SalePayment;
import co.braveno.epos.models.response.SalePaymentResponse;

import com.google.gson.Gson;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.integration.payment.card.ConnectionStatus;
import hr.fenmera.adeopos.integration.payment.card.ICardPaymentClient;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.manager.IPaymentTypeManager;
import hr.fenmera.adeoposlib.manager.IReceiptManager;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.math.BigDecimal;
import java.util.UUID;

public class CardPaymentClientTeyaImpl implements ICardPaymentClient<RequestModel> {
    private static final String TAG = CardPaymentClientTeyaImpl.class.getSimpleName();

    /**
     * Serializes outgoing requests for logging and events, and reads the stored sale response when
     * a refund is built.
     */
    private final Gson mGson;

    public CardPaymentClientTeyaImpl() {
        this.mGson = new Gson();
    }

    @Override
    public void init(Context context, BasicData config) { }

    @Override
    public void connect(BasicData config, int timeoutInSeconds) { }

    @Override
    public void disconnect() { }

    @Override
    public void update() { }

    @Override
    public ConnectionStatus getConnectionStatus(Context currentActivity, BasicData config) {
        return null;
    }

    @Override
    public RequestModel prepareRequest(Receipt receipt, Receipt currentReceipt, boolean isVoid, BasicData basicData, double finalPrice, IPaymentTypeManager paymentTypeManager, IReceiptManager receiptManager) throws AdeoPOSException {
        return getTransactionRequest(receipt, isVoid, finalPrice, basicData, paymentTypeManager);
    }

    @Override
    public void startTransaction(PosActivity posActivity, RequestModel request) {
        // The dispatcher lives on the application object and is created only when absent.
        // initPayment and initRefund read it without a null check, so they rely on
        // startTransaction running first.
        if (posActivity.getApp().getTeyaRequestDispatcher() == null) {
            EposRequestDispatcherApi teyaRequestDispatcher = EposRequestDispatcherApi.Companion.init(posActivity.getApp(), new TeyaResponseListener());
            posActivity.getApp().setTeyaRequestDispatcher(teyaRequestDispatcher);
        }

        // The JSON is produced once and reused for the event log entry and the sticky request
        // event, so both record the same text.
        String transactionRequestData = mGson.toJson(request);
        TeyaHelper.logTxRequest(posActivity.getPosManager(), request, transactionRequestData);

        EventFireHelper.postStickyCardTxRequestObjectEvent(transactionRequestData);

        // Dispatch is by concrete request class; a RequestModel of any other type is logged and
        // published but not sent.
        if (request instanceof SalePayment) {
            initPayment(posActivity, request);
        } else if (request instanceof RefundPayment) {
            initRefund(posActivity, request);
        }
    }

    @Override
    public void initPayment(PosActivity activity, RequestModel request) {
        // A configuration request with a fresh random id and the IncludedOnPaymentFlows mode goes
        // first. Any result other than SentSuccessfully means the sale request is not sent.
        Object payAppConfigResult = activity.getApp().getTeyaRequestDispatcher().request(new PayAppConfigRequest(UUID.randomUUID().toString(), PayAppConfigRequest.ReceiptHandlingMode.IncludedOnPaymentFlows, false));

        if (payAppConfigResult instanceof SentSuccessfully) {
            activity.getApp().getTeyaRequestDispatcher().request(request);
        }
    }

    @Override
    public void initRefund(PosActivity activity, RequestModel request) {
        // Same configuration step as initPayment, gating the refund request on a SentSuccessfully
        // result.
        Object payAppConfigResult = activity.getApp().getTeyaRequestDispatcher().request(new PayAppConfigRequest(UUID.randomUUID().toString(), PayAppConfigRequest.ReceiptHandlingMode.IncludedOnPaymentFlows, false));

        if (payAppConfigResult instanceof SentSuccessfully) {
            activity.getApp().getTeyaRequestDispatcher().request(request);
        }
    }

    @Override
    public void initVoid(PosActivity posActivity, RequestModel request) { }

    private RequestModel getTransactionRequest(Receipt receipt, boolean isVoid, double finalPrice, BasicData basicData, IPaymentTypeManager paymentTypeManager) throws AdeoPOSException {
        // A zero price counts as not new. The void flag inverts the mapping: 25.0 without void
        // gives SALE and with void gives REFUND, while -25.0 gives REFUND without void and SALE
        // with void.
        boolean isNewTransaction = finalPrice > 0;
        TeyaTransactionType transactionType;
        if (!isVoid) {
            transactionType = isNewTransaction ? TeyaTransactionType.SALE : TeyaTransactionType.REFUND;
        } else {
            transactionType = isNewTransaction ? TeyaTransactionType.REFUND : TeyaTransactionType.SALE;
        }

        RequestModel transactionRequest = null;
        if (transactionType == TeyaTransactionType.SALE) {
            // The amount is never negative: Math.abs(finalPrice) is passed through NumberUtil with
            // 2 as its precision argument and parsed as BigDecimal, so 25.0 and -25.0 give the
            // same amount.
            transactionRequest = new SalePayment(
                    UUID.randomUUID().toString(),
                    new BigDecimal(NumberUtil.formatAsDecimalWithDotSeparator(Math.abs(finalPrice), 2)),
                    new Currency(basicData.getCompanyCurrency(), getCurrencyNumericCode(basicData.getCompanyCurrency()), 2),
                    new BigDecimal("0.00"),
                    null
            );
        } else if (transactionType == TeyaTransactionType.REFUND) {
            // The first payment that the payment type manager reports as a card payment is taken.
            // Its stored response must be JSON of an approved sale, so that the refund can carry
            // that sale's id.
            Payment posPayment = receipt.getPaymentList().stream().filter(p -> paymentTypeManager.isCardPayment(p.getPaymentIntegrationId())).findFirst().get();

            String saleId = mGson.fromJson(posPayment.getResponse(), SalePaymentResponse.Approved.class).getSaleId();

            transactionRequest = new RefundPayment(
                    UUID.randomUUID().toString(),
                    false,
                    new BigDecimal(NumberUtil.formatAsDecimalWithDotSeparator(Math.abs(finalPrice), 2)),
                    new Currency(basicData.getCompanyCurrency(), getCurrencyNumericCode(basicData.getCompanyCurrency()), 2),
                    saleId
            );
        }

        return transactionRequest;
    }

    /**
     * Accepts the currency in any letter case, so "eur" yields "978". A null, empty or unlisted
     * currency throws AdeoPOSException with the currency message, which aborts prepareRequest.
     */
    private String getCurrencyNumericCode(String companyCurrency) throws AdeoPOSException {
        if (StringUtils.isNotEmpty(companyCurrency)) {
            switch (companyCurrency.toUpperCase()) {
                case "EUR":
                    return "978";
                case "RSD":
                    return "941";
            }
        }

        throw new AdeoPOSException(R.string.msg_card_integration_currency);
    }
}
