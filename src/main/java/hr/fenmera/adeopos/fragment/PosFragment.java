/*
 * Handles the point-of-sale screen's work on the current receipt. Item, table, quantity and
 * payment-type edits go to the receipt manager, and each change is announced with a
 * current-receipt-modified event. Fiscalizing or cancelling runs as a chain from
 * onClickFiscalCancel through fiscalCancel2 to fiscalCancel7, where each step either goes on
 * directly or opens a dialog or a payment flow. fiscalCancel3 to fiscalCancel6 are public, so code
 * outside this class can re-enter the chain at those points. Earlier steps store the action in
 * mReceiptAction, the partner in mSelectedPartner, and the new receipt id, payment list and print
 * flag in the receipt manager; later steps and the tax-service callbacks read them. fiscalCancel7
 * starts a background registration task chosen by company country, and the matching callback
 * updates the receipt, fires finish events and offers a retry on failure.
 */
package hr.fenmera.adeopos.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.getbase.floatingactionbutton.FloatingActionButton;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.asynctask.TaxServiceRegistrationTask;
import hr.fenmera.adeopos.asynctask.TaxServiceRegistrationTaskRs;
import hr.fenmera.adeopos.asynctask.TaxServiceRegistrationTaskSk;
import hr.fenmera.adeopos.asynctask.TaxServiceTipRegistrationTask;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.eventbus.events.GetIdTokenFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.PredefinedMultiPaymentsEvent;
import hr.fenmera.adeopos.eventbus.events.ReceiptItemCreatedEvent;
import hr.fenmera.adeopos.eventbus.events.TeyaResponseReceivedEvent;
import hr.fenmera.adeopos.gui.dialog.DiscountPercentDialog;
import hr.fenmera.adeopos.gui.dialog.PriceQuantityDialog;
import hr.fenmera.adeopos.gui.dialog.QuantityDialog;
import hr.fenmera.adeopos.gui.dialog.ReceiptItemDetailsEntryDialog;
import hr.fenmera.adeopos.gui.dialog.ReceiptItemDetailsInfoDialog;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.CalculateCashChangeDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.ChangePaymentTypeDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MultiPaymentDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.PartnerSelectDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.ReceiptDetailsEntryDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.ReceiptItemEntryDialogFragment;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.SelectTableDialogFragment;
import hr.fenmera.adeopos.helper.ClickGuard;
import hr.fenmera.adeopos.helper.PartnerValidator;
import hr.fenmera.adeopos.helper.UserHelper;
import hr.fenmera.adeopos.intentservice.IdTokenIntentService;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.IntegrationUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.Partner;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.model.DocumentType;
import hr.fenmera.adeoposlib.model.ReceiptAction;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalizationResponse;
import hr.fenmera.adeoposlib.provider.fiscalization.rs.FiscalizationCreateInvoiceResponseRs;
import hr.fenmera.adeoposlib.repository.filter.ReceiptFilter;
import hr.fenmera.adeoposlib.util.DateTimeUtil;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sk.galmelia.ekasalib.model.resp.RegisterReceiptResp;

/**
 * Extension of base POS fragment which handles fiscalization.
 */
public class PosFragment extends PosFragmentBase {

    /**
     * Log tag passed to LoggingUtil.e when early validation or an update after fiscalization
     * fails.
     */
    private static final String TAG = "PosFragment";

    /**
     * All four helpers are built in onAttach from posInterface, so they stay null until the
     * fragment is attached.
     */
    protected PosFragmentHelper posFragmentHelper = null;
    protected PosFragmentHelperCardPayment posFragmentHelperCardPayment = null;
    protected PosFragmentHelperMobilePayment posFragmentHelperMobilePayment = null;
    protected PosFragmentHelperValidator posFragmentHelperValidator = null;

