/*
 * Runs the main point-of-sale screen: a ViewPager of order-entry, receipt-item and receipt-list
 * fragments, plus the customer LCD, the routing of card-terminal results and an app-to-app request
 * mode. onCreate either answers an external request at once or builds the pager, loads active
 * payment types and measurement units and prepares a current receipt; onResumeFragments stops when
 * either list is empty and otherwise drives an external create or print request. Payment apps
 * report back through three ActivityResultLaunchers, onActivityResult and onNewIntent, and each
 * result is reposted as a sticky EventBus event. EventBus subscribers react to fiscalization and
 * print completion by printing, starting the next receipt, or returning a result to the external
 * caller and finishing. The field mAdeoApiHost is the shared switch: null means normal interactive
 * use, non-null means the activity is serving one external request.
 */
package hr.fenmera.adeopos.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.viewpagerindicator.PageIndicator;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeopos.eventbus.events.ChangeOnReceiptsItemsEvent;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.eventbus.events.LcdDriverChangedEvent;
import hr.fenmera.adeopos.eventbus.events.LcdEvents;
import hr.fenmera.adeopos.eventbus.events.PaymentTypesSyncFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.PrintEvents;
import hr.fenmera.adeopos.eventbus.events.GalmeliaXPosReadyForPrintingEvent;
import hr.fenmera.adeopos.eventbus.events.ReceiptFiscalizeCallFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.ReceiptPreCancelSavedKdsIntegrationEvent;
import hr.fenmera.adeopos.eventbus.events.ReceiptPreFiscalizeSavedKdsIntegrationEvent;
import hr.fenmera.adeopos.eventbus.events.StartupNotificationObjectEvent;
import hr.fenmera.adeopos.eventbus.events.TipFiscalizeCallFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.UsbPermissionCitaqLcdGrantedEvent;
import hr.fenmera.adeopos.fragment.PosFragment;
import hr.fenmera.adeopos.fragment.PosFragmentHorizontalMain;
import hr.fenmera.adeopos.fragment.PosFragmentHorizontalTables;
import hr.fenmera.adeopos.fragment.PosFragmentReceiptList;
import hr.fenmera.adeopos.fragment.PosFragmentVerticalMain;
import hr.fenmera.adeopos.fragment.PosFragmentVerticalReceiptItems;
import hr.fenmera.adeopos.gui.adapter.PagerAdapter;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeopos.helper.ActionButtons;
import hr.fenmera.adeopos.helper.BroadcastReceiverHelper;
import hr.fenmera.adeopos.helper.OrientationHelper;
import hr.fenmera.adeopos.helper.ReceiptHelper;
import hr.fenmera.adeopos.helper.UsbHelper;
import hr.fenmera.adeopos.integration.api.AdeoApiHost;
import hr.fenmera.adeopos.integration.payment.card.aphrodite.AphroditeTransactionResponse;
import hr.fenmera.adeopos.integration.payment.card.m2pay.BraberixHelper;
import hr.fenmera.adeopos.integration.payment.card.mypossmart.MyPOSSmartHelper;
import hr.fenmera.adeopos.integration.payment.card.mypossmart.MyPOSSmartTransactionResponse;
import hr.fenmera.adeopos.integration.payment.card.sevenpay.SevenPayTransactionResponse;
import hr.fenmera.adeopos.integration.payment.card.unipos.UniposHelper;
import hr.fenmera.adeopos.integration.payment.card.unipos.UniposTransactionResponse;
import hr.fenmera.adeopos.integration.payment.card.viva.VivaTransactionResponse;
import hr.fenmera.adeopos.integration.payment.card.wordline.WorldlineServiceType;
import hr.fenmera.adeopos.integration.payment.card.wordline.WorldlineTransactionResponse;
import hr.fenmera.adeopos.integration.payment.card.xpos.XPosAction;
import hr.fenmera.adeopos.integration.payment.card.xpos.response.XPosResponse;
import hr.fenmera.adeopos.integration.restful.kds.KDSHelper;
import hr.fenmera.adeopos.peripherals.lcd.ILcdScreen;
import hr.fenmera.adeopos.peripherals.lcd.LcdScreenCitaqImpl;
import hr.fenmera.adeopos.peripherals.lcd.LcdScreenDummyImpl;
import hr.fenmera.adeopos.peripherals.lcd.LcdScreenFactory;
import hr.fenmera.adeopos.receiver.UsbPermissionCitaqLcdBroadcastReceiver;
import hr.fenmera.adeopos.service.PrintService;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.IntegrationUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeopos.util.PreferenceUtil;
import hr.fenmera.adeoposlib.dao.generated.EventLog;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.dao.generated.MeasurementUnit;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.exception.AdeoApiException;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalPeriodOperation;
import hr.fenmera.adeoposlib.repository.filter.FiscalPeriodTransactionFilter;
import hr.fenmera.adeoposlib.util.Constants;
import hr.fenmera.adeoposlib.util.DateTimeFormat;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.FiscalPeriodValidationUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The LCD is set up in onStart and closed in onStop, and the USB permission receiver is
 * unregistered in onStop, so each start re-acquires the display and each stop releases it.
 */
