/*
 * Runs a card payment from its start to a recorded result for the POS fragment. startCardPayment
 * or startCardTipPayment picks the card payment and works out the amount. It then asks the app's
 * card payment client to prepare and start a transaction, and holds a wake lock while the terminal
 * works. Results arrive later as sticky bus events; checkIfCardPaymentResponseReceived and
 * checkIfTeyaPaymentResponseReceived pop them and route each to one handler per integration. Each
 * handler either prints slips and passes the payment to onSuccessfulCardTransactionFinishedEvent,
 * or shows a warning, rolls back a pending tip and releases the wake lock. The chosen payment and
 * amount live in static fields, so they survive between the start call and the handler even when
 * getInstance rebuilds the helper.
 */
package hr.fenmera.adeopos.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import co.braveno.epos.models.response.ResponseModel;
import co.braveno.epos.models.response.SalePaymentResponse;

import com.google.gson.Gson;
import com.braberix.api.FinancialStatus;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.eventbus.events.CardTxAphroditeFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.CardTxBraberixFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.CardTxMyPOSSmartFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.CardTxPaytenFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.CardTxRequestObjectEvent;
import hr.fenmera.adeopos.eventbus.events.CardTxSevenPayFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.CardTxTeyaFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.CardTxUniposFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.CardTxVivaFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.CardTxWorldlineFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.CardTxXPosFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentCancelOk;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeopos.integration.payment.card.aphrodite.AphroditeHelper;
import hr.fenmera.adeopos.integration.payment.card.aphrodite.AphroditeServiceType;
import hr.fenmera.adeopos.integration.payment.card.aphrodite.AphroditeTransactionResponse;
import hr.fenmera.adeopos.integration.payment.card.aphrodite.ReceiptToHtmlConverter;
import hr.fenmera.adeopos.integration.payment.card.m2pay.BraberixHelper;
import hr.fenmera.adeopos.integration.payment.card.m2pay.BraberixTransactionResponse;
import hr.fenmera.adeopos.integration.payment.card.m2pay.SlipReceiptData;
import hr.fenmera.adeopos.integration.payment.card.mypossmart.MyPOSSmartHelper;
import hr.fenmera.adeopos.integration.payment.card.mypossmart.MyPOSSmartTransactionResponse;
import hr.fenmera.adeopos.integration.payment.card.payten.PaytenHelper;
import hr.fenmera.adeopos.integration.payment.card.payten.response.PaytenResponse;
import hr.fenmera.adeopos.integration.payment.card.sevenpay.SevenPayHelper;
import hr.fenmera.adeopos.integration.payment.card.sevenpay.SevenPaySlipReceiptData;
import hr.fenmera.adeopos.integration.payment.card.sevenpay.SevenPayTransactionResponse;
import hr.fenmera.adeopos.integration.payment.card.teya.TeyaHelper;
import hr.fenmera.adeopos.integration.payment.card.teya.TeyaTransactionType;
import hr.fenmera.adeopos.integration.payment.card.unipos.UniposHelper;
import hr.fenmera.adeopos.integration.payment.card.unipos.UniposTransactionResponse;
import hr.fenmera.adeopos.integration.payment.card.viva.VivaHelper;
import hr.fenmera.adeopos.integration.payment.card.viva.VivaSlipReceiptData;
import hr.fenmera.adeopos.integration.payment.card.viva.VivaTransactionResponse;
import hr.fenmera.adeopos.integration.payment.card.wordline.WorldlineHelper;
import hr.fenmera.adeopos.integration.payment.card.wordline.WorldlineServiceType;
import hr.fenmera.adeopos.integration.payment.card.wordline.WorldlineTransactionResponse;
import hr.fenmera.adeopos.integration.payment.card.xpos.XPosAction;
import hr.fenmera.adeopos.integration.payment.card.xpos.XPosHelper;
import hr.fenmera.adeopos.integration.payment.card.xpos.response.XPosResponse;
import hr.fenmera.adeopos.util.IntegrationUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.util.Constants;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.Arrays;
import java.util.List;

public class PosFragmentHelperCardPayment {
    private static final String TAG = "PosFragmentHelperCardPayment";

    /**
     * Last instance built by getInstance. The code reads only whether it is null, to decide
     * whether cardPayment is carried into the next instance; it is never used to reuse an
     * instance.
     */
    private static PosFragmentHelperCardPayment posFragmentHelperCardPayment;
    /**
     * Payment settled by the running transaction. It is static, so a helper built after the start
     * call (for example by a later getInstance) still sees the payment chosen at start. The start
     * methods set it, and onSuccessfulCardTransactionFinishedEvent fills it and sets it back to
     * null.
     */
    private static Payment cardPayment;
    /**
     * Amount sent to the terminal and written back onto the payment on success. It is static for
     * the same reason as cardPayment, and each start call overwrites it.
     */
    private static double amount;

    private final PosFragment posFragment;
    private final PosInterface posInterface;
    private final Context context;
    private final FragmentManager fragmentManager;
    /**
     * Acquired after a transaction starts, except when isBraberixIntegrationOn is true. The
     * success path, the failure paths or the start-time exception handler release it.
     */
    private final PowerManager.WakeLock wakeLock;
    private final Gson gson = new Gson();
    /**
     * Set by startCardPayment when the current tip receipt already has payments.
     * onSuccessfulCardTransactionFinishedEvent reads it to decide whether the tip total is added
     * back. startCardTipPayment leaves it untouched, so it keeps the value from the last
     * startCardPayment.
     */
    boolean tipPaymentExists;

    public PosFragmentHelperCardPayment(PosFragment posFragment, PosInterface posInterface, Context context, PowerManager.WakeLock wakeLock, Payment cardPayment) {
        this.posFragment = posFragment;
        this.posInterface = posInterface;
        this.context = context;
        this.wakeLock = wakeLock;
        this.fragmentManager = posFragment.getParentFragmentManager();
        // Writes the shared static field, so building any instance replaces the payment that every
        // other instance sees. getInstance passes either null or the current value.
        PosFragmentHelperCardPayment.cardPayment = cardPayment;
    }

