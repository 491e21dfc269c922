/*
 * IntentService that reads the optional boolean extras isReportSync and isUpdateOnly, both false
 * when absent. It then runs the full PosJobs.doJobs sequence and marks the run as coming from an
 * intent service.
 */
package hr.fenmera.adeopos.intentservice;

import android.app.IntentService;
import android.content.Intent;

import hr.fenmera.adeopos.AdeoPOSApplication;

public class PosJobIntentService extends IntentService {

    private static final String TAG = "JobIntentService";

    public PosJobIntentService() {
        super("JobIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean isReportSync = intent.getBooleanExtra("isReportSync", false);
        boolean isUpdateOnly = intent.getBooleanExtra("isUpdateOnly", false);

        PosJobs.doJobs((AdeoPOSApplication) getApplicationContext(), true, isReportSync, isUpdateOnly);
    }
}
