/*
 * Android screen that activates the POS either with a typed code or with a demo company picked
 * from a list fetched in the background. Each button shows the progress dialog and starts a task
 * on the thread-pool executor. The tasks report back through getDemosDataCallback, demo and
 * activationCallback, which dismiss the dialog and then show an error or move on. A successful
 * activation re-initializes the application, starts the next screen with FLAG_ACTIVITY_CLEAR_TOP
 * and finishes this one; mpDialog is the only state shared across these steps.
 */
package hr.fenmera.adeopos.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import hr.fenmera.adeopos.ActivateTask;
import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.asynctask.GetDemosTask;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.DemoSelectDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeopos.helper.ClickGuard;
import hr.fenmera.adeopos.helper.OrientationHelper;
import hr.fenmera.adeopos.integration.restful.cloud.model.DemosData;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.PreferenceUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.List;

/**
 * Screen of a POS that is not activated: activation with the code (OTP) issued by the back office, or a demo
 * company chosen from the list the cloud offers. After activation the login screen (or, in Slovakia, the eKasa
 * activation) follows; after a demo activation the demo user is logged in.
 */
public class ActivationActivity extends AppCompatActivity {

    private static final String TAG = ActivationActivity.class.getSimpleName();

    /**
     * Current progress dialog. showProgressDialog replaces it, and every callback and onDestroy
     * dismiss it, so at most one is open.
     */
    private ProgressDialog mpDialog = null;
    private EditText activationCode = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Low-profile mode dims the system bars while this screen shows.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        // getSupportActionBar is null when the theme has no action bar, so it is checked before
        // hiding.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // The orientation is locked when a horizontal-layout preference is stored (non-null) or
        // when the orientation_change_avaliable resource is false; otherwise the screen may
        // rotate.
        if (PreferenceUtil.getIsHorizontalLayout(getApplicationContext()) != null
                || !getResources().getBoolean(R.bool.orientation_change_avaliable)) {
            OrientationHelper.setOrientation(this);
        }

        setContentView(R.layout.activation_layout);

        activationCode = findViewById(R.id.edit_text_activation_code);
        Button activateButton = findViewById(R.id.button_activate);
        Button demoButton = findViewById(R.id.button_try_demo);
        TextView appVersion = findViewById(R.id.text_app_version);

        // The version is zero-padded to three digits; for example, 7 shows as "007".
        appVersion.setText(getString(R.string.version_text, String.format("%03d", AndroidUtil.getPosVersion())));

        activateButton.setOnClickListener(view -> activate());
        demoButton.setOnClickListener(view -> startGetDemosTask());

        ClickGuard.guard(activateButton, demoButton);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so a dialog still open for a running task does not leak
        // the activity's window.
        AndroidUtil.dismissWithCheck(mpDialog);
        super.onDestroy();
    }

    private void activate() {
        // Trimmed, so a code of spaces alone counts as empty and only shows a toast, without
        // starting a task.
        String otp = activationCode.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(otp)) {
            Toast.makeText(this, getString(R.string.msg_activation_code_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog();
        // false marks a production activation, which goes into the production database file; the
        // thread-pool executor lets it run beside other AsyncTasks instead of queuing on the
        // serial default.
        new ActivateTask(false, this, otp, getDatabaseFilePath(false)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void startGetDemosTask() {
        showProgressDialog();
        new GetDemosTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called by {@link GetDemosTask}: offers the demo companies.
     */
    public void getDemosDataCallback(boolean isSuccess, String errorMsg, List<DemosData> demosDataList) {
        // Dismissed even when the activity is finishing, but no dialog fragment is shown after
        // that point.
        AndroidUtil.dismissWithCheck(mpDialog);
        if (isFinishing()) {
            return;
        }
        if (!isSuccess) {
            MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_error), errorMsg);
        } else {
            DemoSelectDialogFragment.newInstance(this, demosDataList).show(getSupportFragmentManager(), DemoSelectDialogFragment.TAG);
        }
    }

    /**
     * Called by {@link DemoSelectDialogFragment}: activates the demo company with its activation code, into a new
     * demo database.
     */
    public void demo(String demoActivationCode) {
        showProgressDialog();
        // The demo database file is deleted before activation, so each demo starts from a new
        // database instead of an earlier demo's data.
        String demoDatabaseFilePath = getDatabaseFilePath(true);
        AndroidUtil.deleteDbFile(demoDatabaseFilePath, getApp());
        new ActivateTask(true, this, demoActivationCode, demoDatabaseFilePath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called by {@link ActivateTask} when the activation has finished.
     */
    public void activationCallback(boolean isDemo, boolean isActivationSuccess, String errorMsg, boolean hasWarning) {
        AndroidUtil.dismissWithCheck(mpDialog);

        // On failure this screen stays open for another try; the error dialog is skipped only when
        // finishing.
        if (!isActivationSuccess) {
            if (!isFinishing()) {
                MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_error), errorMsg);
            }
            return;
        }

        // Runs before getBasicData is read for the choice of the next screen.
        getApp().initApp();

        Intent intent;
        if (isDemo) {
            intent = new Intent(this, LoginActivity.class);
            // A demo gets only the auto-login flag, without the activation title and message.
            intent.putExtra("START_DEMO_LOGIN", true);
        } else if (getApp().getBasicData().isCompanyInSlovakia()) {
            // the eKasa app gets the identity data and the certificate before the first login
            intent = new Intent(this, EkasaActivationActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
            // hasWarning selects both the title and the text. For example, true gives
            // message_alert_title_warning with msg_activation_complete_with_warning, and false
            // gives the info title with msg_activation_complete.
            intent.putExtra("ACTIVATION_WARNING_EXISTS", hasWarning);
            intent.putExtra("ACTIVATION_TITLE", getString(hasWarning ? R.string.message_alert_title_warning : R.string.message_alert_title_info));
            intent.putExtra("ACTIVATION_MESSAGE", getString(hasWarning ? R.string.msg_activation_complete_with_warning : R.string.msg_activation_complete));
            intent.putExtra("IS_ACTIVATION_CALLING_ACTIVITY", true);
        }
        // With finish below, this screen leaves the back stack, so Back from the next screen does
        // not return to activation.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void showProgressDialog() {
        // Any previous dialog is dismissed first, so a second start never leaves an orphaned
        // dialog that mpDialog no longer references.
        AndroidUtil.dismissWithCheck(mpDialog);
        // Indeterminate and not cancelable (true, false), so only a callback or onDestroy closes
        // it; the title is empty.
        mpDialog = ProgressDialog.show(this, "", getString(R.string.msg_progress_dialog_init), true, false);
    }

    private String getDatabaseFilePath(boolean isDemo) {
        // Demo and production use separate file-name resources in the app's database directory, so
        // deleting the demo file in demo leaves the production file alone.
        return getDatabasePath(getString(isDemo ? R.string.app_demo_db_file_name : R.string.app_production_db_file_name)).getAbsolutePath();
    }

    private AdeoPOSApplication getApp() {
        // The cast holds only while the application class is AdeoPOSApplication; otherwise it
        // throws ClassCastException.
        return (AdeoPOSApplication) getApplicationContext();
    }
}
