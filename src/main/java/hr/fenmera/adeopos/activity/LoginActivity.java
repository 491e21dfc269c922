/*
 * Presents the point-of-sale login screen and turns each credential source into a LoginData handed
 * to a background LoginTask: username and password, the PIN pad, an NFC tag intent, an RFID reader
 * event, or a demo flag in the launching intent. LoginTask checks that the POS is active and meets
 * the minimum version, then authenticates through the application's user manager. On success it
 * records the current user and opens PosActivity; otherwise it shows an error. Event bus
 * subscriptions, registered in onResume and dropped in onPause, drive RFID reader setup, sync
 * results and the auto-update dialog. Sync runs through PosJobIntentService, and its completion
 * arrives back here as events that close the sync progress dialog.
 */
package hr.fenmera.adeopos.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeopos.eventbus.EventBusUtil;
import hr.fenmera.adeopos.eventbus.events.AutoUpdateFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.eventbus.events.FullSyncFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.RfidCardNoDetectedEvent;
import hr.fenmera.adeopos.eventbus.events.RfidDriverChangedEvent;
import hr.fenmera.adeopos.eventbus.events.SyncFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.UsbPermissionAcsNfcGrantedEvent;
import hr.fenmera.adeopos.gui.customview.pin.PinLockView;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.AutoUpdateDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.SynchronizationMessageDialogFragment;
import hr.fenmera.adeopos.helper.BroadcastReceiverHelper;
import hr.fenmera.adeopos.helper.ClickGuard;
import hr.fenmera.adeopos.helper.OrientationHelper;
import hr.fenmera.adeopos.helper.UsbHelper;
import hr.fenmera.adeopos.integration.payment.card.m2pay.BraberixHelper;
import hr.fenmera.adeopos.intentservice.PosJobIntentService;
import hr.fenmera.adeopos.peripherals.rfid.IRfidReader;
import hr.fenmera.adeopos.peripherals.rfid.RfidReaderAcsImpl;
import hr.fenmera.adeopos.peripherals.rfid.RfidReaderFactory;
import hr.fenmera.adeopos.receiver.UsbPermissionAcsNfcBroadcastReceiver;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeopos.util.PreferenceUtil;
import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.model.preferences.LoginType;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.Md5Util;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shares state across its methods: the views found in onCreate, the RFID reader and USB handles
 * set by initRfid, and two progress dialogs that LoginTask and startSync replace and dismiss.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";

    /**
     * Each LoginTask dismisses any previous dialog before showing its own, so at most one login
     * wait dialog is tracked; onDestroy dismisses the last one.
     */
    private ProgressDialog mpDialog = null;

    /**
     * Kept so that a repeated AutoUpdateFinishedEvent does not stack a second dialog while one is
     * still showing.
     */
    private AutoUpdateDialogFragment autoUpdateDialogFragment = null;
    /**
     * Created by startSync and dismissed on every SyncFinishedEvent, whether the sync was manual
     * or not.
     */
    private ProgressDialog syncProgressDialog = null;
    private EditText username = null;
    private EditText password = null;
    private TextView lastSyncText = null;
    private View pinWrapper = null;
    private View usernamePasswordWrapper = null;
    private View loginMenuIcon = null;
    /**
     * Both USB fields are set only when the factory returns an RfidReaderAcsImpl, so they stay
     * null for other reader types.
     */
    private UsbManager mUsbManager = null;
    private UsbDevice mUsbDevice = null;
    /**
     * Created in the Handler post queued in onCreate, which runs before the 1000 ms delayed
     * initRfid queued in onResume, so the receiver exists when initRfid first asks for USB
     * permission.
     */
    private BroadcastReceiver mBroadcastReceiver = null;
    private IRfidReader rfidReader = null;

    /**
     * True for 2000 ms after a first back press; a second press inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Set only by the exiting back press; onPause then starts the BraberixHelper disconnect task.
     */
    private boolean closeApplication = false;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isActivationCalling = getIntent().getBooleanExtra("IS_ACTIVATION_CALLING_ACTIVITY", false);
        boolean startDemoLogin = getIntent().getBooleanExtra("START_DEMO_LOGIN", false);

        // Demo login starts before the activation check, and checkIsActivated skips its redirect
        // when demo is requested, so an unactivated app can still enter demo mode.
        if (startDemoLogin) {
            new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LoginData(AuthType.DEMO, null, null));
        }

        // May call finish(); the isFinishing check below then skips all layout and listener setup.
        checkIsActivated(startDemoLogin);

        if (!isFinishing()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

            if (getSupportActionBar() != null) getSupportActionBar().hide();

            // Orientation is pinned when a horizontal-layout preference has been stored at all
            // (non-null) or when the resources say orientation change is not available.
            if (PreferenceUtil.getIsHorizontalLayout(getApplicationContext()) != null || !getResources().getBoolean(R.bool.orientation_change_avaliable)) {
                OrientationHelper.setOrientation(this);
            }

            setContentView(R.layout.login_layout);

            username = (EditText) findViewById(R.id.editText1);
            password = (EditText) findViewById(R.id.editText2);
            // Gives the password field the same font as the username field so both render alike.
            password.setTypeface(username.getTypeface());
            lastSyncText = findViewById(R.id.text_last_sync);
            pinWrapper = findViewById(R.id.pin_login_wrapper);
            usernamePasswordWrapper = findViewById(R.id.username_password_login_wrapper);
            loginMenuIcon = findViewById(R.id.login_menu_icon);
            Button login_button = (Button) findViewById(R.id.buttonLogin);
            TextView appversion = findViewById(R.id.text_app_version);
            TextView companyData = findViewById(R.id.text_company_data);
            TextView swRsData = findViewById(R.id.text_sw_rs_data);
            TextView loginDescription = findViewById(R.id.text_login_description);
            PinLockView pinLockView = findViewById(R.id.pinLockView);

            // The version is zero-padded to three digits, e.g. 7 is shown as "007".
            appversion.setText(getString(R.string.version_text, String.format("%03d", AndroidUtil.getPosVersion())));
            companyData.setText(getPosCompanyData());

            // For companies in Serbia, a line with manufacturer, version and device serial
            // replaces the login description.
            if (getApp().getBasicData().isCompanyInSerbia()) {
                swRsData.setVisibility(View.VISIBLE);
                swRsData.setText(String.format("%s%s, %s%s, \n%s%s", getString(R.string.sw_rs_data_manufacturer_name_label), getString(R.string.software_manufacturer), getString(R.string.sw_rs_data_version_label), getString(R.string.rs_software_version_code), getString(R.string.sw_rs_data_serial_label), AndroidUtil.getUniqueId(getApplicationContext())));
                loginDescription.setVisibility(View.GONE);
            }

            // Shows an empty date when no sync has been recorded yet; FullSyncFinishedEvent
            // refreshes this text.
            lastSyncText.setText(getString(R.string.last_sync_text, getLastSyncDatetime()));

            pinLockView.setPasswordLength(getResources().getInteger(R.integer.pin_length));

            // A completed PIN starts a PIN login; the input callback is left empty.
            pinLockView.setOnPinInputListener(new PinLockView.OnPinInputListener() {
                @Override
                public void pin(String pin) {
                    new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LoginData(AuthType.PIN, pin, null));
                }

                @Override
                public void input(String pin) {
                }
            });

            login_button.setOnClickListener(clickedView -> {
                password.clearFocus();
                username.clearFocus();
                // Focus is cleared first, then the raw field text is sent; the password is hashed
                // later in LoginTask.
                new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LoginData(AuthType.USERNAME_PASSWORD, username.getText().toString(), password.getText().toString()));
            });

            loginMenuIcon.setOnClickListener(clickedView -> {
                PopupMenu popup = new PopupMenu(this, clickedView);

                MenuInflater inflater = popup.getMenuInflater();

                inflater.inflate(R.menu.action_buttons_login_screen, popup.getMenu());

                // With PIN login disabled the PIN item is hidden; otherwise the username/password
                // item is forced visible, its default visibility coming from the menu resource.
                if (!getApp().getBasicData().isPinLoginEnabled()) {
                    popup.getMenu().findItem(R.id.login_screen_menu_pin_login).setVisible(false);
                } else {
                    popup.getMenu().findItem(R.id.login_screen_menu_pin_username_password).setVisible(true);
                }

                popup.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.login_screen_menu_pin_login) {
                        // The chosen login type is stored under "login_type" as the enum's numeric
                        // value, then showHideOptions swaps the visible input wrapper.
                        PreferenceUtil.setSharedPreferenceValue(getApplicationContext(), "login_type", String.valueOf(LoginType.PIN.value()));
                    } else if (item.getItemId() == R.id.login_screen_menu_pin_username_password) {
                        PreferenceUtil.setSharedPreferenceValue(getApplicationContext(), "login_type", String.valueOf(LoginType.USERNAME_PASSWORD.value()));
                    } else if (item.getItemId() == R.id.login_screen_menu_sync_last_success) {
                        // This menu item runs a full sync (isUpdateOnly false), not an update-only
                        // check.
                        startSync(false);
                    }

                    showHideOptions();

                    return true;
                });

                popup.show();
            });

            showHideOptions();

            // Posted so that these checks run after onCreate returns, once the layout is in place.
            new Handler().post(() -> {
                if (!getApp().getBasicData().isPosActive()) {
                    Toast.makeText(LoginActivity.this, getString(R.string.msg_alert_pos_inactive), Toast.LENGTH_LONG).show();
                } else if (!getApp().getBasicData().isMinPosVersionOK()) {
                    showMinPosVersionDialog();
                }

                Date validTo = null;

                if (getApp().getPosManager().getReceiptManager().getFiscalizationProvider() != null) {
                    validTo = getApp().getPosManager().getReceiptManager().getFiscalizationProvider().getCertificateValidTo();
                }

                if (validTo != null) {
                    // Warnings fire only on exactly 30, 10 or 2 days, so e.g. 29 or 11 days post
                    // no notification.
                    long days = DateTimeUtil.getDayDifference(validTo, new Date());

                    if (days == 30 || days == 10 || days == 2)
                        EventFireHelper.postUpdateStickyStartupNotificationObjectEvent(getString(R.string.msg_certificate_expiring_soon, days));
                }


                mBroadcastReceiver = new UsbPermissionAcsNfcBroadcastReceiver();
            });

            // Shows the activation result passed in the intent; when a warning flag is set, OK
            // opens the system date settings.
            if (isActivationCalling) {
                boolean activationWarningExists = getIntent().getBooleanExtra("ACTIVATION_WARNING_EXISTS", false);

                MessageDialogFragmentOk.newInstance(getIntent().getStringExtra("ACTIVATION_TITLE"), getIntent().getStringExtra("ACTIVATION_MESSAGE"), (dialogInterface, i) -> {
                    dialogInterface.dismiss();

                    if (activationWarningExists) {
                        startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                    }
                }).show(getSupportFragmentManager(), LoginActivity.class.getSimpleName());
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (isFinishing()) return;

        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            byte[] bRfidNo = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
            // The tag ID bytes become a hex string; an empty result starts no login.
            String mRfidNo = StringUtils.byteArrayToHexString(bRfidNo);

            if (StringUtils.isNotEmpty(mRfidNo)) {
                new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LoginData(AuthType.RFID, mRfidNo, null));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isFinishing()) {
            // Registering here and unregistering in onPause means bus events reach this screen
            // only while it is in the foreground.
            EventBusUtil.register(this);

            // RFID setup is delayed by 1000 ms after each resume and reopens the reader closed in
            // onPause.
            new Handler().postDelayed(this::initRfid, 1000);
        }
    }

    @Override
    protected void onPause() {
        // Closes the reader on every pause; the next onResume builds a new one via initRfid.
        if (rfidReader != null) rfidReader.close(this);

        if (closeApplication) BraberixHelper.startDisconnectTask(getApp());

        BroadcastReceiverHelper.safeUnregisterReceiver(this, mBroadcastReceiver);
        EventBusUtil.unregister(this);
        Log.d(TAG, "Called onDestroy()");

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a login dialog that is still showing so it is not left attached to a destroyed
        // window.
        AndroidUtil.dismissWithCheck(mpDialog);

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            closeApplication = true;

            finish();

            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, Res.getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();

        // Resets the flag after 2000 ms: presses at 0 s and 1.5 s exit, while presses at 0 s and
        // 2.5 s only show the toast again.
        new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
    }

    /**
     * Return the handles set by initRfid; both are null until an ACS-type reader has been set up.
     */
    public UsbManager getUsbManager() {
        return mUsbManager;
    }

    public UsbDevice getUsbDevice() {
        return mUsbDevice;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RfidCardNoDetectedEvent rfidCardNoDetectedEvent) {
        // Card numbers from the reader follow the same LoginTask path as NFC intents in
        // onNewIntent.
        new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LoginData(AuthType.RFID, rfidCardNoDetectedEvent.cardNo, null));
    }

    /**
     * Has no thread mode, so EventBus runs it on the posting thread, and initRfid runs there too.
     */
    @Subscribe
    public void onEvent(RfidDriverChangedEvent rfidDriverChangedEvent) {
        initRfid();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UsbPermissionAcsNfcGrantedEvent usbPermissionGrantedEvent) {
        // Finishes the reader setup that initRfid left waiting for USB permission.
        if (rfidReader != null)
            rfidReader.init(LoginActivity.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AutoUpdateFinishedEvent autoUpdateFinishedEvent) {
        // A new dialog is built only when none exists, its dialog is gone, or it is no longer
        // showing.
        if (autoUpdateDialogFragment == null ||
                autoUpdateDialogFragment.getDialog() == null ||
                !autoUpdateDialogFragment.getDialog().isShowing()
        ) {
            autoUpdateDialogFragment = AutoUpdateDialogFragment.newInstance(autoUpdateFinishedEvent.updateFilePath);
            autoUpdateDialogFragment.show(getSupportFragmentManager(), LoginActivity.class.getSimpleName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FullSyncFinishedEvent fullSyncFinishedEvent) {
        lastSyncText.setText(getString(R.string.last_sync_text, getLastSyncDatetime()));
    }

    @Subscribe
    public void onEvent(SyncFinishedEvent syncFinishedEvent) {
        // The dialog closes for every sync result; only manual syncs go on to show a message.
        AndroidUtil.dismissWithCheck(syncProgressDialog);

        if (!syncFinishedEvent.isSyncManual) {
            return;
        }

        // A manual full sync shows its error list; a manual update-only sync warns only when no
        // update file was found.
        if (!syncFinishedEvent.isUpdateOnly) {
            SynchronizationMessageDialogFragment.newInstance(syncFinishedEvent.synchronizationErrorList).show(getSupportFragmentManager(), SynchronizationMessageDialogFragment.class.getSimpleName());
        } else if (!syncFinishedEvent.updateFileExists) {
            MessageDialogFragmentOk.show(
                    getSupportFragmentManager(),
                    getString(R.string.message_alert_title_warning),
                    getString(R.string.new_pos_version_not_found_warning)
            );
        }
    }

    @SuppressLint("RestrictedApi")
    private void showHideOptions() {
        // The PIN pad shows only when PIN login is enabled and the login type is PIN, so a stored
        // PIN type is ignored while PIN login is disabled.
        if (getApp().getBasicData().isPinLoginEnabled() && getApp().getBasicData().getLoginType() == LoginType.PIN) {
            pinWrapper.setVisibility(View.VISIBLE);
            usernamePasswordWrapper.setVisibility(View.GONE);
        } else {
            pinWrapper.setVisibility(View.GONE);
            usernamePasswordWrapper.setVisibility(View.VISIBLE);
        }

        // Hiding the menu icon also hides its sync item whenever PIN login is disabled.
        if (getApp().getBasicData().isPinLoginEnabled()) {
            loginMenuIcon.setVisibility(View.VISIBLE);
        } else {
            loginMenuIcon.setVisibility(View.GONE);
        }
    }

    private String getLastSyncDatetime() {
        Date lastSyncDatetime = getApp().getParamManager().getLastSyncDatetime();

        return lastSyncDatetime != null ?
                DateTimeUtil.getLocalizedDateTime(lastSyncDatetime) : "";
    }

    /**
     * Builds "name org/pos", e.g. "Shop", "01", "2" gives "Shop 01/2"; an empty company name
     * yields an empty string, and a read error is logged.
     */
    private String getPosCompanyData() {
        String result = "";
        String companyName = "";
        String orgUnitCode = "";
        String posNumber = "";
        try {
            companyName = getApp().getParamManager().getStringParam ("company_name");
            orgUnitCode = getApp().getParamManager().getStringParam ("org_unit_code");
            posNumber = getApp().getParamManager().getStringParam ("pos_number");
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }

        if (StringUtils.isNotEmpty(companyName)) {
            result = String.format("%s %s/%s", companyName, orgUnitCode, posNumber);
        }

        return result;
    }

    /**
     * The factory picks the reader; an ACS reader needs USB permission before init, and other
     * readers are initialised at once. Any failure is only logged, so the other login methods keep
     * working.
     */
    private void initRfid() {
        rfidReader = RfidReaderFactory.getRfid(getApp());

        try {
            if (rfidReader instanceof RfidReaderAcsImpl) {

                mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                mUsbDevice = UsbHelper.getAcsNfcDevice(mUsbManager);
                if (!(mUsbManager.hasPermission(mUsbDevice))) {
                    // ACS reader needs USB permission first; init happens once it is granted
                    UsbHelper.handleUsbPermissionRequesting(this, mBroadcastReceiver, UsbPermissionAcsNfcBroadcastReceiver.REQUEST_CODE, mUsbManager, mUsbDevice);
                } else {
                    rfidReader.init(this);
                }
            } else {
                rfidReader.init(LoginActivity.this);
            }
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
    }

    /**
     * When not activated and not in demo mode, opens ActivationActivity with CLEAR_TOP and
     * finishes this screen.
     */
    private void checkIsActivated(boolean startDemoLogin) {
        if (!getApp().isActivated()) {
            if (!startDemoLogin) {
                Intent activationIntent = new Intent(this, ActivationActivity.class);

                activationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(activationIntent);

                finish();
            }
        }
    }

    private enum AuthType {
        USERNAME_PASSWORD, RFID, PIN, DEMO
    }

    /**
     * Meaning of the fields by type: username and password; RFID card hex with second null; PIN
     * with second null; demo with both null.
     */
    private class LoginData {
        AuthType authType;
        String first;
        String second;

        public LoginData(AuthType authType, String val1, String val2) {
            this.authType = authType;
            this.first = val1;
            this.second = val2;
        }
    }

    /**
     * The Integer result is a string resource id for the error, or null on success.
     */
    private class LoginTask extends AsyncTask<LoginData, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            if (!isFinishing()) {
                AndroidUtil.dismissWithCheck(mpDialog);

                // The dialog is indeterminate and not cancelable, so the user waits for the task
                // to finish.
                mpDialog = ProgressDialog.show(LoginActivity.this, "", getString(R.string.msg_progress_dialog_wait), true, false);
            }
        }

        @Override
        protected Integer doInBackground(LoginData... arg0) {
            PosUser posUser = null;
            Integer error = null;

            // These checks run before any authentication, so an inactive or outdated POS rejects
            // every login type, demo included.
            boolean posActive = getApp().getBasicData().isPosActive();
            boolean minPosVersionOK = getApp().getBasicData().isMinPosVersionOK();

            if (!posActive) {
                error = R.string.msg_alert_pos_inactive;
            } else if (!minPosVersionOK) {
                error = R.string.msg_alert_min_pos_version;
            } else {
                try {
                    if (AuthType.USERNAME_PASSWORD.equals(arg0[0].authType)) {
                        // Password and PIN are MD5-encoded before comparison, while an RFID card
                        // number is passed as is.
                        posUser = getApp().getUserManager().authenticate(arg0[0].first, Md5Util.md5Encode(arg0[0].second));
                    } else if (AuthType.RFID.equals(arg0[0].authType)) {
                        posUser = getApp().getUserManager().authenticate(arg0[0].first);
                    } else if (AuthType.PIN.equals(arg0[0].authType)) {
                        posUser = getApp().getUserManager().authenticatePin(Md5Util.md5Encode(arg0[0].first));
                    } else if (AuthType.DEMO.equals(arg0[0].authType)) {
                        posUser = getApp().getUserManager().authenticateDemo();
                    }
                } catch (Exception e) {
                    // posUser stays null after an exception, so the block below overwrites this
                    // with the type-specific message for username, RFID and PIN; only a demo
                    // attempt that throws keeps this generic error.
                    error = R.string.message_alert_title_error;
                }

                if (posUser == null) {
                    if (AuthType.USERNAME_PASSWORD.equals(arg0[0].authType)) {
                        error = R.string.msg_username_and_password_error;
                    } else if (AuthType.RFID.equals(arg0[0].authType)) {
                        error = R.string.msg_unknown_rfid_card_error;
                    } else if (AuthType.PIN.equals(arg0[0].authType)) {
                        error = R.string.msg_unknown_pin_error;
                    }
                } else {
                    // Stores the user id as current before onPostExecute opens the POS screen.
                    getApp().getUserManager().setCurrentLoggedInUser(posUser.getId());
                }
            }

            return error;
        }

        @Override
        protected void onPostExecute(Integer error) {
            if (!isFinishing()) {
                AndroidUtil.dismissWithCheck(mpDialog);
            }

            // A null error means success: PosActivity starts and this screen finishes.
            if (error == null) {
                startActivity(new Intent(LoginActivity.this, PosActivity.class));
                LoginActivity.this.finish();
            } else {
                if (!isFinishing()) {
                    // The minimum version error opens the sync/download dialog instead of a toast.
                    if (error == R.string.msg_alert_min_pos_version) {
                        showMinPosVersionDialog();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(error), Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }
    }

    private AdeoPOSApplication getApp() {
        return (AdeoPOSApplication) getApplicationContext();
    }

    /**
     * isUpdateOnly picks the progress text and is passed to PosJobIntentService as the
     * "isUpdateOnly" extra; the resulting SyncFinishedEvent closes the dialog.
     */
    public void startSync(boolean isUpdateOnly) {
        syncProgressDialog = ProgressDialog.show(LoginActivity.this, "", getString(isUpdateOnly ? R.string.msg_progress_dialog_wait : R.string.msg_progress_dialog_sync), true, false);

        Intent syncIntent = new Intent(getApplicationContext(), PosJobIntentService.class);

        syncIntent.putExtra("isUpdateOnly", isUpdateOnly);

        getApplicationContext().startService(syncIntent);
    }

    public void showMinPosVersionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The neutral button runs a full sync and the positive button an update-only sync; each
        // dismisses the dialog after starting.
        builder.setTitle(getString(R.string.message_alert_title_warning))
                .setMessage(getString(R.string.msg_alert_min_pos_version, getApp().getBasicData().getMinAppVersionSupported(), AndroidUtil.getPosVersion()))
                .setNeutralButton(getString(R.string.min_pos_version_action_sync), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startSync(false);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.min_pos_version_action_download, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startSync(true);
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();

        alertDialog.show();

        // The guard is applied after show() because AlertDialog returns its buttons only once the
        // dialog has been shown.
        ClickGuard.guard(alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL), alertDialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

}
