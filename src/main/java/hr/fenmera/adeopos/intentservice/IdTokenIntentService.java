/*
 * IntentService that runs the ID token job on its worker thread for each intent, passing true as
 * the second flag, and ignores the intent's contents.
 */
package hr.fenmera.adeopos.intentservice;

import android.app.IntentService;
import android.content.Intent;

import hr.fenmera.adeopos.AdeoPOSApplication;

public class IdTokenIntentService extends IntentService {

    private static final String TAG = "IdTokenIntentService";

    public IdTokenIntentService() {
        super("IdTokenIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PosJobs.doGetIdTokenJob((AdeoPOSApplication) getApplicationContext(), true);
    }
}