    public static PosFragmentHelperCardPayment getInstance(PosFragment posFragment, PosInterface posInterface, Context context, PowerManager.WakeLock wakeLock) {
        // On the first call there is no previous instance, so null is passed and cardPayment is
        // cleared. On later calls the current cardPayment is passed back in, so it stays
        // unchanged. A fresh helper is built on every call, bound to the given fragment, context
        // and wake lock.
        PosFragmentHelperCardPayment posFragmentHelperCardPayment = new PosFragmentHelperCardPayment(posFragment, posInterface, context, wakeLock, PosFragmentHelperCardPayment.posFragmentHelperCardPayment == null ? null : cardPayment);
        PosFragmentHelperCardPayment.posFragmentHelperCardPayment = posFragmentHelperCardPayment;
        return posFragmentHelperCardPayment;
    }

    /**
     * True only when the list has a payment that the payment type manager treats as card, and the
     * device-level integration flag in basic data is set. If either is false, the caller should
     * not start a terminal transaction.
     */
    public boolean shouldTriggerCardPayment(List<Payment> paymentList) {
        return posInterface.getPaymentTypeManager().containsCardPayment(paymentList) && posInterface.getBasicData().isPosPaymentIntegrationForDeviceEnabled();
    }

    /**
     * Clears any leftover payment, then takes one of three paths. With no card payment client it
     * shows an error dialog. When isBraberixIntegrationOn is true but BraberixHelper reports no
     * connection, it shows a connect prompt. Otherwise it starts the transaction. Only
     * AdeoPOSException is caught, so the AssertionError from getCardPayment (when no card payment
     * is found) propagates to the caller.
     */
    protected void startCardPayment(Receipt receipt, List<Payment> paymentList) {
        cardPayment = null;
        try {
            if (posInterface.getApp().getCardPaymentClient() == null) {
                MessageDialogFragmentOk.show(fragmentManager,
                        context.getString(R.string.message_alert_title_error),
                        context.getString(R.string.msg_pos_device_initialization_failed));
            } else if(IntegrationUtil.isBraberixIntegrationOn(posInterface.getApp()) && !BraberixHelper.isConnected(posInterface.getApp())) {
                // The OK handler only asks the client to connect, using the configured timeout.
                // The payment itself is not restarted from this lambda, so the cashier has to
                // start it again once the device is connected.
                MessageDialogFragmentCancelOk.show(
                        fragmentManager,
                        context.getString(R.string.message_alert_title_info),
                        context.getString(R.string.msg_card_payment_braberix_device_not_connected),
                        (dialog, which) -> posInterface.getApp().getCardPaymentClient().connect(posInterface.getApp().getBasicData(), posInterface.getApp().getResources().getInteger(R.integer.braberix_connect_timeout_in_seconds)));
            } else {
                // Shows a progress dialog with this integration's own transaction timeout and
                // marks the current receipt as waiting. cardPaymentBraberixResponseReceived checks
                // that flag to tell the reply to this request from a response that arrives when
                // nothing was requested.
                if(IntegrationUtil.isBraberixIntegrationOn(posInterface.getApp())) {
                    EventFireHelper.fireShowGenericProgressDialogEvent(
                            context.getString(R.string.msg_card_payment_braberix_start_tx_message),
                            context.getResources().getInteger(R.integer.braberix_transaction_timeout_seconds));
                    posInterface.getReceiptManager().getCurrentReceipt().setWaitingForPaymentResponse(true);
                }
                // Marks the receipt as waiting too, but the progress dialog here has no timeout;
                // cardPaymentTeyaResponseReceived removes it.
                if(IntegrationUtil.isTeyaIntegrationOn(posInterface.getApp())) {
                    EventFireHelper.fireShowGenericProgressDialogEvent(
                            context.getString(R.string.msg_progress_dialog_wait), null);
                    posInterface.getReceiptManager().getCurrentReceipt().setWaitingForPaymentResponse(true);
                }

                // These integrations get only an untimed progress dialog and no waiting flag.
                // Their response handlers remove the dialog when the result arrives.
                if(IntegrationUtil.isWorldlineIntegrationOn(posInterface.getApp())
                || IntegrationUtil.isSevenPayIntegrationOn(posInterface.getApp())
                || IntegrationUtil.isVivaIntegrationOn(posInterface.getApp())
                || IntegrationUtil.isAphroditeIntegrationOn(posInterface.getApp())) {
                    EventFireHelper.fireShowGenericProgressDialogEvent(
                            context.getString(R.string.msg_progress_dialog_wait), null);
                }

                Object request;
                // Compares the current receipt state with a fixed identifier.
                // onSuccessfulCardTransactionFinishedEvent tests the same identifier again, so
                // both places must change together.
                boolean isCurrentReceiptInStateCorrection = posInterface.getReceiptManager().currentReceiptIsInState("397ec52f-5fff-4c33-855e-5e6fc4c17f63");
                // Last receipt paid through this same client. It goes to prepareRequest together
                // with the state flag, so the client can refer to an earlier card transaction when
                // it builds the request.
                Receipt previousIssuedReceipt = posInterface.getReceiptManager().getLastReceiptWithCardTx(posInterface.getApp().getCardPaymentClient());

                // tipAmount collects the tip total only when the tip's payment type is a card
                // type. For example, a 5.00 cash tip adds 0 and a 5.00 card tip adds 5.00.
                // paymentType is used without a null check, so the tip must carry a known payment
                // type id.
                double tipAmount = 0;
                tipPaymentExists = false;
                if (posInterface.getReceiptManager().getTip() != null) {
                        Receipt tip = posInterface.getReceiptManager().getTip();
                        PaymentType paymentType = posInterface.getPaymentTypeManager().getPaymentType(tip.getPaymentTypeId());
                        if(posInterface.getPaymentTypeManager().isCardPayment(paymentType.getIntegrationId())) {
                            tipAmount += tip.getTotal();
                        }
                        // True when the tip receipt already carries payments. It changes both the
                        // amount chosen below and the add-back in
                        // onSuccessfulCardTransactionFinishedEvent.
                        if(tip.getPaymentList() != null && !tip.getPaymentList().isEmpty()) {
                            tipPaymentExists = true;
                        }
                }

                // Worked example with a card payment of 50.00 and a 5.00 card tip. In the state
                // branch, the card payment comes from receipt.getPaymentList(): without tip
                // payments the terminal gets 45.00, with them it gets 50.00. Outside that state
                // the card payment comes from paymentList and the terminal gets 55.00.
                if (isCurrentReceiptInStateCorrection) {
                    cardPayment = getCardPayment(receipt.getPaymentList());
                    // a tip that already has its own payment stays in the card amount
                    if(tipPaymentExists) {
                        amount = cardPayment.getAmount();
                    } else {
                        amount = cardPayment.getAmount() - tipAmount;
                    }
                } else {
                    cardPayment = getCardPayment(paymentList);
                    amount = cardPayment.getAmount() + tipAmount;
                }

                // The client builds its own request from the receipt, the previous card receipt,
                // the state flag and the computed amount. The request is held as Object because
                // each client uses its own type.
                request = posInterface.getApp().getCardPaymentClient().prepareRequest(receipt, previousIssuedReceipt, isCurrentReceiptInStateCorrection,
                        posInterface.getBasicData(), amount,
                        posInterface.getPaymentTypeManager(), posInterface.getReceiptManager());

                // getActivity is cast again to PosActivity, so the interface object must be that
                // activity. The wake lock is taken only after startTransaction returns. No timeout
                // is given, so the lock stays held until a handler or the catch block releases it.
                posInterface.getApp().getCardPaymentClient().startTransaction(((PosActivity) getActivity()), request);
                if(!IntegrationUtil.isBraberixIntegrationOn(posInterface.getApp())) {
                    wakeLock.acquire();
                }
            }
        } catch (AdeoPOSException e) {
            // WakeLock.release on a reference-counted lock that is not held throws a
            // RuntimeException, hence the isHeld guard. The exception may come before acquire in
            // this same call.
            if(wakeLock.isHeld()) {
                wakeLock.release();
            }
            // The exception's error code is turned into a string resource value, which is logged
            // together with the exception and shown in an error dialog.
            String msg = Res.getStringResourceValue(e.getErrorCode());
            LoggingUtil.e(TAG, msg, e);
            MessageDialogFragmentOk.show(fragmentManager,
                    context.getString(R.string.message_alert_title_error),
                    msg);
        }
    }

