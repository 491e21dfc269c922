/*
 * Activates the device with the fiscal server in two sequential writes: identity data first, then
 * the authentication certificate. Each is sent as JSON through SkFiscalRequestExecutor. The second
 * write is made only if the first succeeds, and the last response reached is handed to
 * EkasaActivationActivity.activationCallback on the UI thread.
 */
package hr.fenmera.adeopos.asynctask;

import android.os.AsyncTask;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.activity.EkasaActivationActivity;
import hr.fenmera.adeoposlib.provider.fiscalization.sk.EKasaFunction;
import hr.fenmera.adeoposlib.provider.fiscalization.sk.EKasaResponse;
import hr.fenmera.adeoposlib.provider.fiscalization.sk.SkFiscalRequestExecutor;
import hr.fenmera.adeoposlib.util.StringUtils;

import sk.galmelia.ekasalib.model.req.AuthenticationWriteReq;
import sk.galmelia.ekasalib.model.req.IdentificationWriteReq;

/**
 * Sends activation request to Slovakia Fiscal (E-KASA) server.
 */
public class EKasaActivateTask extends AsyncTask<Void, Void, EKasaResponse<Void>> {

    public static final String TAG = "EKasaActivateTask";

    private final EkasaActivationActivity mEkasaActivationActivity;

    public EKasaActivateTask(EkasaActivationActivity activity) {
        mEkasaActivationActivity = activity;
    }

    @Override
    protected EKasaResponse<Void> doInBackground(Void... params) {
        // The application context is cast to AdeoPOSApplication so it can supply the stored
        // BasicData and be passed to the executor.
        AdeoPOSApplication app = (AdeoPOSApplication) mEkasaActivationActivity.getApplicationContext();
        EKasaResponse<Void> response;

        // Write identification data
        String identityDataStr = StringUtils.decodeBase64(app.getBasicData().getSkIdentityData());
        IdentificationWriteReq identificationRequest = new IdentificationWriteReq(identityDataStr, false);
        response = SkFiscalRequestExecutor.send(app, EKasaFunction.IDENTIFICATION_WRITE, identificationRequest.toJsonString());

        // Stops at the first failure, so a failed identification response goes to the callback
        // with its error message and no certificate is sent.
        if (!response.isSuccess()) {
            return response;
        }

        // Write authentication certificate
        String certificateStr = StringUtils.decodeBase64(app.getBasicData().getCertificateBase64());
        String certificatePassword = app.getBasicData().getCertificatePassword();
        // The certificate is stored base64-encoded in BasicData and is decoded to a string before
        // being wrapped together with its password.
        AuthenticationWriteReq authenticationRequest = new AuthenticationWriteReq(certificateStr, certificatePassword);
        response = SkFiscalRequestExecutor.send(app, EKasaFunction.AUTHENTICATION_WRITE, authenticationRequest.toJsonString());

        return response;
    }

    @Override
    protected void onPostExecute(EKasaResponse response) {
        // The success flag and error message come from whichever response was returned last; the
        // third argument is always false here.
        mEkasaActivationActivity.activationCallback(response.isSuccess(), response.getErrorMsg(), false);
    }
}
