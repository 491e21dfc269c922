/*
 * Builds myPOS Smart transaction requests from a receipt and starts them as activity intents for
 * the myPOS payment app. prepareRequest chooses payment, refund or void from the sign of the
 * amount and from the void check. startTransaction then logs the request as JSON, posts it as a
 * sticky event and hands it to the init method for its type. A void needs the stan, authorization
 * code and date time stored as the JSON response of the receipt's card payment. The single Gson
 * instance both writes requests and parses those stored responses.
 */
package hr.fenmera.adeopos.integration.payment.card.mypossmart;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.mypos.smartsdk.Currency;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.eventbus.events.CardTxMyPOSSmartFinishedVoidFailed;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.helper.ReceiptHelper;
import hr.fenmera.adeopos.integration.payment.card.ConnectionStatus;
import hr.fenmera.adeopos.integration.payment.card.ICardPaymentClient;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.EventLog;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.manager.IPaymentTypeManager;
import hr.fenmera.adeoposlib.manager.IPosManager;
import hr.fenmera.adeoposlib.manager.IReceiptManager;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.util.Constants;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Card payments on the myPOS Smart terminal: the myPOS payment app takes the payment, refund or void started by an
 * activity intent and returns its result to {@link PosActivity#onActivityResult} (request codes 771 payment,
 * 772 refund, 773 void).
 */
public class CardPaymentClientMyPosSmartImpl implements ICardPaymentClient<MyPOSSmartTransactionRequest> {
    private static final String TAG = CardPaymentClientMyPosSmartImpl.class.getSimpleName();

    private final Gson mGson = new Gson();

    /**
     * Intent actions of the myPOS payment app. Payment and refund send an amount. The void action
     * sends the stan, authorization code and date time of the earlier transaction instead.
     */
    private static final String ACTION_PAYMENT = "com.mypos.transaction.PAYMENT";
    private static final String ACTION_REFUND = "com.mypos.transaction.REFUND";
    private static final String ACTION_VOID = "com.mypos.transaction.VOID_EX";

    /**
     * Extra keys of the intents. amountIntent uses amount, currency and foreign transaction id.
     * initVoid uses the confirmation-skip flag, STAN, authorization code and date time.
     */
    private static final String SKIP_CONFIRMATION_SCREEN = "skip_confirmation_screen";
    private static final String AMOUNT = "amount";
    private static final String CURRENCY = "currency";
    private static final String FOREIGN_TRANSACTION_ID = "foreign_transaction_id";
    private static final String STAN = "STAN";
    private static final String AUTHORIZATION_CODE = "authorization_code";
    private static final String DATE_TIME = "date_time";

    /**
     * Object types of a payment made through this integration. isMyPosPayment matches them
     * ignoring case, which separates a myPOS card payment from a card payment made any other way.
     */
    private static final String SCHEMA_PAYMENT = "POS_SCHEMA_MYPOS_INTEGRATED_PAYMENT_V1";
    private static final String SCHEMA_REFUND = "POS_SCHEMA_MYPOS_INTEGRATED_REFUND_V1";

    /**
     * No connection state is kept, because each transaction is its own activity intent, so init,
     * connect, disconnect and update do nothing.
     */
    @Override
    public void init(Context context, BasicData basicData) { }

    @Override
    public void connect(BasicData basicData, int timeout) { }

    @Override
    public void disconnect() { }

    @Override
    public void update() { }

    /**
     * This client tracks no connection status and returns null.
     */
    @Override
    public ConnectionStatus getConnectionStatus(Context context, BasicData basicData) {
        return null;
    }

