package hr.fenmera.adeopos.intentservice;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import hr.fenmera.adeopos.AdeoPOSApplication;

/**
 * Periodic work (POS_JOBS_WORK) that runs the POS jobs in the background, the way {@link PosJobIntentService}
 * runs them on request.
 */
public class PosJobsWorker extends Worker {

    private static final String TAG = "PosJobsWorker";

    public PosJobsWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Log.d(TAG, "Pozvan pos jobs worker");
        PosJobs.doJobs((AdeoPOSApplication) getApplicationContext(), false, false, false);
        return ListenableWorker.Result.success();
    }
}
