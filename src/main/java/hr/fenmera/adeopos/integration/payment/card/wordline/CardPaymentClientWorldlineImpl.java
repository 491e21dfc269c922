/*
 * Turns a receipt change into a card-terminal request and hands it to an external payment app
 * through an Android intent. prepareRequest picks a service type from the sign of the price change
 * and from whether a void is allowed, stores it in the serviceType field, and builds a request
 * with a fresh session id. startTransaction must then be called on the same instance, because it
 * reads that field to log the request, post it as a sticky event and choose initPayment,
 * initRefund or initVoid. All three init methods end in launchWorldlineActivity. The connection
 * lifecycle methods have empty bodies here.
 */
package hr.fenmera.adeopos.integration.payment.card.wordline;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.eventbus.events.CardTxWorldlineFinishedVoidFailed;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.helper.ReceiptHelper;
import hr.fenmera.adeopos.integration.payment.card.ConnectionStatus;
import hr.fenmera.adeopos.integration.payment.card.ICardPaymentClient;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.manager.IPaymentTypeManager;
import hr.fenmera.adeoposlib.manager.IReceiptManager;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.util.Constants;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class CardPaymentClientWorldlineImpl
        implements ICardPaymentClient<WorldlineTransactionRequest> {

    private static final String TAG = "CardPaymentClientWordlineImpl";
    /**
     * Shared state between prepareRequest and startTransaction. It holds the type chosen by the
     * most recent prepareRequest, so each start must follow its own prepare. While it is still
     * null, no branch in startTransaction matches and nothing is launched.
     */
    WorldlineServiceType serviceType;
    private final Gson mGson = new Gson();

    @Override
    public void init(Context context, BasicData config) {
    }

    @Override
    public void connect(BasicData config, int timeoutInSeconds) {

    }

    @Override
    public void disconnect() {

    }

    @Override
    public void update() {

    }

    @Override
    public ConnectionStatus getConnectionStatus(Context context, BasicData companyConfiguration) {
        return null;
    }

    /**
     * Also sets serviceType as a side effect, through getTransactionRequest.
     */
    @Override
    public WorldlineTransactionRequest prepareRequest(Receipt receipt, Receipt originalReceipt, boolean isVoid, BasicData basicData, double priceChange, IPaymentTypeManager paymentTypeManager, IReceiptManager receiptManager) throws AdeoPOSException {
        return getTransactionRequest(receipt, originalReceipt, isVoid, priceChange, basicData, paymentTypeManager, receiptManager);
    }

    /**
     * The request is serialized once here and used for both the event log and the sticky event.
     * The launch path is then chosen from serviceType.
     */
    @Override
    public void startTransaction(PosActivity activity, WorldlineTransactionRequest request) {
        String reqJson = mGson.toJson(request);

        WorldlineHelper.logTxRequest(activity.getPosManager(), request, reqJson, serviceType);
        EventFireHelper.postStickyCardTxRequestObjectEvent(reqJson);

        if (WorldlineServiceType.PAYMENT.equals(serviceType)) {
            initPayment(activity, request);
        } else if (WorldlineServiceType.REFUND.equals(serviceType)) {
            initRefund(activity, request);
        } else if (WorldlineServiceType.CANCEL_PAYMENT.equals(serviceType)) {
            initVoid(activity, request);
        }
    }

    @Override
    public void initPayment(final PosActivity activity, WorldlineTransactionRequest request) {
        launchWorldlineActivity(activity, request, WorldlineServiceType.PAYMENT);
    }

    @Override
    public void initRefund(final PosActivity activity, WorldlineTransactionRequest request) {
        launchWorldlineActivity(activity, request, WorldlineServiceType.REFUND);
    }

    @Override
    public void initVoid(final PosActivity activity, WorldlineTransactionRequest request) {
        launchWorldlineActivity(activity, request, WorldlineServiceType.CANCEL_PAYMENT);
    }

    /**
     * For a normal transaction, a positive priceChange gives PAYMENT and anything else gives
     * REFUND. For a void, CANCEL_PAYMENT is used when canCallTransactionVoidCheck allows it.
     * Otherwise the sign is read the opposite way, so a positive priceChange gives REFUND.
     */
    private WorldlineTransactionRequest getTransactionRequest(Receipt receipt, Receipt originalReceipt, boolean isVoid, double priceChange, BasicData basicData, IPaymentTypeManager paymentTypeManager, IReceiptManager receiptManager) throws AdeoPOSException {
        // A priceChange of exactly 0 is not positive. It selects REFUND for a normal transaction
        // and PAYMENT for a void fallback.
        boolean isPositivePriceChange = (priceChange > 0);

        if (!isVoid) {
            if (isPositivePriceChange) {
                this.serviceType = WorldlineServiceType.PAYMENT;
            } else {
                this.serviceType = WorldlineServiceType.REFUND;
            }

        } else {
            if (canCallTransactionVoidCheck(receipt, originalReceipt, basicData.getVoidTransactionValidityPeriod(), paymentTypeManager)) {
                this.serviceType = WorldlineServiceType.CANCEL_PAYMENT;
            } else {
                if (isPositivePriceChange) {
                    this.serviceType = WorldlineServiceType.REFUND;
                } else {
                    this.serviceType = WorldlineServiceType.PAYMENT;
                }
            }
        }

        WorldlineTransactionRequest triggerRequest = new WorldlineTransactionRequest();
        // A new random UUID is made for each request, and launchWorldlineActivity also sends it as
        // the WPI_SESSION_ID extra.
        triggerRequest.setSessionId(UUID.randomUUID().toString());

        // Only PAYMENT and REFUND carry a currency and an amount. The currency is lowercased, and
        // the amount is based on the absolute price change. For example, -12.5 is formatted as
        // "12.50" and becomes 1250.
        if (serviceType == WorldlineServiceType.PAYMENT || serviceType == WorldlineServiceType.REFUND) {
            triggerRequest.setCurrency(basicData.getCompanyCurrency().toLowerCase());
            // Amount in minor units: formatted with two decimals, then the dot is removed
            triggerRequest.setRequestedAmount(Long.valueOf(NumberUtil.formatAsDecimalWithDotSeparator(Math.abs(priceChange), 2).replace(".", "")));
        }

        // Both CANCEL_PAYMENT and REFUND point back to the earlier card transaction. They read
        // paymentSolutionReference from the JSON response stored on the current receipt's card
        // payment. getCardPayment throws AssertionError when the receipt has no card payment.
        if (serviceType == WorldlineServiceType.CANCEL_PAYMENT || serviceType == WorldlineServiceType.REFUND) {
            triggerRequest.setPaymentSolutionReference(mGson.fromJson(getCardPayment(receipt, paymentTypeManager).getResponse(), WorldlineTransactionResponse.class).getPaymentSolutionReference());
        }

        return triggerRequest;
    }


    /**
     * Returns true only if every check below passes, in this order: no pending skip-void flag, an
     * original receipt with the same integration id, an original card payment typed as sale or
     * refund, a current card payment with a non-failure sale or refund response, and finally the
     * validity window.
     */
    private boolean canCallTransactionVoidCheck(Receipt receipt, Receipt originalReceipt, long voidTransactionValidityPeriod, IPaymentTypeManager paymentTypeManager) {

        // Popping consumes the sticky event. A skipVoid flag left by a failed void therefore
        // forces the fallback only for the call that pops it.
        CardTxWorldlineFinishedVoidFailed lastVoidError = EventFireHelper.popStickyCardTxWorldlineFinishedVoidFailed();
        if (lastVoidError != null && lastVoidError.skipVoid != null && lastVoidError.skipVoid) {
            return false;
        }

        if (originalReceipt == null) {
            return false;
        }

        if (!ReceiptHelper.receiptsHaveSameIntegrationId(receipt, originalReceipt)) {
            return false;
        }

        Payment originalCardPayment = getCardPayment(originalReceipt, paymentTypeManager);

        // The original card payment's object type must be the sale or refund schema string from
        // WorldlineHelper.getObjectSchemaType. A payment stored with the void schema cannot be
        // voided again.
        if (!(WorldlineHelper.getObjectSchemaType(WorldlineServiceType.PAYMENT).equalsIgnoreCase(originalCardPayment.getObjectType())
                || WorldlineHelper.getObjectSchemaType(WorldlineServiceType.REFUND).equalsIgnoreCase(originalCardPayment.getObjectType()))) {
            return false;
        }

        // Any Exception thrown while reading the current payment is logged and turns into false.
        // Examples are a Gson parse error or a null object type or result.
        try{
            Payment cardPayment = getCardPayment(receipt, paymentTypeManager);

            if (StringUtils.isNullOrEmpty(cardPayment.getResponse())) {
                return false;
            }
            if (StringUtils.isNotEmpty(cardPayment.getResponse())) {
                if (!(cardPayment.getObjectType().equalsIgnoreCase(WorldlineHelper.getObjectSchemaType(WorldlineServiceType.PAYMENT))
                        || cardPayment.getObjectType().equalsIgnoreCase(WorldlineHelper.getObjectSchemaType(WorldlineServiceType.REFUND)))) {
                    return false;
                }

                WorldlineTransactionResponse cardPaymentResponse = mGson.fromJson(cardPayment.getResponse(), WorldlineTransactionResponse.class);

                // A stored FAILURE result means there is no completed transaction to cancel.
                if (cardPaymentResponse.getResult().equals(WorldlineTransactionResult.FAILURE.toString())) {
                    return false;
                }
            }
        } catch (Exception e) {
            LoggingUtil.e(TAG, "VOID transaction resolution failed", e);
            return false;
        }

        // The validity period is in seconds, and two special constants change the meaning: one
        // disables voids, the other removes the time limit. Example: with a period of 300 and a
        // receipt made 240 s ago, diff is 240 and 240 <= 300, so the void is allowed. At 301 s it
        // is refused.
        if (voidTransactionValidityPeriod == Constants.CARD_PAYMENT_VOID_NOT_USED) {
            return false;
        } else if (voidTransactionValidityPeriod == Constants.CARD_PAYMENT_VOID_NO_TIME_LIMIT) {
            return true;
        } else {
            // A receipt without a date time is treated as still inside the window.
            if (receipt.getDateTime() == null)
                return true;

            long diff = DateTimeUtil.getCurrentDateTime().getTime() - receipt.getDateTime().getTime();
            diff = TimeUnit.MILLISECONDS.toSeconds(diff);

            return diff <= voidTransactionValidityPeriod;
        }
    }

    /**
     * Returns the first payment whose integration id the manager reports as a card payment. When
     * there is none, it throws AssertionError, which is an Error rather than an Exception.
     */
    private Payment getCardPayment(Receipt receipt, IPaymentTypeManager paymentTypeManager) {
        for (Payment payment : receipt.getPaymentList()) {
            if (paymentTypeManager.isCardPayment(payment.getPaymentIntegrationId())) {
                return payment;
            }
        }
        throw new AssertionError("Card payment not found for paymentList=" + mGson.toJson(receipt.getPaymentList()));
    }

    /**
     * The request goes out as JSON in the WPI_REQUEST extra, together with the service code from
     * WorldlineServiceType.toString, protocol version "2.1" and the session id.
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running instance to the front instead of
     * starting a new one.
     */
    private void launchWorldlineActivity(PosActivity activity, WorldlineTransactionRequest request, WorldlineServiceType service) {

        Intent intent = new Intent("com.talnora.payment.action.PROCESS_TRANSACTION").addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("WPI_SERVICE_TYPE", service.toString());
        intent.putExtra("WPI_REQUEST", mGson.toJson(request));
        intent.putExtra("WPI_VERSION", "2.1");
        intent.putExtra("WPI_SESSION_ID", request.getSessionId());

        activity.getWorldlineLauncher().launch(intent);
    }
}
