/*
 * Queries the mobile payment client once for a transaction's status in the background. If the
 * status is final, it reports the status to PosFragmentHelperMobilePayment on the UI thread. The
 * isRefund flag set at construction decides which of the two helper callbacks is called. A status
 * that is not final produces no callback, so the caller hears nothing from that run.
 */
package hr.fenmera.adeopos.asynctask;

import android.os.AsyncTask;
import android.util.Pair;

import hr.fenmera.adeopos.fragment.PosFragmentHelperMobilePayment;
import hr.fenmera.adeopos.helper.MobilePaymentHelper;
import hr.fenmera.adeopos.integration.payment.mobile.IMobilePaymentClient;
import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentTxStatusResponse;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;

/**
 * AsyncTask that calls mobile payment api and get's status of given transaction. Callback to fragment helper.
 */
public class MobilePaymentCheckStatusTask extends AsyncTask<Void, Void, Pair<MobilePaymentTxStatusResponse, String>> {
    public static final String TAG = "MobilePaymentCheckStatusTask";

    private final PosFragmentHelperMobilePayment posFragmentHelperMobilePayment;
    private final IMobilePaymentClient mMobilePaymentClient;
    private final String mTransactionId;
    private final String mppClientId;
    /**
     * When true, the refund callback is chosen; when false, the payment callback is used.
     */
    private final boolean mIsRefund;

    public MobilePaymentCheckStatusTask(PosFragmentHelperMobilePayment caller,
                                        IMobilePaymentClient mobilePaymentClient, String transactionId, boolean isRefund, String mppClientId) {
        this.posFragmentHelperMobilePayment = caller;
        this.mMobilePaymentClient = mobilePaymentClient;
        this.mTransactionId = transactionId;
        this.mIsRefund = isRefund;
        this.mppClientId = mppClientId;
    }

    @Override
    protected Pair<MobilePaymentTxStatusResponse, String> doInBackground(Void... params) {
        MobilePaymentTxStatusResponse response = null;

        try {
            // An AdeoPOSException is logged and leaves the response null, and that null is then
            // passed to isTxInFinalState.
            response = mMobilePaymentClient.checkTxStatus(mTransactionId, mppClientId);
        } catch (AdeoPOSException e) {
            LoggingUtil.e(TAG, e);
        }

        return new Pair<MobilePaymentTxStatusResponse, String>(response, mTransactionId);
    }

    @Override
    protected void onPostExecute(Pair<MobilePaymentTxStatusResponse, String> result) {
        // Only a final state triggers a callback; the payment callback also receives the
        // transaction id, while the refund callback does not.
        if (MobilePaymentHelper.isTxInFinalState(result.first)) {
            if (mIsRefund) {
                posFragmentHelperMobilePayment.mobilePaymentRefundTxFinishedCallback(result.first);
            } else {
                posFragmentHelperMobilePayment.mobilePaymentPaymentTxFinishedCallback(result.first, result.second);
            }
        }
    }
}
