/*
 * Drives card transactions on an external terminal app. prepareRequest decides whether the receipt
 * needs a sale, a refund or a void and builds the matching request. startTransaction then logs
 * that request, posts it as a sticky event and launches the terminal activity through the launcher
 * held by PosActivity. The chosen kind is kept in the serviceType field between those two calls,
 * so prepareRequest must run first on the same instance, and an instance carries one transaction
 * at a time. Connection handling is empty: init, connect, disconnect and update do nothing, and
 * getConnectionStatus returns null.
 */
package hr.fenmera.adeopos.integration.payment.card.aphrodite;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.google.gson.Gson;

import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.eventbus.events.CardTxAphroditeFinishedVoidFailed;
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

import java.util.concurrent.TimeUnit;

public class CardPaymentClientAphroditeImpl implements ICardPaymentClient<AphroditeTransactionRequest> {
    private static final String TAG = "CardPaymentClientAphroditeImpl";
    private final Gson mGson;
    /**
     * Written by getTransactionRequest and read by startTransaction. It stays null until the first
     * prepareRequest; in that case startTransaction logs under an empty key and launches nothing.
     */
    AphroditeServiceType serviceType;
    public CardPaymentClientAphroditeImpl() {
        mGson = new Gson();
    }


    @Override
    public AphroditeTransactionRequest prepareRequest(Receipt receipt, Receipt previousReceipt, boolean autoVoid,  BasicData basicData, double finalAmount, IPaymentTypeManager paymentTypeManager, IReceiptManager localReceiptManager) throws AdeoPOSException {
        return getTransactionRequest(receipt, previousReceipt, autoVoid, finalAmount, basicData, paymentTypeManager, localReceiptManager);
    }

    @Override
    public void startTransaction(PosActivity posActivity, AphroditeTransactionRequest request) {
        // The request is serialized once, so the log entry and the sticky event carry identical
        // text.
        String dataAsString = mGson.toJson(request);

        AphroditeHelper.logTxRequest(posActivity.getPosManager(), request, dataAsString, serviceType);
        EventFireHelper.postStickyCardTxRequestObjectEvent(dataAsString);

        if (AphroditeServiceType.SALE.equals(serviceType)) {
            initPayment(posActivity, request);

        } else if (AphroditeServiceType.REFUND.equals(serviceType)) {
            initRefund(posActivity, request);

        } else if (AphroditeServiceType.VOID.equals(serviceType)) {
            initVoid(posActivity, request);

        }

    }

    @Override
    public void init(Context context, BasicData basicData) {


    }

    @Override
    public void connect(BasicData basicData, int timeoutInSeconds) {
    }

    @Override
    public void disconnect() {
    }

    @Override
    public ConnectionStatus getConnectionStatus(Context context, BasicData basicData) {
        // Callers must handle null here, since this client keeps no connection state.
        return null;
    }


    @Override
    public void update() {
    }

    @Override
    public void initPayment(PosActivity posActivity, AphroditeTransactionRequest request) {
        launchAphroditeActivity(posActivity, request, AphroditeServiceType.SALE);
    }

    @Override
    public void initRefund(PosActivity posActivity, AphroditeTransactionRequest request) {
        launchAphroditeActivity(posActivity, request, AphroditeServiceType.REFUND);
    }

    @Override
    public void initVoid(PosActivity posActivity, AphroditeTransactionRequest request) {
        launchAphroditeActivity(posActivity, request, AphroditeServiceType.VOID);
    }

