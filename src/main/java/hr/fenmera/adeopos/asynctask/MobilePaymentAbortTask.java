/*
 * Asks the mobile payment client, on a background thread, to abort one transaction for a given
 * client id, and pairs the response with the transaction id. An AdeoPOSException is logged and
 * leaves the response null. onPostExecute does nothing with the result, so the UI side receives no
 * notification.
 */
package hr.fenmera.adeopos.asynctask;

import android.os.AsyncTask;
import android.util.Pair;

import hr.fenmera.adeopos.integration.payment.mobile.IMobilePaymentClient;
import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentTxStatusResponse;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;

public class MobilePaymentAbortTask extends AsyncTask<Void, Void, Pair<MobilePaymentTxStatusResponse, String>> {
    public static final String TAG = "MobilePaymentCheckStatusTask";

    private final IMobilePaymentClient mMobilePaymentClient;
    private final String mTransactionId;
    private final String mppClientId;

    public MobilePaymentAbortTask(IMobilePaymentClient mobilePaymentClient, String transactionId, String mppClientId) {
        this.mMobilePaymentClient = mobilePaymentClient;
        this.mTransactionId = transactionId;
        this.mppClientId = mppClientId;
    }

    @Override
    protected Pair<MobilePaymentTxStatusResponse, String> doInBackground(Void... params) {
        MobilePaymentTxStatusResponse response = null;

        try {
            response = mMobilePaymentClient.abort(mTransactionId, mppClientId);
        } catch (AdeoPOSException e) {
            LoggingUtil.e(TAG, e);
        }

        // The transaction id is returned alongside the response even when the response is null.
        return new Pair<MobilePaymentTxStatusResponse, String>(response, mTransactionId);
    }

    @Override
    protected void onPostExecute(Pair<MobilePaymentTxStatusResponse, String> result) {
    }
}