public class PosActivity extends BaseActivity {
    private static final String TAG = "PosActivity";
    /**
     * Set by initLcd from LcdScreenFactory only when LCD use is enabled, so it stays null on other
     * setups and every caller checks it before use.
     */
    protected ILcdScreen lcdScreen = null;
    /**
     * Set by the first back press and cleared by a 2000 ms timer; a second press while it is still
     * true exits the screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Filled only when initLcd gets the USB-backed LCD implementation from the factory; until then
     * both this field and mUsbDevice are null, and so are their getters.
     */
    private UsbManager mUsbManager = null;
    private UsbDevice mUsbDevice = null;
    /**
     * Created in onCreate only on the successful setup path, handed to the USB permission request
     * in initLcd and unregistered again in onStop.
     */
    private BroadcastReceiver mBroadcastReceiver = null;
    /**
     * Set when the user leaves with a double back press or confirms a restart dialog; onPause
     * reads it to start the device disconnect task only on a real exit.
     */
    private boolean closeApplication = false;
    /**
     * Shown in onResumeFragments while an external request is processed, and dismissed when the
     * receipt is ready, when the request id repeats or when the print result comes back.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Pager pages in display order; a page's index equals mPager.getCurrentItem(), which
     * isFragment3Visible relies on.
     */
    private List<Fragment> fragments;
    private ViewPager mPager;
    /**
     * Loaded once in onCreate; onResumeFragments checks both lists again and refuses to continue
     * when either is empty.
     */
    private List<PaymentType> paymentTypes;
    private List<MeasurementUnit> measurementUnits;
    /**
     * Non-null only after an intent with action pos.external.request passed validation as a
     * create-receipt or print-receipt request.
     */
    private AdeoApiHost mAdeoApiHost = null;
    /**
     * Registered in onCreate and exposed through getters so other code can start payment apps;
     * each callback turns the returned JSON into a response object and posts it as a sticky event,
     * so a subscriber that registers later still gets it.
     */
    ActivityResultLauncher<Intent> worldlineLauncher;
    ActivityResultLauncher<Intent> xposLauncher;
    ActivityResultLauncher<Intent> aphroditeLauncher;