    /**
     * Uses the same client checks and progress dialogs as startCardPayment but charges only the
     * tip receipt. The amount is the tip total and the card payment comes from the tip's own
     * payment list, so that list needs a card payment or getCardPayment throws AssertionError. The
     * state flag passed to prepareRequest is always false here.
     */
    public void startCardTipPayment() {
        cardPayment = null;
        try {
            if (posInterface.getApp().getCardPaymentClient() == null) {
                MessageDialogFragmentOk.show(fragmentManager,
                        context.getString(R.string.message_alert_title_error),
                        context.getString(R.string.msg_pos_device_initialization_failed));
            } else if(IntegrationUtil.isBraberixIntegrationOn(posInterface.getApp()) && !BraberixHelper.isConnected(posInterface.getApp())) {
                MessageDialogFragmentCancelOk.show(
                        fragmentManager,
                        context.getString(R.string.message_alert_title_info),
                        context.getString(R.string.msg_card_payment_braberix_device_not_connected),
                        (dialog, which) -> posInterface.getApp().getCardPaymentClient().connect(posInterface.getApp().getBasicData(), posInterface.getApp().getResources().getInteger(R.integer.braberix_connect_timeout_in_seconds)));
            } else {
                if(IntegrationUtil.isBraberixIntegrationOn(posInterface.getApp())) {
                    EventFireHelper.fireShowGenericProgressDialogEvent(
                            context.getString(R.string.msg_card_payment_braberix_start_tx_message),
                            context.getResources().getInteger(R.integer.braberix_transaction_timeout_seconds));
                    posInterface.getReceiptManager().getCurrentReceipt().setWaitingForPaymentResponse(true);
                }
                if(IntegrationUtil.isTeyaIntegrationOn(posInterface.getApp())) {
                    EventFireHelper.fireShowGenericProgressDialogEvent(
                            context.getString(R.string.msg_progress_dialog_wait), null);
                    posInterface.getReceiptManager().getCurrentReceipt().setWaitingForPaymentResponse(true);
                }

                if(IntegrationUtil.isWorldlineIntegrationOn(posInterface.getApp())
                || IntegrationUtil.isSevenPayIntegrationOn(posInterface.getApp())
                || IntegrationUtil.isVivaIntegrationOn(posInterface.getApp())) {
                    EventFireHelper.fireShowGenericProgressDialogEvent(
                            context.getString(R.string.msg_progress_dialog_wait), null);
                }

                // getTip() is used without a null check, so a tip must exist before this is
                // called. For example, a 5.00 tip sends 5.00 to the terminal, whatever the tip's
                // payment type.
                amount = posInterface.getReceiptManager().getTip().getTotal();
                cardPayment = getCardPayment(posInterface.getReceiptManager().getTip().getPaymentList());
                Object request;
                Receipt previousIssuedReceipt = posInterface.getReceiptManager().getLastReceiptWithCardTx(posInterface.getApp().getCardPaymentClient());

                request = posInterface.getApp().getCardPaymentClient().prepareRequest(posInterface.getReceiptManager().getTip(), previousIssuedReceipt, false,
                        posInterface.getBasicData(), amount,
                        posInterface.getPaymentTypeManager(), posInterface.getReceiptManager());

                // Same wake lock rule as startCardPayment: no lock is taken when
                // isBraberixIntegrationOn is true.
                posInterface.getApp().getCardPaymentClient().startTransaction(((PosActivity) getActivity()), request);
                if(!IntegrationUtil.isBraberixIntegrationOn(posInterface.getApp())) {
                    wakeLock.acquire();
                }
            }
        } catch (AdeoPOSException e) {
            if(wakeLock.isHeld()) {
                wakeLock.release();
            }
            String msg = Res.getStringResourceValue(e.getErrorCode());
            LoggingUtil.e(TAG, msg, e);
            MessageDialogFragmentOk.show(fragmentManager,
                    context.getString(R.string.message_alert_title_error),
                    msg);
        }
    }