    /**
     * Without autoVoid, a positive amount is a SALE and a zero or negative amount is a REFUND.
     * With autoVoid, a VOID is used when allowed; otherwise the direction flips, so a positive
     * amount is reversed as a REFUND and a non-positive one as a SALE.
     */
    private AphroditeTransactionRequest getTransactionRequest(Receipt receipt, Receipt previousReceipt, boolean autoVoid, double finalAmount, BasicData basicData, IPaymentTypeManager paymentTypeManager, IReceiptManager localReceiptManager) throws AdeoPOSException {
        boolean isPositiveAmount = finalAmount > 0;
        if (!autoVoid){
            if (isPositiveAmount) {
                serviceType = AphroditeServiceType.SALE;
            } else {
                serviceType = AphroditeServiceType.REFUND;
            }
        } else {
            if (canCallTransactionVoidCheck(receipt, previousReceipt, basicData.getVoidTransactionValidityPeriod(), paymentTypeManager)) {
                serviceType = AphroditeServiceType.VOID;
            } else {
                if (isPositiveAmount) {
                    serviceType = AphroditeServiceType.REFUND;
                } else {
                    serviceType = AphroditeServiceType.SALE;
                }
            }
        }

        AphroditeTransactionRequest request = new AphroditeTransactionRequest();
        if (serviceType == AphroditeServiceType.SALE) {
            request.setCurrency(basicData.getCompanyCurrency().toUpperCase());
            // Amounts are sent in minor units as a digit string. For example, 12.5 formats to
            // 12.50 and becomes 1250, and a refund of -3 becomes 300 because abs drops the sign.
            String finalAmountAsString = NumberUtil.formatAsDecimalWithDotSeparator(Math.abs(finalAmount), 2);
            String finalAmountWithoutDecimalPoint = finalAmountAsString.replace(".", "");
            request.setTotalAmount(finalAmountWithoutDecimalPoint);
        } else if (serviceType == AphroditeServiceType.REFUND) {
            request.setCurrency(basicData.getCompanyCurrency().toUpperCase());
            String finalAmountAsString = NumberUtil.formatAsDecimalWithDotSeparator(Math.abs(finalAmount), 2);
            String finalAmountWithoutDecimalPoint = finalAmountAsString.replace(".", "");
            // Refunds carry the value in amount rather than in totalAmount.
            request.setAmount(finalAmountWithoutDecimalPoint);
        } else if (serviceType == AphroditeServiceType.VOID) {
            // A void sends no amount. It points at the original transaction through the approval
            // code and transaction number parsed from the response stored on the current receipt's
            // card payment.
            Payment cardPayment = getCardPayment(receipt, paymentTypeManager);
            AphroditeTransactionResponse transactionResponse = mGson.fromJson(cardPayment.getResponse(), AphroditeTransactionResponse.class);
            request.setApprovalCode(transactionResponse.getApprovalCode());
            request.setTransNum(transactionResponse.getTransNum());

        }

        // Receipt printing on the terminal is turned off for every kind of request.
        request.setTerminalShouldPrint(false);

        return request;
    }