    /**
     * The super call gets a new bundle that holds only the navigation drawer position, not
     * savedInstanceState. An external request is handled first, because status and version
     * requests and failed validations finish the activity before any UI is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = new Bundle();
        bundle.putInt("selectedNavigationDrawerItem", getResources().getInteger(R.integer.nav_drawer_pos_activity_position));
        super.onCreate(bundle);
        mAdeoApiHost = null;
        //handle external request and request validation here
        Intent externalRequest = this.getIntent();
        // Only an intent whose action matches pos.external.request, ignoring case, switches to
        // external mode; the JSON from the posRequest extra is written to the event log before
        // validation, so rejected requests are recorded too.
        if (externalRequest != null && StringUtils.isNotEmpty(externalRequest.getAction()) && externalRequest.getAction().equalsIgnoreCase("pos.external.request")) {
            String jsonRequest = externalRequest.getStringExtra("posRequest");
            getPosManager().getEventLogManager().saveEventLogMessage(EventLog.LOG_LEVEL_HIGH, "KEY_APP_2_APP_REQUEST", jsonRequest);
            mAdeoApiHost = new AdeoApiHost(this, jsonRequest);
            try {
                mAdeoApiHost.validateRequest();
                // Create and print requests keep the activity open, so they need the print service
                // running and the requesting user set as logged in; any other valid request is
                // answered with a status or version intent and the activity finishes.
                if (mAdeoApiHost.isExternalCreateReceiptRequest() || mAdeoApiHost.isExternalPrintReceiptRequest()) {
                    //start print service here
                    startService(new Intent(getApplicationContext(), PrintService.class));
                    //first time open pos activity and set current logged in user
                    getUserManager().setCurrentLoggedInUser(mAdeoApiHost.getPosUserFromRequest().getId());
                } else {
                    setResult(Activity.RESULT_OK, mAdeoApiHost.getApiResponseStatusOrVersionIntent());
                    finish();
                    return;
                }
            } catch (AdeoApiException e) {
                // On a validation error the error code goes back in the posResultCode extra while
                // the result code is still RESULT_OK, so the caller has to read the extra to tell
                // success from failure.
                LoggingUtil.e(TAG, "Exception handling external request", e, "ExternalRequestJson", jsonRequest);
                Intent intent = new Intent();
                intent.putExtra("posResultCode", e.getErrorCode());
                getPosManager().getEventLogManager().saveEventLogMessage(EventLog.LOG_LEVEL_HIGH, "KEY_APP_2_APP_RESPONSE", String.format("%s=%s", "posResultCode", e.getErrorCode()));
                setResult(Activity.RESULT_OK, intent);
                finish();
                return;
            }
        }
        // restartApplication comes from the base class; when it is set, onCreate returns here and
        // none of the launchers below are registered.
        if (!restartApplication) {
            // The layout has to be in place before initFragmentsAndViewPager, which looks up the
            // viewpager and indicator views by id.
            addToContentFrame(LayoutInflater.from(this).inflate(R.layout.pos_activity_layout, null));
            initFragmentsAndViewPager();
            paymentTypes = getPaymentTypeManager().getActivePaymentTypes();
            measurementUnits = getMeasurementUnitManager().getAllMeasurementUnits();
            // With no active payment types or no measurement units, the dialog's OK button sends
            // the user back to login and no receipt or USB receiver is created.
            if (paymentTypes.isEmpty()) {
                openDialogAndRestart(R.string.error_active_payment_types);
            } else if (measurementUnits.isEmpty()) {
                openDialogAndRestart(R.string.error_no_measurement_units);
            } else {
                // While a corrective procedure runs, the receipt manager resumes the correction
                // instead of starting a fresh receipt.
                if (!getBasicData().isCorrectiveProcedureInProgress()) {
                    getReceiptManager().createNewReceipt(getLoggedInUser());
                } else {
                    getReceiptManager().initCorrectiveProcedure();
                }
                mBroadcastReceiver = new UsbPermissionCitaqLcdBroadcastReceiver();
            }
            // Fired in both the error branch and the normal branch, so the printer is woken
            // whenever the screen is built.
            EventFireHelper.firePrinterShouldWakeUpEvent();
        } else return;
        // registerForActivityResult is called during onCreate because the Activity Result API
        // requires launchers to be registered before the activity is started.
        worldlineLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                Intent intent = result.getData();

                // The WPI_RESPONSE extra holds the transaction JSON; the WPI_SERVICE_TYPE string
                // is mapped to its enum and posted together with it.
                String response = intent.getStringExtra("WPI_RESPONSE");
                String serviceType = intent.getStringExtra("WPI_SERVICE_TYPE");
                EventFireHelper.postStickyCardTxWorldlineFinishedEvent(new Gson().fromJson(response, WorldlineTransactionResponse.class), WorldlineServiceType.fromString(serviceType));
            }
        });
        xposLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                Intent intent = result.getData();

                String response = intent.getStringExtra("android.intent.extra.TEXT");
                XPosResponse xPosResponse = new Gson().fromJson(response, XPosResponse.class);
                // Results whose action is PRINTING are dropped, because this launcher is also used
                // for the print intent from the ready-for-printing event; only transaction results
                // reach the subscribers.
                if (!xPosResponse.getData().getAction().equals(XPosAction.PRINTING.toString())) {
                    EventFireHelper.postStickyCardTxXPosFinishedEvent(xPosResponse);
                }
            }
        });
        aphroditeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // a cancelled payment app may return no data
            if (result.getData() == null) {
                return;
            }
            // The response extra is parsed and posted whatever the result code is, as long as data
            // came back.
            String response = result.getData().getStringExtra("response");
            EventFireHelper.postStickyCardTxAphroditeFinishedEvent(new Gson().fromJson(response, AphroditeTransactionResponse.class));
        });
    }

    /**
     * Two menus: the receipt action menu when the receipt list page is showing, a current receipt
     * exists and it is not in the state with that id; otherwise the main POS menu. The action bar
     * colour tells the two apart.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Receipt receipt = getReceiptManager().getCurrentReceipt();
        if (isFragment3Visible() && receipt != null && !getReceiptManager().currentReceiptIsInState("bd1b2037-7548-448a-b1be-f480679241e8")) {
            // The boolean array is read by position: 0 info, 1 edit, 2 delete, 3 flag for resync,
            // 4 copy as another document type, 5 receipt from proforma, 6 add tip; each false
            // hides that item.
            boolean[] actions = ActionButtons.getReceiptActions(getBasicData(), getReceiptManager(), receipt);
            getMenuInflater().inflate(R.menu.action_buttons_receipt, menu);

            getSupportActionBar().setBackgroundDrawable(getColorDrawable(R.color.action_bar_active));
            if (!actions[0]) {
                menu.findItem(R.id.receipt_action_info).setVisible(false);
            }
            if (!actions[1]) {
                menu.findItem(R.id.receipt_action_edit).setVisible(false);
            }
            if (!actions[2]) {
                menu.findItem(R.id.receipt_action_delete).setVisible(false);
            }
            if (!actions[3]) {
                menu.findItem(R.id.receipt_action_flag_for_resync).setVisible(false);
            }
            if (!actions[4]) {
                menu.findItem(R.id.receipt_action_create_receipt_copy_document_type).setVisible(false);
            }
            if (!actions[5]) {
                menu.findItem(R.id.receipt_action_create_receipt_from_proforma).setVisible(false);
            }
            if (!actions[6]) {
                menu.findItem(R.id.receipt_action_add_tip).setVisible(false);
            }

        } else {
            // The showHide helpers come from the base class and switch main menu items on or off
            // for the current setup before the default colour is applied.
            getMenuInflater().inflate(R.menu.action_buttons_pos_main, menu);

            showHideOpenCashDrawerMenuItem(menu);
            showHideSetupPrinterMenuItem(menu);
            showHideRestartPrinterMenuItem(menu);
            showUserNameOnMenuItem(menu);
            showHideUpdateBraberixDeviceMenuItem(menu);
            showHideMessageBellMenuItem(menu);
            getSupportActionBar().setBackgroundDrawable(getColorDrawable(R.color.action_bar_default));
        }
        return true;
    }

    /**
     * Pairs with onStop, which closes the screen, so the LCD is initialized again every time the
     * activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initLcd();
    }

    /**
     * The list checks run before super.onResumeFragments, so fragments are not resumed while
     * payment types or measurement units are missing. In normal mode it only makes sure a current
     * receipt exists; in external mode it shows a progress dialog that cannot be cancelled and
     * starts the request.
     */
    @Override
    protected void onResumeFragments() {
        if (paymentTypes.isEmpty()) {
            openDialogAndRestart(R.string.error_active_payment_types);
        } else if (measurementUnits.isEmpty()) {
            openDialogAndRestart(R.string.error_no_measurement_units);
        } else {
            super.onResumeFragments();
            //handle external call
            if (mAdeoApiHost == null) {
                createNewReceiptIfNull();
            } else {
                progressDialog = ProgressDialog.show(this, "", getString(R.string.msg_progress_dialog_wait), true, false);
                if (mAdeoApiHost.isExternalCreateReceiptRequest()) {
                    // The id of the last handled create request is kept in shared preferences
                    // under external_pos_request_id. Example: the first resume with id A stores A
                    // and builds the receipt; a later resume with the same A finds it stored and
                    // only dismisses the dialog, so the receipt is not built twice.
                    String lastReceivedExternalRequestId = PreferenceUtil.getStringPreference(getApplicationContext(), "external_pos_request_id", null);
                    if (StringUtils.isNullOrEmpty(lastReceivedExternalRequestId) || !lastReceivedExternalRequestId.equalsIgnoreCase(mAdeoApiHost.getRequestId())) {
                        PreferenceUtil.setSharedPreferenceValueCommit(getApplicationContext(), "external_pos_request_id", mAdeoApiHost.getRequestId());
                        createNewReceiptFromExternalRequest();
                    } else {
                        //request handled
                        AndroidUtil.dismissWithCheck(progressDialog);
                    }
                } else {
                    //handle print receipt request
                    mAdeoApiHost.printReceiptFromExternalRequest();
                }
            }
            // The card-device connection is checked on every resume that passes the list checks.
            IntegrationUtil.handleBraberixConnection(getApp());
            // After 5000 ms the sticky startup notification event is popped, so its messages are
            // shown only once, joined with newlines into one long toast.
            new Handler().postDelayed(() -> {
                StartupNotificationObjectEvent notificationObjectEvent = EventFireHelper.popStickyStartupNotificationObjectEvent();
                if (notificationObjectEvent != null && notificationObjectEvent.notificationList != null && !notificationObjectEvent.notificationList.isEmpty()) {
                    Toast.makeText(getApplicationContext(), TextUtils.join("\n", notificationObjectEvent.notificationList), Toast.LENGTH_LONG).show();
                }
            }, 5000);
        }
    }