    @Override
    public MyPOSSmartTransactionRequest prepareRequest(Receipt receipt, Receipt previousReceipt, boolean isVoid, BasicData basicData, double amount, IPaymentTypeManager paymentTypeManager, IReceiptManager receiptManager) throws AdeoPOSException {
        boolean isPositiveAmount = amount > 0;
        MyPOSSmartCardTransactionType transactionType;
        // Outside a void, the sign picks the type: 15.50 gives PAYMENT and -15.50 gives REFUND. An
        // amount of zero is not positive, so it gives REFUND.
        if (!isVoid) {
            transactionType = isPositiveAmount ? MyPOSSmartCardTransactionType.PAYMENT : MyPOSSmartCardTransactionType.REFUND;
        } else if (canCallTransactionVoidCheck(receipt, previousReceipt, basicData.getVoidTransactionValidityPeriod(), paymentTypeManager)) {
            transactionType = MyPOSSmartCardTransactionType.VOID;
        } else {
            // A void that the check rejects becomes the opposite of the non-void mapping. A
            // positive amount becomes REFUND, and a zero or negative amount becomes PAYMENT.
            transactionType = isPositiveAmount ? MyPOSSmartCardTransactionType.REFUND : MyPOSSmartCardTransactionType.PAYMENT;
        }

        MyPOSSmartTransactionRequest request = new MyPOSSmartTransactionRequest();
        request.setTransactionType(transactionType);
        request.setOriginalReceiptIntegrationId(receipt.getIntegrationId());
        // The type already carries the direction, so the amount is sent without its sign: -15.50
        // is sent as 15.50.
        request.setAmount(Math.abs(amount));
        // Throws AdeoPOSException before any intent starts when the company currency is empty or
        // unknown to myPOS.
        request.setCurrency(resolveCurrency(basicData.getCompanyCurrency()));
        // Gets a new random id on every call, so two requests for the same receipt never share
        // one.
        request.setForeignTransactionId(UUID.randomUUID().toString());

        if (transactionType == MyPOSSmartCardTransactionType.VOID) {
            // Parses the stored response of the receipt's card payment. If it parses to null or
            // has no stan, the void request goes out without stan, authorization code and date
            // time.
            Payment cardPayment = getCardPayment(receipt, paymentTypeManager);
            MyPOSSmartTransactionResponse paymentResponse = mGson.fromJson(cardPayment.getResponse(), MyPOSSmartTransactionResponse.class);
            if (paymentResponse != null && paymentResponse.getStan() != null) {
                request.setStan(paymentResponse.getStan());
                request.setAuthorizationCode(paymentResponse.getAuthorizationCode());
                request.setDateTime(paymentResponse.getDateTime());
            }
        }
        return request;
    }

    @Override
    public void startTransaction(PosActivity posActivity, MyPOSSmartTransactionRequest request) {
        // The request is logged and posted as JSON before its intent starts. A transaction type
        // other than the three handled here logs the request but starts nothing.
        String rawRequest = mGson.toJson(request);
        logRequest(posActivity.getPosManager(), request, rawRequest);
        EventFireHelper.postStickyCardTxRequestObjectEvent(rawRequest);

        if (MyPOSSmartCardTransactionType.PAYMENT.equals(request.getTransactionType())) {
            initPayment(posActivity, request);
        } else if (MyPOSSmartCardTransactionType.REFUND.equals(request.getTransactionType())) {
            initRefund(posActivity, request);
        } else if (MyPOSSmartCardTransactionType.VOID.equals(request.getTransactionType())) {
            initVoid(posActivity, request);
        }
    }

    @Override
    public void initPayment(PosActivity posActivity, MyPOSSmartTransactionRequest request) {
        posActivity.startActivityForResult(amountIntent(ACTION_PAYMENT, request), Constants.REQUEST_CODE_MYPOS_PAYMENT);
    }

    @Override
    public void initRefund(PosActivity posActivity, MyPOSSmartTransactionRequest request) {
        posActivity.startActivityForResult(amountIntent(ACTION_REFUND, request), Constants.REQUEST_CODE_MYPOS_REFUND);
    }

    @Override
    public void initVoid(PosActivity posActivity, MyPOSSmartTransactionRequest request) {
        Intent intent = new Intent(ACTION_VOID);
        // The void carries no amount or currency; the three stored values identify the transaction
        // to void.
        intent.putExtra(SKIP_CONFIRMATION_SCREEN, true);
        intent.putExtra(STAN, request.getStan());
        intent.putExtra(AUTHORIZATION_CODE, request.getAuthorizationCode());
        intent.putExtra(DATE_TIME, request.getDateTime());
        posActivity.startActivityForResult(intent, Constants.REQUEST_CODE_MYPOS_VOID);
    }

    /**
     * Shared by payment and refund. The currency is sent as its enum name, for example EUR.
     */
    private Intent amountIntent(String action, MyPOSSmartTransactionRequest request) {
        Intent intent = new Intent(action);
        intent.putExtra(AMOUNT, request.getAmount());
        intent.putExtra(CURRENCY, request.getCurrency().name());
        intent.putExtra(FOREIGN_TRANSACTION_ID, request.getForeignTransactionId());
        return intent;
    }

    private void logRequest(IPosManager posManager, MyPOSSmartTransactionRequest request, String rawRequest) {
        // The payment key is the default, so a request with a null type is logged as a payment.
        String key = "KEY_MYPOS_INTEGRATED_TRANSACTION_PAYMENT_REQUEST";
        if (MyPOSSmartCardTransactionType.REFUND.equals(request.getTransactionType())) {
            key = "KEY_MYPOS_INTEGRATED_TRANSACTION_REFUND_REQUEST";
        } else if (MyPOSSmartCardTransactionType.VOID.equals(request.getTransactionType())) {
            key = "KEY_MYPOS_INTEGRATED_TRANSACTION_VOID_REQUEST";
        }
        posManager.getEventLogManager().saveEventLogMessage(EventLog.LOG_LEVEL_CRITICAL, key, rawRequest);
    }