    /**
     * Collects a result that was posted as a sticky event, for example while the fragment was not
     * listening. Only the first integration whose IntegrationUtil check is true is inspected, in
     * this order. Popping removes the sticky event, so each result is handled at most once; an
     * event with a null response is consumed and ignored.
     */
    protected void checkIfCardPaymentResponseReceived() {
        if (IntegrationUtil.isMyPosSmartIntegrationOn(posInterface.getApp())) {
            CardTxMyPOSSmartFinishedEvent event = EventFireHelper.popStickyCardTxMyPOSSmartFinishedEvent();
            if(event != null && event.response != null) {
                cardPaymentMyposSmartResponseReceived(event.response);
            }
        } else if (IntegrationUtil.isUniposIntegrationOn(posInterface.getApp())) {
            CardTxUniposFinishedEvent event = EventFireHelper.popStickyCardTxUniposFinishedEvent();
            if(event != null && event.response != null) {
                cardPaymentUniposResponseReceived(event.response);
            }
        } else if(IntegrationUtil.isBraberixIntegrationOn(posInterface.getApp())) {
            CardTxBraberixFinishedEvent event = EventFireHelper.popStickyCardTxBraberixFinishedEvent();
            if(event != null && event.response != null) {
                cardPaymentBraberixResponseReceived(event.response);
            }
        } else if(IntegrationUtil.isPaytenIntegrationOn(posInterface.getApp())) {
            CardTxPaytenFinishedEvent event = EventFireHelper.popStickyCardTxPaytenFinishedEvent();
            if(event != null && event.response != null) {
                cardPaymentPaytenResponseReceived(event.response);
            }
        } else if(IntegrationUtil.isWorldlineIntegrationOn(posInterface.getApp())) {
            CardTxWorldlineFinishedEvent event = EventFireHelper.popStickyCardTxWorldlineFinishedEvent();
            if(event != null && event.response != null) {
                cardPaymentWorldlineResponseReceived(event.response, event.serviceType);
            }
        } else if(IntegrationUtil.isAphroditeIntegrationOn(posInterface.getApp())) {
            CardTxAphroditeFinishedEvent event = EventFireHelper.popStickyCardTxAphroditeFinishedEvent();
            if(event != null && event.response != null) {
                cardPaymentAphroditeResponseReceived(event.response);
            }
        } else if(IntegrationUtil.isSevenPayIntegrationOn(posInterface.getApp())) {
            CardTxSevenPayFinishedEvent event = EventFireHelper.popStickyCardTxSevenPayFinishedEvent();
            if(event != null && event.response != null) {
                cardPaymentSevenPayResponseReceived(event.response);
            }
        } else if(IntegrationUtil.isVivaIntegrationOn(posInterface.getApp())) {
            CardTxVivaFinishedEvent event = EventFireHelper.popStickyCardTxVivaFinishedEvent();
            if(event != null && event.response != null) {
                cardPaymentVivaResponseReceived(event.response);
            }
        } else if(IntegrationUtil.isGalmeliaXPosIntegrationOn(posInterface.getApp())) {
            CardTxXPosFinishedEvent event = EventFireHelper.popStickyCardTxXPosFinishedEvent();
            // If TX is print, skip it because we are interested in TX result only and not in print result
            if(event != null && event.response != null && !event.response.getData().getAction().equals(XPosAction.PRINTING.toString())) {
                cardPaymentXPosResponseReceived(event.response);
            }
        }
    }

    /**
     * Separate entry that pops only the CardTxTeyaFinishedEvent, which the chain above never
     * checks. The same pop-once and null-response rules apply.
     */
    protected void checkIfTeyaPaymentResponseReceived() {
        CardTxTeyaFinishedEvent event = EventFireHelper.popStickyCardTxTeyaFinishedEvent();
        if(event != null && event.response != null) {
            cardPaymentTeyaResponseReceived(event.response);
        }
    }

    /**
     * Has three outcomes. A cancelled result with status 5 and the void action string posts a
     * sticky void-failed flag, releases the lock and calls posFragment.fiscalCancel6. An OK result
     * that MyPOSSmartHelper accepts goes to the success path. Every other result is a failure.
     */
    private void cardPaymentMyposSmartResponseReceived(MyPOSSmartTransactionResponse response) {
        if (response.getActivityResultCode() == Activity.RESULT_CANCELED
                && response.getStatus() == 5
                && ("com.mypos.transaction.VOID_EX".equals(response.getData().getAction()))) {
            // void transaction was canceled
            EventFireHelper.postStickyCardTxMyPOSSmartFinishedVoidFailed(true);
            releaseWakeLock();
            posFragment.fiscalCancel6();
        } else if(Activity.RESULT_OK == response.getActivityResultCode() && MyPOSSmartHelper.transactionFinishedSuccessfully(response)){
            onSuccessfulCardTransactionFinishedEvent(MyPOSSmartHelper.getObjectSchemaType(response), gson.toJson(response));
        } else {
            // On failure during a tip transaction the tip flag is cleared and the tip is deleted.
            // The receipt waiting for print is printed once and then cleared, so a later path
            // cannot print it again.
            if (posInterface.getReceiptManager().getTipTransactionInProgress()) {
                posInterface.getReceiptManager().setTipTransactionInProgress(false);
                posFragment.deleteTip();
                if(posInterface.getReceiptManager().getTransactionReceiptForPrint() != null) {
                    EventFireHelper.firePrintReceiptEvent(posInterface.getReceiptManager().getTransactionReceiptForPrint(), true, posInterface.getBasicData(), false);
                    posInterface.getReceiptManager().setTransactionReceiptForPrint(null);
                }
            }
            releaseWakeLock();
            MessageDialogFragmentOk.show(fragmentManager,
                    context.getString(R.string.message_alert_title_warning),
                    MyPOSSmartHelper.getTransactionFailureMessage(posInterface.getApp(), response.getData()));
        }
    }

