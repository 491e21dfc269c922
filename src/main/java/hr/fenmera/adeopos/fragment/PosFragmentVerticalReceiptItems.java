/*
 * Shows the current receipt as a table of item rows, each with quantity, discount and detail
 * controls, together with the action buttons and a payment type spinner, and keeps which controls
 * are enabled in step with the receipt. Each CurrentReceiptModifiedEvent rebuilds the rows, the
 * total line and the spinner, then reapplies the enable rules. onResume reapplies the rules for
 * the receipt the receipt manager holds. One onClick receives the clicks from both the buttons and
 * the row controls and routes them by view id; row handlers find their ReceiptItem through the
 * view tag set when the row was built. Quantity changes go through the receipt manager and are
 * announced by firing events instead of editing widgets here, and several branches run only when
 * the company is in Slovakia.
 */
package hr.fenmera.adeopos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.eventbus.events.CurrentReceiptModifiedEvent;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.eventbus.events.PaymentTypesSyncFinishedEvent;
import hr.fenmera.adeopos.gui.adapter.PaymentTypeAdapter;
import hr.fenmera.adeopos.helper.ClickGuard;
import hr.fenmera.adeopos.helper.PaymentTypeHelper;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.dao.generated.ReceiptState;
import hr.fenmera.adeoposlib.model.DocumentType;
import hr.fenmera.adeoposlib.model.OpenReceiptPrintType;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.comparator.ReceiptItemAddedOrderComparator;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PosFragmentVerticalReceiptItems extends PosFragment implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemSelectedListener {
    private Button btnFiskalCancel;
    private Button btnSave;
    private Button btnReceiptDetails;
    private Button btnPrint;
    private Spinner spnPaymentType;
    private LinearLayout spnPaymentTypeWrapper;
    /**
     * Position last handled by onItemSelected. It is set to 0 in onCreateView, so a selection
     * callback at position 0 is ignored until another position has been picked.
     */
    private int spinnerLastPosition;
    private TextView textViewItemDetails;

    /**
     * Root view kept so the event handler can re-initialize the spinner inside it.
     */
    private View fView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Without a parent container no view is inflated and none of the listeners or fields below
        // are set.
        if (parent == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.pos_fragment_vertical_receipt_items_layout, parent, false);
        fView = view;
        btnFiskalCancel = (Button) view.findViewById(R.id.button_fiskal_cancel);
        Button btnNewReceipt = (Button) view.findViewById(R.id.button_new_receipt_f2);
        btnSave = (Button) view.findViewById(R.id.button_save);
        btnReceiptDetails = (Button) view.findViewById(R.id.button_receipt_details);
        btnPrint = (Button) view.findViewById(R.id.button_print_f2);

        btnFiskalCancel.setOnClickListener(this);
        btnNewReceipt.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnReceiptDetails.setOnClickListener(this);
        btnPrint.setOnClickListener(this);

        spinnerLastPosition = 0;
        // Passing this makes payment type selections arrive in onItemSelected.
        spnPaymentType = posFragmentHelper.initSpinnerPaymentType(R.id.spinner_payment_type_f2, view, this);
        // The cast requires the layout to place the spinner directly inside a LinearLayout; the
        // wrapper is enabled and disabled together with the spinner.
        spnPaymentTypeWrapper = (LinearLayout) spnPaymentType.getParent();
        textViewItemDetails = (TextView) view.findViewById(R.id.table_receipt_items_header0);

        // The item details header is shown only for Slovakia; elsewhere it keeps the visibility
        // set in the layout.
        if (posInterface.getBasicData().isCompanyInSlovakia()) {
            textViewItemDetails.setVisibility(View.VISIBLE);
        }

        ClickGuard.guard(btnFiskalCancel, btnNewReceipt, btnSave);
        // Print and details get an explicit 2000 argument, while the first three buttons use the
        // overload without one.
        ClickGuard.guard(2000, btnPrint, btnReceiptDetails);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the enable rules each time the fragment resumes, so rows and buttons match the
        // receipt's current state.
        enableDisableAll(posInterface.getReceiptManager().getCurrentReceipt());
    }

    @Override
    public void onClick(View view) {
        // The first five ids are the fragment's buttons, and the rest are per-row controls wired
        // in populateReceiptItemTable. A view with any other id is ignored.
        switch (view.getId()) {
            case R.id.button_new_receipt_f2:
                ((PosActivity) getActivity()).createNewReceipt();
                break;
            case R.id.button_save:
                onClickSave();
                break;
            case R.id.button_print_f2:
                onClickPrint();
                break;
            case R.id.button_receipt_details:
                onClickReceiptDetails();
                break;
            case R.id.button_fiskal_cancel:
                onClickFiscalCancel(false);
                break;

            case R.id.tblrowelem_receipt_item_qty:
                onClickQty(view);
                break;
            case R.id.tblrowelem_receipt_item_discount_percent:
                onClickDiscountPercent(view);
                break;
            case R.id.tblrowelem_receipt_item_minus:
                onClickQtyDecrease(view);
                break;
            case R.id.tblrowelem_receipt_item_plus:
                onClickQtyIncrease(view);
                break;
            case R.id.tblrowelem_receipt_item_details_edit:
                onClickDetailsEdit(view);
                break;
            case R.id.tblrowelem_receipt_item_details_info:
                onClickDetailsInfo(view);
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Only table rows register this listener, and each row's tag is its ReceiptItem, so the
        // cast holds. enableDisableTableRows switches long-click off when changes are not allowed.
        ReceiptItem receiptItem = (ReceiptItem) view.getTag();
        onLongClickReceiptItem(receiptItem.getIntegrationId());
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner) getView().findViewById(R.id.spinner_payment_type_f2);
        // For example, picking position 2 after 0 applies the new type and stores 2, and a
        // repeated callback for position 2 then does nothing.
        if (position != spinnerLastPosition) {
            paymentTypeSelected(spinner, position);


            // For Slovakia the receipt is recalculated after the new payment type is applied,
            // using the configured math type, VAT system flag and rounding decimals.
            if (posInterface.getBasicData().isCompanyInSlovakia()) {
                Receipt receipt = posInterface.getReceiptManager().getCurrentReceipt();
                receipt.recalculate(posInterface.getBasicData().getMathType(), posInterface.getBasicData().isInVatSystem(), posInterface.getBasicData().getNumOfDecimalsInMathRound());
            }

            spinnerLastPosition = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentReceiptModifiedEvent event) {
        // Rows and total are rebuilt first, then the spinner is re-initialized and repopulated.
        // The enable rules run last because enableDisableTableRows walks the rows that were just
        // built.
        populateReceiptItemTable(event.receipt);
        updateTotalText(event.receipt);

        spnPaymentType = posFragmentHelper.initSpinnerPaymentType(R.id.spinner_payment_type_f2, fView, this);
        posFragmentHelper.spinnerPaymentTypePopulate(fView, event.receipt, R.id.spinner_payment_type_f2);

        enableDisableAll(event.receipt);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaymentTypesSyncFinishedEvent event) {
        List<PaymentType> paymentTypes;
        // While changes are allowed only active payment types are offered. Otherwise the full list
        // is used, so the receipt's existing type can still be found and shown.
        if (currentReceiptChangesAllowed()) {
            paymentTypes = posInterface.getPaymentTypeManager().getActivePaymentTypes();
        } else {
            paymentTypes = posInterface.getPaymentTypeManager().getPaymentTypes();
        }

        PaymentTypeAdapter adapter = new PaymentTypeAdapter(getActivity(), R.layout.simple_spinner_item_custom, R.layout.simple_spinner_item_custom_dropdown, paymentTypes);
        spnPaymentType.setAdapter(adapter);

        Receipt receipt = posInterface.getReceiptManager().getCurrentReceipt();
        PaymentType paymentType = receipt.getPaymentType();

        // Selects the receipt's own payment type in the newly set adapter.
        int index = PaymentTypeHelper.getIndexOfPaymentTypeInList(paymentTypes, paymentType);
        spnPaymentType.setSelection(index);
    }

    /* ********************************
     * PRIVATE
     * ******************************** */

    private void enableDisableAll(Receipt receipt) {
        enableDisableTableRows(receipt);
        enableDisableActionButtons(receipt);
    }

    private void enableDisableTableRows(Receipt receipt) {
        // One flag, taken from the receipt, decides every row control.
        boolean isPosChangeAllowed = receiptChangesAllowed(receipt);

        TableLayout tableLayout = (TableLayout) getView().findViewById(R.id.tableLayout_receipt_items_vertical);
        // Every child is cast to TableRow, which relies on the table holding only the rows added
        // by populateReceiptItemTable.
        for (int i = 0; i < tableLayout.getChildCount(); i++) {
            TableRow row = (TableRow) tableLayout.getChildAt(i);
            row.setLongClickable(isPosChangeAllowed);

            EditText etQty = (EditText) row.findViewById(R.id.tblrowelem_receipt_item_qty);
            EditText etDiscount = (EditText) row.findViewById(R.id.tblrowelem_receipt_item_discount_percent);
            Button btnDecrease = (Button) row.findViewById(R.id.tblrowelem_receipt_item_minus);
            Button btnIncrease = (Button) row.findViewById(R.id.tblrowelem_receipt_item_plus);

            // Discount editing needs both the receipt to allow changes and discount entry to be
            // enabled in the basic data.
            etDiscount.setEnabled(isPosChangeAllowed && posInterface.getBasicData().isDiscountEntryEnabled());

            if (posInterface.getBasicData().isCompanyInSlovakia()) {
                ImageButton details = (ImageButton) row.findViewById(R.id.tblrowelem_receipt_item_details_edit);
                Button details2 = (Button) row.findViewById(R.id.tblrowelem_receipt_item_details_info);
                // Exactly one of the two detail controls is visible: the edit button while the
                // receipt is editable, the info button otherwise.
                details.setVisibility(isPosChangeAllowed ? View.VISIBLE : View.GONE);
                details2.setVisibility(isPosChangeAllowed ? View.GONE : View.VISIBLE);
            }

            btnDecrease.setEnabled(isPosChangeAllowed);
            btnIncrease.setEnabled(isPosChangeAllowed);
            etQty.setEnabled(isPosChangeAllowed);
        }
    }

    private void enableDisableActionButtons(Receipt receipt) {
        ReceiptState receiptState = receipt.getReceiptState();
        boolean isFiscalPeriodOpen = posInterface.getFiscalPeriodManager().isShiftOpen();
        boolean hasItems = receipt.getReceiptItemList().size() > 0 ? true : false;
        boolean isPosChangeAllowed = receiptChangesAllowed(receipt);
        boolean isCopy = receipt.getDocumentType() == DocumentType.COPY.getId();
        // The finish button's label depends on whether RS registration is enabled.
        int finishReceiptButtonTittle = posInterface.getBasicData().isRsRegistrationEnabled() ? R.string.sct_fiskal_fiscal_on : R.string.sct_fiskal_fiscal_off;

        btnReceiptDetails.setEnabled(isPosChangeAllowed);
        spnPaymentType.setEnabled(isPosChangeAllowed);
        spnPaymentTypeWrapper.setEnabled(isPosChangeAllowed);


        // isOpen compares the receipt against one fixed state integration id; it feeds the print
        // rules below.
        boolean isOpen = posInterface.getReceiptManager().receiptIsInState(receipt, "bd1b2037-7548-448a-b1be-f480679241e8");

        boolean isInChangeForbiddenState = posInterface.getReceiptManager().receiptIsInChangeForbiddenState(receipt);

        // Print depends on the open-receipt print setting. For example, with ENABLED and three
        // items, print is enabled unless the receipt is in the state checked for isOpen.
        // ENABLED_ORDER_TEXT enables it the same way but shows the order label while changes are
        // not forbidden. Any other setting leaves the button as it was.
        if (posInterface.getBasicData().getOpenReceiptPrintType() == OpenReceiptPrintType.DISABLED) {
            btnPrint.setEnabled(isInChangeForbiddenState && hasItems);
            btnPrint.setText(R.string.sct_print);
        } else if(posInterface.getBasicData().getOpenReceiptPrintType() == OpenReceiptPrintType.ENABLED){
            btnPrint.setEnabled(hasItems && !isOpen);
            btnPrint.setText(R.string.sct_print);
        }else if(posInterface.getBasicData().getOpenReceiptPrintType() == OpenReceiptPrintType.ENABLED_ORDER_TEXT){
            btnPrint.setEnabled(hasItems && !isOpen);
            if (!isInChangeForbiddenState) {
                btnPrint.setText(R.string.sct_print_order);
            } else {
                btnPrint.setText(R.string.sct_print);
            }
        }


        // While the receipt is editable, finish and save are usable only when it has at least one
        // item.
        if (isPosChangeAllowed) {
            btnFiskalCancel.setText(getString(finishReceiptButtonTittle));
            btnFiskalCancel.setEnabled(hasItems);
            btnSave.setEnabled(hasItems);
        } else {
            // Both buttons start disabled, and the switch can re-enable finish or cancel for two
            // of the four ids. The expression parses as (!isFiscalPeriodOpen || TIP) ? false :
            // true, so with the shift open and a non-TIP document it yields true. A state not
            // listed keeps both buttons disabled and the label they already had.
            btnSave.setEnabled(false);
            btnFiskalCancel.setEnabled(false);
            // receipt state integration ids
            switch (receiptState.getIntegrationId()) {
                case "9abf3caf-d4a0-4166-b4fd-a85069cb7a41":
                    btnFiskalCancel.setText(getString(finishReceiptButtonTittle));
                    btnFiskalCancel.setEnabled(!isFiscalPeriodOpen || (receipt.getDocumentTypeEnum() == DocumentType.TIP) ? false : true);
                    break;
                case "684a9aaa-93ec-4498-8157-6b5e1f16a9a6":
                    btnFiskalCancel.setText(getString(finishReceiptButtonTittle));
                    btnFiskalCancel.setEnabled(false);
                    break;
                case "397ec52f-5fff-4c33-855e-5e6fc4c17f63":
                    btnFiskalCancel.setText(getString(R.string.sct_cancel));
                    btnFiskalCancel.setEnabled(!isFiscalPeriodOpen || (receipt.getDocumentTypeEnum() == DocumentType.TIP) ? false : true);
                    break;
                case "01e470ac-e03c-40df-9179-b05c912a3705":
                    btnFiskalCancel.setText(getString(R.string.sct_cancel));
                    btnFiskalCancel.setEnabled(false);
                    break;
            }

            // A copy never gets an active finish or cancel button, whatever the switch set.
            if (isCopy) {
                btnFiskalCancel.setEnabled(false);
            }
        }

        // The details button is marked with the changed background when details were entered; it
        // is left alone while the receipt is locked.
        if (isPosChangeAllowed) {
            btnReceiptDetails.setBackgroundResource(someDataEnteredInReceiptDetails(receipt) ? R.drawable.custom_btn_changed : R.drawable.custom_btn);
        }
    }

    private void onClickQtyDecrease(View view) {
        View parent = (View) view.getParent();
        // Relies on the button's direct parent being the row whose tag holds the ReceiptItem.
        ReceiptItem rItem = (ReceiptItem) parent.getTag();
        // The manager returns the updated receipt. Only the fired events carry the change onward,
        // and no widget is updated here.
        Receipt receipt = posInterface.getReceiptManager().resourceQtyDecrease(rItem.getIntegrationId());
        EventFireHelper.fireCurrentReceiptModifiedEvent(receipt, false);
        EventFireHelper.fireChangeOnReceiptsItemsEvent(receipt, null);
    }

    private void onClickQtyIncrease(View view) {
        View parent = (View) view.getParent();
        ReceiptItem rItem = (ReceiptItem) parent.getTag();
        // Same flow as the decrease handler, using the manager's increase call.
        Receipt receipt = posInterface.getReceiptManager().resourceQtyIncrease(rItem.getIntegrationId());
        EventFireHelper.fireCurrentReceiptModifiedEvent(receipt, false);
        EventFireHelper.fireChangeOnReceiptsItemsEvent(receipt, null);
    }

    private void updateTotalText(Receipt receipt) {
        TextView textTotal = (TextView) getView().findViewById(R.id.text_total_f2);
        LinearLayout llTotalContainer = (LinearLayout) getView().findViewById(R.id.ll_total_container);

        // An empty receipt hides the whole total container instead of showing zero.
        if (receipt.getReceiptItemList().size() != 0) {
            llTotalContainer.setVisibility(View.VISIBLE);
            textTotal.setText(String.format("%s: %s", getString(R.string.sct_total), NumberUtil.formatAsDecimalWithDotSeparator(receipt.getTotal())));
        } else {
            llTotalContainer.setVisibility(View.GONE);
        }
    }

    private void populateReceiptItemTable(Receipt receipt) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        TableLayout tableLayout = (TableLayout) getView().findViewById(R.id.tableLayout_receipt_items_vertical);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 4);

        // The table is rebuilt from scratch on every call, so per-row state lives only in the
        // ReceiptItem tags.
        tableLayout.removeAllViews();

        List<ReceiptItem> receiptItemList = receipt.getReceiptItemList();
        // Sorts the list returned by the receipt in place, so rows follow the comparator's order.
        Collections.sort(receiptItemList, new ReceiptItemAddedOrderComparator());

        for (int i = 0; i < receiptItemList.size(); i++) {
            ReceiptItem rItem = receipt.getReceiptItemList().get(i);
            TableRow tbrElem = (TableRow) inflater.inflate(R.layout.pos_fragment_vertical_tblrow_receipt_item, null);
            tbrElem.setOnLongClickListener(this);
            tbrElem.setTag(rItem);
            // Row ids run from 1 to n; the third item's row gets id 3.
            tbrElem.setId(i + 1);

            TextView textName = (TextView) tbrElem.findViewById(R.id.tblrowelem_receipt_item_1);
            textName.setText(rItem.getResourceName());
            TextView textVat = (TextView) tbrElem.findViewById(R.id.tblrowelem_receipt_item_3);
            textVat.setText(NumberUtil.formatAsDecimalWithDotSeparator(rItem.getVatTax()));
            TextView textTotal = (TextView) tbrElem.findViewById(R.id.tblrowelem_receipt_item_6);
            textTotal.setText(NumberUtil.formatAsDecimalWithDotSeparator(rItem.getTotal()));

            EditText etQtyEditText = (EditText) tbrElem.findViewById(R.id.tblrowelem_receipt_item_qty);
            // Quantity uses the configured number of quantity decimals, while VAT, total and
            // discount use the formatter's default overload.
            etQtyEditText.setText(NumberUtil.formatAsDecimalWithDotSeparator(rItem.getQty(), posInterface.getBasicData().getQuantityDecimals()));
            etQtyEditText.setOnClickListener(this);
            EditText etDiscountPercent = (EditText) tbrElem.findViewById(R.id.tblrowelem_receipt_item_discount_percent);
            etDiscountPercent.setText(NumberUtil.formatAsDecimalWithDotSeparator(rItem.getDiscountPercent()));
            // With discount entry off, the field gets no click listener and starts disabled.
            if (posInterface.getBasicData().isDiscountEntryEnabled()) {
                etDiscountPercent.setOnClickListener(this);
            } else {
                etDiscountPercent.setEnabled(false);
            }


            Button quantityDecrease = (Button) tbrElem.findViewById(R.id.tblrowelem_receipt_item_minus);
            quantityDecrease.setOnClickListener(this);
            Button quantityIncrease = (Button) tbrElem.findViewById(R.id.tblrowelem_receipt_item_plus);
            quantityIncrease.setOnClickListener(this);
            // Both detail controls get listeners in every country; enableDisableTableRows decides
            // their visibility only for Slovakia.
            ImageButton details = (ImageButton) tbrElem.findViewById(R.id.tblrowelem_receipt_item_details_edit);
            details.setOnClickListener(this);
            Button details2 = (Button) tbrElem.findViewById(R.id.tblrowelem_receipt_item_details_info);
            details2.setOnClickListener(this);


            // The same layoutParams instance, with a 4-pixel bottom margin, is used for every row.
            tableLayout.addView(tbrElem, layoutParams);
        }
    }
}
