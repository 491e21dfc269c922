/*
 * Card payment client that sends sale and cancel/refund requests to the Viva payment app through a
 * deep link. prepareRequest builds a VivaTransactionRequest and also stores the chosen type in
 * serviceType. startTransaction logs and publishes the request as JSON and uses that stored type
 * to launch the app. prepareRequest must therefore run first on the same instance, and a later
 * prepareRequest call changes how an earlier request is dispatched. The connection methods do
 * nothing.
 */
package hr.fenmera.adeopos.integration.payment.card.viva;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.integration.payment.card.ConnectionStatus;
import hr.fenmera.adeopos.integration.payment.card.ICardPaymentClient;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.manager.IPaymentTypeManager;
import hr.fenmera.adeoposlib.manager.IReceiptManager;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.UUID;

public class CardPaymentClientVivaImpl implements ICardPaymentClient<VivaTransactionRequest> {

    private static final String TAG = CardPaymentClientVivaImpl.class.getSimpleName();
    private final Gson mGson = new Gson();
    /**
     * Written only by getTransactionRequest. While it is null, startTransaction launches nothing.
     */
    VivaTransactionType serviceType;

    @Override
    public void init(Context ctx, BasicData basicData) {
    }

    @Override
    public void connect(BasicData basicData, int timeoutInSeconds) {
    }

    @Override
    public void update() {
    }

    @Override
    public void disconnect() {
    }

    @Override
    public ConnectionStatus getConnectionStatus(Context ctx, BasicData basicData) {
        return null;
    }

    @Override
    public VivaTransactionRequest prepareRequest(Receipt originalReceipt, Receipt receipt, boolean isVoid, BasicData basicData, double amount, IPaymentTypeManager ptManager, IReceiptManager receiptManager) throws AdeoPOSException {
        return getTransactionRequest(originalReceipt, receipt, isVoid, amount, basicData, ptManager, receiptManager);
    }

    @Override
    public void startTransaction(PosActivity posActivity, VivaTransactionRequest transactionData) {
        // One JSON string is both logged and posted as a sticky event, so both record the exact
        // request.
        String strTransactionData = mGson.toJson(transactionData);
        VivaHelper.logTxRequest(posActivity.getPosManager(), transactionData, strTransactionData);
        EventFireHelper.postStickyCardTxRequestObjectEvent(strTransactionData);
        // Dispatch follows the stored serviceType, not the request's own action field.
        if (VivaTransactionType.SALE.equals(serviceType)) {
            initPayment(posActivity, transactionData);
        } else if (VivaTransactionType.CANCEL_REFUND.equals(serviceType)) {
            initRefund(posActivity, transactionData);
        }


    }

    @Override
    public void initPayment(PosActivity posActivity, VivaTransactionRequest transactionData) {
        // Payment and refund use the same launch. Only the action set in getTransactionRequest
        // tells them apart.
        launchVivaActivity(posActivity, transactionData);
    }

    @Override
    public void initRefund(PosActivity posActivity, VivaTransactionRequest transactionData) {
        launchVivaActivity(posActivity, transactionData);
    }

    /**
     * Never reached from startTransaction, because serviceType is only ever SALE or CANCEL_REFUND.
     */
    @Override
    public void initVoid(PosActivity posActivity, VivaTransactionRequest transactionData) {
    }

    private VivaTransactionRequest getTransactionRequest(Receipt originalReceipt, Receipt receipt, boolean isVoid, double amount, BasicData basicData, IPaymentTypeManager pManager, IReceiptManager rManager) throws AdeoPOSException {
        VivaTransactionRequest vivaRequest;
        boolean isPositiveAmount = amount > 0;
        Boolean showInput = true;
        // A non-void positive amount gives SALE, and a non-void zero or negative amount gives
        // CANCEL_REFUND. A void reverses this, so voiding 25.00 gives CANCEL_REFUND and voiding
        // -25.00 gives SALE.
        if (!isVoid) {
            if (isPositiveAmount) {
                serviceType = VivaTransactionType.SALE;
            } else {
                serviceType = VivaTransactionType.CANCEL_REFUND;
            }
        } else {
            if (isPositiveAmount) {
                serviceType = VivaTransactionType.CANCEL_REFUND;
            } else {
                serviceType = VivaTransactionType.SALE;
            }
        }
        vivaRequest = new VivaTransactionRequest();
        vivaRequest.setAction(serviceType.toString());
        vivaRequest.setClientTransactionId(UUID.randomUUID().toString());
        // amount in minor units, e.g. "12.34" -> 1234
        vivaRequest.setAmount(Integer.valueOf(NumberUtil.formatAsDecimalWithDotSeparator(Math.abs(amount), 2).replace(".", "")));
        vivaRequest.setShow_rating(showInput);
        vivaRequest.setShow_transaction_result(showInput);
        vivaRequest.setShow_receipt(false);
        vivaRequest.setPaymentMethod("CardPresent");

        if (serviceType.equals(VivaTransactionType.CANCEL_REFUND)) {
            // Takes the reference number from the stored JSON response of the first card payment
            // on the original receipt. A null original receipt, or one with no card payment,
            // throws instead of returning a request.
            VivaTransactionResponse vivaTxResponse = mGson.fromJson(originalReceipt.getPaymentList().stream().filter(p -> pManager.isCardPayment(p.getPaymentIntegrationId())).findFirst().get().getResponse(), VivaTransactionResponse.class);
            vivaRequest.setReferenceNumber(vivaTxResponse.getReferenceNumber());

        } else {
            // Only SALE requests carry the ISV fields.
            vivaRequest.setISV_clientId(basicData.getVivaWalletIsvClientId());
            vivaRequest.setISV_clientSecret(basicData.getVivaWalletIsvClientSecret());
            vivaRequest.setISV_sourceCode(basicData.getHrOib());
            vivaRequest.setISV_amount(calculateProvision(amount));
            vivaRequest.setISV_currencyCode(getCurrencyNumericCode(basicData.getCompanyCurrency()));
        }
        return vivaRequest;
    }

    private void launchVivaActivity(PosActivity posActivity, VivaTransactionRequest transactionData) {
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("vivapayclient://" + "pay/v1?appId=hr.fenmera.adeopos.unipos" + transactionData.toURIString() + "&callback=mycallbackscheme://result"));
        // Opens the Viva app in a new task that is kept out of recents. startActivity delivers no
        // activity result here, and the link names the callback URI for the outcome.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        posActivity.startActivity(intent);
    }

    /**
     * Takes 78% of the amount as passed to prepareRequest, in major units, rounds it, and uses a
     * floor of 3. For example, 100.00 gives 78, 2.00 gives 2 and is raised to 3, and a negative
     * amount gives 3.
     */
    public static int calculateProvision(double txAmount) {
        int calculatedProvision = (int) Math.round((txAmount * 0.78));
        return Math.max(calculatedProvision, 3);
    }

    /**
     * Maps the currency, ignoring case, to its ISO 4217 numeric code. Only EUR and RSD are
     * recognised. Anything else, including null or empty, throws AdeoPOSException and aborts
     * prepareRequest.
     */
    private String getCurrencyNumericCode(String currencyCode) throws AdeoPOSException {
        String currencyNumericCode = null;
        if (StringUtils.isNotEmpty(currencyCode)) {
            switch (currencyCode.toUpperCase()) {
                case "EUR":
                    currencyNumericCode = "978";
                    break;
                case "RSD":
                    currencyNumericCode = "941";
                    break;
            }
        }
        if (currencyNumericCode == null) {
            throw new AdeoPOSException(R.string.msg_card_integration_currency);
        }
        return currencyNumericCode;
    }
}
