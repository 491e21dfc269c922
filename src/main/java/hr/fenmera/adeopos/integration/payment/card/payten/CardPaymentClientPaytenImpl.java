/*
 * Builds Payten card-terminal requests from a receipt and sends them to the terminal app as an
 * Android broadcast. prepareRequest picks SALE, REFUND or VOID from the amount's sign and, when
 * asked, from whether the earlier card transaction can be voided. It then fills the financial body
 * and signs it with a SHA-512 header. startTransaction logs the JSON, posts it as a sticky event
 * and routes it by transaction type; each route ends in the same broadcast. The connection
 * lifecycle methods do nothing, and getConnectionStatus returns null.
 */
package hr.fenmera.adeopos.integration.payment.card.payten;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.eventbus.events.CardTxPaytenFinishedVoidFailed;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.helper.ReceiptHelper;
import hr.fenmera.adeopos.integration.payment.card.ConnectionStatus;
import hr.fenmera.adeopos.integration.payment.card.ICardPaymentClient;
import hr.fenmera.adeopos.integration.payment.card.payten.request.Financial;
import hr.fenmera.adeopos.integration.payment.card.payten.request.FinancialAmounts;
import hr.fenmera.adeopos.integration.payment.card.payten.request.Header;
import hr.fenmera.adeopos.integration.payment.card.payten.request.ID;
import hr.fenmera.adeopos.integration.payment.card.payten.request.Options;
import hr.fenmera.adeopos.integration.payment.card.payten.request.PaytenRequest;
import hr.fenmera.adeopos.integration.payment.card.payten.request.Request;
import hr.fenmera.adeopos.integration.payment.card.payten.response.PaytenResponse;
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

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

public class CardPaymentClientPaytenImpl implements ICardPaymentClient<PaytenRequest> {

    private static final String TAG = "CardPaymentClientPaytenImpl";

    /**
     * Shared Gson used for request serialization, stored responses and log text; it holds no
     * per-transaction state.
     */
    private final Gson mGson;

    public CardPaymentClientPaytenImpl() {
        mGson = new Gson();
    }

    /**
     * init, connect, disconnect and update are empty: requests go out as one-way broadcasts, so
     * there is no session to open or close.
     */
    @Override
    public void init(Context context, BasicData basicData) {

    }

    @Override
    public void connect(BasicData basicData, int timeoutSeconds) {

    }

    @Override
    public void disconnect() {

    }

    @Override
    public void update() {

    }

    @Override
    public ConnectionStatus getConnectionStatus(Context context, BasicData basicData) {
        return null;
    }

    @Override
    public PaytenRequest prepareRequest(Receipt receipt, Receipt previousReceipt, boolean checkVoidTransaction, BasicData basicData, double amount, IPaymentTypeManager paymentTypeManager, IReceiptManager receiptManager) throws AdeoPOSException {
        return getTransactionRequest(receipt, previousReceipt, checkVoidTransaction, amount, basicData, paymentTypeManager, receiptManager);
    }

    /**
     * Logging and the sticky request event happen before dispatch, so they also happen for a
     * transaction string that matches no branch, in which case nothing is broadcast.
     */
    @Override
    public void startTransaction(PosActivity from, PaytenRequest request) {
        String json = mGson.toJson(request);
        PaytenHelper.logTxRequest(from.getPosManager(), request, json);
        EventFireHelper.postStickyCardTxRequestObjectEvent(json);

        // Compares against toString(), the lowercase wire value such as "sale", which is exactly
        // what getTransactionRequest stored.
        if (PaytenTransactionType.SALE.toString().equals(request.getRequest().getFinancial().getTransaction())) {
            initPayment(from, request);

        } else if (PaytenTransactionType.REFUND.toString().equals(request.getRequest().getFinancial().getTransaction())) {
            initRefund(from, request);

        } else if (PaytenTransactionType.VOID.toString().equals(request.getRequest().getFinancial().getTransaction())) {
            initVoid(from, request);

        }


    }

    @Override
    public void initPayment(PosActivity from, PaytenRequest request) {
        sendPaytenBroadcast(from, request);

    }

    @Override
    public void initRefund(PosActivity from, PaytenRequest request) {
        sendPaytenBroadcast(from, request);

    }

    @Override
    public void initVoid(PosActivity from, PaytenRequest request) {
        sendPaytenBroadcast(from, request);

    }