    /**
     * Same three outcomes as cardPaymentMyposSmartResponseReceived, using UniposHelper and its own
     * void action string.
     */
    private void cardPaymentUniposResponseReceived(UniposTransactionResponse response) {
        if (response.getActivityResultCode() == Activity.RESULT_CANCELED
                && response.getStatus() == 5
                && ("pl.payone.transaction.VOID_EX".equals(response.getData().getAction()))) {
            // void transaction was canceled
            EventFireHelper.postStickyCardTxUniposFinishedVoidFailed(true);
            releaseWakeLock();
            posFragment.fiscalCancel6();
        } else if(Activity.RESULT_OK == response.getActivityResultCode() && UniposHelper.transactionFinishedSuccessfully(response)){
            onSuccessfulCardTransactionFinishedEvent(UniposHelper.getObjectSchemaType(response), gson.toJson(response));
        } else {
            if (posInterface.getReceiptManager().getTipTransactionInProgress()) {
                posInterface.getReceiptManager().setTipTransactionInProgress(false);
                posFragment.deleteTip();
                if(posInterface.getReceiptManager().getTransactionReceiptForPrint() != null) {
                    EventFireHelper.firePrintReceiptEvent(posInterface.getReceiptManager().getTransactionReceiptForPrint(), true, posInterface.getBasicData(), false);
                    posInterface.getReceiptManager().setTransactionReceiptForPrint(null);
                }
            }
            releaseWakeLock();
            MessageDialogFragmentOk.show(fragmentManager,
                    context.getString(R.string.message_alert_title_warning),
                    UniposHelper.getTransactionFailureMessage(posInterface.getApp(), response.getData()));
        }
    }

    /**
     * The response is logged through the POS manager before it is judged. There is no void-cancel
     * case here, only success or the common failure path with tip rollback.
     */
    private void cardPaymentPaytenResponseReceived(PaytenResponse response) {
        PaytenHelper.logTxResponse(posInterface.getPosManager(), response);

        if(PaytenHelper.transactionFinishedSuccessfully(response)){
            onSuccessfulCardTransactionFinishedEvent(PaytenHelper.getObjectSchemaType(response), gson.toJson(response));
        } else {
            if (posInterface.getReceiptManager().getTipTransactionInProgress()) {
                posInterface.getReceiptManager().setTipTransactionInProgress(false);
                posFragment.deleteTip();
                if(posInterface.getReceiptManager().getTransactionReceiptForPrint() != null) {
                    EventFireHelper.firePrintReceiptEvent(posInterface.getReceiptManager().getTransactionReceiptForPrint(), true, posInterface.getBasicData(), false);
                    posInterface.getReceiptManager().setTransactionReceiptForPrint(null);
                }
            }
            releaseWakeLock();
            MessageDialogFragmentOk.show(fragmentManager,
                    context.getString(R.string.message_alert_title_warning),
                    PaytenHelper.getTransactionFailureMessage(posInterface.getApp(), response));
        }
    }

    /**
     * The response is logged with its service type first. On success with a formatted receipt, the
     * merchant slip prints at once and the customer slip after the configured delay. The payment
     * is recorded inside the delayed task, after the customer slip. With a delay of 3, the task
     * runs after 3000 ms; 1000L keeps the product in long.
     */
    private void cardPaymentWorldlineResponseReceived(WorldlineTransactionResponse response, WorldlineServiceType serviceType) {
        WorldlineHelper.logTxResponse(posInterface.getPosManager(), response, serviceType);

        if(WorldlineHelper.transactionFinishedSuccessfully(response)){
            if(response.getFormattedReceipt() != null) {
                // The signature line is printed only when the action code equals this exact value.
                // getActionCode is used without a null check, and the flag is applied to both
                // slips.
                boolean showSignatureOnSlip = response.getActionCode().equals("WPI_ACTION_CODE_ASK_SIGNATURE");

                EventFireHelper.firePrintMerchantSlipEvent(posInterface.getPrintManager().getWorldlineSlipPrinterText(
                        posInterface.getApp(),
                        response.getFormattedReceipt().getMerchant(),
                        true,
                        showSignatureOnSlip)
                );
                // A Handler built without a Looper binds to the current thread's Looper, so this
                // must run on a thread that has one, such as the main thread.
                new Handler().postDelayed(() -> {
                    EventFireHelper.firePrintCustomerSlipEvent(posInterface.getPrintManager().getWorldlineSlipPrinterText(
                            posInterface.getApp(),
                            response.getFormattedReceipt().getClient(),
                            false,
                            showSignatureOnSlip
                        ));
                    onSuccessfulCardTransactionFinishedEvent(WorldlineHelper.getObjectSchemaType(serviceType), gson.toJson(response));
                    EventFireHelper.fireRemoveGenericProgressDialogEvent();
                }, posInterface.getBasicData().getPosCardSlipPrintDelay() * 1000L);
            } else {
                // With no formatted receipt nothing is printed; the payment is recorded at once
                // and the dialog is removed.
                onSuccessfulCardTransactionFinishedEvent(WorldlineHelper.getObjectSchemaType(serviceType), gson.toJson(response));
                EventFireHelper.fireRemoveGenericProgressDialogEvent();
            }
        } else {
            // Besides the tip rollback, a failure here also clears corrective-procedure data when
            // basic data reports one in progress. That step comes first.
            EventFireHelper.fireRemoveGenericProgressDialogEvent();
            if (posInterface.getBasicData().isCorrectiveProcedureInProgress()) {
                posInterface.getReceiptManager().setCorrectiveProcedureData(false);
            }
            if (posInterface.getReceiptManager().getTipTransactionInProgress()) {
                posInterface.getReceiptManager().setTipTransactionInProgress(false);
                posFragment.deleteTip();
                if(posInterface.getReceiptManager().getTransactionReceiptForPrint() != null) {
                    EventFireHelper.firePrintReceiptEvent(posInterface.getReceiptManager().getTransactionReceiptForPrint(), true, posInterface.getBasicData(), false);
                    posInterface.getReceiptManager().setTransactionReceiptForPrint(null);
                }
            }
            releaseWakeLock();
            MessageDialogFragmentOk.show(fragmentManager,
                    context.getString(R.string.message_alert_title_warning),
                    WorldlineHelper.getTransactionFailureMessage(posInterface.getApp(), response));
        }
    }

