/*
 * Registers a refund of an earlier mobile payment transaction in the background and passes the
 * resulting status to the fragment helper's refund callback. The refund is linked to the original
 * transaction by that transaction's external id and has its own external id, created once in the
 * constructor. After the refund call returns, the refund request is also posted as a sticky event
 * in JSON form.
 */
package hr.fenmera.adeopos.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;

import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.fragment.PosFragmentHelperMobilePayment;
import hr.fenmera.adeopos.integration.payment.mobile.IMobilePaymentClient;
import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentRefundTxRequest;
import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentTxStatusResponse;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;

import java.util.UUID;

public class MobilePaymentRefundTask extends AsyncTask<Void, Void, MobilePaymentTxStatusResponse> {
    public static final String TAG = "MobilePaymentRefundTask";

    private final PosFragmentHelperMobilePayment posFragmentHelperMobilePayment;
    private final IMobilePaymentClient mobilePaymentClient;
    /**
     * Identifies the payment being refunded. It is distinct from externalId, which identifies this
     * refund.
     */
    private final String originalExternalID;
    private final String mppClientId;
    private final String externalId;
    private final Gson gson;
    private final double amount;

    public MobilePaymentRefundTask(PosFragmentHelperMobilePayment caller,
                                   IMobilePaymentClient mobilePaymentClient, double amount, String originalExternalID, String mppClientId) {
        this.posFragmentHelperMobilePayment = caller;
        this.mobilePaymentClient = mobilePaymentClient;
        this.amount = amount;
        this.mppClientId = mppClientId;

        this.originalExternalID = originalExternalID;

        // Generates a new external ID for the refund transaction.
        gson = new Gson();
        // Set in the constructor rather than in doInBackground, so the id is fixed before
        // execution begins and stays the same for the task's lifetime.
        externalId = UUID.randomUUID().toString();
    }

    @Override
    protected MobilePaymentTxStatusResponse doInBackground(Void... params) {

        MobilePaymentTxStatusResponse refundResponse = null;
        try {
            MobilePaymentRefundTxRequest refundRequest = mobilePaymentClient.prepareRefundTxRequest(originalExternalID, externalId, amount, mppClientId);
            refundResponse = mobilePaymentClient.registerRefundTx(refundRequest);
            // Published only when both preparing and registering the refund return without an
            // exception.
            EventFireHelper.postStickyMobileTxRequestObjectEvent(gson.toJson(refundRequest));

        } catch (AdeoPOSException e) {
            LoggingUtil.e(TAG, e);
        }

        return refundResponse;
    }

    @Override
    protected void onPostExecute(MobilePaymentTxStatusResponse result) {
        // Receives null whenever any step threw.
        posFragmentHelperMobilePayment.mobilePaymentRefundTxFinishedCallback(result);
    }
}
