package hr.fenmera.adeopos.integration.payment.card.xpos;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.eventbus.events.CardTxXPosFinishedVoidFailed;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.helper.ReceiptHelper;
import hr.fenmera.adeopos.integration.payment.card.ConnectionStatus;
import hr.fenmera.adeopos.integration.payment.card.ICardPaymentClient;
import hr.fenmera.adeopos.integration.payment.card.xpos.request.CardReaders;
import hr.fenmera.adeopos.integration.payment.card.xpos.request.Configuration;
import hr.fenmera.adeopos.integration.payment.card.xpos.request.Currency;
import hr.fenmera.adeopos.integration.payment.card.xpos.request.Data;
import hr.fenmera.adeopos.integration.payment.card.xpos.request.Info;
import hr.fenmera.adeopos.integration.payment.card.xpos.request.Language;
import hr.fenmera.adeopos.integration.payment.card.xpos.request.Printing;
import hr.fenmera.adeopos.integration.payment.card.xpos.request.Terminal;
import hr.fenmera.adeopos.integration.payment.card.xpos.request.XPosRequest;
import hr.fenmera.adeopos.integration.payment.card.xpos.response.XPosResponse;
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

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Builds X-POS requests and hands them to an external app through an intent. prepareRequest must
 * run before startTransaction, because it sets the xPosAction that startTransaction branches on.
 */
public class CardPaymentClientXPosImpl implements ICardPaymentClient<XPosRequest> {

    private static final String TAG = "CardPaymentClientXPosImpl";

    /**
     * Written on every getTransactionRequest call and read later by startTransaction. It is null
     * until the first request is prepared, and this class never sets it to PRINTING.
     */
    XPosAction xPosAction;

    // GSON instance used for marshalling and unmarshalling requests & responses
    private final Gson mGson = new Gson();


    @Override
    public XPosRequest prepareRequest(Receipt receipt, Receipt originalReceipt, boolean isEdit, BasicData basicData, double paymentAmount, IPaymentTypeManager paymentTypeManager, IReceiptManager receiptManager) throws AdeoPOSException {
        return getTransactionRequest(receipt, originalReceipt, isEdit, paymentAmount, basicData, paymentTypeManager, receiptManager);
    }

    @Override
    public void startTransaction(PosActivity activity, XPosRequest cardRequest) {
        // Persist X-POS Request to persistent sticky event bus.
        EventFireHelper.postStickyCardTxRequestObjectEvent(mGson.toJson(cardRequest));

        // Sanity check - we should have valid xPosAction evaluated and stored
        if (XPosAction.PURCHASE.equals(xPosAction)) {
            initPayment(activity, cardRequest);
        } else if (XPosAction.CANCEL.equals(xPosAction)) {
            initRefund(activity, cardRequest);
        }
    }

    @Override
    public void init(Context context, BasicData basicData) {

    }

    @Override
    public ConnectionStatus getConnectionStatus(Context context, BasicData basicData) {
        return null;
    }

    @Override
    public void update() {

    }

    @Override
    public void connect(BasicData basicData, int timeout) {

    }

    @Override
    public void disconnect() {

    }

    @Override
    public void initPayment(PosActivity activity, XPosRequest request) {
        launchXPosActivity(activity, request);
    }

    @Override
    public void initRefund(PosActivity activity, XPosRequest request) {
        launchXPosActivity(activity, request);
    }

    @Override
    public void initVoid(PosActivity activity, XPosRequest request) {
        launchXPosActivity(activity, request);
    }