    /**
     * A response whose type is "ERROR" is shown with its own description. Nothing is logged and no
     * tip rollback is done for it. Otherwise the response is logged and judged like the others.
     */
    private void cardPaymentAphroditeResponseReceived(AphroditeTransactionResponse response) {
        if(response.getType().equals("ERROR")) {
            EventFireHelper.fireRemoveGenericProgressDialogEvent();
            releaseWakeLock();
            MessageDialogFragmentOk.show(fragmentManager,
                    context.getString(R.string.message_alert_title_warning),
                    response.getDescription());
        } else {
            AphroditeHelper.logTxResponse(posInterface.getPosManager(), response);

            if(AphroditeHelper.transactionFinishedSuccessfully(response)){
                // Both receipts are converted to HTML and joined with a line break, then sent as a
                // single customer slip event without any delay.
                String htmlMessage = ReceiptToHtmlConverter.convertReceiptJsonToHtml(response.getMerchantRcpt()) + "<br/>\n" + ReceiptToHtmlConverter.convertReceiptJsonToHtml(response.getCustomerRcpt());
                EventFireHelper.firePrintCustomerSlipEvent(htmlMessage);
                // valueOf throws IllegalArgumentException when the transaction type does not name
                // an AphroditeServiceType constant, and that would skip recording the payment.
                onSuccessfulCardTransactionFinishedEvent(AphroditeHelper.getObjectSchemaType(AphroditeServiceType.valueOf(response.getTransactionType())), gson.toJson(response));
                EventFireHelper.fireRemoveGenericProgressDialogEvent();
                Log.d("PrintEvent", "onEvent thread=" + Thread.currentThread().getName());
            } else {
                EventFireHelper.fireRemoveGenericProgressDialogEvent();
                releaseWakeLock();
                MessageDialogFragmentOk.show(fragmentManager,
                        context.getString(R.string.message_alert_title_warning),
                        AphroditeHelper.getTransactionFailureMessage(posInterface.getApp(), response));
            }
        }
    }

    /**
     * The slip data is built before the outcome is known, but it is used only on success. Success
     * prints the merchant slip, waits the configured delay, prints the customer slip and then
     * records the payment.
     */
    private void cardPaymentSevenPayResponseReceived(SevenPayTransactionResponse response) {
        SevenPayHelper.logTxResponse(posInterface.getPosManager(), response);
        SevenPaySlipReceiptData slipData = new SevenPaySlipReceiptData(response, context);

        if (SevenPayHelper.transactionFinishedSuccessfully(response)){
            EventFireHelper.firePrintMerchantSlipEvent(posInterface.getPrintManager().getSevenPaySlipPrinterText(posInterface.getApp(), slipData,true));
            new Handler().postDelayed(() -> {
                EventFireHelper.firePrintCustomerSlipEvent(posInterface.getPrintManager().getSevenPaySlipPrinterText(posInterface.getApp(), slipData,false));
                // The transaction type is turned into a string to pick the schema type stored on
                // the payment.
                onSuccessfulCardTransactionFinishedEvent(SevenPayHelper.getObjectSchemaType(response.getTransactionType().toString()), gson.toJson(response));
                EventFireHelper.fireRemoveGenericProgressDialogEvent();
            }, posInterface.getBasicData().getPosCardSlipPrintDelay() * 1000L);
        } else {
            EventFireHelper.fireRemoveGenericProgressDialogEvent();
            if (posInterface.getBasicData().isCorrectiveProcedureInProgress()) {
                posInterface.getReceiptManager().setCorrectiveProcedureData(false);
            }
            if (posInterface.getReceiptManager().getTipTransactionInProgress()) {
                posInterface.getReceiptManager().setTipTransactionInProgress(false);
                posFragment.deleteTip();
                if(posInterface.getReceiptManager().getTransactionReceiptForPrint() != null) {
                    EventFireHelper.firePrintReceiptEvent(posInterface.getReceiptManager().getTransactionReceiptForPrint(), true, posInterface.getBasicData(), false);
                    posInterface.getReceiptManager().setTransactionReceiptForPrint(null);
                }
            }
            releaseWakeLock();
            MessageDialogFragmentOk.show(fragmentManager,
                    context.getString(R.string.message_alert_title_warning),
                    SevenPayHelper.getTransactionFailureMessage(posInterface.getApp(), response));
        }
    }

    /**
     * Same shape as cardPaymentSevenPayResponseReceived, except that the slip data is built only
     * after success is confirmed.
     */
    private void cardPaymentVivaResponseReceived(VivaTransactionResponse response) {
        VivaHelper.logTxResponse(posInterface.getPosManager(), response);

        if(VivaHelper.transactionFinishedSuccessfully(response)){
            VivaSlipReceiptData slipData = new VivaSlipReceiptData(response, context);

            // print merchant slip
            EventFireHelper.firePrintMerchantSlipEvent(posInterface.getPrintManager().getVivaSlipPrinterText(posInterface.getApp(), slipData,true));

            // print customer slip
            new Handler().postDelayed(() -> {
                EventFireHelper.firePrintCustomerSlipEvent(posInterface.getPrintManager().getVivaSlipPrinterText(posInterface.getApp(), slipData,false));
                // The schema type is chosen from the response's action value.
                onSuccessfulCardTransactionFinishedEvent(VivaHelper.getObjectSchemaType(response.getAction()), gson.toJson(response));
                EventFireHelper.fireRemoveGenericProgressDialogEvent();
            }, posInterface.getBasicData().getPosCardSlipPrintDelay() * 1000L);
        } else {
            EventFireHelper.fireRemoveGenericProgressDialogEvent();
            if (posInterface.getBasicData().isCorrectiveProcedureInProgress()) {
                posInterface.getReceiptManager().setCorrectiveProcedureData(false);
            }
            if (posInterface.getReceiptManager().getTipTransactionInProgress()) {
                posInterface.getReceiptManager().setTipTransactionInProgress(false);
                posFragment.deleteTip();
                if(posInterface.getReceiptManager().getTransactionReceiptForPrint() != null) {
                    EventFireHelper.firePrintReceiptEvent(posInterface.getReceiptManager().getTransactionReceiptForPrint(), true, posInterface.getBasicData(), false);
                    posInterface.getReceiptManager().setTransactionReceiptForPrint(null);
                }
            }
            releaseWakeLock();
            MessageDialogFragmentOk.show(fragmentManager,
                    context.getString(R.string.message_alert_title_warning),
                    VivaHelper.getTransactionFailureMessage(posInterface.getApp(), response));
        }
    }