    /**
     * The disconnect task starts only when closeApplication is set, so a plain pause, such as
     * switching to a payment app, keeps the connection open.
     */
    @Override
    public void onPause() {
        if (closeApplication) {
            BraberixHelper.startDisconnectTask(getApp());
        }
        super.onPause();
    }

    /**
     * Closing the LCD here and opening it again in onStart keeps the device from staying held
     * while the screen is hidden.
     */
    @Override
    protected void onStop() {
        if (lcdScreen != null) {
            lcdScreen.close();
        }
        BroadcastReceiverHelper.safeUnregisterReceiver(this, mBroadcastReceiver);
        super.onStop();
    }

    /**
     * Example: a press at 0 s shows the toast, a press at 1.5 s exits; a press at 2.5 s counts as
     * a first press again because the timer has already cleared the flag.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            closeApplication = true;
            finish();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        }
    }

    /**
     * Older request-code path for two payment integrations. Each has three codes (payment, refund,
     * void); the raw response is logged first, then the request code, result code and intent are
     * wrapped and posted as a sticky event.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == Constants.REQUEST_CODE_MYPOS_PAYMENT || requestCode == Constants.REQUEST_CODE_MYPOS_REFUND || requestCode == Constants.REQUEST_CODE_MYPOS_VOID) {
            // myPOS Smart transaction result
            MyPOSSmartHelper.logTransactionResponse(getPosManager(), requestCode, resultCode, intent);
            EventFireHelper.postStickyCardTxMyPOSSmartFinishedEvent(new MyPOSSmartTransactionResponse(requestCode, resultCode, intent));
        } else if (requestCode == Constants.REQUEST_CODE_UNIPOS_PAYMENT || requestCode == Constants.REQUEST_CODE_UNIPOS_REFUND || requestCode == Constants.REQUEST_CODE_UNIPOS_VOID) {
            // Unipos transaction result
            UniposHelper.logTransactionResponse(getPosManager(), requestCode, resultCode, intent);
            EventFireHelper.postStickyCardTxUniposFinishedEvent(new UniposTransactionResponse(requestCode, resultCode, intent));
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (IntegrationUtil.isVivaIntegrationOn(getApp())) {
            Uri uri = intent.getData();
            String[] uriParts = uri != null ? uri.toString().split("\\?") : new String[0];
            if (uriParts.length > 1) {
                String atrResult = uriParts[1];
                JsonObject result = StringUtils.convertUrlStringToJson(atrResult);
                EventFireHelper.postStickyCardTxVivaFinishedEvent(new Gson().fromJson(result, VivaTransactionResponse.class));
            }
        } else if (IntegrationUtil.isSevenPayIntegrationOn(getApp())) {
            String result = intent.getStringExtra("softpos_ecr");
            EventFireHelper.postStickyCardTxSevenPayFinishedEvent(new Gson().fromJson(result, SevenPayTransactionResponse.class));
        }
    }

    /**
     * Printing after fiscalization: in interactive mode it prints only when doPrintAfter is set,
     * and during a tip transaction the receipt is stored for later printing instead. In external
     * mode doPrintAfter is ignored and printing follows the request's auto-print flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReceiptFiscalizeCallFinishedEvent event) {
        if (mAdeoApiHost == null && event.doPrintAfter) {
            if (getReceiptManager().getTipTransactionInProgress())
                getReceiptManager().setTransactionReceiptForPrint(event.receipt);
            else
                EventFireHelper.firePrintReceiptEvent(event.receipt, true, getBasicData(), false);
        } else if (mAdeoApiHost != null && mAdeoApiHost.isAutoPrintModeOn()) {
            EventFireHelper.firePrintReceiptEvent(event.receipt, true, getBasicData(), false);
        }
        // A finished fiscalization either completes the corrective procedure or starts the next
        // receipt, unless a tip is pending; a failure is shown in a dialog and is not thrown
        // further.
        try {
            if (getBasicData().isCorrectiveProcedureInProgress()) {
                getReceiptManager().createFinalCorrectiveReceipt();
            } else {
                if (getReceiptManager().getTip() == null)
                    createNewReceipt();
            }
        } catch (AdeoPOSException e) {
            MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_error), e.getMessage());
        }
        // An external request with auto fiscalize but no auto print finishes here, because no
        // print event will follow; with auto print the response is sent from the print-finished
        // handler instead. The fiscalization dialogs on the main fragments are removed before
        // finishing.
        if (mAdeoApiHost != null && mAdeoApiHost.isExternalCreateReceiptRequest() && !mAdeoApiHost.isAutoPrintModeOn() && mAdeoApiHost.isAutoFiscalizeModeOn()) {
            setResult(Activity.RESULT_OK, mAdeoApiHost.getApiResponseCreateReceiptIntent(event.receipt));
            for (Fragment fragment : fragments) {
                if (fragment instanceof PosFragmentHorizontalMain || fragment instanceof PosFragmentVerticalMain) {
                    ((PosFragment) fragment).removeFiscalizationInProgressDialog();
                }
            }
            finish();
        }
    }

    /**
     * A new receipt is started only after a successful tip fiscalization and outside a corrective
     * procedure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TipFiscalizeCallFinishedEvent event) {
        if (!getBasicData().isCorrectiveProcedureInProgress() && event.isSuccessful)
            createNewReceipt();
    }

    /**
     * With no thread mode this runs on the posting thread. Only receipts in a change-forbidden
     * state count; an external request gets its response and the activity finishes. Otherwise the
     * copy number is raised, and the in-memory current receipt is updated when it is the printed
     * one, else other views are told through an event.
     */
    @Subscribe
    public void onEvent(PrintEvents.PrintReceiptFinishedEvent event) {
        if (event.receipt != null && getReceiptManager().receiptIsInChangeForbiddenState(event.receipt)) {
            if (mAdeoApiHost != null && mAdeoApiHost.isExternalCreateReceiptRequest()) {
                setResult(Activity.RESULT_OK, mAdeoApiHost.getApiResponseCreateReceiptIntent(event.receipt));
                for (Fragment fragment : fragments) {
                    if (fragment instanceof PosFragmentHorizontalMain || fragment instanceof PosFragmentVerticalMain) {
                        ((PosFragment) fragment).removeFiscalizationInProgressDialog();
                    }
                }
                finish();
                return;
            } else if (mAdeoApiHost != null && mAdeoApiHost.isExternalPrintReceiptRequest()) {
                AndroidUtil.dismissWithCheck(progressDialog);
                setResult(Activity.RESULT_OK, mAdeoApiHost.getApiResponsePrintReceiptIntent());
                finish();
                return;
            }
            Receipt changedReceipt = getReceiptManager().increaseCopyNumber(event.receipt);
            if (ReceiptHelper.receiptsHaveSameId(changedReceipt, getReceiptManager().getCurrentReceipt()))
                getReceiptManager().getCurrentReceipt().setCopyNumber(changedReceipt.getCopyNumber());
            else
                EventFireHelper.fireNonCurrentReceiptChangedEvent(changedReceipt);
        }
    }

