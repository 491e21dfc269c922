/*
 * Runs two echo checks off the UI thread, one against the cloud service and one through the
 * fiscalization provider, while a progress dialog blocks the screen. onPreExecute shows the
 * dialog, doInBackground turns each check into a displayable message, and onPostExecute dismisses
 * the dialog and shows both messages in one info dialog. The activity passed in must be a
 * SettingsActivity, because the background step casts it to reach the app and the receipt manager.
 */
package hr.fenmera.adeopos.asynctask;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.SettingsActivity;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;

/**
 * Checks connection to tax authority and cloud services.
 */
public class CheckCloudAndTaxAuthorityConnectionTask extends AsyncTask<Void, Void, Pair<String, String>> {

    /**
     * Used to build UI strings and, after casting, to reach the services; the task holds it for
     * its whole run.
     */
    private final FragmentActivity mActivity;
    private ProgressDialog dialog;

    public CheckCloudAndTaxAuthorityConnectionTask(FragmentActivity activity) {
        this.mActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        // Indeterminate and not cancelable, so the user waits until onPostExecute dismisses it.
        dialog = ProgressDialog.show(mActivity, "",
                mActivity.getString(R.string.msg_progress_dialog_wait), true, false);
    }

    @Override
    protected Pair<String, String> doInBackground(Void... voids) {
        String echoTestMessage = "test-echo-message";
        String cloudEchoMsg;
        String fiscalEchoMsg;

        try {
            String cloudResultEchoMsg = ((SettingsActivity) mActivity).getApp().getCloudService().Echo(echoTestMessage);

            // Only a case-insensitive echo of the exact sent text counts as a working connection;
            // null or any other reply gives the not-ok message.
            if ((cloudResultEchoMsg != null) && cloudResultEchoMsg.equalsIgnoreCase(echoTestMessage)) {
                cloudEchoMsg = mActivity.getString(R.string.cloud_connection_ok);
            } else {
                cloudEchoMsg = mActivity.getString(R.string.cloud_connection_not_ok);
            }
        } catch (AdeoPOSException e) {
            cloudEchoMsg = mActivity.getString(R.string.cloud_connection_not_ok);
        }

        // Not inside the try, and the provider's returned text is shown exactly as it comes back.
        fiscalEchoMsg = ((SettingsActivity) mActivity).getReceiptManager().getFiscalizationProvider().checkConnection(echoTestMessage);

        return Pair.create(cloudEchoMsg, fiscalEchoMsg);
    }

    @Override
    protected void onPostExecute(Pair<String, String> connectionTestResults) {
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cloud result first, fiscal result second, separated by a blank line.
        String alertMessage = connectionTestResults.first + "\n\n" + connectionTestResults.second;
        MessageDialogFragmentOk.show(mActivity.getSupportFragmentManager(),
                mActivity.getString(R.string.message_alert_title_info),
                alertMessage);
    }
}