    /**
     * Type rules: without a void check, a positive amount gives SALE and zero or negative gives
     * REFUND. With a void check that fails, the mapping is reversed, so amount -10 gives SALE,
     * undoing a refund. The void check runs only when checkVoidTransaction is true, and only then
     * is the sticky failed-void event consumed.
     */
    private PaytenRequest getTransactionRequest(Receipt receipt, Receipt previousReceipt, boolean checkVoidTransaction, double amount, BasicData basicData, IPaymentTypeManager paymentTypeManager, IReceiptManager receiptManager) throws AdeoPOSException {

        boolean isPositive = amount > 0;
        PaytenTransactionType type;
        if (!checkVoidTransaction) {
            type = isPositive
                    ? PaytenTransactionType.SALE
                    : PaytenTransactionType.REFUND;

        } else if (canCallTransactionVoidCheck(receipt, previousReceipt, basicData.getVoidTransactionValidityPeriod(), paymentTypeManager)) {
            type = PaytenTransactionType.VOID;

        } else {
            type = isPositive
                    ? PaytenTransactionType.REFUND
                    : PaytenTransactionType.SALE;

        }

        PaytenRequest paytenRequest = new PaytenRequest();

        Request req = new Request();

        Financial financial = new Financial();
        financial.setTransaction(type.toString());

        ID id = new ID();
        // A receipt without its own order borrows the next order from the manager, so the ECR id
        // can be built before the receipt is numbered.
        int receiptOrder = receipt.getReceiptOrder() != null ? receipt.getReceiptOrder() : receiptManager.getReceiptOrderNext();

        // A VOID must cite the invoice of the original transaction. It is read from the current
        // receipt's stored card response, or from the previous receipt's when the current one is
        // empty. Either getCardPayment call throws AssertionError if there is no card payment.
        if (type == PaytenTransactionType.VOID) {
            Payment voidPayment = getCardPayment(receipt, paymentTypeManager);
            if (StringUtils.isNullOrEmpty(voidPayment.getResponse())) {
                voidPayment = getCardPayment(previousReceipt, paymentTypeManager);
            }
            PaytenResponse response = mGson.fromJson(voidPayment.getResponse(), PaytenResponse.class);
            id.setInvoice(response.getResponse().getFinancial().getID().getInvoice());

        }
        // The ECR id is set for every type, VOID included.
        id.setEcr(ReceiptHelper.getUniqueReceiptId(receiptOrder, receipt.getDateTime()));
        financial.setID(id);

        FinancialAmounts financialAmounts = new FinancialAmounts();
        // The amount goes in unchanged, so the sign is not removed here; for example, 12.5 is
        // formatted with 2 decimals.
        financialAmounts.setBase(NumberUtil.formatAsDecimalWithDotSeparator(amount, 2));

        // Only Serbian companies get RSD; every other country, Croatia included, gets EUR.
        if (basicData.isCompanyInSerbia()) {
            financialAmounts.setCurrencyCode("RSD");

        } else {
            financialAmounts.setCurrencyCode("EUR");
        }

        financial.setAmounts(financialAmounts);

        Options options = new Options();
        // Only Croatia gets "hr"; Serbia and any other country fall back to "sr".
        if (basicData.isCompanyInCroatia()) {
            options.setLanguage("hr");
        } else {
            options.setLanguage("sr");
        }
        options.setPrint(true);
        financial.setOptions(options);

        req.setFinancial(financial);

        paytenRequest.setRequest(req);

        // The hash covers the JSON of the inner Request only, not the header. The body must be
        // complete before this line, because any later change would not match the hash or the
        // length.
        String requestContent = mGson.toJson(req);

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-512");

        } catch (NoSuchAlgorithmException e) {
            LoggingUtil.e(TAG, e);
        }

        // Digest input is the US-ASCII bytes of the JSON.
        byte[] bytes = md.digest(requestContent.getBytes(Charset.forName("US-ASCII")));
        // Signum 1 makes the 64-byte digest a non-negative number, so the hex output has no minus
        // sign.
        BigInteger bigInt = new BigInteger(1, bytes);
        // The %0128x format zero-pads to 128 hex digits (64 bytes times 2), keeping leading zero
        // bytes that BigInteger would otherwise drop.
        String hashOutput = String.format("%0128x", bigInt);

        Header header = new Header();
        // The length is the character count of the JSON string. For ASCII content this equals the
        // byte count that was hashed.
        header.setLength(requestContent.length());
        header.setHash(hashOutput);
        header.setVersion("01");

        paytenRequest.setHeader(header);