    @Subscribe
    public void onEvent(ChangeOnReceiptsItemsEvent event) {
    }

    /**
     * Sends the saved receipt to all KDS endpoints as an order update before fiscalization.
     */
    @Subscribe
    public void onEvent(ReceiptPreFiscalizeSavedKdsIntegrationEvent event) {
        KDSHelper.broadcastUpdateOrderToAllKDSes(getApp(), event.receipt);
    }

    /**
     * Sends a cancel for the saved receipt to all KDS endpoints.
     */
    @Subscribe
    public void onEvent(ReceiptPreCancelSavedKdsIntegrationEvent event) {
        KDSHelper.broadcastCancelOrderToAllKDSes(getApp(), event.receipt);
    }

    /**
     * The contents of this event and of SetLcdTextEvent are not read; both rebuild the display
     * from the current receipt.
     */
    @Subscribe
    public void onEvent(LcdEvents.ClearLcdEvent event) {
        showLastItemOnLcd();
    }

    @Subscribe
    public void onEvent(LcdEvents.SetLcdTextEvent event) {
        showLastItemOnLcd();
    }

    /**
     * Fired when the USB permission asked for in initLcd is granted; it completes the init that
     * initLcd had to postpone, and does nothing if no screen exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UsbPermissionCitaqLcdGrantedEvent event) {
        if (lcdScreen != null) {
            lcdScreen.init(this);
        }
    }

    /**
     * initLcd clears and closes the current screen or builds a new one from the factory, so a
     * driver change takes effect without restarting the activity.
     */
    @Subscribe
    public void onEvent(LcdDriverChangedEvent event) {
        initLcd();
    }

    /**
     * The lookup of active payment types runs on the app executor, so any loading it does stays
     * off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaymentTypesSyncFinishedEvent event) {
        getApp().getExecutorService().execute(() -> {
            getPaymentTypeManager().getActivePaymentTypes();
        });
    }

    /**
     * The print intent is launched through the same launcher as transactions; the launcher
     * callback drops the PRINTING result.
     */
    @Subscribe
    public void onEvent(GalmeliaXPosReadyForPrintingEvent event) {
        if (event.intent != null) {
            xposLauncher.launch(event.intent);
        }
    }