    /**
     * Resolves the X-POS action from the edit flag and the amount sign. Not an edit with amount >
     * 0 gives purchase, and an amount <= 0 gives cancel. An edit inverts this. A zero amount
     * counts as non-positive.
     */
    private XPosRequest getTransactionRequest(Receipt receipt, Receipt originalReceipt, boolean isEdit, double paymentAmount, BasicData basicData, IPaymentTypeManager paymentTypeManager, IReceiptManager receiptManager) throws AdeoPOSException {
        XPosRequest xPosRequest = new XPosRequest();
        boolean isPositiveAmount = paymentAmount > 0;

        if (!isEdit) {
            if (isPositiveAmount) {
                xPosAction = XPosAction.PURCHASE;
            } else {
                xPosAction = XPosAction.CANCEL;
            }
        } else {
            if (isPositiveAmount) {
                xPosAction = XPosAction.CANCEL;
            } else {
                xPosAction = XPosAction.PURCHASE;
            }
        }

        // Prepare data
        Data data = new Data();
        // Each prepared request gets a fresh random id, so rebuilding a request never reuses the
        // previous id.
        data.setId(UUID.randomUUID().toString());
        data.setAction(xPosAction.toString());
        data.setStatus("new");

        // Prepare info
        Info info = new Info();
        // Only the magnitude is sent; the action carries the direction. For example, -12.50 goes
        // out as 12.50 with action "cancel".
        info.setAmount(Math.abs(paymentAmount));
        data.setInfo(info);

        // Prepare printing returning steps
        ArrayList<String> printingSteps = new ArrayList<String>();
        printingSteps.add("print_merchant");
        printingSteps.add("print_customer");
        data.setReturn_steps(printingSteps);

        // Prepare  terminal
        Terminal terminal = new Terminal();
        // These flags are sent as the strings "true", not as JSON booleans.
        terminal.setForce_online("true");
        CardReaders cardReaders = new CardReaders();
        cardReaders.setMagnetic("true");
        cardReaders.setChip("true");
        cardReaders.setContactless("true");
        terminal.setCard_readers(cardReaders);

        xPosRequest.setTerminal(terminal);

        // Prepare config
        Configuration configuration = new Configuration();
        configuration.setSupport_dcc("true");

        // Prepare printing
        Printing printing = new Printing();
        printing.setPerform_printing("true");
        configuration.setPrinting(printing);

        // Prepare language
        Language language = new Language();
        language.setIso_country(basicData.getCompanyCountryCode());
        // The language comes from the device default locale, while the country comes from the
        // company data.
        language.setIso_code(Locale.getDefault().getLanguage());
        language.setIso_dialect("");
        configuration.setLanguage(language);

        // Prepare currency
        Currency currency = new Currency();
        currency.setIso_name(basicData.getCompanyCurrency());
        // Throws AdeoPOSException for a currency other than EUR or RSD, so no request is produced
        // and the void check below never runs.
        currency.setIso_code(getCurrencyNumericCode(basicData.getCompanyCurrency()));
        configuration.setCurrency(currency);

        xPosRequest.setTerminal(terminal);
        xPosRequest.setConfiguration(configuration);
        xPosRequest.setData(data);

        // A card payment on originalReceipt is guaranteed here, because the check returned true.
        // Its receipt number is copied so the request refers to that earlier X-POS transaction.
        if (canCallTransactionVoidCheck(receipt, originalReceipt, basicData.getVoidTransactionValidityPeriod(), paymentTypeManager)) {
            XPosResponse posResponse = mGson.fromJson(getCardPayment(originalReceipt, paymentTypeManager).getResponse(), XPosResponse.class);
            xPosRequest.getData().getInfo().setReceipt_number(posResponse.getData().getInfo().getReceipt_number());
        }

        return xPosRequest;
    }