        return paytenRequest;
    }

    /**
     * VOID may be used when:
     * - no earlier failed VOID asked for VOID to be skipped
     * - previousReceipt is not <code>null</code>
     * - previous and current receipts have the same integrationId
     * - CardPayment in previous receipt is of the type POS_SCHEMA_PAYTEN_SALE_V1 or POS_SCHEMA_PAYTEN_REFUND_V1
     * - when CardPayment.response of current receipt is not empty, that CardPayment is of the type
     *   POS_SCHEMA_PAYTEN_SALE_V1 or POS_SCHEMA_PAYTEN_REFUND_V1 and its response holds authorization and date time
     * - voidTransactionValidityPeriod is different than -1
     *    - If voidTransactionValidityPeriod is 0 then VOID transaction is forced to be used
     *    - In other cases the seconds passed since the receipt date time must not exceed voidTransactionValidityPeriod
     */
    private boolean canCallTransactionVoidCheck(Receipt receipt, Receipt previousReceipt, long voidTransactionValidityPeriod, IPaymentTypeManager paymentTypeManager) {

        // The sticky event is popped before any other check, so every call clears a pending skip
        // request, even one that returns false for another reason.
        CardTxPaytenFinishedVoidFailed lastFailedVoidEvent = EventFireHelper.popStickyCardTxPaytenFinishedVoidFailed();
        if (lastFailedVoidEvent != null && lastFailedVoidEvent.skipVoid != null && lastFailedVoidEvent.skipVoid) {
            return false;
        }

        if (previousReceipt == null) {
            return false;
        }

        if (!ReceiptHelper.receiptsHaveSameIntegrationId(receipt, previousReceipt)) {
            return false;
        }

        // This call sits outside the try, so a missing card payment in previousReceipt throws
        // AssertionError to the caller.
        Payment p = getCardPayment(previousReceipt, paymentTypeManager);
        if (!"POS_SCHEMA_PAYTEN_SALE_V1".equalsIgnoreCase(p.getObjectType())
                && !"POS_SCHEMA_PAYTEN_REFUND_V1".equalsIgnoreCase(p.getObjectType())) {
            return false;
        }

        // The catch takes only Exception, so an AssertionError from getCardPayment still
        // propagates. A parse failure or a null inside the stored response returns false.
        try {
            Payment lastPayment = getCardPayment(receipt, paymentTypeManager);
            if (StringUtils.isNotEmpty(lastPayment.getResponse())) {

                if (!lastPayment.getObjectType().equalsIgnoreCase("POS_SCHEMA_PAYTEN_SALE_V1")
                        && !lastPayment.getObjectType().equalsIgnoreCase("POS_SCHEMA_PAYTEN_REFUND_V1")) {
                    return false;
                }

                PaytenResponse response = mGson.fromJson(lastPayment.getResponse(), PaytenResponse.class);

                if (StringUtils.isNullOrEmpty(response.getResponse().getFinancial().getID().getAuthorization())
                        || StringUtils.isNullOrEmpty(response.getResponse().getFinancial().getDateTime())) {
                    return false;
                }
            }

        } catch (Exception e) {
            LoggingUtil.e(TAG, "VOID transaction resolution failed", e);
            return false;
        }

        if (voidTransactionValidityPeriod == Constants.CARD_PAYMENT_VOID_NOT_USED) {
            return false;
        } else if (voidTransactionValidityPeriod == Constants.CARD_PAYMENT_VOID_NO_TIME_LIMIT) {
            return true;
        }

        // Elapsed time is truncated to whole seconds. With a period of 120, a receipt 90 s old
        // passes and one 150 s old fails. A receipt with no date time always passes.
        return receipt.getDateTime() == null || TimeUnit.MILLISECONDS.toSeconds(DateTimeUtil.getCurrentDateTime().getTime() - receipt.getDateTime().getTime()) <= voidTransactionValidityPeriod;
    }

    /**
     * Returns the first payment whose integration id the manager classes as card. An empty list or
     * a list without a card payment throws AssertionError, with the list JSON in the message.
     */
    private Payment getCardPayment(Receipt receipt, IPaymentTypeManager paymentTypeManager) {
        for (Payment p : receipt.getPaymentList()) {
            if (paymentTypeManager.isCardPayment(p.getPaymentIntegrationId())) {
                return p;
            }
        }
        throw new AssertionError("Card payment not found for paymentList=" + mGson.toJson(receipt.getPaymentList()));
    }

    /**
     * Targets one package explicitly, with the whole PaytenRequest JSON, header included, in
     * "ecrJson". The extras also carry a sender filter name and this app's package name.
     */
    private void sendPaytenBroadcast(PosActivity from, PaytenRequest request) {
        Intent i = new Intent("com.payten.ecr.action");
        i.setPackage("com.payten.paytenapos");
        i.putExtra("ecrJson", mGson.toJson(request));
        i.putExtra("senderIntentFilter", "paytenSenderIntentFilter");
        i.putExtra("senderPackage", from.getPackageName());

        from.sendBroadcast(i);
    }
}
