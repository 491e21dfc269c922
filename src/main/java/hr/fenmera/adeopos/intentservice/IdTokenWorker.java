/*
 * WorkManager worker that runs the ID token job with the second flag false, unlike
 * IdTokenIntentService. It returns success once the job returns, so WorkManager does not retry a
 * failed token fetch.
 */
package hr.fenmera.adeopos.intentservice;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import hr.fenmera.adeopos.AdeoPOSApplication;

public class IdTokenWorker extends Worker {

    private static final String TAG = "IdTokenWorker";

    public IdTokenWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Log.d(TAG, "Pozvan id token worker");
        PosJobs.doGetIdTokenJob((AdeoPOSApplication) getApplicationContext(), false);
        return ListenableWorker.Result.success();
    }
}
