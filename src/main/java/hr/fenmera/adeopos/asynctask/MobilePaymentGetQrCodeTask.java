/*
 * Starts a mobile payment in the background by building and registering a payment transaction and
 * then requesting the exchange rate for the chosen currency. Both responses, together with the
 * transaction's generated external id, are returned to the fragment helper's QR code callback. The
 * registration request is also posted as a sticky event in JSON form. All steps share one try
 * block, so an AdeoPOSException at any step skips the rest and leaves later responses null. The
 * callback runs on every path and always receives the external id.
 */
package hr.fenmera.adeopos.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;

import hr.fenmera.adeopos.asynctask.model.MobilePaymentGetQrCodeTaskModel;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.fragment.PosFragmentHelperMobilePayment;
import hr.fenmera.adeopos.helper.MobilePaymentHelper;
import hr.fenmera.adeopos.integration.payment.mobile.IMobilePaymentClient;
import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentGetRateResponse;
import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentRegisterPaymentTxRequest;
import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentRegisterPaymentTxResponse;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.model.BasicData;

import java.util.UUID;

/**
 * AsyncTask that calls mobile payment api to register payment transaction and get's exchange rate. Callback to
 * fragment helper.
 */
public class MobilePaymentGetQrCodeTask extends AsyncTask<Void, Void, MobilePaymentGetQrCodeTaskModel> {
    public static final String TAG = "MobilePaymentGetQrCodeTask";

    private final PosFragmentHelperMobilePayment posFragmentHelperMobilePayment;
    private final IMobilePaymentClient mobilePaymentClient;
    private final PaymentType paymentType;
    private final BasicData basicData;
    private final String paymentCurrency;
    private final String mppClientId;
    private final int txTimeout;
    private final double amount;
    /**
     * Serializes the registration request into JSON for the sticky event.
     */
    private final Gson gson = new Gson();

    public MobilePaymentGetQrCodeTask(PosFragmentHelperMobilePayment caller,
                                      IMobilePaymentClient mobilePaymentClient, BasicData basicData,
                                      PaymentType paymentType, double amount, String mppClientId, String paymentCurrency, int txTimeout) {
        this.posFragmentHelperMobilePayment = caller;
        this.mppClientId = mppClientId;
        this.paymentCurrency = paymentCurrency;
        this.txTimeout = txTimeout;
        this.mobilePaymentClient = mobilePaymentClient;
        this.basicData = basicData;
        this.paymentType = paymentType;
        this.amount = amount;
    }

    @Override
    protected MobilePaymentGetQrCodeTaskModel doInBackground(Void... params) {

        // A fresh random id is made on each run, so every execution registers a new transaction.
        // The id is returned even when registration fails.
        String externalId = UUID.randomUUID().toString();
        MobilePaymentRegisterPaymentTxResponse registerPaymentResponse = null;
        MobilePaymentGetRateResponse getRateResponse = null;

        try {
            // The client builds the request from the external id, BasicData, type, amount,
            // currency, client id and timeout. The same object is both sent and published.
            MobilePaymentRegisterPaymentTxRequest registerPaymentRequest = mobilePaymentClient.prepareRegisterPaymentTxRequest(
                    externalId, basicData, paymentType, amount, paymentCurrency, mppClientId, txTimeout);
            registerPaymentResponse = mobilePaymentClient.registerPaymentTx(registerPaymentRequest);

            // The rate is requested only after registration has returned without throwing. Its
            // merchant id depends on the payment kind, and no request is made when neither kind
            // matches.
            if (MobilePaymentHelper.isFimaPayment(paymentType)) {
                getRateResponse = mobilePaymentClient.getRate(basicData, paymentType, paymentCurrency, mppClientId,
                        amount, basicData.getFimaMerchantId());
            } else if (MobilePaymentHelper.isPaycekPayment(paymentType)) {
                getRateResponse = mobilePaymentClient.getRate(basicData, paymentType, paymentCurrency, mppClientId,
                        amount, basicData.getPaycekMerchantId());
            }

            // Posted only after registration and the rate step both complete without an exception,
            // so a failed run publishes nothing.
            EventFireHelper.postStickyMobileTxRequestObjectEvent(gson.toJson(registerPaymentRequest));

        } catch (AdeoPOSException e) {
            LoggingUtil.e(TAG, e);
        }

        // Either response may be null here; the external id never is.
        return new MobilePaymentGetQrCodeTaskModel(registerPaymentResponse, getRateResponse, externalId);
    }

    @Override
    protected void onPostExecute(MobilePaymentGetQrCodeTaskModel result) {
        posFragmentHelperMobilePayment.mobilePaymentGetQrCodeTaskCallback(result);
    }
}
