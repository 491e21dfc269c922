/*
 * Drives the horizontal point-of-sale main screen. It builds the action buttons and the
 * payment-type spinner, and on each resume it swaps the entry pane and the receipt-items pane,
 * then redraws the total and the button states from the current receipt. Button clicks go through
 * onClick to handlers inherited from PosFragment. EventBus events about receipt changes,
 * payment-type sync and table edits refresh the spinner, total, table label and enabled states.
 * Every path reads the receipt held by the receipt manager, and the views found in onCreateView
 * must exist before any resume or event handler runs.
 */
package hr.fenmera.adeopos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.eventbus.events.CurrentReceiptModifiedEvent;
import hr.fenmera.adeopos.eventbus.events.PaymentTypesSyncFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.ReceiptItemCreatedEvent;
import hr.fenmera.adeopos.eventbus.events.TableUpdatedOrDeletedEvent;
import hr.fenmera.adeopos.helper.ClickGuard;
import hr.fenmera.adeoposlib.dao.generated.OrderLocation;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptState;
import hr.fenmera.adeoposlib.model.DocumentType;
import hr.fenmera.adeoposlib.model.OpenReceiptPrintType;
import hr.fenmera.adeoposlib.util.NumberUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PosFragmentHorizontalMain extends PosFragment
        implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Root view kept so event handlers can look up the total text view and rebuild the spinner
     * after onCreateView has finished.
     */
    private View fView;
    private Button btnFiskalCancel;         //fiscal option or cancel submit receipt
    private Button btnReceiptDetails;
    private Button btnSave;                 //submit current receipt
    private Button btnPrint;
    private Button btnChooseTable;
    private Spinner spnPaymentType;
    private LinearLayout spnPaymentTypeWrapper;
    /**
     * Index of the last payment type acted on; onItemSelected ignores any callback that reports
     * this same index again.
     */
    private int spinnerLastPosition;

    public PosFragmentHorizontalMain() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fView = inflater.inflate(R.layout.pos_fragment_horizontal_main_layout, container, false);
        btnFiskalCancel = fView.findViewById(R.id.button_fiskal_cancel);
        Button btnNewReceipt = fView.findViewById(R.id.button_new_receipt);
        btnReceiptDetails = fView.findViewById(R.id.button_receipt_details);
        btnSave = fView.findViewById(R.id.button_save);
        btnPrint = fView.findViewById(R.id.button_print);
        btnChooseTable = fView.findViewById(R.id.button_choose_table);
        // The table button is hidden when order locations are not enabled and allowed, but it
        // still gets a listener and a click guard below.
        if (!posInterface.getBasicData().isOrderLocationEnabledAndAllowed()) {
            btnChooseTable.setVisibility(View.GONE);
        }
        // Starting at 0 means a callback reporting position 0 before any real change is ignored,
        // such as the one a Spinner sends when first laid out.
        spinnerLastPosition = 0;
        spnPaymentType = posFragmentHelper.initSpinnerPaymentType(R.id.spinner_payment_type, fView, this);
        // The wrapper is kept so that enableDisableActionButtons can set its enabled state
        // together with the spinner's.
        spnPaymentTypeWrapper = (LinearLayout) spnPaymentType.getParent();
        btnFiskalCancel.setOnClickListener(this);
        btnNewReceipt.setOnClickListener(this);
        btnReceiptDetails.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnPrint.setOnClickListener(this);
        btnChooseTable.setOnClickListener(this);
        // Print and details get a separate guard call with an explicit 2000L argument; the other
        // four buttons use the guard without one.
        ClickGuard.guard(btnFiskalCancel, btnNewReceipt, btnSave, btnChooseTable);
        ClickGuard.guard(2000L, btnPrint, btnReceiptDetails);
        return fView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so both panes are rebuilt with fresh fragment instances each
        // time the screen comes back.
        showFragments(posInterface.getBasicData().isUseCodeEntry());
        updateTotal(posInterface.getReceiptManager().getCurrentReceipt());
        // Buttons are set from the receipt as it stands now; later changes reach them through
        // CurrentReceiptModifiedEvent.
        enableDisableActionButtons(posInterface.getReceiptManager().getCurrentReceipt());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_fiskal_cancel:
                onClickFiscalCancel(true);
                break;
            // The host activity must be a PosActivity, because the cast below fails otherwise.
            case R.id.button_new_receipt:
                ((PosActivity) getActivity()).createNewReceipt();
                break;
            case R.id.button_receipt_details:
                onClickReceiptDetails();
                break;
            case R.id.button_save:
                onClickSave();
                break;
            case R.id.button_print:
                onClickPrint();
                break;
            case R.id.button_choose_table:
                onClickChooseTable();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Spinner spinnerPaymentType = fView.findViewById(R.id.spinner_payment_type);
        // Example: with the last position at 0, choosing index 3 applies the new type,
        // recalculates for Slovakian companies and stores 3; a repeated callback for 3 then does
        // nothing.
        if (position != spinnerLastPosition) {
            paymentTypeSelected(spinnerPaymentType, position);
            // Only Slovakian companies get this recalculation, which uses the configured math
            // type, the VAT-system flag and the number of rounding decimals.
            if (posInterface.getBasicData().isCompanyInSlovakia()) {
                posInterface.getReceiptManager().getCurrentReceipt().recalculate(posInterface.getBasicData().getMathType(),
                        posInterface.getBasicData().isInVatSystem(),
                        posInterface.getBasicData().getNumOfDecimalsInMathRound());
            }
            spinnerLastPosition = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Order matters: the buttons are set first, then the spinner is rebuilt and refilled for the
     * event's receipt, and after that come the payment-type check, the total and the table label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentReceiptModifiedEvent event) {
        enableDisableActionButtons(event.receipt);
        spnPaymentType = posFragmentHelper.initSpinnerPaymentType(R.id.spinner_payment_type
                , fView, this);
        posFragmentHelper.spinnerPaymentTypePopulate(fView, event.receipt, R.id.spinner_payment_type);
        boolean changesAllowed = currentReceiptChangesAllowed();
        // The receipt must carry a payment type id, because longValue is called on it directly.
        PaymentType paymentType = posInterface.getPaymentTypeManager().getPaymentType(event.receipt.getPaymentTypeId().longValue());
        // The warning appears only when the receipt can still be changed and its payment type is
        // unknown to the manager or inactive; a locked receipt never triggers it.
        boolean paymentTypeDisabled = changesAllowed
                && (paymentType == null || !paymentType.getIsActive());
        if (paymentTypeDisabled) {
            openPaymentTypeWarningDialog(event.receipt);
        }
        updateTotal(event.receipt);
        // A table id that no longer resolves to a location falls back to the generic choose-table
        // label, just as a receipt without a table does.
        if (event.receipt.getOrderLocationId() != null) {
            OrderLocation table = posInterface.getOrderLocationManager().find(event.receipt.getOrderLocationId().longValue());
            if (table == null) {
                btnChooseTable.setText(getString(R.string.sct_choose_table));
            } else {
                btnChooseTable.setText(table.getName());
            }
        } else {
            btnChooseTable.setText(getString(R.string.sct_choose_table));
        }
    }

    /**
     * No thread mode is given, so EventBus delivers this on the posting thread; the work is passed
     * to the PosFragment handler.
     */
    @Subscribe
    public void onEvent(ReceiptItemCreatedEvent event) {
        onReceiptItemCreatedEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaymentTypesSyncFinishedEvent event) {
        // Applies the same missing-or-inactive rule as the receipt-modified handler, but reads the
        // receipt from the manager and checks before the spinner is rebuilt.
        boolean changesAllowed = currentReceiptChangesAllowed();
        PaymentType paymentType = posInterface.getPaymentTypeManager().getPaymentType(posInterface.getReceiptManager().getCurrentReceipt().getPaymentTypeId().longValue());
        boolean paymentTypeDisabled = changesAllowed
                && (paymentType == null || !paymentType.getIsActive());
        if (paymentTypeDisabled) {
            openPaymentTypeWarningDialog(posInterface.getReceiptManager().getCurrentReceipt());
        }

        // The spinner is rebuilt and refilled because the synced list of payment types may differ
        // from the one it showed.
        spnPaymentType = posFragmentHelper.initSpinnerPaymentType(R.id.spinner_payment_type
                , fView, this);
        posFragmentHelper.spinnerPaymentTypePopulate(fView, posInterface.getReceiptManager().getCurrentReceipt(), R.id.spinner_payment_type);
    }

    /**
     * Being sticky, the last posted table event is also delivered when the fragment registers, so
     * the label catches up with edits made while it was not listening.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TableUpdatedOrDeletedEvent event) {
        // Unlike the receipt-modified handler, this one leaves the label as it is when the receipt
        // has no table.
        if (posInterface.getReceiptManager().getCurrentReceipt().getOrderLocationId() != null) {
            OrderLocation table = posInterface.getOrderLocationManager().find(posInterface.getReceiptManager().getCurrentReceipt().getOrderLocationId().longValue());
            if (table == null) {
                btnChooseTable.setText(getString(R.string.sct_choose_table));
            } else {
                btnChooseTable.setText(table.getName());
            }
        }
    }

    /**
     * Both panes are replaced rather than added, so repeated calls leave one fragment per pane;
     * pane1 gets code entry or resource buttons depending on the setting.
     */
    private void showFragments(boolean isUseCodeEntry) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

        Fragment frag1 = isUseCodeEntry ? new PosFragmentResourceCodeEntry() : new PosFragmentResourceButtons();
        Fragment frag2 = new PosFragmentHorizontalReceiptItems();
        transaction.replace(R.id.pane1, frag1);
        transaction.replace(R.id.pane2, frag2);
        transaction.commit();
    }

    private void updateTotal(Receipt receipt) {
        TextView viewToUpdate = fView.findViewById(R.id.textView_total);
        // Shows the localized total label, a colon and the receipt total formatted with a dot as
        // the decimal separator.
        viewToUpdate.setText(String.format("%s: %s", getString(R.string.sct_total), NumberUtil.formatAsDecimalWithDotSeparator(receipt.getTotal())));
    }

    /**
     * Sets every action control from one receipt. Whether the receipt still allows changes drives
     * details, spinner, table and save; the open-receipt print setting drives print; the receipt
     * state drives the fiscal/cancel button.
     */
    private void enableDisableActionButtons(Receipt receipt) {
        ReceiptState r = receipt.getReceiptState();
        boolean shiftOpen = posInterface.getFiscalPeriodManager().isShiftOpen();
        boolean isReceiptItemsEmpty = receipt.getReceiptItemList().isEmpty();
        boolean isReceiptItemsFilled = !isReceiptItemsEmpty;
        // Despite its name, this flag gates every editable control, not only the payment type.
        boolean paymentTypeModifyingAllowed = receiptChangesAllowed(receipt);
        // A copy is detected by comparing the document type id with the id of the COPY type.
        boolean isReceiptCopy = receipt.getDocumentType() == DocumentType.COPY.getId();

        // The fiscal button's label depends on whether RS registration is enabled.
        int fiscalBtnTxtResId = posInterface.getBasicData().isRsRegistrationEnabled() ? R.string.sct_fiskal_fiscal_on : R.string.sct_fiskal_fiscal_off;

        btnReceiptDetails.setEnabled(paymentTypeModifyingAllowed);
        spnPaymentType.setEnabled(paymentTypeModifyingAllowed);
        spnPaymentTypeWrapper.setEnabled(paymentTypeModifyingAllowed);
        btnChooseTable.setEnabled(paymentTypeModifyingAllowed);

        // The initial state is identified by a fixed state integration id passed to the receipt
        // manager.
        boolean currentReceiptInInitialState = posInterface.getReceiptManager()
                .receiptIsInState(receipt, "bd1b2037-7548-448a-b1be-f480679241e8");
        boolean currentReceiptInChangeForbiddenState = posInterface.getReceiptManager()
                .receiptIsInChangeForbiddenState(receipt);
        // DISABLED allows printing only once the receipt is in a change-forbidden state and has
        // items. ENABLED and ENABLED_ORDER_TEXT allow it for any receipt with items that is not in
        // the initial state. Any other mode leaves the print button as it was.
        if (posInterface.getBasicData().getOpenReceiptPrintType() == OpenReceiptPrintType.DISABLED) {
            btnPrint.setEnabled(currentReceiptInChangeForbiddenState && !isReceiptItemsEmpty);
            btnPrint.setText(R.string.sct_print);
        } else if (posInterface.getBasicData().getOpenReceiptPrintType() == OpenReceiptPrintType.ENABLED) {
            btnPrint.setEnabled(!isReceiptItemsEmpty && !currentReceiptInInitialState);
            btnPrint.setText(R.string.sct_print);
        } else if (posInterface.getBasicData().getOpenReceiptPrintType() == OpenReceiptPrintType.ENABLED_ORDER_TEXT) {
            btnPrint.setEnabled(!isReceiptItemsEmpty && !currentReceiptInInitialState);
            // While the receipt can still change, this mode labels the button as an order print
            // instead of a receipt print.
            if (!currentReceiptInChangeForbiddenState) {
                btnPrint.setText(R.string.sct_print_order);
            } else {
                btnPrint.setText(R.string.sct_print);
            }
        }

        // An editable receipt can be saved or fiscalized as soon as it has at least one item.
        if (paymentTypeModifyingAllowed) {
            btnFiskalCancel.setText(getString(fiscalBtnTxtResId));
            btnFiskalCancel.setEnabled(isReceiptItemsFilled);
            btnSave.setEnabled(isReceiptItemsFilled);
        } else {
            // Both buttons start disabled and only the state switch below can re-enable
            // fiscal/cancel; a state id not listed keeps it disabled with its previous label.
            btnSave.setEnabled(false);
            btnFiskalCancel.setEnabled(false);
            // branch on the receipt state's integration id
            switch (r.getIntegrationId()) {
                case "397ec52f-5fff-4c33-855e-5e6fc4c17f63":
                    btnFiskalCancel.setText(getString(R.string.sct_cancel));
                    // This parses as (!shiftOpen || tip) ? false : true, so the button is enabled
                    // only with an open shift on a document that is not a tip.
                    btnFiskalCancel.setEnabled(!shiftOpen
                            || receipt.getDocumentTypeEnum() == DocumentType.TIP ? false : true);
                    break;
                case "9abf3caf-d4a0-4166-b4fd-a85069cb7a41":
                    btnFiskalCancel.setText(getString(fiscalBtnTxtResId));
                    btnFiskalCancel.setEnabled(!shiftOpen
                            || receipt.getDocumentTypeEnum() == DocumentType.TIP ? false : true);
                    break;
                // This state id and the next one keep the button disabled and only change its
                // label.
                case "684a9aaa-93ec-4498-8157-6b5e1f16a9a6":
                    btnFiskalCancel.setText(getString(fiscalBtnTxtResId));
                    btnFiskalCancel.setEnabled(false);
                    break;
                case "01e470ac-e03c-40df-9179-b05c912a3705":
                    btnFiskalCancel.setText(getString(R.string.sct_cancel));
                    btnFiskalCancel.setEnabled(false);
                    break;
            }
            //cant fiskal/cancel copy
            if (isReceiptCopy) {
                btnFiskalCancel.setEnabled(false);
            }
        }
        // The details button gets the changed background when details were entered; on a locked
        // receipt its background is left untouched.
        if (paymentTypeModifyingAllowed) {
            btnReceiptDetails.setBackgroundResource(someDataEnteredInReceiptDetails(receipt)
                    ? R.drawable.custom_btn_changed
                    : R.drawable.custom_btn);
        }

    }

}
