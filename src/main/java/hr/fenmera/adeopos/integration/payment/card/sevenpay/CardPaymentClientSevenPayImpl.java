package hr.fenmera.adeopos.integration.payment.card.sevenpay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.eventbus.events.CardTxSevenPayFinishedVoidFailed;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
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
import hr.fenmera.adeoposlib.util.DateTimeFormat;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 7pay implementation of {@link ICardPaymentClient} interface.
 */
public class CardPaymentClientSevenPayImpl implements ICardPaymentClient<SevenPayTransactionRequest> {

    private static final String TAG = "CardPaymentClient7PayImpl";

    private final Gson mGson = new Gson();
    Context mContext;
    BasicData mBasicData;
    SevenPayTransactionType serviceType;

    public CardPaymentClientSevenPayImpl() {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void init(Context context, BasicData basicData) {
        mContext = context;
        mBasicData = basicData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void connect(BasicData basicData, int timeoutInSeconds) {
        // Not used by 7pay integration.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void disconnect() {
        // Not used by 7pay integration.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ConnectionStatus getConnectionStatus(Context context, BasicData basicData) {
        // Not used by 7pay integration.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SevenPayTransactionRequest prepareRequest(Receipt countedReceipt,
                                                     Receipt previousReceipt,
                                                     boolean isCancellation,
                                                     BasicData basicData,
                                                     double amount,
                                                     IPaymentTypeManager paymentTypeManager,
                                                     IReceiptManager receiptManager) throws AdeoPOSException {

        return getTransactionRequest(countedReceipt, previousReceipt, isCancellation, amount, basicData, paymentTypeManager, receiptManager);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startTransaction(PosActivity posActivity, SevenPayTransactionRequest request) {
        String ecrObj = mGson.toJson(request);
        SevenPayHelper.logTxRequest(posActivity.getPosManager(), request, ecrObj);

        // Post 7pay ecr object as sticky event
        EventFireHelper.postStickyCardTxRequestObjectEvent(ecrObj);

        if (SevenPayTransactionType.SALE.equals(serviceType)) {
            initPayment(posActivity, request);

        } else if (SevenPayTransactionType.REFUND.equals(serviceType)) {
            initRefund(posActivity, request);

        } else if (SevenPayTransactionType.VOID.equals(serviceType)) {
            initVoid(posActivity, request);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update() {
        // Not used by 7pay integration.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initPayment(PosActivity posActivity, SevenPayTransactionRequest request) {
        launchSevenPayActivity(posActivity, request);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initRefund(PosActivity posActivity, SevenPayTransactionRequest request) {
        launchSevenPayActivity(posActivity, request);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initVoid(PosActivity posActivity, SevenPayTransactionRequest request) {
        launchSevenPayActivity(posActivity, request);
    }

    /**
     * Prepares 7pay transaction request.
     *
     * This is the main "switcher"
     * Decision is made about what operation will be excecuted based on given transaction data.
     * Based on mid timeout settings, we also know if void is possible in the first place and make that
     * the highest priority.
     *
     * @param countedReceipt transaction data receipt
     * @param previousReceipt reference receipt when void is called
     * @param isVoid indicates if action is void transaction | cancellation etc
     * @param amount transaction amount
     * @param basicData basic pos data
     * @param paymentTypeManager payment type data access instance
     * @param receiptManager receipt data access instance
     * @return 7pay transaction request
     * @throws AdeoPOSException adeopos exception
     */
    private SevenPayTransactionRequest getTransactionRequest(Receipt countedReceipt,
                                                             Receipt previousReceipt,
                                                             boolean isVoid,
                                                             double amount,
                                                             BasicData basicData,
                                                             IPaymentTypeManager paymentTypeManager,
                                                             IReceiptManager receiptManager) throws AdeoPOSException {

        boolean isPositiveAmount = amount > 0;

        if (!isVoid) {
            serviceType = isPositiveAmount ? SevenPayTransactionType.SALE : SevenPayTransactionType.REFUND;

        } else if (canCallTransactionVoidCheck(countedReceipt,
                previousReceipt,
                basicData.getVoidTransactionValidityPeriod(),
                paymentTypeManager)) {
            serviceType = SevenPayTransactionType.VOID;

        } else {
            serviceType = isPositiveAmount ? SevenPayTransactionType.REFUND : SevenPayTransactionType.SALE;
        }

        final boolean TEST_MODE = mContext.getResources().getBoolean(R.bool.is_fiscalization_test);

        final String MERCHANT_TAX_ID_TEST = !TEST_MODE ? basicData.getHrOib() : "34855856319";

        SevenPayTransactionRequest ecrObj = new SevenPayTransactionRequest();
        ecrObj.setPartnerID(mContext.getResources().getString(R.string.seven_pay_partner_id));
        ecrObj.setMerchantTaxID(MERCHANT_TAX_ID_TEST);
        ecrObj.setSenderAppID("hr.fenmera.adeopos.unipos:hr.fenmera.adeopos.activity.PosActivity");
        ecrObj.setVersion("2.1");
        ecrObj.setEcrID(Integer.valueOf(basicData.getPosNumber()));

        // Receipt order is mapped to sequence number
        int orderno = countedReceipt.getReceiptOrder() != null ? countedReceipt.getReceiptOrder().intValue() : receiptManager.getReceiptOrderNext();
        ecrObj.setSequenceNumber(orderno);

        ecrObj.setTransactionType(Integer.valueOf(serviceType.toString()));
        ecrObj.setTransactionAmount(Integer.valueOf(NumberUtil.formatAsDecimalWithDotSeparator(Math.abs(amount), 2).replace(".", "")));
        ecrObj.setAmountCurrency(getCurrencyNumericCode(basicData.getCompanyCurrency()));
        ecrObj.setTimestamp(DateTimeUtil.getCurrentDateTime(DateTimeFormat.SEVEN_PAY_DATE_TIME));
        ecrObj.setIdToken(basicData.getIdToken());

        RequestAdditionalData requestAdditionalData = new RequestAdditionalData();
        requestAdditionalData.setGuid("");
        ecrObj.setAdditionalData(requestAdditionalData);

        // Void or refund
        if (serviceType == SevenPayTransactionType.VOID || serviceType == SevenPayTransactionType.REFUND) {
            Payment paymentForAdditionalData = getCardPayment(countedReceipt, paymentTypeManager);
            SevenPayTransactionResponse previousTransactionResponse = mGson.fromJson(paymentForAdditionalData.getResponse(), SevenPayTransactionResponse.class);

            if (previousTransactionResponse != null) {
                if (serviceType == SevenPayTransactionType.VOID) {
                    ecrObj.setSequenceNumber(previousTransactionResponse.getSequenceNumber());
                }
                if (previousTransactionResponse.getAdditionalData() != null) {
                    ecrObj.getAdditionalData().setGuid(previousTransactionResponse.getAdditionalData().getGuid());
                }
            }
        }

        return ecrObj;
    }

    /**
     * Check is possible to call void using 7pay.
     *
     * Void is not possible if a previous failed void requested skipping it. Transaction counted receipt and previous
     * receipt must have same integration id. Previous card payment object type must be sale or refund. If the counted
     * card payment has a response, its object type must be sale or refund and it must not be declined. Merchant mid
     * timeout period must allow the void call.
     *
     * @param countedReceipt transaction data receipt
     * @param previousReceipt previous receipt if any
     * @param timeoutValidatyPeriod mid void timeout period
     * @param paymentTypeManager payment type data access instance
     * @return true/false is void possible
     */
    private boolean canCallTransactionVoidCheck(Receipt countedReceipt,
                                                Receipt previousReceipt,
                                                long timeoutValidatyPeriod,
                                                IPaymentTypeManager paymentTypeManager) {

        CardTxSevenPayFinishedVoidFailed paymentFailureData = EventFireHelper.popStickyCardTxSevenPayFinishedVoidFailed();

        if (paymentFailureData != null
                && (paymentFailureData.skipVoid != null && paymentFailureData.skipVoid)){
            return false;

        } else if (previousReceipt == null) {
            return false;

        } else if (!ReceiptHelper.receiptsHaveSameIntegrationId(countedReceipt, previousReceipt)) {
            return false;
        }

        Payment previousCardPayment = getCardPayment(previousReceipt, paymentTypeManager);
        if ("POS_SCHEMA_SEVEN_PAY_SALE_V1".equalsIgnoreCase(previousCardPayment.getObjectType())
                || "POS_SCHEMA_SEVEN_PAY_REFUND_V1".equalsIgnoreCase(previousCardPayment.getObjectType())) {

            try {
                Payment countedCardPayment = getCardPayment(countedReceipt, paymentTypeManager);

                if (StringUtils.isNotEmpty(countedCardPayment.getResponse())) {

                    if (countedCardPayment.getObjectType().equalsIgnoreCase("POS_SCHEMA_SEVEN_PAY_SALE_V1")
                            || countedCardPayment.getObjectType().equalsIgnoreCase("POS_SCHEMA_SEVEN_PAY_REFUND_V1")) {

                        SevenPayTransactionResponse sevenPayTransactionResponse = mGson.fromJson(countedCardPayment.getResponse(), SevenPayTransactionResponse.class);

                        if (sevenPayTransactionResponse.getActionResult().equals(Integer.valueOf(SevenPayActionResult.DECLINED.toString()))) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }

            } catch (Exception e) {
                LoggingUtil.e(TAG, "VOID transaction resolution failed", e);
                return false;
            }

        } else {
            return false;
        }

        // Validity period is not defined in mid. Void is always not possible.
        if (timeoutValidatyPeriod == Constants.CARD_PAYMENT_VOID_NOT_USED) {
            return false;

            // Validity period is set to 0. Void is always possible.
        } else if (timeoutValidatyPeriod == Constants.CARD_PAYMENT_VOID_NO_TIME_LIMIT){
            return true;

            // Validity period is set to > 0. Void is considered possible if time lapsed since transaction is less than allowed void timeout period.
        } else {
            // We know counted card payment exists, time check is done using counted receipt
            Date countedTransactionTime = countedReceipt.getDateTime();
            Date currentTime = DateTimeUtil.getCurrentDateTime();
            return countedTransactionTime == null
                    || TimeUnit.MILLISECONDS.toSeconds(currentTime.getTime() - countedTransactionTime.getTime()) <= timeoutValidatyPeriod;
        }
    }

    /**
     * Returns card payment.
     *
     * @param receipt receipt
     * @param paymentTypeManager payment type data access instance
     * @return card payment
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
     * Launches 7pay activity.
     * @param posActivity pos activity
     * @param request ecr request object
     */
    private void launchSevenPayActivity(PosActivity posActivity, SevenPayTransactionRequest request) {
        PackageManager packageManager = posActivity.getPackageManager();
        Intent mobilePayService = packageManager.getLaunchIntentForPackage(mBasicData.getCardPaymentDevicePackageName());
        if (mobilePayService == null) { // the 7pay app is not installed
            MessageDialogFragmentOk.show(posActivity.getSupportFragmentManager(), posActivity.getString(R.string.message_alert_title_error),
                    posActivity.getString(R.string.msg_pos_device_initialization_failed));
            return;
        }

        mobilePayService.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        mobilePayService.putExtra("activity_for_result", 1);
        mobilePayService.putExtra("softpos_ecr", mGson.toJson(request));
        posActivity.startActivity(mobilePayService);
    }

    /**
     * Returns currency number code.
     *
     * @param currencyISO currency ISO
     * @return one of 7pay supported currencies
     * @throws AdeoPOSException adeopos exception
     */
    private Integer getCurrencyNumericCode(String currencyISO) throws AdeoPOSException {
        if (StringUtils.isNotEmpty(currencyISO)) {
            switch (currencyISO.toUpperCase()) {
                case "EUR":
                    return 978;
                case "RSD":
                    return 941;
            }
        }
        throw new AdeoPOSException(R.string.msg_card_integration_currency);
    }
}