    /**
     * On success, a SalePaymentResponse.Approved is recorded as SALE and any other successful
     * response as REFUND. The type's string form picks the schema type.
     */
    private void cardPaymentTeyaResponseReceived(ResponseModel response) {
        TeyaHelper.logTxResponse(posInterface.getPosManager(), response);
        if(TeyaHelper.transactionFinishedSuccessfully(response)) {
            TeyaTransactionType tt;
            if(response instanceof SalePaymentResponse.Approved) {
                tt = TeyaTransactionType.SALE;
            } else {
                tt = TeyaTransactionType.REFUND;
            }
            onSuccessfulCardTransactionFinishedEvent(TeyaHelper.getObjectSchemaType(tt.toString()), gson.toJson(response));
            EventFireHelper.fireRemoveGenericProgressDialogEvent();
        } else {
            EventFireHelper.fireRemoveGenericProgressDialogEvent();
            if (posInterface.getBasicData().isCorrectiveProcedureInProgress()) {
                posInterface.getReceiptManager().setCorrectiveProcedureData(false);
            }
            if (posInterface.getReceiptManager().getTipTransactionInProgress()) {
                posInterface.getReceiptManager().setTipTransactionInProgress(false);
                posFragment.deleteTip();
                if(posInterface.getReceiptManager().getTransactionReceiptForPrint() != null) {
                    EventFireHelper.firePrintReceiptEvent(posInterface.getReceiptManager().getTransactionReceiptForPrint(), true, posInterface.getBasicData(), false);
                    posInterface.getReceiptManager().setTransactionReceiptForPrint(null);
                }
            }
            releaseWakeLock();
            MessageDialogFragmentOk.show(fragmentManager,
                    context.getString(R.string.message_alert_title_warning),
                    TeyaHelper.getTransactionFailureMessage(posInterface.getApp(), response));
        }
    }

    /**
     * The response's action string is mapped through XPosAction.fromString to choose the schema
     * type; failures take the common path with corrective-data and tip rollback.
     */
    private void cardPaymentXPosResponseReceived(XPosResponse response) {
        XPosHelper.logTxResponse(posInterface.getPosManager(), response);
        if(XPosHelper.transactionFinishedSuccessfully(response)){
            onSuccessfulCardTransactionFinishedEvent(XPosHelper.getObjectSchemaType(XPosAction.fromString(response.getData().getAction())), gson.toJson(response));
            EventFireHelper.fireRemoveGenericProgressDialogEvent();
        } else {
            EventFireHelper.fireRemoveGenericProgressDialogEvent();
            if (posInterface.getBasicData().isCorrectiveProcedureInProgress()) {
                posInterface.getReceiptManager().setCorrectiveProcedureData(false);
            }
            if (posInterface.getReceiptManager().getTipTransactionInProgress()) {
                posInterface.getReceiptManager().setTipTransactionInProgress(false);
                posFragment.deleteTip();
                if(posInterface.getReceiptManager().getTransactionReceiptForPrint() != null) {
                    EventFireHelper.firePrintReceiptEvent(posInterface.getReceiptManager().getTransactionReceiptForPrint(), true, posInterface.getBasicData(), false);
                    posInterface.getReceiptManager().setTransactionReceiptForPrint(null);
                }
            }
            releaseWakeLock();
            MessageDialogFragmentOk.show(fragmentManager,
                    context.getString(R.string.message_alert_title_warning),
                    XPosHelper.getTransactionFailureMessage(posInterface.getApp(), response));
        }
    }

    /**
     * Protected, so it can also be called outside checkIfCardPaymentResponseReceived. The response
     * is serialised once, and that JSON is used for both logging and the stored payment.
     */
    protected void cardPaymentBraberixResponseReceived(BraberixTransactionResponse response) {
        String objectJson = gson.toJson(response);
        SlipReceiptData slipData = new SlipReceiptData(response, context);
        BraberixHelper.logTxResponse(posInterface, response, objectJson);
        boolean showSignatureOnSlip = false;

        // The start methods set this flag. It is cleared before the outcome is judged, so a second
        // response for the same request takes the else branch and only prints slips.
        if(posInterface.getReceiptManager().getCurrentReceipt().isWaitingForPaymentResponse()) {
            posInterface.getReceiptManager().getCurrentReceipt().setWaitingForPaymentResponse(false);
            if (BraberixHelper.transactionFinishedSuccessfully(response)) {

                EventFireHelper.fireBraberixCurrentTransactionStatusChanged(context.getString(R.string.msg_card_payment_braberix_successfull_tx_message));

                // print merchant slip
                if(EventFireHelper.popStickyCardTxBraberixSignatureRequiredEvent() != null) {
                    showSignatureOnSlip = true;
                }
                EventFireHelper.firePrintMerchantSlipEvent(posInterface.getPrintManager().getBraberixSlipPrinterText(posInterface.getApp(), slipData,true, showSignatureOnSlip));

                // print customer slip
                new Handler().postDelayed(() -> {
                    EventFireHelper.firePrintCustomerSlipEvent(posInterface.getPrintManager().getBraberixSlipPrinterText(posInterface.getApp(), slipData,false,false));
                    onSuccessfulCardTransactionFinishedEvent(BraberixHelper.getObjectSchemaType(response), objectJson);
                    EventFireHelper.fireRemoveGenericProgressDialogEvent();
                }, posInterface.getBasicData().getPosCardSlipPrintDelay() * 1000L);
            } else {
                // No wake lock is released here because the start methods never acquire one for
                // this integration. The error slip is printed with the same flags as the customer
                // slip (false, false).
                EventFireHelper.fireRemoveGenericProgressDialogEvent();
                MessageDialogFragmentOk.show(fragmentManager,
                        context.getString(R.string.message_alert_title_error),
                        BraberixHelper.getTransactionFailureMessage(posInterface.getApp(), response));

                // print merchant error slip
                EventFireHelper.firePrintMerchantSlipEvent(posInterface.getPrintManager().getBraberixSlipPrinterText(posInterface.getApp(), slipData,false, false));
            }
        } else {
            // A response that arrives when nothing is waiting records no payment. Both slips print
            // at once when the financial status is null, is anything other than PROCESSED, or the
            // EFT transaction ID is non-empty. A PROCESSED response with an empty ID prints
            // nothing.
            if(response.getFinStatus() == null ||
                    !response.getFinStatus().equals(FinancialStatus.PROCESSED) ||
                            !StringUtils.isNullOrEmpty(response.geteFTTransactionID())) {
                // print merchant slip
                EventFireHelper.firePrintMerchantSlipEvent(posInterface.getPrintManager().getBraberixSlipPrinterText(posInterface.getApp(), slipData,true, false));

                // print customer slip
                EventFireHelper.firePrintCustomerSlipEvent(posInterface.getPrintManager().getBraberixSlipPrinterText(posInterface.getApp(), slipData,false, false));
            }
        }
    }

