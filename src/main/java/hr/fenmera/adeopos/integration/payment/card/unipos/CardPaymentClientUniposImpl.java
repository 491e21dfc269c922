/*
 * Prepares and launches Unipos card transactions through the SDK API and an explicit void intent.
 * prepareRequest picks PAYMENT, REFUND or VOID from the total's sign, the void flag and a chain of
 * eligibility checks. It fills in the amount, currency and a fresh foreign transaction id, and for
 * voids the stan, authorization code and date time of the original card transaction.
 * startTransaction serializes, logs and publishes the request, then opens the matching payment,
 * refund or void screen. Results come back to the activity's result callback under the Unipos
 * request codes from Constants.
 */
package hr.fenmera.adeopos.integration.payment.card.unipos;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.eventbus.events.CardTxUniposFinishedVoidFailed;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.helper.ReceiptHelper;
import hr.fenmera.adeopos.integration.payment.card.ConnectionStatus;
import hr.fenmera.adeopos.integration.payment.card.ICardPaymentClient;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.EventLog;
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

import pl.payone.smartsdk.API;
import pl.payone.smartsdk.Currency;
import pl.payone.smartsdk.Payment;
import pl.payone.smartsdk.ReceiptPrintMode;
import pl.payone.smartsdk.Refund;

public class CardPaymentClientUniposImpl implements ICardPaymentClient<UniposTransactionRequest> {
    private static final String TAG = CardPaymentClientUniposImpl.class.getSimpleName();

    private final Gson mGson = new Gson();

    /**
     * Extra names that initVoid writes into the void intent.
     */
    private static final String SKIP_CONFIRMATION_SCREEN = "skip_confirmation_screen";
    private static final String RECEIPT_PRINT_MODE = "receipt_print_mode";
    private static final String STAN = "STAN";
    private static final String AUTHORIZATION_CODE = "authorization_code";
    private static final String DATE_TIME = "date_time";

