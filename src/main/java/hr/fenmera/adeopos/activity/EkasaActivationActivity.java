/*
 * Screen shown before the eKasa device is activated: a single button starts EKasaActivateTask in
 * the background behind a progress dialog. Outcomes come back through activationCallback or
 * getStatusCallback, and each of them dismisses that dialog. On success the application is
 * re-initialised and LoginActivity is opened with activation extras, and this screen finishes.
 * While resumed, the screen also listens on the event bus for finished auto-updates and offers the
 * update dialog.
 */
package hr.fenmera.adeopos.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.asynctask.EKasaActivateTask;
import hr.fenmera.adeopos.eventbus.EventBusUtil;
import hr.fenmera.adeopos.eventbus.events.AutoUpdateFinishedEvent;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.AutoUpdateDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeopos.helper.OrientationHelper;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.PreferenceUtil;
import hr.fenmera.adeoposlib.provider.fiscalization.sk.EKasaResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sk.galmelia.ekasalib.model.resp.PPEKKStatusResp;

public class EkasaActivationActivity extends AppCompatActivity {
    private static final String TAG = EkasaActivationActivity.class.getSimpleName();

    private ProgressDialog mpDialog = null;

    private AutoUpdateDialogFragment autoUpdateDialogFragment = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate STARTED");
        super.onCreate(savedInstanceState);

        //  dim system bars:
        final View decorView = getWindow().getDecorView();
        // Dims the status and navigation bars rather than hiding them.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        //  hide actionBar
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        //  apply orientation when it is stored in preferences or cannot be changed
        if (PreferenceUtil.getIsHorizontalLayout(getApplicationContext()) != null
                || !getResources().getBoolean(R.bool.orientation_change_avaliable)) {
            // Orientation is forced only when a choice is stored or the device resource forbids
            // changing it. Otherwise the system default applies.
            OrientationHelper.setOrientation(this);
        }


        setContentView(R.layout.ekasa_activation_layout);

        ((Button) findViewById(R.id.buttonActivateEkasa)).setOnClickListener((v) -> startActivateTask());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering in onResume and unregistering in onPause means update events reach this
        // screen only while it is in the foreground.
        EventBusUtil.register(this);
    }

    @Override
    protected void onPause() {
        EventBusUtil.unregister(this);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes a progress dialog still open when the activity is destroyed, for example when a
        // task had not yet called back.
        AndroidUtil.dismissWithCheck(mpDialog);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AutoUpdateFinishedEvent event) {
        // A new update dialog is created only when no earlier one is showing, so repeated events
        // do not stack dialogs.
        if (autoUpdateDialogFragment != null && autoUpdateDialogFragment.getDialog() != null && autoUpdateDialogFragment.getDialog().isShowing()) {
            //  Auto update alert in progress open ...
        } else {
            autoUpdateDialogFragment = AutoUpdateDialogFragment.newInstance(event.updateFilePath);
            autoUpdateDialogFragment.show(getSupportFragmentManager(), TAG);
        }
    }

    public void startActivateTask() {
        // The dialog is not cancelable, so the user waits until a callback dismisses it.
        mpDialog = ProgressDialog.show(this, "", getString(R.string.msg_progress_dialog_init), true,
                false);
        new EKasaActivateTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Expected to run on the UI thread, since it touches dialogs and starts an activity.
     */
    public void activationCallback(boolean isActivationSuccess, String errorMsg, boolean hasWarning) {
        AndroidUtil.dismissWithCheck(mpDialog);

        if (isActivationSuccess == false) {
            // On failure the screen stays open, so the user can press the button again.
            MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_error), errorMsg);

        } else {
            // The app is re-initialised before LoginActivity starts, so the next screen sees the
            // activated configuration.
            getApp().initApp();

            final Intent intent = new Intent(EkasaActivationActivity.this, LoginActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing LoginActivity in the task and clears any
            // activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            final String ACTIVATION_TITLE = getString(hasWarning ? R.string.message_alert_title_warning : R.string.message_alert_title_info);
            final String ACTIVATION_MESSAGE = getString(hasWarning ? R.string.msg_activation_complete_with_warning : R.string.msg_activation_complete);

            // LoginActivity reads these extras to show the activation title and message. The
            // warning flag selects the warning or info variants.
            intent.putExtra("ACTIVATION_WARNING_EXISTS", hasWarning);
            intent.putExtra("ACTIVATION_TITLE", ACTIVATION_TITLE);
            intent.putExtra("ACTIVATION_MESSAGE", ACTIVATION_MESSAGE);
            intent.putExtra("IS_ACTIVATION_CALLING_ACTIVITY", true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Only dismisses the progress dialog. The status payload is not used here.
     */
    public void getStatusCallback(EKasaResponse<PPEKKStatusResp> ekkStatus) {
        AndroidUtil.dismissWithCheck(mpDialog);
    }


    private AdeoPOSApplication getApp() {
        // Assumes the application context is always an AdeoPOSApplication; any other type throws
        // ClassCastException.
        return (AdeoPOSApplication) getApplicationContext();
    }
}
