/*
 * Runs a mobile QR-code payment, or a refund of one, for the current receipt or its tip, from a
 * POS fragment. A start method picks the mobile payment, checks its amount and marks the receipt
 * or tip as waiting. For crypto it first fetches currencies and lets the user choose one before
 * startMobilePaymentTx runs. That method launches either a refund task or a QR-code task; the QR
 * callback shows the code and starts a timer that polls the transaction status while holding the
 * wake lock. Status results, a user cancel or a timeout each clear the waiting flag, and the
 * static mobilePayment carries the payment in progress across instances.
 */
package hr.fenmera.adeopos.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.asynctask.MobilePaymentAbortTask;
import hr.fenmera.adeopos.asynctask.MobilePaymentCheckStatusTask;
import hr.fenmera.adeopos.asynctask.MobilePaymentGetCurrenciesTask;
import hr.fenmera.adeopos.asynctask.MobilePaymentGetQrCodeTask;
import hr.fenmera.adeopos.asynctask.MobilePaymentRefundTask;
import hr.fenmera.adeopos.asynctask.model.MobilePaymentGetQrCodeTaskModel;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.eventbus.events.MobileTxRequestObjectEvent;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MobilePaymentQRCodeDialogFragment;
import hr.fenmera.adeopos.helper.MobilePaymentHelper;
import hr.fenmera.adeopos.integration.payment.mobile.IMobilePaymentClient;
import hr.fenmera.adeopos.integration.payment.mobile.MobilePaymentStatus;
import hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model.MPPRegisterPaymentTxRequest;
import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentGetCurrenciesResponse;
import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentTxStatusResponse;
import hr.fenmera.adeopos.peripherals.printer.Printable;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.util.PrintCodeGenerator;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PosFragmentHelperMobilePayment {
    /**
     * Holds the most recently built instance; getInstance replaces it on every call and reads it
     * only to decide whether to carry mobilePayment over.
     */
    private static PosFragmentHelperMobilePayment posFragmentHelperMobilePayment;
    private final PosFragment posFragment;
    private final PosInterface posInterface;
    private final Context context;
    private final PowerManager.WakeLock wakeLock;
    private final FragmentManager fragmentManager;
    private final IMobilePaymentClient mobilePaymentClient;
    /**
     * Static so the payment in progress survives a new helper from getInstance. A start method
     * sets it, a successful callback clears it, and every step in between reads it for the amount,
     * integration id and timer length.
     */
    private static Payment mobilePayment;
    private final Gson gson = new Gson();
    /**
     * Kept so the status callback and the abort path can dismiss the QR dialog.
     */
    private MobilePaymentQRCodeDialogFragment mobilePaymentQRCodeDialogFragment = null;
    /**
     * Only the task from the latest timer tick is held here, so abort can cancel just that one.
     */
    private MobilePaymentCheckStatusTask mobilePaymentCheckStatusTask = null;
    /**
     * Currency picked in the crypto selection dialog and passed to the QR-code task; it stays null
     * unless the user picks one.
     */
    private String mobilePaymentPaymentCurrency = null;
    /**
     * Held so the cancel button and the status callback can stop polling.
     */
    private CountDownTimer mobilePaymentTimer = null;
    //Method arguments passing
    private Boolean isCancel = null;

    /**
     * Takes the fragment manager from the fragment's parent and the payment client from the app.
     * It always overwrites the static mobilePayment with the argument, so passing null clears any
     * payment in progress.
     */
    public PosFragmentHelperMobilePayment(PosFragment posFragment, PosInterface posInterface, Context context, PowerManager.WakeLock wakeLock, final Payment mobilePayment) {
        this.posFragment = posFragment;
        this.posInterface = posInterface;
        this.context = context;
        this.wakeLock = wakeLock;
        this.fragmentManager = posFragment.getParentFragmentManager();
        this.mobilePaymentClient = posInterface.getApp().getMobilePaymentClient();
        PosFragmentHelperMobilePayment.mobilePayment = mobilePayment;
    }

    /**
     * Always builds a new helper. The ternary reads the old static field before the constructor
     * runs, so the first call passes null and later calls hand the current mobilePayment back to
     * the constructor unchanged.
     */
    public static PosFragmentHelperMobilePayment getInstance(PosFragment posFragment, PosInterface posInterface, Context context, PowerManager.WakeLock wakeLock) {
        posFragmentHelperMobilePayment = new PosFragmentHelperMobilePayment(posFragment, posInterface, context, wakeLock, posFragmentHelperMobilePayment == null ? null : mobilePayment);

        return posFragmentHelperMobilePayment;
    }

    /**
     * True only when the list holds a mobile payment and basic data has at least one mobile
     * payment type enabled.
     */
    public boolean shouldTriggerMobilePayment(List<Payment> paymentList) {
        return posInterface.getPaymentTypeManager().containsMobilePayment(paymentList) && posInterface.getBasicData().isAnyMobilePaymentEnabled();
    }

    public void startMobilePayment(Receipt receipt, List<Payment> paymentList) {
        //Reset
        mobilePayment = null;

        // When the current receipt is in this state the flow works as a cancel, and the mobile
        // payment is then taken from the receipt's own payment list instead of the paymentList
        // argument.
        isCancel = posInterface.getReceiptManager().currentReceiptIsInState("397ec52f-5fff-4c33-855e-5e6fc4c17f63");

        if (isCancel) {
            for (Payment payment : receipt.getPaymentList()) {
                if (posInterface.getPaymentTypeManager().isMobilePayment(payment.getPaymentIntegrationId())) {
                    mobilePayment = payment;
                    break;
                }
            }
            // A missing mobile payment is thrown as an AssertionError rather than shown to the
            // user, so callers must only start this flow when the list searched holds one.
            if (mobilePayment == null) {
                throw new AssertionError("No mobile payment found. ReceiptPaymentList=" + gson.toJson(receipt.getPaymentList()));
            }
        } else {
            for (Payment payment : paymentList) {
                if (posInterface.getPaymentTypeManager().isMobilePayment(payment.getPaymentIntegrationId())) {
                    mobilePayment = payment;
                    break;
                }
            }
            if (mobilePayment == null) {
                throw new AssertionError("No mobile payment found. ReceiptPaymentList=" + gson.toJson(paymentList));
            }
        }

        // The amount is checked against the payment type and the cancel flag. On failure a warning
        // is shown and the method returns before the waiting flag is set, so there is nothing to
        // undo.
        if (!MobilePaymentHelper.isAmountValidForPaymentType(posInterface.getPaymentTypeManager().getPaymentType(mobilePayment.getPaymentIntegrationId()), mobilePayment.getAmount(), isCancel)) {
            MessageDialogFragmentOk.show(fragmentManager, context.getString(R.string.message_alert_title_warning), context.getString(R.string.msg_payment_amount_not_allowed_zero_or_negative));
            return;
        }

        // Set before any async work. Every later failure path clears it again through
        // clearWaitingForPaymentResponse, the abort path or a result callback.
        receipt.setWaitingForPaymentResponse(true);

        // Crypto payments first fetch the available currencies; the task gets this helper to
        // report back to, and the transaction only starts after the user confirms a currency.
        if (MobilePaymentHelper.isCryptoPayment(mobilePayment.getPaymentIntegrationId())) {
            EventFireHelper.fireShowGenericProgressDialogEvent(context.getString(R.string.msg_mobile_payment_start), null);

            //FIRST GetCurrencies for crypto.
            new MobilePaymentGetCurrenciesTask(this,
                    mobilePaymentClient,
                    posInterface.getPaymentTypeManager().getPaymentType(mobilePayment.getPaymentIntegrationId()),
                    posInterface.getBasicData(),
                    context.getString(R.string.mpp_client_id)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Non-crypto payments skip currency selection and start the transaction at once.
            startMobilePaymentTx(isCancel);
        }
    }

    /**
     * Same flow as startMobilePayment, but for the tip's payment list. The cancel flag is forced
     * false and passed to both the amount check and startMobilePaymentTx.
     */
    public void startMobileTipPayment() {
        //Reset
        mobilePayment = null;
        isCancel = false;

        for (Payment payment : posInterface.getReceiptManager().getTip().getPaymentList()) {
            if (posInterface.getPaymentTypeManager().isMobilePayment(payment.getPaymentIntegrationId())) {
                mobilePayment = payment;
                break;
            }
        }
        if (mobilePayment == null) {
            throw new AssertionError("No mobile payment found. ReceiptPaymentList=" + gson.toJson(posInterface.getReceiptManager().getTip().getPaymentList()));
        }

        if (!MobilePaymentHelper.isAmountValidForPaymentType(posInterface.getPaymentTypeManager().getPaymentType(mobilePayment.getPaymentIntegrationId()), mobilePayment.getAmount(), isCancel)) {
            MessageDialogFragmentOk.show(fragmentManager, context.getString(R.string.message_alert_title_warning), context.getString(R.string.msg_payment_amount_not_allowed_zero_or_negative));
            return;
        }

        // The tip's flag is set here, but the clearing paths pick the tip only when
        // getTipTransactionInProgress is true, and this method does not set that flag itself.
        posInterface.getReceiptManager().getTip().setWaitingForPaymentResponse(true);

        if (MobilePaymentHelper.isCryptoPayment(mobilePayment.getPaymentIntegrationId())) {
            EventFireHelper.fireShowGenericProgressDialogEvent(context.getString(R.string.msg_mobile_payment_start), null);

            //FIRST GetCurrencies for crypto.
            new MobilePaymentGetCurrenciesTask(this,
                    mobilePaymentClient,
                    posInterface.getPaymentTypeManager().getPaymentType(mobilePayment.getPaymentIntegrationId()),
                    posInterface.getBasicData(),
                    context.getString(R.string.mpp_client_id)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            startMobilePaymentTx(isCancel);
        }
    }

    /**
     * The progress dialog is removed first. A null response or an empty currency list ends the
     * flow with a toast and a cleared waiting flag, and no transaction is registered.
     */
    public void mobilePaymentGetCurrenciesTaskCallback(MobilePaymentGetCurrenciesResponse mobilePaymentGetCurrenciesResponse) {
        //First remove dialog without waiting for timer
        EventFireHelper.fireRemoveGenericProgressDialogEvent();

        if (mobilePaymentGetCurrenciesResponse == null || mobilePaymentGetCurrenciesResponse.getCurrencyList() == null || mobilePaymentGetCurrenciesResponse.getCurrencyList().size() <= 0) {
            Toast.makeText(context, context.getString(R.string.msg_mobile_payment_error_generic), Toast.LENGTH_LONG).show();
            clearWaitingForPaymentResponse();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.msg_mobile_payment_select_currency));
        // The array is filled in list order, so the index a click returns maps back to the same
        // currency entry.
        String[] radiogroupArray = new String[mobilePaymentGetCurrenciesResponse.getCurrencyList().size()];
        for (int i = 0; i < mobilePaymentGetCurrenciesResponse.getCurrencyList().size(); i++) {
            radiogroupArray[i] = mobilePaymentGetCurrenciesResponse.getCurrencyList().get(i).getCurrency();
        }
        // No item is preselected (-1), and clicking an item only stores its currency. OK starts
        // the transaction with whatever currency is stored, while Cancel resets the currency and
        // clears the waiting flag.
        builder.setSingleChoiceItems(radiogroupArray, -1, (dialog, which) -> mobilePaymentPaymentCurrency = mobilePaymentGetCurrenciesResponse.getCurrencyList().get(which).getCurrency())
                .setPositiveButton(context.getString(R.string.ok), (dialog, which) -> startMobilePaymentTx(isCancel))
                .setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> {
                    mobilePaymentPaymentCurrency = null;
                    clearWaitingForPaymentResponse();
                });

        AlertDialog mobilePaymentGetCurrenciesAlertDialog = builder.create();
        mobilePaymentGetCurrenciesAlertDialog.show();
    }

    /**
     * The amount and cancel flag decide between a refund of the original payment and a new sale
     * shown as a QR code.
     */
    private void startMobilePaymentTx(boolean isCancel) {
        // Refund branch: it sends the current amount with the external id taken from the receipt's
        // earlier successful mobile payment (see getOriginalExternalId).
        if (MobilePaymentHelper.shouldDoZeroOrNegativeTx(mobilePayment.getAmount(), isCancel)) {
            EventFireHelper.fireShowGenericProgressDialogEvent(context.getString(R.string.msg_mobile_payment_cancel), null);

            //CALL REFUND of the original payment.
            new MobilePaymentRefundTask(this,
                    mobilePaymentClient,
                    mobilePayment.getAmount(),
                    getOriginalExternalId(),
                    context.getString(R.string.mpp_client_id)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Crypto payments read a separate wait-time resource. The same rule is repeated in the
            // QR callback and in the timer, so all three must stay in step.
            int waitIntervalTime = MobilePaymentHelper.isCryptoPayment(mobilePayment.getPaymentIntegrationId()) ? context.getResources().getInteger(R.integer.mpp_tx_final_status_response_wait_time_crypto) : context.getResources().getInteger(R.integer.mpp_tx_final_status_response_wait_time);

            EventFireHelper.fireShowGenericProgressDialogEvent(context.getString(R.string.msg_generating_qr_code), null);

            //CALL SALE TYPE
            new MobilePaymentGetQrCodeTask(this,
                    mobilePaymentClient,
                    posInterface.getBasicData(),
                    posInterface.getPaymentTypeManager().getPaymentType(mobilePayment.getPaymentIntegrationId()),
                    mobilePayment.getAmount(),
                    context.getString(R.string.mpp_client_id),
                    mobilePaymentPaymentCurrency,
                    waitIntervalTime).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Handles the result of registering a sale. If the model, its register response or the QR data
     * is missing, it shows a toast and clears the waiting flag; no timer has started yet, so there
     * is nothing to stop.
     */
    public void mobilePaymentGetQrCodeTaskCallback(MobilePaymentGetQrCodeTaskModel mobilePaymentGetQrCodeTaskModel) {
        //First remove dialog without waiting for timer
        EventFireHelper.fireRemoveGenericProgressDialogEvent();

        if (mobilePaymentGetQrCodeTaskModel == null || mobilePaymentGetQrCodeTaskModel.getMobilePaymentRegisterPaymentTxResponse() == null || StringUtils.isNullOrEmpty(mobilePaymentGetQrCodeTaskModel.getMobilePaymentRegisterPaymentTxResponse().getQrCodeData())) {
            Toast.makeText(context, context.getString(R.string.msg_mobile_payment_error_generic), Toast.LENGTH_LONG).show();
            clearWaitingForPaymentResponse();
            return;
        }

        // The QR bitmap is generated from the returned QR data, with 400 passed as the size
        // argument.
        Bitmap mobilePaymentQrCodeBitmap = PrintCodeGenerator.generateQrCode(mobilePaymentGetQrCodeTaskModel.getMobilePaymentRegisterPaymentTxResponse().getQrCodeData(), 400);

        // Polling starts before the dialog is shown. It runs for this external id as a sale, not a
        // refund.
        startMobilePaymentTimer(this, mobilePaymentGetQrCodeTaskModel.getExternalId(), false, context.getString(R.string.mpp_client_id));

        // Cancel stops the timer and releases the wake lock first, so no further status checks are
        // launched. It then aborts, which cancels the last status task, dismisses the dialog,
        // clears the flags and prints a failed-transaction slip.
        DialogInterface.OnClickListener negativeClickListener = (dialog, which) -> {
            dialog.dismiss();
            cancelMobilePaymentTimer();
            mobilePaymentCallAbort(mobilePaymentGetQrCodeTaskModel.getExternalId(), context.getString(R.string.mpp_client_id));
        };

        //paymentProviderDescription
        String paymentProviderDescription = null;
        // The description comes from the rate response when that response has a non-empty
        // description.
        if (mobilePaymentGetQrCodeTaskModel.getMobilePaymentGetRateResponse() != null && StringUtils.isNotEmpty(mobilePaymentGetQrCodeTaskModel.getMobilePaymentGetRateResponse().getDescription())) {
            paymentProviderDescription = mobilePaymentGetQrCodeTaskModel.getMobilePaymentGetRateResponse().getDescription();
        }
        // For this one provider, a non-empty description from the register response replaces the
        // rate description.
        if (MobilePaymentHelper.isPaycekPayment(mobilePayment.getPaymentIntegrationId())) {
            if (mobilePaymentGetQrCodeTaskModel.getMobilePaymentRegisterPaymentTxResponse() != null && StringUtils.isNotEmpty(mobilePaymentGetQrCodeTaskModel.getMobilePaymentRegisterPaymentTxResponse().getDescription())) {
                paymentProviderDescription = mobilePaymentGetQrCodeTaskModel.getMobilePaymentRegisterPaymentTxResponse().getDescription();
            }
        }
        // Copied into a final local so both the print listener and the dialog can use it.
        final String mobilePaymentProviderDescription = paymentProviderDescription;

        //PrintButton
        View.OnClickListener printButtonClickListener = v -> {
            //Print QRCode
            Bitmap mobilePaymentQrCodeBitmapForPrint = PrintCodeGenerator.generateQrCode(mobilePaymentGetQrCodeTaskModel.getMobilePaymentRegisterPaymentTxResponse().getQrCodeData(), 400);

            // Printed items keep this order: QR code, provider logo, provider instruction image,
            // then description text.
            List<Printable> data = new ArrayList<>();
            data.add(new Printable(mobilePaymentQrCodeBitmapForPrint, null, 2));

            //Print payment provider logo
            Integer logoResId = MobilePaymentHelper.getLogoDrawableId(posInterface.getReceiptManager().getCurrentReceipt().getPaymentType(), true);
            // The logo is looked up from the current receipt's payment type, not from
            // mobilePayment's integration id, and it is skipped when no drawable is returned.
            if (logoResId != null) {
                Bitmap mobilePaymentPaycekLogoBitmap = BitmapFactory.decodeResource(context.getResources(), logoResId);
                data.add(new Printable(mobilePaymentPaycekLogoBitmap, null, 2));
            }


            // One provider gets an extra instruction image, added with a null third argument
            // instead of 2.
            if (MobilePaymentHelper.isKeksPayment(posInterface.getReceiptManager().getCurrentReceipt().getPaymentType())) {
                Bitmap mobilePaymentPaycekLogoBitmap = BitmapFactory.decodeResource(posInterface.getApp().getResources(), R.drawable.keks_print_uputa);
                data.add(new Printable(mobilePaymentPaycekLogoBitmap, null, null));
            }

            // Another provider gets its own instruction image in the same way.
            if (MobilePaymentHelper.isAircashPayment(posInterface.getReceiptManager().getCurrentReceipt().getPaymentType())) {
                Bitmap mobilePaymentPaycekLogoBitmap = BitmapFactory.decodeResource(posInterface.getApp().getResources(), R.drawable.aircash_print_uputa);
                data.add(new Printable(mobilePaymentPaycekLogoBitmap, null, null));
            }

            //paymentProviderDescription
            if (mobilePaymentProviderDescription != null) {
                data.add(new Printable(null, mobilePaymentProviderDescription, 2));
            }

            // The list is handed to the print event; the dialog itself stays open.
            EventFireHelper.firePrintMobilePaymentQRCodeEvent(data);
        };

        // Uses the same crypto and non-crypto wait-time rule as the timer, so the dialog's
        // countdown matches the polling window.
        int mppQrCodeDialogWaitIntervalTime = MobilePaymentHelper.isCryptoPayment(mobilePayment.getPaymentIntegrationId()) ? context.getResources().getInteger(R.integer.mpp_tx_final_status_response_wait_time_crypto) : context.getResources().getInteger(R.integer.mpp_tx_final_status_response_wait_time);

        mobilePaymentQRCodeDialogFragment = MobilePaymentQRCodeDialogFragment.newInstance(posInterface.getPaymentTypeManager().getPaymentType(mobilePayment.getPaymentIntegrationId()),
                mobilePaymentQrCodeBitmap,
                mobilePaymentProviderDescription,
                negativeClickListener,
                printButtonClickListener,
                mppQrCodeDialogWaitIntervalTime);
        // Made non-cancelable so the dialog closes only through its cancel button, the status
        // callback or the abort path, and each of these also clears the waiting state.
        mobilePaymentQRCodeDialogFragment.setCancelable(false);
        mobilePaymentQRCodeDialogFragment.show(fragmentManager, MobilePaymentQRCodeDialogFragment.TAG);
    }

    /**
     * A CountDownTimer runs for the wait time and fires a status check about once per check
     * interval. For example, with a 120000 ms window and a 5000 ms interval there are roughly 24
     * checks before onFinish aborts the transaction.
     */
    private void startMobilePaymentTimer(PosFragmentHelperMobilePayment posFragmentHelperMobilePayment, String externalTxId, final boolean isRefund, final String mppClientId) {
        int waitIntervalTime = MobilePaymentHelper.isCryptoPayment(mobilePayment.getPaymentIntegrationId()) ? context.getResources().getInteger(R.integer.mpp_tx_final_status_response_wait_time_crypto) : context.getResources().getInteger(R.integer.mpp_tx_final_status_response_wait_time);

        mobilePaymentTimer = new CountDownTimer(waitIntervalTime, context.getResources().getInteger(R.integer.mpp_tx_status_check_interval)) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick starts a new status task and replaces the field, so only the newest
                // task can be cancelled later.
                mobilePaymentCheckStatusTask = new MobilePaymentCheckStatusTask(posFragmentHelperMobilePayment, mobilePaymentClient, externalTxId, isRefund, mppClientId);
                mobilePaymentCheckStatusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onFinish() {
                // Reaching the end without a final status is treated as a timeout and goes through
                // the same abort path as the cancel button.
                mobilePaymentCallAbort(externalTxId, mppClientId);

                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        };

        // The wake lock is taken just before polling starts. It is released in onFinish or in
        // cancelMobilePaymentTimer, whichever runs first.
        wakeLock.acquire();
        mobilePaymentTimer.start();
    }

    /**
     * Works even when no timer was created or the lock is already released. Both checks guard
     * against that, so the cancel button and the status callback may both call it.
     */
    private void cancelMobilePaymentTimer() {
        if (mobilePaymentTimer != null) {
            mobilePaymentTimer.cancel();
        }
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Handles a final sale status. It first clears the waiting flag on the tip or receipt, stops
     * polling and dismisses the QR dialog, then branches on whether the payment succeeded.
     */
    public void mobilePaymentPaymentTxFinishedCallback(MobilePaymentTxStatusResponse mobilePaymentTxStatusResponse, String externalID) {
        EventFireHelper.fireRemoveGenericProgressDialogEvent();

        if (posInterface.getReceiptManager().getTipTransactionInProgress()) {
            posInterface.getReceiptManager().getTip().setWaitingForPaymentResponse(false);
        } else {
            posInterface.getReceiptManager().getCurrentReceipt().setWaitingForPaymentResponse(false);
        }

        cancelMobilePaymentTimer();

        if (mobilePaymentQRCodeDialogFragment != null) {
            mobilePaymentQRCodeDialogFragment.dismissAllowingStateLoss();
        }

        if (MobilePaymentHelper.isPaymentSuccessfull(mobilePaymentTxStatusResponse)) {
            MobileTxRequestObjectEvent stickyEvent = EventFireHelper.popStickyMobileTxRequestObjectEvent();
            // An empty string is stored when there is no sticky event or it carries no request.
            String request = stickyEvent != null && stickyEvent.request != null ? stickyEvent.request : "";

            // This object type and the stored request are what getOriginalExternalId later
            // searches for and parses to get the external id for a refund.
            mobilePayment.setObjectType("MOBILE_SCHEMA_MPP_PAYMENT_V1");
            mobilePayment.setRequest(request);
            mobilePayment.setResponse(gson.toJson(mobilePaymentTxStatusResponse));

            posFragment.onIntegratedPaymentSuccess(mobilePayment);

            //Reset
            mobilePayment = null;

            // For a tip, the tip-in-progress flag is reset before saving the tip, so later clears
            // go back to the current receipt.
            if (posInterface.getReceiptManager().getTipTransactionInProgress()) {
                //Reset
                posInterface.getReceiptManager().setTipTransactionInProgress(false);

                // The current receipt's state decides the tip path: in this state the tip is saved
                // with false and the fiscal cancel follows; otherwise the tip is saved with true
                // and any pending transaction receipt is printed.
                if (posInterface.getReceiptManager().currentReceiptIsInState("bd1b2037-7548-448a-b1be-f480679241e8")) {
                    posFragment.saveTip(false);
                    posFragment.fiscalCancel7();
                } else {
                    posFragment.saveTip(true);
                    // The pending receipt is printed once and then set to null, so later paths do
                    // not print it again.
                    if (posInterface.getReceiptManager().getTransactionReceiptForPrint() != null) {
                        EventFireHelper.firePrintReceiptEvent(posInterface.getReceiptManager().getTransactionReceiptForPrint(), true, posInterface.getBasicData(), false);
                        posInterface.getReceiptManager().setTransactionReceiptForPrint(null);
                    }
                }
            } else {
                // A non-tip sale continues straight to fiscalCancel7 after the payment is handed
                // to the fragment.
                posFragment.fiscalCancel7();
            }
        } else {
            // A REJECTED status, compared case-insensitively with the enum name, gets a
            // customer-rejected message; a null response or any other status gets the generic
            // error.
            if (mobilePaymentTxStatusResponse != null && MobilePaymentStatus.REJECTED.name().equalsIgnoreCase(mobilePaymentTxStatusResponse.getCurrentStatus())) {
                Toast.makeText(context, context.getString(R.string.msg_mobile_payment_error_customer_rejected), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, context.getString(R.string.msg_mobile_payment_error_generic), Toast.LENGTH_LONG).show();
            }

            // A failed tip payment deletes the tip and still prints the pending transaction
            // receipt, if there is one.
            if (posInterface.getReceiptManager().getTipTransactionInProgress()) {
                //Reset
                posInterface.getReceiptManager().setTipTransactionInProgress(false);
                posFragment.deleteTip();
                if (posInterface.getReceiptManager().getTransactionReceiptForPrint() != null) {
                    EventFireHelper.firePrintReceiptEvent(posInterface.getReceiptManager().getTransactionReceiptForPrint(), true, posInterface.getBasicData(), false);
                    posInterface.getReceiptManager().setTransactionReceiptForPrint(null);
                }
            }

            // A failed-transaction slip is printed for every failure, using the external id the
            // status was checked for.
            MobilePaymentHelper.printFailedTxSlip(posInterface, externalID);
        }
    }

    /**
     * Handles a refund result. Only the current receipt's waiting flag is cleared here, never the
     * tip's.
     */
    public void mobilePaymentRefundTxFinishedCallback(MobilePaymentTxStatusResponse mobilePaymentTxStatusResponse) {
        EventFireHelper.fireRemoveGenericProgressDialogEvent();

        posInterface.getReceiptManager().getCurrentReceipt().setWaitingForPaymentResponse(false);

        if (MobilePaymentHelper.isRefundSuccessfull(mobilePaymentTxStatusResponse)) {
            MobileTxRequestObjectEvent stickyEvent = EventFireHelper.popStickyMobileTxRequestObjectEvent();
            String request = stickyEvent != null && stickyEvent.request != null ? stickyEvent.request : "";

            // Marked as a refund, so getOriginalExternalId, which looks only for the payment
            // object type, will not pick this record.
            mobilePayment.setObjectType("MOBILE_SCHEMA_MPP_REFUND_V1");
            mobilePayment.setRequest(request);
            mobilePayment.setResponse(gson.toJson(mobilePaymentTxStatusResponse));

            posFragment.onIntegratedPaymentSuccess(mobilePayment);

            //Reset
            mobilePayment = null;

            posFragment.fiscalCancel7();
        } else {
            // On failure only a toast is shown, and mobilePayment keeps its value.
            Toast.makeText(context, context.getString(R.string.msg_mobile_payment_error_generic), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shared by the cancel button and the timeout. It cancels the last status task with
     * interruption, starts the abort request without waiting for its result, and dismisses the
     * dialog.
     */
    private void mobilePaymentCallAbort(final String externalTxId, final String mppClientId) {
        if (mobilePaymentCheckStatusTask != null) {
            mobilePaymentCheckStatusTask.cancel(true);
        }

        new MobilePaymentAbortTask(mobilePaymentClient, externalTxId, mppClientId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        if (mobilePaymentQRCodeDialogFragment != null) {
            mobilePaymentQRCodeDialogFragment.dismissAllowingStateLoss();
        }

        // For a tip it clears the tip's waiting flag, resets the tip-in-progress flag, deletes the
        // tip and prints any pending transaction receipt; otherwise it only clears the receipt's
        // flag.
        if (posInterface.getReceiptManager().getTipTransactionInProgress()) {
            posInterface.getReceiptManager().getTip().setWaitingForPaymentResponse(false);

            //Reset
            posInterface.getReceiptManager().setTipTransactionInProgress(false);

            posFragment.deleteTip();
            if (posInterface.getReceiptManager().getTransactionReceiptForPrint() != null) {
                EventFireHelper.firePrintReceiptEvent(posInterface.getReceiptManager().getTransactionReceiptForPrint(), true, posInterface.getBasicData(), false);
                posInterface.getReceiptManager().setTransactionReceiptForPrint(null);
            }
        } else {
            posInterface.getReceiptManager().getCurrentReceipt().setWaitingForPaymentResponse(false);
        }

        // A failed-transaction slip is printed for every abort, just as for a failed status.
        MobilePaymentHelper.printFailedTxSlip(posInterface, externalTxId);
    }

    /**
     * The target is chosen by the tip-in-progress flag, so that flag must already match the flow
     * that set the waiting state.
     */
    private void clearWaitingForPaymentResponse() {
        if (posInterface.getReceiptManager().getTipTransactionInProgress()) {
            posInterface.getReceiptManager().getTip().setWaitingForPaymentResponse(false);
        } else {
            posInterface.getReceiptManager().getCurrentReceipt().setWaitingForPaymentResponse(false);
        }
    }

    /**
     * Finds the first mobile payment on the current receipt with the sale object type, parses its
     * stored request JSON as a register request and returns that request's external id. If no
     * payment matches, it throws an AssertionError.
     */
    private String getOriginalExternalId() {
        Receipt receipt = posInterface.getReceiptManager().getCurrentReceipt();
        for (Payment payment : receipt.getPaymentList()) {
            if (posInterface.getPaymentTypeManager().isMobilePayment(payment.getPaymentIntegrationId()) && payment.getObjectType().equalsIgnoreCase("MOBILE_SCHEMA_MPP_PAYMENT_V1")) {
                MPPRegisterPaymentTxRequest mppRegisterPaymentTxRequest = gson.fromJson(payment.getRequest(), MPPRegisterPaymentTxRequest.class);
                return mppRegisterPaymentTxRequest.getExternalID();
            }
        }
        throw new AssertionError("Card payment not found for paymentList=" + gson.toJson(receipt.getPaymentList()));
    }
}
