package hr.fenmera.adeopos.asynctask;

import android.os.AsyncTask;

import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.fragment.PosFragment;
import hr.fenmera.adeopos.util.IntegrationUtil;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalizationResponse;
import hr.fenmera.adeoposlib.repository.filter.ReceiptFilter;
import hr.fenmera.adeoposlib.util.Constants;
import hr.fenmera.adeoposlib.util.DateTimeUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Fiscalizes or cancels a receipt in the background. Then, on the UI thread, it decides whether an
 * attached tip needs a card, mobile or regular registration. On cancellation it may create a zero
 * card tip. The fragment callback runs at the end in every case that does not throw.
 */
public class TaxServiceRegistrationTask extends AsyncTask<Void, Void, FiscalizationResponse> {

    private final PosInterface posInterface;
    private final PosFragment posFragment;
    private final Receipt receipt;
    private final boolean isCancel;
    private final boolean subsequentSubmit;

    public TaxServiceRegistrationTask(PosInterface posInterface, PosFragment posFragment, Receipt receipt, boolean isCancel, boolean subsequentSubmit) {
        super();
        this.posInterface = posInterface;
        this.posFragment = posFragment;
        this.receipt = receipt;
        this.isCancel = isCancel;
        this.subsequentSubmit = subsequentSubmit;
    }

    @Override
    protected FiscalizationResponse doInBackground(Void... voids) {
        if (this.isCancel) {
            // subsequentSubmit is passed through unchanged to both the cancel and the fiscalize
            // call.
            return this.posInterface.getReceiptManager().callCancel(this.receipt, subsequentSubmit);
        } else {
            return this.posInterface.getReceiptManager().callFiscalize(this.receipt, subsequentSubmit);
        }
    }

