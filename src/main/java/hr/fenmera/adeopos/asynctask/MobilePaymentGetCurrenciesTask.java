/*
 * Requests the currencies supported for a mobile payment type in the background and hands the
 * response to the fragment helper's currencies callback. The merchant id sent depends on which of
 * two payment kinds the type belongs to, and both ids are read from BasicData. The callback always
 * runs and may receive null.
 */
package hr.fenmera.adeopos.asynctask;

import android.os.AsyncTask;

import hr.fenmera.adeopos.fragment.PosFragmentHelperMobilePayment;
import hr.fenmera.adeopos.helper.MobilePaymentHelper;
import hr.fenmera.adeopos.integration.payment.mobile.IMobilePaymentClient;
import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentGetCurrenciesResponse;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.model.BasicData;

/**
 * AsyncTask that calls mobile payment api and get's supported currencies.
 */
public class MobilePaymentGetCurrenciesTask extends AsyncTask<Void, Void, MobilePaymentGetCurrenciesResponse> {
    public static final String TAG = "MobilePaymentGetCurrenciesTask";

    private final PosFragmentHelperMobilePayment posFragmentHelperMobilePayment;
    private final IMobilePaymentClient mobilePaymentClient;
    private final PaymentType paymentType;
    private final BasicData basicData;
    private final String mppClientId;

    public MobilePaymentGetCurrenciesTask(PosFragmentHelperMobilePayment caller, IMobilePaymentClient mobilePaymentClient, PaymentType paymentType, BasicData basicData, String mppClientId) {
        this.posFragmentHelperMobilePayment = caller;
        this.mppClientId = mppClientId;
        this.mobilePaymentClient = mobilePaymentClient;
        this.paymentType = paymentType;
        this.basicData = basicData;
    }

    @Override
    protected MobilePaymentGetCurrenciesResponse doInBackground(Void... params) {
        MobilePaymentGetCurrenciesResponse response = null;

        try {
            // Each branch passes a different merchant id from BasicData. A payment type that
            // matches neither branch makes no request, and the response stays null.
            if (MobilePaymentHelper.isFimaPayment(paymentType)) {
                response = mobilePaymentClient.getCurrencies(basicData, paymentType, mppClientId,
                        basicData.getFimaMerchantId());
            } else if (MobilePaymentHelper.isPaycekPayment(paymentType)) {
                response = mobilePaymentClient.getCurrencies(basicData, paymentType, mppClientId,
                        basicData.getPaycekMerchantId());
            }
        } catch (AdeoPOSException e) {
            // A failing call is only logged, so the callback receives null in this case as well.
            LoggingUtil.e(TAG, e);
        }

        return response;
    }

    @Override
    protected void onPostExecute(MobilePaymentGetCurrenciesResponse response) {
        // Runs on the UI thread with whatever the background step returned, including null.
        posFragmentHelperMobilePayment.mobilePaymentGetCurrenciesTaskCallback(response);
    }
}