    /**
     * <p>Check if conditions for calling transaction VOID in X-POS are satisfied. Transaction VOID is allowed only if:</p>
     *
     * <ul>
     *     <li>VOID skip flag is not set</li>
     *     <li>originalReceipt is provided</li>
     *     <li>original receipt has the same integrationId as receipt being processed</li>
     *     <li>there is X-POS CARD payment for the originalReceipt</li>
     *     <li>CARD payment of the receipt being processed, if it already has a response, is an approved X-POS payment</li>
     *     <li>VOID_TRANSACTION_VALIDITY_PERIOD configuration is not -1 (never allow transaction VOID); 0 always allows transaction VOID,
     *     otherwise receipt dateTime must be missing or within the period</li>
     * </ul>
     *
     * @param receipt                 Receipt being processed
     * @param originalReceipt         Original receipt of the receipt being processed. Must be non-null for any transaction VOID to be allowed.
     * @param voidTransactionValidity Time range in seconds between receipts dateTime and Time.currentTime, transaction VOID is allowed.
     * @return - true if transaction VOID is allowed (various checks are satisfied) and transaction VOID can be done as described in X-POS specification
     */
    private boolean canCallTransactionVoidCheck(Receipt receipt, Receipt originalReceipt, long voidTransactionValidity, IPaymentTypeManager paymentTypeManager) {
        // Popping consumes the sticky flag on every call, even when a later check fails. A set
        // skip flag therefore suppresses a void only once.
        CardTxXPosFinishedVoidFailed xPosVoidSkipFlag = EventFireHelper.popStickyCardTxXPosFinishedVoidFailed();

        // We must allow transaction void only on condition that VOID_SKIP_FLAG not set
        if (xPosVoidSkipFlag != null && xPosVoidSkipFlag.skipVoid != null && xPosVoidSkipFlag.skipVoid) {
            return false;
        }

        // We must have originalReceipt reference provided
        if (originalReceipt == null) {
            return false;
        }

        // Both receipts must have the same integration ID
        if (!ReceiptHelper.receiptsHaveSameIntegrationId(receipt, originalReceipt)) {
            return false;
        }

        // Original receipt must have X-POS CARD payment.
        Payment originalCardPayment;
        try {
            // getCardPayment signals "no card payment" with AssertionError, which is caught here
            // as "void not allowed".
            originalCardPayment = getCardPayment(originalReceipt, paymentTypeManager);
        } catch (AssertionError error) {
            return false;
        }

        // The comparison ignores case. A null object type fails both comparisons and returns
        // false.
        if (!"POS_SCHEMA_X_POS_SALE_V1".equalsIgnoreCase(originalCardPayment.getObjectType())
                && !"POS_SCHEMA_X_POS_CANCEL_REFUND_V1".equalsIgnoreCase(originalCardPayment.getObjectType())) {
            return false;
        }

        // CARD payment of the receipt being processed must be an approved X-POS payment, if it already has a response.
        try {
            Payment xPosPayment = getCardPayment(receipt, paymentTypeManager);
            // If there is response for the payment already, check if it was approved
            if (StringUtils.isNotEmpty(xPosPayment.getResponse())) {
                if (!xPosPayment.getObjectType().equalsIgnoreCase("POS_SCHEMA_X_POS_SALE_V1")
                        && !xPosPayment.getObjectType().equalsIgnoreCase("POS_SCHEMA_X_POS_CANCEL_REFUND_V1")) {
                    return false;
                }
                XPosResponse response = mGson.fromJson(xPosPayment.getResponse(), XPosResponse.class);
                if (!response.getData().getStatus().equals(XPosTransactionStatus.APPROVED.toString())) {
                    return false;
                }
            }
        } catch (Exception ex) {
            // This catches Exceptions only, such as a null object type or an unparsable response.
            // An AssertionError from getCardPayment is not caught here.
            LoggingUtil.e(TAG, "VOID transaction resolution failed", ex);
            return false;
        }

        // -1 never allows transaction VOID, 0 always allows it
        if (voidTransactionValidity == Constants.CARD_PAYMENT_VOID_NOT_USED) {
            return false;
        }

        if (voidTransactionValidity == Constants.CARD_PAYMENT_VOID_NO_TIME_LIMIT) {
            return true;
        }

        // A missing receipt dateTime allows the void. The age is truncated to whole seconds. With
        // a validity of 600, a receipt 540 s old is allowed, and so is one 600.9 s old, since that
        // truncates to 600.
        return receipt.getDateTime() == null || TimeUnit.MILLISECONDS.toSeconds(DateTimeUtil.getCurrentDateTime().getTime() - receipt.getDateTime().getTime()) <= voidTransactionValidity;
    }

    /**
     * <p>Find the first CARD payment of the receipt.</p>
     *
     * @param receipt            Receipt whose payments are searched.
     * @param paymentTypeManager reference to payment type manager {@link IPaymentTypeManager}
     * @return {@link Payment}
     * @throws AssertionError if the receipt has no CARD payment
     */
    private Payment getCardPayment(Receipt receipt, IPaymentTypeManager paymentTypeManager) {
        // Resolve connected CARD payment between Receipt and Payment entity
        for (Payment payment : receipt.getPaymentList()) {
            // Only the first matching payment in list order is returned, so any further card
            // payments on the receipt are ignored.
            if (paymentTypeManager.isCardPayment(payment.getPaymentIntegrationId())) {
                return payment;
            }
        }

        throw new AssertionError("Card payment not found for paymentList=" + mGson.toJson(receipt.getPaymentList()));
    }

    /**
     * The input is upper-cased first, so "eur" also matches. The values are the ISO 4217 numeric
     * codes. Null, empty or any other currency throws.
     */
    private Integer getCurrencyNumericCode(String companyCurrency) throws AdeoPOSException {
        if (StringUtils.isNotEmpty(companyCurrency))
            switch (companyCurrency.toUpperCase()) {
                case "EUR":
                    return 978;
                case "RSD":
                    return 941;
            }
        throw new AdeoPOSException(R.string.msg_card_integration_currency);
    }

    /**
     * The intent targets one fixed package, and the request JSON travels in EXTRA_TEXT. The result
     * comes back through the activity's registered X-POS launcher.
     */
    private void launchXPosActivity(PosActivity activity, XPosRequest request) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("integration/data");
        intent.putExtra(Intent.EXTRA_TEXT, mGson.toJson(request));
        intent.setPackage("com.galmelia.financial.app");
        intent.putExtra("integrator_package", "hr.fenmera.adeopos.unipos");
        activity.getXposLauncher().launch(intent);
    }
}
