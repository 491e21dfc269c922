/*
 * Implements the app's card payment client on top of the Braberix wrapper. prepareRequest turns a
 * receipt and a signed amount into a BraberixTransactionRequest. startTransaction logs that
 * request as JSON, posts it as a sticky event and dispatches it to a sale, refund or reversal,
 * whose outcome arrives through the Braberix event callbacks rather than being returned. The
 * braberix field is created by init or lazily by getConnectionStatus; connect, update and the
 * transaction methods need one of those to have run, while disconnect tolerates its absence.
 */
package hr.fenmera.adeopos.integration.payment.card.m2pay;

import android.content.Context;

import com.google.gson.Gson;
import com.braberix.api.Currency;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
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
import hr.fenmera.adeoposlib.util.StringUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CardPaymentClientBraberixHiLiteImpl implements ICardPaymentClient<BraberixTransactionRequest> {

    private static final String TAG = "CardPaymentClientBraberixHiLiteImpl";
    /**
     * Serialises requests for logging and parses stored payment responses back into
     * BraberixTransactionResponse.
     */
    private final Gson  mGson           = new Gson();

    private Braberix braberix;

    @Override
    public void init(Context context, BasicData basicData) {
        braberix = new Braberix(context, basicData.getCardPaymentDeviceSharedSecret());
    }

    @Override
    public void connect(BasicData basicData, int timeoutInSeconds) {
        String bluetoothData = StringUtils.formatBluetoothMacAddress(basicData.getCardPaymentDeviceAddress());
        // The device timeout is passed on in milliseconds; for example, 30 seconds becomes 30000.
        braberix.connect(basicData.getCardPaymentDeviceName(), bluetoothData, timeoutInSeconds * 1000);
    }

    @Override
    public void disconnect() {
        if (braberix != null) {
            braberix.disconnect();
        }
    }

    @Override
    public ConnectionStatus getConnectionStatus(Context context, BasicData basicData) {
        // Creates the wrapper on first use, so status queries work before init has been called
        // explicitly.
        if (braberix == null) {
            this.init(context, basicData);
        }
        return braberix.getConnectionStatus();
    }

    @Override
    public void update() {
        braberix.update();
    }

    @Override
    public BraberixTransactionRequest prepareRequest(Receipt fiscalReceipt, Receipt referencedReceipt, boolean isVoidRequest, BasicData basicData, double amount, IPaymentTypeManager paymentTypeManager, IReceiptManager receiptManager) throws AdeoPOSException {
        // A positive amount means a sale; zero or negative means a refund. For a void, a reversal
        // is used when the original card payment can still be reversed. Otherwise the opposite
        // transaction is sent: a void with amount -12.50 and no reversal sends a PAYMENT of 12.50.
        boolean isPaymentTxType = amount > 0;
        boolean canCallTransactionVoid = false;
        BraberixCardTransactionType txType;

        if (!isVoidRequest) {

            txType = (isPaymentTxType)
                    ? BraberixCardTransactionType.PAYMENT
                    : BraberixCardTransactionType.REFUND;
        }
        else {

            canCallTransactionVoid = canCallTransactionVoidCheck(
                    basicData.getVoidTransactionValidityPeriod(),
                    fiscalReceipt,
                    paymentTypeManager
            );

            if (canCallTransactionVoid) {

                Payment cardPayment = getCardPayment(fiscalReceipt, paymentTypeManager);

                // A reversal mirrors the stored payment's schema: the payment schema gives
                // VOID_PAYMENT, and the refund schema, the only other one the check accepts, gives
                // VOID_REFUND.
                if ("POS_SCHEMA_BRABERIX_PAYMENT_V1".equalsIgnoreCase(cardPayment.getObjectType())) {
                    txType = BraberixCardTransactionType.VOID_PAYMENT;
                }
                else {
                    txType = BraberixCardTransactionType.VOID_REFUND;
                }
            }
            else {
                //stornira se u handpointu kao obrnuta transakcija u odnosu na korištenu u transakciji koja se stornira
                txType = (isPaymentTxType)
                        ? BraberixCardTransactionType.REFUND
                        : BraberixCardTransactionType.PAYMENT;
            }
        }

        BraberixTransactionRequest request = new BraberixTransactionRequest();

        request.setTransactionType(txType);
        request.setOriginalReceiptIntegrationId(fiscalReceipt.getIntegrationId());
        // The sign is dropped because the transaction type already carries the direction.
        request.setAmount(Math.abs(amount));
        request.setCurrency(
                resolveCurrency(
                        basicData.getDateResolvedHRCurrency(DateTimeUtil.getCurrentDateTime())
                )
        );

        if (canCallTransactionVoid) {
            // The original eFT transaction id is set only for reversals, where the check has
            // already confirmed that the stored response contains one.
            request.setOriginalTransactionId(geteFTTransactionID(getCardPayment(fiscalReceipt, paymentTypeManager)));
        }

        return request;
    }

    @Override
    public void startTransaction(PosActivity posActivity, BraberixTransactionRequest requestData) {
        // The request is logged and posted before the terminal is contacted, so a record exists
        // even if starting the transaction throws; a request with a null type is logged but starts
        // nothing.
        String txRequest = mGson.toJson(requestData);

        BraberixHelper.logTxRequest(posActivity.getPosManager(), requestData, txRequest);

        EventFireHelper.postStickyCardTxRequestObjectEvent(txRequest);

        if (BraberixCardTransactionType.PAYMENT.equals(requestData.getTransactionType())) {
            initPayment(posActivity, requestData);
        }
        else if (BraberixCardTransactionType.REFUND.equals(requestData.getTransactionType())) {
            initRefund(posActivity, requestData);
        }
        else if (BraberixCardTransactionType.VOID_PAYMENT.equals(requestData.getTransactionType())) {
            initVoid(posActivity, requestData);
        }
        else if (BraberixCardTransactionType.VOID_REFUND.equals(requestData.getTransactionType())) {
            initVoid(posActivity, requestData);
        }
    }

    @Override
    public void initPayment(PosActivity posActivity, BraberixTransactionRequest requestData) {
        braberix.sale(this.transformAmount(requestData.getAmount()), requestData.getCurrency());
    }

    @Override
    public void initRefund(PosActivity posActivity, BraberixTransactionRequest requestData) {
        braberix.refund(this.transformAmount(requestData.getAmount()), requestData.getCurrency());
    }

    @Override
    public void initVoid(PosActivity posActivity, BraberixTransactionRequest requestData) {
        if (BraberixCardTransactionType.VOID_PAYMENT.equals(requestData.getTransactionType())) {
            braberix.saleReversal(
                    this.transformAmount(requestData.getAmount()),
                    requestData.getCurrency(),
                    requestData.getOriginalTransactionId()
            );
        }
        else if (BraberixCardTransactionType.VOID_REFUND.equals(requestData.getTransactionType())) {
            braberix.refundReversal(
                    this.transformAmount(requestData.getAmount()),
                    requestData.getCurrency(),
                    requestData.getOriginalTransactionId()
            );
        }
    }

    /**
     * A reversal is allowed only when the receipt's card payment uses the Braberix payment or
     * refund schema, has a stored response that parses with an eFT transaction id, and passes the
     * validity period rule below. JSON failures return false. When the receipt has no card
     * payment, getCardPayment throws AssertionError, which propagates to the caller.
     */
    private boolean canCallTransactionVoidCheck(long voidTxValidityPeriod, Receipt fiscalReceipt, IPaymentTypeManager paymentTypeManager) {
        Payment cardPayment = getCardPayment(fiscalReceipt, paymentTypeManager);

        if (!"POS_SCHEMA_BRABERIX_PAYMENT_V1".equalsIgnoreCase(cardPayment.getObjectType()) &&
                !"POS_SCHEMA_BRABERIX_REFUND_V1".equalsIgnoreCase(cardPayment.getObjectType())) {

            return false;
        }
        else {
            try {
                if (StringUtils.isNullOrEmpty(cardPayment.getResponse())) {
                    return false;
                }
                if (StringUtils.isNotEmpty(cardPayment.getResponse()) && StringUtils.isNotEmpty(cardPayment.getObjectType())) {
                    if (!cardPayment.getObjectType().equalsIgnoreCase("POS_SCHEMA_BRABERIX_PAYMENT_V1") &&
                            !cardPayment.getObjectType().equalsIgnoreCase("POS_SCHEMA_BRABERIX_REFUND_V1")) {
                        return false;
                    }

                    BraberixTransactionResponse rawResponse = mGson.fromJson(cardPayment.getResponse(), BraberixTransactionResponse.class);

                    if (StringUtils.isNullOrEmpty(rawResponse.geteFTTransactionID())) {
                        return false;
                    }
                }
            }
            catch (Exception e) {
                LoggingUtil.e(TAG, "VOID transaction resolution failed", e);
                return false;
            }
        }

        // -1: void not allowed, 0: always allowed, -2: same day only, otherwise validity period in seconds
        if (voidTxValidityPeriod == Constants.CARD_PAYMENT_VOID_NOT_USED) {
            return false;
        }
        else if (voidTxValidityPeriod == Constants.CARD_PAYMENT_VOID_NO_TIME_LIMIT) {
            return true;
        }
        else if (voidTxValidityPeriod == Constants.CARD_PAYMENT_VOID_SAME_DAY_UNTIL_MIDNIGHT) {
            // The deadline is 23:59:00 on the receipt's own day. A receipt from 10:00 can be
            // voided at 23:58 that day, but not at 23:59:30 or the next morning.
            Calendar endOfTheReceiptDayCalendar = Calendar.getInstance();

            endOfTheReceiptDayCalendar.setTime(fiscalReceipt.getDateTime());
            endOfTheReceiptDayCalendar.set(Calendar.HOUR_OF_DAY, 23);
            endOfTheReceiptDayCalendar.set(Calendar.MINUTE, 59);
            endOfTheReceiptDayCalendar.set(Calendar.SECOND, 0);
            endOfTheReceiptDayCalendar.set(Calendar.MILLISECOND, 0);

            Date endOfReceiptDayTime = endOfTheReceiptDayCalendar.getTime();

            return !DateTimeUtil.getCurrentDateTime().after(endOfReceiptDayTime);
        }
        else {
            // Elapsed whole seconds are compared inclusively with the period. With a 600 second
            // period, a void 540 seconds after the receipt is allowed and one at 601 is refused. A
            // receipt without a date is allowed regardless of elapsed time.
            if (fiscalReceipt.getDateTime() != null) {
                long elapsedMillis = DateTimeUtil.getCurrentDateTime().getTime() - fiscalReceipt.getDateTime().getTime();

                return TimeUnit.MILLISECONDS.toSeconds(elapsedMillis) <= voidTxValidityPeriod;
            }
            else {
                return true;
            }
        }
    }

    private String geteFTTransactionID(Payment cardPayment) {
        // Re-parses the stored response JSON; the only caller reaches this after
        // canCallTransactionVoidCheck has confirmed that the JSON parses and holds an id.
        BraberixTransactionResponse rawResponse = mGson.fromJson(cardPayment.getResponse(), BraberixTransactionResponse.class);

        return rawResponse.geteFTTransactionID();
    }

    private Currency resolveCurrency(String currency) throws AdeoPOSException {
        if (StringUtils.isNotEmpty(currency)) {

            // Matching is case-insensitive through toUpperCase; a null, empty or unlisted code
            // falls through to the exception.
            switch (currency.toUpperCase()) {
                case "HRK": return Currency.HRK;
                case "EUR": return Currency.EUR;
                case "BGN": return Currency.BGN;
                case "RON": return Currency.RON;
                case "GBP": return Currency.GBP;
                case "CHF": return Currency.CHF;
            }
        }

        throw new AdeoPOSException(R.string.msg_card_integration_currency);
    }

    private BigInteger transformAmount(double amount) {
        // Converts to minor units by multiplying by 100 and rounding to the nearest whole unit, so
        // a product such as 19.99 * 100 that lands just under 1999 still gives 1999 rather than
        // 1998.
        return BigDecimal.valueOf(Math.round(amount * 100)).toBigInteger();
    }

    private Payment getCardPayment(Receipt fiscalReceipt, IPaymentTypeManager paymentTypeManager) {
        // Returns the first payment in list order whose integration id the payment type manager
        // treats as a card payment; if there is none, the AssertionError carries the payment list
        // as JSON.
        for (Payment payment : fiscalReceipt.getPaymentList()) {

            if (paymentTypeManager.isCardPayment(payment.getPaymentIntegrationId())) {
                return payment;
            }
        }

        throw new AssertionError("Card payment not found for paymentList=" + mGson.toJson(fiscalReceipt.getPaymentList()));
    }
}
