/*
 * Shows the point-of-sale main screen in vertical layout: it loads a resource-entry pane, a
 * two-row preview of the newest receipt items, a payment-type spinner and the action buttons for
 * the current receipt. onCreateView wires the views and listeners, and onResume picks the entry
 * pane and refreshes the screen from the current receipt. Event-bus handlers repeat the refresh
 * whenever the receipt changes or payment types finish syncing. Each refresh fills the item rows
 * first and applies enabled states after, because the row-filling step sets the first row's
 * discount field from configuration alone.
 */
package hr.fenmera.adeopos.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.eventbus.events.CurrentReceiptModifiedEvent;
import hr.fenmera.adeopos.eventbus.events.PaymentTypesSyncFinishedEvent;
import hr.fenmera.adeopos.eventbus.events.ReceiptItemCreatedEvent;
import hr.fenmera.adeopos.gui.adapter.PaymentTypeAdapter;
import hr.fenmera.adeopos.gui.textview.AutoResizeTextView;
import hr.fenmera.adeopos.helper.ClickGuard;
import hr.fenmera.adeopos.helper.PaymentTypeHelper;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.dao.generated.ReceiptState;
import hr.fenmera.adeoposlib.model.DocumentType;
import hr.fenmera.adeoposlib.util.NumberUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PosFragmentVerticalMain extends PosFragment implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemSelectedListener
{
    /**
     * Labelled from a string resource picked from the receipt state and registration setting, and
     * enabled or disabled by enableDisableActionButtons.
     */
    private Button btnFiscalCancel;
    private Button btnReceiptDetails;
    private Spinner spnPaymentType;
    /**
     * Parent layout of the spinner, captured once in onCreateView so it can be enabled and
     * disabled together with the spinner.
     */
    private LinearLayout spnPaymentTypeWrapper;

    /**
     * Index of the last payment type handled by onItemSelected, so callbacks that report the same
     * index again are ignored.
     */
    private int spinnerLastPosition;
    /**
     * Root view kept so the receipt-modified handler can rebuild the spinner against it outside
     * onCreateView.
     */
    private View fView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Without a parent container nothing is inflated, and no view is returned for this
        // fragment.
        if (container == null)
            return null;

        super.onCreate(savedInstanceState);

        fView = inflater.inflate(R.layout.pos_fragment_vertical_main_layout, container, false);

        btnFiscalCancel = fView.findViewById(R.id.button_fiskal_print);
        Button btnNewReceipt = fView.findViewById(R.id.button_new_receipt);
        btnReceiptDetails = fView.findViewById(R.id.button_receipt_details);

        btnFiscalCancel.setOnClickListener(this);
        btnNewReceipt.setOnClickListener(this);
        btnReceiptDetails.setOnClickListener(this);

        // Each quantity field in the two preview rows sends clicks to onClick, which passes them
        // to onClickQty.
        fView.findViewById(R.id.table_small_receipt_item_qty0).setOnClickListener(this);
        fView.findViewById(R.id.table_small_receipt_item_qty1).setOnClickListener(this);

        // Enable discount entry only if allowed in BasicData
        if(posInterface.getBasicData().isDiscountEntryEnabled())
        {
            fView.findViewById(R.id.table_small_receipt_item_discout_percent0).setOnClickListener(this);
            fView.findViewById(R.id.table_small_receipt_item_discout_percent1).setOnClickListener(this);
        }
        else
        {
            fView.findViewById(R.id.table_small_receipt_item_discout_percent0).setEnabled(false);
            fView.findViewById(R.id.table_small_receipt_item_discout_percent1).setEnabled(false);
        }

        // Spinner stuff
        spinnerLastPosition = 0;

        spnPaymentType = posFragmentHelper.initSpinnerPaymentType(R.id.spinner_payment_type_f1, fView, this);
        spnPaymentTypeWrapper = (LinearLayout) spnPaymentType.getParent();

        // Guards the three action buttons with ClickGuard.
        ClickGuard.guard(btnFiscalCancel, btnReceiptDetails, btnNewReceipt);

        return fView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Swaps the entry pane on every resume, so a change to the code-entry setting is seen the
        // next time the screen returns.
        showFragments(posInterface.getBasicData().isUseCodeEntry());
        setResourceItemSmallViewValues(posInterface.getReceiptManager().getCurrentReceipt());
        // Must run after the values are set, because setResourceItemSmallViewValues enables the
        // first discount field from configuration alone, and this call then narrows it by the
        // receipt state.
        enableDisableAll(posInterface.getReceiptManager().getCurrentReceipt());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.button_new_receipt:
                ((PosActivity) requireActivity()).createNewReceipt();
                break;

            case R.id.button_fiskal_print:
                onClickFiscalCancel(true);
                break;

            case R.id.button_receipt_details:
                onClickReceiptDetails();
                break;

            // Both preview rows share one handler, which receives the clicked view.
            case R.id.table_small_receipt_item_qty0:
            case R.id.table_small_receipt_item_qty1:
                onClickQty(v);
                break;

            case R.id.table_small_receipt_item_discout_percent0:
            case R.id.table_small_receipt_item_discout_percent1:
                onClickDiscountPercent(v);
                break;
        }

    }

    @Override
    public boolean onLongClick(View v)
    {
        // Preview rows carry the item's integration id as their tag, set in
        // setResourceItemSmallViewValues, so the cast to String holds for rows. Any other view is
        // handled by its resource id.
        if (v instanceof TableRow)
            onLongClickReceiptItem((String) v.getTag());
        else
            onLongClickResource(v.getId());

        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        Spinner sp = requireView().findViewById(R.id.spinner_payment_type_f1);

        // A callback that reports the index already handled is skipped. For example, after
        // setAdapter reports index 0 while spinnerLastPosition is 0, paymentTypeSelected is not
        // called.
        if (position != spinnerLastPosition)
        {
            paymentTypeSelected(sp, position);

            // Only for companies in Slovakia is the current receipt recalculated right after a
            // payment-type change, using the configured math type, VAT-system flag and rounding
            // decimals.
            if (posInterface.getBasicData().isCompanyInSlovakia())
                posInterface.getReceiptManager().getCurrentReceipt().recalculate(posInterface.getBasicData().getMathType(), posInterface.getBasicData().isInVatSystem(), posInterface.getBasicData().getNumOfDecimalsInMathRound());

            // Updated only after handling, so a later callback with the same index counts as no
            // change.
            spinnerLastPosition = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentReceiptModifiedEvent event)
    {
        // Refreshes the preview rows and total, then rebuilds and refills the spinner for this
        // receipt, and applies enabled states last so they override what the refill set.
        setResourceItemSmallViewValues(event.receipt);
        updateSmallTotal(event.receipt);

        spnPaymentType = posFragmentHelper.initSpinnerPaymentType(R.id.spinner_payment_type_f1, fView, this);

        posFragmentHelper.spinnerPaymentTypePopulate(fView, event.receipt, R.id.spinner_payment_type_f1);

        boolean currentReceiptChangesAllowed = currentReceiptChangesAllowed();
        PaymentType currentPaymentType = posInterface.getPaymentTypeManager().getPaymentType(event.receipt.getPaymentTypeId());

        if (currentReceiptChangesAllowed && (currentPaymentType == null || !currentPaymentType.getIsActive()))                                            // Ako je trenutni racun otvoren i ako je trenutni tip placanja disableovan (IsActive = 0) ili je = null
            openPaymentTypeWarningDialog(event.receipt);

        enableDisableAll(event.receipt);
    }

    /**
     * Has no MAIN thread mode, so it runs on the thread that posted the event and only forwards it
     * to the shared handler.
     */
    @Subscribe
    public void onEvent(ReceiptItemCreatedEvent event)
    {
        onReceiptItemCreatedEvent(event);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaymentTypesSyncFinishedEvent event)
    {
        boolean currentReceiptChangesAllowed = currentReceiptChangesAllowed();
        PaymentType currentPaymentType = posInterface.getPaymentTypeManager().getPaymentType(posInterface.getReceiptManager().getCurrentReceipt().getPaymentTypeId());

        // A receipt that is still open but holds a missing or inactive payment type triggers the
        // warning dialog, the same check the receipt-modified handler makes.
        if (currentReceiptChangesAllowed && (currentPaymentType == null || !currentPaymentType.getIsActive()))                                            // Ako je trenutni racun otvoren i ako je trenutni tip placanja disableovan (IsActive = 0) ili je = null
            openPaymentTypeWarningDialog(posInterface.getReceiptManager().getCurrentReceipt());

        // An open receipt may only choose active types. A receipt that can no longer change is
        // matched against the full list, which also holds inactive types, so its stored type can
        // still be found.
        List<PaymentType> ptList = currentReceiptChangesAllowed
                ? posInterface.getPaymentTypeManager().getActivePaymentTypes()
                : posInterface.getPaymentTypeManager().getPaymentTypes();

        PaymentTypeAdapter spinnerAdapter = new PaymentTypeAdapter(getActivity(), R.layout.simple_spinner_item_custom, R.layout.simple_spinner_item_custom_dropdown, ptList);

        spnPaymentType.setAdapter(spinnerAdapter);

        // The spinner is set to the receipt's stored type. If that index differs from
        // spinnerLastPosition, onItemSelected handles it as a new selection.
        spnPaymentType.setSelection(PaymentTypeHelper.getIndexOfPaymentTypeInList(ptList, posInterface.getReceiptManager().getCurrentReceipt().getPaymentType()));
    }

    private void showFragments(boolean useCodeEntry)
    {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

        // replace removes whatever fragment pane1 holds, so repeated resumes never stack entry
        // panes.
        if (useCodeEntry)
            transaction.replace(R.id.pane1, new PosFragmentResourceCodeEntry());
        else
            transaction.replace(R.id.pane1, new PosFragmentResourceButtons());

        transaction.commit();
    }

    /**
     * Row 0 shows the newest item and row 1 the one before it. With three items, row 0 gets index
     * 2 and row 1 gets index 1. With one item, row 0 gets index 0 and row 1 is cleared. With none,
     * both rows are cleared.
     */
    void setResourceItemSmallViewValues(Receipt r)
    {
        ReceiptItem riPrevious = null;
        ReceiptItem riLast = null;

        int listSize = r.getReceiptItemList().size();

        if (listSize >= 1)
            riLast = r.getReceiptItemList().get(listSize - 1);

        if (listSize >= 2)
            riPrevious = r.getReceiptItemList().get(listSize - 2);


        // ------------------
        TableRow row;
        AutoResizeTextView lblResourceName;
        EditText edtQty;
        EditText edtDiscountPercent;
        TextView lblReceiptItemTotal;

        // First row
        row = requireView().findViewById(R.id.table_small_row0);
        lblResourceName = requireView().findViewById(R.id.table_small_resource_name0);
        lblResourceName.setEllipsize(TextUtils.TruncateAt.END);
        // Long resource names are cut with an ellipsis after the configured number of lines.
        lblResourceName.setMaxLines(requireActivity().getResources().getInteger(R.integer.resource_name_text_max_lines));
        edtQty = requireView().findViewById(R.id.table_small_receipt_item_qty0);
        edtDiscountPercent = requireView().findViewById(R.id.table_small_receipt_item_discout_percent0);
        lblReceiptItemTotal = requireView().findViewById(R.id.table_small_receipt_item_total0);

        // second row
        TableRow row1 = requireView().findViewById(R.id.table_small_row1);
        AutoResizeTextView lblResourceName1 = requireView().findViewById(R.id.table_small_resource_name1);
        lblResourceName1.setEllipsize(TextUtils.TruncateAt.END);
        lblResourceName1.setMaxLines(requireActivity().getResources().getInteger(R.integer.resource_name_text_max_lines));
        EditText edtQty1 = requireView().findViewById(R.id.table_small_receipt_item_qty1);
        EditText edtDiscountPercent1 = requireView().findViewById(R.id.table_small_receipt_item_discout_percent1);
        TextView lblReceiptItemTotal1 = requireView().findViewById(R.id.table_small_receipt_item_total1);


        // The quantity and discount fields are tagged with the item's resource id, and the row
        // with its integration id, which onLongClick casts back to a String.
        if (riLast != null)
        {
            //R0
            row.setTag(riLast.getIntegrationId());
            row.setOnLongClickListener(this);

            edtQty.setTag(riLast.getResourceId());
            // Quantity uses the configured number of quantity decimals, while discount and total
            // use the formatter's default precision.
            edtQty.setText(NumberUtil.formatAsDecimalWithDotSeparator(riLast.getQty(), posInterface.getBasicData().getQuantityDecimals()));

            edtDiscountPercent.setTag(riLast.getResourceId());
            edtDiscountPercent.setText(NumberUtil.formatAsDecimalWithDotSeparator(riLast.getDiscountPercent()));
            // Enabled from configuration only. enableDisableTableSmallRows, run later in onResume
            // and in the receipt-modified handler, also applies the receipt state.
            edtDiscountPercent.setEnabled(posInterface.getBasicData().isDiscountEntryEnabled());

            lblResourceName.setText(riLast.getResourceName());
            lblReceiptItemTotal.setText(NumberUtil.formatAsDecimalWithDotSeparator(riLast.getTotal()));
        }
        else
        {
            // With no items, the tags are cleared along with the text, so a click on an empty
            // quantity or discount field carries a null tag.
            lblResourceName.setText("");
            edtQty.setText("");
            edtDiscountPercent.setTag(null);
            edtDiscountPercent.setText("");
            edtDiscountPercent.setEnabled(false);
            edtQty.setTag(null);
            lblReceiptItemTotal.setText("");
        }


        if (riPrevious != null)
        {
            //R1
            row1.setTag(riPrevious.getIntegrationId());
            row1.setOnLongClickListener(this);

            edtQty1.setTag(riPrevious.getResourceId());
            edtQty1.setText(NumberUtil.formatAsDecimalWithDotSeparator(riPrevious.getQty(), posInterface.getBasicData().getQuantityDecimals()));

            edtDiscountPercent1.setTag(riPrevious.getResourceId());
            edtDiscountPercent1.setText(NumberUtil.formatAsDecimalWithDotSeparator(riPrevious.getDiscountPercent()));

            lblResourceName1.setText(riPrevious.getResourceName());
            lblReceiptItemTotal1.setText(NumberUtil.formatAsDecimalWithDotSeparator(riPrevious.getTotal()));
        }
        else
        {
            lblResourceName1.setText("");
            edtQty1.setText("");
            edtQty1.setTag(null);
            edtDiscountPercent1.setText("");
            edtDiscountPercent1.setTag(null);
            lblReceiptItemTotal1.setText("");
        }
    }

    /**
     * Buttons and spinner are handled first, then the preview rows. Both parts read the same
     * receipt and its permission to change.
     */
    private void enableDisableAll(Receipt receipt)
    {
        enableDisableActionButtons(receipt);
        enableDisableTableSmallRows(receipt);
    }

    private void enableDisableActionButtons(Receipt receipt)
    {
        ReceiptState rs = receipt.getReceiptState();
        boolean shiftOpen = posInterface.getFiscalPeriodManager().isShiftOpen();

        boolean receiptHasItems = receipt.getReceiptItemList().size() > 0;
        // Decides every other control here: with changes allowed the spinner, details button and
        // print caption follow the operator path; otherwise the receipt state picks the caption.
        boolean currentReceiptChangesAllowed = receiptChangesAllowed(receipt);
        boolean isCopy = (receipt.getDocumentType() == DocumentType.COPY.getId());
        int caption;

        // The registration setting picks the caption the fiscal button shows when it prints, as
        // opposed to the cancel caption.
        if (posInterface.getBasicData().isRsRegistrationEnabled())
            caption = R.string.sct_fiskal_print_fiscal_on;
        else
            caption = R.string.sct_fiskal_print_fiscal_off;

        btnReceiptDetails.setEnabled(currentReceiptChangesAllowed);
        spnPaymentType.setEnabled(currentReceiptChangesAllowed);
        spnPaymentTypeWrapper.setEnabled(currentReceiptChangesAllowed);

        if (currentReceiptChangesAllowed) // OPERATER
        {
            btnFiscalCancel.setText(getString(caption));
            // An open receipt with no items cannot be printed. For example, a new empty receipt
            // shows the print caption on a disabled button.
            btnFiscalCancel.setEnabled(receiptHasItems);
        }
        else
        {
            // RECEIPT IN FISKALIZATION PROCESS OR FINALIZED;  NOT CHANGEABLE
            // Caption and availability of the fiscal/cancel button depend on the receipt state
            switch (rs.getIntegrationId())
            {
                case "397ec52f-5fff-4c33-855e-5e6fc4c17f63":
                    btnFiscalCancel.setText(getString(R.string.sct_cancel_print));
                    btnFiscalCancel.setEnabled(shiftOpen);

                    if (receipt.getDocumentTypeEnum() == DocumentType.TIP)
                        btnFiscalCancel.setEnabled(false);
                    break;

                case "9abf3caf-d4a0-4166-b4fd-a85069cb7a41":
                    btnFiscalCancel.setText(getString(caption));
                    btnFiscalCancel.setEnabled(shiftOpen);

                    if (receipt.getDocumentTypeEnum() == DocumentType.TIP)
                        btnFiscalCancel.setEnabled(false);
                    break;

                case "684a9aaa-93ec-4498-8157-6b5e1f16a9a6":
                    btnFiscalCancel.setText(getString(caption));
                    btnFiscalCancel.setEnabled(false);
                    break;

                case "01e470ac-e03c-40df-9179-b05c912a3705":
                    btnFiscalCancel.setText(getString(R.string.sct_cancel_print));
                    btnFiscalCancel.setEnabled(false);
                    break;

                default:
                    break;
            }

            // A copy document can never be printed or cancelled from here, whatever its state, and
            // this check runs after the switch so it wins.
            if (isCopy)
                btnFiscalCancel.setEnabled(false);
        }

        // The details button background is changed only while the receipt is open. Otherwise it
        // keeps the last background it was given.
        if(currentReceiptChangesAllowed)
        {
            if (someDataEnteredInReceiptDetails(receipt))
                btnReceiptDetails.setBackgroundResource(R.drawable.custom_btn_changed);
            else
                btnReceiptDetails.setBackgroundResource(R.drawable.custom_btn);
        }
    }


    /**
     * Preview rows follow the same last and previous split as setResourceItemSmallViewValues, and
     * a row is editable only when it shows an item and the receipt allows changes.
     */
    void enableDisableTableSmallRows(Receipt receipt)
    {
        ReceiptItem riPrevious = null;
        ReceiptItem riLast = null;
        boolean allowed = receiptChangesAllowed(receipt);

        int listSize = receipt.getReceiptItemList().size();

        if (listSize >= 1)
            riLast = receipt.getReceiptItemList().get(listSize - 1);

        if (listSize >= 2)
            riPrevious = receipt.getReceiptItemList().get(listSize - 2);


        // ------------------
        EditText edtQty;
        EditText edtDiscountPercent;


        // First row
        edtQty = requireView().findViewById(R.id.table_small_receipt_item_qty0);
        edtDiscountPercent = requireView().findViewById(R.id.table_small_receipt_item_discout_percent0);
        TableRow row0 = requireView().findViewById(R.id.table_small_row0);

        if (riLast != null)
        {
            // Long-press on the row follows the change permission. A row without an item keeps its
            // long-click state, and only its fields are disabled.
            row0.setLongClickable(allowed);
            edtQty.setEnabled(allowed);
            // Discount editing needs both an open receipt and discount entry enabled in
            // configuration.
            edtDiscountPercent.setEnabled(allowed && posInterface.getBasicData().isDiscountEntryEnabled());
        }
        else
        {
            edtQty.setEnabled(false);
            edtDiscountPercent.setEnabled(false);
        }

        // secondary
        TableRow row1 = requireView().findViewById(R.id.table_small_row1);
        EditText edtQty1 = requireView().findViewById(R.id.table_small_receipt_item_qty1);
        EditText edtDiscountPercent1 = requireView().findViewById(R.id.table_small_receipt_item_discout_percent1);

        if (riPrevious != null)
        {
            row1.setLongClickable(allowed);
            edtQty1.setEnabled(allowed);
            edtDiscountPercent1.setEnabled(allowed && posInterface.getBasicData().isDiscountEntryEnabled());
        }
        else
        {
            edtQty1.setEnabled(false);
            edtDiscountPercent1.setEnabled(false);
        }
    }


    private void updateSmallTotal(Receipt receipt)
    {
        TextView total = requireView().findViewById(R.id.textView_total_small);

        // Shows the whole receipt total with the formatter's default precision. It is refreshed
        // only from the receipt-modified event, not from onResume.
        total.setText(NumberUtil.formatAsDecimalWithDotSeparator(receipt.getTotal()));
    }
}
