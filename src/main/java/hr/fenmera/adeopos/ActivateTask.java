/*
 * Runs device activation against the cloud service off the UI thread and reports the outcome to
 * the activation screen. doInBackground calls Activate up to three times; on a response whose
 * error code is 1 it sets up the database, stores the returned data through one callInTx call on
 * the DAO session, and then compares the cloud's timezone and clock with the device's. Any other
 * outcome leaves an error message, and a failure while storing also deletes the database file at
 * the given path. onPostExecute then passes the demo flag, success flag, message and warning flag
 * to activationCallback on the activity.
 */
package hr.fenmera.adeopos;

import android.os.AsyncTask;
import android.util.Log;

import hr.fenmera.adeopos.activity.ActivationActivity;
import hr.fenmera.adeopos.integration.restful.cloud.model.ActivateResponse;
import hr.fenmera.adeopos.integration.restful.cloud.model.ActivationRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudParameter;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.util.DateTimeFormat;
import hr.fenmera.adeoposlib.util.DateTimeUtil;

import java.util.Date;

import java.util.TimeZone;

public class ActivateTask extends AsyncTask<Void, Void, Void> {

    public static final String TAG = "ActivateTask";

    private final boolean mIsDemo;
    /**
     * Set to true only after the response data has been stored.
     */
    private boolean mSuccess = false;
    /**
     * Stays empty on success; otherwise it holds the text shown to the user.
     */
    private String mMessage = "";

    /**
     * Stays false unless storing succeeded and the timezone and clock check then ran.
     */
    private boolean warningExists = false;

    private final ActivationActivity mActivationActivity;
    private final String mOtp;
    /**
     * Deleted when storing fails, so that no partly filled database file is left behind.
     */
    private final String mDatabaseFileFullPath;

    public ActivateTask(boolean isDemo, ActivationActivity activationActivity, String otp, String databaseFileFullPath) {
        this.mIsDemo = isDemo;
        this.mActivationActivity = activationActivity;
        this.mOtp = otp;
        this.mDatabaseFileFullPath = databaseFileFullPath;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ActivateResponse activateResponse = null;
        AdeoPOSApplication app = (AdeoPOSApplication) mActivationActivity.getApplicationContext();

        //try to activate 3 times
        int retries = 0;
        boolean posAdministratorSucceeded = false;
        do {
            try {
                String posVersion = String.valueOf(AndroidUtil.getPosVersion());
                activateResponse = app.getCloudService().Activate(new ActivationRequest(mOtp, mActivationActivity.getString(R.string.culture), posVersion));
                posAdministratorSucceeded = true;
            } catch (Exception e) {
                ++retries;

                if (retries == 3) {
                    Log.d(TAG, "", e);
                    LoggingUtil.e(TAG, e);
                }
            }
        }
        while ( !posAdministratorSucceeded && retries < 3 );

        // A call that returned null without throwing is logged as its own case, although the user
        // still sees the same connection message as after three failures.
        if (activateResponse == null && posAdministratorSucceeded) {
            LoggingUtil.e(TAG, "Activate call returned null", new Exception());
        }

        if (activateResponse == null) {
            mMessage = app.getString(mIsDemo ? R.string.msg_alert_connection_failure_demo : R.string.msg_alert_connection_failure);
        } else {

            // Only error code 1 counts as success; for any other code the cloud's own error
            // message is shown.
            if (activateResponse.getErrorCode() != 1) {
                mMessage = activateResponse.getErrorMessage();
            } else {
                try {
                    // The database must be set up before the save callable writes into its
                    // repositories.
                    app.setupDatabase(mIsDemo);

                    ActivationSaveDataCallable activationSaveDataCallable = new ActivationSaveDataCallable(app, activateResponse, app.getRepositoryProvider());
                    app.getDaoSession().callInTx(activationSaveDataCallable);

                    mSuccess = true;

                    warningExists = showWarningAboutTimezoneOrDateTime(activateResponse);

                } catch (AdeoPOSException adeoPOSException) {
                    mMessage = adeoPOSException.getMessage();
                    AndroidUtil.deleteDbFile(mDatabaseFileFullPath, app);
                    LoggingUtil.e(TAG, adeoPOSException);
                } catch (Exception e) {
                    mMessage = app.getString(R.string.msg_act_alert_generic);
                    AndroidUtil.deleteDbFile(mDatabaseFileFullPath, app);
                    LoggingUtil.e(TAG, e);
                }
            }
        }

        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs on the UI thread once doInBackground has returned, so every flag and message set
        // above is final here.
        mActivationActivity.activationCallback(mIsDemo, mSuccess, mMessage, warningExists);
    }


    /**
     * checks date and time of cloud system and timezone that cloud uses to show a warning
     */
    private boolean showWarningAboutTimezoneOrDateTime(ActivateResponse response) {
        // A warning is the default: if current_time_utc is missing, the clocks count as out of
        // sync, whereas a missing company_timezone leaves the timezone rules counted as equal.
        boolean showWarning = true;
        boolean timezoneRulesAreDifferent = false;
        boolean clockAreInSync = false;

        if (response != null && response.getParameterList() != null && response.getParameterList().size() > 0) {
            for (CloudParameter parameter : response.getParameterList()) {
                if (parameter.getKey().equals("company_timezone")) {

                    timezoneRulesAreDifferent = DateTimeUtil.timeZoneRulesDifferentThanDefault(parameter.getValue());
                }
                if (parameter.getKey().equals("current_time_utc")) {

                    int clockToleranceInMinutes = mActivationActivity.getResources().getInteger(R.integer.clock_tolerance_diff_in_minutes);
                    // The cloud time is parsed as UTC in the cloud format and compared with the
                    // device's current time, allowing the tolerance in minutes read from
                    // resources.
                    Date cloudTime = DateTimeUtil.parseDateTime(parameter.getValue(), DateTimeFormat.CLOUD_SYSTEM_DATE_TIME, TimeZone.getTimeZone("UTC"));
                    final Date currentDate = DateTimeUtil.getCurrentDateTime();
                    clockAreInSync = DateTimeUtil.dateTimeDiffIsLessThan(currentDate, cloudTime, clockToleranceInMinutes);
                }
            }
        }

        // Example: timezone rules equal and clocks within tolerance give false; a differing
        // timezone or a clock outside tolerance gives true.
        if (!timezoneRulesAreDifferent && clockAreInSync) {
            showWarning = false;
        }

        return showWarning;
    }



}