    /**
     * A void needs every check to pass: no pending skip flag; a previous receipt with the same
     * integration id; both card payments recorded under the sale or refund schema; a non-empty
     * current response whose result is not the failure string; and a time limit that is either
     * unlimited or not yet exceeded.
     */
    private boolean canCallTransactionVoidCheck(Receipt currentReceipt, Receipt previousReceipt, long voidTransactionValidityPeriod, IPaymentTypeManager paymentTypeManager) {
        // Popping consumes the sticky flag, so it blocks a single void decision only. The flag is
        // consumed even when a later check would have refused anyway.
        CardTxAphroditeFinishedVoidFailed cardTxAphroditeFinishedVoidFailed = EventFireHelper.popStickyCardTxAphroditeFinishedVoidFailed();
        if (cardTxAphroditeFinishedVoidFailed != null && cardTxAphroditeFinishedVoidFailed.skipVoid != null && cardTxAphroditeFinishedVoidFailed.skipVoid) {
           return false;
        }
        if (previousReceipt == null) {
            return false;
        }
        if (!ReceiptHelper.receiptsHaveSameIntegrationId(currentReceipt, previousReceipt)) {
            return false;
        }
        // This call is outside the try, so if the previous receipt has no card payment, the
        // AssertionError from getCardPayment reaches the caller.
        Payment previousCardPayment = getCardPayment(previousReceipt, paymentTypeManager);
        if (!(("POS_SCHEMA_APHRODITE_SALE_V1".equalsIgnoreCase(previousCardPayment.getObjectType())) || ("POS_SCHEMA_APHRODITE_REFUND_V1".equalsIgnoreCase(previousCardPayment.getObjectType())))) {
            return false;
        }

        // Parse errors and a null result land in this catch and refuse the void. An AssertionError
        // from getCardPayment is an Error, not an Exception, so this catch does not handle it.
        try {
            Payment currentCardPayment = getCardPayment(currentReceipt, paymentTypeManager);
            if (StringUtils.isNullOrEmpty(currentCardPayment.getResponse())) {
                return false;
            }
            if (StringUtils.isNotEmpty(currentCardPayment.getResponse())) {
                if (!((currentCardPayment.getObjectType().equalsIgnoreCase("POS_SCHEMA_APHRODITE_SALE_V1")) ||
                        (currentCardPayment.getObjectType().equalsIgnoreCase("POS_SCHEMA_APHRODITE_REFUND_V1")))) {
                    return false;
                }
                AphroditeTransactionResponse paymentTransactionResponse = mGson.fromJson(currentCardPayment.getResponse(), AphroditeTransactionResponse.class);
                if (paymentTransactionResponse.getResult().equals(AphroditeTransactionResult.FAILURE.toString())) {
                    return false;
                }
            }
        } catch (Exception e) {
            LoggingUtil.e(TAG, "VOID transaction resolution failed", e);
            return false;
        }

        if (voidTransactionValidityPeriod == Constants.CARD_PAYMENT_VOID_NOT_USED) {
            return false;
        }
        if (voidTransactionValidityPeriod == Constants.CARD_PAYMENT_VOID_NO_TIME_LIMIT) {
            return true;
        } else {
            // With no receipt time the age cannot be measured, so the void is allowed.
            if (currentReceipt.getDateTime() == null) {
                return true;
            } else {
                // Age is measured in whole seconds from the current receipt's time to now. A
                // receipt 90 seconds old passes a 120-second period; one 130 seconds old fails.
                long timeBetweenTransactionsInSeconds = TimeUnit.MILLISECONDS.toSeconds(DateTimeUtil.getCurrentDateTime().getTime() - currentReceipt.getDateTime().getTime());
                return timeBetweenTransactionsInSeconds <= voidTransactionValidityPeriod;
            }
        }
    }

    /**
     * Returns the first payment, in list order, whose integration id the payment type manager
     * classes as a card payment. If there is none it throws AssertionError, which only a catch for
     * Error or Throwable will stop.
     */
    private Payment getCardPayment(Receipt receipt, IPaymentTypeManager paymentTypeManager) {
        for (Payment payment : receipt.getPaymentList()) {
            boolean isCardPayment = paymentTypeManager.isCardPayment(payment.getPaymentIntegrationId());
            if (isCardPayment) {
                return payment;
            }
        }
        throw new AssertionError("Card payment not found for paymentList=" + mGson.toJson(receipt.getPaymentList()));
    }


    private void launchAphroditeActivity(PosActivity posActivity, AphroditeTransactionRequest request, AphroditeServiceType aphroditeServiceType) {
        String requestStr = mGson.toJson(request);
        // The request travels as JSON in the request extra, with the lower-case kind name, such as
        // purchase, in req_type. setPackage limits delivery to that one app, and the result
        // arrives at the callback registered with the activity's launcher.
        Intent intent = new Intent("galmelia.integration");
        intent.putExtra("req_type", aphroditeServiceType.toString());
        intent.putExtra("request", requestStr);
        intent.setPackage("cz.galmelia.control.app");

        ActivityResultLauncher<Intent> launcher = posActivity.getAphroditeLauncher();
        launcher.launch(intent);
    }


}