    @Override
    protected void onPostExecute(FiscalizationResponse fiscalizationResponse) {
        //Check if there's tip attached and if either this or tip has card or mobile payment in payment types
        //If we can do tips, start tip registration task, otherwise start the regular callback
        if (this.posInterface.getReceiptManager().getTip() != null) {

            // This branch applies only when the receipt has no card payment but the tip does, so
            // the terminal is charged for the tip amount alone. Card is checked before mobile, so
            // a tip that qualifies for both goes the card route.
            if (!this.posFragment.getPosFragmentHelperCardPayment().shouldTriggerCardPayment(this.receipt.getPaymentList())
                    && this.posFragment.getPosFragmentHelperCardPayment().shouldTriggerCardPayment(this.posInterface.getReceiptManager().getTip().getPaymentList())) {
                //Current receipt is not card payment, tip is card payment, trigger card payment with just the tip amount
                if (IntegrationUtil.isSevenPayIntegrationOn(this.posInterface.getApp())) {
                    this.posInterface.getReceiptManager().setTipTransactionInProgress(true);
                    Date lastTokenDateTime = this.posInterface.getApp().getParamManager().getLastTokenDatetime();
                    // With no stored token time, or one not less than 60 apart from now, a new ID
                    // token is requested instead of starting the tip payment here.
                    if (lastTokenDateTime == null || !DateTimeUtil.dateTimeDiffIsLessThan(lastTokenDateTime, DateTimeUtil.getCurrentDateTime(), 60)) {
                        this.posFragment.getIdToken();
                    } else {
                        this.posInterface.getReceiptManager().setTipTransactionInProgress(true);
                        this.posFragment.getPosFragmentHelperCardPayment().startCardTipPayment();
                    }
                } else {
                    this.posInterface.getReceiptManager().setTipTransactionInProgress(true);
                    this.posFragment.getPosFragmentHelperCardPayment().startCardTipPayment();
                }
            } else if (!this.posFragment.getPosFragmentHelperMobilePayment().shouldTriggerMobilePayment(this.receipt.getPaymentList())
                    && this.posFragment.getPosFragmentHelperMobilePayment().shouldTriggerMobilePayment(this.posInterface.getReceiptManager().getTip().getPaymentList())) {
                //Current receipt is not mobile payment, tip is mobile payment, trigger mobile payment with just the tip amount
                this.posInterface.getReceiptManager().setTipTransactionInProgress(true);
                this.posFragment.getPosFragmentHelperMobilePayment().startMobileTipPayment();
            } else {
                //Go to regular tip registration
                this.posFragment.startTaxServiceTipRegistrationTaskGeneric(this.posInterface.getReceiptManager().getCurrentReceipt(), this.posInterface.getReceiptManager().getTip(), subsequentSubmit);
            }
        }
        //If no tip has been created, but the cancelled receipt was paid by card and this is a cancellation, register a card tip
        if (this.isCancel && this.posInterface.getReceiptManager().getTip() == null) {
            Receipt cancelledReceipt = this.posInterface.getReceiptManager().getReceiptCanceledByThisReceipt(this.receipt);
            if (IntegrationUtil.isAnyCardIntegrationOn(this.posInterface.getApp()) && cancelledReceipt != null && this.posFragment.getPosFragmentHelperCardPayment().shouldTriggerCardPayment(cancelledReceipt.getPaymentList())) {
                boolean hasVoidObjectType = false;
                // The loop checks every payment, and a single payment with a void object type is
                // enough.
                for (Payment p : this.receipt.getPaymentList()) {
                    if (Arrays.asList(Constants.VOID_OBJECT_TYPES).contains(p.getObjectType())) {
                        hasVoidObjectType = true;
                    }
                }
                if (hasVoidObjectType) {
                    //OK, we need to register the cancelling tip
                    List<Receipt> receiptList = posInterface.getReceiptManager().getFilteredDocuments(new ReceiptFilter().setAdditionalData(cancelledReceipt.getIntegrationId()), null, true);
                    if (!receiptList.isEmpty()) {
                        //Found one (or more but let's go with just the first one) receipt that is the tip
                        Receipt tipReceipt = receiptList.get(0);
                        PaymentType paymentTypeTip = posInterface.getPaymentTypeManager().getPaymentType(tipReceipt.getPaymentTypeId());
                        // A zero counter-tip is created only when the existing tip uses a card
                        // payment type and has no payments.
                        if (posInterface.getPaymentTypeManager().isCardPayment(paymentTypeTip.getIntegrationId()) && (tipReceipt.getPaymentList() == null || tipReceipt.getPaymentList().isEmpty())) {
                            //Create a new zero tip for this one, with its own receipt state and the cancelled receipt integration id as additional data
                            Receipt newTip = posInterface.getReceiptManager().createNewTip(posInterface.getUserManager().getCurrentLoggedInUser(), this.receipt);
                            newTip.setTotal(0.00);
                            newTip.setPaymentTypeId(tipReceipt.getPaymentTypeId());
                            newTip.setDateTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
                            newTip.setAdditionalData(cancelledReceipt.getIntegrationId());
                            newTip.setReceiptState(posInterface.getReceiptStateManager().getState("9abf3caf-d4a0-4166-b4fd-a85069cb7a41"));
                            // The new tip is set on the manager before saving, so it stays set
                            // even if the save throws.
                            posInterface.getReceiptManager().setTip(newTip);
                            //Save/update the tip
                            try {
                                posInterface.getReceiptManager().saveOrUpdate(newTip, true, false);
                                //Start tip task with the currently cancelled receipt
                                posFragment.startTaxServiceTipRegistrationTaskGeneric(cancelledReceipt, newTip, subsequentSubmit);

                            } catch (AdeoPOSException e) {
                                // A failed save is rethrown unchecked on the UI thread, so the
                                // callback below is not reached.
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            }
        }
        // The callback also runs when a tip payment or tip task was started above.
        this.posFragment.taxServiceRegistrationTaskCallback(fiscalizationResponse, isCancel);
    }
}