    /**
     * Progress dialog for fiscalization and the registration tasks.
     * showFiscalizationInProgressDialog reuses it while it is still showing, and
     * removeFiscalizationInProgressDialog dismisses it.
     */
    private ProgressDialog pDialog = null;
    /**
     * Action set by onClickFiscalCancel or issueReceiptCopyDocument. The later fiscalCancel steps
     * branch on it and the Rs registration task receives it, so it must be set before any of them
     * runs.
     */
    private ReceiptAction mReceiptAction = null;
    /**
     * Partner passed to the Rs registration task. It comes from the receipt or is picked in
     * showPartnerDialog, which first resets it to null.
     */
    private Partner mSelectedPartner = null;
    /**
     * Separate wait dialog for the id-token fetch. getIdToken shows it and the
     * GetIdTokenFinishedEvent handler dismisses it.
     */
    private ProgressDialog progressDialog = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The card and mobile helpers come from getInstance, not a constructor. Both receive this
        // fragment, posInterface, the context and the base class wakeLock.
        posFragmentHelper = new PosFragmentHelper(this, this.posInterface);
        posFragmentHelperValidator = new PosFragmentHelperValidator(this.posInterface);
        posFragmentHelperCardPayment = PosFragmentHelperCardPayment.getInstance(this, this.posInterface, getContext(), wakeLock);
        posFragmentHelperMobilePayment = PosFragmentHelperMobilePayment.getInstance(this, this.posInterface, getContext(), wakeLock);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The card response check runs only when the fragment is added, visible and user-visible,
        // so a hidden instance skips it.
        if (isAdded() && isVisible() && getUserVisibleHint()) {
            posFragmentHelperCardPayment.checkIfCardPaymentResponseReceived();
        }
    }

    @Subscribe
    public void onEvent(GetIdTokenFinishedEvent event) {
        // The token wait dialog is closed first for every finished event, whether the fetch was
        // manual or not.
        AndroidUtil.dismissWithCheck(this.progressDialog);

        // Only manually requested fetches go on to a payment; any other finished event just closes
        // the dialog.
        if (event.isManual) {
            if (event.isSuccessful) {
                // A tip transaction in progress takes priority, so the tip card payment starts
                // instead of the receipt payment.
                if (this.posInterface.getReceiptManager().getTipTransactionInProgress()) {
                    posFragmentHelperCardPayment.startCardTipPayment();
                    return;
                }

                // Uses the payment list that the chain stored before fiscalCancel6 called
                // getIdToken.
                posFragmentHelperCardPayment.startCardPayment(this.receiptManager.getCurrentReceipt(), this.receiptManager.getReceiptPaymentList());
            }
            else {
                // On a failed fetch the tip flag is cleared, so a later successful token event
                // starts the receipt payment instead of the tip payment.
                if (this.posInterface.getReceiptManager().getTipTransactionInProgress()) {
                    this.posInterface.getReceiptManager().setTipTransactionInProgress(false);
                }

                MessageDialogFragmentOk.show(getParentFragmentManager(), getString(R.string.message_alert_title_warning), getString(R.string.warning_token_not_fetched));
            }
        }
    }

    /**
     * Being sticky, a response posted before this fragment registered is still delivered.
     * Main-thread mode lets the UI work below run directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TeyaResponseReceivedEvent event) {
        // Acts only while the current receipt waits for a payment response; otherwise the sticky
        // event is left in place.
        if (this.posInterface.getReceiptManager().getCurrentReceipt().isWaitingForPaymentResponse()) {
            // The response is re-posted as a sticky finished event before the helper checks it.
            // The waiting flag is then cleared, and the received event is removed so it is not
            // delivered again when a subscriber next registers.
            EventFireHelper.postStickyCardTxTeyaFinishedEvent(event.teyaResponse);

            posFragmentHelperCardPayment.checkIfTeyaPaymentResponseReceived();
            this.posInterface.getReceiptManager().getCurrentReceipt().setWaitingForPaymentResponse(false);
            EventFireHelper.popStickyTeyaResponseReceivedEvent();
        }
    }

    protected void onClickSave() {
        Receipt r;

        try {
            // Validation runs before the save. An AdeoPOSException from either step is shown as an
            // error, and no modified event fires.
            this.posFragmentHelperValidator.earlySaveReceiptValidate();
            r = this.receiptManager.saveCurrentReceipt();
        } catch (AdeoPOSException e) {
            MessageDialogFragmentOk.show(getParentFragmentManager(), getString(R.string.message_alert_title_error), e.getMessage());
            return;
        }

        EventFireHelper.fireCurrentReceiptModifiedEvent(r, false);
    }

    protected void onClickPrint() {
        // Printing is refused only when the user lacks the copy privilege and the copy number is 1
        // or more. A receipt with copy number 0 prints for any user.
        if (!UserHelper.hasPrintReceiptCopyPrivilege(this.posInterface.getLoggedInUser()) && receiptManager.getCurrentReceipt().getCopyNumber() >= 1) {
            MessageDialogFragmentOk.show(getParentFragmentManager(), getString(R.string.message_alert_title_warning), getString(R.string.msg_user_no_privileges_receipt_copy));
        }
        else {
            EventFireHelper.firePrintReceiptEvent(this.receiptManager.getCurrentReceipt(), false, this.posInterface.getBasicData(), true);
        }
    }

    protected void onClickReceiptDetails() {
        new ReceiptDetailsEntryDialogFragment().show(requireActivity().getSupportFragmentManager(), ReceiptDetailsEntryDialogFragment.TAG);
    }

    protected void onClickChooseTable() {
        new SelectTableDialogFragment().show(requireActivity().getSupportFragmentManager(), SelectTableDialogFragment.TAG);
    }

    protected void onClickFab() {
        new ReceiptItemEntryDialogFragment().show(requireActivity().getSupportFragmentManager(), ReceiptItemEntryDialogFragment.TAG);
    }

    protected void onClickResource(long resourceId) {
        onClickResource(resourceId, null);
    }

    protected void onClickResource(long resourceId, Double preSetPrice) {
        // The resource is read from the resource manager's cache by id.
        Resource r = this.posInterface.getResourceManager().getResourceFromCache(resourceId);

        // A price is asked for only when the resource allows a price change and the caller passed
        // no price, so a supplied price skips the question.
        boolean doAskForPrice = r.getIsPriceChangeEnabled() && preSetPrice == null;
        boolean hasLinkedResources = !r.getResourceLinkedResourcesList().isEmpty();

        // Either condition opens PriceQuantityDialog, which gets both flags. Example: price change
        // enabled, preSetPrice null and no linked resources give doAskForPrice true, so the dialog
        // opens with 1.0 as its starting price.
        if (doAskForPrice || hasLinkedResources) {
            if (doAskForPrice) {
                // 1.0 is the starting value given to the dialog when it asks for a price.
                preSetPrice = 1.0D;
            }

            new PriceQuantityDialog().show(getActivity(), r, preSetPrice, this.posInterface, doAskForPrice, hasLinkedResources);
        }
        else {
            // fast adding without a dialog
            Receipt currentReceipt = this.receiptManager.resourceSelected(r, Objects.requireNonNullElse(preSetPrice, 1.0));
            // Fires with the receipt returned by resourceSelected. That call got the passed price,
            // or 1.0 when it was null; a passed 4.5 stays 4.5.
            EventFireHelper.fireCurrentReceiptModifiedEvent(currentReceipt, false);
        }
    }

    /**
     * The filter finds receipts on the picked table whose state is among the change-allowed
     * states.
     */
    protected void onClickTableDialog(long tableId) {
        // check if existing opened order on selected table
        List<Receipt> existingOrders = this.receiptManager.getFilteredDocuments(
                new ReceiptFilter()
                        .setOrderLocationId(tableId)
                        .setReceiptStates(this.posInterface.getReceiptStateManager().getChangeAllowedStates())
        );

        // When matches exist, the first one goes to the two-argument tableSelected; otherwise the
        // one-argument form is called. An AdeoPOSException is shown, and no event or dismissal
        // follows.
        Receipt opened;

        try {
            opened = !existingOrders.isEmpty() ? this.receiptManager.tableSelected(tableId, existingOrders.get(0)) : this.receiptManager.tableSelected(tableId);
        }
        catch (AdeoPOSException e) {
            MessageDialogFragmentOk.show(getParentFragmentManager(), getString(R.string.message_alert_title_error), e.getMessage());
            return;
        }

        EventFireHelper.fireCurrentReceiptModifiedEvent(opened, false);
        // The table dialog is looked up by tag in the parent fragment's parent manager. It is
        // dismissed only when found, so a missing dialog raises no error.
        DialogFragment dialog = (DialogFragment) requireParentFragment().getParentFragmentManager().findFragmentByTag(SelectTableDialogFragment.TAG);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The hosting activity must be a PosActivity, or the cast throws.
     */
    protected void onClickTable(long tableId) {
        ((PosActivity) requireActivity()).handleTableClick(tableId);
    }


    /**
     * The tapped field's parent view carries the row tag, either a ReceiptItem or its integration
     * id string. With no view, no parent or no tag, the click is ignored.
     */
    protected void onClickQty(View view) {
        if (view == null || view.getParent() == null || ((View) view.getParent()).getTag() == null) {
            return;
        }

        String integrationId;

        if (((View) view.getParent()).getTag() instanceof ReceiptItem) {
            integrationId = ((ReceiptItem) ((View) view.getParent()).getTag()).getIntegrationId();
        }
        else {
            integrationId = (String) ((View) view.getParent()).getTag();
        }

        // The view must be an EditText, and its current text is the starting quantity for the item
        // with this integration id.
        new QuantityDialog().show(requireActivity(), integrationId, ((EditText) view).getText().toString(), this.posInterface);
    }


    /**
     * Uses the same tag lookup as onClickQty, but opens the discount-percent dialog with the
     * field's current text.
     */
    protected void onClickDiscountPercent(View view) {
        if (view == null || view.getParent() == null || ((View) view.getParent()).getTag() == null) {
            return;
        }

        String integrationId;

        if (((View) view.getParent()).getTag() instanceof ReceiptItem) {
            integrationId = ((ReceiptItem) ((View) view.getParent()).getTag()).getIntegrationId();
        }
        else {
            integrationId = (String) ((View) view.getParent()).getTag();
        }

        new DiscountPercentDialog().show(requireActivity(), integrationId, ((EditText) view).getText().toString(), this.posInterface);
    }


    /**
     * The row becomes a ReceiptItem: either the tag itself, or the current receipt's item for the
     * tag's integration id.
     */
    protected void onClickDetailsEdit(View view) {
        if (view == null || view.getParent() == null || ((View) view.getParent()).getTag() == null) {
            return;
        }

        ReceiptItem ri;

        if (((View) view.getParent()).getTag() instanceof ReceiptItem) {
            ri = (ReceiptItem) ((View) view.getParent()).getTag();
        }
        else {
            ri = this.receiptManager.getCurrentReceipt().getReceiptItem((String) ((View) view.getParent()).getTag());
        }

        new ReceiptItemDetailsEntryDialog().show(requireActivity(), ri, this.posInterface);
    }


    /**
     * Resolves the row the same way as onClickDetailsEdit, but opens ReceiptItemDetailsInfoDialog.
     */
    protected void onClickDetailsInfo(View view) {
        if (view == null || view.getParent() == null || ((View) view.getParent()).getTag() == null) {
            return;
        }

        ReceiptItem ri;

        if (((View) view.getParent()).getTag() instanceof ReceiptItem) {
            ri = (ReceiptItem) ((View) view.getParent()).getTag();
        }
        else {
            ri = this.receiptManager.getCurrentReceipt().getReceiptItem((String) ((View) view.getParent()).getTag());
        }

        new ReceiptItemDetailsInfoDialog().show(requireActivity(), ri, this.posInterface);
    }

    /**
     * A long press removes the item at that index of the current receipt; removeReceiptItem
     * ignores a null lookup.
     */
    protected void onLongClickResource(int position) {
        removeReceiptItem(this.receiptManager.getCurrentReceipt().getReceiptItem(position));
    }

    /**
     * Removes the item found by integration id instead of by position.
     */
    public void onLongClickReceiptItem(String integrationId) {
        removeReceiptItem(this.receiptManager.getCurrentReceipt().getReceiptItem(integrationId));
    }

    /**
     * A null button is ignored. Along with the enabled flag, the disabled colour resource is
     * switched: the normal colour when enabling, button_disabled when disabling.
     */
    protected void enableDisableFabButton(FloatingActionButton fab, boolean enable) {
        if (fab != null) {
            fab.setEnabled(enable);

            if (enable) {
                fab.setColorDisabledResId(R.color.floating_button_normal);
            }
            else {
                fab.setColorDisabledResId(R.color.button_disabled);
            }
        }
    }

    /**
     * The spinner moves first so that getSelectedItem returns the entry at position. The receipt's
     * payment type changes only when its state allows changes, yet the spinner stays moved either
     * way.
     */
    protected void paymentTypeSelected(Spinner spinner, int position) {
        spinner.setSelection(position);

        if (!this.receiptManager.currentReceiptIsInChangeForbiddenState()) {
            PaymentType pt = (PaymentType) spinner.getSelectedItem();
            EventFireHelper.fireCurrentReceiptModifiedEvent(this.receiptManager.paymentTypeChanged(pt), false);
        }
    }

    /**
     * Removes by integration id, then fires the receipt-modified event and the item-change event
     * that carries the removed item.
     */
    private void removeReceiptItem(ReceiptItem ri) {
        if (ri == null) {
            return;
        }

        Receipt r = this.receiptManager.removeItem(ri.getIntegrationId());
        EventFireHelper.fireCurrentReceiptModifiedEvent(r, false);
        EventFireHelper.fireChangeOnReceiptsItemsEvent(r, ri);
    }

    /**
     * Adds the created item and fires the same two events, with null as the item in the second.
     */
    protected void onReceiptItemCreatedEvent(ReceiptItemCreatedEvent event) {
        Receipt r = this.receiptManager.receiptItemCreated(event.receiptItem);
        EventFireHelper.fireCurrentReceiptModifiedEvent(r, false);
        EventFireHelper.fireChangeOnReceiptsItemsEvent(r, null);
    }

    /**
     * If isValidForFiscalCancel fails, it has already shown its own dialog, and the chain stops
     * here.
     */
    public void onClickFiscalCancel(boolean doPrint) {
        if (!isValidForFiscalCancel()) {
            return;
        }

        // Clears values from any earlier run. The new receipt id and payment list are rebuilt by
        // later steps, and the callbacks pass the print flag to the finish event.
        this.receiptManager.setNewReceiptIntegrationId(null);
        this.receiptManager.setReceiptPaymentList(null);
        this.receiptManager.setDoPrintAfterFiscalizationFinished(doPrint);
        // Maps the receipt state id to an action. In Serbia only three state ids are accepted; the
        // id that maps to SUBSEQUENT_SUBMIT elsewhere falls into the default and throws
        // AssertionError, like any other state.
        if (this.posInterface.getBasicData().isCompanyInSerbia()) {
            switch (this.receiptManager.getCurrentReceipt().getReceiptState().getIntegrationId()) {
                case "397ec52f-5fff-4c33-855e-5e6fc4c17f63":
                    mReceiptAction = ReceiptAction.CANCEL_DOCUMENT;
                    break;
                case "bd1b2037-7548-448a-b1be-f480679241e8":
                case "2ec66526-82e8-4548-b588-b2ad3c90aeaa":
                    mReceiptAction = ReceiptAction.FISCALIZE_DOCUMENT;
                    break;
                default:
                    throw new AssertionError("Called fiscalize on receipt with state" + this.receiptManager.getCurrentReceipt().getReceiptState().getName());
            }
        }
        else {
            // Outside Serbia a fourth state id is accepted and maps to SUBSEQUENT_SUBMIT.
            switch (this.receiptManager.getCurrentReceipt().getReceiptState().getIntegrationId()) {
                case "397ec52f-5fff-4c33-855e-5e6fc4c17f63":
                    mReceiptAction = ReceiptAction.CANCEL_DOCUMENT;
                    break;
                case "bd1b2037-7548-448a-b1be-f480679241e8":
                case "2ec66526-82e8-4548-b588-b2ad3c90aeaa":
                    mReceiptAction = ReceiptAction.FISCALIZE_DOCUMENT;
                    break;
                case "9abf3caf-d4a0-4166-b4fd-a85069cb7a41":
                    mReceiptAction = ReceiptAction.SUBSEQUENT_SUBMIT;
                    break;
                default:
                    throw new AssertionError("Called fiscalize on receipt with state" + this.receiptManager.getCurrentReceipt().getReceiptState().getName());
            }
        }

        // Cancelling first asks what kind of cancellation to make; every other action goes
        // straight to fiscalCancel2.
        if (mReceiptAction == ReceiptAction.CANCEL_DOCUMENT) {

            final AlertDialog.Builder builder =new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.corrective_dialog_title);
            // Slovakia gets only the first option and others get both. The list starts with index
            // 0 checked.
            final String[] arrayStorno = new String[]{getString(R.string.corrective_dialog_option_cancellation), getString(R.string.corrective_dialog_option_correction)};
            final String[] arrayCorrective = new String[]{getString(R.string.corrective_dialog_option_cancellation)};
            builder.setSingleChoiceItems(this.posInterface.getBasicData().isCompanyInSlovakia() ? arrayCorrective : arrayStorno, 0, null);
            // Both buttons get null listeners here so that onShow can install its own positive
            // listener. That listener runs the next step and then dismisses the dialog.
            builder.setPositiveButton(getString(R.string.btn_continue), null);
            builder.setNegativeButton(getString(R.string.cancel), null);

            final AlertDialog alertDialog = builder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(final DialogInterface dialog) {

                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Index 1 is the correction option of the two-item list. Choosing it
                            // sets the corrective procedure data, and in Slovakia also the Slovak
                            // corrective flag that fiscalCancel6 checks.
                            if (((AlertDialog) dialog).getListView().getCheckedItemPosition() == 1) {
                                if (posInterface.getBasicData().isCompanyInSlovakia()) {
                                    receiptManager.setSkCorrectiveInProgress(true);
                                }
                                receiptManager.setCorrectiveProcedureData(true);
                            }

                            // A fresh UUID becomes the new receipt id, and the current receipt's
                            // payments are copied onto that id with the flag true.
                            receiptManager.setNewReceiptIntegrationId(UUID.randomUUID().toString());
                            receiptManager.setReceiptPaymentList(receiptManager.getCopyOfReceiptPaymentList(receiptManager.getCurrentReceipt().getPaymentList(), receiptManager.getNewReceiptIntegrationId(), true));

                            // In Serbia the receipt's partner is used when present; otherwise
                            // showPartnerDialog asks for one and calls fiscalCancel6 itself.
                            // Cancelling skips the payment-type, payment-list, order-number and
                            // cash-change steps.
                            if (posInterface.getBasicData().isCompanyInSerbia()) {
                                if (receiptManager.getCurrentReceipt().getPartner() != null) {
                                    mSelectedPartner = receiptManager.getCurrentReceipt().getPartner();
                                    fiscalCancel6();
                                } else {
                                    showPartnerDialog();
                                }
                            } else {
                                fiscalCancel6();
                            }
                            alertDialog.dismiss();
                        }
                    });
                }
            });


            alertDialog.show();
        }
        else {
            fiscalCancel2();
        }
    }

    /**
     * A payment-type change is offered only when fiscalizing and the basic data enables it;
     * otherwise the chain goes on to fiscalCancel3.
     */
    private void fiscalCancel2() {
        if (mReceiptAction == ReceiptAction.FISCALIZE_DOCUMENT &&
                this.posInterface.getBasicData().getIsPaymentTypeChangeEnabled()) {
            ChangePaymentTypeDialogFragment.show(requireActivity().getSupportFragmentManager(), this);
        }
        else {
            fiscalCancel3();
        }
    }

    /**
     * A failed partner and payment-type validation shows the error and ends the chain here.
     */
    public void fiscalCancel3() {
        try {
            this.posFragmentHelperValidator.validatePartnerWithNonCashPaymentTypeMe();
        } catch (AdeoPOSException e) {
            MessageDialogFragmentOk.show(getParentFragmentManager(), getString(R.string.message_alert_title_error), e.getMessage());
            return;
        }

        // Only fiscalizing a multi-payment receipt needs a payment split. The sticky
        // predefined-payments event is popped even when unused, and its list is taken only when it
        // holds two or more payments; otherwise the multi-payment dialog opens.
        if (mReceiptAction == ReceiptAction.FISCALIZE_DOCUMENT && currentReceiptIsMultiPayment()) {
            // check if payments were already entered before
            PredefinedMultiPaymentsEvent paymentEvent = EventFireHelper.popStickyPredefinedMultiPaymentsEvent();
            if (paymentEvent != null && paymentEvent.paymentList != null && paymentEvent.paymentList.size() > 1) {
                this.receiptManager.setReceiptPaymentList(paymentEvent.paymentList);
                fiscalCancel4();
            }
            else {
                MultiPaymentDialogFragment.show(requireActivity().getSupportFragmentManager(), this, this.receiptManager.getCurrentReceipt());
            }
        }
        else {
            // not a multi payment, so set just one payment
            Receipt r = this.receiptManager.getCurrentReceipt();

            // Builds one paid payment for the whole total with the receipt's payment type, stamped
            // without milliseconds. For example, a total of 25.0 gives a single paid 25.0 payment.
            Payment p = new Payment();
            p.setPaymentIntegrationId(r.getPaymentType().getIntegrationId());
            p.setIsPaid(true);
            p.setDateTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
            p.setReceiptIntegrationId(r.getIntegrationId());
            p.setAmount(r.getTotal());

            List<Payment> pl = new ArrayList<>();
            pl.add(p);

            this.receiptManager.setReceiptPaymentList(pl);
            fiscalCancel4();
        }
    }

    public void fiscalCancel4() {
        // When fiscalizing and the app has a non-null service client, the next order number is
        // fetched on the app executor before going on; otherwise fiscalCancel5 runs at once.
        if (this.mReceiptAction == ReceiptAction.FISCALIZE_DOCUMENT && this.posInterface.getApp().getxVisioServiceClient() != null) {
            // The activity is captured here on the UI thread because requireActivity throws once
            // the fragment is detached, and the background task still needs it to post back.
            final Activity activity = requireActivity();
            // get next xvisio order number
            this.showFiscalizationInProgressDialog();
            this.posInterface.getApp().getExecutorService().execute(() -> {
                // Runs on the executor thread; a null result becomes an empty print remark below.
                Integer xvisioOrder = PosFragmentHelper.getXvisioOrderNext(this.posInterface.getApp().getxVisioServiceClient());

                // because next is about UI updates run on UI thread
                activity.runOnUiThread(() -> {
                    // The remark, the event and the next step run on the UI thread. For example,
                    // order number 42 sets the print remark "42".
                    this.receiptManager.getCurrentReceipt().setPrintRemark(xvisioOrder != null ? String.valueOf(xvisioOrder) : "");
                    EventFireHelper.fireCurrentReceiptModifiedEvent(this.receiptManager.getCurrentReceipt(), false);
                    fiscalCancel5();
                });
            });
        }
        else {
            this.fiscalCancel5();
        }
    }

    public void fiscalCancel5() {
        // The cash-change dialog appears only when fiscalizing, change calculation is enabled and
        // the cash amount is non-null and above 0. A cash part of 0 or null goes straight to
        // fiscalCancel6.
        boolean askForAmountPayed = this.mReceiptAction == ReceiptAction.FISCALIZE_DOCUMENT
                && this.posInterface.getBasicData().isChangeCalculationEnabled()
                && getCurrentReceiptCashAmount() != null
                && getCurrentReceiptCashAmount() > 0;

        if (askForAmountPayed) {
            CalculateCashChangeDialogFragment.show(requireActivity().getSupportFragmentManager(), this,
                    this.receiptManager.getCurrentReceipt(), getCurrentReceiptCashAmount());
        }
        else {
            fiscalCancel6();
        }
    }

    public void fiscalCancel6() {
        // A Slovak corrective run ends here after creating the final corrective receipt, with no
        // payment or registration task started in this branch. An AdeoPOSException is rethrown
        // unchecked.
        if (this.receiptManager.isSkCorrectiveInProgress()) {
            try {
                this.receiptManager.createFinalCorrectiveReceipt();
            } catch (AdeoPOSException e) {
                throw new RuntimeException(e);
            }
        }
        else if ((this.mReceiptAction != ReceiptAction.FISCALIZE_DOCUMENT && this.mReceiptAction != ReceiptAction.CANCEL_DOCUMENT) ||
                this.receiptManager.getCurrentReceipt().getDocumentTypeEnum() != DocumentType.INVOICE ||
                this.receiptManager.getCurrentReceipt().getTotal() == 0) {
            // Actions other than fiscalize or cancel, non-invoice documents and zero totals skip
            // integrated payments. For example, a cancel with total 0 goes straight to
            // fiscalCancel7.
            fiscalCancel7();
        }
        else if (this.posFragmentHelperCardPayment.shouldTriggerCardPayment(this.receiptManager.getReceiptPaymentList())) {
            // With the integration checked by IntegrationUtil on, a last token time within the
            // limit 60 passed to dateTimeDiffIsLessThan is reused. Otherwise getIdToken fetches a
            // token, and its finished event starts the card payment.
            if (IntegrationUtil.isSevenPayIntegrationOn(this.posInterface.getApp())) {
                Date lastTokenDatetime = this.posInterface.getApp().getParamManager().getLastTokenDatetime();
                if (lastTokenDatetime != null && DateTimeUtil.dateTimeDiffIsLessThan(lastTokenDatetime, DateTimeUtil.getCurrentDateTime(), 60)) {
                    posFragmentHelperCardPayment.startCardPayment(this.receiptManager.getCurrentReceipt(), this.receiptManager.getReceiptPaymentList());
                }
                else {
                    getIdToken();
                }
            }
            else {
                posFragmentHelperCardPayment.startCardPayment(this.receiptManager.getCurrentReceipt(), this.receiptManager.getReceiptPaymentList());
            }
        }
        else if (this.posFragmentHelperMobilePayment.shouldTriggerMobilePayment(this.receiptManager.getReceiptPaymentList())) {
            // A mobile payment is checked only when no card payment was triggered.
            posFragmentHelperMobilePayment.startMobilePayment(this.receiptManager.getCurrentReceipt(), this.receiptManager.getReceiptPaymentList());
        }
        else {
            // With no integrated payment needed, registration starts directly.
            fiscalCancel7();
        }
    }

    protected void fiscalCancel7() {
        // The dialog shows before branching, and the catch below removes it when a pre-save fails.
        showFiscalizationInProgressDialog();
        if (this.posInterface.getBasicData().isCompanyInSerbia()) {
            // Serbia passes the action to the Rs task and skips the state-based pre-saves below.
            startTaxServiceRegistrationTaskRs(mReceiptAction);
        }
        else {
            try {

                boolean corrective = false;

                // Work done before registration depends on the state. The two fiscalize states
                // save with the user and payment list, the SUBSEQUENT_SUBMIT state only sets
                // corrective, and the cancel state saves under the new receipt id. Two states are
                // rejected, and any other state gets no pre-save.
                switch (this.receiptManager.getCurrentReceipt().getReceiptState().getIntegrationId()) {
                    case "bd1b2037-7548-448a-b1be-f480679241e8":
                    case "2ec66526-82e8-4548-b588-b2ad3c90aeaa":
                        this.receiptManager.preFiscalizeSave(this.posInterface.getLoggedInUser(), this.receiptManager.getReceiptPaymentList());
                        break;
                    case "9abf3caf-d4a0-4166-b4fd-a85069cb7a41":
                        corrective = true;
                        break;
                    case "397ec52f-5fff-4c33-855e-5e6fc4c17f63":
                        this.receiptManager.preCancelSave(this.receiptManager.getNewReceiptIntegrationId(), this.posInterface.getLoggedInUser(),
                                this.receiptManager.getReceiptPaymentList());
                        break;
                    case "684a9aaa-93ec-4498-8157-6b5e1f16a9a6":
                    case "01e470ac-e03c-40df-9179-b05c912a3705":
                        throw new AdeoPOSException(getString(R.string.msg_receipt_action_invalid));
                }

                // Slovakia uses the Sk task; any other non-Serbian company uses the generic task
                // with the corrective flag.
                if (this.posInterface.getBasicData().isCompanyInSlovakia()) {
                    startTaxServiceRegistrationTaskSk(this.receiptManager.getCurrentReceipt());
                }
                else {
                    this.startTaxServiceRegistrationTaskGeneric(corrective);
                }
            }
            catch (AdeoPOSException e) {
                // A failed pre-save removes the progress dialog before the error is shown, so the
                // dialog does not stay open.
                removeFiscalizationInProgressDialog();
                MessageDialogFragmentOk.show(getParentFragmentManager(), getString(R.string.message_alert_title_error), e.getMessage());
            }
        }
    }

    /**
     * Stamps the tip with the time, the current receipt's integration id as additional data, and
     * the state with the SUBSEQUENT_SUBMIT id, then saves it. With callTaxService, tip
     * registration also starts with storno true. A failed save becomes a RuntimeException.
     */
    public void saveTip(boolean callTaxService) {
        this.receiptManager.getTip().setDateTime(DateTimeUtil.getCurrentDateTimeNoMiliseconds());
        this.receiptManager.getTip().setAdditionalData(this.receiptManager.getCurrentReceipt().getIntegrationId());
        this.receiptManager.getTip().setReceiptState(this.posInterface.getReceiptStateManager().getState("9abf3caf-d4a0-4166-b4fd-a85069cb7a41"));

        try {
            this.posInterface.getReceiptManager().saveOrUpdate(this.receiptManager.getTip(), true, false);

            if (callTaxService) {
                this.startTaxServiceTipRegistrationTaskGeneric(this.receiptManager.getCurrentReceipt(), this.receiptManager.getTip(), true);
            }
        } catch (AdeoPOSException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Does nothing without a tip. Only a tip with a database id is deleted, and an unsaved one is
     * just dropped. If delete throws, the error is shown and the tip reference is kept.
     */
    public void deleteTip() {
        if (this.posInterface.getReceiptManager().getTip() != null) {
            try {
                if (this.posInterface.getReceiptManager().getTip().getId() != null) {
                    this.posInterface.getReceiptManager().delete(true, this.posInterface.getReceiptManager().getTip());
                }

                this.posInterface.getReceiptManager().setTip(null);
            } catch (AdeoPOSException e) {
                MessageDialogFragmentOk.show(getParentFragmentManager(), getString(R.string.message_alert_title_error), e.getMessage());
            }
        }
    }

    /**
     * Checks run in order, and the first failure opens its own dialog and returns false. They are:
     * no pos location in Slovakia for a movable register, a closed shift, then early validation by
     * state.
     */
    private boolean isValidForFiscalCancel() {
        if (this.posInterface.getBasicData().isCompanyInSlovakia() && this.posInterface.getPosLocationManager().getAllPosLocations().isEmpty()
                && !this.posInterface.getBasicData().isSKSNonMovableCashRegister()) {
            ((PosActivity) requireActivity()).addPosLocationDialog(requireActivity());
            return false;
        }

        if (!this.posInterface.getFiscalPeriodManager().isShiftOpen()) {
            ((PosActivity) requireActivity()).startOpenShiftDialog(requireActivity());
            return false;
        }

        try {
            // States not named here pass without validation; onClickFiscalCancel then rejects them
            // in its own switch.
            switch (this.receiptManager.getCurrentReceipt().getReceiptState().getIntegrationId()) {
                case "bd1b2037-7548-448a-b1be-f480679241e8":
                case "2ec66526-82e8-4548-b588-b2ad3c90aeaa":
                case "9abf3caf-d4a0-4166-b4fd-a85069cb7a41":
                    this.posFragmentHelperValidator.earlyFiscalizeReceiptValidate();
                    break;
                case "397ec52f-5fff-4c33-855e-5e6fc4c17f63":
                    this.posFragmentHelperValidator.earlyCancelReceiptValidate();
                    break;
                case "684a9aaa-93ec-4498-8157-6b5e1f16a9a6":
                case "01e470ac-e03c-40df-9179-b05c912a3705":
                    throw new AdeoPOSException(getString(R.string.msg_receipt_action_invalid));
            }
        } catch (AdeoPOSException e) {
            LoggingUtil.e(TAG, "Early receipt validation failed", e);
            MessageDialogFragmentOk.show(getParentFragmentManager(), getString(R.string.message_alert_title_error), e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * A copy goes through the Rs task whatever the company country and always prints afterwards.
     * It gets a new receipt id, with payments copied using the flag false where cancelling uses
     * true.
     */
    protected void issueReceiptCopyDocument() {

        mReceiptAction = ReceiptAction.CREATE_COPY_DOCUMENT;
        this.receiptManager.setDoPrintAfterFiscalizationFinished(true);
        this.showFiscalizationInProgressDialog();

        this.receiptManager.setNewReceiptIntegrationId(UUID.randomUUID().toString());
        this.receiptManager.setReceiptPaymentList(this.receiptManager.getCopyOfReceiptPaymentList(this.receiptManager.getCurrentReceipt().getPaymentList(), this.receiptManager.getNewReceiptIntegrationId(), false));

        this.startTaxServiceRegistrationTaskRs(mReceiptAction);
    }

    /**
     * storno is true when getReceiptCanceledByThisReceipt finds a receipt cancelled by the current
     * one. A receipt already in the cancel state id starts no task, and the progress dialog is
     * removed.
     */
    private void startTaxServiceRegistrationTaskGeneric(boolean isCorrective) {
        this.showFiscalizationInProgressDialog();

        boolean storno = this.receiptManager.getReceiptCanceledByThisReceipt(this.receiptManager.getCurrentReceipt()) != null;

        if (!this.receiptManager.currentReceiptIsInState("397ec52f-5fff-4c33-855e-5e6fc4c17f63")) {
            new TaxServiceRegistrationTask(this.posInterface, this, this.receiptManager.getCurrentReceipt(), storno, isCorrective).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            removeFiscalizationInProgressDialog();
        }
    }

    /**
     * Applies the same guard to tips: a tip in the cancel state id starts no task.
     */
    public void startTaxServiceTipRegistrationTaskGeneric(Receipt receipt, Receipt tip, boolean storno) {
        this.showFiscalizationInProgressDialog();

        if (!this.receiptManager.tipIsInState(tip, "397ec52f-5fff-4c33-855e-5e6fc4c17f63")) {
            new TaxServiceTipRegistrationTask(this.posInterface, this, receipt, tip, storno).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            removeFiscalizationInProgressDialog();
        }
    }

    /**
     * The task gets the new receipt id, the payment list and mSelectedPartner as they are now. The
     * repeat button in the callback reuses them unchanged.
     */
    public void startTaxServiceRegistrationTaskRs(ReceiptAction action) {
        this.showFiscalizationInProgressDialog();
        new TaxServiceRegistrationTaskRs(this.posInterface, this, action,
                this.receiptManager.getNewReceiptIntegrationId(), this.receiptManager.getReceiptPaymentList(), mSelectedPartner)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Unlike the generic task there is no state guard here. storno is derived from the current
     * receipt, not from r.
     */
    public void startTaxServiceRegistrationTaskSk(Receipt r) {
        this.showFiscalizationInProgressDialog();

        boolean storno = this.receiptManager.getReceiptCanceledByThisReceipt(this.receiptManager.getCurrentReceipt()) != null;

        new TaxServiceRegistrationTaskSk(this.posInterface, this, r, storno).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A null response means a corrective order still waiting for its answer, so events fire, a
     * warning appears and no retry is offered. A success stores fr.getJir(); if that update
     * throws, error stays true and the retry dialog follows.
     */
    public void taxServiceRegistrationTaskCallback(FiscalizationResponse fr, boolean storno) {
        boolean error = true;

        if (fr == null) {
            // corrective fiscalization has been ordered but response hasn't been returned yet.
            this.removeFiscalizationInProgressDialog();
            EventFireHelper.fireCurrentReceiptModifiedEvent(this.receiptManager.getCurrentReceipt(), false);
            EventFireHelper.fireReceiptFiscalizeCallFinishedEvent(this.receiptManager.getCurrentReceipt(), this.receiptManager.getDoPrintAfterFiscalizationFinished());
            MessageDialogFragmentOk.show(getParentFragmentManager(), getString(R.string.message_alert_title_warning),
                    getString(R.string.warning_corrective_fiscalization_order));
            error = false;
        }
        else if (fr.isSuccess()) {
            try {
                this.receiptManager.updateOnFiscalSuccess(fr.getJir());
                error = false;
            } catch (AdeoPOSException e) {
                LoggingUtil.e(TAG, e);
            }

            if (!error) {
                EventFireHelper.fireCurrentReceiptModifiedEvent(this.receiptManager.getCurrentReceipt(), false);
                EventFireHelper.fireReceiptFiscalizeCallFinishedEvent(this.receiptManager.getCurrentReceipt(),
                        this.receiptManager.getDoPrintAfterFiscalizationFinished());
            }

            removeFiscalizationInProgressDialog();
        }

        if (error) {
            // The service's own message replaces the default text when present; the default
            // depends on storno.
            String errorMessage = requireActivity().getString(storno ? R.string.msg_storno_failed_with_options : R.string.msg_fiscalize_failed_with_options);
            errorMessage = fr.getServiceErrorMessage() != null ? fr.getServiceErrorMessage() : errorMessage;

            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setCancelable(false);
            // The dialog cannot be cancelled. Repeat later fires the finished events for the
            // receipt as it is, and repeat starts the generic task again with isCorrective true.
            builder.setTitle(requireActivity().getString(R.string.message_alert_title_error))
                    .setMessage(errorMessage)
                    .setNeutralButton(requireActivity().getString(R.string.fiscalize_failed_btn_repeat_later), (di, i) -> {
                        EventFireHelper.fireCurrentReceiptModifiedEvent(this.receiptManager.getCurrentReceipt(), false);
                        EventFireHelper.fireReceiptFiscalizeCallFinishedEvent(this.receiptManager.getCurrentReceipt(),
                                this.receiptManager.getDoPrintAfterFiscalizationFinished());
                        di.dismiss();
                    })
                    .setPositiveButton(requireActivity().getString(R.string.fiscalize_failed_btn_repeat), (di, i) -> {
                        this.startTaxServiceRegistrationTaskGeneric(true);
                        di.dismiss();
                    });

            AlertDialog alertDialog = builder.create();
            // The progress dialog goes before the error dialog shows. The buttons go to
            // ClickGuard.guard only after show, because AlertDialog.getButton returns them only
            // once the dialog is shown.
            removeFiscalizationInProgressDialog();
            alertDialog.show();
            ClickGuard.guard(alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL), new View[]{alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)});
        }
    }

    /**
     * Tip counterpart of the receipt callback. Null fires the tip finished event with false and is
     * not an error; a success calls updateOnTipFiscalSuccess and fires true. Failures offer repeat
     * later, which fires false, or a retry with storno true.
     */
    public void taxServiceTipRegistrationTaskCallback(FiscalizationResponse fr) {
        boolean error = true;
        if (fr == null) {
            EventFireHelper.fireTipFiscalizeCallFinishedEvent(false);
            this.removeFiscalizationInProgressDialog();
            error = false;
        }
        else if (fr.isSuccess()) {
            try {
                this.receiptManager.updateOnTipFiscalSuccess();
                error = false;
            } catch (AdeoPOSException e) {
                LoggingUtil.e(TAG, e);
            }

            if (!error) {
                EventFireHelper.fireTipFiscalizeCallFinishedEvent(true);
            }

            removeFiscalizationInProgressDialog();
        }

        if (error) {
            String errorMessage = requireActivity().getString(R.string.msg_tip_fiscalize_failed_with_options);
            errorMessage = fr.getServiceErrorMessage() != null ? fr.getServiceErrorMessage() : errorMessage;

            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setCancelable(false);
            builder.setTitle(requireActivity().getString(R.string.message_alert_title_error))
                    .setMessage(errorMessage)
                    .setNeutralButton(requireActivity().getString(R.string.fiscalize_failed_btn_repeat_later), (di, i) -> {
                        EventFireHelper.fireTipFiscalizeCallFinishedEvent(false);
                        di.dismiss();
                    })
                    .setPositiveButton(requireActivity().getString(R.string.fiscalize_failed_btn_repeat), (di, i) -> {
                        this.startTaxServiceTipRegistrationTaskGeneric(this.receiptManager.getCurrentReceipt(), this.receiptManager.getTip(), true);
                        di.dismiss();
                    });

            AlertDialog alertDialog = builder.create();
            removeFiscalizationInProgressDialog();
            alertDialog.show();
            ClickGuard.guard(alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL), new View[]{alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)});
        }
    }

    /**
     * Cancel and copy actions update the new receipt and fire the modified event with true, while
     * other actions update the current receipt and fire false. A failed update after a successful
     * response throws AssertionError.
     */
    public void taxServiceRegistrationTaskCallbackRs(FiscalizationCreateInvoiceResponseRs createInvoiceResponse, ReceiptAction action) {
        if (createInvoiceResponse.isSuccess()) {
            try {
                if (action == ReceiptAction.CANCEL_DOCUMENT || action == ReceiptAction.CREATE_COPY_DOCUMENT) {
                    this.receiptManager.updateOnNewReceiptFiscalSuccessRs(createInvoiceResponse, action, this.receiptManager.getReceiptPaymentList());
                    EventFireHelper.fireCurrentReceiptModifiedEvent(this.receiptManager.getCurrentReceipt(), true);
                }
                else {
                    this.receiptManager.updateOnCurrentReceiptFiscalSuccessRs(createInvoiceResponse, this.receiptManager.getReceiptPaymentList());
                    EventFireHelper.fireCurrentReceiptModifiedEvent(this.receiptManager.getCurrentReceipt(), false);
                }

                EventFireHelper.fireReceiptFiscalizeCallFinishedEvent(this.receiptManager.getCurrentReceipt(), this.receiptManager.getDoPrintAfterFiscalizationFinished());
                this.removeFiscalizationInProgressDialog();
            }
            catch (AdeoPOSException e) {
                LoggingUtil.e(TAG, e);
                throw new AssertionError("Receipt save failed", e);
            }
        }
        else {
            // A failure shows the response's full UI error as a warning. Cancel only refreshes the
            // receipt, and repeat reruns the task with the same action.
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setCancelable(false);
            builder.setTitle(requireActivity().getString(R.string.message_alert_title_warning))
                    .setMessage(createInvoiceResponse.getFullUIErrorMessage())
                    .setNeutralButton(requireActivity().getString(R.string.cancel), (di, i) -> {
                        EventFireHelper.fireCurrentReceiptModifiedEvent(this.receiptManager.getCurrentReceipt(), false);
                        di.dismiss();
                    })
                    .setPositiveButton(requireActivity().getString(R.string.fiscalize_failed_btn_repeat), (di, i) -> {
                        this.startTaxServiceRegistrationTaskRs(action);
                        di.dismiss();
                    });
            AlertDialog alertDialog = builder.create();
            removeFiscalizationInProgressDialog();
            alertDialog.show();
            ClickGuard.guard(alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL), new View[]{alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)});
        }
    }

    /**
     * A null response is a pending corrective order, as in the generic callback. On success an
     * update failure is shown, but the events still fire. A failed response also fires the finish
     * events before showing the service error, with no retry offered.
     */
    public void taxServiceRegistrationTaskCallbackSk(FiscalizationResponse fr, boolean storno) {
        if (fr == null) {
            // corrective fiscalization has been ordered but response hasn't been returned yet.
            this.removeFiscalizationInProgressDialog();
            EventFireHelper.fireCurrentReceiptModifiedEvent(this.receiptManager.getCurrentReceipt(), false);
            EventFireHelper.fireReceiptFiscalizeCallFinishedEvent(this.receiptManager.getCurrentReceipt(), this.receiptManager.getDoPrintAfterFiscalizationFinished());
            MessageDialogFragmentOk.show(getParentFragmentManager(), getString(R.string.message_alert_title_warning),
                    getString(R.string.warning_corrective_fiscalization_order));
        }
        else if (fr.isSuccess()) {
            try {
                this.receiptManager.updateOnCurrentReceiptFiscalSuccessSk((RegisterReceiptResp) fr.getResponseData());
            } catch (AdeoPOSException e) {
                LoggingUtil.e(TAG, e);
                MessageDialogFragmentOk.show(getParentFragmentManager(), getString(R.string.message_alert_title_error), e.getMessage());
            }

            EventFireHelper.fireCurrentReceiptModifiedEvent(this.receiptManager.getCurrentReceipt(), false);
            EventFireHelper.fireReceiptFiscalizeCallFinishedEvent(this.receiptManager.getCurrentReceipt(), this.receiptManager.getDoPrintAfterFiscalizationFinished());
            this.removeFiscalizationInProgressDialog();
        }
        else {
            EventFireHelper.fireCurrentReceiptModifiedEvent(this.receiptManager.getCurrentReceipt(), false);
            EventFireHelper.fireReceiptFiscalizeCallFinishedEvent(this.receiptManager.getCurrentReceipt(), this.receiptManager.getDoPrintAfterFiscalizationFinished());
            this.removeFiscalizationInProgressDialog();
            MessageDialogFragmentOk.show(getParentFragmentManager(), getString(R.string.message_alert_title_warning), fr.getServiceErrorMessage());
        }
    }

    /**
     * On OK the receipt gets the id of the first active payment type. The dialog is shown under
     * the tag "PosFragment".
     */
    protected void openPaymentTypeWarningDialog(Receipt r) {
        DialogInterface.OnClickListener onOKClickListener = (dialog, which) -> {
            r.setPaymentTypeId(this.posInterface.getPaymentTypeManager().getActivePaymentTypes().get(0).getId());
        };

        MessageDialogFragmentOk dialog = MessageDialogFragmentOk.newInstance(getString(R.string.message_alert_title_info),
                getString(R.string.error_payment_type_deactivated), onOKClickListener);

        dialog.show(getParentFragmentManager(), "PosFragment");
    }

    /**
     * Shows only when the fragment is attached and no dialog is already showing, so repeated calls
     * in the chain, such as fiscalCancel7 followed by a start-task method, leave one dialog. It is
     * indeterminate and not cancelable.
     */
    private void showFiscalizationInProgressDialog() {
        if (isAdded() && (this.pDialog == null || !this.pDialog.isShowing())) {
            this.pDialog = ProgressDialog.show(requireActivity(), "", requireActivity().getString(R.string.msg_progress_dialog_fiscalize), true, false);
        }
    }

    /**
     * Each registration callback calls this before showing its result or error dialog.
     */
    public void removeFiscalizationInProgressDialog() {
        AndroidUtil.dismissWithCheck(this.pDialog);
    }

    /**
     * Copies object type, request and response onto the stored payment whose integration id
     * matches, ignoring case. The tip's payment list is searched while a tip transaction runs,
     * otherwise the receipt payment list. No match throws AssertionError.
     */
    public void onIntegratedPaymentSuccess(Payment payment) {
        boolean found = false;
        for (Payment p : this.posInterface.getReceiptManager().getTipTransactionInProgress() ? this.posInterface.getReceiptManager().getTip().getPaymentList() : this.receiptManager.getReceiptPaymentList()) {
            if (payment.getPaymentIntegrationId().equalsIgnoreCase(p.getPaymentIntegrationId())) {
                p.setObjectType(payment.getObjectType());
                p.setRequest(payment.getRequest());
                p.setResponse(payment.getResponse());
                found = true;
                break;
            }
        }

        if (!found) {
            throw new AssertionError("Called onIntegratedPaymentSuccess with not found payment=" + payment.getPaymentIntegrationId());
        }
    }

    /**
     * mSelectedPartner is reset for this dialog. Tapping the text opens partner selection and
     * shows the chosen name, and the remove button clears both.
     */
    public void showPartnerDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.corrective_dialog_title);

        final View view = View.inflate(getContext(), R.layout.cancel_receipt_partner_dialog, null);
        builder.setView(view);
        mSelectedPartner = null;

        final TextView partnerText = view.findViewById(R.id.cancel_receipt_details_partner);

        partnerText.setOnClickListener(v -> {
            PartnerSelectDialogFragment partnerDialogFragment = new PartnerSelectDialogFragment();
            partnerDialogFragment.setOnPartnerSelectedListener((Partner partner) -> {
                mSelectedPartner = partner;
                partnerText.setText(partner != null ? partner.getPartnerName() : "");
            });

            partnerDialogFragment.show(requireActivity().getSupportFragmentManager(), PartnerSelectDialogFragment.TAG);
        });

        view.findViewById(R.id.cancel_btn_rm_partner).setOnClickListener(v -> {
            mSelectedPartner = null;
            partnerText.setText("");
        });

        builder.setPositiveButton(getString(R.string.btn_continue), null);
        builder.setNegativeButton(getString(R.string.cancel), null);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener((di) -> {
            // own listener on the positive button keeps the dialog open until a valid partner is selected
            Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            b.setOnClickListener(view2 -> {
                if (mSelectedPartner == null) {
                    Toast.makeText(getContext(), getString(R.string.cancel_receipt_partner_warning), Toast.LENGTH_SHORT).show();
                }
                else {
                    // PartnerValidator.validate returning null counts as valid. Only then does the
                    // chain go on to fiscalCancel6 and the dialog close; otherwise a toast appears
                    // and the dialog stays open.
                    if (PartnerValidator.validate(mSelectedPartner, mSelectedPartner.getPartnerIdentificationType(), mSelectedPartner.getCountry(),
                            this.posInterface.getBasicData().getCompanyCountryCode(), requireActivity()) == null) {
                        this.fiscalCancel6();
                        dialog.dismiss();
                    }
                    else {
                        Toast.makeText(requireActivity(), R.string.pre_fical_save_partner_validation_failed, Toast.LENGTH_LONG).show();
                    }
                }
            });

            // The negative button is disabled, and back or outside touches cannot cancel, so the
            // dialog ends only with a valid partner.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        });

        dialog.show();
    }

    public PosFragmentHelperCardPayment getPosFragmentHelperCardPayment() {
        return posFragmentHelperCardPayment;
    }

    public PosFragmentHelperMobilePayment getPosFragmentHelperMobilePayment() {
        return posFragmentHelperMobilePayment;
    }

    /**
     * The result comes back as GetIdTokenFinishedEvent, whose handler closes this dialog and, for
     * a manual fetch, starts the card or tip payment.
     */
    public void getIdToken() {
        this.progressDialog = ProgressDialog.show(requireActivity(), "", getString(R.string.msg_progress_dialog_wait), true, false);

        Intent intentToToken = new Intent(requireActivity(), IdTokenIntentService.class);
        requireActivity().startService(intentToToken);
    }
}