    /**
     * Checks run in order: a company in Slovakia needs at least one POS location unless the
     * register is the non-movable kind; then a shift must be open; then a corrective procedure
     * blocks new receipts with a warning. A new receipt moves the pager to page 0, and the LCD
     * clear event is fired in every branch.
     */
    public void createNewReceipt() {
        if (getBasicData().isCompanyInSlovakia() && getPosManager().getPosLocationManager().getAllPosLocations().isEmpty() && !getBasicData().isSKSNonMovableCashRegister()) {
            addPosLocationDialog(this);
        } else {
            if (getFiscalPeriodManager().isShiftOpen()) {
                if (getBasicData().isCorrectiveProcedureInProgress()) {
                    MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_warning), getString(R.string.new_receipt_correction_warning));
                } else {
                    EventFireHelper.fireCurrentReceiptModifiedEvent(getReceiptManager().createNewReceipt(getLoggedInUser()), true);
                    mPager.setCurrentItem(0, true);
                }
            } else {
                startOpenShiftDialog(this);
            }
        }
        EventFireHelper.fireClearLcdEvent();
    }


    /**
     * The new current receipt is built from the proforma, both the receipt and item change events
     * are fired so the views redraw, and the pager returns to page 0.
     */
    public void createInvoiceFromExistingProforma(Receipt proformaReceipt) {
        Receipt receipt = getReceiptManager().createNewCurrentReceiptFromProforma(proformaReceipt, getLoggedInUser());
        EventFireHelper.fireCurrentReceiptModifiedEvent(receipt, true);
        EventFireHelper.fireChangeOnReceiptsItemsEvent(receipt, null);
        mPager.setCurrentItem(0, true);
    }

    /**
     * Used on normal resumes so a current receipt exists even when onCreate did not create one.
     */
    private void createNewReceiptIfNull() {
        if (getReceiptManager().getCurrentReceipt() == null) {
            getReceiptManager().createNewReceipt(getLoggedInUser());
        }
    }

    /**
     * Opens a shift if none is open, builds a receipt from the external request and, in
     * auto-fiscalize mode, fiscalizes it after a delay. Any exception, including the one thrown
     * again from the period save, is logged and returned to the caller as posResultCode 500 with
     * the message, and the activity finishes.
     */
    private synchronized void createNewReceiptFromExternalRequest() {
        try {
            if (!getFiscalPeriodManager().isShiftOpen()) {
                if (getBasicData().isAdvancedPosPeriodEnabled()) {
                    // The deposit is the configured default unless a next-shift deposit is set.
                    // Example: default 100.0 and next-shift 250.0 give 250.0, rounded to two
                    // decimals when stored.
                    double fiscalPeriodDefaultDeposit = getBasicData().getFiscalPeriodDefaultDeposit();
                    Double nextShiftDeposit = getBasicData().getNextShiftDeposit();
                    if (getBasicData().isAdvancedPosPeriodEnabled() && nextShiftDeposit != null) {
                        fiscalPeriodDefaultDeposit = nextShiftDeposit;
                    }
                    // The first entry returned by getAllFiscalPeriods is taken as the latest
                    // period.
                    List<FiscalPeriod> fiscalPeriodList = getFiscalPeriodManager().getAllFiscalPeriods();
                    FiscalPeriod latestPeriod = null;
                    if (fiscalPeriodList.size() > 0) {
                        latestPeriod = fiscalPeriodList.get(0);
                    }
                    // In Montenegro, an unclosed last period only raises a warning and no shift is
                    // opened; execution still goes on to create the receipt below.
                    if (getBasicData().isAdvancedPosPeriodEnabled() && getBasicData().isCompanyInMontenegro() && latestPeriod != null && !FiscalPeriodValidationUtil.isLastPeriodClosed(latestPeriod)) {
                        MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_warning), getString(R.string.msg_fiscal_period_last_closed_day_warning));
                    } else {
                        FiscalPeriod fiscalPeriod = new FiscalPeriod();
                        fiscalPeriod.setIntegrationId(UUID.randomUUID().toString());
                        fiscalPeriod.setOpenTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
                        fiscalPeriod.setDeposit(NumberUtil.round2(fiscalPeriodDefaultDeposit));
                        fiscalPeriod.setIsClosed(false);
                        // With no latest period, or when its period is closed, the new shift gets
                        // today's date and the next order number for the year; otherwise it
                        // continues the latest period's date and order, using 1 when that order is
                        // null.
                        fiscalPeriod.setForPeriod(latestPeriod == null || latestPeriod.getIsPeriodClosed() ? DateTimeUtil.getCurrentDate(DateTimeFormat.SYSTEM_DATE) : latestPeriod.getForPeriod());
                        fiscalPeriod.setOrder(latestPeriod == null || latestPeriod.getIsPeriodClosed() ? getFiscalPeriodOrderNext() : latestPeriod.getOrder() != null ? latestPeriod.getOrder() : 1);
                        try {
                            getFiscalPeriodManager().saveOrUpdateFiscalPeriod(fiscalPeriod, true);
                            if (fiscalPeriod.getForPeriod() != null) {
                                if (nextShiftDeposit != null) {
                                    // the next shift deposit has been used, clear it
                                    getApp().getParamManager().saveOrUpdateParam("next_shift_deposit", null);
                                    getBasicData().setNextShiftDeposit(null);
                                }
                                // If no Initial transaction matches the current time filter, the
                                // deposit is recorded as Initial; otherwise it is recorded as a
                                // State transaction. Both carry the deposit rounded to two
                                // decimals and link to the saved period's id.
                                FiscalPeriodTransactionFilter transactionFilter = new FiscalPeriodTransactionFilter();
                                transactionFilter.setDateTime(DateTimeUtil.getCurrentDateTime());
                                transactionFilter.setOperation(FiscalPeriodOperation.Initial.name());
                                List<FiscalPeriodTransaction> fiscalPeriodTransactions = getPosManager().getFiscalPeriodManager().getFilteredFiscalPeriodTransactions(transactionFilter, null, false, false);
                                if (fiscalPeriodTransactions.isEmpty()) {
                                    FiscalPeriodTransaction fiscalPeriodTransaction = new FiscalPeriodTransaction();
                                    fiscalPeriodTransaction.setIntegrationId(UUID.randomUUID().toString());
                                    fiscalPeriodTransaction.setOperation(FiscalPeriodOperation.Initial.name());
                                    fiscalPeriodTransaction.setFiscalPeriodId(fiscalPeriod.getId());
                                    fiscalPeriodTransaction.setAmount(NumberUtil.round2(fiscalPeriod.getDeposit()));
                                    fiscalPeriodTransaction.setDateTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
                                    fiscalPeriodTransaction.setRemark(null);
                                    getFiscalPeriodManager().saveOrUpdate(fiscalPeriodTransaction, true);
                                } else {
                                    FiscalPeriodTransaction fiscalPeriodTransaction = new FiscalPeriodTransaction();
                                    fiscalPeriodTransaction.setIntegrationId(UUID.randomUUID().toString());
                                    fiscalPeriodTransaction.setOperation(FiscalPeriodOperation.State.name());
                                    fiscalPeriodTransaction.setFiscalPeriodId(fiscalPeriod.getId());
                                    fiscalPeriodTransaction.setAmount(NumberUtil.round2(fiscalPeriod.getDeposit()));
                                    fiscalPeriodTransaction.setDateTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
                                    fiscalPeriodTransaction.setRemark(null);
                                    getFiscalPeriodManager().saveOrUpdate(fiscalPeriodTransaction, true);
                                }
                            }
                        } catch (AdeoPOSException e) {
                            // The error is shown and then thrown again, so the outer catch also
                            // returns code 500 and finishes the activity.
                            MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_error), Res.getStringResourceValue(e.getErrorCode()));
                            throw e;
                        }
                    }
                } else {
                    // Without advanced periods the shift gets only an integration id, open time,
                    // default deposit and open flag, with no period date or order.
                    FiscalPeriod fiscalPeriod = new FiscalPeriod();
                    fiscalPeriod.setIntegrationId(UUID.randomUUID().toString());
                    fiscalPeriod.setOpenTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
                    fiscalPeriod.setDeposit((double) getBasicData().getFiscalPeriodDefaultDeposit());
                    fiscalPeriod.setIsClosed(false);
                    getFiscalPeriodManager().saveOrUpdateFiscalPeriod(fiscalPeriod, true);
                }
            }
            // A new empty receipt is created first; createReceiptFromRequest then fills it from
            // the request, and the modified event redraws the fragments.
            getReceiptManager().createNewReceipt(getLoggedInUser());

            mAdeoApiHost.createReceiptFromRequest();
            EventFireHelper.fireCurrentReceiptModifiedEvent(getReceiptManager().getCurrentReceipt(), true);
            // Auto fiscalize waits 5000 ms, then calls onClickFiscalCancel on the first main
            // fragment found, passing the auto-print flag, and stops at that fragment; the
            // progress dialog is dismissed afterwards.
            if (mAdeoApiHost.isAutoFiscalizeModeOn()) {
                //force fiscalization after a 5 second delay
                new Handler().postDelayed(() -> {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof PosFragmentHorizontalMain || fragment instanceof PosFragmentVerticalMain) {
                            ((PosFragment) fragment).onClickFiscalCancel(mAdeoApiHost.isAutoPrintModeOn());
                            break;
                        }
                    }
                    AndroidUtil.dismissWithCheck(progressDialog);
                }, 5000);
            } else {
                AndroidUtil.dismissWithCheck(progressDialog);
            }
        } catch (Exception e) {
            LoggingUtil.e(TAG, "Error handling request", e);
            Intent intent = new Intent();
            intent.putExtra("posResultCode", "500");
            intent.putExtra("posResultMessage", e.getMessage());
            getPosManager().getEventLogManager().saveEventLogMessage(EventLog.LOG_LEVEL_HIGH, "KEY_APP_2_APP_RESPONSE", String.format("%s=500, %s=%s", "posResultCode", "posResultMessage", e.getMessage()));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Example: periods opened this year with orders 1, 2 and 5 give 6; none this year gives 1, so
     * numbering restarts every year.
     */
    private int getFiscalPeriodOrderNext() {
        FiscalPeriod fiscalPeriod = getLastCurrentYearFiscalPeriodWithOrderNumber();
        if (fiscalPeriod == null) {
            // init with number 1 for that new year
            return 1;
        }
        return fiscalPeriod.getOrder() + 1;
    }

    /**
     * Scans all periods and keeps the one with the highest order opened in the current year;
     * periods with a null order are skipped, and because the comparison is strictly greater and
     * starts from 0, orders of 0 or less never count and the first of two equal maxima wins.
     */
    public FiscalPeriod getLastCurrentYearFiscalPeriodWithOrderNumber() {
        List<FiscalPeriod> fiscalPeriods = getPosManager().getFiscalPeriodManager().getAllFiscalPeriods();
        FiscalPeriod forReturn = null;
        int maxOrderNumber = 0;
        for (FiscalPeriod uPeriod : fiscalPeriods) {
            if (isCurrentYearFiscalPeriod(uPeriod) && uPeriod.getOrder() != null && uPeriod.getOrder() > maxOrderNumber) {
                maxOrderNumber = uPeriod.getOrder();
                forReturn = uPeriod;
            }
        }
        return forReturn;
    }

    /**
     * The year is judged by the period's open time, not by its period date.
     */
    private boolean isCurrentYearFiscalPeriod(FiscalPeriod uPeriod) {
        return DateTimeUtil.isDateFromCurrentYear(uPeriod.getOpenTime());
    }

    /**
     * Same location and shift checks as createNewReceipt. The receipt changes only when the
     * current one has no table, has a different table, or is not in the state with that id; the
     * Long id is unboxed, so the ids are compared by value.
     */
    public void handleTableClick(long orderLocationId) {
        if (getBasicData().isCompanyInSlovakia() && getPosManager().getPosLocationManager().getAllPosLocations().isEmpty() && !getBasicData().isSKSNonMovableCashRegister()) {
            addPosLocationDialog(this);
        } else {
            if (getFiscalPeriodManager().isShiftOpen()) {
                if (getReceiptManager().getCurrentReceipt().getOrderLocationId() == null || (getReceiptManager().getCurrentReceipt().getOrderLocationId() != null && getReceiptManager().getCurrentReceipt().getOrderLocationId() != orderLocationId) || !getReceiptManager().currentReceiptIsInState("bd1b2037-7548-448a-b1be-f480679241e8")) {
                    Receipt createdReceipt = getReceiptManager().createNewReceipt(getLoggedInUser());
                    // When the table has no receipt in a change-allowed state, the freshly created
                    // receipt is assigned to it; otherwise the first existing receipt for the
                    // table becomes current instead.
                    List<Receipt> receiptsByOrderLocationAndState = getReceiptManager().getFilteredReceipts(getReceiptStateManager().getChangeAllowedStates(), orderLocationId);
                    if (receiptsByOrderLocationAndState != null && receiptsByOrderLocationAndState.isEmpty()) {
                        createdReceipt.setOrderLocationId(orderLocationId);
                    } else {
                        createdReceipt = receiptsByOrderLocationAndState.get(0);
                        getReceiptManager().setCurrentReceipt(createdReceipt);
                    }
                    EventFireHelper.fireCurrentReceiptModifiedEvent(createdReceipt, false);
                }
                mPager.setCurrentItem(0, true);
            } else {
                startOpenShiftDialog(this);
            }
        }
        EventFireHelper.fireClearLcdEvent();
    }

    public UsbManager getUsbManager() {
        return mUsbManager;
    }

    public UsbDevice getUsbDevice() {
        return mUsbDevice;
    }

    /**
     * The activity argument is used only as the context of the intent that opens the POS location
     * list when OK is tapped.
     */
    public void addPosLocationDialog(Activity activity) {
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> startActivity(new Intent(activity, PosLocationsListActivity.class));
        DialogFragment dialogFragment = MessageDialogFragmentOk.newInstance(getString(R.string.message_alert_title_info), getString(R.string.msg_pos_location_required), onClickListener);
        dialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * OK opens the fiscal period list so the user can open a shift; the action that needed the
     * shift is not resumed afterwards.
     */
    public void startOpenShiftDialog(Activity activity) {
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> startActivity(new Intent(activity, FiscalPeriodListActivity.class));
        DialogFragment dialogFragment = MessageDialogFragmentOk.newInstance(getString(R.string.message_alert_title_info), getString(R.string.msg_period_open_required), onClickListener);
        dialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * True when the current page is the receipt list, which is always the last page: index 2 in
     * horizontal layout with tables, 1 without tables, and 2 in vertical layout. Any exception in
     * the lookup is logged and treated as not visible.
     */
    private boolean isFragment3Visible() {
        boolean isVisible;
        try {
            isVisible = fragments.get(mPager.getCurrentItem()) instanceof PosFragmentReceiptList;
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
            isVisible = false;
        }
        return isVisible;
    }

    /**
     * Horizontal layout gets the main page and, if order locations are enabled, the tables page;
     * vertical layout gets the main and receipt-item pages; the receipt list is always added last.
     */
    private void initFragmentsAndViewPager() {
        fragments = new ArrayList<>();
        if (OrientationHelper.isHorizontalLayout(this)) {
            fragments.add(instantiateFragment(PosFragmentHorizontalMain.class.getName()));
            if (getBasicData().isOrderLocationEnabledAndAllowed()) {
                fragments.add(instantiateFragment(PosFragmentHorizontalTables.class.getName()));
            }
        } else {
            fragments.add(instantiateFragment(PosFragmentVerticalMain.class.getName()));
            fragments.add(instantiateFragment(PosFragmentVerticalReceiptItems.class.getName()));
        }

        fragments.add(instantiateFragment(PosFragmentReceiptList.class.getName()));
        PagerAdapter mAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);
        mPager = findViewById(R.id.viewpager);
        // With at most three pages, an offscreen limit of 2 keeps every page alive whichever page
        // is showing.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(mAdapter);
        PageIndicator mIndicator = findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
    }

    /**
     * When LCD use is off, any existing screen is cleared and closed but the field keeps its
     * reference. When it is on, a new screen is taken from the factory on each call; the
     * USB-backed one first needs permission, and if that is missing its init waits for the granted
     * event. Exceptions while looking up the USB device are logged and leave the screen
     * uninitialized.
     */
    private void initLcd() {
        boolean applicationUsesLcd = getBasicData().isUseLcd();
        if (!applicationUsesLcd && lcdScreen != null) {
            lcdScreen.clearTheLcd();
            lcdScreen.close();
        }
        if (applicationUsesLcd) {
            lcdScreen = LcdScreenFactory.getLcdScreen(getApp());
            if (lcdScreen instanceof LcdScreenCitaqImpl) {
                try {
                    mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                    mUsbDevice = UsbHelper.getCitaqLcdDevice(mUsbManager);
                    if (!mUsbManager.hasPermission(mUsbDevice)) {
                        UsbHelper.handleUsbPermissionRequesting(this, mBroadcastReceiver, UsbPermissionCitaqLcdBroadcastReceiver.REQUEST_CODE, mUsbManager, mUsbDevice);
                    } else {
                        lcdScreen.init(this);
                    }
                } catch (Exception e) {
                    LoggingUtil.e(TAG, e);
                }
            } else {
                lcdScreen.init(this);
            }
        }
    }

    /**
     * OK sets closeApplication before going to login, so onPause also starts the device
     * disconnect.
     */
    private void openDialogAndRestart(int errorMessage) {
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            closeApplication = true;
            redirectToLoginScreen(this);
        };
        DialogFragment dialogFragment = MessageDialogFragmentOk.newInstance(getString(R.string.message_alert_title_error), getString(errorMessage), onClickListener);
        dialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Skipped for the dummy implementation. The current receipt is read on the calling thread
     * before the executor runs, so the display shows that receipt even if the current one changes
     * meanwhile; an empty receipt only gets the display cleared, otherwise the total and the last
     * item's name are shown.
     */
    private void showLastItemOnLcd() {
        if (getBasicData().isUseLcd() && lcdScreen != null && !(lcdScreen instanceof LcdScreenDummyImpl)) {
            Receipt finalCurrentReceipt = getReceiptManager().getCurrentReceipt();
            getApp().getExecutorService().execute(() -> {
                lcdScreen.precleanToWrite();
                if (finalCurrentReceipt.getReceiptItemList().size() > 0) {
                    ReceiptItem receiptItem = finalCurrentReceipt.getReceiptItemList().get(finalCurrentReceipt.getReceiptItemList().size() - 1);
                    lcdScreen.showTotal(getApp().getString(R.string.print_receipt_total), finalCurrentReceipt.getTotal(), getBasicData().getDateResolvedHRCurrency(DateTimeUtil.getCurrentDateTime()));
                    lcdScreen.showMessage(receiptItem.getResourceName());
                }
            });
        }
    }

    /**
     * These launchers are null if onCreate returned early on a restart, because registration
     * happens only at the end of onCreate.
     */
    public ActivityResultLauncher<Intent> getWorldlineLauncher() {
        return worldlineLauncher;
    }

    public ActivityResultLauncher<Intent> getXposLauncher() {
        return xposLauncher;
    }

    public ActivityResultLauncher<Intent> getAphroditeLauncher() {
        return aphroditeLauncher;
    }
}