    /**
     * The stored request is the JSON from the sticky request event, or an empty string if there is
     * none. The schema type, request, response and amount go onto cardPayment, which the fragment
     * then receives. cardPayment must have been set by a start method.
     */
    private void onSuccessfulCardTransactionFinishedEvent(String objectType, String objectJson) {
        CardTxRequestObjectEvent event = EventFireHelper.popStickyCardTxRequestObjectEvent();
        String requestObject = (event != null && event.request != null) ? event.request : "";

        cardPayment.setObjectType(objectType);
        cardPayment.setRequest(requestObject);
        cardPayment.setResponse(objectJson);
        cardPayment.setAmount(amount);
        posFragment.onIntegratedPaymentSuccess(cardPayment);
        // Cleared so each chosen payment is handed to the fragment only once; the next start call
        // sets it again.
        cardPayment = null;

        // In a tip transaction the flag is cleared first. The state is then compared with a second
        // fixed identifier: on a match the tip is saved with false and fiscalCancel7 runs;
        // otherwise the tip is saved with true and the pending receipt is printed once.
        if (posInterface.getReceiptManager().getTipTransactionInProgress()) {
            posInterface.getReceiptManager().setTipTransactionInProgress(false);
            boolean isTipFlowStoopedInStateCorrection = posInterface.getReceiptManager().currentReceiptIsInState("bd1b2037-7548-448a-b1be-f480679241e8");
            if (isTipFlowStoopedInStateCorrection) {
                posFragment.saveTip(false);
                posFragment.fiscalCancel7();
            } else {
                posFragment.saveTip(true);
                if(posInterface.getReceiptManager().getTransactionReceiptForPrint() != null) {
                    EventFireHelper.firePrintReceiptEvent(posInterface.getReceiptManager().getTransactionReceiptForPrint(), true, posInterface.getBasicData(), false);
                    posInterface.getReceiptManager().setTransactionReceiptForPrint(null);
                }
            }
        } else {
            // In the state, a card-type tip is added back to the receipt's card payment, unless
            // the object type is in Constants.VOID_OBJECT_TYPES or the tip already had payments.
            // For example, a payment recorded at 45.00 with a 5.00 tip becomes 50.00, undoing the
            // subtraction in startCardPayment.
            boolean isCurrentReceiptInStateCorrection = posInterface.getReceiptManager().currentReceiptIsInState("397ec52f-5fff-4c33-855e-5e6fc4c17f63");
            // add a card tip total back to the card payment unless the tip has its own payment
            if (posInterface.getReceiptManager().getTip() != null && isCurrentReceiptInStateCorrection && !Arrays.asList(Constants.VOID_OBJECT_TYPES).contains(objectType)) {
                // This local variable hides the static field and is looked up in the receipt's
                // payment list, so it can be a different object from the one just passed to the
                // fragment.
                Payment cardPayment = getCardPayment(posInterface.getReceiptManager().getReceiptPaymentList());
                boolean shouldAddTip = !tipPaymentExists && posInterface.getPaymentTypeManager().isCardPayment(
                        posInterface.getPaymentTypeManager().getPaymentType(posInterface.getReceiptManager().getTip().getPaymentTypeId()).getIntegrationId());
                double cardPaymentAmount = cardPayment.getAmount();
                cardPayment.setAmount(shouldAddTip ? cardPaymentAmount + posInterface.getReceiptManager().getTip().getTotal() : cardPaymentAmount);
            }
            // Runs in every non-tip case, whether or not the add-back above applied.
            posFragment.fiscalCancel7();
        }
        // The lock is released last, after the fragment and fiscal calls have run.
        if(wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Returns the first payment whose integration id is a card type, so list order decides when
     * there are several. An empty list or one without a card payment throws AssertionError
     * carrying the list as JSON; a null list throws NullPointerException.
     */
    private Payment getCardPayment(List<Payment> paymentList) {
        for (Payment payment : paymentList) {
            if(posInterface.getPaymentTypeManager().isCardPayment(payment.getPaymentIntegrationId())) {
                return payment;
            }
        }
        throw new AssertionError("No card payment found. ReceiptPaymentList=" + gson.toJson(paymentList));
    }

    /**
     * The guard avoids the RuntimeException that release throws on a reference-counted lock that
     * is not held. This is how the failure handlers stay harmless when no lock was taken.
     */
    private void releaseWakeLock() {
        if(wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Casts the fragment's posInterface field to Activity, which throws ClassCastException if that
     * object is not an activity.
     */
    private Activity getActivity() {
        return (Activity) posFragment.posInterface;
    }
}
