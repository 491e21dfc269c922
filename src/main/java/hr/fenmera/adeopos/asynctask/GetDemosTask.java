/*
 * Fetches the list of demo databases from the cloud service in the background, retrying calls that
 * throw, and reports the outcome to ActivationActivity.getDemosDataCallback. doInBackground
 * records the outcome in mSuccess and mMessage before returning the list. onPostExecute forwards
 * all three values, so the fields are read only after the background step has finished.
 */
package hr.fenmera.adeopos.asynctask;

import android.os.AsyncTask;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.ActivationActivity;
import hr.fenmera.adeopos.integration.restful.cloud.model.DemosData;
import hr.fenmera.adeopos.integration.restful.cloud.model.GetDemosRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.GetDemosResponse;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.LoggingUtil;

import java.util.List;

/**
 * AsyncTask that calls the cloud service and requests list of possible demo database.
 */
public class GetDemosTask extends AsyncTask<Void, Void, List<DemosData>> {
    public static final String TAG = "GetDemosTask";

    private final ActivationActivity mActivationActivity;
    /**
     * Starts false and empty and is set only in doInBackground; mMessage holds a user-facing
     * failure text.
     */
    private boolean mSuccess;
    private String mMessage;

    public GetDemosTask(ActivationActivity activationActivity) {
        this.mActivationActivity = activationActivity;
        this.mSuccess = false;
        this.mMessage = "";
    }

    @Override
    protected List<DemosData> doInBackground(Void... params) {
        GetDemosResponse response = null;
        AdeoPOSApplication app = (AdeoPOSApplication) mActivationActivity.getApplicationContext();

        // Counts only calls that threw; a call that returns, even with null, ends the loop.
        int connectionAttempt = 0;
        boolean responseReceived = false;

        // Try multiple times to obtain response.
        do {
            try {
                String posVersion = String.valueOf(AndroidUtil.getPosVersion());

                // The request carries the app's culture string and the POS version as text.
                response = app.getCloudService().GetDemos(
                        new GetDemosRequest(mActivationActivity.getString(R.string.culture), posVersion));
                responseReceived = true;
            } catch (Exception e) {
                // The first two failures are retried immediately with no delay. A third failure in
                // a row brings the count to 3, logs the error and leaves the loop with
                // responseReceived still false.
                connectionAttempt++;

                // Third attempt we give up.
                if (connectionAttempt == 3) {
                    LoggingUtil.e(TAG, e);
                    break;
                }
            }
        } while (!responseReceived);


        // If we don't have response from server. (either due to exception reasons or server does not respond)

        if (!responseReceived || response == null) {
            // Reached either after three exceptions or when the service returned a null response.
            mMessage = app.getString(R.string.msg_alert_connection_failure_demo);
            return null;
        }

        // If no data in response.

        if (response.getDemosDataList() != null) {
            // An empty list yields the no-data message. A null list skips this check, so mSuccess
            // becomes true and null is returned.
            if (response.getDemosDataList().size() < 1) {
                mMessage = app.getString(R.string.msg_alert_failure_demo_no_data);
                return null;
            }
        }

        mSuccess = true;
        return response.getDemosDataList();
    }

    @Override
    protected void onPostExecute(List<DemosData> result) {
        // The result is null on every failure path, with mMessage explaining why.
        mActivationActivity.getDemosDataCallback(mSuccess, mMessage, result);
    }
}