    public CardPaymentClientUniposImpl() {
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
    public ConnectionStatus getConnectionStatus(Context ctx, BasicData config) {
        return null;
    }

    @Override
    public UniposTransactionRequest prepareRequest(Receipt receipt, Receipt currentReceipt, boolean isVoid, BasicData basicData, double finalPrice, IPaymentTypeManager paymentTypeManager, IReceiptManager receiptManager) throws AdeoPOSException {
        return getTransactionRequest(receipt, currentReceipt, isVoid, finalPrice, basicData, paymentTypeManager);
    }

    @Override
    public void startTransaction(PosActivity posActivity, UniposTransactionRequest request) {
        // Serialized once, so the event log and the sticky request event hold the same text.
        final String rawUniposTransactionRequest = mGson.toJson(request);

        logRequest(posActivity.getPosManager(), request, rawUniposTransactionRequest);

        EventFireHelper.postStickyCardTxRequestObjectEvent(rawUniposTransactionRequest);

        // At most one launcher runs, chosen by the request's type; a request with no recognized
        // type is logged and published but launches nothing.
        if (UniposCardTransactionType.PAYMENT.equals(request.getTransactionType())) {
            initPayment(posActivity, request);
        } else if (UniposCardTransactionType.REFUND.equals(request.getTransactionType())) {
            initRefund(posActivity, request);
        } else if (UniposCardTransactionType.VOID.equals(request.getTransactionType())) {
            initVoid(posActivity, request);
        }
    }

    /**
     * Picks the event log key from the transaction type; a request with no recognized type is
     * logged under an empty key.
     */
    private void logRequest(IPosManager posManager, UniposTransactionRequest request, String rawUniposTransactionRequest) {
        String traceType = "";
        if (UniposCardTransactionType.PAYMENT.equals(request.getTransactionType())) {
            traceType = "KEY_UNIPOS_INTEGRATED_TRANSACTION_PAYMENT_REQUEST";
        } else if (UniposCardTransactionType.REFUND.equals(request.getTransactionType())) {
            traceType = "KEY_UNIPOS_INTEGRATED_TRANSACTION_REFUND_REQUEST";
        } else if (UniposCardTransactionType.VOID.equals(request.getTransactionType())) {
            traceType = "KEY_UNIPOS_INTEGRATED_TRANSACTION_VOID_REQUEST";
        }

        posManager.getEventLogManager().saveEventLogMessage(EventLog.LOG_LEVEL_CRITICAL, traceType, rawUniposTransactionRequest);
    }

    @Override
    public void initPayment(PosActivity activity, UniposTransactionRequest request) {
        // Opens the SDK payment screen with the request's amount, currency and foreign transaction
        // id, tagged with REQUEST_CODE_UNIPOS_PAYMENT.
        API.openPaymentActivity(activity,
                Payment.builder()
                        .productAmount(request.getAmount())
                        .currency(request.getCurrency())
                        .foreignTransactionId(request.getForeignTransactionId())
                        .build(),
                Constants.REQUEST_CODE_UNIPOS_PAYMENT,
                true);
    }

    @Override
    public void initRefund(PosActivity activity, UniposTransactionRequest request) {
        // Opens the SDK refund screen the same way, tagged with REQUEST_CODE_UNIPOS_REFUND.
        API.openRefundActivity(activity,
                Refund.builder()
                        .refundAmount(request.getAmount())
                        .currency(request.getCurrency())
                        .foreignTransactionId(request.getForeignTransactionId())
                        .build(),
                Constants.REQUEST_CODE_UNIPOS_REFUND,
                true);
    }

    @Override
    public void initVoid(PosActivity activity, UniposTransactionRequest request) {
        // Voids bypass the SDK builders and start an explicit intent action instead. It skips
        // confirmation, prints the receipt automatically, and passes the original stan,
        // authorization code and date time that getTransactionRequest copied into the request.
        Intent intent = new Intent("pl.payone.transaction.VOID_EX");

        intent.putExtra(SKIP_CONFIRMATION_SCREEN, true);
        intent.putExtra(RECEIPT_PRINT_MODE, ReceiptPrintMode.AUTOMATICALLY.getValue());
        intent.putExtra(STAN, request.getStan());
        intent.putExtra(AUTHORIZATION_CODE, request.getAuthorizationCode());
        intent.putExtra(DATE_TIME, request.getDateTime());

        activity.startActivityForResult(intent, Constants.REQUEST_CODE_UNIPOS_VOID);

    }

    private UniposTransactionRequest getTransactionRequest(Receipt receipt, Receipt currentReceipt, boolean isVoid, double total, BasicData basicData, IPaymentTypeManager paymentTypeManager) throws AdeoPOSException {
        // Without a void, a positive total is a PAYMENT and a zero or negative one a REFUND. With
        // a void, VOID is used when canCallTransactionVoidCheck passes, otherwise the opposite
        // transaction: a total of 40.0 whose check fails sends a REFUND of 40.0.
        boolean isNewTransaction = total > 0;
        UniposCardTransactionType transactionType;
        if (!isVoid) {
            transactionType = isNewTransaction ? UniposCardTransactionType.PAYMENT : UniposCardTransactionType.REFUND;
        } else {
            if (canCallTransactionVoidCheck(receipt, currentReceipt, basicData.getVoidTransactionValidityPeriod(), paymentTypeManager)) {
                transactionType = UniposCardTransactionType.VOID;
            } else {
                transactionType = isNewTransaction ? UniposCardTransactionType.REFUND : UniposCardTransactionType.PAYMENT;
            }
        }

        UniposTransactionRequest request = new UniposTransactionRequest();

        request.setTransactionType(transactionType);
        request.setOriginalReceiptIntegrationId(receipt.getIntegrationId());
        // The amount is the absolute total, and each request gets a new random foreign transaction
        // id.
        request.setAmount(Math.abs(total));
        request.setCurrency(resolveCurrency(basicData.getCompanyCurrency()));
        request.setForeignTransactionId(UUID.randomUUID().toString());

        if (transactionType == UniposCardTransactionType.VOID) {
            // Data is copied only when the original receipt's card payment was stored under a
            // Unipos payment or refund schema. The void check has already required this, plus a
            // non-zero stan and a non-empty code and date time.
            hr.fenmera.adeoposlib.dao.generated.Payment oldCardPayment = getCardPayment(receipt, paymentTypeManager);

            if (oldCardPayment.getObjectType().equalsIgnoreCase("POS_SCHEMA_UNIPOS_INTEGRATED_PAYMENT_V1")
                    || oldCardPayment.getObjectType().equalsIgnoreCase("POS_SCHEMA_UNIPOS_INTEGRATED_REFUND_V1")) {
                UniposTransactionResponse lastTransactionResponse = mGson.fromJson(oldCardPayment.getResponse(), UniposTransactionResponse.class);

                request.setStan(lastTransactionResponse.getStan());
                request.setAuthorizationCode(lastTransactionResponse.getAuthorizationCode());
                request.setDateTime(lastTransactionResponse.getDateTime());
            }
        }

        return request;
    }

    /**
     * Accepts EUR, PLN, RSD or USD in any letter case; null, empty or any other value throws
     * AdeoPOSException with the currency message, aborting request preparation.
     */
    private Currency resolveCurrency(String companyCurrency) throws AdeoPOSException {
        if (StringUtils.isNotEmpty(companyCurrency)) {
            switch (companyCurrency.toUpperCase()) {
                case "EUR":
                    return Currency.EUR;
                case "PLN":
                    return Currency.PLN;
                case "RSD":
                    return Currency.RSD;
                case "USD":
                    return Currency.USD;
            }
        }

        throw new AdeoPOSException(R.string.msg_card_integration_currency);
    }

    private boolean canCallTransactionVoidCheck(Receipt receipt, Receipt currentReceipt, long voidTransactionValidityPeriod, IPaymentTypeManager paymentTypeManager) {
        // The void-failed event is taken ahead of every other check. A set skip flag forces the
        // fallback to payment or refund even when all other conditions hold.
        CardTxUniposFinishedVoidFailed voidFailed = EventFireHelper.popStickyCardTxUniposFinishedVoidFailed();

        if (voidFailed != null && voidFailed.skipVoid != null && voidFailed.skipVoid) {
            return false;
        }

        // A void needs the currently open receipt, with the same integration id as the original
        // and a card payment stored under a Unipos schema.
        if (currentReceipt == null) {
            return false;
        }

        boolean sameIntegrationId = ReceiptHelper.receiptsHaveSameIntegrationId(receipt, currentReceipt);
        if (!sameIntegrationId) {
            return false;
        }

        boolean prevTxIsUniposTx = false;
        hr.fenmera.adeoposlib.dao.generated.Payment paymentForReceipt = getCardPayment(currentReceipt, paymentTypeManager);
        if ("POS_SCHEMA_UNIPOS_INTEGRATED_PAYMENT_V1".equalsIgnoreCase(paymentForReceipt.getObjectType())
                || "POS_SCHEMA_UNIPOS_INTEGRATED_REFUND_V1".equalsIgnoreCase(paymentForReceipt.getObjectType())) {
            prevTxIsUniposTx = true;
        }

        if (!prevTxIsUniposTx) {
            return false;
        }

        // Reading the original card payment and parsing its stored response can throw; any
        // exception is logged and treated as not voidable.
        try {
            hr.fenmera.adeoposlib.dao.generated.Payment oldCardPayment = getCardPayment(receipt, paymentTypeManager);

            if (StringUtils.isNullOrEmpty(oldCardPayment.getResponse())) {
                return false;
            }

            if (StringUtils.isNotEmpty(oldCardPayment.getResponse())) {
                boolean oldPaymentWasUnipos = false;
                if (oldCardPayment.getObjectType().equalsIgnoreCase("POS_SCHEMA_UNIPOS_INTEGRATED_PAYMENT_V1")
                        || oldCardPayment.getObjectType().equalsIgnoreCase("POS_SCHEMA_UNIPOS_INTEGRATED_REFUND_V1")) {
                    oldPaymentWasUnipos = true;
                }

                if (!oldPaymentWasUnipos) {
                    return false;
                }

                UniposTransactionResponse transactionResponse = mGson.fromJson(oldCardPayment.getResponse(), UniposTransactionResponse.class);

                // All three values copied into the void request must be present; a zero stan or an
                // empty code or date time rules out a void.
                if (transactionResponse.getStan() == 0 || StringUtils.isNullOrEmpty(transactionResponse.getAuthorizationCode()) || StringUtils.isNullOrEmpty(transactionResponse.getDateTime())) {
                    return false;
                }
            }
        } catch (Exception ex) {
            LoggingUtil.e(TAG, "VOID transaction resolution failed", ex);

            return false;
        }

        // The validity period is checked only after the data checks. The not-used constant
        // disables voids, and the no-limit constant allows them at any receipt age.
        if (voidTransactionValidityPeriod == Constants.CARD_PAYMENT_VOID_NOT_USED) {
            return false;
        }

        if (voidTransactionValidityPeriod == Constants.CARD_PAYMENT_VOID_NO_TIME_LIMIT) {
            return true;
        }

        // Otherwise the receipt's age in whole seconds must not exceed the period, and a receipt
        // without a date time passes. With a period of 600, a receipt 300 seconds old can be
        // voided and one 660 seconds old cannot.
        return receipt.getDateTime() == null ||
                TimeUnit.MILLISECONDS.toSeconds(DateTimeUtil.getCurrentDateTime().getTime() - receipt.getDateTime().getTime()) <= voidTransactionValidityPeriod;
    }

    /**
     * Returns the first payment the manager classifies as a card payment. A receipt without one
     * throws AssertionError with the serialized payment list, so callers must pass receipts that
     * hold a card payment.
     */
    private hr.fenmera.adeoposlib.dao.generated.Payment getCardPayment(Receipt receipt, IPaymentTypeManager paymentTypeManager) {
        for (hr.fenmera.adeoposlib.dao.generated.Payment p : receipt.getPaymentList()) {
            if (paymentTypeManager.isCardPayment(p.getPaymentIntegrationId())) {
                return p;
            }
        }

        throw new AssertionError("Card payment not found for paymentList=" + mGson.toJson(receipt.getPaymentList()));
    }
}