    private Currency resolveCurrency(String companyCurrency) throws AdeoPOSException {
        // The currency is upper-cased before the enum lookup, so "eur" resolves to EUR. An unknown
        // name is logged, and control falls through to the exception.
        if (StringUtils.isNotEmpty(companyCurrency)) {
            try {
                return Currency.valueOf(companyCurrency.toUpperCase());
            } catch (IllegalArgumentException e) {
                LoggingUtil.e(TAG, "Currency not supported by myPOS: " + companyCurrency, e);
            }
        }
        // Reached for an empty currency and for a currency the myPOS Currency enum lacks. Both are
        // reported with msg_card_integration_currency.
        throw new AdeoPOSException(R.string.msg_card_integration_currency);
    }

    /**
     * Void is possible when no earlier failed void asked to skip it, the previous receipt is the same receipt, its
     * card payment was a myPOS payment or refund, the card payment being voided holds stan, authorization code and
     * date time, and the void validity period (-1 never, 0 always, otherwise seconds since the receipt) allows it.
     */
    private boolean canCallTransactionVoidCheck(Receipt receipt, Receipt previousReceipt, long voidTransactionValidityPeriod, IPaymentTypeManager paymentTypeManager) {
        // If a void failed earlier and the resulting event asks to skip the void, the transaction
        // falls back to refund or payment.
        CardTxMyPOSSmartFinishedVoidFailed voidFailed = EventFireHelper.popStickyCardTxMyPOSSmartFinishedVoidFailed();
        if (voidFailed != null && voidFailed.skipVoid != null && voidFailed.skipVoid) {
            return false;
        }
        // A void only applies when the previous receipt has the same integration id as this
        // receipt.
        if (previousReceipt == null || !ReceiptHelper.receiptsHaveSameIntegrationId(receipt, previousReceipt)) {
            return false;
        }
        // This call is outside the try below. getCardPayment throws AssertionError when the
        // previous receipt has no card payment.
        if (!isMyPosPayment(getCardPayment(previousReceipt, paymentTypeManager))) {
            return false;
        }

        // Any Exception while reading the current card payment returns false, for example a
        // response that is not valid JSON. An AssertionError from getCardPayment is not an
        // Exception, so this catch lets it through.
        try {
            Payment cardPayment = getCardPayment(receipt, paymentTypeManager);
            if (StringUtils.isNotEmpty(cardPayment.getResponse())) {
                if (!isMyPosPayment(cardPayment)) {
                    return false;
                }
                MyPOSSmartTransactionResponse response = mGson.fromJson(cardPayment.getResponse(), MyPOSSmartTransactionResponse.class);
                // A stan of zero or below is treated as missing, the same as a null stan.
                if (response.getStan() == null || response.getStan() <= 0 || StringUtils.isNullOrEmpty(response.getAuthorizationCode())
                        || StringUtils.isNullOrEmpty(response.getDateTime())) {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            LoggingUtil.e(TAG, "VOID transaction resolution failed", e);
            return false;
        }

        // The setting is checked only after all the payment checks, so a void is never chosen
        // without the stored stan, code and date time.
        if (voidTransactionValidityPeriod == Constants.CARD_PAYMENT_VOID_NOT_USED) {
            return false;
        }
        if (voidTransactionValidityPeriod == Constants.CARD_PAYMENT_VOID_NO_TIME_LIMIT) {
            return true;
        }
        // A receipt without a date time passes. Otherwise the elapsed seconds, truncated, must not
        // exceed the period. With a period of 120, a receipt 90 s old passes and one 121 s old
        // fails; 120.9 s truncates to 120 and passes.
        return receipt.getDateTime() == null
                || TimeUnit.MILLISECONDS.toSeconds(DateTimeUtil.getCurrentDateTime().getTime() - receipt.getDateTime().getTime()) <= voidTransactionValidityPeriod;
    }

    private static boolean isMyPosPayment(Payment payment) {
        // A null object type matches neither schema, so the payment counts as not myPOS.
        return SCHEMA_PAYMENT.equalsIgnoreCase(payment.getObjectType()) || SCHEMA_REFUND.equalsIgnoreCase(payment.getObjectType());
    }

    private Payment getCardPayment(Receipt receipt, IPaymentTypeManager paymentTypeManager) {
        // Returns the first payment whose integration id the manager counts as card, so any later
        // card payment is never looked at. With no card payment an AssertionError is thrown, whose
        // message holds the payment list as JSON.
        for (Payment payment : receipt.getPaymentList()) {
            if (paymentTypeManager.isCardPayment(payment.getPaymentIntegrationId())) {
                return payment;
            }
        }
        throw new AssertionError("Card payment not found for paymentList=" + mGson.toJson(receipt.getPaymentList()));
    }
}
