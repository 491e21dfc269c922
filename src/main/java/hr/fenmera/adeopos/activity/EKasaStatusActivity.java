/*
 * Android screen whose three buttons each send one eKasa fiscal request (status, print unsent
 * registrations, send unsent registrations) and show the result in a report dialog. Each start
 * method shows the shared progress dialog held in pDialog and runs SkFiscalRequestExecutor.send on
 * the app's executor. It then posts showResponse back to the UI thread, which adds the report
 * fragment and dismisses the progress dialog. formatResponseForDisplay turns a response into text:
 * either the error fields or the pretty-printed JSON of the body.
 */
package hr.fenmera.adeopos.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.ReportDialogFragment;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.provider.fiscalization.sk.EKasaFunction;
import hr.fenmera.adeoposlib.provider.fiscalization.sk.EKasaResponse;
import hr.fenmera.adeoposlib.provider.fiscalization.sk.SkFiscalRequestExecutor;

import sk.galmelia.ekasalib.model.req.PrintUnsentReqistrationReq;

public class EKasaStatusActivity extends BaseActivity {

    private static final String TAG = EKasaStatusActivity.class.getSimpleName();

    private ProgressDialog pDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Super gets a fresh bundle carrying only this screen's drawer item position rather than
        // savedInstanceState.
        Bundle bundle = new Bundle();
        bundle.putInt("selectedNavigationDrawerItem", getResources().getInteger(R.integer.nav_drawer_ekasa_status_activity_position));
        super.onCreate(bundle);

        // When the base onCreate has flagged a restart, no layout or click listeners are set up.
        if (restartApplication) {
            return;
        }

        View content = LayoutInflater.from(this).inflate(R.layout.ekasa_status_activity_layout, null);
        addToContentFrame(content);

        findViewById(R.id.show_ekasa_status).setOnClickListener(v -> startGetStatus());
        findViewById(R.id.show_print_unsent_registrations).setOnClickListener(v -> startPrintUnsentRegistrations());
        findViewById(R.id.show_send_unsent_registrations).setOnClickListener(v -> startSendUnsentRegistrations());
    }

    private void startGetStatus() {
        showFiscalizationInProgressDialog();

        // The blocking send runs off the UI thread, and only the display step is posted back,
        // because dialogs and fragment transactions must run on the main thread.
        getApp().getExecutorService().execute(() -> {
            EKasaResponse response = SkFiscalRequestExecutor.send(getApp(), EKasaFunction.STATUS, null);
            runOnUiThread(() -> showResponse(response));
        });
    }

    private void startPrintUnsentRegistrations() {
        showFiscalizationInProgressDialog();

        getApp().getExecutorService().execute(() -> {
            // Only this request sends a serialized body; status and send-unsent pass null.
            PrintUnsentReqistrationReq reqistrationReq = new PrintUnsentReqistrationReq();
            EKasaResponse response = SkFiscalRequestExecutor.send(getApp(), EKasaFunction.PRINT_UNSENT, reqistrationReq.toJsonString());
            runOnUiThread(() -> showResponse(response));
        });
    }

    private void startSendUnsentRegistrations() {
        showFiscalizationInProgressDialog();

        getApp().getExecutorService().execute(() -> {
            EKasaResponse response = SkFiscalRequestExecutor.send(getApp(), EKasaFunction.SEND_UNSENT, null);
            runOnUiThread(() -> showResponse(response));
        });
    }

    private void showResponse(EKasaResponse<?> response) {
        // the screen may have been left (state saved) or closed while the request ran
        if (!isDestroyed()) {
            getSupportFragmentManager().beginTransaction().add(ReportDialogFragment.newInstance("Status",
                    formatResponseForDisplay(response)), "ReportDialogFragment").commitAllowingStateLoss();
        }
        // The progress dialog is dismissed even when the report could not be shown.
        removeFiscalizationInProgressDialog();
    }

    private void showFiscalizationInProgressDialog() {
        // Reusing a visible dialog keeps repeated taps from stacking progress dialogs; the final
        // false makes it non-cancelable, so it stays until a response arrives.
        if (pDialog == null || !pDialog.isShowing()) {
            pDialog = ProgressDialog.show(this, "", getString(R.string.msg_progress_dialog_fiscalize), true, false);
        }
    }

    private void removeFiscalizationInProgressDialog() {
        AndroidUtil.dismissWithCheck(pDialog);
    }

    /**
     * Returns an empty string for a null response or a successful one with no body. A failure with
     * a null code and message "X" yields "Error Code: \nMessage: X\nDetails: ".
     */
    public static String formatResponseForDisplay(EKasaResponse<?> response) {
        if (response == null) {
            return "";
        }
        if (!response.isSuccess()) {
            return new StringBuilder()
                    .append("Error Code: ").append(response.getErrorCode() != null ? response.getErrorCode() : "")
                    .append("\nMessage: ").append(response.getErrorMsg() != null ? response.getErrorMsg() : "")
                    .append("\nDetails: ").append(response.getErrorDetails() != null ? response.getErrorDetails() : "")
                    .toString();
        }
        if (response.getResponse() == null) {
            return "";
        }

        // response types share no common interface, so toJsonString is called reflectively
        Object responseBody = response.getResponse();
        String jsonString;
        try {
            // getMethod finds only a public no-argument method; if the body type lacks one, the
            // exception is logged and an empty string is returned.
            java.lang.reflect.Method toJsonString = responseBody.getClass().getMethod("toJsonString");
            jsonString = (String) toJsonString.invoke(responseBody);
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
            return "";
        }

        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // Parsing and re-serializing adds indentation; if the text is not valid JSON, the raw
            // string is returned instead.
            return gson.toJson(JsonParser.parseString(jsonString));
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
            return jsonString != null ? jsonString : "";
        }
    }
}
